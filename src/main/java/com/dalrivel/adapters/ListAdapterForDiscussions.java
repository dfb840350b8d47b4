/*
 * Shows a list of discussions, each a HashMap with title, date, starting message, creator, image
 * url and gender. Rows that first appear after the opening screenful play a one-time slide-in
 * animation. A parallel Boolean list, animcomp, records per position whether the row has already
 * been animated, so the methods that change the discussion list also keep animcomp the same length
 * and order. Each row's user picture is loaded with Glide while a progress bar shows until the
 * load finishes or fails.
 */
package com.dalrivel.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cyvevio.dalrivel.R;
import com.dalrivel.helpingclasses.Const;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListAdapterForDiscussions extends BaseAdapter {
	private Context _context;
	private List<HashMap<String, String>> _aList;
	private DisplayMetrics _metrics;
	/**
	 * One flag per row, true once the row needs no more animation; it must be at least as long as
	 * the list, or getView fails for the extra positions.
	 */
	private List<Boolean> animcomp;

	public ListAdapterForDiscussions(Context context,
			List<HashMap<String, String>> aList, DisplayMetrics metrics) {
		this._context = context;
		this._aList = aList;
		this._metrics = metrics;
		animcomp = new ArrayList<Boolean>();
		for (int i = 0; i < _aList.size(); i++) {
			// Positions 0 to 6, seven rows, are marked done so the first screen appears without
			// sliding; from position 7 on, rows slide in when first shown.
			if (i <= 6) {
				animcomp.add(true);
			} else {
				animcomp.add(false);
			}
		}
	}

	public void clearList() {
		_aList.clear();
		animcomp.clear();
		notifyDataSetChanged();
	}

	public void initializeList(List<HashMap<String, String>> aList) {
		this._aList = aList;
		animcomp.clear();
		for (int i = 0; i < aList.size(); i++) {
			if (i <= 6) {
				animcomp.add(true);
			} else {
				animcomp.add(false);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * aList replaces the held list and count flags are appended as not yet animated; count must
	 * equal the number of rows added at the end so the flags stay aligned with the rows.
	 */
	public void addMoreItems(int count, List<HashMap<String, String>> aList) {
		this._aList = aList;
		for (int i = 0; i < count; i++) {
			animcomp.add(false);
		}
		notifyDataSetChanged();
	}

	public void deleteItem(int loc) {
		// The same index is removed from the shared Const.Discs list, the flags and this adapter's
		// list, so all three must hold matching positions.
		Const.Discs.remove(loc);
		animcomp.remove(loc);
		_aList.remove(loc);

		// notifying the data set change
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return _aList.size();
	}

	@Override
	public HashMap<String, String> getItem(int item_no) {
		return _aList.get(item_no);
	}

	@Override
	public long getItemId(int item_no) {
		return item_no;
	}

	@Override
	public View getView(final int position, View converted, ViewGroup parent) {


		// Getting data from list at current position
		String title = getItem(position).get("title");
		String date = getItem(position).get("date");
		String st_msg = getItem(position).get("st_msg");
		String creatr = getItem(position).get("creator");
		String url = getItem(position).get("img_url");
		String gender = getItem(position).get("gender");

		// settting views from data
		final ViewHolder holder;
		if (converted == null) {
			holder = new ViewHolder();

			LayoutInflater infalInflater = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			converted = infalInflater.inflate(
					R.layout.list_item_for_discussions, null);

			holder.txt_title = (TextView) converted
					.findViewById(R.id.dis_title);
			holder.txt_date = (TextView) converted
					.findViewById(R.id.date_created);
			holder.txt_msg = (TextView) converted.findViewById(R.id.start_msg);
			holder.txt_creatr = (TextView) converted
					.findViewById(R.id.user_name);
			holder.img_user = (ImageView) converted
					.findViewById(R.id.user_image);
			holder.pb = (ProgressBar) converted.findViewById(R.id.prog_user);

			converted.setTag(holder);

		} else {
			holder = (ViewHolder) converted.getTag();
		}

		holder.txt_title.setText(title);
		holder.txt_date.setText(date);
		holder.txt_msg.setText(st_msg);
		holder.txt_creatr.setText(creatr);

		// The spinner is only shown when there is a picture to load; the Glide callbacks below
		// hide it.
		if (url != null) {
			holder.pb.setVisibility(View.VISIBLE);
		}
		
		// Selecting image to be loaded based on gender of user
		int imgid;

		// gender must be present in the map; any value other than Male picks the female avatar.
		if (gender.equals("Male")) {
			imgid = R.drawable.avatar;
		} else {
			imgid = R.drawable.avatar_f;
		}

		// loading the image
		Glide.with(_context).load(url).crossFade().placeholder(imgid).centerCrop()
				.into(new GlideDrawableImageViewTarget(holder.img_user) {
					@Override
					public void onResourceReady(GlideDrawable resource,
							GlideAnimation<? super GlideDrawable> animation) {
						// Calling super lets the target set the loaded image before the spinner is
						// hidden.
						super.onResourceReady(resource, animation);

						holder.pb.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onLoadFailed(Exception e,
							Drawable errorDrawable) {
						super.onLoadFailed(e, errorDrawable);

						// Hiding the spinner on failure too keeps it from spinning over the
						// placeholder after a failed load.
						holder.pb.setVisibility(View.INVISIBLE);
					}
				});

		// Animation to animate
		if (animcomp.get(position) == false) {
			// Slides the row in from half the screen width to its place over 300 ms, for example
			// from 540 px on a 1080 px wide screen, then marks the position so this runs once.
			TranslateAnimation anim = new TranslateAnimation(
					_metrics.widthPixels / 2, 0, 0, 0);
			anim.setDuration(300);
			converted.startAnimation(anim);
			animcomp.set(position, true);
		}

		return converted;
	}

	/**
	 * Holds a row's child views, set as the view's tag to avoid repeated lookups on recycled rows.
	 */
	public static class ViewHolder {

		TextView txt_title, txt_date, txt_msg, txt_creatr;
		ImageView img_user;
		ProgressBar pb;
	}

}
