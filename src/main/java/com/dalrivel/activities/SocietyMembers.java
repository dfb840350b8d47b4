/*
 * Shows the members of the current society as a list fragment and lets an admin remove them or
 * hand over privileges. onActivityCreated binds the views and builds the adapter, then queries
 * Member rows for Const.current_Society_Object with their User included; the callback fills aList
 * and hands it to the adapter. A long press opens the delete menu only when
 * Const.current_User_Rank is "Admin", and the pressed row's index is kept in itemPosition for both
 * delMember and the later hand-over in onClick. Deleting another member deletes that Member row;
 * deleting yourself opens a confirmation whose answer either opens a username prompt that
 * reassigns the row or saves a SocietyDeleteRequest.
 */
package com.dalrivel.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.albinmathew.transitions.ActivityTransitionLauncher;
import com.cyvevio.dalrivel.R;
import com.dalrivel.adapters.ListAdapterForMembers;
import com.dalrivel.helpingclasses.Const;
import com.dalrivel.helpingclasses.Members;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for the confirmation dialog, through clickedAffirmative and
 * clickedNegative, and for the OK and Cancel buttons of the username prompt.
 */
public class SocietyMembers extends Fragment implements CustomDialogForConfirmation.DialogButtonClickListener, View.OnClickListener {
	private ListView members_list;
	private TextView txt_empty;
	private ListAdapterForMembers custm_ad;
	private ProgressBar pb;
	/**
	 * Row index of the last long-pressed item. It is read again after asynchronous calls, so a
	 * later long press changes which Member row gets reassigned in onClick.
	 */
	private int itemPosition;
	private FragmentMySocieties fragmentMySocieties;
	int ACTIVITY_CREATE = 1;
	/**
	 * First visible row at the previous scroll callback, starting at 0, compared with the new one
	 * to tell the scroll direction.
	 */
	private int mPreviousVisibleItem;
	private DisplayMetrics metrics;
	private View promptsView;
	private AlertDialog alertDialog;
	private EditText userInput;
	private ProgressBar pbdialog;
	/**
	 * Text of the confirmation shown when an admin tries to delete their own membership row.
	 */
	private final String dialogText = "The society would be completly removed from N-Wired if you delete yourself. Do you want to pass the privileges to someone else instead?";
	private final String dialogTitle = "Are you sure?";
	/**
	 * Blocking progress dialog shown while a delete or a delete request runs, and dismissed in
	 * that call's callback.
	 */
	ProgressDialog sd;
    UpdateSocieties up;
    
    /**
     * The system uses this constructor when it recreates the fragment, so fragmentMySocieties
     * stays null in that case.
     */
    public SocietyMembers(){
        
    }
    
    /**
     * Only this constructor sets fragmentMySocieties, which the scroll listener uses. up, which the
     * privilege hand-over uses, is set again in onActivityCreated. The activity must implement
     * UpdateSocieties or the cast throws ClassCastException.
     */
    public SocietyMembers( FragmentMySocieties fragmentMySocieties, Activity activity) {
        this.fragmentMySocieties = fragmentMySocieties;
        up = (UpdateSocieties) activity;
    }

	/**
	 * Members loaded by fetch_Data in createdAt order. The list is cleared and refilled on each
	 * successful fetch, and onClick scans it for duplicate usernames.
	 */
	private List<Members> aList = new ArrayList<Members>();

    String id;
    
	
    /**
     * Implemented by the host activity, whose update is called after privileges pass to another
     * user.
     */
    public interface UpdateSocieties {
        public void update();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View MembersView = inflater.inflate(R.layout.layout_member, container, false);
		// The screen metrics are read here and handed to the adapter in create_list, so
		// onCreateView must run first.
		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Without this call onCreateOptionsMenu is not invoked and the add-member action never
		// appears.
		setHasOptionsMenu(true);

		return MembersView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A fragment that the system recreated got no activity in its constructor.
		up = (UpdateSocieties) getActivity();
		txt_empty = (TextView)getActivity().findViewById(R.id.empty_txt);
		pb = (ProgressBar)getActivity().findViewById(R.id.prog_laymem);
		// create_list must run before fetch_Data, because the fetch callback calls populate_List
		// on the adapter that create_list creates.
		create_list();
		fetch_Data();					//getting the data from the server

	}

	@Override
	public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.members_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_new:
			startCreateMember();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Non-admins get no context menu, so they cannot reach delMember.
		if(Const.current_User_Rank.equals("Admin")){
			// The cast holds because the menu is registered on a ListView, which supplies
			// AdapterContextMenuInfo.
			AdapterView.AdapterContextMenuInfo inf = (AdapterView.AdapterContextMenuInfo) menuInfo;
			itemPosition = inf.position;
			MenuInflater inflater = getActivity().getMenuInflater();
			// The discussions menu is reused here; its con_del item is handled in
			// onContextItemSelected.
			inflater.inflate(R.menu.context_menu_for_discussions, menu);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.con_del:
			delMember(itemPosition);
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}


	public void create_list(){
		// Skipped when the fragment is not attached, since getActivity could then be null.
		if(isAdded()){
			members_list = (ListView)getActivity().findViewById(R.id.list_mem);
			registerForContextMenu(members_list);
			custm_ad = new ListAdapterForMembers(getActivity(), metrics,aList);
			members_list.setAdapter(custm_ad);

			//what should happen on the click of perticular list item - clicking will open the CustomMemberDialog activity
			members_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> a, View v, int position, long id) {
					// Reads from the adapter's own list so that the position matches the row that
					// was tapped.
					Members m = custm_ad._aList.get(position);
					Intent i = new Intent(getActivity(),CustomMemberDialog.class);
					
					i.putExtra("name", m.getName());
					i.putExtra("email", m.getEmail());
					i.putExtra("url", m.getUrl());
					i.putExtra("batch", m.getBatch());
					i.putExtra("school", m.getSchool());
					i.putExtra("status", m.getStatus());
					i.putExtra("contact", m.getContact());
					ImageView image = (ImageView) v.findViewById(R.id.mem_img1);
					// The tapped row's image is left in Const.member_d for the launched activity,
					// which receives the other fields as extras.
					Const.member_d = image.getDrawable();
					// Launching from the row's image view animates the transition out of that
					// image.
					ActivityTransitionLauncher.with(getActivity()).from(v.findViewById(R.id.mem_img1)).launch(i);
				}
			});

			//This method is for hiding the floating menu button on the lower right of the screen during scroll of this list
			members_list.setOnScrollListener(new AbsListView.OnScrollListener() {
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					//unused in this case
				}
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Does the actual hiding of the FAB
					if (fragmentMySocieties == null) {
						// A fragment that the system recreated has no parent to ask.
					} else if (firstVisibleItem > mPreviousVisibleItem) {
						fragmentMySocieties.menu2.hideMenuButton(true);
					} else if (firstVisibleItem < mPreviousVisibleItem) {
						fragmentMySocieties.menu2.showMenuButton(true);
					}
					// Example: moving the first visible row from 3 to 5 hides the button, moving
					// back to 4 shows it, and staying at 4 does neither. The value is updated even
					// when there is no parent fragment.
					mPreviousVisibleItem = firstVisibleItem;
				}
			});
		}
	}

	private void fetch_Data() {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Member");
		
		// Only Member rows of the current society are fetched. include pulls each row's User, so
		// the mem.get calls below need no second fetch.
		query.whereEqualTo("Society", Const.current_Society_Object);
		query.include("User");
		query.orderByAscending("createdAt");
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> members, ParseException e) {
				if (e == null) {
					int size = members.size();
					aList.clear();
					for (int i = 0; i < size; i++) {
						ParseUser mem = members.get(i).getParseUser("User");
						
						String url = null;
						try{
							// A user with no photo makes getUrl throw on null; the exception is
							// swallowed and url stays null.
							ParseFile image = (ParseFile) mem.get("photo");
				            url = image.getUrl();
						}catch(Exception e1){}

						String contact = null;
						try{
							contact = mem.getString("contactNum");
						}catch(Exception e1){}
						
						// Rows are appended to aList in createdAt order. The list was cleared
						// first, so a recreated view lists each member once.
						aList.add(new Members(members.get(i), mem.getString("name"), mem.getString("batchYear"), 
								contact, mem.getString("school"),mem.getString("email") , 
								url, members.get(i).getString("Rank"), members.get(i).getString("Status")
								,mem.getString("gender"))) ;
					}
					// The progress bar is hidden only after the list is built. On failure the else
					// branch shows the error text instead of a list.
					pb.setVisibility(View.INVISIBLE);
					populate_List(); 
				} else {
					pb.setVisibility(View.INVISIBLE);
					txt_empty.setText("Oops! there was some problem!");
					txt_empty.setVisibility(View.VISIBLE);
				}
			}

		});

	}

	private void populate_List(){
		custm_ad.initializeList(aList);
	}

	private void startCreateMember(){
        Intent intent = new Intent(getActivity(), SocietyCreateMember.class);
        startActivity(intent);
	}

	private void delMember(final int pos){

		// Compares the current user's id with the row's User id. Deleting yourself takes the
		// confirmation path and does not delete the row here.
		if(ParseUser.getCurrentUser().getObjectId().equals(custm_ad._aList.get(pos).getMember().getParseUser("User").getObjectId())){
			Log.e("test","inmember");
			// With setTargetFragment, the dialog's two buttons come back to clickedAffirmative and
			// clickedNegative in this fragment.
			CustomDialogForConfirmation cd = new CustomDialogForConfirmation(getActivity(), dialogText, dialogTitle, "YES", "DELETE", CustomDialogForConfirmation.Callers.SOCIETY_MEMBERS);
			cd.setTargetFragment(SocietyMembers.this);
			cd.show();
		}else{
			sd = ProgressDialog.show(getActivity(), "", "Please wait...",true);

			// Deletes the Member object on the server. The local row is removed only after the
			// server confirms, at the index captured when delMember was called.
			ParseObject po = custm_ad._aList.get(pos).getMember();
			po.deleteInBackground(new DeleteCallback() {
				@Override
				public void done(ParseException e) {
					if(e == null){
						custm_ad._aList.remove(pos);
						custm_ad.notifyDataSetChanged();
						Toast.makeText(getActivity(), "Member deleted successfuly!", Toast.LENGTH_LONG).show();
						sd.dismiss(); 
					}else{
						Toast.makeText(getActivity(), "Problem deleting the member!", Toast.LENGTH_LONG).show();
						sd.dismiss(); 
					}
				}
			});
		}
	}

	@Override
	public void clickedAffirmative() {
		// Builds the username prompt. The fields are kept so that onClick, which handles its OK
		// and Cancel buttons, can read the input and close the dialog.
		promptsView = LayoutInflater.from(getActivity()).inflate(R.layout.inputdialog, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setView(promptsView);

		userInput = (EditText) promptsView.findViewById(R.id.edt_txt);
		pbdialog = (ProgressBar) promptsView.findViewById(R.id.prog_input);
		Button ok = (Button) promptsView.findViewById(R.id.ok);
		Button cancel = (Button) promptsView.findViewById(R.id.cancel);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);

		// create alert dialog
		alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	public void clickedNegative() {
		// Reached when the admin goes on with deleting their own row. Nothing is deleted here; a
		// SocietyDeleteRequest that points at the society is saved instead.
		sd = ProgressDialog.show(getActivity(), "", "Please wait...",true);

		ParseObject po = new ParseObject("SocietyDeleteRequest");
		po.put("society", Const.current_Society_Object);
		po.saveInBackground(new SaveCallback() {
			
			@Override
			public void done(ParseException e) {
				if(e == null){
					// The last argument turns the dialog button green, which marks success; errors
					// pass false.
					showDialog("Your request would be processed with in 3 days.","Success", "MainActivity", true);
				}else{
					Toast.makeText(getActivity(), "error occured", Toast.LENGTH_SHORT).show();
				}
				// Dismissed after both success and failure.
				sd.dismiss();
			}
		});
		
	}

	private void showDialog(String error, String title, String caller, boolean color){
		CustomAlertDialog cd = new CustomAlertDialog(getActivity(), error, title, caller);
		cd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		cd.show();
		if(color){
			cd.setButtonColorGreen();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ok){
			// An empty field does nothing and leaves the prompt open.
			if (userInput.length() != 0){
				String usr = userInput.getText().toString();
				// Rejects a username that is already in aList, so the same user is not made a
				// member twice.
				for(int i = 0; i < aList.size(); i++){
					if(usr.equals(aList.get(i).getMember().getParseUser("User").getUsername())){
						showDialog("The user is already a member of this group. Kindly delete the user first.", "Error!", "MainActivity", false);
						return;
					}
				}
				pbdialog.setVisibility(View.VISIBLE);
				ParseQuery<ParseUser> pq = ParseUser.getQuery();
				pq.whereEqualTo("username", usr);
				pq.findInBackground(new FindCallback<ParseUser>() {

					@Override
					public void done(List<ParseUser> user, ParseException e) {
						// Needs no error and at least one match; when several users match, the
						// first one is used.
						if(e == null && user.size() != 0){
							// itemPosition still points at the admin's own row from the long
							// press, so that Member row is reassigned to the chosen user. Only
							// User is changed, and its Rank stays as it was.
							ParseObject mem = custm_ad._aList.get(itemPosition).getMember();
							mem.put("User", user.get(0));
							mem.saveInBackground(new SaveCallback() {
								
								@Override
								public void done(ParseException e) {
									if(e == null){
										Toast.makeText(getActivity(), "priviliges passed", Toast.LENGTH_SHORT).show();
										alertDialog.cancel();
										// The host activity refreshes itself through update; this
										// fragment's list is not reloaded here.
										up.update();
									}else{
										Toast.makeText(getActivity(), "error occured", Toast.LENGTH_SHORT).show();
									}
								}
							});
						}else{
							if(e==null){
								Toast.makeText(getActivity(), "username doesn't exist", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(getActivity(), "error occured", Toast.LENGTH_SHORT).show();
							}
						}
						// Hidden once the lookup ends, whatever its outcome, even though the save
						// may still be running.
						pbdialog.setVisibility(View.INVISIBLE);
					}
				});
			}
		}else if (v.getId() == R.id.cancel){
			alertDialog.cancel();
		}
	}
}
