/*
 * Shows statistics for the event held in Const.event_ob, which must be set before this activity
 * starts because it is read without a null check. onCreate makes the action bar background
 * transparent and fades it in as the scroll view moves, sets the title, then fetch_Data copies the
 * event's fields into instance fields and setTextValues puts them on screen. The attendee and view
 * counts count up through delayed Handler posts, the two images load through Glide with their own
 * spinners, and tapping the cover opens ImageViewActivity with its URL.
 */
package com.dalrivel.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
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
import com.parse.ParseObject;

public class SocietyEventStatistics extends Activity {

	String event_title = "", creator_name = "", cover_url = "", profpic_url = "",
			gender = "";
	/**
	 * Per-group counters filled from same-named upper-case event fields; they start at 0 and keep
	 * that value if their read is never reached.
	 */
	int views = 0, attendies = 0, seecs = 0, sada = 0, asab = 0, nice = 0,
			nbs = 0, smme = 0, scme = 0, igis = 0, s3h = 0, sns = 0, iese = 0,
			scee = 0, nit = 0, casen = 0, other = 0;
	private Drawable mActionBarBackgroundDrawable;
	NotifyingScrollView nsv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_statistics);
		// Must run before fetch_Data so the scroll listener and transparent bar exist before
		// content fills the view.
		setOverlayActionBar();
		set_Custom_Title_Txt();
		fetch_Data();
	}

	private void setOverlayActionBar() {
		mActionBarBackgroundDrawable = getResources().getDrawable(
				R.drawable.actionbar_bg);
		// Alpha 0 hides the bar background until the user scrolls; mOnScrollChangedListener raises
		// it later.
		mActionBarBackgroundDrawable.setAlpha(0);
		getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);

		// Fade the action bar background in as the header scrolls away
		nsv = (NotifyingScrollView) findViewById(R.id.scroll_view);
		nsv.setOnScrollChangedListener(mOnScrollChangedListener);
		nsv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		nsv.setVerticalScrollBarEnabled(false);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Below this API level the callback re-sets the drawable as the action bar background
			// on each invalidate, so alpha changes reach the bar.
			mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
		}
	}

	private NotifyingScrollView.OnScrollChangedListener mOnScrollChangedListener = new NotifyingScrollView.OnScrollChangedListener() {
		public void onScrollChanged(ScrollView who, int l, int t, int oldl,
				int oldt) {
			// Fade distance is the part of the header image not covered by the bar.
			final int headerHeight = findViewById(R.id.image_header)
					.getHeight() - getActionBar().getHeight();
			// Clamps the scroll offset to 0..headerHeight; e.g. header 400 px and bar 100 px give
			// 300, so t = 150 gives ratio 0.5 and alpha 127, and any t at or past 300 gives 255.
			final float ratio = (float) Math.min(Math.max(t, 0), headerHeight)
					/ headerHeight;
			final int newAlpha = (int) (ratio * 255);
			mActionBarBackgroundDrawable.setAlpha(newAlpha);
		}
	};

	private Drawable.Callback mDrawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			// Re-setting the same drawable makes the action bar redraw with its new alpha.
			getActionBar().setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
		}
	};

	protected void set_Custom_Title_Txt() {
		String cust_title="Statistics";
		getActionBar()
				.setTitle(cust_title);
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));
		// The up arrow arrives as android.R.id.home, handled in onOptionsItemSelected.
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result=false;
		
		switch (item.getItemId()) {
		case android.R.id.home:
			// Closes this screen and returns to whatever started it.
			finish();
			result=true;
			break;
		default:
			result= super.onOptionsItemSelected(item);
			break;
		}
		
		return result;
	}

	private void fetch_Data() {
		event_title = Const.event_ob.getString("name");
		ParseObject pu = Const.event_ob.getParseObject("createdby");
		// The event must have a createdby object; a null one throws here before any counter is
		// read.
		creator_name = pu.getString("name");
		gender = pu.getString("gender");

		try {
			// A missing photo, a value that is not a ParseFile, or a failing getUrl all leave the
			// URL null, which setTextValues checks for the cover.
			profpic_url = ((ParseFile) pu.get("photo")).getUrl();
		} catch (Exception e) {
			profpic_url = null;
		}

		try {
			cover_url = ((ParseFile) Const.event_ob.get("photo")).getUrl();
		} catch (Exception e) {
			cover_url = null;
		}

		// A missing or non-numeric field counts as 0, and the other counters are still read.
		try {
			views = Const.event_ob.getInt("Views");
			attendies = Const.event_ob.getInt("attendiescount");
			seecs = Const.event_ob.getInt("SEECS");
			asab = Const.event_ob.getInt("ASAB");
			nice = Const.event_ob.getInt("NICE");
			s3h = Const.event_ob.getInt("S3H");
			smme = Const.event_ob.getInt("SMME");
			scme = Const.event_ob.getInt("SCME");
			igis = Const.event_ob.getInt("IGIS");
			iese = Const.event_ob.getInt("IESE");
			nbs = Const.event_ob.getInt("NBS");
			sns = Const.event_ob.getInt("SNS");
			sada = Const.event_ob.getInt("SADA");
			scee = Const.event_ob.getInt("SCEE");
			nit = Const.event_ob.getInt("NIT");
			casen = Const.event_ob.getInt("CASEN");
			other = Const.event_ob.getInt("OTHER");
		} catch (Exception e) {
		}

		setTextValues();
	}

	private void setTextValues() {

		final ProgressBar pb1 = (ProgressBar) findViewById(R.id.prog_creator);
		final ProgressBar pb2 = (ProgressBar) findViewById(R.id.statisimg_prog);
		ImageView imgcreator = (ImageView) findViewById(R.id.image_creator);
		ImageView imgcover = (ImageView) findViewById(R.id.evnt_cvr);
		TextView creatorname = (TextView) findViewById(R.id.creatrname);
		TextView eventname = (TextView) findViewById(R.id.textname1);
		TextView audcount = (TextView) findViewById(R.id.audcount);
		TextView viewcount = (TextView) findViewById(R.id.viewcount);
		TextView tseecs = (TextView) findViewById(R.id.tseecs);
		TextView tsada = (TextView) findViewById(R.id.tsada);
		TextView tnice = (TextView) findViewById(R.id.tnice);
		TextView tsmme = (TextView) findViewById(R.id.tsmme);
		TextView tscme = (TextView) findViewById(R.id.tscme);
		TextView tigis = (TextView) findViewById(R.id.tigis);
		TextView tiese = (TextView) findViewById(R.id.tiese);
		TextView ts3h = (TextView) findViewById(R.id.ts3h);
		TextView tsns = (TextView) findViewById(R.id.tsns);
		TextView tnbs = (TextView) findViewById(R.id.tnbs);
		TextView tasab = (TextView) findViewById(R.id.tasab);
		TextView tscee = (TextView) findViewById(R.id.tscee);
		TextView tnit = (TextView) findViewById(R.id.tnit);
		TextView tcasen = (TextView) findViewById(R.id.tcasen);
		TextView tother = (TextView) findViewById(R.id.tother);

		// append adds the number after whatever text the layout already gives each label.
		tseecs.append("" + seecs);
		tsada.append("" + sada);
		tnice.append("" + nice);
		tsmme.append("" + smme);
		tscme.append("" + scme);
		tigis.append("" + igis);
		tiese.append("" + iese);
		ts3h.append("" + s3h);
		tsns.append("" + sns);
		tnbs.append("" + nbs);
		tasab.append("" + asab);
		tscee.append("" + scee);
		tnit.append("" + nit);
		tcasen.append("" + casen);
		tother.append("" + other);

		creatorname.setText(creator_name);
		eventname.setText(event_title);
		// Both calls start from 0, so animateTextView counts upward.
		animateTextView(0, attendies, audcount);
		animateTextView(0, views, viewcount);

		int imageid;
		// Any gender other than exactly "Male", null included, gets the female placeholder avatar.
		if ("Male".equals(gender))
			imageid = R.drawable.avatar;
		else
			imageid = R.drawable.avatar_f;
		pb1.setVisibility(View.VISIBLE);
		// The spinner hides on success or failure, so it never stays visible after the request
		// ends.
		Glide.with(this).load(profpic_url).crossFade().placeholder(imageid)
				.centerCrop()
				.into(new GlideDrawableImageViewTarget(imgcreator) {
					@Override
					public void onResourceReady(GlideDrawable arg0,
							GlideAnimation<? super GlideDrawable> arg1) {
						super.onResourceReady(arg0, arg1);
						pb1.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onLoadFailed(Exception e,
							Drawable errorDrawable) {
						super.onLoadFailed(e, errorDrawable);
						pb1.setVisibility(View.INVISIBLE);
					}

				});

		// No cover request is made for a null URL, so the layout's own image and spinner state
		// stay as they are.
		if (cover_url != null) {
			pb2.setVisibility(View.VISIBLE);
			Glide.with(this).load(cover_url).placeholder(R.drawable.placeholder)
					.centerCrop()
					.into(new GlideDrawableImageViewTarget(imgcover) {
						@Override
						public void onResourceReady(GlideDrawable arg0,
								GlideAnimation<? super GlideDrawable> arg1) {
							super.onResourceReady(arg0, arg1);
							pb2.setVisibility(View.INVISIBLE);
						}

						@Override
						public void onLoadFailed(Exception e,
								Drawable errorDrawable) {
							super.onLoadFailed(e, errorDrawable);
							pb2.setVisibility(View.INVISIBLE);
						}

					});
		}

		// The cover is only clickable when there is a URL to pass on.
		if (cover_url != null)
			imgcover.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(SocietyEventStatistics.this,
							ImageViewActivity.class);
					i.putExtra("url", cover_url);
					startActivity(i);
				}
			});

	}
	public void animateTextView(int initialValue, int finalValue,
            final TextView textview) {

        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator(
                0.8f);

        // Loop bounds are ordered so the loop runs even when counting down.
        final int start = Math.min(initialValue, finalValue);
        final int end = Math.max(initialValue, finalValue);
        final int difference = Math.abs(finalValue - initialValue);

        // The Handler is tied to the calling thread's looper, here the main thread, so setText
        // runs on the UI thread.
        Handler handler = new Handler();
        
        // Counts above 100 use a smaller multiplier so the total delay stays shorter.
        final int factor = (finalValue>100)?10:100;

		// Schedules one Runnable per integer in the range, so a count of 1000 posts 1001 updates.
		for (int count = start; count <= end; count++) {

            // Delay is the decelerated progress times factor times count; e.g. finalValue 50 gives
            // factor 100, and at count 25 the interpolation 1 - 0.5^1.6 ≈ 0.67 gives 67 × 25 =
            // 1675 ms.
            int time = Math.round(decelerateInterpolator
                    .getInterpolation(((float) count) / difference)
                    * factor)
                    * count;

            // Counting down shows initialValue minus count, otherwise the count itself.
            final int finalCount = ((initialValue > finalValue) ? initialValue
                    - count : count);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    textview.setText("" + finalCount);
                }
            }, time);
        }
    }

}
