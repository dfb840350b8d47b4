// Stand-in for one Places autocomplete prediction: a place id and the text shown for it.
package com.google.android.gms.location.places;

public class AutocompletePrediction {
	private final String placeId;
	private final CharSequence description;

	public AutocompletePrediction(String placeId, CharSequence description) {
		this.placeId = placeId;
		this.description = description;
	}

	public String getPlaceId() {
		return placeId;
	}

	public CharSequence getDescription() {
		return description;
	}
}
