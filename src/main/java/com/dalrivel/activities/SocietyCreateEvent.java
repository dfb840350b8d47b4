/*
 * Collects an event's name, venue, details, date, time, free-ticket count and optional link, then
 * saves them as a Parse "Event" object linked to the current society and user. Venue text comes
 * from one of three sources: a Places autocomplete adapter on the venue field, the PlacePicker
 * activity, or a fetched event record. Each source writes coordinates into the shared lat/lng
 * fields, which stay at -1 while no location is known. A menu item opens a dialog that fetches an
 * event by ID over HTTP on a background task and pre-fills the form from the returned JSON. The
 * Google API client connects in onStart and disconnects in onStop, and the autocomplete adapter
 * gets the client in onConnected.
 */
package com.dalrivel.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevio.dalrivel.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.dalrivel.adapters.PlaceArrayAdapter;
import com.dalrivel.helpingclasses.Const;
import com.dalrivel.helpingclasses.DatePickerFragment;
import com.dalrivel.helpingclasses.IsInternetConnected;
import com.dalrivel.helpingclasses.TimePickerFragment;
import com.dalrivel.helpingclasses.Utils;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Implements the Google API connection callbacks so the autocomplete adapter can be given or
 * stripped of the client as the connection changes, and the popup menu listener used by the
 * overflow button.
 */
@SuppressLint("SimpleDateFormat")
public class SocietyCreateEvent extends ActionBarActivity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		PopupMenu.OnMenuItemClickListener {

	// Bounds covering the whole world

	private static final LatLngBounds BOUNDS_WORLD = new LatLngBounds(
			new LatLng(-90, -180), new LatLng(90, 180));
	/**
	 * Built in onCreate with the Places geo-data and place-detection APIs, and used by both the
	 * picker path and the autocomplete detail lookup.
	 */
	private GoogleApiClient mGoogleApiClient;
	private PlaceArrayAdapter mPlaceArrayAdapter;
	private TextView t_date, t_time, t_link,title_ven;
	private Button btnsub,pickplace;
	private EditText name, detail;
	private ImageButton overflow,backbutton;
	private AutoCompleteTextView venue;
	/**
	 * Supplies the current date and time shown as defaults when the form opens.
	 */
	private Calendar c;
	/**
	 * Snapshot of the three text fields taken in SendonClick and read by saveInbackground.
	 */
	private String na, ven, det;
	private View promptsView;
	String id,user_id;
	ProgressBar pb;
	/**
	 * Holds the event-ID dialog so GetReports.onPostExecute can dismiss it once the fetch
	 * finishes.
	 */
	AlertDialog ad;
	IsInternetConnected in;
	Spinner free;
	/**
	 * Shown when a valid submit starts and dismissed in the save callback on both success and
	 * failure.
	 */
	ProgressDialog sd;
	/**
	 * -1 marks "no location chosen"; saveInbackground writes coordinates only when neither value
	 * is -1.
	 */
	private double lat=-1,lng=-1;
	/**
	 * Request code matched in onActivityResult to recognise the PlacePicker result.
	 */
	private final int PLACE_PICKER_REQUEST = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_create);
		// enableAutoManage ties the client to this activity with client id 0 and routes connection
		// failures to this activity; the connection callbacks are registered on the same builder.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
		.enableAutoManage(this, 0, this)
		.addApi(Places.GEO_DATA_API)
		.addApi(Places.PLACE_DETECTION_API)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.build();
		// init must run after setContentView because it looks up views in that layout.
		init();
	}

	// initialize all view.
	private void init() {
		free=(Spinner)findViewById(R.id.spinner_free);
		overflow=(ImageButton)findViewById(R.id.imageoverflow);
		backbutton=(ImageButton)findViewById(R.id.imageback);
		title_ven=(TextView)findViewById(R.id.text_ven);
		pickplace=(Button)findViewById(R.id.btn_pickplace);
		name = (EditText) findViewById(R.id.edtxtname);
		venue = (AutoCompleteTextView) findViewById(R.id.edtxtvenue);
		// Created with no client, biased to the whole world and with a null filter; it can only
		// query Places after onConnected hands it the client.
		mPlaceArrayAdapter = new PlaceArrayAdapter(this,android.R.layout.simple_list_item_1, BOUNDS_WORLD, null);
		venue.setAdapter(mPlaceArrayAdapter);
		venue.setOnItemClickListener(mAutocompleteClickListener);
		detail = (EditText) findViewById(R.id.edtxtdetail);
		t_date = (TextView) findViewById(R.id.txt_date);
		t_time = (TextView) findViewById(R.id.txt_time);
		t_link = (TextView) findViewById(R.id.edtxtlink);
		btnsub = (Button) findViewById(R.id.buttonSubmit);
		c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added; month index 2 on day 5 shows as "5-3-"
		// followed by the year.
		int month = c.get(Calendar.MONTH)+1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour=c.get(Calendar.HOUR_OF_DAY);
		int minute=c.get(Calendar.MINUTE);
		// Time is zero-padded, so 9:05 displays as "09:05", while the date above is not padded.
		t_time.setText(String.format("%02d:%02d", hour, minute));
		t_date.setText(day + "-" + month + "-" + year);
		// Listeners are attached only after every view field has been assigned.
		setViewListeners();
	}

	private void setViewListeners() {
		backbutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		overflow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopup(overflow);
			}
		});
		pickplace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onPickButtonClick();
			}
		});
		t_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePickerDialog(v);
			}
		});

		t_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePickerDialog(v);
			}
		});

		btnsub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String na = name.getText().toString();
				String ven = venue.getText().toString();
				String det = detail.getText().toString();
				// Only length is checked, so a field holding just spaces counts as filled; the
				// optional link and the ticket spinner are not validated here.
				if (na.length() == 0 || ven.length() == 0 || det.length() == 0) {
					Utils.showDialog(SocietyCreateEvent.this,R.string.err_fields_empty);
					btnsub.setEnabled(true);
					btnsub.setClickable(true);
				}
				else{
					// Const.current_User_Rank must already be set because equals is called on it;
					// only the three listed ranks may create events.
					if(Const.current_User_Rank.equals("Admin")||Const.current_User_Rank.equals("Editor")||Const.current_User_Rank.equals("Moderator")){
						// The button stays disabled until the save callback re-enables it, which
						// blocks repeated submits while the save is pending.
						btnsub.setEnabled(false);
						btnsub.setClickable(false);
						sd = ProgressDialog.show(SocietyCreateEvent.this, "", "Please wait...", true);
						SendonClick();
					}
					else{
						Toast.makeText(SocietyCreateEvent.this, "You don't have the privilege", Toast.LENGTH_LONG).show();
					}
				}

			}

		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mGoogleApiClient != null) {
			mGoogleApiClient.connect();
		}
	}

	@Override
	protected void onStop() {
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
		super.onStop();
	}
	/**
	* Called when the Pick Place button is clicked.
	* Attempts to launch the PlacePicker via an intent. If launching fails,
	* the autocomplete adapter is restored on the venue field.
	*/
	public void onPickButtonClick() {
		// If the client is not yet connected the click does nothing.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			try {
				// The adapter is detached while the picker is open and reattached in
				// onActivityResult on every branch, or in the catch if building or starting the
				// intent throws.
				venue.setAdapter(null);
				PlacePicker.IntentBuilder intentBuilder = new PlacePicker.IntentBuilder();
				Intent intent = intentBuilder.build(SocietyCreateEvent.this);
				startActivityForResult(intent, PLACE_PICKER_REQUEST);
			} catch (Exception e) {
				venue.setAdapter(mPlaceArrayAdapter);
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		if (requestCode == PLACE_PICKER_REQUEST) {
			if (resultCode == RESULT_OK) {
				// Coordinates are reset first, so a place without a LatLng leaves -1 rather than
				// an earlier choice; the title then reads "Venue (-1.0,-1.0)".
				lat=-1;
				lng=-1;
				title_ven.setText("Venue");
				Place place = PlacePicker.getPlace(data,SocietyCreateEvent.this);
				CharSequence name = place.getName();
				CharSequence address = place.getAddress();
				String attributions =PlacePicker.getAttributions(data);
				if (place.getLatLng() != null) {
					lat=place.getLatLng().latitude;
					lng=place.getLatLng().longitude;
				}
				title_ven.setText("Venue ("+lat+","+lng+")");
				if (attributions == null) {
					attributions = "";
				}
				// With name "Hall A", address "1 Road" and no attributions, the venue reads "Hall
				// A, 1 Road".
				venue.setText(name + ", " + address + (attributions.length() > 0 ? ", " + attributions : ""));
				venue.setAdapter(mPlaceArrayAdapter);
			} else {
				venue.setAdapter(mPlaceArrayAdapter);
				Log.d("test","in else");
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
		else {
			venue.setAdapter(mPlaceArrayAdapter);
			Log.d("test","in else");
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * Handles a tap on an autocomplete suggestion: the selected prediction's place ID is sent to
	 * the geo-data API, and the coordinates arrive later in mUpdatePlaceDetailsCallback. Unlike
	 * the picker path, lat/lng are not reset here, so a failed lookup keeps any earlier values.
	 */
	private OnItemClickListener mAutocompleteClickListener= new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			final PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapter.getItem(position);
			final String placeId = String.valueOf(item.placeId);
			Log.i("test", "Selected: " + item.description);
			PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(mGoogleApiClient, placeId);
			placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
			Log.i("test", "Fetching details for ID: " + item.placeId);
		}
	};

	/**
	 * Runs when the place-details request completes; it takes the first place in the buffer,
	 * copies its coordinates into lat/lng, shows them in the venue title and releases the buffer.
	 */
	private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback= new ResultCallback<PlaceBuffer>() {
		@Override
		public void onResult(PlaceBuffer places) {
			if (!places.getStatus().isSuccess()) {
				Log.e("test", "Place query did not complete. Error: "+ places.getStatus().toString());
				return;
			}
			final Place place = places.get(0);
			if(place.getLatLng()!=null){
				lat=place.getLatLng().latitude;
				lng=place.getLatLng().longitude;
			}
			title_ven.setText("Venue ("+lat+","+lng+")");
			places.release();
		}
	};
	@Override
	public void onConnectionFailed(ConnectionResult arg0) {

	}
	@Override
	public void onConnected(Bundle connectionHint) {
		// From here the autocomplete adapter can issue prediction requests through the connected
		// client.
		mPlaceArrayAdapter.setGoogleApiClient(mGoogleApiClient);
	}
	@Override
	public void onConnectionSuspended(int cause) {
		// Clearing the client stops the adapter from querying while the connection is suspended.
		mPlaceArrayAdapter.setGoogleApiClient(null);

	}

	public void showDatePickerDialog(View v) {
		DialogFragment newFragment = new DatePickerFragment(this, true);
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}

	public void showTimePickerDialog(View v) {
		DialogFragment newFragment = new TimePickerFragment(this, true);
		newFragment.show(getSupportFragmentManager(), "timePicker");
	}

	/**
	 * Reads the fields again at submit time, so the saved values match what is on screen when the
	 * progress dialog appears.
	 */
	public void SendonClick() {
		na = name.getText().toString();
		ven = venue.getText().toString();
		det = detail.getText().toString();
		c = Calendar.getInstance();
		saveInbackground();
	}

	// creating object for parse and saving in the database.
	private void saveInbackground() {
		// The object gets public read and write access.
		ParseACL acl = new ParseACL();
		acl.setPublicReadAccess(true);
		acl.setPublicWriteAccess(true);
		ParseObject eventObject = new ParseObject("Event");
		// Const.current_Society_Object must be set; the society is stored as a pointer built from
		// its object ID alone.
		eventObject.put("society",ParseObject.createWithoutData("Society",Const.current_Society_Object.getObjectId()));
		eventObject.put("createdby",ParseUser.getCurrentUser());
		eventObject.put("name", na);
		eventObject.put("societyname",Const.society);
		eventObject.put("venue", ven);
		eventObject.put("detail", det);
		// Attendance, tickets, views and the per-group counters below all start at zero, while
		// Rating is stored as the string "0.0".
		eventObject.put("attendiescount", 0);
		eventObject.put("Rating","0.0");
		// The spinner entries must be integer text, otherwise parseInt throws on the click thread
		// before any save starts.
		eventObject.put("freetickets",Integer.parseInt(free.getSelectedItem().toString()));
		eventObject.put("availedtickets",0);
		eventObject.put("Views", 0);
		eventObject.put("SEECS",0);
		eventObject.put("SADA", 0);
		eventObject.put("NBS", 0);
		eventObject.put("SMME",0);
		eventObject.put("SCME", 0);
		eventObject.put("IESE", 0);
		eventObject.put("IGIS", 0);
		eventObject.put("ASAB", 0);
		eventObject.put("SNS",0);
		eventObject.put("OTHER", 0);
		eventObject.put("S3H",0);
		eventObject.put("NICE", 0);
		eventObject.put("NIT", 0);
		eventObject.put("SCEE", 0);
		eventObject.put("CASEN",0);
		// Coordinates are stored as strings and only when both were set by the picker,
		// autocomplete or fetch path.
		if(lat!=-1&&lng!=-1){
		eventObject.put("latitude",String.valueOf(lat));
		eventObject.put("longitude", String.valueOf(lng));
		}
		// The link is written only when the link field has text.
		if(t_link.length()!=0){
			eventObject.put("event_link", t_link.getText().toString());
		}
		// Date and time are saved exactly as displayed, such as "09:05" and "5-3-" plus the year,
		// or zero-padded values after a fetch.
		eventObject.put("time", t_time.getText().toString());
		eventObject.put("date",t_date.getText().toString());
		eventObject.setACL(acl);
		// Both outcomes re-enable the button and dismiss the progress dialog, but only success
		// closes the screen, so the user can retry after an error.
		eventObject.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if (e == null) {
					btnsub.setEnabled(true);
					btnsub.setClickable(true);
					sd.dismiss();
					Toast.makeText(getApplicationContext(),"Event successfully created!",Toast.LENGTH_LONG).show();
					finish();
				} else {
					btnsub.setEnabled(true);
					btnsub.setClickable(true);
					sd.dismiss();
					Toast.makeText(getApplicationContext(),"Error occured!.", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * Builds the "Enter Event ID" dialog from the inputdialog layout; FETCH starts GetReports with
	 * the typed ID, and the dialog stays open until that task finishes.
	 */
	public void initInputDialog() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		promptsView = layoutInflater.inflate(R.layout.inputdialog, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptsView);
		TextView title=(TextView)promptsView.findViewById(R.id.textView1);
		title.setText("Enter Event ID");
		final EditText userInput = (EditText) promptsView.findViewById(R.id.edt_txt);
		final ProgressBar pbdialog=(ProgressBar)promptsView.findViewById(R.id.prog_input);
		pb=pbdialog;
		userInput.setHint("e.g: 816566265078832");
		Button ok = (Button) promptsView.findViewById(R.id.ok);
		ok.setText("FETCH");
		Button cancel = (Button) promptsView.findViewById(R.id.cancel);
		cancel.setText("CANCEL");
		final AlertDialog alertDialog = alertDialogBuilder.create();
		ad = alertDialog;
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty ID is ignored and the dialog stays open.
				if(userInput.length()!=0){
					// Coordinates are cleared before the fetch, so an event without a place
					// location leaves lat/lng at -1.
					lat=-1;
					lng=-1;
					title_ven.setText("Venue");
					pbdialog.setVisibility(View.VISIBLE);
					String id=userInput.getText().toString();
					new GetReports().execute(new String[]{id});
				}
			}
		});
		alertDialog.show();
	}

	// this method will show the popup menu when clicked on three dots.
	public void showPopup(View v) {
		// initializing popupmenu and inflating all these stuffs from xml.
		PopupMenu popup = new PopupMenu(this, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.popup_menu_create_event, popup.getMenu());
		popup.setOnMenuItemClickListener(this);
		popup.show();
	}

	/**
	 * Returns true only for the fetch item, telling the popup the click was handled.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean flag;
		switch (item.getItemId()) {
		case R.id.action_usefacebook:
			initInputDialog();
			flag= true;
			break;
		default:
			flag= false;
			break;
		}
		return flag;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.society_createevent_menu, menu);
		return true;
	}

	/**
	 * The action-bar fetch item opens the same dialog as the popup item; other items go to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag;
		switch (item.getItemId()) {
		case R.id.action_fb:
			initInputDialog();
			flag= true;
			break;
		default:
			flag=super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}
	/**
	 * Fetches an event record by ID over HTTP off the UI thread and fills the form with it on the
	 * UI thread.
	 */
	class GetReports extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpget = null;
			try {
				// The request URL is the graph_url resource, then the ID, then an access_token
				// parameter holding the URL-encoded token string.
				httpget = new HttpGet(getString(R.string.graph_url) + id+ "?access_token="
						+ URLEncoder.encode("YOUR_APP_ID|YOUR_APP_SECRET","UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				// Any failure in the request or in reading the body falls through to the null
				// return below.
				HttpResponse httpResponse = httpClient.execute(httpget);
				InputStream inputStream = httpResponse.getEntity().getContent();
				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				StringBuilder stringBuilder = new StringBuilder();
				String bufferedStrChunk = null;
				// readLine strips line breaks, so the body is joined into one string, which is
				// harmless for JSON.
				while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
					stringBuilder.append(bufferedStrChunk);
				}
				return stringBuilder.toString();
			} catch (ClientProtocolException cpe) {
			} catch (IOException ioe) {
			} catch (Exception e) {
			}
			// A null result makes onPostExecute show the generic error toast.
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					// description, name, start_time and id are required; getString throws when a
					// key is missing and jumps to the outer catch, leaving any fields already set
					// in place.
					String des = json.getString("description");
					String nam = json.getString("name");
					String ven="";
					String lati=null;
					String lngi=null;
					// The place block is optional: without it the venue stays empty and the
					// coordinates stay null.
					try{
						JSONObject place=json.getJSONObject("place");
						ven = place.getString("name");
						JSONObject latlng=place.getJSONObject("location");
						lati=latlng.getString("latitude");
						lngi=latlng.getString("longitude");
					}catch(Exception e){

					}
					if(lati!=null&&lngi!=null){
						lat=Double.valueOf(lati);
						lng=Double.valueOf(lngi);
					}
					String starttime = json.getString("start_time");
					String eventid = json.getString("id");
					if(lati!=null&&lngi!=null){
						title_ven.setText("Venue ("+lat+","+lng+")");
					}
					// The adapter is detached while the text is set so that the assignment does
					// not run the autocomplete filter, then reattached.
					venue.setAdapter(null);
					venue.setText(ven);
					venue.setAdapter(mPlaceArrayAdapter);
					name.setText(nam);
					detail.setText(des);
					t_link.setText("https://www.facebook.com/events/" + eventid);
					if (starttime != null) {
						// Values longer than ten characters carry a time part after "yyyy-MM-dd".
						// A value like yyyy-MM-ddTHH:mm:ss+0000 is parsed with its offset,
						// reformatted in the device's default zone as "dd-MM-yyyy HH:mm", and
						// split at the space into date and time.
						if (starttime.length() > 10) {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd'T'HH:mm:ssZ");
							SimpleDateFormat output = new SimpleDateFormat(
									"dd-MM-yyyy HH:mm");
							Date d = sdf.parse(starttime);
							String formattedTime = output.format(d);
							Log.d("test", formattedTime + "");
							if (formattedTime.contains(" ")) {
								String a[] = formattedTime.split(" ");
								t_date.setText(a[0]);
								t_time.setText(a[1]);
							}
						}
					}
				} catch (Exception e) {
					// Catches JSON and date-parsing errors alike; the exception text is appended
					// to the message.
					Toast.makeText(SocietyCreateEvent.this,"Error occurred while fetching few fields." + e,Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(SocietyCreateEvent.this,"Oops! there was some problem.", Toast.LENGTH_SHORT).show();
			}
			// The dialog is dismissed on every outcome: success, partial failure or no response.
			ad.dismiss();
		}
	}
}
