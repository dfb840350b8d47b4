// Stand-in for the Google Places data service: it searches a small list of places kept here
// instead of Google's servers.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class Places {
	public static final Api GEO_DATA_API = new Api("Places.GEO_DATA_API");
	public static final Api PLACE_DETECTION_API = new Api("Places.PLACE_DETECTION_API");
	public static final GeoDataApi GeoDataApi = new GeoDataApi();

	/**
	 * Every query is answered only from these four places, never from Google's servers.
	 */
	static final List<Place> KNOWN = Arrays.asList(
			new Place("place-seecs", "SEECS Seminar Hall", "School of Electrical Engineering and Computer Science, H-12, Islamabad", new LatLng(33.6425, 72.9903)),
			new Place("place-library", "Central Library", "Central Library, H-12, Islamabad", new LatLng(33.6450, 72.9880)),
			new Place("place-auditorium", "Main Auditorium", "Main Auditorium, H-12, Islamabad", new LatLng(33.6440, 72.9920)),
			new Place("place-sports", "Sports Complex", "Sports Complex, H-12, Islamabad", new LatLng(33.6405, 72.9860)));

	private Places() {
	}

	public static class GeoDataApi {
		public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client,
				String query, LatLngBounds bounds, AutocompleteFilter filter) {
			List<AutocompletePrediction> found = new ArrayList<AutocompletePrediction>();
			String q = query.toLowerCase(Locale.ROOT);
			for (Place p : KNOWN) {
				String text = p.getName() + ", " + p.getAddress();
				// Keeps only places inside the bounds, where Google's service merely biases
				// results toward them; the client and filter are ignored here.
				if (text.toLowerCase(Locale.ROOT).contains(q) && (bounds == null || bounds.contains(p.getLatLng()))) {
					found.add(new AutocompletePrediction(p.getId(), text));
				}
			}
			return new PendingResult<AutocompletePredictionBuffer>(new AutocompletePredictionBuffer(Status.SUCCESS, found));
		}

		public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
			List<Place> found = new ArrayList<Place>();
			for (String id : placeIds) {
				for (Place p : KNOWN) {
					if (p.getId().equals(id)) {
						found.add(p);
					}
				}
			}
			Status status = found.size() == placeIds.length ? Status.SUCCESS : new Status("NOT_FOUND");
			return new PendingResult<PlaceBuffer>(new PlaceBuffer(status, found));
		}
	}
}
