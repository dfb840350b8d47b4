package com.dalrivel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyvevio.dalrivel.R;
import com.dalrivel.helpingclasses.Const;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen after login. Its drawer lists Home, the societies of the user's Member rows and
 * Edit profile; the chosen one is shown in content_frame.
 */
public class DrawerActivity extends FragmentActivity implements SocietyMembers.UpdateSocieties {
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_drawer);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		mDrawerList.setAdapter(mAdapter);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		Const.user_societies = new ArrayList<ParseObject>();
		showEntries();
		if (savedInstanceState == null) {
			selectItem(0);
		}
		loadSocieties();
	}

	private void showEntries() {
		mAdapter.clear();
		mAdapter.add("Home");
		for (ParseObject member : Const.user_societies) {
			mAdapter.add(member.getParseObject("Society").getString("name"));
		}
		mAdapter.add("Edit profile");
	}

	/**
	 * Loads the user's Member rows with their societies, and saves the installation with the
	 * user's id and the societies' push channels.
	 */
	private void loadSocieties() {
		final ParseUser user = ParseUser.getCurrentUser();
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Member");
		query.whereEqualTo("User", user);
		query.include("Society");
		query.orderByAscending("createdAt");
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> members, ParseException e) {
				if (e != null) {
					return;
				}
				List<String> channels = new ArrayList<String>();
				Const.user_societies = new ArrayList<ParseObject>();
				for (ParseObject member : members) {
					ParseObject soc = member.getParseObject("Society");
					if (soc != null) {
						Const.user_societies.add(member);
						channels.add(soc.getString("name") + soc.getString("school"));
					}
				}
				showEntries();
				ParseInstallation installation = ParseInstallation.getCurrentInstallation();
				installation.put("userid", user.getObjectId());
				installation.put("channels", channels);
				installation.saveInBackground();
			}
		});
	}

	private void selectItem(int position) {
		Fragment fragment;
		if (position == 0) {
			fragment = new FragmentHome();
		} else if (position == mAdapter.getCount() - 1) {
			fragment = new FragmentEditProfile();
		} else {
			ParseObject member = Const.user_societies.get(position - 1);
			Const.current_Society_Object = member.getParseObject("Society");
			Const.current_User_Rank = member.getString("Rank");
			Const.current_User_Status = member.getString("Status");
			fragment = new FragmentMySocieties(Const.current_Society_Object.getString("name"));
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		mDrawerList.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	@Override
	public void update() {
		selectItem(0);
		loadSocieties();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_logout) {
			ParseUser.logOut();
			startActivity(new Intent(this, LaunchingActivity.class));
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
