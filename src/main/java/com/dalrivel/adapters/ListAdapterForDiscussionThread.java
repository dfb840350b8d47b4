/*
 * Binds a chat-style discussion thread to a list, one row per Conversation. Messages the current
 * user sent use a right-aligned layout and the rest use a left-aligned one. getItemViewType and
 * getViewTypeCount tell the list view which layout each row needs, so a recycled view is only
 * reused for the same kind of row and its tagged ViewHolder matches. The list is held by
 * reference: callers add earlier messages with addAll and then call addMoreItems to redraw.
 */
package com.dalrivel.adapters;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyvevio.dalrivel.R;
import com.dalrivel.helpingclasses.Conversation;
import com.parse.ParseUser;

import java.util.Date;
import java.util.List;

public class ListAdapterForDiscussionThread extends BaseAdapter {
	private Context _context;
	/**
	 * Held by reference, not copied; remove and addAll change the caller's list.
	 */
	public List<Conversation> _convList;
	public ParseUser _current_User;

	public ListAdapterForDiscussionThread(Context context,
			List<Conversation> convList) {

		this._context = context;
		this._convList = convList;

	}

	/**
	 * Only redraws; call it after addAll, which does not notify by itself.
	 */
	public void addMoreItems() {
		notifyDataSetChanged();
	}

	public void remove(int i) {
		// Guards only against a null or empty list; i must still be a valid index.
		if (_convList != null && _convList.size() > 0) {
			_convList.remove(i);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return _convList.size();
	}

	@Override
	public Conversation getItem(int pos) {
		return _convList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}


	public void addAll(List<Conversation> conv) {

		// New messages are inserted at the front, keeping their given order, so a page of earlier
		// messages appears above the current ones.
		_convList.addAll(0, conv);
	}

	@Override
	public int getItemViewType(int position) {
		// 1 means sent by this user (right layout) and 0 means received (left layout); both values
		// must stay below getViewTypeCount.
		return _convList.get(position).isSent() ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts, matching the two values getItemViewType returns.
		return 2;
	}

	@Override
	public View getView(int position, View converted, ViewGroup parent) {

		Conversation c = getItem(position);
		ViewHolder holder;
		String user = getItem(position).getSender();
		Date date = getItem(position).getDate();
		String comment = getItem(position).getMsg();
		String url = getItem(position).getUrl();
		String gender = getItem(position).getGender();
		int imgid;

		if (getItemViewType(position) == 1) {
			holder = new ViewHolder();
			if (converted == null) {
				LayoutInflater infalInflater = (LayoutInflater) _context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				converted = infalInflater.inflate(
						R.layout.list_item_discussionthread_right, null);
				holder.txt_username = (TextView) converted
						.findViewById(R.id.user_name);
				holder.txt_date = (TextView) converted
						.findViewById(R.id.thread_date);
				holder.txt_comnt = (TextView) converted
						.findViewById(R.id.comment_of_user);
				holder.txt_deliv = (TextView) converted
						.findViewById(R.id.deliv_stat);
				holder.img_user = (ImageView) converted
						.findViewById(R.id.image_usr);

				// The holder is stored on the view so a recycled row skips the findViewById
				// lookups.
				converted.setTag(holder);

			} else {
				holder = (ViewHolder) converted.getTag();
			}

			// Shows elapsed time at second resolution; times older than a day fall back to an
			// absolute date and time.
			holder.txt_date.setText(DateUtils.getRelativeDateTimeString(
					_context, date.getTime(), DateUtils.SECOND_IN_MILLIS,
					DateUtils.DAY_IN_MILLIS, 0));

			holder.txt_comnt.setText(comment);
			// Gender must be non-null; any value other than exactly Male gets the female avatar as
			// placeholder.
			if (gender.equals("Male")) {
				imgid = R.drawable.avatar;
			} else {
				imgid = R.drawable.avatar_f;
			}

			// The placeholder avatar shows while the sender's picture loads, which then fades in
			// over 1000 ms.
			Glide.with(_context).load(url).crossFade(1000).placeholder(imgid)
					.centerCrop().into(holder.img_user);
			
			// Status 1 shows Delivered, 0 shows Sending..., and any other value shows Failed.
			if (c.getStatus() == 1) {
				holder.txt_deliv.setText("Delivered");
			} else if (c.getStatus() == 0) {
				holder.txt_deliv.setText("Sending...");
			} else {
				holder.txt_deliv.setText("Failed");
			}
			// Sent rows label the sender as You rather than the stored sender name.
			holder.txt_username.setText("You");

		} else {
			holder = new ViewHolder();
			if (converted == null) {
				LayoutInflater infalInflater = (LayoutInflater) _context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				converted = infalInflater.inflate(
						R.layout.list_item_discussionthread_left, null);
				holder.txt_username = (TextView) converted
						.findViewById(R.id.user_name);
				holder.txt_date = (TextView) converted
						.findViewById(R.id.thread_date);
				holder.txt_comnt = (TextView) converted
						.findViewById(R.id.comment_of_user);
				holder.txt_deliv = (TextView) converted
						.findViewById(R.id.deliv_stat);
				holder.img_user = (ImageView) converted
						.findViewById(R.id.image_usr);

				converted.setTag(holder);

			} else {
				holder = (ViewHolder) converted.getTag();
			}

			holder.txt_date.setText(DateUtils.getRelativeDateTimeString(
					_context, date.getTime(), DateUtils.SECOND_IN_MILLIS,
					DateUtils.DAY_IN_MILLIS, 0));

			holder.txt_comnt.setText(comment);
			
			if (gender.equals("Male")) {
				imgid = R.drawable.avatar;
			} else {
				imgid = R.drawable.avatar_f;
			}

			Glide.with(_context).load(url).crossFade(1000).placeholder(imgid)
					.centerCrop().into(holder.img_user);
			
			if (c.getStatus() == 1) {
				holder.txt_deliv.setText("Delivered");
			} else if (c.getStatus() == 0) {
				holder.txt_deliv.setText("Sending...");
			} else {
				holder.txt_deliv.setText("Failed");
			}

			// This clears the status text set just above, so received rows show no delivery label.
			holder.txt_deliv.setText("");
			holder.txt_username.setText(user);
		}

		return converted;
	}

	/**
	 * Caches a row's child views; both layouts must contain all five ids.
	 */
	public static class ViewHolder {

		TextView txt_username, txt_date, txt_comnt, txt_deliv;
		ImageView img_user;
	}
}
