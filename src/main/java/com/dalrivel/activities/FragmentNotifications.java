/*
 * Shows a newest-first list of "EventNotifications" records from Parse, with pull-to-refresh and
 * loading more rows when the user scrolls near the end. onActivityCreated builds the list and
 * calls fetch_Data for the first page. When that page returns rows, it sets firsttenfetched, which
 * lets onScroll call fetch_Data_Greater_ten for older pages. Both fetches append to the shared
 * aList and move lastCreatedAt to the oldest row received, which is the cursor for the next page.
 * mIsLoading keeps two page loads from overlapping. onRefresh clears the list and starts again
 * from the first page.
 */
package com.dalrivel.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevio.dalrivel.R;
import com.dalrivel.adapters.ListAdapterForNotification;
import com.dalrivel.helpingclasses.MyEvent;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragmentNotifications extends Fragment implements AbsListView.OnScrollListener, SwipeRefreshLayout.OnRefreshListener	
{
	private ListAdapterForNotification adapter;
	private ListView lv;
	private View mFooterView;
	private TextView mTextView;
	/**
	 * Both fetch callbacks append to this one list, and the whole list is handed to the adapter
	 * after each page; only onRefresh empties it.
	 */
	private List<MyEvent> aList = new ArrayList<MyEvent>();
	/**
	 * Set by onScroll when a page load starts and cleared by each fetch callback, so at most one
	 * older-page request runs at a time.
	 */
	private boolean mIsLoading = false;
	private boolean mMoreDataAvailable = true;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Keeps the value of mIsLoading across onStop and onStart; a callback that finishes in between
	 * clears it, so a finished load is not restored.
	 */
	private boolean mWasLoading = false;
	/**
	 * createdAt of the oldest row received so far; the next page asks only for rows strictly older
	 * than this.
	 */
	private Date lastCreatedAt;
	/**
	 * Enables paging in onScroll only after a first page with rows has arrived; onRefresh sets it
	 * back to false.
	 */
	private boolean firsttenfetched = false;
	/**
	 * onScroll loads more once totalItemCount - 1 <= firstVisibleItem + visibleItemCount; with 20
	 * items, first visible 12 and 7 visible, 19 <= 19 starts a load.
	 */
	private int AUTOLOAD_THRESHOLD = 1;
	/**
	 * Page size for both the first-page and older-page queries.
	 */
	private int limit = 10;
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View NotificationsView = inflater.inflate(R.layout.fragment_notifications, container, false);
		mSwipeRefreshLayout = (SwipeRefreshLayout) NotificationsView.findViewById(R.id.container_notification);
		// Pull gestures call onRefresh below.
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorScheme(R.color.refresh1, R.color.refresh2, R.color.refresh3, R.color.refresh4);
		// Needed for onCreateOptionsMenu below to be called.
		setHasOptionsMenu(true);
		return NotificationsView;
	}
	@Override
	public void onActivityCreated (Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Looked up in the activity's view tree, not the fragment's own view.
		mTextView = (TextView) getActivity().findViewById(R.id.empty_noti);
		Context context = getActivity();
		// Get a footer view ready
		mFooterView = LayoutInflater.from(context).inflate(R.layout.list_loader, null);
		mSwipeRefreshLayout.setEnabled(true);
		// Posted to the layout's queue, so the spinner starts after the current pass while the
		// first fetch runs; fetch_Data's callback stops it.
		mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                }
        });
		create_List();
		// create_List must run first, because fetch_Data's callback uses adapter and lv.
		if(isAdded()){fetch_Data();}
	}
	public void create_List()
	{
		if(isAdded())
		{
			adapter = new ListAdapterForNotification(this, aList);
			lv = (ListView) getView().findViewById(R.id.noti_list);
			// Added before setAdapter and removed right after, because older ListView releases
			// accept later addFooterView calls only if a footer was present when the adapter was
			// set; onScroll relies on adding it again.
			lv.addFooterView(mFooterView);
			lv.setAdapter(adapter);
			lv.removeFooterView(mFooterView);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
		         @Override
		         public void onItemClick(AdapterView<?> parent, View view,
		            int pos, long id) 
		         {
		        	 Intent in = new Intent(getActivity().getBaseContext(), EventDescription.class);
		        	 // The clicked row's event id is passed to EventDescription under the key
		        	 // "id".
		        	 in.putExtra("id", adapter._aList.get(pos).getId());
		        	 Log.d("test", "hi" + adapter._aList.get(pos).getId());
		        	 startActivity(in);
		         }
				});
			lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			lv.setOnScrollListener(this);
		}
	}
	private void fetch_Data()
	{
		// First page: the newest `limit` rows by createdAt, with no cursor.
		ParseQuery<ParseObject> pq = new ParseQuery<>("EventNotifications");
		pq.orderByDescending("createdAt");
		pq.setLimit(limit);
		pq.findInBackground(new FindCallback<ParseObject>()
		{
			@Override
			public void done(List<ParseObject> notifications, ParseException e)
			{
				if(e == null && notifications != null && notifications.size()>0)
				{
					int listsize = notifications.size();
					for(int i = 0; i<listsize; i++)
					{
						if(notifications.get(i)!=null)
						{
							final ParseObject not = notifications.get(i);
							if(not!=null)
							{
								// First letter of the society name plus first letter of the event
								// name, upper-cased; "robotics" and "hackathon" give "RH".
								String initials = getFirstLetter(not.getString("society_name")) + getFirstLetter(not.getString("event_name"));
								aList.add(new MyEvent(not.getString("society_name"), not.getString("event_name") , initials, not.getString("date"), not.getString("time"), not.getString("event_id"), not.getCreatedAt()));
							}
							// Rows come newest first, so after the loop this holds the oldest
							// row's time, the cursor fetch_Data_Greater_ten uses.
							lastCreatedAt = notifications.get(i).getCreatedAt();
						}
					}
					adapter.initializeList(aList);
					mTextView.setVisibility(View.INVISIBLE);
					firsttenfetched = true;
					// A non-empty first page opens paging again, even after an earlier empty page
					// closed it.
					mMoreDataAvailable = true;
				}
				else if(e == null && notifications.size() == 0)
				{
					// With no rows at all, the adapter is emptied and the placeholder text is
					// shown.
					adapter.clearList();
					mTextView.setText("Notifications would be shown here");
					mTextView.setVisibility(View.VISIBLE);
					// No more data available, since size of list returned is zero
					mMoreDataAvailable = false;
				}
				else if(e != null)
				{
					// A cache miss leaves the current list and message untouched. Every other error
					// clears the list and shows a message.
					if(e.getCode() != ParseException.CACHE_MISS)
					{
						adapter.clearList();
						mTextView.setText("Oops! There was some problem");
						mTextView.setVisibility(View.VISIBLE);
					}
				}
				// These steps run on every outcome: they stop the spinner, re-enable the list that
				// onRefresh disabled, and clear both loading flags.
				mSwipeRefreshLayout.setRefreshing(false);
				lv.setEnabled(true);
				mIsLoading = false;
				mWasLoading = false;
			}
		});
	}
	 /**
	  * Appends the next older page; the caller sets mIsLoading and adds the footer, and the
	  * callback undoes both.
	  */
	 private void fetch_Data_Greater_ten()
	 {
		 Log.d("test", "inside greater");
		 if(firsttenfetched)
		 {
			 if(lastCreatedAt != null)
			 {
				 Log.d("test", "inside greater comdition true");
				 ParseQuery<ParseObject> pq = new ParseQuery<ParseObject>("EventNotifications");
				 pq.orderByDescending("createdAt");
				 // Strictly older than the oldest row held, so a page does not repeat rows already
				 // in the list.
				 pq.whereLessThan("createdAt", lastCreatedAt);
				 pq.setLimit(limit);
				 pq.findInBackground(new FindCallback<ParseObject>()
				 {
					@Override
					public void done(List<ParseObject> notifications,
							ParseException e)
					{
						if(e == null && notifications != null && notifications.size()>0)
						{
							int listsize = notifications.size();
							for(int i = 0; i<listsize; i++)
							{
								if(notifications.get(i)!=null)
								{
									final ParseObject not = notifications.get(i);
									if(not!=null)
									{
										String initials = getFirstLetter(not.getString("society_name")) + getFirstLetter(not.getString("event_name"));
										aList.add(new MyEvent(not.getString("society_name"), not.getString("event_name") , initials, not.getString("date"), not.getString("time"), not.getString("event_id"), not.getCreatedAt()));
									}
									lastCreatedAt = notifications.get(i).getCreatedAt();
								}
							}
							adapter.initializeList(aList);
						}
						else if(notifications != null && notifications.size() <= 0)
						{ 
							// An empty page stops paging until a refresh's first page sets this
							// true again; after an error it stays true, so a later scroll tries
							// again.
							mMoreDataAvailable = false;
						}
						// Removes the footer that onScroll added, whatever the outcome.
						lv.removeFooterView(mFooterView);
						mIsLoading = false;
						mWasLoading = false;
					}
				 });
			 }
		 }
	 }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    	 // All four must hold: no load running, more data possible, first page present, and the
    	 // last visible row within AUTOLOAD_THRESHOLD of the end.
    	 if (!mIsLoading && mMoreDataAvailable  && firsttenfetched && (totalItemCount - AUTOLOAD_THRESHOLD) <= (firstVisibleItem + visibleItemCount))
    	 {
    		 lv.addFooterView(mFooterView);
    		 mIsLoading = true;
    		 fetch_Data_Greater_ten();
    	 }
    	 boolean enable = false;
    	// Pull-to-refresh is enabled only when the first row is at the very top, so an upward
    	// scroll inside the list is not taken as a refresh.
    	if(lv != null && lv.getChildCount() > 0)
    	{
    		boolean firstItemVisible = lv.getFirstVisiblePosition() == 0;
    		// check if the top of the first item of the list is visible
    		 boolean topOfFirstItemVisible = lv.getChildAt(0).getTop() == 0;
    		// enabling or disabling the refresh layout
    		if(firstItemVisible && topOfFirstItemVisible)
    		{
    			enable = true;
    		}
    		else 
    			{enable = false;
    			}
    	}
    	else if(lv.getChildCount() == 0)
    	{
    		// An empty list can always be pulled to refresh.
    		enable = true;
    	}
    	mSwipeRefreshLayout.setEnabled(enable);
    }
	
	public void onScrollStateChanged(AbsListView v, int s)
	{
	}
	/**
	 * Upper-cases only the first character; s must be non-empty, or charAt(0) throws.
	 */
	public String getFirstLetter(String s) 
	{
	    // Get first character 
	    char first = s.charAt(0);

	    return Character.toString(first).toUpperCase();
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		super.onCreateOptionsMenu(menu, inflater);
		// Clears any items already in the menu before inflating main, so they are not listed
		// twice.
		menu.clear();
		inflater.inflate(R.menu.main, menu);
	}
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);

	}
	@Override
	public void onStart()
	{	
		super.onStart();
		// Restores the loading flag that onStop saved and cleared, unless the request ended meanwhile.
		if (mWasLoading)
		{
			mWasLoading = false;
			mIsLoading = true;
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Saves the in-flight flag and clears it, so onStart can restore it if no callback ends
		// the load first.
		mWasLoading = mIsLoading;
		mIsLoading = false;
	}
	@Override
	public void onRefresh()
	{
		// Start showing the refresh animation
		mSwipeRefreshLayout.setRefreshing(true);
		// The list stays disabled until fetch_Data's callback enables it again.
		lv.setEnabled(false);
		// Blocks onScroll paging while the list is being rebuilt.
		firsttenfetched = false;
		// Emptied before the fetch, so the new first page is not appended to the old rows.
		aList.clear();
		fetch_Data();
	}
}
