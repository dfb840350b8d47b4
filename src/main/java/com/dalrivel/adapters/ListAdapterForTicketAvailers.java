/*
 * Binds a list of TicketAvailers records to the rows of a ListView. Each row shows the name, the
 * school with the batch in parentheses, a photo loaded by Glide with a progress spinner, and email
 * and call buttons. Rows are reused: the ViewHolder holding the looked-up child views travels in
 * the row view's tag. initializeList replaces the backing list and triggers a redraw. A long press
 * on either button goes through copyToClipboard, which chooses the clipboard API by SDK level.
 */
package com.dalrivel.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import com.dalrivel.helpingclasses.TicketAvailers;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class ListAdapterForTicketAvailers extends BaseAdapter {
	ClipboardManager myClipboard;
	// List Adapter that holds objects for ListView

	public List<TicketAvailers> _aList = new ArrayList<TicketAvailers>();
	// Context
	private Context _context;

	// Constructor
	public ListAdapterForTicketAvailers(Context context, List<TicketAvailers> aList) {
		_context = context;
		_aList = aList;
	}

	/**
     * Updating the list Adapter
     * @param aList
     */
    public void initializeList(List<TicketAvailers> aList){
 
        this._aList = aList;
        // Without this the ListView keeps its old count and rows, and can index past the end of a
        // shorter new list.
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
		// The id is just the position, so ids do not follow an item when the list is replaced or
		// reordered.
		return item_no;
	}

	/**
	 * Caches the findViewById results for one inflated row, so a recycled row skips the lookups.
	 */
	public static class ViewHolder {
		TextView schl_batch;
		TextView txtname;
		ImageView img;
		ProgressBar pb;
		ImageButton email;
		ImageButton call;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		final String name = _aList.get(position).getName();
        // Concatenation turns a null part into the text "null": school "X" and batch "2015" give
        // "X (2015)", and a null school gives "null (2015)".
        final String schl_btch = _aList.get(position).getSchool()+" "+"("+_aList.get(position).getBatch()+")";
        final String url =_aList.get(position).getUrl();
        // The values are captured as final locals so the listeners created below act on this
        // position's record.
        final String email =_aList.get(position).getEmail();
        final String phone =_aList.get(position).getContact();
        
		
        final ViewHolder viewHolder;
        // A row is inflated only when the ListView has no recycled view to offer; otherwise the
        // holder is taken back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater)
                    _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_item_for_freeticketavailers, null);
			viewHolder.schl_batch = (TextView) convertView.findViewById(R.id.textView2);
            viewHolder.txtname = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.mem_img);
			viewHolder.pb =(ProgressBar) convertView.findViewById(R.id.progressBar1);
			viewHolder.email = (ImageButton) convertView.findViewById(R.id.imageButton1);
			viewHolder.call = (ImageButton) convertView.findViewById(R.id.imageButton2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }
        
		viewHolder.schl_batch.setText(schl_btch);
        viewHolder.txtname.setText(name);
        
        // The visibility is set in both branches because a recycled row may have hidden the button
        // for an earlier item. INVISIBLE keeps the button's space in the layout.
        if(phone==null){
        	viewHolder.call.setVisibility(View.INVISIBLE);
        } else {
        	viewHolder.call.setVisibility(View.VISIBLE);
        }
        // The listeners are reattached on every bind, so a recycled row's buttons act on the
        // current item rather than the one it last showed.
        viewHolder.email.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        		emailIntent.setType("plain/text");
        		// EXTRA_EMAIL expects a String array of recipients, even for a single address.
        		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
        		_context.startActivity(Intent.createChooser(emailIntent, ""));
        	}
        });
        viewHolder.email.setOnLongClickListener(new View.OnLongClickListener() {
        	
        	@Override
        	public boolean onLongClick(View v) { 
        		copyToClipboard(email);
        		// Returning true consumes the long press, so the plain click handler does not also
        		// run.
        		return true;
        	}
        });

        viewHolder.call.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// ACTION_DIAL opens the dialer with the number filled in but does not place the
        		// call.
        		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
        		_context.startActivity(intent);
        	}
        });
        viewHolder.call.setOnLongClickListener(new View.OnLongClickListener() {
        	@Override
        	public boolean onLongClick(View v) {
        		copyToClipboard(phone);
        		return true;
        	}
        });

        
        // The spinner is shown while the photo loads and is hidden again by either Glide callback
        // below.
        if(url!=null){
        	viewHolder.pb.setVisibility(View.VISIBLE);
        }
        
      Glide.with(_context)
              .load(url)
              .crossFade()
              .centerCrop()
              .into(new GlideDrawableImageViewTarget(viewHolder.img) {
                  @Override
                  public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                      // The super call is what actually puts the loaded drawable into the
                      // ImageView.
                      super.onResourceReady(resource, animation);
                      viewHolder.pb.setVisibility(View.INVISIBLE);
                  }

                  @Override
                  public void onLoadFailed(Exception e, Drawable errorDrawable) {
                      super.onLoadFailed(e, errorDrawable);
                      viewHolder.pb.setVisibility(View.INVISIBLE);

                  }
              });
        return convertView;

	}
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi") private void copyToClipboard(String string) {
        int sdk = android.os.Build.VERSION.SDK_INT;
        // Below Honeycomb only the text-only android.text.ClipboardManager exists. Newer versions
        // use android.content.ClipboardManager with a ClipData.
        if(sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) _context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(string);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) _context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData
                    .newPlainText("text label",string);
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(_context, "copied to clipboard", Toast.LENGTH_SHORT).show();
	
        }
}
