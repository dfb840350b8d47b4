/*
 * Binds society entries to rows that show a title with the school in brackets, a description line,
 * an initial letter and a round image area. When a society has an image URL, Glide loads it into
 * the row, and the load callbacks decide whether the initial letter stays visible. Without a URL,
 * an orange circle is shown behind the letter.
 */
package com.dalrivel.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cyvevio.dalrivel.R;
import com.dalrivel.helpingclasses.Societies;

import java.util.List;

public class ListAdapterForSocieties extends BaseAdapter {
	private Context _context;
	/**
	 * Held by reference, so clearList empties the caller's list itself.
	 */
	public List<Societies> _aList;

	public ListAdapterForSocieties(Context context, List<Societies> aList) {
		_context = context;
		_aList = aList;
	}

	public void clearList() {
		_aList.clear();
		notifyDataSetChanged();
	}

	public void initializeList(List<Societies> aList) {
		_aList = aList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return _aList.size();
	}

	@Override
	public Societies getItem(final int position) {
		return _aList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertedview, ViewGroup parent) {
		final String title = getItem(position).getTitle();
		final String initial = getItem(position).getInitial();
		String standsfor = getItem(position).getStandsfor();
		String school = getItem(position).getSchool();
		String url = getItem(position).getUrl();
		final ViewHolder vh;
		if (convertedview == null) {
			vh = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) _context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertedview = mInflater.inflate(R.layout.list_item_for_groups, null);
			vh.txt_title = (TextView) convertedview.findViewById(R.id.group_title);
			vh.txt_standsfor = (TextView) convertedview.findViewById(R.id.standsfor);
			vh.txt_initial = (TextView) convertedview.findViewById(R.id.startlet);
			vh.img = (ImageView) convertedview.findViewById(R.id.group_img);
			convertedview.setTag(vh);
		} else {
			vh = (ViewHolder) convertedview.getTag();
		}
		// A title "Chess" with school "Arts", for example, reads "Chess (Arts)".
		vh.txt_title.setText(title+" "+"("+school+")");
		vh.txt_initial.setText(initial);
		vh.txt_standsfor.setText(standsfor);
		// The letter is cleared only once the image arrives, so it stays visible during loading
		// and remains over the orange circle if the load fails.
		if(url!=null)
			Glide.with(_context).load(url).crossFade().centerCrop().into(new GlideDrawableImageViewTarget(vh.img){
				@Override
				public void onResourceReady(GlideDrawable arg0, GlideAnimation<? super GlideDrawable> arg1) {
					vh.txt_initial.setText("");
					super.onResourceReady(arg0, arg1);
				}
				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {
					// A recycled row may have had its letter cleared by an earlier successful
					// load, so the letter is set again here.
					vh.txt_initial.setText(initial);
					vh.img.setImageResource(R.drawable.circle_orange);
					super.onLoadFailed(e, errorDrawable);
				}
			});
		else {
			// A load still running for the row's earlier society is cancelled.
			Glide.clear(vh.img);
			vh.img.setImageResource(R.drawable.circle_orange);
		}
		return convertedview;
	}

	static public class ViewHolder {
		TextView txt_title, txt_standsfor, txt_initial;
		ImageView img;

	}
}
