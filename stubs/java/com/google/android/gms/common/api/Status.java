// Stand-in for Play services' call status: success, or a failure with its message.
package com.google.android.gms.common.api;

public final class Status {
	public static final Status SUCCESS = new Status(null);
	private final String error;

	public Status(String error) {
		this.error = error;
	}

	public boolean isSuccess() {
		return error == null;
	}

	@Override
	public String toString() {
		return isSuccess() ? "Status{SUCCESS}" : "Status{" + error + "}";
	}
}
