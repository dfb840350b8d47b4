/*
 * Shows a three-page swipeable home screen whose pages are kept in step with three tabs on the
 * hosting activity's action bar, plus a banner ad. onCreateView inflates the layout, builds the
 * pager and tabs, then sets the bar's title and icon, and onActivityCreated loads the ad once
 * rootView exists. Swiping selects the matching tab and selecting a tab moves the pager, so tab
 * positions and page positions must stay the same indexes. Badges are drawn on a tab's custom
 * view, and onDestroy takes the tabs off the shared action bar again.
 */
package com.dalrivel.activities;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvevio.dalrivel.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalrivel.helpingclasses.BadgeView;
import com.dalrivel.helpingclasses.SectionsPagerAdapter;
import com.dalrivel.helpingclasses.ZoomOutPageTransformer;

public class FragmentHome extends Fragment implements ActionBar.TabListener{

	/**
	 * Inflated layout, kept so onActivityCreated can find the ad view after onCreateView has
	 * returned.
	 */
	private View rootView;
	private SectionsPagerAdapter mSectionsPagerAdapter;
	private ViewPager mViewPager;

	public FragmentHome(){
		
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_home, container, false);
		// Tabs are built before the view is returned, since create_Tabs needs the inflated view to
		// find the pager.
		create_Tabs(rootView);
		set_Custom_Title_Txt();
		return rootView;
	}
	
	public void set_Custom_Title_Txt(){
	    ActionBar actionBar = getActivity().getActionBar();
		actionBar.setTitle("Home");
		actionBar.setIcon(R.drawable.ic_home);
		
	}

   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
       super.onActivityCreated(savedInstanceState);
       // onActivityCreated runs after onCreateView, so rootView is already set here.
       AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
       AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
       mAdView.loadAd(adRequest);
   }
   
	
	public void create_Tabs(View view) {
		final ActionBar actionBar = getActivity().getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// The child fragment manager makes the pager's pages belong to this fragment rather than
		// to the activity.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// With three pages, a limit of 2 keeps every page alive: from page 0, pages 1 and 2 are
		// both within the limit, so switching tabs does not rebuild a page.
		mViewPager.setOffscreenPageLimit(2);

		// The pager and its adapter must be set up before the tabs are added, because adding the
		// first tab selects it, which calls onTabSelected and so mViewPager.setCurrentItem.
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						actionBar.setSelectedNavigationItem(position);
					}
				});

		// For each of the sections in the app, add a tab to the action bar.
		actionBar.addTab( actionBar.newTab().setTabListener(this).setCustomView(R.layout.actionbar_tab_gr));
		actionBar.addTab( actionBar.newTab().setTabListener(this).setCustomView(R.layout.actionbar_tab_meve));
		actionBar.addTab( actionBar.newTab().setTabListener(this).setCustomView(R.layout.actionbar_tab_noti));
		mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
	}

	/**
	 * Each call creates a new BadgeView on the tab's custom view, and the tag is overwritten to
	 * point at the newest one.
	 */
	public void showBadge(final ActionBar actionBar,final int position, String msg){
	    View v = actionBar.getTabAt(position).getCustomView();
	    BadgeView badge = new BadgeView(this.getActivity(), v);
	    badge.setText(msg);
		badge.show();
		// Kept on the tab's view so that hideBadge hides this same badge.
		v.setTag(badge);
	}
	
	public void hideBadge(final ActionBar actionBar,final int position) {
	    View v = actionBar.getTabAt(position).getCustomView();
	    // The tag is null if showBadge was never called for this tab, and then nothing is hidden.
	    BadgeView badge = (BadgeView) v.getTag();
		if (badge != null)
			badge.hide();
	}
	
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		int i = tab.getPosition();
		TextView iv = (TextView) tab.getCustomView().findViewById(R.id.textView1);
		// The selected tab's label is opaque black; onTabUnselected uses #90000000, the same black
		// at alpha 0x90 (144 of 255), so the other labels look faded.
		iv.setTextColor(Color.parseColor("#000000"));
		// Moving the pager fires onPageSelected, which selects this same tab on the action bar, so
		// pager and tabs end on the same index.
		mViewPager.setCurrentItem(i);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		TextView iv = (TextView) tab.getCustomView().findViewById(R.id.textView1);
		iv.setTextColor(Color.parseColor("#90000000"));
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		
	}

	@Override
	public void onDestroy() {
	    final ActionBar actionBar = getActivity().getActionBar();
		// The action bar belongs to the activity, so the tabs and tab navigation mode are removed
		// here to keep them off whatever screen is shown next.
		actionBar.removeAllTabs();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		super.onDestroy();
	}

	
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items the activity or other fragments already added, so the menu
        // holds just what R.menu.main inflates.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public void onStart(){
    	super.onStart();
    	
    }
    

}
