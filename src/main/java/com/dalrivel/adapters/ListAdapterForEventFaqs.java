/*
 * Lists the questions asked about an event, each row showing who asked, when, the question and the
 * asker's picture. A button on each row opens CustomFaqAnswerDialog for that question's
 * ParseObject. The EventFaqs activity serves as the Context for inflating rows, loading pictures
 * with Glide and showing the dialog. animcomp keeps one flag per row so that rows beyond the first
 * seven slide in once, and clearList, initializeList and removeItem change both lists together.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cyvevio.dalrivel.R;
import com.dalrivel.activities.CustomFaqAnswerDialog;
import com.dalrivel.activities.EventFaqs;
import com.dalrivel.helpingclasses.Faqs;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterForEventFaqs extends BaseAdapter {

	private List<Faqs> _aList;
	private EventFaqs _ef;
	private DisplayMetrics _metrics;
	/**
	 * Parallel to _aList; every change to one must change the other so getView finds a flag for
	 * each position.
	 */
	private List<Boolean> animcomp;

	public ListAdapterForEventFaqs(EventFaqs ef, List<Faqs> aList,
			DisplayMetrics metrics) {
		this._aList = aList;
		this._metrics = metrics;
		animcomp = new ArrayList<Boolean>();
		this._ef = ef;
		for (int i = 0; i < _aList.size(); i++) {
			// The first seven rows, positions 0 to 6, start as already animated so the initial
			// screen is static.
			if (i <= 6) {
				animcomp.add(true);
			} else {
				animcomp.add(false);
			}
		}
	}
	public void clearList(){
		_aList.clear();
		animcomp.clear();
		notifyDataSetChanged();
	}
	
	public void initializeList(List<Faqs> aList) {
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
	 * Removes the row and its flag at the same index; pos must be in range.
	 */
	public void removeItem(int pos) {
		_aList.remove(pos);
		animcomp.remove(pos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return _aList.size();
	}

	@Override
	public Faqs getItem(int item_no) {
		return _aList.get(item_no);
	}

	@Override
	public long getItemId(int item_no) {
		return item_no;
	}

	@Override
	public View getView(int position, View converted, ViewGroup parent) {

		String name = getItem(position).getName();
		String question = getItem(position).getQuestion();
		String url = getItem(position).getUrl();
		// Final so the button's click listener can pass this question's object to the dialog.
		final ParseObject po = getItem(position).getFaq();
		String dat = getItem(position).getDate();
		String gen = getItem(position).getGender();

		final ViewHolder holder;
		if (converted == null) {
			holder = new ViewHolder();

			LayoutInflater infalInflater = (LayoutInflater) _ef
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			converted = infalInflater.inflate(R.layout.list_item_for_event_faq,
					null);

			holder.txt_name = (TextView) converted.findViewById(R.id.user_name);

			holder.txt_question = (TextView) converted
					.findViewById(R.id.question);
			holder.img_user = (ImageView) converted
					.findViewById(R.id.user_image);
			holder.txt_date = (TextView) converted.findViewById(R.id.textdate);
			holder.seeanswer = (Button) converted.findViewById(R.id.btn_seeanswer);
			holder.pb = (ProgressBar) converted.findViewById(R.id.prog_faq);
			
			converted.setTag(holder);

		} else {
			holder = (ViewHolder) converted.getTag();
		}

		holder.txt_date.setText(dat);
		// Appends the word asked to the asker's name.
		holder.txt_name.setText(name + " asked");
		holder.txt_question.setText(question);
		// Set on every bind so a recycled row opens the answer for the question it now shows.
		holder.seeanswer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomFaqAnswerDialog cd = new CustomFaqAnswerDialog(_ef, po);
				cd.show();
			}
		});

		// The spinner is shown only when there is a picture to load; the Glide callbacks hide it
		// on success or failure.
		if (url != null) {
			holder.pb.setVisibility(View.VISIBLE);
		}

		int imgid;

		// gen must be non-null; anything but Male gets the female placeholder avatar.
		if (gen.equals("Male")) {
			imgid = R.drawable.avatar;
		} else {
			imgid = R.drawable.avatar_f;
		}
		
		Glide.with(_ef).load(url).crossFade().placeholder(imgid).centerCrop()
				.into(new GlideDrawableImageViewTarget(holder.img_user) {
					@Override
					public void onResourceReady(GlideDrawable resource,
							GlideAnimation<? super GlideDrawable> animation) {
						super.onResourceReady(resource, animation);

						holder.pb.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onLoadFailed(Exception e,
							Drawable errorDrawable) {
						super.onLoadFailed(e, errorDrawable);

						holder.pb.setVisibility(View.INVISIBLE);
					}
				});

		if (animcomp.get(position) == false) {
			// Starts the row half the screen width to the right, for example 360 px on a 720 px
			// screen, and slides it to 0 over 300 ms. The flag is then set, so this plays once per
			// position until the list is reinitialized.
			TranslateAnimation anim = new TranslateAnimation(
					_metrics.widthPixels / 2, 0, 0, 0);
			anim.setDuration(300);
			converted.startAnimation(anim);
			animcomp.set(position, true);
		}

		return converted;
	}

	/**
	 * Caches the row's views on the view's tag so recycled rows skip findViewById.
	 */
	public static class ViewHolder {

		TextView txt_name, txt_date, txt_question;
		Button seeanswer;
		ImageView img_user;
		ProgressBar pb;
	}

}
