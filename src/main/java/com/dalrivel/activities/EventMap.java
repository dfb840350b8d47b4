package com.dalrivel.activities;

import android.app.Activity;
import android.os.Bundle;

import com.cyvevio.dalrivel.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A map centred on the event's place (extras lat and lng, as text) with a marker titled with its
 * address (extra addr).
 */
public class EventMap extends Activity implements OnMapReadyCallback {
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_eventmap);
		setTitle(getIntent().getStringExtra("addr"));
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		mapView.getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap map) {
		LatLng place = new LatLng(Double.parseDouble(getIntent().getStringExtra("lat")), Double.parseDouble(getIntent().getStringExtra("lng")));
		map.addMarker(new MarkerOptions().position(place).title(getIntent().getStringExtra("addr")));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 15));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
}
