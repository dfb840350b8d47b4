// Stand-in for the predictions of a Places autocomplete query, with the query's status.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.Iterator;
import java.util.List;

public class AutocompletePredictionBuffer implements Iterable<AutocompletePrediction> {
	private final Status status;
	private final List<AutocompletePrediction> predictions;

	public AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
		this.status = status;
		this.predictions = predictions;
	}

	public Status getStatus() {
		return status;
	}

	public int getCount() {
		return predictions.size();
	}

	@Override
	public Iterator<AutocompletePrediction> iterator() {
		return predictions.iterator();
	}

	/**
	 * Does nothing, unlike the real buffer, which frees its data.
	 */
	public void release() {
	}
}
