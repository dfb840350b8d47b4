package com.dalrivel.helpingclasses;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalrivel.activities.FragmentGroups;
import com.dalrivel.activities.FragmentMyEvents;
import com.dalrivel.activities.FragmentNotifications;

/**
 * The home pages in the order of FragmentHome's tabs: groups, my events, notifications.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

	public SectionsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new FragmentGroups();
		case 1:
			return new FragmentMyEvents();
		default:
			return new FragmentNotifications();
		}
	}

	@Override
	public int getCount() {
		return 3;
	}
}
