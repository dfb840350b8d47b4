/*
 * Shows the people attending an event, each with a name, a school and an avatar loaded by Glide,
 * and supports filtering the rows by name. Each row is a HashMap read through the keys name,
 * school, url and gender. Two list references are kept: _aList is the full data that the filter
 * searches, and _aFilteredList is what getCount, getItem and getView read. The parallel animcomp
 * list records, per position, whether that row's slide-in animation has already run, so it must
 * stay as long as the data list.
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

public class ListAdapterForPeopleGoing extends BaseAdapter implements Filterable{
	private Context _context;
	private List<HashMap<String, String>> _aList,_aFilteredList;
	private DisplayMetrics _metrics;
	/**
	 * A true entry means the row at that position needs no slide-in.
	 */
	private List<Boolean> animcomp;
	private AttendyFilter attendyFilter;

	public ListAdapterForPeopleGoing(Context context,
			List<HashMap<String, String>> adList, DisplayMetrics metrics) {
		_context = context;
		_aList = adList;
		_aFilteredList=adList;
		_metrics = metrics;
		animcomp = new ArrayList<Boolean>();
		// Positions 0 through 6, the first seven rows, start as done, so rows visible on first
		// load appear without animation; later rows slide in the first time they are shown.
		for (int i = 0; i < _aList.size(); i++) {
			if (i <= 6)
				animcomp.add(true);
			else
				animcomp.add(false);
		}
	}

	public void clearList() {
		_aList.clear();
		_aFilteredList.clear();
		animcomp.clear();
		notifyDataSetChanged();
	}

	public void initializeList(List<HashMap<String, String>> adList) {
		_aList = adList;
		_aFilteredList=adList;
		animcomp.clear();
		for (int i = 0; i < _aList.size(); i++) {
			if (i <= 6)
				animcomp.add(true);
			else
				animcomp.add(false);
		}
		notifyDataSetChanged();
	}

	/**
	 * temp must equal the number of rows newly appended in adList. Each new row gets a
	 * pending-animation flag, so animcomp keeps matching the list length while earlier flags are
	 * kept.
	 */
	public void addMoreItems(int temp, List<HashMap<String, String>> adList) {
		_aList = adList;
		_aFilteredList=adList;
		for (int i = 0; i < temp; i++) {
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
		return item_no;
	}

	@Override
	public View getView(int position, View convertedview, ViewGroup parent) {
		String name = getItem(position).get("name");
		String school = getItem(position).get("school");
		String url = getItem(position).get("url");
		String gender = getItem(position).get("gender");
		final ViewHolder vh;
		if (convertedview == null) {
			vh = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertedview = mInflater.inflate(R.layout.list_item_for_event_attendees, null);
			vh.txt_name = (TextView) convertedview.findViewById(R.id.attendy_name);
			vh.txt_school = (TextView) convertedview.findViewById(R.id.attendy_school);
			vh.img_user = (ImageView) convertedview.findViewById(R.id.imageuser);
			vh.pb=(ProgressBar) convertedview.findViewById(R.id.userimg_prog);
			convertedview.setTag(vh);
		} else {
			vh = (ViewHolder) convertedview.getTag();
		}
		vh.txt_name.setText(name);
		vh.txt_school.setText(school);
		// The progress bar shows while a URL loads, and both Glide callbacks below hide it.
		if(url!=null)
			vh.pb.setVisibility(View.VISIBLE);
		// Only the exact value "Male" picks the male avatar; any other gender uses avatar_f as the
		// placeholder.
		int imgid;
		if(gender.equals("Male"))
			imgid=R.drawable.avatar;
		else
			imgid=R.drawable.avatar_f;
		Glide.with(_context).load(url).crossFade().placeholder(imgid).centerCrop().into(new GlideDrawableImageViewTarget(vh.img_user)
		{
			@Override
			public void onResourceReady(GlideDrawable arg0,
					GlideAnimation<? super GlideDrawable> arg1) {
				super.onResourceReady(arg0, arg1);
				vh.pb.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
				vh.pb.setVisibility(View.INVISIBLE);
			}
		});
		// Runs once per position. On a 1080-pixel-wide screen, for example, the row slides from
		// x=540 back to 0 over 300 ms, and its flag is then set so scrolling back does not replay
		// it.
		if (!(animcomp.get(position))) {
			Animation animation = new TranslateAnimation(_metrics.widthPixels/2, 0, 0, 0);
			animation.setDuration(300);
			convertedview.startAnimation(animation);
			animcomp.set(position, true);
		}
		return convertedview;
	}
	
	public static class ViewHolder {
		TextView txt_name, txt_school;
		ImageView img_user;
		ProgressBar pb;
	}

	@Override
	public Filter getFilter() {
		// Created on first request and reused afterwards.
		if (attendyFilter == null) {
			attendyFilter = new AttendyFilter();
		}
		return attendyFilter;
	}
	private class AttendyFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			if (constraint != null && constraint.length() > 0) {
				List<HashMap<String,String>> templist = new ArrayList<HashMap<String,String>>();
				for (HashMap<String,String> hm : _aList) {
					if (hm.get("name").toLowerCase().contains(
							constraint.toString().toLowerCase())) {
						templist.add(hm);
					}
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
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Runs on the UI thread and replaces the list the adapter displays; the cast requires
			// results.values to be an ArrayList.
			_aFilteredList = (ArrayList<HashMap<String,String>>) results.values;
			notifyDataSetChanged();
		}

	}
}
