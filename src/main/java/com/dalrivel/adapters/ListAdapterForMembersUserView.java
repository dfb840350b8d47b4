/*
 * Builds contact rows for society members: status text, name text, "school (batch)" text, a
 * Glide-loaded photo with a gender avatar as placeholder, and two buttons. Tapping the email
 * button opens a send chooser addressed to the member, and tapping the call button opens the
 * dialer with the number. Long-pressing either button copies that value through copyToClipboard,
 * which shows a toast. Listeners are set again on every getView call, so a recycled row acts on
 * the member now at its position.
 */
package com.dalrivel.adapters;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cyvevio.dalrivel.R;
import com.dalrivel.helpingclasses.Members;

import java.util.List;

@SuppressLint("DefaultLocale")
public class ListAdapterForMembersUserView extends BaseAdapter {

	/**
	 * Child views looked up once per inflated row and kept in its tag.
	 */
	public static class ViewHolder {
		TextView txtstatus;
		TextView txtname;
		TextView txtschool;
		ImageButton call,email;
		ImageView img;
		ProgressBar pb;
	}

	public List<Members> _aList;
	private Context _context;

	ClipboardManager myClipboard;

	public ListAdapterForMembersUserView(Context c, List<Members> aList) {
		_context = c;
		_aList = aList;

	}

	
	/**
	 * Swaps in a new member list and redraws; no other adapter state is tied to the list's length.
	 */
	public void initializeList(List<Members> aList) {
		_aList = aList;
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
		String status = _aList.get(position).getStatus();
		String name = _aList.get(position).getName();
		// Joins school and batch, so school "Arts" and batch "2015" give "Arts (2015)". A null
		// part prints as "null" through string concatenation.
		String schl_btch = _aList.get(position).getSchool()+" " + "("+ _aList.get(position).getBatch()+")";
		String url = _aList.get(position).getUrl();
		// Final so that the click listeners below can capture them.
		final String email = _aList.get(position).getEmail();
		final String phone = _aList.get(position).getContact();
		String gen = _aList.get(position).getGender();
		final ViewHolder holder;
		if (converted == null) {
			holder = new ViewHolder();
			LayoutInflater infl = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			converted = infl.inflate(R.layout.list_item_for_society_members, null);
			holder.txtstatus = (TextView) converted.findViewById(R.id.textView2);
			holder.txtname = (TextView) converted.findViewById(R.id.textView1);
			holder.txtschool = (TextView) converted.findViewById(R.id.textView3);
			holder.img = (ImageView) converted.findViewById(R.id.mem_img);
			holder.pb = (ProgressBar) converted.findViewById(R.id.progressBar1);
			holder.email = (ImageButton) converted.findViewById(R.id.imageButton1);
			holder.call = (ImageButton) converted.findViewById(R.id.imageButton2);
			converted.setTag(holder);
		} else {
			holder = (ViewHolder) converted.getTag();
		}

		holder.txtstatus.setText(status);
		holder.txtname.setText(name);
		holder.txtschool.setText(schl_btch);
		
		
		
		// A null contact hides the call button but keeps its space in the layout, because
		// INVISIBLE, unlike GONE, does not collapse the view.
		if(phone==null)
		{
			holder.call.setVisibility(View.INVISIBLE);
		}
		else
			holder.call.setVisibility(View.VISIBLE);
		

		// Setting a new listener replaces the one from the row's previous bind, so a tap always
		// uses this member's email.
		holder.email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("plain/text");
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
				// The chooser lets the user pick which app sends the message.
				_context.startActivity(Intent.createChooser(i,
					""));

			}
		});
		
		holder.email.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				copyToClipboard(email);
				// Returning true consumes the long press, so the normal click does not also fire.
				return true;
			}
		});
		
		holder.call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only fills the number into the dialer, and the user still places the
				// call, so no call permission is needed.
				Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
				_context.startActivity(callIntent);
				
			}
		});
		
		holder.call.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				copyToClipboard(phone);
				return true;
			}
		});

		if (url != null) {
			holder.pb.setVisibility(View.VISIBLE);
		}
		// Same rule as the members adapter: only the exact string "Male" selects the male avatar.
		final int imgid;
		if (gen.equals("Male"))
			imgid = R.drawable.avatar;
		else
			imgid = R.drawable.avatar_f;
		// The gender avatar is used as the placeholder, so it is shown while the photo loads.
		Glide.with(_context).load(url).crossFade().placeholder(imgid).centerCrop().into(new GlideDrawableImageViewTarget(holder.img) {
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

		return converted;
	}
	/**
	 * Copies str as plain text and confirms with a toast; both long-press listeners call it.
	 */
	@SuppressWarnings("deprecation")
	private void copyToClipboard(String str)
	{
		// From API 11 the framework ClipboardManager with ClipData is used. Older devices fall
		// back to the deprecated, text-only android.text.ClipboardManager imported at the top.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE);
			// The label only describes the clip; the copied content is str.
			ClipData clip = ClipData.newPlainText("text label",str);
			clipboard.setPrimaryClip(clip);
		} else{
			ClipboardManager clipboard = (ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(str);
		}
		Toast.makeText(_context, "copied to clipboard", Toast.LENGTH_SHORT).show();
	}
}
