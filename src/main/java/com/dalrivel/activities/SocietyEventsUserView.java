package com.dalrivel.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cyvevio.dalrivel.R;
import com.dalrivel.adapters.ExpandableListAdapter;
import com.dalrivel.helpingclasses.Const;
import com.dalrivel.helpingclasses.UserSocietyEvents;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * The events of the society in Const.society_ob, newest first, as a member sees them; the search
 * field keeps the events whose titles hold the typed text.
 */
public class SocietyEventsUserView extends Activity {
	private ExpandableListAdapter adapter;
	private TextView empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_societyeventsuserview);
		setTitle(Const.society_ob.getString("name") + " (Events)");
		empty = (TextView) findViewById(R.id.empty_txt);
		adapter = new ExpandableListAdapter(this, new ArrayList<UserSocietyEvents>());
		((ExpandableListView) findViewById(R.id.lvExp)).setAdapter(adapter);
		((EditText) findViewById(R.id.edt_search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				adapter.getFilter().filter(s);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Event");
		query.whereEqualTo("society", Const.society_ob);
		query.orderByDescending("createdAt");
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> events, ParseException e) {
				List<UserSocietyEvents> aList = new ArrayList<UserSocietyEvents>();
				if (e == null) {
					for (ParseObject ev : events) {
						aList.add(new UserSocietyEvents(ev.getObjectId(), ev.getString("name"), ev.getString("venue"), ev.getString("date"), ev.getString("time")));
					}
				}
				adapter.update(aList);
				empty.setVisibility(aList.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}
}
