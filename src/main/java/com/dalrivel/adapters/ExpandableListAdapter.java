/*
 * Shows a list of events as an expandable list. Each group row is an event's title in bold, and
 * its single child row shows venue, date and time plus a button that opens EventDescription with
 * the event's id. Two lists are kept: _aList holds every event and filter_aList holds what is
 * shown, and every position-based method reads filter_aList. The inner filter rebuilds the shown
 * list from _aList by a case-insensitive title match and then redraws. update swaps in a new list
 * and shows all of it.
 */
package com.dalrivel.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.cyvevio.dalrivel.R;
import com.dalrivel.activities.EventDescription;
import com.dalrivel.helpingclasses.IsInternetConnected;
import com.dalrivel.helpingclasses.UserSocietyEvents;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter implements Filterable {

	private Context _context;
	IsInternetConnected in;
	/**
	 * The full, unfiltered list; the constructor and update store the caller's list itself, so
	 * clearList empties the caller's list too.
	 */
	public List<UserSocietyEvents> _aList = new ArrayList<UserSocietyEvents>();
	/**
	 * The list currently displayed; it is the same object as _aList until a non-empty filter
	 * publishes a separate result list.
	 */
	public List<UserSocietyEvents> filter_aList = new ArrayList<UserSocietyEvents>();

	public ExpandableListAdapter(Context context, List<UserSocietyEvents> aList) {
		this._context = context;
		this._aList = aList;
		filter_aList = _aList;
	}

	public void update(List<UserSocietyEvents> aList) {
		this._aList = aList;
		filter_aList = _aList;
		notifyDataSetChanged();
	}

	public void clearList() {
		_aList.clear();
		filter_aList.clear();
		notifyDataSetChanged();
	}

	@Override
	public UserSocietyEvents getChild(int groupPosition, int childPosititon) {
		// Each group has exactly one child (see getChildrenCount), so the child is the group's own
		// event and childPosititon is not used.
		return filter_aList.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		String Ven = getChild(groupPosition, childPosition).getVenue();
		String Dat = getChild(groupPosition, childPosition).getDate();
		// Captured as final so the click listener below can send this row's id.
		final String id = getChild(groupPosition, childPosition).getId();
		final String tim = getChild(groupPosition, childPosition).getTime();
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.child_layout_exview,
					parent, false);
		}
		TextView txtListChild1 = (TextView) convertView
				.findViewById(R.id.lblListItem);
		txtListChild1.setText(Ven);
		TextView txtListChild2 = (TextView) convertView
				.findViewById(R.id.textView1);
		// Date and time are joined as the date, the word at, then the time.
		txtListChild2.setText(Dat + " " + "at" + " " + tim);

		Button seedescbutton = (Button) convertView
				.findViewById(R.id.buttonSeeDescription);
		// A new listener is set on every bind, so a recycled row opens the event it now shows, not
		// the one it was first inflated for.
		seedescbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(_context, EventDescription.class);
				in.putExtra("id", id);
				_context.startActivity(in);
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every event expands to a single detail row.
		return 1;
	}

	@Override
	public UserSocietyEvents getGroup(int groupPosition) {
		return filter_aList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {

		// Counts the filtered list, so events hidden by the filter are not reported to the list
		// view.
		return filter_aList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = getGroup(groupPosition).getTitle();
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.parent_layout_exview, null);
		}
		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headerTitle);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift when the filter changes, so they are declared unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public Filter getFilter() {
		// Created once on first request and reused, so repeated getFilter calls share one Filter.
		if (filter == null)
			filter = new Ex_Filter();
		return filter;
	}

	private Ex_Filter filter;

	private class Ex_Filter extends Filter {

		@SuppressLint("DefaultLocale")
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Runs off the UI thread, as Android's Filter does; it only reads _aList and returns a
			// new list, leaving the update of filter_aList to publishResults.
			FilterResults filterResults = new FilterResults();
			if (constraint != null && constraint.length() > 0) {
				List<UserSocietyEvents> templist = new ArrayList<UserSocietyEvents>();
				// search event titles for the constraint text
				for (UserSocietyEvents s : _aList) {
					// Case-insensitive substring match on the title: constraint fest keeps a title
					// Spring FEST. Every title must be non-null.
					if (s.getTitle().toLowerCase()
							.contains(constraint.toString().toLowerCase())) {

						templist.add(s);
					}
				}
				filterResults.count = templist.size();
				filterResults.values = templist;
			} else {
				// A null or empty constraint returns the full list itself, so clearing the search
				// shows every event again.
				filterResults.count = _aList.size();
				filterResults.values = _aList;

			}
			return filterResults;
		}

		/**
		 * Notify about filtered list to ui
		 * 
		 * @param constraint
		 *            text
		 * @param results
		 *            filtered result
		 */
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Runs on the UI thread; replaces the shown list and redraws the groups.
			filter_aList = (ArrayList<UserSocietyEvents>) results.values;
			notifyDataSetChanged();
		}
	}
}
