/*
 * Shows the society held in Const.society_ob (description, school, stands-for text, name and cover
 * photo) on a portrait-locked screen whose action bar fades in as the user scrolls. init_Views
 * fills the views and loads the photo through Glide while a progress bar is visible. It makes the
 * photo open full screen in ImageViewActivity, makes the button open SocietyEventsUserView, and
 * then calls set_Custom_ActionBar. That method makes the action bar background transparent and
 * attaches a scroll listener that raises its alpha from 0 to 255 over the header's height. The
 * options menu opens SocietyMembersUserView, and the home button closes the screen.
 */
package com.dalrivel.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cyvevio.dalrivel.R;
import com.dalrivel.helpingclasses.Const;
import com.dalrivel.helpingclasses.NotifyingScrollView;
import com.parse.ParseFile;

public class SocietyDescription extends Activity {

	private NotifyingScrollView nsv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActionBar().setDisplayHomeAsUpEnabled(true);// send back to parent

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.description_group_view);

		init_Views();
	}

	public void init_Views() {

		ProgressBar pb = (ProgressBar) findViewById(R.id.prog_group);
		TextView standsFor = (TextView) findViewById(R.id.textStandsforDes);
		TextView initials = (TextView) findViewById(R.id.textSocietyInitials);
		ImageView itemImage = (ImageView) findViewById(R.id.imageSocietyCover);
		TextView school = (TextView) findViewById(R.id.textSchoolName);
		TextView desc = (TextView) findViewById(R.id.editAboutData);
		Button seeEvents = (Button) findViewById(R.id.buttonSeeDescription);

		desc.setText(Const.society_ob.getString("description"));
		school.setText(Const.society_ob.getString("school"));
		standsFor.setText(Const.society_ob.getString("standsfor"));
		initials.setText(Const.society_ob.getString("name"));
		// fileObject stays null when "photo" is absent or is not a ParseFile, since the cast
		// exception is swallowed; then no image is loaded and no click handler is set.
		ParseFile fileObject = null;
		try {
			fileObject = (ParseFile) Const.society_ob
					.get("photo");
		} catch (Exception e) {

		}

		if (fileObject != null) {
			// The bar is hidden on both success and failure, so it does not keep spinning once the
			// load ends.
			pb.setVisibility(View.VISIBLE);
			Glide.with(getApplicationContext())
					.load(fileObject.getUrl())
					.placeholder(R.drawable.placeholder).thumbnail(0.1f)
					.centerCrop()
					.into(new GlideDrawableImageViewTarget(itemImage) {
						
						@Override
						public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
							super.onResourceReady(resource, animation);
							pb.setVisibility(View.INVISIBLE);
						}
						
						@Override
						public void onLoadFailed(Exception e, Drawable errorDrawable) {
							super.onLoadFailed(e, errorDrawable);
							pb.setVisibility(View.INVISIBLE);
						}
					});
		}

		if(fileObject!=null){
			final String url=fileObject.getUrl();
			itemImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent i=new Intent(SocietyDescription.this,ImageViewActivity.class);
					i.putExtra("url", url);
					startActivity(i);
					
				}
			});
		}
		
		seeEvents.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				seeEventPosted();
			}
		});

		// This runs after the views are filled and assigns mActionBarBackgroundDrawable, which the
		// scroll listener uses, so it must run before any scroll event.
		set_Custom_ActionBar(Const.society_ob
				.getString("name"));
	}

	/**
	 * Shared between set_Custom_ActionBar, which creates it, and the scroll listener, which
	 * changes its alpha; it is null until set_Custom_ActionBar runs.
	 */
	private Drawable mActionBarBackgroundDrawable;

	private NotifyingScrollView.OnScrollChangedListener mOnScrollChangedListener = new NotifyingScrollView.OnScrollChangedListener() {
		@Override
		public void onScrollChanged(ScrollView who, int l, int t, int oldl,
				int oldt) {
			// The fade distance is the header image's height minus the action bar's height.
			final int headerHeight = findViewById(R.id.image_header)
					.getHeight() - getActionBar().getHeight();
			// Example: a 600 px header with a 100 px bar gives headerHeight 500; t = 250 gives
			// ratio 0.5 and alpha 127; t of 500 or more gives 255; negative t clamps to 0. A
			// headerHeight of 0 makes the ratio NaN, which the int cast turns into alpha 0.
			final float ratio = (float) Math.min(Math.max(t, 0), headerHeight)
					/ headerHeight;
			final int newAlpha = (int) (ratio * 255);

			mActionBarBackgroundDrawable.setAlpha(newAlpha);

		}
	};

	/**
	 * Reassigning the invalidated drawable makes the action bar redraw with its new alpha;
	 * scheduling calls are ignored.
	 */
	private Drawable.Callback mDrawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			getActionBar().setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
		}
	};

	public void set_Custom_ActionBar(String titl) {

		mActionBarBackgroundDrawable = getResources().getDrawable(
				R.drawable.actionbar_bg);
		// The background starts fully transparent, so the bar is invisible over the header until
		// the user scrolls.
		mActionBarBackgroundDrawable.setAlpha(0);
		getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
		getActionBar().setTitle(titl);
		// A transparent icon leaves only the title visible in the bar.
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		nsv = (NotifyingScrollView) findViewById(R.id.scroll_view);// NotifyingScrollView

		nsv.setOnScrollChangedListener(mOnScrollChangedListener);

		nsv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		nsv.setVerticalScrollBarEnabled(false);

		// older platforms need the callback to redraw the action bar background
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
		}
	}

	public void seeEventPosted() {
		
		Intent myIntent = new Intent(SocietyDescription.this,
				SocietyEventsUserView.class);
		
		startActivity(myIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.society_description_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {// context aware action
		// True marks the item as handled; unknown items fall through to the superclass result.
		boolean retval = true;

		switch (mi.getItemId()) {

		case R.id.action_members:
			
			Intent i=new Intent(SocietyDescription.this, SocietyMembersUserView.class);
			startActivity(i);
			// Called right after startActivity so that the custom scale animations replace the
			// default transition.
			overridePendingTransition(R.anim.activity_scale_up_for_attendees,R.anim.activity_scale_down_for_attendees);

			break;
		case android.R.id.home:

			finish();
			break;
		default:
			retval = super.onOptionsItemSelected(mi);

		}
		return retval;
	}
}
