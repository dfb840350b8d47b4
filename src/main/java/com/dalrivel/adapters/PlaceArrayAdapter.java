package com.dalrivel.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Venue suggestions: the filter asks Places for predictions of the typed text inside the bounds,
 * once a connected client has been handed over.
 */
public class PlaceArrayAdapter extends ArrayAdapter<PlaceArrayAdapter.PlaceAutocomplete> implements Filterable {
	private GoogleApiClient mGoogleApiClient;
	private LatLngBounds mBounds;
	private AutocompleteFilter mPlaceFilter;
	private List<PlaceAutocomplete> mResultList = new ArrayList<PlaceAutocomplete>();

	public PlaceArrayAdapter(Context context, int resource, LatLngBounds bounds, AutocompleteFilter filter) {
		super(context, resource);
		mBounds = bounds;
		mPlaceFilter = filter;
	}

	public void setGoogleApiClient(GoogleApiClient googleApiClient) {
		if (googleApiClient == null || !googleApiClient.isConnected()) {
			mGoogleApiClient = null;
		} else {
			mGoogleApiClient = googleApiClient;
		}
	}

	@Override
	public int getCount() {
		return mResultList.size();
	}

	@Override
	public PlaceAutocomplete getItem(int position) {
		return mResultList.get(position);
	}

	private List<PlaceAutocomplete> getPredictions(CharSequence constraint) {
		List<PlaceAutocomplete> found = new ArrayList<PlaceAutocomplete>();
		if (mGoogleApiClient == null) {
			return found;
		}
		AutocompletePredictionBuffer buffer = Places.GeoDataApi
				.getAutocompletePredictions(mGoogleApiClient, constraint.toString(), mBounds, mPlaceFilter)
				.await(60, TimeUnit.SECONDS);
		if (buffer.getStatus().isSuccess()) {
			for (AutocompletePrediction p : buffer) {
				found.add(new PlaceAutocomplete(p.getPlaceId(), p.getDescription()));
			}
		}
		buffer.release();
		return found;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				if (constraint != null) {
					List<PlaceAutocomplete> found = getPredictions(constraint);
					results.values = found;
					results.count = found.size();
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				if (results != null && results.count > 0) {
					mResultList = (List<PlaceAutocomplete>) results.values;
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}

	public class PlaceAutocomplete {
		public CharSequence placeId;
		public CharSequence description;

		PlaceAutocomplete(CharSequence placeId, CharSequence description) {
			this.placeId = placeId;
			this.description = description;
		}

		@Override
		public String toString() {
			return description.toString();
		}
	}
}
