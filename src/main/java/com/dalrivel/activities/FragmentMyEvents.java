/*
 * Lists the current user's "MyEvents" records from Parse, newest first, ten per page, with
 * pull-to-refresh, load-more on scroll and delete through a context menu. fetch_Data loads the
 * first page and decides between filled list, empty state (text plus an animated add button) and
 * error text; fetch_Data_Greater_ten then pages backwards using lastCreatedAt as a cursor. Both
 * callbacks append to the shared aList and hand it to the adapter. The flags mIsLoading,
 * mMoreDataAvailable and firsttenfetched gate onScroll so a page request starts only after the
 * first page, when more data may exist and no request is pending. create_List must run before
 * either fetch, since their callbacks use lv and myeventsadapter.
 */
package com.dalrivel.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevio.dalrivel.R;
import com.github.clans.fab.FloatingActionButton;
import com.dalrivel.adapters.ListAdapterForMyEvents;
import com.dalrivel.helpingclasses.MyEvent;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragmentMyEvents extends Fragment implements AbsListView.OnScrollListener,
		SwipeRefreshLayout.OnRefreshListener {

	private ListAdapterForMyEvents myeventsadapter;
	/**
	 * Accumulates rows from every page; only onRefresh empties it, so later pages add to what is
	 * already shown.
	 */
	private List<MyEvent> aList = new ArrayList<MyEvent>();
	private FloatingActionButton fabimage;
	private ListView lv;
	private View mFooterView;
	private TextView mTextView;
	/**
	 * True from the moment a page request starts until its callback finishes; blocks a second
	 * request from onScroll.
	 */
	private boolean mIsLoading = false;
	/**
	 * Set false when a page or the first load comes back empty, which stops further paging until a
	 * refresh succeeds.
	 */
	private boolean mMoreDataAvailable = true;
	private boolean mWasLoading = false;
	/**
	 * False until the first page has loaded; onRefresh resets it so no older page is requested
	 * while the list is being rebuilt.
	 */
	private boolean firsttenfetched = false;
    /**
     * Loads the next page when the last visible row is within this many rows of the end. Example:
     * 10 rows, firstVisibleItem 3, visibleItemCount 7 gives 10 - 1 = 9 <= 10, so a load starts.
     */
    private int AUTOLOAD_THRESHOLD = 1;
    private int limit = 10;
	/**
	 * Row chosen for the context menu, set in onCreateContextMenu and read when the delete item is
	 * chosen and again when the delete finishes.
	 */
	private Integer itemPosition ;
	/**
	 * createdAt of the last record processed; since results are sorted newest first, it is the
	 * oldest record loaded so far and marks where the next page starts.
	 */
	private Date lastCreatedAt;
	/**
	 * True between onResume and onPause; guards the delayed add-button animation so it runs only
	 * while the fragment is in the foreground.
	 */
	private Boolean mIsRunning;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View MyEventsView = inflater.inflate(R.layout.fragment_myevents,
				container, false);
		mSwipeRefreshLayout = (SwipeRefreshLayout) MyEventsView
				.findViewById(R.id.container);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// setColorScheme takes color resource ids, not color values.
		mSwipeRefreshLayout.setColorScheme(R.color.refresh1, R.color.refresh2,
				R.color.refresh3, R.color.refresh4);
		setHasOptionsMenu(true);
		return MyEventsView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The add button and empty-state text are looked up in the activity's layout, not in this
		// fragment's view.
		this.fabimage = (FloatingActionButton) getActivity().findViewById(R.id.imagefabadd);
		this.mTextView = (TextView) getActivity().findViewById(R.id.empty);
		Context context = getActivity();
		LayoutInflater inflater = LayoutInflater.from(context);
		this.mFooterView = inflater.inflate(R.layout.list_loader, null);
		mSwipeRefreshLayout.setEnabled(true);
		// Posted to the view's queue instead of called directly, so the spinner is switched on
		// after the current pass over the view.
		mSwipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(true);
			}
		});
		create_List();
		if (isAdded() == true) {
			fetch_Data();
		}
	}

	public void create_List() {
		if (isAdded() == true) {
			myeventsadapter = new ListAdapterForMyEvents(this, aList);
			lv = (ListView) getView().findViewById(R.id.list_myevents);
			// Adding the footer before setAdapter and removing it right after lets onScroll add
			// the footer later; older ListView versions accept footers only if one existed when
			// the adapter was set.
			lv.addFooterView(mFooterView);
			lv.setAdapter(myeventsadapter);
			lv.removeFooterView(mFooterView);
			
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, final View view,
	                    final int pos, final long id) {
	                Intent in = new Intent(getActivity().getBaseContext(),
	                        EventDescription.class);
	                // pos indexes the adapter's list directly, which matches the rows because the
	                // list has no header view.
	                in.putExtra("id",
	                        myeventsadapter._aListevents.get(pos).getId());
	                startActivity(in);
	            }
	        });
			
			
			lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			lv.setOnScrollListener(this);
			registerForContextMenu(lv);
				
		}
	}

	private void fetch_Data() {
		// First page: the user's records, newest first, at most limit rows, with the linked Event
		// object fetched in the same query.
		ParseQuery<ParseObject> pq = new ParseQuery<ParseObject>("MyEvents");
		pq.include("Event");
		pq.whereEqualTo("User", ParseUser.getCurrentUser());
		pq.orderByDescending("createdAt");
		pq.setLimit(limit);
		pq.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> events, ParseException e) {
				// Attendee text is built per count: 0 gives "No attendees yet", 1 gives "1 person
				// is attending this", and 3 gives "3 people are attending this".
				if ((e == null) && (events != null) && (events.size() > 0)) {
					int listsize = events.size();
					for (int i = 0; i < listsize; i++) {
						if (events.get(i) != null) {
							String strength = "";
							ParseObject eve = events.get(i)
									.getParseObject("Event");
							if (eve != null) {
								if (eve.getNumber("attendiescount").intValue() == 0) {
									strength = "No attendees yet";
								} else if (eve.getNumber("attendiescount")
										.intValue() == 1) {
									strength = "1 person is attending this";
								} else if (eve.getNumber("attendiescount")
										.intValue() > 1) {
									strength = eve.getNumber("attendiescount")
											.toString()
											+ " people are attending this";
								}
								// Records without an Event get no row, but the cursor below still
								// moves past them, so the next page does not return them again.
								aList.add(new MyEvent(events.get(i), eve
										.getString("societyname"), eve
										.getString("name"),
										getFirstLetter(eve.getString("name")),
										eve.getString("date"),
										eve.getString("time"), strength, eve
												.getObjectId()));
							}
							lastCreatedAt = events.get(i).getCreatedAt();
						}
					}
					fabimage.setVisibility(View.GONE);
					// The adapter receives the whole aList; after onRefresh cleared it, this
					// replaces the old rows instead of adding to them.
					myeventsadapter.initializeList(aList);
					mTextView.setVisibility(View.INVISIBLE);
					firsttenfetched = true;
					mMoreDataAvailable = true;
				} else if ((e == null) && (events.size() == 0)) {
					myeventsadapter.clearList();
					fabimage.setVisibility(View.VISIBLE);
					fabimage.hide(false);
					if(mIsRunning){
		        		
		        		Handler handler = new Handler();
		        	    handler.postDelayed(new Runnable() {
		        	        public void run() {
		        	            // Checked again after the delay, since the fragment may have
		        	            // paused during those 100 ms.
		        	            if(mIsRunning){
		        	            	fabimage.show(true);
		    		        		fabimage.setShowAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fab_scale_up));
		    		        		fabimage.setHideAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fab_scale_down));
		            	        }
		        	        }
		        	    },100);
		        		
		        		
		        	}
					mTextView
							.setText("Your favourite events would be shown here.");
					mTextView.setVisibility(View.VISIBLE);
					// With no records there is nothing older to page through, so onScroll stops
					// requesting.
					mMoreDataAvailable = false;
				} else if (e != null) {
					myeventsadapter.clearList();
					fabimage.setVisibility(View.GONE);
					mTextView.setText("Oops! There was some problem");
					mTextView.setVisibility(View.VISIBLE);
				}
				// Every outcome stops the spinner, re-enables the list that onRefresh disabled and
				// clears both loading flags.
				mSwipeRefreshLayout.setRefreshing(false);
				lv.setEnabled(true);
				mIsLoading = false;
				mWasLoading = false;
			}
		});
	}

	/**
	 * Runs only after the first page set the cursor; whereLessThan on createdAt returns records
	 * strictly older than the last one shown, up to limit of them.
	 */
	private void fetch_Data_Greater_ten() {
		if (firsttenfetched && (lastCreatedAt != null)) {
			ParseQuery<ParseObject> pq = new ParseQuery<ParseObject>(
					"MyEvents");
			pq.include("Event");
			pq.whereEqualTo("User", ParseUser.getCurrentUser());
			pq.orderByDescending("createdAt");
			pq.whereLessThan("createdAt", lastCreatedAt);
			pq.setLimit(limit);
			pq.findInBackground(new FindCallback<ParseObject>() {

				@Override
				public void done(List<ParseObject> events, ParseException e) {
					if ((e == null) && (events != null) && (events.size() > 0)) {
						int listsize = events.size();
						for (int i = 0; i < listsize; i++) {
							if (events.get(i) != null) {
								String strength = "";
								ParseObject eve = events.get(i)
										.getParseObject("Event");
								if (eve != null) {
									if (eve.getNumber("attendiescount")
											.intValue() == 0) {
										// The zero-attendee text here differs in wording from the
										// first page's "No attendees yet".
										strength = "No one is attending this event";
									} else if (eve.getNumber("attendiescount")
											.intValue() == 1) {
										strength = "1 person is attending this";
									} else if (eve.getNumber("attendiescount")
											.intValue() > 1) {
										strength = eve.getNumber(
												"attendiescount").toString()
												+ " people are attending this";
									}
									aList.add(new MyEvent(events.get(i), eve
											.getString("societyname"), eve
											.getString("name"),
											getFirstLetter(eve
													.getString("name")), eve
													.getString("date"), eve
													.getString("time"),
											strength, eve.getObjectId()));
								}
								lastCreatedAt = events.get(i).getCreatedAt();
							}
						}
						myeventsadapter.initializeList(aList);
					} else if (((events != null) && (events.size() <= 0))) {
						mMoreDataAvailable = false;
					}
					// The footer that onScroll added as a loading indicator is removed whatever
					// the outcome.
					lv.removeFooterView(mFooterView);
					mIsLoading = false;
					mWasLoading = false;
				}
			});
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	                                ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, v, menuInfo);
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	    // Kept in a field because onContextItemSelected and the delete callback need the row after
	    // this method returns.
	    itemPosition = info.position;
	    MenuInflater inflater = getActivity().getMenuInflater();

	    inflater.inflate(R.menu.context_menu_for_myevents, menu);
	}


	@Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.con_dele:
            	final ProgressDialog dialog = ProgressDialog.show(getActivity(), "",
    					"Please wait...", true);
            	Log.e("test","in my events");
    			// Deletes the ParseObject that the row's getEvent() returns; the row is removed
    			// from the adapter only when the delete succeeds, and the dialog closes on both
    			// outcomes.
    			myeventsadapter._aListevents.get(itemPosition).getEvent().deleteInBackground(new DeleteCallback() {
    	        	
    	        	@Override
    				public void done(ParseException e) {
    					if(e!=null){
    						Toast.makeText(getActivity(), "Error Occured", Toast.LENGTH_SHORT).show();
    						dialog.dismiss();
    					}
    					else{
    						myeventsadapter.removeItem(itemPosition);
    						dialog.dismiss();
    					}
    					
    				}	
    			});
            	return true;
            default:
                return super.onContextItemSelected(item);
        }
    }
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Starts the next page when no request is pending, more data may exist, the first page is
		// in, and the last visible row is near the end; mIsLoading is set before the request so
		// repeated scroll events do not start another.
		if (!mIsLoading && mMoreDataAvailable && firsttenfetched
				&& ((totalItemCount - AUTOLOAD_THRESHOLD) <= (firstVisibleItem + visibleItemCount))) {
			lv.addFooterView(mFooterView);
			mIsLoading = true;
			fetch_Data_Greater_ten();
		}
		// Pull-to-refresh is enabled only when the list is at its very top (first row visible with
		// its top edge at 0) or has no rows, so a downward pull mid-list scrolls instead of
		// refreshing.
		boolean enable = false;
		if (lv != null && lv.getChildCount() > 0) {
			boolean firstItemVisible = lv.getFirstVisiblePosition() == 0;
			boolean topOfFirstItemVisible = lv.getChildAt(0).getTop() == 0;
			enable = firstItemVisible && topOfFirstItemVisible;
		}
		else if(lv.getChildCount()==0){
			enable=true;
		}
		mSwipeRefreshLayout.setEnabled(enable);
	}

	/**
	 * Returns the first character upper-cased, e.g. "concert" gives "C"; s must be non-null and
	 * non-empty.
	 */
	public String getFirstLetter(String s) {
		char c = s.charAt(0);
		return Character.toString(c).toUpperCase();
	}
	
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first leaves only the items from R.menu.main in the menu.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	mIsRunning = true;
    }
    
    @Override
    public void onPause(){
    	super.onPause();
    	mIsRunning = false;
    }

	@Override
	public void onStart() {
		super.onStart();
		// This restores the loading flag saved in onStop, so a still-pending page request does not
		// get a duplicate from onScroll. A request that ended while stopped has cleared it.
		if (mWasLoading) {
			mWasLoading = false;
			mIsLoading = true;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Remembers whether a page request was in flight and clears mIsLoading while stopped; the
		// request's callback clears both flags if it finishes first.
		mWasLoading = mIsLoading;
		mIsLoading = false;
	}

	@Override
	public void onRefresh() {
		// The list is disabled and firsttenfetched reset so no row click or paging happens while
		// the first page reloads; aList is emptied so fetch_Data rebuilds it from scratch.
		mSwipeRefreshLayout.setRefreshing(true);
		lv.setEnabled(false);
		firsttenfetched = false;
		aList.clear();
		fetch_Data();
	}
}
