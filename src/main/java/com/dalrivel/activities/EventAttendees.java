/*
 * Shows the attendees of the event held in Const.event_ob as a searchable, pull-to-refresh list
 * that loads ten at a time. onCreate sizes the window, builds the list and adapter, sets the title
 * and back button, then schedules an automatic refresh. A refresh clears aList and runs fetch_Data
 * for the first page. Scrolling near the end then calls fetch_Data_Greater_ten, which uses skip to
 * ask for the next page. Both fetches fill the parallel arrays, and add_List turns them into row
 * maps appended to aList, which the adapter shares.
 */
package com.dalrivel.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevio.dalrivel.R;
import com.dalrivel.adapters.ListAdapterForPeopleGoing;
import com.dalrivel.helpingclasses.Const;
import com.dalrivel.helpingclasses.IsInternetConnected;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class EventAttendees extends Activity implements AbsListView.OnScrollListener{

	private DisplayMetrics metrics;
	private ImageButton btn;
	private PtrClassicFrameLayout mPtrFrame;

	private ListView listview;
	ListAdapterForPeopleGoing adapter;

	/**
	 * Rows shared with the adapter, each map holding "name", "school", "url" and "gender"; cleared
	 * on refresh and grown by each page.
	 */
	List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
	/**
	 * Parallel arrays holding only the latest fetched page; index i in each array refers to the
	 * same attendee.
	 */
	String[] Attendy_name;
	String[] Attendy_school;
	String[] Photo_Url;
	String[] Gender;
	
	private IsInternetConnected isinternetConnected;

	private Date lastCreatedAt;
	
	/**
	 * Count of attendees already fetched, used as the offset for the next page query.
	 */
	private int skip = 0;
	private boolean listCreated = false;
	private TextView mTextView;
	
	private boolean mIsLoading = false;
    private boolean mMoreDataAvailable = true;
    private boolean mWasLoading = false;
    private boolean firsttenfetched = false;
    /**
     * onScroll starts a load when the last visible row is within this many rows of the list end.
     */
    private int  AUTOLOAD_THRESHOLD = 1;
    private TextView title;
    private View mFooterView;
    private int limit = 10;
    
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_event_attendees);
		DisplayMetrics _metrics = getResources().getDisplayMetrics();
		int width = _metrics.widthPixels;
		int height = _metrics.heightPixels;
		// Shrinks the window by 20 pixels in each dimension so the screen shows as a floating
		// panel.
		getWindow().setLayout(width - 20, height - 20);
		
		metrics = new DisplayMetrics();
		mTextView  = (TextView) findViewById(R.id.list_view_with_empty_view_fragment_empty_view);
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.list_view_with_empty_view_fragment_ptr_frame);
		btn = (ImageButton) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		create_list();
		set_Custom_Title_Txt();
		setScrollView();
		
	}
	protected void create_list() {

		listview = (ListView) findViewById(R.id.list_going);
		adapter = new ListAdapterForPeopleGoing(EventAttendees.this, aList,
				metrics);
		mFooterView =  LayoutInflater.from(this).inflate(R.layout.list_loader,
                null);
		// Adding a footer before setAdapter and removing it after lets onScroll add the footer
		// again later, since older ListView versions accept footers after setAdapter only in that
		// case.
		listview.addFooterView(mFooterView);
		listview.setAdapter(adapter);
		listview.removeFooterView(mFooterView);
		listview.setTextFilterEnabled(false);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}

		});
		
		listview.setOnScrollListener(this);
		((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke filters the adapter's rows by the search text.
				adapter.getFilter().filter(s);
			}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		listCreated = true;
		
	}
	private void setScrollView(){
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				 // A pull-down refresh is allowed only while the list is scrolled to its top.
				 return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The list is disabled while aList is emptied and refilled; fetch_Data re-enables
				// it.
				if(listCreated)
					listview.setEnabled(false);
				
				// Clearing firsttenfetched stops onScroll from paging until the new first page
				// arrives.
				firsttenfetched = false;
				aList.clear();
				fetch_Data();
			}

		});
		
		isinternetConnected = new IsInternetConnected(this);
		// The first load starts 500 ms after setup through autoRefresh, so it runs via
		// onRefreshBegin.
		mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh(true);
            }
        }, 500);
        
		
	}
	private void add_List(){
		// Appends one map per entry of the latest page, so all four arrays must have the same
		// length.
		for (int i = 0; i < Attendy_name.length; i++) {
			HashMap<String, String> hm = new HashMap<String,String>();
			hm.put("name", Attendy_name[i]);
			hm.put("school", Attendy_school[i]);
			hm.put("url", Photo_Url[i]);
			hm.put("gender", Gender[i]);
			aList.add(hm);
		}
	}
	private void fetch_Data() {
		
		// Queries the event's "Attendees" relation sorted by school, capped at limit (10) rows.
		ParseRelation<ParseObject> relation = Const.event_ob
				.getRelation("Attendees");
		ParseQuery<ParseObject> query = relation.getQuery();
		query.orderByAscending("school");
		query.setLimit(limit);
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> attendees, ParseException e) {

				if (e == null && (attendees != null)
						&& (attendees.size() > 0)) {
					
					int size = attendees.size();		
					// Resets the offset to this page's size, e.g. 10, so the next page starts at
					// row 10.
					skip = size;
					Attendy_name = new String[size];
					Attendy_school = new String[size];
					Gender = new String[size];
					Photo_Url = new String[size];
					for (int i = 0; i < attendees.size(); i++) {
						Attendy_name[i] = attendees.get(i).getString("name");
						Attendy_school[i] = attendees.get(i).getString("school");
						Gender[i] = attendees.get(i).getString("gender");
						// A missing or non-file "photo" value throws here, leaving that row with a
						// null url.
						try {
							Photo_Url[i] = ((ParseFile) attendees.get(i).get(
									"photo")).getUrl();

						} catch (Exception ew) {
							Photo_Url[i] = null;
						}
						
					}
					add_List();
					adapter.initializeList(aList);
					mTextView.setVisibility(View.INVISIBLE);
					firsttenfetched = true;
					mMoreDataAvailable = true;

				} else if (e == null && attendees.size() == 0) {
					// An empty first page clears the list, shows the empty text and stops paging.
					adapter.clearList();
					mTextView.setText("No Attendees Yet");
					mTextView.setVisibility(View.VISIBLE);
					mMoreDataAvailable = false;
				} else if (e != null) {
					// On a query error the list is cleared and an error text shown;
					// mMoreDataAvailable keeps its value.
					adapter.clearList();
					mTextView.setText("Oops! There was some problem");
					mTextView.setVisibility(View.VISIBLE);
				}

				// Every outcome ends the pull animation, re-enables the list and clears mIsLoading
				// so onScroll can fire again.
				mPtrFrame.refreshComplete();
				listview.setEnabled(true);
				mIsLoading = false;
			}
		});

	}
	private void fetch_Data_Greater_ten() {
		// Paging runs only after a first page succeeded and while skip is non-zero.
		if(firsttenfetched){
			if(skip != 0){
			ParseRelation<ParseObject> relation = Const.event_ob
					.getRelation("Attendees");
			ParseQuery<ParseObject> query = relation.getQuery();
			query.orderByAscending("school");
			query.setSkip(skip);
			query.setLimit(limit);
			query.findInBackground(new FindCallback<ParseObject>() {

				@Override
				public void done(List<ParseObject> attendees, ParseException e) {

					if (e == null && (attendees != null)
							&& (attendees.size() > 0)) {
						int size = attendees.size();		
						// Advances the offset, e.g. 10 + 10 = 20 after the second page.
						skip = skip + size;
						Attendy_name = new String[size];
						Gender= new String[size];
						Attendy_school = new String[size];
						Photo_Url = new String[size];
						
						for (int i = 0; i < attendees.size(); i++) {
							Attendy_name[i] = attendees.get(i).getString("name");
							Attendy_school[i] = attendees.get(i).getString("school");
							Gender[i] = attendees.get(i).getString("gender");
							try {
								Photo_Url[i] = ((ParseFile) attendees.get(i).get(
										"photo")).getUrl();

							} catch (Exception ew) {
								Photo_Url[i] = null;
							}
	
						}
						add_List();
						// Passes the count of rows just appended together with the whole aList.
						adapter.addMoreItems(size,aList);
					} 
					else if(attendees!=null && attendees.size()<=0 ){
						// An empty page means the relation is exhausted, so onScroll stops asking
						// for more.
						mMoreDataAvailable = false;
					}
					// The footer added in onScroll is removed whatever the result.
					listview.removeFooterView(mFooterView);
					mIsLoading = false;
				}
			});

			}
		}
	}
	
	protected void set_Custom_Title_Txt() {
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_scale_up_for_attendees, R.anim.activity_scale_down_for_attendees);
			}
		});
		
		// The title shows the event's "attendiescount" number, e.g. "Attendees: 12", not the count
		// of loaded rows.
		String cust_title = "Attendees: "+String.valueOf(Const.event_ob.getNumber("attendiescount").intValue());
		
		title.setText(cust_title);

	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.activity_scale_up_for_attendees, R.anim.activity_scale_down_for_attendees);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Load the next page once the list is scrolled near its end
		if (!mIsLoading && mMoreDataAvailable && firsttenfetched) {
            // With threshold 1, 10 rows, first visible 3 and 6 visible: 10 - 1 = 9 <= 9, so the
            // next page loads.
            if (((totalItemCount - AUTOLOAD_THRESHOLD) <= (firstVisibleItem + visibleItemCount))) {
			// The footer shows a loader, and mIsLoading blocks repeat triggers from further scroll
			// events.
			listview.addFooterView(mFooterView);
			mIsLoading = true;  
			fetch_Data_Greater_ten();
            }
		}
	}
	
	
}
