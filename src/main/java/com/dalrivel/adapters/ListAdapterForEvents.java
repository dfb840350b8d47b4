/*
 * Feeds a list view with rows built from string maps, each row showing the "txt" value as a title
 * and loading the "urls" value as a cover image through Glide. A parallel list of booleans, kept
 * the same length as the data by initializeList and addMoreItems, records for each position
 * whether the slide-in animation has already played. Positions 0 to 6 never animate, and later
 * ones animate only the first time they are drawn. Filtering matches the typed text against the
 * full list and swaps in the matches, which getCount, getItem and getView then read.
 */
package com.dalrivel.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cyvevio.dalrivel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListAdapterForEvents extends BaseAdapter implements Filterable {

	/**
	 * Caches a row's child views in the row's tag so that a recycled row skips the findViewById
	 * lookups.
	 */
	public static class ViewHolder {
		TextView txt_title;
		ImageView img_cover;
		ProgressBar pb;

	}

	private Context _context;

	/**
	 * One flag per position: true means the row is drawn without the slide-in animation. getView
	 * reads it by position, so it must hold at least as many entries as the displayed list.
	 */
	private List<Boolean> animcomp;

	/**
	 * The unfiltered source that the filter searches and falls back to on an empty constraint.
	 */
	private List<HashMap<String, String>> _aList;
	/**
	 * What the list actually shows; it starts as the same list object as _aList and is replaced by
	 * publishResults.
	 */
	private List<HashMap<String, String>> _aFilteredList;
	private DiscussionsFilter discussionsFilter;
	private DisplayMetrics _metrics;

	public ListAdapterForEvents(Context c, List<HashMap<String, String>> aList,
			DisplayMetrics metrics) {
		_context = c;
		_aList = aList;
		_aFilteredList = aList;
		_metrics = metrics;
		animcomp = new ArrayList<Boolean>();
		initializeList(aList);
	}

	/**
	 * Clears the lists in place; since both fields may refer to the same list object, the caller's
	 * list is emptied too.
	 */
	public void clearList() {
		_aList.clear();
		_aFilteredList.clear();
		animcomp.clear();
		notifyDataSetChanged();
	}

	/**
	 * Replaces the data and rebuilds the flags: with 10 items, indexes 0 to 6 get true and 7 to 9
	 * get false, so only the last three animate.
	 */
	public void initializeList(List<HashMap<String, String>> aList) {
		_aList = aList;
		_aFilteredList = aList;
		animcomp.clear();
		for (int i = 0; i < aList.size(); i++) {
			if (i <= 6)
				animcomp.add(true);
			else
				animcomp.add(false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Takes the grown list and appends size false flags so the new rows animate. The size must
	 * equal the number of items added: 20 shown plus 10 loaded means size 10, giving 30 flags for
	 * 30 items.
	 */
	public void addMoreItems(int size, List<HashMap<String, String>> aList) {
		_aList = aList;
		_aFilteredList = aList;
		for (int i = 0; i < size; i++) {
			animcomp.add(false);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return _aFilteredList.size();
	}

	@Override
	public HashMap<String, String> getItem(int item_no) {
		return _aFilteredList.get(item_no);
	}

	@Override
	public long getItemId(int item_no) {
		// The position doubles as the id, so ids shift whenever filtering changes the shown list.
		return item_no;
	}

	@Override
	public View getView(final int position, View converted, ViewGroup parent) {
		String title = getItem(position).get("txt");
		String url = getItem(position).get("urls");
		final ViewHolder holder;
		if (converted == null) {
			holder = new ViewHolder();
			LayoutInflater infl = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			converted = infl.inflate(R.layout.layout_events_item, null);
			holder.txt_title = (TextView) converted
					.findViewById(R.id.textname);
			holder.img_cover = (ImageView) converted
					.findViewById(R.id.event_img);
			holder.pb = (ProgressBar) converted.findViewById(R.id.cover_prog);
			converted.setTag(holder);
		} else {
			holder = (ViewHolder) converted.getTag();
		}

		holder.txt_title.setText(title);
		// The bar is shown only when there is a URL to load; the target callbacks below hide it
		// once the load finishes or fails.
		if (url != null) {
			holder.pb.setVisibility(View.VISIBLE);
		}

		// The anonymous target captures the holder rather than the position, so its callbacks act
		// on whichever row the view currently belongs to.
		Glide.with(_context).load(url)
				.placeholder(R.drawable.placeholder)
				.centerCrop().into(new GlideDrawableImageViewTarget(holder.img_cover) {
			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> anim) {
				super.onResourceReady(resource, anim);
				holder.pb.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
				holder.pb.setVisibility(View.INVISIBLE);
			}
		});

		// The first time an unflagged position is drawn, it slides in from half the screen width
		// over 300 ms, so on a 1080-pixel-wide screen it starts 540 pixels to the right. Setting
		// the flag afterwards means that scrolling back shows the row without animating.
		if (!animcomp.get(position)) {
			Animation animation = new TranslateAnimation(_metrics.widthPixels / 2, 0, 0, 0);
			animation.setDuration(300);
			converted.startAnimation(animation);
			animcomp.set(position, true);
		}

		return converted;
	}

	@Override
	public Filter getFilter() {
		if (discussionsFilter == null)
			discussionsFilter = new DiscussionsFilter();

		return discussionsFilter;
	}

	private class DiscussionsFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults filterResults = new FilterResults();

			// A non-empty constraint keeps the maps whose "txt" contains it, ignoring case, so
			// "run" matches "Fun Run". A null or empty constraint restores the full list.
			if (constraint != null && constraint.length() > 0) {
				ArrayList<HashMap<String, String>> templist = new ArrayList<HashMap<String, String>>();
				// Runs on Filter's worker thread and reads _aList; each map needs a "txt" value,
				// or toLowerCase throws.
				for (HashMap<String, String> hm : _aList) {
					if (hm.get("txt").toLowerCase()
							.contains(constraint.toString().toLowerCase()))
						templist.add(hm);
				}
				filterResults.count = templist.size();
				filterResults.values = templist;
			} else {
				filterResults.count = _aList.size();
				filterResults.values = _aList;

			}
			return filterResults;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence contraint,
				FilterResults results) {
			// publishResults runs on the UI thread, which is why the shown list is swapped here
			// and not in performFiltering.
			_aFilteredList = (ArrayList<HashMap<String, String>>) results.values;
			notifyDataSetChanged(); // notifies the data with new filtered

		}
	}

}
