// Stand-in for the Google Places picker: there is no picker screen here, so its Intent opens
// nothing by itself; the place is read back from what the result Intent carries.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public final class PlacePicker {
	public static final String ACTION = "com.google.android.gms.location.places.ui.PICK_PLACE";
	public static final String EXTRA_ID = "place_id";
	public static final String EXTRA_NAME = "place_name";
	public static final String EXTRA_ADDRESS = "place_address";
	public static final String EXTRA_LATITUDE = "place_latitude";
	public static final String EXTRA_LONGITUDE = "place_longitude";
	public static final String EXTRA_ATTRIBUTIONS = "place_attributions";

	private PlacePicker() {
	}

	public static class IntentBuilder {
		public Intent build(Activity activity) {
			return new Intent(ACTION);
		}
	}

	public static Place getPlace(Intent data, Context context) {
		LatLng latLng = null;
		if (data.hasExtra(EXTRA_LATITUDE) && data.hasExtra(EXTRA_LONGITUDE)) {
			latLng = new LatLng(data.getDoubleExtra(EXTRA_LATITUDE, 0), data.getDoubleExtra(EXTRA_LONGITUDE, 0));
		}
		return new Place(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_ADDRESS), latLng);
	}

	public static String getAttributions(Intent data) {
		return data.getStringExtra(EXTRA_ATTRIBUTIONS);
	}
}
