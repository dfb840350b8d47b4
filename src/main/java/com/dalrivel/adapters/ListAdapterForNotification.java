/*
 * Binds event notifications to list rows and lets the user copy an event into the device calendar.
 * getView formats each MyEvent's stored dd-MM-yyyy date for display and attaches a click handler
 * to the add icon. That handler calls addEvent, which asks getCalendarId for the first calendar
 * the system provider lists, then inserts an event and a reminder through the ContentResolver. The
 * hosting FragmentNotifications supplies the Activity used for inflation, toasts and provider
 * queries, so the fragment must be attached when rows are built or clicked.
 */
package com.dalrivel.adapters;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevio.dalrivel.R;
import com.dalrivel.activities.FragmentNotifications;
import com.dalrivel.helpingclasses.MyEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ListAdapterForNotification extends BaseAdapter {
	private final LayoutInflater mLayoutInflater;
	/**
	 * Held by reference, so clearList and removeItem change the caller's own list, while
	 * initializeList swaps in a different list object.
	 */
	public List<MyEvent> _aList;
	public FragmentNotifications _context;
	public int _size;
	SimpleDateFormat formatdt,formatdt1;
	private String calendarapp="";
	
	public ListAdapterForNotification(FragmentNotifications context,
			List<MyEvent> aList) {
		mLayoutInflater = LayoutInflater.from(context.getActivity());
		_aList = aList;
		_context = context;
		// formatdt parses the stored dd-MM-yyyy dates and formatdt1 renders them with a short
		// month name for the default locale, so day 05 of month 03 shows as "05 Mar" followed by
		// the year.
		formatdt=new SimpleDateFormat("dd-MM-yyyy");
		formatdt1=new SimpleDateFormat("dd MMM yyyy");
	}

	public void clearList() {
		_aList.clear();
		notifyDataSetChanged();
	}

	public void initializeList(List<MyEvent> aList) {
		_aList = aList;
		notifyDataSetChanged();
	}

	/**
	 * pos must be a valid index in the current list, or List.remove throws.
	 */
	public void removeItem(int pos){
		_aList.remove(pos);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return _aList.size();
	}

	@Override
	public MyEvent getItem(final int position) {
		return _aList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// Row ids are plain positions, so an item's id changes when an earlier item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final String titl=getItem(position).getTitle();
		final String startlet=getItem(position).getInitial();
		final String soc=getItem(position).getSociety();
		final String date=getItem(position).getDate();
		final String time=getItem(position).getTime();
		// A recycled row reuses the ViewHolder stored in its tag, so the findViewById lookups run
		// only when a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.list_item_for_notification, null);
			holder.txt_startlet = (TextView) convertView.findViewById(R.id.startlet_noti);
			holder.txt_soc = (TextView) convertView.findViewById(R.id.not_group_nme);
			holder.txt_post = (TextView) convertView.findViewById(R.id.noti_txt);
			holder.txt_date = (TextView) convertView.findViewById(R.id.textdate);
			holder.iv=(ImageView) convertView.findViewById(R.id.imageadd);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced on every bind so a recycled row adds the event it now shows
		// rather than the one it showed before; it captures the final locals read above.
		holder.iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addEvent(date,time,titl+"("+soc+")");
			}
		});
		// When the date does not match dd-MM-yyyy, the raw string is shown instead, so the row
		// still reads "<date> at <time>".
		try {
			Date dat=formatdt.parse(date);
			holder.txt_date.setText(formatdt1.format(dat)+" at "+time);
		} catch (Exception e) {
			holder.txt_date.setText(date+" at "+time);
		}
		holder.txt_soc.setText(soc);
		holder.txt_post.setText("posted an event \""+titl+"\"");
		holder.txt_startlet.setText(startlet);

		return convertView;

	}

	static public class ViewHolder {
		TextView txt_startlet,txt_soc,txt_post,txt_date;
		ImageView iv;

	}
	/**
	 * Expects date as dd-MM-yyyy and time as HH:mm. A missing part or a non-numeric field throws
	 * inside the try and ends in the error toast, and so does a failed insert.
	 */
	private void addEvent(String date, String time, String title) {
		long cals=getCalendarId();
		if(cals==-1)
		{
			Toast.makeText(_context.getActivity(), "No calendar event react meaningfully", Toast.LENGTH_SHORT).show();
			return;
		}
		String[] dat=date.split("-");
		String[] tim=time.split(":");
		try {
			ContentResolver cr = _context.getActivity().getContentResolver();
			Calendar beginTime = Calendar.getInstance();
			// Calendar months are zero-based, so the parsed month is reduced by one; a time of
			// 09:05 splits into hour 9 and minute 5. Seconds and milliseconds keep the current
			// clock's values, because this set call leaves them untouched.
			beginTime.set(Integer.parseInt(dat[2]), Integer.parseInt(dat[1])-1, Integer.parseInt(dat[0]), Integer.parseInt(tim[0]), Integer.parseInt(tim[1]));
			long startMillis = beginTime.getTimeInMillis();
			ContentValues values = new ContentValues();
			values.put(CalendarContract.Events.DTSTART, startMillis);
			// DTEND equals DTSTART, so the inserted event has zero length.
			values.put(CalendarContract.Events.DTEND, startMillis);
			values.put(CalendarContract.Events.TITLE, title);
			values.put(CalendarContract.Events.CALENDAR_ID, cals);
			values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
			Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
			// The new event's id is the last path segment of the URI that insert returns; the
			// reminder row needs this id to attach to that event.
			Long myEventsId = new Long(uri.getLastPathSegment());
	        ContentValues valuesr = new ContentValues();
	        // The reminder is an alert 15 minutes before the start time.
	        valuesr.put(CalendarContract.Reminders.MINUTES, 15);
	        valuesr.put(CalendarContract.Reminders.EVENT_ID, myEventsId);
	        valuesr.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
	        cr.insert(CalendarContract.Reminders.CONTENT_URI, valuesr);
			Toast.makeText(_context.getActivity(), "Reminder added to your calendar", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(_context.getActivity(), "Error Occured", Toast.LENGTH_SHORT).show();
			return;
		}
	}
	/**
	 * Returns the _id of whichever calendar the provider lists first, or -1 when it lists none;
	 * addEvent treats -1 as having no calendar to write to.
	 */
	private long getCalendarId() {
        String[] projection = new String[]{"_id",""};
        Uri calendars;

        // The calendar provider URI and display name column depend on the API level
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
            calendars = Uri.parse("content://calendar/calendars");
            projection[1] = "displayName";
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            calendars = Uri.parse("content://com.android.calendar/calendars");
            projection[1] = "displayName";
        } else {
            calendars = Uri.parse("content://com.android.calendar/calendars");
            projection[1] = "calendar_displayName";
        }

        Cursor managedCursor = _context.getActivity().getContentResolver().query(calendars, projection, null, null, null);
        if (managedCursor.getCount() > 0 && managedCursor.moveToFirst()) {
            // Column 1 holds the display name, kept in calendarapp; column 0 holds the id that is
            // returned.
            calendarapp=managedCursor.getString(1);
            return managedCursor.getLong(0);
        }
        else
        	return -1;
    }
	}
