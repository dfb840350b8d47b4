package com.dalrivel.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvevio.dalrivel.R;
import com.dalrivel.adapters.ListAdapterForSocietyFaqs;
import com.dalrivel.helpingclasses.Faqs;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The unanswered questions of one event (extras id and name) for its society to reply to or
 * discard. A reply comes back with request code 2 and removes the row at delete_pos.
 */
public class SocietyEventsFaqs extends Activity {
	public int delete_pos;
	private ListAdapterForSocietyFaqs adapter;
	private TextView empty;
	private ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_societyeventsfaqs);
		setTitle(getIntent().getStringExtra("name") + " (Queries)");
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		empty = (TextView) findViewById(R.id.empty_text);
		pb = (ProgressBar) findViewById(R.id.prog_faq);
		adapter = new ListAdapterForSocietyFaqs(this, new ArrayList<Faqs>(), metrics);
		((ListView) findViewById(R.id.list_faqs)).setAdapter(adapter);
		fetch_Data(getIntent().getStringExtra("id"));
	}

	private void fetch_Data(String eventId) {
		ParseQuery<ParseObject> q = ParseQuery.getQuery("Query");
		q.include("askedBy");
		q.whereEqualTo("event", ParseObject.createWithoutData("Event", eventId));
		q.whereDoesNotExist("answered");
		q.orderByDescending("createdAt");
		q.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> li, ParseException e) {
				pb.setVisibility(View.INVISIBLE);
				if (e != null) {
					empty.setText("Oops! There was some problem");
					empty.setVisibility(View.VISIBLE);
					return;
				}
				List<Faqs> aList = new ArrayList<Faqs>();
				for (ParseObject po : li) {
					ParseUser pu = po.getParseUser("askedBy");
					String url = null;
					try {
						url = ((ParseFile) pu.get("photo")).getUrl();
					} catch (Exception e1) {
					}
					aList.add(new Faqs(po, pu.getString("name"), po.getString("question"), url, pu.getString("gender")));
				}
				adapter.initializeList(aList);
				empty.setVisibility(aList.isEmpty() ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == RESULT_OK) {
			adapter.removeItem(delete_pos);
		}
	}
}
