/*
 * Lists questions asked about a society's events, each with the asker's name, an avatar, and Reply
 * and Discard buttons for privileged users. Reply passes the question's ParseObject to
 * CustomInputDialogueForAnswer through the static Const.faq and records the row in the activity's
 * delete_pos, so the activity can handle the answer when the result returns. Discard deletes the
 * object on the Parse backend and drops the row only once that succeeds. Both actions check
 * Const.current_User_Rank first, and rows slide in once per position as tracked by animcomp.
 */
package com.dalrivel.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cyvevio.dalrivel.R;
import com.dalrivel.activities.CustomInputDialogueForAnswer;
import com.dalrivel.activities.SocietyEventsFaqs;
import com.dalrivel.helpingclasses.Const;
import com.dalrivel.helpingclasses.Faqs;
import com.parse.DeleteCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterForSocietyFaqs extends BaseAdapter {
	private List<Faqs> _aList;
	private DisplayMetrics _metrics;
	/**
	 * One flag per position; true means the slide-in has already run or is not wanted.
	 */
	private List<Boolean> animcomp;
	private SocietyEventsFaqs _sef;
	/**
	 * A single shared field that holds the dialog of the most recent discard; the delete callback
	 * dismisses it.
	 */
	ProgressDialog cd;

	public ListAdapterForSocietyFaqs(SocietyEventsFaqs cont, List<Faqs> adList,
			DisplayMetrics metrics) {
		_aList = adList;
		_metrics = metrics;
		animcomp = new ArrayList<Boolean>();
		_sef = cont;
		// The first seven positions start as done, so rows visible on first load do not animate.
		for (int i = 0; i < _aList.size(); i++) {
			if (i <= 6)
				animcomp.add(true);
			else
				animcomp.add(false);
		}
	}

	public void clearList() {
		_aList.clear();
		animcomp.clear();
		notifyDataSetChanged();
	}

	public void initializeList(List<Faqs> adList) {
		_aList = adList;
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
	 * Only the data list shrinks; animcomp keeps its old length, which still covers every
	 * remaining position.
	 */
	public void removeItem(int pos) {
		_aList.remove(pos);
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
	public View getView(final int position, View convertedview, ViewGroup parent) {
		final ViewHolder holder;
		String name = getItem(position).getName();
		String question = getItem(position).getQuestion();
		String url = getItem(position).getUrl();
		// The Parse object backs both button actions below and is captured as final for their
		// listeners.
		final ParseObject po = getItem(position).getFaq();
		String gender= getItem(position).getGender();
		if (convertedview == null) {
			holder = new ViewHolder();
			LayoutInflater mInflater = (LayoutInflater) _sef
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertedview = mInflater.inflate(
					R.layout.list_item_for_society_events_faq, null);
			holder.txt_name = (TextView) convertedview
					.findViewById(R.id.user_name);
			holder.txt_question = (TextView) convertedview
					.findViewById(R.id.question);
			holder.img_user = (ImageView) convertedview
					.findViewById(R.id.user_image);
			holder.reply = (Button) convertedview.findViewById(R.id.reply);
			holder.discard = (Button) convertedview.findViewById(R.id.discard);
			holder.pb=(ProgressBar) convertedview.findViewById(R.id.prog_faq);
			convertedview.setTag(holder);
		} else {
			holder = (ViewHolder) convertedview.getTag();
		}
		holder.txt_name.setText(name + " asked:");
		holder.txt_question.setText(question);
		holder.reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the Admin, Editor and Moderator ranks may act; any other rank gets a toast
				// and nothing else happens.
				if (!(Const.current_User_Rank.equals("Admin")
						|| Const.current_User_Rank.equals("Editor") || Const.current_User_Rank
						.equals("Moderator"))) {
					Toast.makeText(_sef, "You don't have the privilege",
							Toast.LENGTH_LONG).show();
					return;
				}
				// Const.faq hands the question to the answer screen, and delete_pos tells the
				// activity which row the answer belongs to. Request code 2 identifies this result
				// in the activity's onActivityResult.
				Const.faq = po;
				_sef.delete_pos = position;
				Intent i = new Intent(_sef, CustomInputDialogueForAnswer.class);
				_sef.startActivityForResult(i, 2);
			}
		});
		holder.discard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!(Const.current_User_Rank.equals("Admin")
						|| Const.current_User_Rank.equals("Editor") || Const.current_User_Rank
							.equals("Moderator"))) {
					Toast.makeText(_sef, "You don't have the privilege",
							Toast.LENGTH_LONG).show();
					return;
				}

				// The indeterminate dialog stays up until the delete callback dismisses it, which
				// happens on both success and error.
				cd = ProgressDialog.show(_sef, "", "Please wait...", true);
				po.deleteInBackground(new DeleteCallback() {

					@Override
					public void done(ParseException e) {
						if (e != null) {
							Toast.makeText(_sef,
									"An error occured!", Toast.LENGTH_LONG)
									.show();
						} else {
							// position is the one captured when the row was bound, and the row is
							// removed only after the backend delete succeeds.
							_aList.remove(position);
							notifyDataSetChanged();
						}
						cd.dismiss();
					}
				});
			}
		});
		// The spinner shows while a URL loads, and either Glide callback hides it.
		if (url != null)
			holder.pb.setVisibility(View.VISIBLE);
		int imgid;
		// Any gender other than "Male" uses the female avatar as the placeholder.
		if (gender.equals("Male"))
			imgid = R.drawable.avatar;
		else
			imgid = R.drawable.avatar_f;
		Glide.with(_sef).load(url).crossFade()
				.placeholder(imgid).into(new GlideDrawableImageViewTarget(holder.img_user){
					@Override
					public void onResourceReady(GlideDrawable arg0, GlideAnimation<? super GlideDrawable> arg1) {
						super.onResourceReady(arg0, arg1);
						holder.pb.setVisibility(View.INVISIBLE);
					}
					
					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						super.onLoadFailed(e, errorDrawable);
						holder.pb.setVisibility(View.INVISIBLE);
					}
				});
		// On a 720-pixel-wide screen, for example, the row starts 360 pixels to the right and
		// slides back over 300 ms; the flag then stops it from replaying.
		if (!(animcomp.get(position))) {
			Animation animation = new TranslateAnimation(_metrics.widthPixels / 2, 0, 0, 0);
			animation.setDuration(300);
			convertedview.startAnimation(animation);
			animcomp.set(position, true);
		}
		return convertedview;
	}

	static public class ViewHolder {
		TextView txt_name, txt_question;
		ImageView img_user;
		Button reply, discard;
		ProgressBar pb;

	}
}
