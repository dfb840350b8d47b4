/*
 * Shows a read-only member list for the society in Const.society_ob in a dialog-sized activity.
 * onCreate sizes the window and wires the back button, then creates the adapter before fetch_Data
 * so that the query callback has a list to fill. The fetch loads Member rows with their User
 * included, oldest first, builds one Members entry per row and passes the list to the adapter. The
 * back button and the system back key both finish the activity with the same scale animations.
 */
package com.dalrivel.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvevio.dalrivel.R;
import com.dalrivel.adapters.ListAdapterForMembersUserView;
import com.dalrivel.helpingclasses.Const;
import com.dalrivel.helpingclasses.Members;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class SocietyMembersUserView extends Activity{


	private TextView mTextView;
	private ImageButton btn;
	private ListView listview;
    private ProgressBar pb;
    ListAdapterForMembersUserView adapter;
    List<Members> aList = new ArrayList<Members>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_societymembersuserview);
		
		DisplayMetrics _metrics = getResources().getDisplayMetrics();
		int width = _metrics.widthPixels;
		int height = _metrics.heightPixels;
		// Shrinks the window by 20 pixels on each axis, so a 1080 x 1920 display gives a 1060 x
		// 1900 window.
		getWindow().setLayout(width - 20, height - 20);
		
        mTextView = (TextView)findViewById(R.id.empty_txt);
        btn = (ImageButton)findViewById(R.id.back);
        pb = (ProgressBar)findViewById(R.id.prog_laymem);
        btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_scale_up_for_attendees, R.anim.activity_scale_down_for_attendees);
			}
		});
		create_list();
		fetch_Data();
    }

    protected void create_list() {
		listview = (ListView) findViewById(R.id.list_mem);
		// The adapter starts empty and is refilled through initializeList once the fetch succeeds.
		adapter = new ListAdapterForMembersUserView(this,aList);
        listview.setAdapter(adapter);
		// clicking a list item does nothing in this view
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			}
				
		
        });
	}
    
	private void fetch_Data() {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Member");
		
		// Filters on Const.society_ob, not the current-society field used by the admin view, so
		// that value must be set before this activity starts.
		query.whereEqualTo("Society", Const.society_ob);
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
							// A missing photo makes getUrl throw on null; the exception is caught
							// and url stays null, and a failed contact read leaves contact null in
							// the same way.
							ParseFile image = (ParseFile) mem.get("photo");
				            url = image.getUrl();
						}catch(Exception e1){}

						String contact = null;
						try{
							contact = mem.getString("contactNum");
						}catch(Exception e1){}
						
						aList.add(new Members(members.get(i), mem.getString("name"), mem.getString("batchYear"), 
								contact, mem.getString("school"),mem.getString("email") , 
								url, members.get(i).getString("Rank"), members.get(i).getString("Status")
								,mem.getString("gender"))) ;
					}
					// On success the empty-text view is hidden. The progress bar is hidden after
					// either branch, at the end of the callback.
					adapter.initializeList(aList); 
					mTextView.setVisibility(View.INVISIBLE);
				} else {
					pb.setVisibility(View.INVISIBLE);
					mTextView.setText("Oops! there was some problem!");
					mTextView.setVisibility(View.VISIBLE);
				}
				pb.setVisibility(View.INVISIBLE);
			}

		});

	}

	@Override
	public void onBackPressed() {
		// Gives the same exit as the back button, so the closing animation matches either way.
		finish();
		overridePendingTransition(R.anim.activity_scale_up_for_attendees, R.anim.activity_scale_down_for_attendees);
	}

}
