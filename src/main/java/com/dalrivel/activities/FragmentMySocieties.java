/*
 * Shows one society's screen, swapping one of three sub-screens (discussions, events, members)
 * into R.id.content_frame1 through the activity's floating action menu. The society title is kept
 * in the instance, in the fragment arguments and in Const.society, so it survives recreation.
 * onActivityCreated opens the discussions screen, sets the action bar title to "title (section)"
 * and wires the three menu buttons to clickListener. prevFrag records the section on screen so
 * choosing it again does nothing.
 */
package com.dalrivel.activities;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvevio.dalrivel.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.dalrivel.helpingclasses.Const;
import com.dalrivel.helpingclasses.IsInternetConnected;

public class FragmentMySocieties extends Fragment{
	
	private String _title;
	private FloatingActionButton fab1,fab2,fab3;
	public FloatingActionMenu menu2;
	private String newFrag,prevFrag;
	IsInternetConnected in;

	/**
	 * Stores the title in the field, in Const.society for other screens, and in the arguments so a
	 * recreated instance can restore it.
	 */
	public FragmentMySocieties(String title) {
		this._title = title;
		Const.society = title; // storing in a global variable for future use.
		Bundle args = new Bundle();
		args.putString("title", title);
		setArguments(args);
	}
	
	/**
	 * This is the public no-arg constructor the framework uses to recreate the fragment. The
	 * framework then restores the arguments, and onActivityCreated reads the title from them.
	 */
	public FragmentMySocieties() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View MyGroupsView = inflater.inflate(R.layout.fragment_mgroups, container, false);
		return MyGroupsView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// _title is null only on an instance built by the no-arg constructor, so the title and
		// Const.society are restored from the arguments.
		if (_title == null && getArguments() != null) {
			_title = getArguments().getString("title");
			Const.society = _title;
		}
		FragmentManager fragmentManager = getFragmentManager();
		// Each sub-screen gets this fragment, which exposes the public menu2.
		fragmentManager.beginTransaction().replace(R.id.content_frame1, new SocietyDiscussions(this)).commit();
		prevFrag = "Discussions";
		set_Custom_Title_Txt(prevFrag);
		set_floatingMenu();
	}
	
	private void set_floatingMenu() {
		menu2 = (FloatingActionMenu) getActivity().findViewById(R.id.menu1);
        
        // Hiding without animation and then showing with it makes the menu button animate in each
        // time this screen opens.
        menu2.hideMenuButton(false);
        
        menu2.showMenuButton(true);
		fab1 = (FloatingActionButton) getActivity().findViewById(R.id.fab1);
		fab2 = (FloatingActionButton) getActivity().findViewById(R.id.fab2);
		fab3 = (FloatingActionButton) getActivity().findViewById(R.id.fab3);
		fab1.setOnClickListener(clickListener);
		fab2.setOnClickListener(clickListener);
		fab3.setOnClickListener(clickListener);
	}
	
	/**
	 * Initialised with the instance, so it already exists when set_floatingMenu assigns it to the
	 * buttons.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Fragment fragment = null;

			switch (v.getId()) {
			case R.id.fab1:
				fragment = new SocietyEvents(FragmentMySocieties.this);
				newFrag = "Events";
				break;
			case R.id.fab2:
				fragment = new SocietyMembers(FragmentMySocieties.this,getActivity());
				newFrag = "Members";
				break;
			case R.id.fab3:
				fragment = new SocietyDiscussions(FragmentMySocieties.this);
				newFrag = "Discussions";
				break;
			}

			// Switches only when the chosen section differs, ignoring case, from the one shown: on
			// "Discussions", tapping fab3 yields "Discussions" again, so the new fragment is
			// discarded and the menu stays open.
			if (fragment != null && !prevFrag.equalsIgnoreCase(newFrag)) {
				set_Custom_Title_Txt(newFrag);
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction()
						.replace(R.id.content_frame1, fragment)
						.commit();
				prevFrag = newFrag;
				menu2.close(true);
			}
		}
	};
	
	public void set_Custom_Title_Txt(String append) {
		ActionBar actionBar = getActivity().getActionBar();
		// Example: a title of "Chess" with "Events" gives "Chess (Events)". The icon becomes a
		// transparent drawable, replacing the icon another screen set.
		actionBar.setTitle(_title + " ("+append+")");
		actionBar.setIcon(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
	}
	
	@Override
	public void onStart(){
		super.onStart();
		
	}
	
}
