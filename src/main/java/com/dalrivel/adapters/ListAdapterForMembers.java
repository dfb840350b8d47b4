/*
 * Feeds a list view with Members, showing each one's status, name and rank, and loading the photo
 * URL through Glide with a gender-based avatar drawn when the load fails. One animation flag is
 * kept per member: true for positions 0 to 6 and false after them, so getView slides each later
 * row in only the first time it is drawn. Both the constructor and initializeList rebuild these
 * flags, and getView needs their count to match the member list.
 */
package com.dalrivel.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import com.dalrivel.helpingclasses.Members;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class ListAdapterForMembers extends BaseAdapter {

	/**
	 * Child views looked up once per inflated row and stored in its tag.
	 */
	public static class ViewHolder {
		TextView txtstatus;
		TextView txtname;
		TextView txtschool;
		TextView txtbatch;
		TextView txtrank;
		TextView txtemail;
		TextView txtcontact;
		ImageView img;
		ProgressBar pb;
	}

	/**
	 * Read directly by getView; replacing it through initializeList also rebuilds the flags paired
	 * with it.
	 */
	public List<Members> _aList;
	private Context _context;
	private DisplayMetrics _metrics;
	/**
	 * Per-position flags; true means the row is shown without the slide-in animation.
	 */
	private List<Boolean> animcomp;

	public ListAdapterForMembers(Context c,
		DisplayMetrics metrics, List<Members> aList) {
		_context = c;
		_aList = aList;
		animcomp = new ArrayList<Boolean>();
		_metrics = metrics;
		// Same rule as initializeList: 9 members give seven true flags followed by two false.
		for (int i = 0; i < _aList.size(); i++) {
			if (i <= 6)
				animcomp.add(true);
			else
				animcomp.add(false);
		}
	}

	public void initializeList(List<Members> aList) {
		_aList = aList;
		animcomp.clear();
		for (int i = 0; i < aList.size(); i++) {
			if (i <= 6)
				animcomp.add(true);
			else
				animcomp.add(false);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return _aList.size();
	}

	@Override
	public Object getItem(int item_no) {
		return _aList.get(item_no);
	}

	@Override
	public long getItemId(int item_no) {
		return item_no;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View converted, ViewGroup parent) {
		// Each getter reads the member at the position. getGender's value is compared with equals
		// below, so it must not be null.
		String status = _aList.get(position).getStatus();
		String name = _aList.get(position).getName();
		String rank = _aList.get(position).getRank();
		String url = _aList.get(position).getUrl();
		String gen = _aList.get(position).getGender();
		final ViewHolder holder;
		if (converted == null) {
			holder = new ViewHolder();
			LayoutInflater infl = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			converted = infl.inflate(R.layout.member, null);
			holder.txtstatus = (TextView) converted.findViewById(R.id.textView2);
			holder.txtname = (TextView) converted.findViewById(R.id.textView1);
			holder.txtrank = (TextView) converted.findViewById(R.id.textView3);
			holder.img = (ImageView) converted.findViewById(R.id.mem_img1);
			holder.pb = (ProgressBar) converted.findViewById(R.id.prog_memb);
			converted.setTag(holder);
		} else {
			holder = (ViewHolder) converted.getTag();
		}

		holder.txtstatus.setText(status);
		holder.txtname.setText(name);
		holder.txtrank.setText(rank);
		final int imgid;
		// Only the exact string "Male" picks the male avatar; any other value, including "male",
		// picks the female one.
		if (gen.equals("Male"))
			imgid = R.drawable.avatar;
		else
			imgid = R.drawable.avatar_f;
		// The bar appears only when a URL is to be loaded, and both callbacks hide it again.
		if (url != null) {
			holder.pb.setVisibility(View.VISIBLE);
		}

		// crossFade fades the loaded photo in, and centerCrop fills the view, cutting off whatever
		// overflows.
		Glide.with(_context).load(url).crossFade().centerCrop().into(new GlideDrawableImageViewTarget(holder.img) {
			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> anim) {
				super.onResourceReady(resource, anim);
				holder.pb.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
				holder.pb.setVisibility(View.INVISIBLE);
				// On failure, the gender avatar is drawn in place of the photo.
				holder.img.setImageResource(imgid);
			}
		});

		// Slides an unflagged row in from half the screen width over 300 ms, then flags it so it
		// never animates again.
		if (!animcomp.get(position)) {
			Animation animation = new TranslateAnimation(_metrics.widthPixels / 2, 0, 0, 0);
			animation.setDuration(300);
			converted.startAnimation(animation);
			animcomp.set(position, true);
		}

		return converted;
	}

}
