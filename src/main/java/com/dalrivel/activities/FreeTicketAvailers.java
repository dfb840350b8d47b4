/*
 * Lists the users who took a free ticket for the event held in Const.event_ob. onCreate sets the
 * action bar title from the event's name. If the event's freetickets count is positive, it builds
 * the list and calls fetch_Data; otherwise it shows a fixed message. fetch_Data collects the
 * object ids from the event's freeusers list and queries users with those ids. Each user becomes a
 * TicketAvailers row; the photo URL or contact number is left null when reading it throws.
 */
package com.dalrivel.activities;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvevio.dalrivel.R;
import com.dalrivel.adapters.ListAdapterForTicketAvailers;
import com.dalrivel.helpingclasses.Const;
import com.dalrivel.helpingclasses.TicketAvailers;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

public class FreeTicketAvailers extends Activity
{
	private ListView listview;
	ListAdapterForTicketAvailers adapter;
	private ProgressBar pb;
	private ImageButton btn;
	private TextView mTextView;
	/**
	 * The adapter gets this list; fetch_Data refills it and hands it back to the adapter.
	 */
	List<TicketAvailers> aList = new ArrayList<TicketAvailers>();	
	String name = "";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		 super.onCreate(savedInstanceState);
         this.setContentView(R.layout.layout_freeticketavailers);
         mTextView = (TextView) findViewById(R.id.empty_txt);
         pb = (ProgressBar) findViewById(R.id.prog_laymem);
         // Read once here and shown as the title by set_Custom_Title_Txt.
         name = Const.event_ob.getString("name");
         set_Custom_Title_Txt();
         if( Const.event_ob.getNumber("freetickets").intValue() > 0)
         {
          	create_list();
         	fetch_Data();
         }
         else
         {
         	pb.setVisibility(View.INVISIBLE);
         	mTextView.setText("There were no free tickets for this event.");
         	mTextView.setVisibility(View.VISIBLE);
         }
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
	      int id = item.getItemId();
	      boolean rval = false;
	      switch(id)
	      {
	      // The up arrow that set_Custom_Title_Txt enables closes this screen.
	      case android.R.id.home:
	    	  	finish();
	    	  	rval = true;
	    	  	break;
	      default:
	    	  	rval = super.onOptionsItemSelected(item);
	    	  	break;
	      }
	      return rval;
	}
	
	protected void set_Custom_Title_Txt()
	 {
			String cust_title = "";
			try
			{
				cust_title = this.name;
			}
			 catch (Exception e) {}
			getActionBar().setTitle(cust_title);
			// A transparent drawable hides the action bar icon while keeping up navigation.
			getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
			getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	protected void create_list()
	{
		listview = (ListView) findViewById(R.id.list_mem);
		adapter = new ListAdapterForTicketAvailers(this, aList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
	         @Override
	         public void onItemClick(AdapterView<?> parent, View view,
	            int position, long id) 
	         {
	         }
			});
	}
	
	private void fetch_Data()
	{
		final List<String> ids = new ArrayList<String>();
		// freeusers holds user pointers; only their object ids are used, and a null list leaves
		// ids empty.
		List<ParseObject> users = Const.event_ob.getList("freeusers");
		if(users != null)
		{
			for(int i = 0; i < users.size(); i++)
			{
				ids.add(users.get(i).getObjectId());
				Log.d("test", "id: " + users.get(i).getObjectId());
			}
		}
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereContainedIn("objectId", ids);
		query.findInBackground(new FindCallback<ParseUser>()
		{

				@Override
				public void done(List<ParseUser> userslist, ParseException e)
				{
					if(e == null)
					{
						int size = userslist.size();
						if(size != 0)
						{
							Log.d("test", "size: " + size);
							// Cleared before refilling, so running the query again does not
							// duplicate rows.
							aList.clear();
							for(int i = 0; i < size; i++)
							{
								final ParseObject usr = userslist.get(i);
								String url = null;
								try
								{
									// A user with no photo makes the cast or getUrl throw; the
									// exception is swallowed and url stays null.
									ParseFile image = ((ParseFile)usr.get("photo"));
									url = image.getUrl();
								}
								catch(Exception e1){}
								String contact = null;
								try {
									contact = usr.getString("contactNum");
								} catch (Exception e1) {
								}
								aList.add(new TicketAvailers(usr.getString("name"), usr.getString("batchYear"), contact, usr.getString("school"), usr.getString("email"), url, usr.getString("gender")));
							}
							adapter.initializeList(aList);
							mTextView.setVisibility(View.INVISIBLE);
						}
						else
						{
							pb.setVisibility(View.INVISIBLE);
							mTextView.setText("Nobody has availed free ticket yet!");
							mTextView.setVisibility(View.VISIBLE);
						}
					}
				else
				{
				pb.setVisibility(View.INVISIBLE);
				mTextView.setText("Oops! there was some problem!");
				mTextView.setVisibility(View.VISIBLE);
				}
					// Runs on every outcome, including success, where nothing else hides the
					// spinner.
					pb.setVisibility(View.INVISIBLE);
				} 
		});
	}
}
