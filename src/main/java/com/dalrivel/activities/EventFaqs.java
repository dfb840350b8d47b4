/*
 * Shows the answered questions about the event in Const.event_ob, newest first, in a
 * pull-to-refresh list. onCreate sizes the window, wires the ask and back buttons, builds the
 * adapter over aList and schedules an automatic refresh. Each refresh clears aList and calls
 * fetch_Data, whose callback refills it with Faqs entries. The ask button opens a dialog for
 * posting a question. When an activity started with request code UPDATE_ANSWER returns RESULT_OK,
 * the row at delete_pos is removed.
 */
package com.dalrivel.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevio.dalrivel.R;
import com.dalrivel.adapters.ListAdapterForEventFaqs;
import com.dalrivel.helpingclasses.Const;
import com.dalrivel.helpingclasses.Faqs;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class EventFaqs extends Activity implements View.OnClickListener {

	private ListView listview;
	private DisplayMetrics metrics;
	private TextView mTextView;
	private PtrClassicFrameLayout mPtrFrame;
	private ImageButton ask, back;
	private ListAdapterForEventFaqs adapter;
	private List<Faqs> aList = new ArrayList<Faqs>();
	private int size = 0;
	/**
	 * Not assigned in this class; onActivityResult removes the row at this index.
	 */
	public int delete_pos;
	public final int UPDATE_ANSWER = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_eventfaqs);
		DisplayMetrics _metrics = getResources().getDisplayMetrics();
		int width = _metrics.widthPixels;
		int height = _metrics.heightPixels;
		// Shrinks the window by 20 pixels in each dimension so the screen shows as a floating
		// panel.
		getWindow().setLayout(width - 20, height - 20);

		ask = (ImageButton) findViewById(R.id.ask);
		back = (ImageButton) findViewById(R.id.back);
		ask.setOnClickListener(this);
		back.setOnClickListener(this);
		metrics = new DisplayMetrics();
		mTextView = (TextView) findViewById(R.id.empty_text);
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);

		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		create_list();
		setScrollView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == UPDATE_ANSWER) {
			if (resultCode == RESULT_OK) {
				// Any other result code leaves the list unchanged.
				adapter.removeItem(delete_pos);
			} 
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.activity_scale_up_for_faqs,
				R.anim.activity_scale_down_for_faqs);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isOptionClicked = true;
		switch (item.getItemId()) {
		// The action bar home button closes the screen without the scale animation used by back.
		case android.R.id.home:
			finish();
			break;
		default:
			isOptionClicked = super.onOptionsItemSelected(item);

		}

		return isOptionClicked;
	}

	protected void create_list() {

		listview = (ListView) findViewById(R.id.list_faqs);
		adapter = new ListAdapterForEventFaqs(this, aList, metrics);
		listview.setAdapter(adapter);

	}

	private void setScrollView() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						listview, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The list is disabled while aList is emptied and refilled; fetch_Data's callback
				// re-enables it.
				listview.setEnabled(false);
				aList.clear();
				fetch_Data();
			}

		});

		// The first load starts 150 ms after setup through autoRefresh, which runs onRefreshBegin.
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh(true);
			}
		}, 150);

	}

	private void fetch_Data() {

		// Fetches this event's "Query" objects that have an "answered" field, newest first, with
		// the asker and answerer users included so getParseUser returns their fields.
		ParseQuery<ParseObject> q = ParseQuery.getQuery("Query");
		q.include("askedBy");
		q.include("answeredBy");
		q.orderByDescending("createdAt");
		q.whereEqualTo("event", Const.event_ob);
		q.whereExists("answered");
		q.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> li, ParseException e) {
				// Each result becomes a Faqs entry carrying the object, the asker's name, the
				// question, the photo url, the creation date as locale text and the gender.
				if (li != null && li.size() > 0) {
					size = li.size();
					for (int i = 0; i < size; i++) {
						ParseObject po = li.get(i);
						ParseUser pu = po.getParseUser("askedBy");
						String url = null;
						try {
							// A missing or non-file photo throws here and leaves url null.
							url = ((ParseFile) pu.get("photo")).getUrl();
						} catch (Exception e1) {

						}
						aList.add(new Faqs(po, pu.getString("name"), po
								.getString("question"), url, po.getCreatedAt()
								.toLocaleString(), pu.getString("gender")));
					}
					adapter.initializeList(aList);
					mTextView.setVisibility(View.INVISIBLE);
				}

				else if (e == null && li.size() == 0) {
					adapter.clearList();
					mTextView.setText("No Queries Yet");
					mTextView.setVisibility(View.VISIBLE);
				} else if (e != null) {
					adapter.clearList();
					mTextView.setText("Oops! There was some problem");
					mTextView.setVisibility(View.VISIBLE);
				}

				// Every outcome ends the pull animation and re-enables the list.
				mPtrFrame.refreshComplete();
				listview.setEnabled(true);
			}

		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
			overridePendingTransition(R.anim.activity_scale_up_for_faqs,
					R.anim.activity_scale_down_for_faqs);
		} else if (v.getId() == R.id.ask) {
			// Opens the question dialog over this screen; the list is not refreshed here.
			CustomDialogForAskingQuestion cd = new CustomDialogForAskingQuestion(
					EventFaqs.this);

			cd.show();
		}

	}
}
