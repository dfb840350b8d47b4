/*
 * Shows the user's saved events. Each row combines society and title, strength, initial, and a
 * reformatted date and time, and has an icon that adds the event to the device calendar. Tapping
 * the icon calls addEvent, which asks getCalendarId for the first calendar the provider lists. It
 * then inserts an event at the parsed start time, plus a 180-minute alert reminder tied to it. The
 * inflater and content resolver come from the hosting fragment's activity, so the fragment must be
 * attached when the adapter is built and when the icon is tapped.
 */
package com.dalrivel.adapters;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevio.dalrivel.R;
import com.dalrivel.activities.FragmentMyEvents;
import com.dalrivel.helpingclasses.MyEvent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ListAdapterForMyEvents extends BaseAdapter {

	public static class ViewHolder {
		TextView txt_title;
		ImageView iv;
		TextView txt_date;
		TextView txt_strength;
		TextView txt_startlet;
		TextView txt_soc;

	}

	/**
	 * formatdt parses stored dates such as "25-12-2016", and formatdt1 prints them as "25 Dec
	 * 2016", with the month name in the default locale.
	 */
	SimpleDateFormat formatdt;
	SimpleDateFormat formatdt1;
	private final LayoutInflater mLayoutInflater;

	public List<MyEvent> _aListevents;

	public FragmentMyEvents _context;

	public int _size;

	public ListAdapterForMyEvents(FragmentMyEvents context,
			List<MyEvent> aListevents) {
		mLayoutInflater = LayoutInflater.from(context.getActivity());
		_aListevents = aListevents;
		_context = context;
		formatdt = new SimpleDateFormat("dd-MM-yyyy");
		formatdt1 = new SimpleDateFormat("dd MMM yyyy");
	}

	public void clearList() {
		_aListevents.clear();
		notifyDataSetChanged();
	}

	public void initializeList(List<MyEvent> aListevents) {
		_aListevents = aListevents;
		notifyDataSetChanged();
	}

	/**
	 * Removes the event at the position from the shown list; an out-of-range position makes
	 * List.remove throw.
	 */
	public void removeItem(int position) {

		_aListevents.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return _aListevents.size();
	}

	@Override
	public MyEvent getItem(int position) {
		return _aListevents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Title, society, date and time are final because the icon's click listener captures them.
		final String titl = getItem(position).getTitle();
		String strength = getItem(position).getStrength();

		String startlet = getItem(position).getInitial();

		final String soc = getItem(position).getSociety();
		final String date = getItem(position).getDate();

		final String time = getItem(position).getTime();
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mLayoutInflater
					.inflate(R.layout.list_item_for_my_events, null);
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.evnt_title);
			holder.txt_date = (TextView) convertView
					.findViewById(R.id.texthappen);
			holder.txt_strength = (TextView) convertView
					.findViewById(R.id.evnt_strength);
			holder.txt_startlet = (TextView) convertView
					.findViewById(R.id.startlet);
			holder.txt_soc = (TextView) convertView.findViewById(R.id.society);

			holder.iv = (ImageView) convertView.findViewById(R.id.imageView1);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rebound on each call so that a recycled row adds the event now at its position.
		holder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The calendar title is the event title followed by its society in parentheses,
				// with no space, such as "Meetup(Drama Club)".
				addEvent(date, time, titl + "(" + soc + ")");

			}
		});

		// If the date does not parse, the row shows it as saved.
		try {
			Date dat = formatdt.parse(date);
			holder.txt_date.setText(formatdt1.format(dat) + " at " + time);
		} catch (Exception e) {
			holder.txt_date.setText(date + " at " + time);
		}

		// Rows read "society - title", the reverse of the order in the calendar title.
		holder.txt_title.setText(soc + " - " + titl);

		holder.txt_strength.setText(strength);
		holder.txt_startlet.setText(startlet);
		return convertView;

	}

	/**
	 * Holds the display name of the calendar that getCalendarId last picked.
	 */
	private String calendarapp = "";
	
	@SuppressLint("UseValueOf")
	private void addEvent(String date, String time, String data) {
		// A result of -1 means the provider listed no calendar.
		long calId = getCalendarId();
		if (calId == -1) {

			Toast.makeText(_context.getActivity(), "No calendar event react meaningfully",
					Toast.LENGTH_SHORT).show();

		} else {
			// Expects "dd-MM-yyyy" and "hour:minute", so "05-03-2017" and "18:30" give 5 March
			// 2017 at 18:30 local time.
			String[] dat = date.split("-");
			String[] tim = time.split(":");

			// Any parsing or provider failure ends in the generic error toast, including a short
			// split array, a non-number, or a null URI from insert.
			try {
				
				ContentResolver cr = _context.getActivity().getContentResolver();
				ContentValues values;
				long eventId;

				Calendar beginTime = Calendar.getInstance();
				// Calendar months start at 0, hence the minus one on the month part.
				beginTime.set(Integer.parseInt(dat[2]), Integer.parseInt(dat[1]) - 1, Integer.parseInt(dat[0]),
						Integer.parseInt(tim[0]), Integer.parseInt(tim[1]));
				
				long startMillis =  beginTime.getTimeInMillis();
				values = new ContentValues();
				values.put(Events.DTSTART, startMillis);
				// Start and end are the same instant, so the event has zero length.
				values.put(Events.DTEND, startMillis);
				values.put(Events.TITLE, data);
				values.put(Events.CALENDAR_ID, calId);
				// The events provider requires a time zone on insert; the device default matches
				// the local Calendar used to compute startMillis.
				values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
				
				Uri uri = cr.insert(Events.CONTENT_URI, values);
				
				// The new event's id is the last segment of the returned URI, and the reminder
				// links to the event through it.
				eventId = new Long(uri.getLastPathSegment()).longValue();
				
				values = new ContentValues();
				// The alert fires 180 minutes, that is three hours, before the start.
				values.put(Reminders.MINUTES, 180);
				values.put(Reminders.EVENT_ID, eventId);
				values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
				cr.insert(Reminders.CONTENT_URI, values);
				
				Toast.makeText(_context.getActivity(), "Reminder added to your calendar", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				Toast.makeText(_context.getActivity(), "Error Occured", Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	private long getCalendarId() {
		String[] projection = new String[] { "_id", "displayName" };
		Uri calendars;
		Cursor managedCursor;
		if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.ECLAIR_MR1)
		 {

		  calendars = Uri.parse( "content://calendar/calendars" );
		  managedCursor = _context.getActivity().getContentResolver().query( calendars, projection, null, null, null );

		  
		 }
		else if (android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		 {

		  calendars = Uri.parse( "content://com.android.calendar/calendars" );
		  managedCursor = _context.getActivity().getContentResolver().query( calendars, projection, null, null, null ); 
		 }
		 else
		 { //SDK > 14
		  calendars = Uri.parse( "content://com.android.calendar/calendars" );
		  //this is the only change here
		  projection = new String[]{ "_id", "calendar_displayName" };
		  managedCursor = _context.getActivity().getContentResolver().query( calendars, projection, null, null, null ); 
		 }
		
		// Takes the first row, where column 1 is the display name and column 0 is the _id used as
		// CALENDAR_ID; an empty result gives -1.
		if (managedCursor.getCount() > 0 && managedCursor.moveToFirst()) {
			calendarapp = managedCursor.getString(1);

			return managedCursor.getLong(0);

		} else {
			return -1;
		}
	}

}
