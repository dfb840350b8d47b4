/*
 * Shows one discussion's message thread from the Parse Message class: it lists messages, sends new
 * ones, loads older pages when scrolled to the top, and lets users delete their own saved
 * messages. The discussion comes from Const.currentDiscussion, which may be rebuilt from the id
 * extra, and init runs only when it is set. Each resume calls loadConversationList, which repeats
 * every second until the list has rows and a newest date. After that, isMessageRecieved checks
 * Const.newMessageCount every second and fetches only newer messages. isRunning, set in onResume
 * and cleared in onPause, stops both loops.
 */
package com.dalrivel.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvevio.dalrivel.R;
import com.github.clans.fab.FloatingActionButton;
import com.dalrivel.adapters.ListAdapterForDiscussionThread;
import com.dalrivel.helpingclasses.Const;
import com.dalrivel.helpingclasses.Conversation;
import com.dalrivel.helpingclasses.IsInternetConnected;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Discussion_Thread extends Activity implements
		AbsListView.OnScrollListener, CustomDialogForConfirmation.DialogButtonClickListener{

	// --------------------- VARIABLE DECALARATIONS
	private FloatingActionButton btnSend;
	private EditText inputMsg; 
	ListView comnt_list;
	/**
	 * Cleared when isMessageRecieved starts a fetch and set again in that fetch's callback, so
	 * only one count-driven fetch is in flight.
	 */
	boolean done = true;
	Handler handler = new Handler();
	IsInternetConnected in;
	List<Conversation> comnt_data = new ArrayList<Conversation>();
	/**
	 * Time of the last accepted send tap, in elapsedRealtime milliseconds; taps within 1000 ms of
	 * it are ignored.
	 */
	private long mLastClickTime = 0;
	ListAdapterForDiscussionThread custm_ad;
	private boolean firstItemsFetched = false;  // after first fetch it will be true.
	int size = 10;
	ParseUser cur_user = ParseUser.getCurrentUser();
	/**
	 * Object id of the current user, compared with each message's user id to decide whether the
	 * delete menu is offered.
	 */
	String id = ParseUser.getCurrentUser().getObjectId();

	// --------------------Back-Navigation Pagination (older messages are loaded when the list reaches the top)
	private View mHeaderView;
	private boolean mIsLoading = false;
	private boolean mMoreDataAvailable = true;
	private boolean mWasLoading = false;  // loading state kept across onStop/onStart.
	/**
	 * Creation date of the oldest listed message; older pages ask for messages before it.
	 */
	private Date firstMsgDate;
	private String discussionid;
	/**
	 * Page size for both the newest-message and the older-message queries.
	 */
	private int limit = 10;
	/**
	 * Newest creation date among fetched rows; follow-up fetches ask only for messages after it.
	 */
	private Date lastMsgDate;
	//------|
	private boolean SendingMessage = false;
	/**
	 * True between onResume and onPause; both delayed loops check it and stop when it is false.
	 */
	private boolean isRunning;
	// ------------------------------------ METHOD DECLARATION
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thread_discussion);
		// Resets the shared new-message counter before the thread loads.
		Const.newMessageCount = 0;
		
		discussionid = getIntent().getStringExtra("id");
		// With an id extra, unless use is "useasitis", the current discussion becomes a pointer
		// holding only that id; use must be present whenever id is, because its value is
		// dereferenced.
		if(discussionid != null && !getIntent().getStringExtra("use").equals("useasitis")){
			Const.currentDiscussion = ParseObject.createWithoutData("Discussion", discussionid);
		}
		// Without a current discussion init is skipped and the screen stays empty.
		if(Const.currentDiscussion != null){
			init();
		}
	}
	
	private void init(){
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// Header row with a loading indicator, added and removed around fetches.
		mHeaderView = LayoutInflater.from(this).inflate(R.layout.listloader_for_thread, null);
		in = new IsInternetConnected(this);
		btnSend = (FloatingActionButton) findViewById(R.id.btnSend);
		inputMsg = (EditText) findViewById(R.id.inputMsg);
		// Hiding and then showing with animation plays the button's appear animation.
		btnSend.hide(true);
		btnSend.show(true);
		
		// Sending Message..
		btnSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
					return;
				}
				mLastClickTime =  SystemClock.elapsedRealtime();
				InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				String msg = inputMsg.getText().toString();
	
				sendMessage(msg);
				// The field is cleared right away, because sendMessage has already read the text.
				inputMsg.setText("");
				
			}
		});
		
		// Listeners Set
		setListenerAndAdapter();
	}
	
   private void goBack(){
		finish();
	}
   
  
    
    public void set_Custom_Title_Txt(){
    	final ActionBar actionBar = getActionBar();
    	// An object made from an id alone has no fields, so the discussion is fetched with its
    	// society, both become current, and the title is set later. On error the title stays unset.
    	if("createwithid".equals(getIntent().getStringExtra("use"))){
    		ParseQuery<ParseObject> q = ParseQuery.getQuery("Discussion");
    		q.include("society");
    		q.whereEqualTo("objectId", discussionid);
    		q.getFirstInBackground(new GetCallback<ParseObject>() {
				
				@Override
				public void done(ParseObject obj, ParseException exception) {
					if(exception == null){
						Const.currentDiscussion = obj;
						Const.current_Society_Object = obj.getParseObject("society");
						actionBar.setTitle(obj.getString("name"));
					}		
				}
			});
    		
    	}
    	else{
	    	actionBar.setTitle(Const.currentDiscussion.getString("name"));
    	}
		// The icon becomes a transparent drawable, so only the title shows.
		actionBar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
    }
    

	protected void setListenerAndAdapter() {
		comnt_list = (ListView) findViewById(R.id.list_dis_thread);
		// Stacking from the bottom keeps a short thread at the bottom, as in a chat.
		comnt_list.setStackFromBottom(true);
		registerForContextMenu(comnt_list);
		comnt_list.setOnCreateContextMenuListener(this);
		custm_ad = new ListAdapterForDiscussionThread(
				Discussion_Thread.this, comnt_data);
		// The header is added before setAdapter and is not selectable; the first fetch callback
		// removes it.
		comnt_list.addHeaderView(mHeaderView,null,false);
		comnt_list.setAdapter(custm_ad);
		// In the createwithid case the title arrives later, once the background fetch returns.
		set_Custom_Title_Txt();
		comnt_list.setOnScrollListener(this);
	}
	private void scrollListviewToBottom(){
		if(comnt_list != null && custm_ad != null){
			// Posted so the scroll runs after the list has laid out the rows just added.
			comnt_list.post(new Runnable() {
				@Override
				public void run() {
					comnt_list.smoothScrollToPosition(custm_ad.getCount() - 1);
				}
			});
		}
	}
	/**
	 * Empty text does nothing. Otherwise the message is listed at once with status 0 and saved
	 * with saveEventually; the callback sets status 1 on success or 2 on error and refreshes the
	 * rows.
	 */
	private void sendMessage(String msg){
		if(msg.length()!=0){
			SendingMessage = true;
			final ParseUser pu = ParseUser.getCurrentUser();
			scrollListviewToBottom();
			final ParseObject po = new ParseObject("Message");
			po.put("text", msg);
			po.put("sender", ParseUser.getCurrentUser());
			// Channel is the society's name and school joined with no separator, the same string
			// sent with invitations.
			po.put("Channel",Const.current_Society_Object.getString("name")+Const.current_Society_Object.getString("school"));
			String url = null;
			// If the user has no photo, the cast or getUrl throws and url stays null.
			try{
             ParseFile image = (ParseFile) pu.get("photo");
		     url = image.getUrl();
			}catch(Exception e){}
			po.put("discussion",ParseObject.createWithoutData("Discussion",  Const.currentDiscussion.getObjectId()));
			// The local row uses the device's current time, not the server's createdAt.
			final Conversation c = new Conversation(po,msg,new Date(),pu.getString("name"), Const.currentDiscussion,url,pu.getObjectId(),pu.getString("gender"));
			c.setStatus(0);
			comnt_data.add(c);
			custm_ad.notifyDataSetChanged();
			po.saveEventually(new SaveCallback() {
				
				@Override
				public void done(ParseException e) {
					if(e == null){
						c.setStatus(1);
					}
					else{
						c.setStatus(2);
					}
					custm_ad.notifyDataSetChanged();
					// Fetch results are accepted again only after this callback runs.
					SendingMessage = false;
				}
			});
		}
	}
	
	/**
	 * Fetches up to limit messages older than firstMsgDate, newest first. Inserting each at index
	 * 0 reverses the page, so rows dated 9, 8, 7 become 7, 8, 9. The page goes to the adapter's
	 * addAll, and addOldItems then keeps the view on the rows just added.
	 */
	private void loadOldConversation(){
		ParseQuery<ParseObject> q = ParseQuery.getQuery("Message"); 
		q.include("sender");
		q.include("discussion");
		q.whereEqualTo("discussion", Const.currentDiscussion);
		q.whereLessThan("createdAt", firstMsgDate);
		q.orderByDescending("createdAt");
		q.setLimit(limit);
		q.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> li, ParseException e) {
				// The loading header is removed whether or not rows came back.
				comnt_list.removeHeaderView(mHeaderView);
				List<Conversation> comnt_data = new ArrayList<Conversation>();
		    	if(li != null && li.size() > 0){
			 	for(int i = 0; i < li.size(); i++){
					ParseObject po = li.get(i);
					ParseUser pu = po.getParseUser("sender");
					String url = null;
					try{
					ParseFile image = (ParseFile) pu.get("photo");
					url = image.getUrl();
					}catch(Exception e2){}
					
					Conversation c = new Conversation(po,po.getString("text"),po.getCreatedAt(),pu.getString("name"),po.getParseObject("discussion"),url,pu.getObjectId(),pu.getString("gender"));
					comnt_data.add(0,c);
					// firstMsgDate moves back to the oldest row seen, so the next page starts
					// below it.
					if(firstMsgDate.after(c.getDate()) && c.getDate()!=null){ firstMsgDate = c.getDate(); }
				}
			 	custm_ad.addAll(comnt_data);
			 	addOldItems(comnt_data.size());
		    	}
		    	else{
		    		// An empty result without an error means no older messages remain, which stops
		    		// onScroll from loading again; after an error, paging stays possible.
		    		if(e==null && li.size() == 0){
		    			mMoreDataAvailable = false;
		    		}
		    		// Here the flags clear only on the empty or error path; with rows, addOldItems
		    		// clears mIsLoading once the list settles.
		    		mIsLoading = false;
		    		mWasLoading = false;
		    	}
			}
		});
	}
    
    /**
     * savedPos is the number of rows just added. Each frame is cancelled and the selection
     * reapplied until the first visible position equals savedPos, where setSelection puts it; for
     * example, 10 added rows wait for position 10. mIsLoading clears only then, so no second page
     * starts meanwhile.
     */
    private void addOldItems(final int savedPos){
    	custm_ad.notifyDataSetChanged();
    	comnt_list.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                    	boolean res = false;
                           if (comnt_list.getFirstVisiblePosition() == savedPos) {
                            comnt_list.getViewTreeObserver().removeOnPreDrawListener(this);
                            mIsLoading = false;
                            res = true;
                           } else 
                        	   comnt_list.setSelection(savedPos);
                        return res;
                    }
                });
    	
    }
	/**
	 * Asks for the discussion's newest limit messages. When rows are listed and lastMsgDate is
	 * known, it asks only for messages newer than lastMsgDate.
	 */
	private void loadConversationList(){
		ParseQuery<ParseObject> q = ParseQuery.getQuery("Message"); 
		q.include("sender");
		q.include("discussion");
		q.orderByDescending("createdAt");
		if(comnt_data.size() == 0){
			q.whereEqualTo("discussion", Const.currentDiscussion);
		}
		else{
			if(lastMsgDate != null){
			// Set when the query is built, not from its result, so the callback already treats
			// this as a follow-up fetch.
			firstItemsFetched = true;
			q.whereGreaterThan("createdAt", lastMsgDate);
			}
			q.whereEqualTo("discussion", Const.currentDiscussion);
		}
		q.setLimit(limit);
		q.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> li, ParseException e) {
				// Results that arrive while a send is pending are discarded, not kept for later.
				if(li != null && li.size() > 0 && !SendingMessage){
					// Walking from the end adds rows oldest first: results dated 9, 8, 7 are
					// appended as 7, 8, 9.
					for(int i = li.size() - 1; i >= 0; i--){
						ParseObject po = li.get(i);
						ParseUser pu = po.getParseUser("sender");
						// On the first page the last result is the oldest, so its date starts
						// firstMsgDate for older paging.
						if(i == li.size() - 1 && !firstItemsFetched){
							firstMsgDate = po.getCreatedAt();
						}
						String url = null;
						try{
						ParseFile image = (ParseFile) pu.get("photo");
						url = image.getUrl();
						}catch(Exception e2){
							
						}
						Conversation c = new Conversation(po,po.getString("text"),po.getCreatedAt(),pu.getString("name"),po.getParseObject("discussion"),url,pu.getObjectId(),pu.getString("gender"));
						// The user's own sent messages are listed already and are skipped.
						boolean listed = false;
						// Rows are matched by object id, with one pass over all listed rows for
						// each result.
						for(Conversation old : comnt_data){
							if(po.getObjectId().equals(old.getParseObject().getObjectId())) listed = true;
						}
						if(lastMsgDate != null){
						// Skips rows not newer than lastMsgDate.
						if(c.getDate().after(lastMsgDate) && !listed){
							comnt_data.add(c);
						}
						}else if(!listed){
							comnt_data.add(c);
						}
						// lastMsgDate follows the newest date among all results, including rows
						// skipped as already listed.
						if(lastMsgDate == null || lastMsgDate.before(c.getDate())){
						lastMsgDate = c.getDate();
						}
						// Follow-up fetches refresh after each row; the first page refreshes once
						// after the loop.
						if(firstItemsFetched){
				    	custm_ad.notifyDataSetChanged();
						}
					}
					if(!firstItemsFetched)
					custm_ad.notifyDataSetChanged();
					scrollListviewToBottom();
				}
				// After the first page, polling waits for Const.newMessageCount instead of
				// re-querying every second. While a send is pending the rows are not listed, so the
				// count stays and the next check fetches them again.
				if(firstItemsFetched){
					if(!SendingMessage)
						Const.newMessageCount = 0;
	                  done = true;
	                  isMessageRecieved();
	                  }
          	else {
          		// Until firstItemsFetched, the same query repeats every second while the screen
          		// runs, so an empty thread keeps polling this way.
          		handler.postDelayed(new Runnable() {
          			public void run() {
          				if(isRunning)
          				 loadConversationList();
         			}
         		},1000);
             	 }
				// Removes the loading header added in setListenerAndAdapter.
				comnt_list.removeHeaderView(mHeaderView);
			}
		});
	}
	
	
	/**
	 * Checks once a second while the screen runs. A positive Const.newMessageCount with no
	 * count-driven fetch in flight starts loadConversationList, whose callback restarts this loop;
	 * otherwise the check reschedules itself. Pausing ends the loop, and the next onResume
	 * restarts it through loadConversationList.
	 */
	private void isMessageRecieved(){
		handler.postDelayed(new Runnable() {
			public void run() {
				if(isRunning){
       			if(Const.newMessageCount > 0 && done){
       				done = false;
       				loadConversationList();
       			}
       			else{
               	isMessageRecieved();
       			}
				}
			}
		},1000);
	}
    
    /**
     * True only when list position 0 is visible and its top is flush with the list's top; an empty
     * list counts as not at the top.
     */
    private boolean listIsAtTop(){
    	boolean atTop = false;
            if(comnt_list != null && comnt_list.getChildCount() > 0){
            	boolean firstItemVisible    = comnt_list.getFirstVisiblePosition() == 0;
                boolean topOfFirstItemVisible   = comnt_list.getChildAt(0).getTop() == 0;
                if(firstItemVisible && topOfFirstItemVisible){
                    atTop = true;
                }else{
                    atTop = false;
                }
            }
    	return atTop;
    }
	
	//----------------Context Menu 
		int itemPosition;      		
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenu.ContextMenuInfo menuInfo) {
			super.onCreateContextMenu(menu, v, menuInfo);
			String title = "Message";
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			itemPosition = info.position;
			// The menu is offered only for the user's own messages whose save succeeded (status
			// 1); other rows open no menu.
			if(id.equals(custm_ad.getItem(itemPosition).getUserId()) && custm_ad.getItem(itemPosition).getStatus() == 1){
				MenuInflater inflater = getMenuInflater();
				menu.setHeaderTitle(title);
				inflater.inflate(R.menu.context_menu_for_discussions, menu);
			  }
		}
		
		//------------------------------------------------------------------
		
		// DELETING A MESSAGE
		@Override
		public boolean onContextItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case R.id.con_del:
				del_Message(itemPosition);
				return true;
			default:
				return super.onContextItemSelected(item);
			}
		}
		//------------------------------------------------------------
		public void del_Message(final int i){
			final ProgressDialog sd = ProgressDialog.show(Discussion_Thread.this, "",
					"Deleting message...", true);
			Conversation c = custm_ad.getItem(i);
	    	     c.getParseObject().deleteInBackground(new DeleteCallback() {
			@Override
			public void done(ParseException e) {
				if(e == null){
					custm_ad.remove(i);
		        	Toast.makeText(Discussion_Thread.this, "message deleted", Toast.LENGTH_LONG).show();
				}
				else{ Toast.makeText(Discussion_Thread.this, "couldn't delete the message", Toast.LENGTH_LONG).show();}
				sd.dismiss(); 
			}
		});
	}
		
	//--------------------------------------------------------------
    @Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {   
	}
	
	//----------------------------------------------------------------
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Older pages load only when no load is running, more pages remain, the list is at the top
		// and the first page has been fetched. Setting mIsLoading here blocks repeat triggers from
		// later scroll events.
		if(!mIsLoading && mMoreDataAvailable){
            if(listIsAtTop() && firstItemsFetched){
            	comnt_list.addHeaderView(mHeaderView);
                 mIsLoading=true;
                 loadOldConversation();
          }
       }
	}
	
	//-----------------------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
		// Set before loading, so the delayed loops started from here keep running.
		isRunning = true;
		// Without a current discussion init never ran and there is nothing to load.
		if(comnt_list != null)
			loadConversationList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isRunning = false;
	}
	//------------------------------------------------------------------
	@Override
	public void onStart(){
		super.onStart();
		if(mWasLoading){
        	mWasLoading=false;
            // A page load that was running at onStop keeps blocking further paging until its
            // callback clears mIsLoading.
            mIsLoading=true;
        }
	}
	@Override
	public void onStop(){
		super.onStop();
	    mWasLoading=mIsLoading;
	    mIsLoading=false;
	}
	
	//Option Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.discussion_thread_menu, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		    case(android.R.id.home):
			goBack();
		    return true;
		    case(R.id.action_send):
		    	
		    	// The dialog reports the button the user chose through clickedAffirmative or
		    	// clickedNegative on this activity.
		    	final CustomDialogForConfirmation cd = new CustomDialogForConfirmation(Discussion_Thread.this,"If you proceed an invitation for this discussion would be sent to group members.","Invite","PROCEED","CANCEL",CustomDialogForConfirmation.Callers.SOCIETY_MEMBERS);
	        	cd.setTargetActivity(Discussion_Thread.this);
	        	cd.show();
	        	return true;
		    default:
		    return super.onOptionsItemSelected(item);
		}	
	}
	
	// Interface Implementation
	
		@Override
		        public void clickedAffirmative() {
        	// Sends the discussion, society and user details to the sendInvitationNotification
        	// cloud function and ignores its result; the channel string matches the one stored on
        	// sent messages.
        	if(Const.currentDiscussion != null){
        	      ParseUser usr = ParseUser.getCurrentUser();
        		  ParseObject soc = Const.current_Society_Object;
        	      HashMap<String, Object> params = new HashMap<String, Object>();
        	      params.put("name", Const.currentDiscussion.getString("name"));
        	      params.put("socname",soc.getString("name"));
        	      params.put("username",usr.getString("name"));
        	      params.put("discussionid", Const.currentDiscussion.getObjectId());
        	      params.put("channel", soc.getString("name")+soc.getString("school"));
        	      params.put("userid",usr.getObjectId());
	            	ParseCloud.callFunctionInBackground("sendInvitationNotification", params);
            }
		}

		@Override
		public void clickedNegative() {}
}
