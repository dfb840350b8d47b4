/*
 * Lists Parse "Society" objects in ascending name order, leaves out the one named "Test", and
 * opens SocietyDescription for a tapped row. onActivityCreated finds the empty-message and
 * progress views, builds the adapter over aList, then starts the query. The query callback refills
 * aList and hands it to the adapter. The tapped society reaches SocietyDescription through the
 * static Const.society_ob.
 */
package com.dalrivel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevio.dalrivel.R;
import com.dalrivel.adapters.ListAdapterForSocieties;
import com.dalrivel.helpingclasses.Const;
import com.dalrivel.helpingclasses.Societies;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class FragmentGroups extends Fragment 
{
    /**
     * Shared with the query callback, which clears and refills it on each successful result.
     */
    private List<Societies> aList=new ArrayList<Societies>();
	private ListAdapterForSocieties adapter;
	private DrawerActivity da;
    private ListView lv;
    private TextView t;
    private LinearLayout progress;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View GroupsView = inflater.inflate(R.layout.fragment_groups, container, false);

		setHasOptionsMenu(true);
    	return GroupsView; 
    }

	public void create_List()
	{
	    // getActivity() returns null while the fragment is not attached, so the list is set up
	    // only when it is.
	    if (this.isAdded()) {
			lv=(ListView)getActivity().findViewById(R.id.list_groups);
			adapter= new ListAdapterForSocieties(getActivity(),aList);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					Intent myIntent = new Intent(getActivity().getBaseContext(), SocietyDescription.class);
					// Rows are read from the adapter's own list, the one whose positions match the
					// displayed rows.
					Const.society_ob=adapter._aList.get(pos).getSociety();
					startActivity(myIntent);
				}
			});
			lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	    }
    }
	
	public void populateList() {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Society");
		// With CACHE_THEN_NETWORK the callback can run twice, once from cache and once from the
		// network, which is why aList is cleared before each refill.
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
		query.orderByAscending("name");
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> societies, ParseException e) {
				if (e == null) {
					aList.clear();
					for (int i = 0; i < societies.size(); i++) {
						ParseObject soc = societies.get(i);
						if(!soc.getString("name").equals("Test")) {
							String url = null;
							try {
								// A society without logos makes image null, and the resulting
								// exception is swallowed, so url stays null.
								ParseFile image = (ParseFile) soc.get("logos");
								url = image.getUrl();
							} catch(Exception ee) {

							}

							aList.add(new Societies(soc, soc.getString("name"), getFirstLetter(soc.getString("name")), soc.getString("school"), soc.getString("standsfor"),url));
						}
					}
					t.setVisibility(View.INVISIBLE);
					adapter.initializeList(aList);
				} 
				else {
					// A cache miss on the first pass is not treated as an error; the empty message
					// appears only for other errors while the adapter holds no rows.
					if (e!=null && e.getCode()!=ParseException.CACHE_MISS) {
						if (adapter._aList.size() == 0) {
						t.setVisibility(View.VISIBLE);
					}
				}
			}
				// Hidden after every callback, success or failure.
				progress.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * Returns the first character as a string, e.g. "Alpha" gives "A"; an empty string throws
	 * StringIndexOutOfBoundsException.
	 */
	public String getFirstLetter(String s) {
		char first=s.charAt(0);
		return Character.toString(first);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        t=(TextView)getActivity().findViewById(R.id.empty_txt);
        progress=(LinearLayout)getActivity().findViewById(R.id.progress);
		create_List();
		populateList();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.main, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the adapter's rows when the fragment leaves its activity.
        adapter.clearList();
    }

	public void onStart() {
		super.onStart();
	}
}
