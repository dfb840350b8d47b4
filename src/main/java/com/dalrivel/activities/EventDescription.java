/*
 * Shows one event record, fetched by the id in the launching intent, and lets the signed-in user
 * mark themselves going or not going, rate a past event once, open its link, map, attendees and
 * FAQs, and add it to a personal events list. onCreate starts an interstitial ad load, binds views
 * in init, then calls set_fields to query the "Event" row. That query's callback stores the row in
 * Const.event_ob, which most later actions read or write, so handlers check it for null or run
 * only from that callback. The callback bumps the view count, fills the views, and calls
 * checkValidityAndRate, which picks the rating flow for a started event or going_or_not_going for
 * an open one. Join and reject save the Attendees relation and counters, then refresh the buttons
 * through button_Color, with user_status holding the current state.
 */
package com.dalrivel.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cyvevio.dalrivel.R;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dalrivel.helpingclasses.Const;
import com.dalrivel.helpingclasses.NotifyingScrollView;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * One onClick handles the external-link button, join, reject and the floating add button, told
 * apart by view id.
 */
public class EventDescription extends Activity implements View.OnClickListener {

	TextView event_name, society_name, venue, date, description, eventclosed;
	Button joinbutton, rejectbutton,attendybutton;
	RatingBar ratings, r;
	TextView ratetext, ratecount;
	FloatingActionButton fab;
	LinearLayout layout_rate, layout_attend;
	ImageButton external;
	/**
	 * Last accepted join and reject taps in elapsedRealtime milliseconds, used to drop repeat taps
	 * within one second.
	 */
	private long mLastClickTime_j = 0;
	private long mLastClickTime_r = 0;
	ProgressBar pb;
	NotifyingScrollView nsv;
	/**
	 * Set in init from the intent's "id" extra; being static, it is shared by every instance of
	 * this activity.
	 */
	static String eventId;
	ParseRelation<ParseUser> relationEve;
	ParseRelation<ParseObject> relationUser;
	Integer size = 0;
	/**
	 * Becomes true once the event fetch returns, whether it succeeded or failed; the menu shows
	 * its "not provided" toasts only after that, so a tap before loading stays silent.
	 */
	boolean dataloaded = false;

	/**
	 * Captured when the activity object is constructed; join, reject, rating and the attendance
	 * query all use this user.
	 */
	final ParseUser curUser = ParseUser.getCurrentUser();

	String name = "Scavenger Hunt";
	/**
	 * "1" means the user is in Attendees and "0" means not; button_Color reads it to choose which
	 * button is enabled.
	 */
	String user_status = "0";
	/**
	 * Set when the event's start time has passed; it blocks adding to the personal list and skips
	 * the attendance check in the parse-failure path.
	 */
	boolean isclosed = false;
	String lat = null, link = null, lng = null, address;

	/**
	 * Raw date and time strings, set only when both exist; checkValidityAndRate joins them with a
	 * space and parses them as "dd-MM-yyyy HH:mm".
	 */
	String dat = "", tim = "";

	boolean ticketavailed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.description_event_view);

		// Create the interstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

		// Create ad request.
		adRequest = new AdRequest.Builder()
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
		// Shows the interstitial from the load callback, so it appears over this screen as soon as
		// it is ready.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.e("test", "loaded");
				displayInterstitial();
			}
		});

		// init must run first: it reads eventId and binds the views that the listeners and
		// set_fields use.
		init();
		initViewListeners();

		set_fields();

	}

	AdRequest adRequest;

	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	private InterstitialAd interstitial;

	private void init() {
		// Cleared so that the menu and add-button handlers treat the event as not loaded until
		// this screen's own fetch stores it.
		Const.event_ob = null;
		fab = (FloatingActionButton) findViewById(R.id.fabadd);
		fab.hide(false);

		// The button starts hidden and is shown 300 ms later, after which the scale animations are
		// attached for its show and hide.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				fab.show(true);
				fab.setShowAnimation(AnimationUtils.loadAnimation(
						EventDescription.this, R.anim.fab_scale_up));
				fab.setHideAnimation(AnimationUtils.loadAnimation(
						EventDescription.this, R.anim.fab_scale_down));
			}
		}, 300);

		ratings = (RatingBar) findViewById(R.id.curratings);

		load_latter = findViewById(R.id.loadlatter);

		ratetext = (TextView) findViewById(R.id.textrat);
		ratecount = (TextView) findViewById(R.id.textratecount);

		layout_rate = (LinearLayout) findViewById(R.id.lay_rate);
		layout_attend = (LinearLayout) findViewById(R.id.lay_attend);

		external = (ImageButton) findViewById(R.id.imageexternal);

		pb = (ProgressBar) findViewById(R.id.evntdes_prog);

		eventId = getIntent().getStringExtra("id");

		event_name = (TextView) findViewById(R.id.textEventTitle);
		society_name = (TextView) findViewById(R.id.textSocietyTitle);

		venue = (TextView) findViewById(R.id.textVenueDes);
		date = (TextView) findViewById(R.id.textDateDes);
		eventclosed = (TextView) findViewById(R.id.textclosed);
		description = (TextView) findViewById(R.id.editAboutData);
		joinbutton = (Button) findViewById(R.id.buttonJoin);
		// Both attendance buttons stay disabled until going_or_not_going reports the user's status
		// and button_Color enables one of them.
		joinbutton.setEnabled(false);
		rejectbutton = (Button) findViewById(R.id.buttonReject);
		rejectbutton.setEnabled(false);

		mActionBarBackgroundDrawable = getResources().getDrawable(
				R.drawable.actionbar_bg);
		// The action bar background starts fully transparent; the scroll listener raises its alpha
		// as the header scrolls away.
		mActionBarBackgroundDrawable.setAlpha(0);
		getActionBar().setBackgroundDrawable(mActionBarBackgroundDrawable);
		getActionBar().setTitle(" ");
		getActionBar().setIcon(
				new ColorDrawable(getResources().getColor(
						android.R.color.transparent)));

		nsv = (NotifyingScrollView) findViewById(R.id.scroll_view);
		nsv.setOnScrollChangedListener(mOnScrollChangedListener);
		nsv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		nsv.setVerticalScrollBarEnabled(false);

		// Below API 17 the drawable callback sets the background again on each invalidate, so
		// alpha changes reach the action bar.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
		}

	}

	private void initViewListeners() {
		rejectbutton.setOnClickListener(this);
		joinbutton.setOnClickListener(this);
		fab.setOnClickListener(this);
	}

	private NotifyingScrollView.OnScrollChangedListener mOnScrollChangedListener = new NotifyingScrollView.OnScrollChangedListener() {
		public void onScrollChanged(ScrollView who, int l, int t, int oldl,
				int oldt) {
			// Alpha follows scroll across the header height minus the action bar height; e.g. a
			// 600 px header and a 100 px bar give 500, so t = 250 gives ratio 0.5 and alpha 127, t
			// of 500 or more gives 255, and a negative t is clamped to 0.
			final int headerHeight = findViewById(R.id.image_header)
					.getHeight() - getActionBar().getHeight();
			final float ratio = (float) Math.min(Math.max(t, 0), headerHeight)
					/ headerHeight;
			final int newAlpha = (int) (ratio * 255);
			mActionBarBackgroundDrawable.setAlpha(newAlpha);

		}
	};

	private Drawable mActionBarBackgroundDrawable;
	/**
	 * Only invalidateDrawable does anything here; the schedule and unschedule methods are empty.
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
	View load_latter;

	public void set_fields() {
		// include("society") returns the society pointer with its fields, so its name can be read
		// without a second fetch.
		ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Event");
		query.include("society");
		Log.d("test", "hi2" + eventId);
		query.getInBackground(eventId, new GetCallback<ParseObject>() {

			public void done(final ParseObject object, ParseException e) {
				if (e == null) {

					// Stored first because increaseViewCount, checkValidityAndRate and the later
					// handlers all read Const.event_ob.
					Const.event_ob = object;

					increaseViewCount();

					ParseObject soc = object.getParseObject("society");

					final ImageView itemImage = (ImageView) findViewById(R.id.event_img);
					final ParseFile fileObject = (ParseFile) object
							.get("photo");

					if (object.getString("name") != null) {
						event_name.setText(object.getString("name"));
						getActionBar().setTitle(object.getString("name"));
					}

					if (object.getString("detail") != null)
						description.setText(object.getString("detail"));

					// This plain date is overwritten below with "<date> at <time>" when a time is
					// also present.
					if (object.getString("date") != null)
						date.setText(object.getString("date"));

					if (object.getString("venue") != null) {
						venue.setText(object.getString("venue"));
						address = object.getString("venue");
					}
					if (object.getString("event_link") != null) {
						String url = object.getString("event_link");
						if (!url.startsWith("www.") && !url.startsWith("http://")
								&& !url.startsWith("https://"))
							url = "www." + url;
						if (!url.startsWith("http://")
								&& !url.startsWith("https://"))
							url = "http://" + url;
						link = url;
					} else
						link = null;

					if (object.getString("time") != null
							&& object.getString("date") != null) {
						dat = object.getString("date");
						tim = object.getString("time");
						date.setText(object.getString("date") + " at "
								+ object.getString("time"));
					}

					// Coordinates are kept only when both exist, so the map menu item needs the
					// pair.
					if (object.getString("latitude") != null
							&& object.getString("longitude") != null) {
						lat = object.getString("latitude");
						lng = object.getString("longitude");
					}

					if (soc != null) {
						String name = soc.getString("name");
						society_name.setText(name);
					}

					// The progress bar hides on both success and failure; thumbnail(0.1f) shows a
					// tenth-size version while the full image loads.
					if (fileObject != null) {
						pb.setVisibility(View.VISIBLE);
						Glide.with(getApplicationContext())
								.load(fileObject.getUrl())
								.placeholder(R.drawable.placeholder)
								.thumbnail(0.1f).centerCrop()
								.into(new GlideDrawableImageViewTarget(itemImage) {
									@Override
									public void onResourceReady(
											GlideDrawable resource,
											GlideAnimation<? super GlideDrawable> anim) {
										super.onResourceReady(resource, anim);
										pb.setVisibility(View.INVISIBLE);
									}

									@Override
									public void onLoadFailed(Exception e,
											Drawable errorDrawable) {
										super.onLoadFailed(e, errorDrawable);
										pb.setVisibility(View.INVISIBLE);
									}
								});

						// Tapping the picture opens ImageViewActivity with the file's URL; this is
						// wired only when a photo exists.
						itemImage.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent i = new Intent(EventDescription.this,
										ImageViewActivity.class);
								i.putExtra("url", fileObject.getUrl());
								startActivity(i);

							}
						});
					} else
						pb.setVisibility(View.INVISIBLE);
					// The external button is shown and wired only when a link exists, so its
					// onClick branch always has a link to parse.
					if (link != null) {
						external.setVisibility(View.VISIBLE);
						external.setOnClickListener(EventDescription.this);
					}

					// The toast appears only while free tickets remain: with free = 10 and avail =
					// 4 it shows, with avail = 10 it does not.
					int free = object.getNumber("freetickets").intValue();
					int avail = object.getNumber("availedtickets").intValue();
					if (free > 0 && avail < free) {
						Toast toast = Toast.makeText(EventDescription.this,
								"First " + free
										+ " users to click 'GOING' can avail a free entry.",
								Toast.LENGTH_LONG);
						// Centres the message text when the toast view has the standard message
						// TextView, then gives the toast a translucent background.
						TextView v = (TextView) toast.getView().findViewById(
								android.R.id.message);
						if (v != null)
							v.setGravity(Gravity.CENTER);
						toast.getView().setBackgroundColor(
								Color.parseColor("#99000000"));
						toast.show();
					}

					// Runs after dat and tim are filled above, since it parses them.
					checkValidityAndRate();

					AdView mAdView = (AdView) findViewById(R.id.adView1);
					// The banner reuses the request built in onCreate and loads only after a
					// successful fetch.
					mAdView.loadAd(adRequest);
				} else {
					Log.d("test", "hi1: " + e);
					Toast.makeText(EventDescription.this, "Error Occured!.", Toast.LENGTH_SHORT)
							.show();
				}
				// Set in both branches, so the menu's "not provided" toasts can appear even after
				// a failed load.
				dataloaded = true;

			}
		});
	}

	public void checkValidityAndRate() {
		// Both times go through the same minute-precision format, so an event closes only once the
		// current minute is strictly after the start: a start of 18:30 with now at 18:30 stays
		// open, and at 18:31 it is closed.
		String dtStart = dat + " " + tim;
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm");

		try {
			Date dateobj = new Date();
			String dt = format.format(dateobj);
			Date one = format.parse(dtStart);
			Date two = format.parse(dt);
			if (two.after(one)) {
				isclosed = true;
				eventclosed.setVisibility(View.VISIBLE);
				LayoutInflater factory = LayoutInflater
						.from(EventDescription.this);

				boolean isemp = false;
				try {
					isemp = Const.event_ob.getList("Raters").isEmpty();
				} catch (Exception e) {
					// if list null
					isemp = true;
				}
				if (isemp) {
					ratetext.setText("0.0");
					ratecount.setText("( 0 )");
					ratings.setRating(0);
				} else {
					// "Rating" holds the sum of all submitted stars as a string, and dividing by
					// the number of raters gives the average; a sum of "14.0" over 4 raters shows
					// "3.5" with "( 4 )".
					float f = Float.parseFloat(Const.event_ob
							.getString("Rating"))
							/ Const.event_ob.getList("Raters").size();
					String s = String.format("%.1f", f);
					ratetext.setText(s);
					ratecount.setText("( "
							+ Const.event_ob.getList("Raters").size() + " )");
					ratings.setRating(f);

				}

				load_latter.setVisibility(View.VISIBLE);
				layout_rate.setVisibility(View.VISIBLE);
				// The dialog appears only when the user's objectId is not already in Raters; isemp
				// short-circuits, so getList is not called on a missing list.
				if (isemp
						|| !Const.event_ob.getList("Raters").contains(
								curUser.getObjectId())) {
					final View ratingDialogView = factory.inflate(
							R.layout.event_rating_dialog, null);

					final AlertDialog ratingDialog = new AlertDialog.Builder(
							this).create();

					ratingDialog.setView(ratingDialogView);
					r = (RatingBar) ratingDialogView
							.findViewById(R.id.ratingBar1);

					// Starts at one star, and the listener pushes any lower value back to 1, so a
					// submitted rating is always at least 1.
					r.setRating(1);
					r.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
						@Override
						public void onRatingChanged(RatingBar ratingBar,
								float rating, boolean fromUser) {
							if (rating < 1.0f)
								ratingBar.setRating(1);
						}
					});
					ratingDialogView.findViewById(R.id.cancel).setOnClickListener( 
					       new View.OnClickListener() { 
					           @Override 
					           public void onClick(View v) { 
					        	   ratingDialog.dismiss();
					           } 
					       } 
					); 
					ratingDialogView.findViewById(R.id.ok).setOnClickListener( 
					       new View.OnClickListener() { 
					           @Override 
					           public void onClick(View v) { 
					        	   // Adds the new stars to the running sum and records the rater
					        	   // with addUnique, keeping the sum-divided-by-raters average; an
					        	   // old "7.0" plus 4 stars saves "11.0". The shown average is not
					        	   // refreshed here.
					        	   String old = Const.event_ob.getString("Rating");
									float newrat = r.getRating();
									float oldone= Float.valueOf(old);
									newrat = newrat + oldone; 
									Const.event_ob.put("Rating",
											String.valueOf(newrat));
									Const.event_ob.addUnique("Raters",
											curUser.getObjectId());
									// Every save here sets isTicketUpdater to false; only a join
									// with free tickets left sets it to true.
									Const.event_ob.put("isTicketUpdater", false);
									Const.event_ob.saveEventually();
									ratingDialog.dismiss();
									Toast.makeText(EventDescription.this, "Thanks!", Toast.LENGTH_SHORT).show();
					           } 
					       } 
					); 
					ratingDialog.show();
					
				}
			} else {
				going_or_not_going();
			}
		} catch (Exception e) {
			Log.d("test", "exc" + e);
			// A date or time that does not parse leaves the event open.
			if (!isclosed)
				going_or_not_going();
		}
	}

	private void increaseViewCount() {
		// Adds one to the Views count of the fetched copy and saves with saveEventually, so the
		// write is retried later when it cannot be sent now.
		Const.event_ob.put("Views",
				Const.event_ob.getNumber("Views").intValue() + 1);
		Const.event_ob.put("isTicketUpdater", false);
		Const.event_ob.saveEventually();
	}

	private void going_or_not_going() { // Checks whether the current user is attending
		layout_attend.setVisibility(View.VISIBLE);
		ParseRelation<ParseObject> relation = Const.event_ob
				.getRelation("Attendees");
		ParseQuery<ParseObject> query = relation.getQuery();
		// Filters the relation by the current user's objectId; a non-empty result means attending.
		// On an error nothing changes, so both buttons stay disabled.
		query.whereEqualTo("objectId", curUser.getObjectId());
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> attendees, ParseException e) {
				if (e == null && attendees.size() > 0) {
					user_status = "1";
					button_Color();
				} else if (e == null && attendees.size() == 0) {
					user_status = "0";
					button_Color();
				}
			}
		});
	}

	private void makeRelation() {
		String school = curUser.getString("school");
		// Ticket counts come from the local copy; isTicketUpdater is true only if that copy still
		// shows free tickets, e.g. free 10 and avail 9.
		int free = Const.event_ob.getNumber("freetickets").intValue();
		int avail = Const.event_ob.getNumber("availedtickets").intValue();

		// The server adds to its own counts, so joins by other users meanwhile are kept, and a
		// school not counted yet starts from 0.
		Const.event_ob.increment(school);
		Const.event_ob.increment("attendiescount");
		if (free > 0 && avail < free) {
			Const.event_ob.put("isTicketUpdater", true);
		} else
			Const.event_ob.put("isTicketUpdater", false);
		// The counters and the new relation entry go out in one save; on failure the join button
		// is enabled again so the user can retry.
		ParseRelation<ParseObject> relationUser = Const.event_ob
				.getRelation("Attendees");
		relationUser.add(curUser);
		Const.event_ob.saveInBackground(new SaveCallback() {
			public void done(ParseException e) {
				if (e == null) {
					user_status = "1";
					button_Color();
				} else {
					Toast.makeText(getApplicationContext(),
							"Oops there was some problem!", Toast.LENGTH_LONG)
							.show();
					joinbutton.setEnabled(true);
				}

			}
		});
	}

	private void delRelation() {
		String school = curUser.getString("school");
		// Each counter is decremented only when the local copy shows it non-zero, so a count
		// already read as 0 gets no decrement.
		if (Const.event_ob.getNumber("attendiescount") != null
				&& Const.event_ob.getNumber("attendiescount").intValue() != 0) {
			Const.event_ob.increment("attendiescount", -1);
		}
		if (Const.event_ob.getNumber(school) != null
				&& Const.event_ob.getNumber(school).intValue() != 0) {
			Const.event_ob.increment(school, -1);
		}

		ParseRelation<ParseObject> relationUser = Const.event_ob
				.getRelation("Attendees");
		Const.event_ob.put("isTicketUpdater", false);
		relationUser.remove(curUser);
		// On failure reject is enabled again, and user_status keeps its previous value.
		Const.event_ob.saveInBackground(new SaveCallback() {
			public void done(ParseException e) {
				if (e == null) {
					user_status = "0";
					button_Color();
				} else {
					Toast.makeText(getApplicationContext(),
							"Oops there was some problem!", Toast.LENGTH_LONG)
							.show();
					rejectbutton.setEnabled(true);
				}

			}
		});
	}

	/**
	 * Enables only the action the user can still take and swaps the two text colours; a status
	 * other than "0" or "1" changes nothing.
	 */
	public void button_Color() {
		if (user_status.equals("1")) {
			joinbutton.setTextColor(Color.parseColor("#44B449"));
			rejectbutton.setTextColor(Color.parseColor("#E74C3C"));
			joinbutton.setEnabled(false);
			rejectbutton.setEnabled(true);
		} else if (user_status.equals("0")) {
			rejectbutton.setTextColor(Color.parseColor("#44B449"));
			joinbutton.setTextColor(Color.parseColor("#E74C3C"));
			rejectbutton.setEnabled(false);
			joinbutton.setEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.event_view_description_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_map:
			// Needs a loaded event; without coordinates, the toast shows only after loading has
			// finished.
			if (Const.event_ob != null) {
				if (lat != null && lng != null) {
					Intent i = new Intent(this, EventMap.class);
					i.putExtra("lat", lat);
					i.putExtra("lng", lng);
					i.putExtra("addr", address);
					startActivity(i);
					overridePendingTransition(R.anim.activity_scale_up_for_map,
							R.anim.activity_scale_down_for_map);
				} else
				if(dataloaded)
					Toast.makeText(this,
							"Location is not provided for this event",
							Toast.LENGTH_LONG).show();
			}
			break;
		// Starts the attendees screen with no extras, and only once Const.event_ob has been set by
		// the fetch.
		case R.id.action_attendy:
			if (Const.event_ob != null) {
				Intent i = new Intent(this,EventAttendees.class);
				startActivity(i);
				overridePendingTransition(R.anim.activity_scale_up_for_attendees,
						R.anim.activity_scale_down_for_attendees);
			}
			break;
		// Starts the FAQ screen under the same loaded-event condition, also with no extras.
		case R.id.action_faq:
			if (Const.event_ob != null) {
				Intent i = new Intent(this,EventFaqs.class);
				startActivity(i);
				overridePendingTransition(R.anim.activity_scale_up_for_faqs,
						R.anim.activity_scale_down_for_faqs);
			}
			break;
		case R.id.action_externallink:
			// Same link opening as the external button; with no link, the toast shows only after
			// loading has finished.
			if (link != null) {
				try {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
					startActivity(i);
				} catch (Exception e) {
					Toast.makeText(this, "Error occurred while opening link",
							Toast.LENGTH_SHORT).show();
				}
			} else if(dataloaded)
				Toast.makeText(this, "Link not provided.", Toast.LENGTH_SHORT)
						.show();
			break;
		default:
			success = super.onOptionsItemSelected(item);
			break;
		}
		return success;
	}

	@Override
	public void onClick(View v) {
		// A separate if from the chain below; the ids differ, so at most one branch runs for a
		// tap.
		if (v.getId() == R.id.imageexternal) {
			try {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				startActivity(i);
			} catch (Exception e) {
				Toast.makeText(this, "Error occurred while opening link",
						Toast.LENGTH_SHORT).show();
			}
		}
		if (v.getId() == R.id.buttonJoin) {
			// Drops a second tap within 1000 ms, e.g. taps at 5000 and 5600 ms run makeRelation
			// once; the button also stays disabled until the save callback resolves.
			if (SystemClock.elapsedRealtime() - mLastClickTime_j < 1000) {
				return;
			}
			mLastClickTime_j = SystemClock.elapsedRealtime();
			joinbutton.setEnabled(false);
			makeRelation();
		} else if (v.getId() == R.id.buttonReject) {
			// Same one-second guard for reject, with its own timestamp so a join tap does not
			// block a reject.
			if (SystemClock.elapsedRealtime() - mLastClickTime_r < 1000) {
				return;
			}
			mLastClickTime_r = SystemClock.elapsedRealtime();
			rejectbutton.setEnabled(false);
			delRelation();
		} else if (v.getId() == R.id.fabadd) {
			// Adds only loaded, still-open events. It first looks for an existing MyEvents row for
			// this user and event, and the dialog is dismissed on every outcome.
			if (Const.event_ob != null && !isclosed) {
				final ProgressDialog dialog = ProgressDialog.show(this, "",
						"Adding to your events list...", true);
				ParseQuery<ParseObject> pq = new ParseQuery<ParseObject>(
						"MyEvents");
				pq.include("User");
				pq.include("Event");
				pq.whereEqualTo("User", ParseUser.getCurrentUser());
				// A pointer built from the id alone is enough for the equality match on the
				// "Event" column.
				ParseObject obj = ParseObject.createWithoutData("Event",
						Const.event_ob.getObjectId());
				pq.whereEqualTo("Event", obj);
				pq.getFirstInBackground(new GetCallback<ParseObject>() {

					@Override
					public void done(ParseObject list, ParseException e) {
						// getFirstInBackground reports "no match" as OBJECT_NOT_FOUND, which leads
						// to creating the row; any other error stops with a message, and a found
						// row means the event is already listed.
						if (e != null && e.getCode() != ParseException.OBJECT_NOT_FOUND) {
							dialog.dismiss();
							Toast.makeText(getApplicationContext(),
									"Error Occured", Toast.LENGTH_SHORT).show();

						} else if (e != null && e.getCode() == ParseException.OBJECT_NOT_FOUND) {
							ParseObject po = new ParseObject("MyEvents");
							po.put("User", ParseUser.getCurrentUser());
							po.put("Event", Const.event_ob);
							po.saveInBackground(new SaveCallback() {

								@Override
								public void done(ParseException e) {
									if (e != null) {
										dialog.dismiss();
										Toast.makeText(
												getApplicationContext(),
												"Error Occured" + e, Toast.LENGTH_SHORT).show();
									} else {
										dialog.dismiss();
										Toast.makeText(
												getApplicationContext(),
												"Event has been added to your list",
												Toast.LENGTH_SHORT).show();
									}
								}
							});

						} else {
							dialog.dismiss();
							Toast.makeText(getApplicationContext(),
									"Event already added", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}
}
