// Stand-in for the places that a Places look-up found, with the look-up's status.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.List;

public class PlaceBuffer {
	private final Status status;
	private final List<Place> places;

	public PlaceBuffer(Status status, List<Place> places) {
		this.status = status;
		this.places = places;
	}

	public Status getStatus() {
		return status;
	}

	public Place get(int index) {
		return places.get(index);
	}

	public int getCount() {
		return places.size();
	}

	public void release() {
	}
}
