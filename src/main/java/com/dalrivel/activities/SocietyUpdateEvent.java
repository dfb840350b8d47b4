/*
 * Shows a form for editing the event object already held in Const.event_ob, fills it from that
 * object's stored fields, and writes the edited values back into the same object with a background
 * Parse save. Venue coordinates live in lat and lng, where -1 in both means none are known. Three
 * paths can replace the venue and its coordinates: a Places autocomplete pick resolved through
 * mUpdatePlaceDetailsCallback, the PlacePicker screen answered in onActivityResult, or GetReports,
 * which fetches an event by ID as JSON and fills most fields. Submitting requires non-empty name,
 * venue and detail and an Admin, Editor or Moderator rank, then disables the button until the save
 * callback runs.
 */
package com.dalrivel.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.PopupMenu.OnMenuItemClickListener;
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
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * The lint suppression covers the SimpleDateFormat instances in GetReports.onPostExecute, which
 * are built without a Locale and so use the device default.
 */
@SuppressLint("SimpleDateFormat")
public class SocietyUpdateEvent extends ActionBarActivity implements
		ConnectionCallbacks, OnConnectionFailedListener,
		OnMenuItemClickListener {
	public TextView t_time, t_date, t_link; // calling variable in two
											// fragment
											// classes
	private String ven, det, na;
	private Button btnsub, pickplace;
	/**
	 * Both start at -1 and are always set as a pair; display and save treat the pair as known only
	 * when neither equals -1.
	 */
	private double lat = -1, lng = -1;
	private AutoCompleteTextView venue;
	private Calendar c;
	private EditText name, detail;
	private View promptsView;
	private ImageButton overflow;
	private ImageButton backbutton;
	private TextView title_ven;
	String id;
	/**
	 * The request code that onActivityResult matches to recognise the PlacePicker result.
	 */
	private final int PLACE_PICKER_REQUEST = 1;
	private static final String APPID = "YOUR_APP_ID";
	Spinner free;
	/**
	 * These bounds span every latitude and longitude, so autocomplete suggestions are not narrowed
	 * to a region.
	 */
	private static final LatLngBounds BOUNDS_WORLD = new LatLngBounds(
			new LatLng(-90, -180), new LatLng(90, 180));
	private GoogleApiClient mGoogleApiClient;
	private PlaceArrayAdapter mPlaceArrayAdapter;
	String user_id;
	IsInternetConnected in;
	AlertDialog ad;
	ProgressDialog sd;
	ProgressBar pb;
	ParseObject Event;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_update);
		// enableAutoManage with client id 0 ties the client to this activity's lifecycle, and
		// connection results arrive in onConnected, onConnectionSuspended and onConnectionFailed
		// below.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.enableAutoManage(this, 0, this)
				.addApi(Places.GEO_DATA_API).addApi(Places.PLACE_DETECTION_API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();
		init();
	}

	private void init() {
		free = (Spinner) findViewById(R.id.spinner_free1);
		overflow = (ImageButton) findViewById(R.id.imageoverflow);
		backbutton = (ImageButton) findViewById(R.id.imageback);
		// The dialog only covers the synchronous filling below and is dismissed at the end of
		// init.
		sd = ProgressDialog.show(this, "", "Please wait...", true);
		Event = Const.event_ob;
		title_ven = (TextView) findViewById(R.id.text_ven);
		pickplace = (Button) findViewById(R.id.btn_pickplace);
		name = (EditText) findViewById(R.id.edtxtname);
		venue = (AutoCompleteTextView) findViewById(R.id.edtxtvenue);
		mPlaceArrayAdapter = new PlaceArrayAdapter(this,
				android.R.layout.simple_list_item_1, BOUNDS_WORLD, null);
		venue.setAdapter(mPlaceArrayAdapter);
		venue.setOnItemClickListener(mAutocompleteClickListener);
		detail = (EditText) findViewById(R.id.edtxtdetail);
		t_date = (TextView) findViewById(R.id.txt_date);
		t_time = (TextView) findViewById(R.id.txt_time);
		t_link = (TextView) findViewById(R.id.edtxtlink);
		btnsub = (Button) findViewById(R.id.buttonSubmit);
		try {
			// Coordinates are stored as strings, so a missing or unparsable value throws; both are
			// then reset together so a half-known pair never survives.
			lat = Double.valueOf(Event.getString("latitude"));
			lng = Double.valueOf(Event.getString("longitude"));
		} catch (Exception e) {
			Log.d("test", "exc" + e);
			lat = -1;
			lng = -1;
		}
		Log.d("test", "" + lat + lng);
		// One try block covers every field, so the first failing read leaves the views after it
		// unfilled.
		try {
			// The stored count is used as the spinner position, while the save parses the selected
			// item's text, so the two agree only when the item at position n reads n.
			free.setSelection(Event.getInt("freetickets"));
			t_time.setText(Event.getString("time"));
			t_date.setText(Event.getString("date"));
			if (lat != -1 && lng != -1) {
				title_ven.setText("Venue (" + lat + "," + lng + ")");
			}
			name.setText(Event.getString("name"));
			detail.setText(Event.getString("detail"));
			// Detaching the adapter stops setText from starting an autocomplete query and popping
			// up suggestions; it is reattached right after.
			venue.setAdapter(null);
			venue.setText(Event.getString("venue"));
			venue.setAdapter(mPlaceArrayAdapter);
			t_link.setText(Event.getString("event_link"));
		} catch (Exception e) {
			
		}
		
		sd.dismiss();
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
				// Each field is checked after toString with no trimming, so a name of a single
				// space passes while an empty one shows err_fields_empty.
				if (na.length() == 0 || ven.length() == 0 || det.length() == 0) {
					Utils.showDialog(SocietyUpdateEvent.this,
							R.string.err_fields_empty);
					btnsub.setEnabled(true);
					btnsub.setClickable(true);
				} else {
					// A rank that matches none of the three exact strings only gets a toast, and
					// nothing is saved.
					if (Const.current_User_Rank.equals("Admin")
							|| Const.current_User_Rank.equals("Editor")
							|| Const.current_User_Rank.equals("Moderator")) {
						// The button stays disabled until the SaveCallback re-enables it, so a
						// second tap cannot start a second save.
						btnsub.setEnabled(false);
						btnsub.setClickable(false);
						sd = ProgressDialog.show(SocietyUpdateEvent.this, "",
								"Please wait...", true);
						SendonClick();
					} else {
						Toast.makeText(SocietyUpdateEvent.this,
								"You don't have the privilege",
								Toast.LENGTH_LONG).show();
					}
				}
			}

		});
	}

	public void showPopup(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.popup_menu_create_event, popup.getMenu());
		popup.setOnMenuItemClickListener(this);
		popup.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Only action_usefacebook is handled; any other item returns false.
		boolean itc = false;
		switch (item.getItemId()) {
		case R.id.action_usefacebook:
			initInputDialog();
			itc = true;
			break;
		}
		return itc;

	}

	@Override
	protected void onStart() {
		super.onStart();
		// The client connects on every start and disconnects in onStop, and onConnected hands it
		// to the adapter.
		if (mGoogleApiClient != null)
			mGoogleApiClient.connect();

	}

	@Override
	protected void onStop() {
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
		super.onStop();
	}

	public void onPickButtonClick() {
		// While the client is not connected the button does nothing.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			try {
				// The adapter is removed so the text set on return from the picker does not
				// trigger suggestions; both branches of onActivityResult restore it, as does the
				// catch if the picker fails to start.
				venue.setAdapter(null);
				PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
				Intent intent = builder.build(this);
				startActivityForResult(intent, PLACE_PICKER_REQUEST);
			} catch (Exception e) {
				venue.setAdapter(mPlaceArrayAdapter);
			}
		}
	}

	private OnItemClickListener mAutocompleteClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			/*
			 * Retrieve the place ID of the selected item from the Adapter. The
			 * adapter stores each Place suggestion in a PlaceAutocomplete
			 * object from which we read the place ID.
			 */
			final PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapter
					.getItem(position);
			// The place ID is resolved asynchronously, and the callback only updates the
			// coordinates and label; the venue text is the suggestion the view already inserted.
			final String placeId = String.valueOf(item.placeId);
			Log.i("test", "Selected: " + item.description);
			/*
			 * Issue a request to the Places Geo Data API to retrieve a Place
			 * object with additional details about the place.
			 */
			PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
					.getPlaceById(mGoogleApiClient, placeId);
			placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
			Log.i("test", "Fetching details for ID: " + item.placeId);
		}
	};
	private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback = new ResultCallback<PlaceBuffer>() {
		@Override
		public void onResult(PlaceBuffer places) {
			// On a failed query the earlier coordinates and label stay as they were.
			if (!places.getStatus().isSuccess()) {
				Log.e("test",
						"Place query did not complete. Error: "
								+ places.getStatus().toString());
				return;
			} else {
				// Only the first buffered place is used; if it has no LatLng the earlier
				// coordinates are shown again.
				final Place place = places.get(0);
				if (place.getLatLng() != null) {
					lat = place.getLatLng().latitude;
					lng = place.getLatLng().longitude;
				}
				title_ven.setText("Venue (" + lat + "," + lng + ")");
			}
			places.release();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PLACE_PICKER_REQUEST
				&& resultCode == Activity.RESULT_OK) {
			// Resetting first means a picked place without LatLng shows "Venue (-1.0,-1.0)", and
			// the save then leaves the stored coordinates untouched.
			lat = -1;
			lng = -1;
			title_ven.setText("Venue");
			final Place place = PlacePicker.getPlace(data, this);
			final CharSequence name = place.getName();
			final CharSequence address = place.getAddress();
			String attributions = PlacePicker.getAttributions(data);
			if (place.getLatLng() != null) {
				lat = place.getLatLng().latitude;
				lng = place.getLatLng().longitude;
			}
			title_ven.setText("Venue (" + lat + "," + lng + ")");
			if (attributions == null) {
				attributions = "";
			}
			// A null attribution becomes empty, so the text is name, address and a trailing comma
			// and space.
			venue.setText(name + ", " + address + ", " + attributions);
			venue.setAdapter(mPlaceArrayAdapter);
		} else {
			venue.setAdapter(mPlaceArrayAdapter);
			Log.d("test", "in else");
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// The adapter only queries Places while it holds a client, which it gets on connect and
		// loses on suspension.
		mPlaceArrayAdapter.setGoogleApiClient(mGoogleApiClient);
	}

	@Override
	public void onConnectionSuspended(int cause) {
		mPlaceArrayAdapter.setGoogleApiClient(null);
	}

	public void showDatePickerDialog(View v) {
		DialogFragment newFragment = new DatePickerFragment(this, false);
		newFragment.show(getSupportFragmentManager(), "datePicker");
	}

	public void showTimePickerDialog(View v) {
		DialogFragment newFragment = new TimePickerFragment(this, false);
		newFragment.show(getSupportFragmentManager(), "timePicker");
	}

	/**
	 * Copies the three text fields into the activity fields that saveInbackground writes.
	 */
	public void SendonClick() {
		// function called by submit button
		na = name.getText().toString();
		ven = venue.getText().toString();
		det = detail.getText().toString();
		c = Calendar.getInstance();
		// Pushing data to DalriVel background
		saveInbackground();
	}

	/**
	 * Edits Const.event_ob in place, the same object init read as Event, so the save updates that
	 * record.
	 */
	private void saveInbackground() {
		// setting the Access Control List
		ParseACL acl = new ParseACL();
		acl.setPublicReadAccess(true);
		acl.setPublicWriteAccess(true);
		// setting current society objectID
		ParseObject object = Const.event_ob;
		// The society is set as a pointer built from the current society's objectId without
		// fetching it.
		object.put(
				"society",
				ParseObject.createWithoutData("Society",
						Const.current_Society_Object.getObjectId()));
		object.put("name", na);
		object.put("venue", ven);
		object.put("detail", det);
		// The selected item's text is parsed as an integer, so every spinner entry must be numeric
		// or this throws.
		object.put("freetickets", Integer.parseInt(free.getSelectedItem().toString()));
		// Unknown coordinates are not written, so the values already stored on the object remain.
		if (lat != -1 && lng != -1) {
			object.put("latitude", String.valueOf(lat));
			object.put("longitude", String.valueOf(lng));
		}
		// An empty link is not written, so clearing the field keeps the stored link.
		if(t_link.length() != 0)
			object.put("event_link", t_link.getText().toString());
		object.put("time", t_time.getText().toString());
		object.put("date", t_date.getText().toString());
		// Every save through this screen sets isTicketUpdater to false.
		Const.event_ob.put("isTicketUpdater", false);
		object.setACL(acl);
		// saving object
		object.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if (e == null) {
					btnsub.setEnabled(true);
					btnsub.setClickable(true);
					sd.dismiss();
					Toast.makeText(getApplicationContext(),
							"Event successfully updated!",
							Toast.LENGTH_LONG).show();
				} else {// setting the view back if exception occur
					btnsub.setEnabled(true);
					btnsub.setClickable(true);
					sd.dismiss();
					Toast.makeText(getApplicationContext(),
							"Error occured!.", Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	/**
	 * Builds the "Enter Event ID" dialog whose FETCH button starts GetReports.
	 */
	public void initInputDialog() {
		promptsView = LayoutInflater.from(this).inflate(R.layout.inputdialog,
				null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptsView);
		TextView edt = (TextView) promptsView.findViewById(R.id.textView1);
		edt.setText("Enter Event ID");
		final EditText userInput = (EditText) promptsView
				.findViewById(R.id.edt_txt);
		final ProgressBar pbdialog = (ProgressBar) promptsView
				.findViewById(R.id.prog_input);
		// The dialog is kept in ad so GetReports.onPostExecute can dismiss it when the fetch ends.
		pb = pbdialog;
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
				// An empty ID does nothing; otherwise the coordinates and label are reset before
				// the fetch, so a response without a location leaves them unknown.
				if (userInput.length() != 0) {
					lat = -1;
					lng = -1;
					title_ven.setText("Venue");
					pbdialog.setVisibility(View.VISIBLE);
					String id = userInput.getText().toString();
					new GetReports().execute(id);
				}
			}
		});

		alertDialog.show();
	}

	/**
	 * Fetches an event by ID over HTTP on a background thread and fills the form from the JSON on
	 * the UI thread.
	 */
	class GetReports extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String id = params[0];
			// Creating HTTP client
			HttpClient httpClient = new DefaultHttpClient();
			// Creating HTTP Get
			HttpGet httpget = null;
			try {
				// The URL is the graph_url resource, then the ID, then an access_token parameter
				// whose value is URL-encoded.
				httpget = new HttpGet(getString(R.string.graph_url)
						+ id
						+ "?access_token="
						+ URLEncoder.encode(
								"YOUR_APP_ID|YOUR_APP_SECRET",
								"UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// Executing the request
			HttpResponse httpResponse;
			// Stays null when the request or the read fails, and onPostExecute then reports an
			// error toast.
			String text = null;

			try {
				httpResponse = httpClient.execute(httpget);
				// Grab the response
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader bufferedReader = new BufferedReader(isr);
				StringBuilder stringBuilder = new StringBuilder();

				String bufferedStrChunk = null;

				// readLine drops line breaks, and the lines are joined with nothing between them,
				// which leaves JSON unchanged in meaning.
				while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
					stringBuilder.append(bufferedStrChunk);
				}

				text = stringBuilder.toString();
			} catch (ClientProtocolException cpe) {
			} catch (IOException ioe) {
			} catch (Exception e) {
			}
			return text;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Every key up to id is required: a missing one throws before any view is updated,
				// though lat and lng may already have been replaced at that point.
				JSONObject json = new JSONObject(result);
				String des = json.getString("description");
				String nam = json.getString("name");
				JSONObject place = json.getJSONObject("place");
				String ven = place.getString("name");
				JSONObject latlng = place.getJSONObject("location");
				String lati = latlng.getString("latitude");
				String lngi = latlng.getString("longitude");
				if (lati != null && lngi != null) {
					lat = Double.valueOf(lati);
					lng = Double.valueOf(lngi);
				}
				String starttime = json.getString("start_time");
				String eventid = json.getString("id");
				title_ven.setText("Venue (" + lat + "," + lng + ")");
				venue.setAdapter(null);
				venue.setText(ven);
				venue.setAdapter(mPlaceArrayAdapter);
				name.setText(nam);
				detail.setText(des);
				// The link is built from the returned id rather than the ID that was typed.
				t_link.setText("https://www.facebook.com/events/" + eventid);
				// Z accepts numeric offsets like +0200, and the output is in the device time zone:
				// 19:00+0200 becomes 17:00 on a device set to UTC.
				if (starttime != null && starttime.length() > 10) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ssZ");
					SimpleDateFormat output = new SimpleDateFormat(
							"dd-MM-yyyy HH:mm");
					Date d = sdf.parse(starttime);
					String formattedTime = output.format(d);
					// The output pattern always has one space, so parts[0] is the dd-MM-yyyy date
					// and parts[1] the HH:mm time.
					if (formattedTime.contains(" ")) {
						String[] parts = formattedTime.split(" ");
						t_date.setText(parts[0]);
						t_time.setText(parts[1]);
					}
				}
			}

			catch (Exception e) {
				// Any failure, a null result included, ends here, and fields set before the throw
				// keep their new values.
				Toast.makeText(SocietyUpdateEvent.this,
						"Error occurred while fetching few fields." + e,
						Toast.LENGTH_SHORT).show();
			}
			// Runs on success and failure alike, closing the input dialog together with its
			// progress bar.
			ad.dismiss();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.society_createevent_menu, menu);
		return true;
	}

	/**
	 * action_fb opens the same fetch dialog as the popup item, home closes the screen, and all
	 * other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		boolean c = true;
		switch (item.getItemId()) {
		case R.id.action_fb:
			initInputDialog();
			c = true;
			break;
		case android.R.id.home:
			finish();
			break;
		default:
			c = super.onOptionsItemSelected(item);
		}
		return c;
	}

}
