/*
 * Shows a paged, pull-to-refresh list of discussions for the society in
 * Const.current_Society_Object, loaded from the Parse "Discussion" class newest first in pages of
 * ten. A refresh empties the shared Const.Discs list and the row maps, then fetch_Data loads the
 * first page. Scrolling near the end calls fetch_Data_Greater_ten, which uses the creation date of
 * the last loaded item as a cursor for the next page. Each page fills parallel per-field arrays,
 * and add_List turns them into row maps in aList and objects in Const.Discs, keeping both
 * index-aligned with list rows. The flags mIsLoading, mMoreDataAvailable and firsttenfetched gate
 * paging, and admins, editors and moderators can delete a row through a context menu.
 */
package com.dalrivel.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevio.dalrivel.R;
import com.dalrivel.adapters.ListAdapterForDiscussions;
import com.dalrivel.helpingclasses.Const;
import com.parse.DeleteCallback;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SocietyDiscussions extends Fragment implements
		AbsListView.OnScrollListener {
	private DisplayMetrics metrics;
	private ListView listview;
	private View mFooterView;
	private TextView mTextView;
	private FragmentMySocieties mySocietiesFragment;
	/**
	 * True while a page fetch is pending; onScroll starts no other fetch until a callback clears
	 * it.
	 */
	private boolean mIsLoading = false;
	/**
	 * Cleared when a page comes back empty, which stops paging until a first-page load succeeds
	 * again.
	 */
	private boolean mMoreDataAvailable = true;
	private boolean mWasLoading = false;
	private PtrClassicFrameLayout mPtrFrame;
	private boolean listCreated = false;
	private String[] Discussion_title,Creator,Disc_ids;
	private ListAdapterForDiscussions adapter;
	private String[] Create_date, Start_msg, Userimg_urls,Creator_Gender;
	ProgressDialog progressDialog;
	int ACTIVITY_CREATE = 1;
	/**
	 * Creation date of the oldest item loaded so far; the next page asks only for items older than
	 * this.
	 */
	private Date lastCreatedAt;
	/**
	 * Set once the first page succeeds and reset at each refresh; page fetches are refused while
	 * it is false.
	 */
	private boolean firsttenfetched = false;
	private ParseObject[] Disc_objcts;
	/**
	 * With 1, a list of 10 rows loads more once the row at index 8 is visible, since 10 - 1 <= 0 +
	 * 9.
	 */
	private int AUTOLOAD_THRESHOLD = 1;
	private int limit=10;
	/**
	 * One row map per loaded discussion, in the same order as Const.Discs, so a list position
	 * indexes both.
	 */
	private List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();
	private int mPreviousVisibleItem;
	/**
	 * List position saved when the context menu opens, read when its delete item is chosen.
	 */
	int itemPosition;

	public SocietyDiscussions() {
	}

	/**
	 * Keeps the parent fragment so onScroll can hide or show its menu button; the no-argument
	 * constructor leaves it null.
	 */
	public SocietyDiscussions(FragmentMySocieties fragmentMySocieties) {
		mySocietiesFragment = fragmentMySocieties;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View DiscussionsView = inflater.inflate(R.layout.layout_discussions,
				container, false);
		// Replaces the shared list of loaded discussion objects, which initMessageActivity and
		// del_Discussion index by row position.
		Const.Discs = new ArrayList<ParseObject>();
		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		mTextView = (TextView) DiscussionsView
				.findViewById(R.id.list_view_with_empty_view_fragment_empty_view);
		mPtrFrame = (PtrClassicFrameLayout) DiscussionsView
				.findViewById(R.id.list_view_with_empty_view_fragment_ptr_frame);
		setHasOptionsMenu(true);
		return DiscussionsView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here because init looks up the list and empty-text views in the activity's view
		// tree.
		init();
	}

	private void init() {
		final Context context = getActivity();
		listview = (ListView) getActivity().findViewById(android.R.id.list);

		mTextView = (TextView) getActivity().findViewById(
				R.id.list_view_with_empty_view_fragment_empty_view1);
		// Loading row that onScroll adds under the list while a further page is fetched.
		mFooterView = LayoutInflater.from(context).inflate(
				R.layout.list_loader, null);
		create_List();
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						listview, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The list is disabled while a refresh rebuilds the rows, and each fetch_Data
				// callback enables it again.
				if (listCreated) {
					listview.setEnabled(false);
				}
				firsttenfetched = false;
				// Both lists are emptied before the fetch so the first page starts at index 0 in
				// each.
				Const.Discs.clear();
				aList.clear();
				fetch_Data();
			}
		});
		// The first load starts 150 ms later through autoRefresh, which calls onRefreshBegin as a
		// user pull would.
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh(true);
			}
		}, 150);
	}

	/**
	 * Index i means the same discussion in every parallel array, since each array has the page's
	 * length; a null entry in the fetched list leaves nulls that are still added as a row.
	 */
	private void add_List() {
		for (int i = 0; i < Discussion_title.length; i++) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("title", Discussion_title[i]);
			hm.put("date", Create_date[i]);
			hm.put("st_msg", Start_msg[i]);
			hm.put("creator", Creator[i]);
			hm.put("img_url", Userimg_urls[i]);
			hm.put("objectids", Disc_ids[i]);
			hm.put("gender", Creator_Gender[i]);
			aList.add(hm);
			Const.Discs.add(Disc_objcts[i]);
		}
	}

	protected void create_List() {
		// When the fragment is not attached, no adapter is created.
		if (!isAdded())
			return;
		registerForContextMenu(listview);

		adapter = new ListAdapterForDiscussions(getActivity(), aList, metrics);

		// Adding the footer before setAdapter and removing it right after makes the list wrap its
		// adapter, so onScroll can add the footer again later; older Android versions accept
		// footers only before setAdapter.
		listview.addFooterView(mFooterView);
		listview.setAdapter(adapter);
		listview.removeFooterView(mFooterView);
		listview.setTextFilterEnabled(false);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				startDiscussionThread();
			}
		});
		listview.setOnScrollListener(this);
		// This listener replaces the one set above, so a row click opens the thread for that row.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				initMessageActivity(position);
			}
		});
		listCreated = true;

	}

	/**
	 * pos is a list position and matches Const.Discs because the list has no header view.
	 */
	private void initMessageActivity(int pos) {
		if (!Const.Discs.isEmpty()) {
			Const.currentDiscussion = Const.Discs.get(pos);
			Intent i = new Intent(getActivity(), Discussion_Thread.class);
			i.putExtra("use","useasitis");
			this.startActivity(i);
		}
	}

	/**
	 * Loads up to limit discussions of the current society, newest first, with the creator user
	 * included so its name, gender and photo are read without another query.
	 */
	private void fetch_Data() {
		ParseQuery<ParseObject> pq = new ParseQuery<ParseObject>("Discussion");
		pq.include("createdBy");
		pq.whereEqualTo("society", Const.current_Society_Object);
		pq.orderByDescending("createdAt");
		pq.setLimit(limit);
		pq.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> discussions, ParseException e) {
				if (e == null && discussions != null && discussions.size() > 0) {
					int listsize = discussions.size();
					Creator = new String[listsize];
					Create_date = new String[listsize];
					Start_msg = new String[listsize];
					Discussion_title = new String[listsize];
					Disc_ids = new String[listsize];
					Userimg_urls = new String[listsize];
					Disc_objcts = new ParseObject[listsize];
					Creator_Gender = new String[listsize];
					for (int i = 0; i < listsize; i++) {
						if (discussions.get(i) != null) {
							ParseObject dis = discussions.get(i);
							ParseUser pu = dis.getParseUser("createdBy");
							// A creator with no photo makes the cast or getUrl fail, and the row
							// then gets a null image URL.
							try {
								ParseFile image = (ParseFile) pu.get("photo");
								Userimg_urls[i] = image.getUrl();
							} catch (Exception e1) {
								Userimg_urls[i] = null;
							}
							

							Disc_objcts[i] = dis;
							Creator[i] = pu.getString("name");
							Creator_Gender[i] = pu.getString("gender");
							Create_date[i] = dis.getCreatedAt().toLocaleString();
							Start_msg[i] = dis.getString("detail");
							Disc_ids[i] = dis.getObjectId();
							Discussion_title[i] = dis.getString("name");
							// Overwritten for each item, so after the loop it holds the oldest
							// date of the page, e.g. the tenth item's date for a full page.
							lastCreatedAt = dis.getCreatedAt();
						}
					}
					add_List();
					// The adapter receives the whole row list, which after a refresh holds only
					// this page.
					adapter.initializeList(aList);
					mTextView.setVisibility(View.INVISIBLE);
					firsttenfetched = true;
					mMoreDataAvailable = true;
				} else if (e == null && discussions.size() == 0) {
					mTextView.setText("No Discussions Yet");
					mTextView.setVisibility(View.VISIBLE);
					mMoreDataAvailable = false;
				} else if (e != null) {
					// On error the rows are cleared; firsttenfetched stays false, so no further
					// page is requested until a refresh succeeds.
					adapter.clearList();
					mTextView.setText("Oops! There was some problem");
					mTextView.setVisibility(View.VISIBLE);
				}
				// Runs for every outcome so the pull header closes, the list is enabled and the
				// loading flags are reset.
				mPtrFrame.refreshComplete();
				listview.setEnabled(true);
				mIsLoading = false;
				mWasLoading = false;
			}
		});
	}

	/**
	 * Loads the page after the last one loaded, using the same query with a cursor on createdAt.
	 */
	private void fetch_Data_Greater_ten() {
		Log.d("test", "last" + lastCreatedAt);
		if (!firsttenfetched || lastCreatedAt == null)
			return;
		Log.d("test", "more");
		ParseQuery<ParseObject> pq = new ParseQuery<ParseObject>("Discussion");
		pq.whereEqualTo("society", Const.current_Society_Object);
		pq.include("createdBy");
		pq.orderByDescending("createdAt");
		// If the last page ended at a discussion made at 10:00, this page starts with the newest
		// one made before 10:00.
		pq.whereLessThan("createdAt", lastCreatedAt);
		pq.setLimit(limit);
		pq.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> discussions, ParseException e) {
				if (e == null && discussions.size() > 0) {
					int listsize = discussions.size();
					Creator = new String[listsize];
					Create_date = new String[listsize];
					Start_msg = new String[listsize];
					Discussion_title = new String[listsize];
					Disc_ids = new String[listsize];
					Disc_objcts = new ParseObject[listsize];
					Userimg_urls = new String[listsize];
					Creator_Gender = new String[listsize];
					for (int i = 0; i < listsize; i++) {
						if (discussions.get(i) != null) {
							ParseObject dis = discussions.get(i);
							ParseUser pu = dis.getParseUser("createdBy");
							
							try {
								ParseFile image = (ParseFile) pu.get("photo");
								Userimg_urls[i] = image.getUrl();
							} catch (Exception e1) {
								Userimg_urls[i] = null;
							}
							Disc_objcts[i] = dis;
							Creator[i] = pu.getString("name");
							Creator_Gender[i] = pu.getString("gender");
							Create_date[i] = dis.getCreatedAt().toLocaleString();
							Start_msg[i] = dis.getString("detail");
							Disc_ids[i] = dis.getObjectId();
							Discussion_title[i] = dis.getString("name");
							lastCreatedAt = dis.getCreatedAt();
						}
					}
					add_List();
					// The adapter gets this page's size and the full row list, which now holds
					// every page loaded so far.
					adapter.addMoreItems(listsize, aList);
				} else if (discussions != null && discussions.size() <= 0) {
					mMoreDataAvailable = false;
					Log.d("test", "not null");
				}
				// Removes the loading row that onScroll added before this fetch.
				listview.removeFooterView(mFooterView);
				mIsLoading = false;
				mWasLoading = false;
			}
		});

	}

	public void startDiscussionThread() {
		Intent i = new Intent(getActivity(), Discussion_Thread.class);
		this.startActivity(i);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.discussions_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case R.id.action_new:
			startCreateDiscussion();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	public void startCreateDiscussion() {
		Intent intent = new Intent(getActivity(), SocietyCreateDiscussion.class);
		startActivity(intent);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Only these three ranks get the delete menu; for others the context menu stays empty.
		if (Const.current_User_Rank.equals("Admin")
				|| Const.current_User_Rank.equals("Editor")
				|| Const.current_User_Rank.equals("Moderator")) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// Saved here because onContextItemSelected receives only the chosen item.
			itemPosition = info.position;
			MenuInflater inflater = getActivity().getMenuInflater();
			inflater.inflate(R.menu.context_menu_for_discussions, menu);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case R.id.con_del:
			del_Discussion(itemPosition);
			result = true;
			break;
		default:
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	/**
	 * Shows a blocking dialog, deletes the discussion at row i on the server, then removes the
	 * adapter row and dismisses the dialog in the callback.
	 */
	public void del_Discussion(final int i) {
		progressDialog = ProgressDialog.show(getActivity(), "",
				"Deleting Discussion...", true);
		if (Const.Discs.size() > i) {
			Const.Discs.get(i).deleteInBackground(new DeleteCallback() {
				@Override
				public void done(ParseException e) {
					if (e == null) {
						adapter.deleteItem(i);
						Toast.makeText(getActivity(),
								"Discussion deleted successfuly!",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getActivity(),
								"Problem deleting the discussion!",
								Toast.LENGTH_LONG).show();
					}
					progressDialog.dismiss();
				}
			});
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mySocietiesFragment == null) {
			// A fragment that the system recreated has no parent to ask.
		} else if (firstVisibleItem > mPreviousVisibleItem) {
			// Scrolling down
			mySocietiesFragment.menu2.hideMenuButton(true);
		} else if (firstVisibleItem < mPreviousVisibleItem) {
			mySocietiesFragment.menu2.showMenuButton(true);
		}
		// Stored after the direction check so the next scroll event compares with this one.
		mPreviousVisibleItem = firstVisibleItem;
		// Starts a page fetch once the last visible row is near the end: with 10 rows and 4
		// visible from index 5, 10 - 1 <= 5 + 4 holds and the next page loads.
		if (!mIsLoading
				&& mMoreDataAvailable
				&& firsttenfetched
				&& totalItemCount - AUTOLOAD_THRESHOLD <= firstVisibleItem
						+ visibleItemCount) {
			// Added as non-selectable so tapping the loading row triggers no item click.
			listview.addFooterView(mFooterView, null, false);
			mIsLoading = true;
			fetch_Data_Greater_ten();

		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// mWasLoading is true here only if the fetch pending at onStop has not yet finished, so
		// paging stays blocked until its callback runs.
		if (mWasLoading) {
			mWasLoading = false;
			mIsLoading = true;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The loading flag is saved while stopped and restored in onStart, so no page fetch starts
		// from scroll events in between. A fetch that ends meanwhile clears it.
		mWasLoading = mIsLoading;
		mIsLoading = false;
	}

}
