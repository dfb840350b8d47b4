/*
 * Shows the current Parse user's photo, name, contact number, username and email, lets each text
 * field be changed through one shared input dialog, and replaces the photo with one picked from
 * the gallery. onCreateView attaches a click handler to each edit icon, and onActivityCreated
 * looks up the display views before fetchData fills them. Each text edit rebuilds the dialog, sets
 * its title and attaches an UPDATE handler. That handler puts the value on the user, saves it in
 * the background and changes the shown label only on success. The photo runs through
 * onActivityResult, taskImageUpload, decodeFile and saveImage, handing data along in the
 * picturePath and bytearray fields and the sd dialog.
 */
package com.dalrivel.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cyvevio.dalrivel.R;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class FragmentEditProfile extends Fragment{
	 
	/**
	 * Progress dialog that taskImageUpload opens; the failure branch of onPostExecute or the end
	 * of whichever saveImage callback runs closes it.
	 */
	ProgressDialog sd;
	/**
	 * This field and the dialog fields below it are replaced each time initInputDialog runs, so
	 * they always refer to the most recently built dialog.
	 */
	private EditText userInput;
	/**
	 * Path of the picked image, read from MediaStore in onActivityResult; the upload task reads
	 * it, so it must be set before the task starts.
	 */
	private String picturePath;
	private AlertDialog alertDialog;
	private ProgressBar pbdialog;
	private Button ok,cancel;
	private TextView title,txtname,txtusername,txtemail,txtpass,txtnum;
	private View promptsView, rootView;
	private ActionBar actionBar;
	/**
	 * PNG bytes written by decodeFile(Bitmap) on the worker thread and read by saveImage after the
	 * task finishes.
	 */
	private byte[] bytearray;
	private ImageView iv;
	/**
	 * Request code for the gallery pick; onActivityResult only handles a result carrying this
	 * code.
	 */
	private static int RESULT_LOAD_IMAGE = 1;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because the edit handlers and saveImage look views up in it long after
		// this method returns.
		rootView = inflater.inflate(R.layout.layout_editprofile, container, false);
		
		actionBar = getActivity().getActionBar();

		actionBar.setNavigationMode(16);
		setHasOptionsMenu(true);
		set_Custom_Title_Txt();
		// Also called on each edit click, so every edit starts with empty input and the layout's
		// default input type.
		initInputDialog();
		// These only attach click listeners; no Parse call runs until the user taps an icon.
		uploadImage();
		editUsername();
		editName();
		editContact();
		editPassword();
		return rootView;
    }
    
    /**
     * Inflates the dialog layout and replaces every dialog field; Cancel just dismisses, and the
     * caller must set OK's listener before showing the dialog.
     */
    public void initInputDialog()
    {
		promptsView = LayoutInflater.from(getActivity()).inflate(R.layout.inputdialog, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setView(promptsView);
		title = (TextView) promptsView.findViewById(R.id.textView1); 
		userInput = (EditText)promptsView.findViewById(R.id.edt_txt);
		pbdialog = (ProgressBar)promptsView.findViewById(R.id.prog_input);
		ok = (Button) promptsView.findViewById(R.id.ok);
		ok.setText("UPDATE");
		cancel = (Button) promptsView.findViewById(R.id.cancel);
		cancel.setText("CANCEL");
		alertDialog = alertDialogBuilder.create();
		cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	alertDialog.dismiss();
            }
        });
    }

	
	public void set_Custom_Title_Txt() {
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setTitle("Edit Profile");
		actionBar.setIcon(R.drawable.ic_edit);
	}
	
	/**
	 * Views are found through the activity rather than rootView, which relies on the fragment's
	 * layout already being attached at this point in the lifecycle.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
        DisplayMetrics _metrics = getResources().getDisplayMetrics();
        // The card is made roughly square against the screen width, e.g. a 1080 px wide screen
        // gives a 1050 px tall card.
        int height = _metrics.widthPixels - 30;
        CardView cardView = (CardView)getActivity().findViewById(R.id.imageView2);
        cardView.getLayoutParams().height = height;
       
        iv = (ImageView)getActivity().findViewById(R.id.user_img);
        txtname = (TextView)getActivity().findViewById(R.id.txt_fullname);
        txtnum = (TextView)getActivity().findViewById(R.id.txt_no);
        txtusername = (TextView)getActivity().findViewById(R.id.txt_username);
        txtemail = (TextView)getActivity().findViewById(R.id.txt_email);
        txtpass = (TextView)getActivity().findViewById(R.id.txt_pass);

        // Runs last because fetchData writes into iv and the text views looked up above.
        fetchData();
    }
	
	private void fetchData() {
        final ParseUser pu = ParseUser.getCurrentUser();
		String url = null;
		ParseFile image = null;
		// A missing photo leaves image null, and a value that is not a ParseFile throws
		// ClassCastException, which is swallowed with the same result.
		try {
			image = (ParseFile) pu.get("photo");
		} catch(Exception e) {

		}

		if (image != null) {
			url = image.getUrl();
		}

		int imageid;
		// Only the exact string "Male" selects the male avatar as the loading placeholder; any
		// other gender value gets the female one.
		iv.setImageResource(R.drawable.avatar);
		if(pu.getString("gender").equals("Male"))  imageid = R.drawable.avatar;
		else imageid = R.drawable.avatar_f;


		// The spinner stays visible until one of the two Glide callbacks below hides it, so both
		// must keep hiding it.
		final ProgressBar pb = (ProgressBar)getActivity().findViewById(R.id.progressBar1);
		pb.setVisibility(View.VISIBLE);

		// With url still null Glide has nothing to fetch, so the load fails, the placeholder stays
		// shown and onLoadFailed hides the spinner.
		Glide.with(this).load(url).crossFade().placeholder(imageid).centerCrop().into(new GlideDrawableImageViewTarget(iv){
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


		txtpass.setText("abcdef");
		txtname.setText(pu.getString("name"));
		txtnum.setText(pu.getString("contactNum"));
		txtusername.setText(pu.getUsername());
		txtemail.setText(pu.getEmail());
	}

	/**
	 * Clicking the password icon opens the shared dialog to set a new password on the current
	 * user.
	 */
	private void editPassword() {
		ImageView img1 = (ImageView)rootView.findViewById(R.id.img_pass);
		img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				initInputDialog();
				title.setText("New Password");                
	        	ok.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	// Empty input is ignored: nothing is saved and the dialog stays open.
	                	if (userInput.getText().toString().length() != 0) {
	                		final String pass = userInput.getText().toString();
		                	pbdialog.setVisibility (View.VISIBLE); 
		                	final ParseUser usr = ParseUser.getCurrentUser();
		                	// The password is only set locally here; saveInBackground sends it,
		                	// and its callback runs on the main thread, where touching views is
		                	// allowed.
		                	usr.setPassword(pass);
		                	usr.saveInBackground (new SaveCallback() {

								@Override
								public void done(ParseException e) {
									if(e==null)
									{
										// The dialog closes on both outcomes, but the label
										// changes only when the save succeeded.
										alertDialog.dismiss();
										txtpass.setText(pass);
										Toast.makeText(getActivity(), "success", Toast.LENGTH_SHORT).show();
									}
									else
									{
										alertDialog.dismiss();
										Toast.makeText(getActivity(), "Error Occured!", Toast.LENGTH_SHORT).show();
									}
								}
			            	});
	                	}
	                }
	            });
	        	 
				// Shown only after OK's listener is attached, so an early tap cannot reach a
				// listener left over from a previous dialog.
				alertDialog.show ();
			}
		});
	}
	
	/**
	 * Same flow as editPassword, applied to the username; the label at txt_username reflects the
	 * saved value.
	 */
	private void editUsername() {
		ImageView img1 = (ImageView)rootView.findViewById(R.id.img_edit0);
		img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				initInputDialog();
				title.setText("New Username");                
	        	ok.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	if (userInput.getText().toString().length() != 0) {
	                		final String usrname = userInput.getText().toString();
		                	pbdialog.setVisibility (View.VISIBLE); 
		                	final ParseUser usr = ParseUser.getCurrentUser();
		                	usr.setUsername(usrname);
		                	usr.saveInBackground (new SaveCallback() {

								@Override
								public void done(ParseException e) {
									if(e==null)
									{
										alertDialog.dismiss();
										txtusername.setText(usrname);
										Toast.makeText(getActivity(), "success", Toast.LENGTH_SHORT).show();
									}
									else
									{
										// A rejected username, such as a taken one, is undone so that later edits save.
										usr.revert("username");
										alertDialog.dismiss();
										Toast.makeText(getActivity(), "Error Occured!", Toast.LENGTH_SHORT).show();
									}
								}
			            	});
	                	}
	                }
	            });
	        	 
				alertDialog.show ();
			}
		});
	}
	
	/**
	 * Same dialog flow, storing the text in the user's "name" field, which fetchData later reads
	 * back.
	 */
	public void editName() {
		ImageView img1 = (ImageView)rootView.findViewById(R.id.img_edit);
		img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				initInputDialog();
				title.setText("New Name");
	        	ok.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	if (userInput.getText().toString().length() != 0) {
		                	final String name = userInput.getText().toString();
		                	pbdialog.setVisibility (View.VISIBLE); 
		                	final ParseUser usr = ParseUser.getCurrentUser();
		                	usr.put("name", name);
		                	usr.saveInBackground (new SaveCallback() {

								@Override
								public void done(ParseException e) {
									if(e==null)
									{
										alertDialog.dismiss();
										txtname.setText(name);
										Toast.makeText(getActivity(), "success", Toast.LENGTH_SHORT).show();
									}
									else
									{
										alertDialog.dismiss();
										Toast.makeText(getActivity(), "Error Occured!", Toast.LENGTH_SHORT).show();
									}
								}
			            	});
	                	}
	                }
	            });
				alertDialog.show ();
			}
		});
		
	}
	
	/**
	 * Same dialog flow for the "contactNum" field, which is saved as a string.
	 */
	public void editContact() {
		ImageView img1 = (ImageView)rootView.findViewById(R.id.img_edit2);
		img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				initInputDialog();
				// Set after initInputDialog because the rebuild restores the default input type;
				// this brings up a numeric keyboard for this edit only.
				userInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				title.setText("New Number");
	        	ok.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	if (userInput.getText().toString().length() != 0) {
		                	final String num = userInput.getText().toString();
		                	pbdialog.setVisibility (View.VISIBLE); 
		                	final ParseUser usr = ParseUser.getCurrentUser();
		                	usr.put("contactNum", num);
		                	usr.saveInBackground (new SaveCallback() {

								@Override
								public void done(ParseException e) {
									if(e==null)
									{
										alertDialog.dismiss();
										txtnum.setText(num);
										Toast.makeText(getActivity(), "success", Toast.LENGTH_SHORT).show();
									}
									else
									{
										alertDialog.dismiss();
										Toast.makeText(getActivity(), "Error Occured!", Toast.LENGTH_SHORT).show();
									}
								}
			            	});
	                	}
	                }
	            });
				alertDialog.show ();
			}
		});
	}
	
	/**
	 * Opens the system image picker; its result comes back through onActivityResult with
	 * RESULT_LOAD_IMAGE.
	 */
	public void uploadImage() {
		ImageView buttonLoadImage = (ImageView)rootView.findViewById(R.id.but_upload);
	    buttonLoadImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(Intent.ACTION_PICK,
	                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	 
	            startActivityForResult(i, RESULT_LOAD_IMAGE);
			}
	    });

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code or missing data all end in the "Try Again!"
		// toast.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
		       Uri selectedImage = data.getData();
		       // The file path is taken from MediaStore's DATA column of the returned content URI,
		       // because decodeFile reads the image as a File.
		       String[] filePathColumn = { MediaStore.Images.Media.DATA };
		       Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
		       // Cleared first, so a failed lookup cannot reuse the path from an earlier pick.
		       picturePath = null;
		       if (cursor != null && cursor.moveToFirst()) {
		       	int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		       	picturePath = cursor.getString(columnIndex);
		       }
		       if (cursor != null)
		       	cursor.close();
		 
		       // If no path was found nothing is uploaded and no message is shown.
		       if(picturePath != null)
		       {
		    	   // A new task instance is needed for each pick, since an AsyncTask can run only
		    	   // once.
		    	   new taskImageUpload().execute();
		       }
		       
		} else Toast.makeText(getActivity(), "Try Again!", Toast.LENGTH_SHORT).show();
	 
	}
	
	/**
	 * Two decoding passes: the first only reads the image's dimensions, and the second decodes
	 * pixels at the chosen sample size.
	 */
	private void decodeFile(File f) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);
			// Double the sample size while both halved sides stay at least REQUIRED_SIZE
			final int REQUIRED_SIZE = 300;
		    int width_tmp = o.outWidth, height_tmp = o.outHeight;
		    // E.g. a 2000x1500 image: 1000x750 passes and scale becomes 2, 500x375 passes and
		    // scale becomes 4, then 250x187 fails, so the decoded bitmap is about 500x375.
		    int scale = 1;
		    while (true) {
		        if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
		            break;
		        width_tmp /= 2;
		        height_tmp /= 2;
		        scale *= 2;
		    }
		    BitmapFactory.Options o2 = new BitmapFactory.Options();
		    o2.inSampleSize = scale;
		    // If BitmapFactory cannot decode the file it returns null, and the compress in the
		    // overload then throws, which doInBackground turns into a false status.
		    decodeFile(BitmapFactory.decodeStream(new FileInputStream(f), null, o2));
		} catch (FileNotFoundException e) {
			// taskImageUpload reports the failure instead of uploading an old or empty image.
			throw new IllegalStateException(e);
		}
		}
	
	/**
	 * PNG is lossless, so the quality argument has no effect on the bytes stored in bytearray.
	 */
	public void decodeFile(Bitmap b){
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, stream);
		bytearray = stream.toByteArray();
	}
	
	/**
	 * Decodes and compresses the picked image off the main thread, then starts the two-step Parse
	 * save from the main thread.
	 */
	private class taskImageUpload extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			
			// Views cannot be touched from the worker thread, so the progress dialog is posted to
			// the UI thread.
			getActivity().runOnUiThread(new Runnable() {
	            public void run() {
	                sd = ProgressDialog.show(getActivity(), "",
		    				"Uploading...", true);
	            }
	        });
			
			// Any exception from decoding, including the IllegalStateException wrapping a missing
			// file, gives false.
			boolean status;
			try
			{
				decodeFile(new File(picturePath));
				status = true;
			}
			catch(Exception e)
			{
				status = false;
			}
			return status;
		}
		
		/**
		 * Runs on the main thread; on success sd stays open, and the callbacks in saveImage close
		 * it.
		 */
		protected void onPostExecute(Boolean status) {
			if(status == true) {
				saveImage();
			}
			else {
				Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_LONG).show();
				sd.dismiss();
			}
		}

	}
	
	/**
	 * The file must finish uploading before the user's "photo" field can point to it, so the user
	 * save is nested in the file save's callback, and each of the three endings dismisses sd.
	 */
	public void saveImage() {
		final ParseUser user = ParseUser.getCurrentUser();
		
		// Every upload uses the same file name; Parse stores each upload as its own file.
		final ParseFile file = new ParseFile("profilepic.png", bytearray);
		file.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if(e == null) {
					user.put("photo", file);
					user.saveInBackground(new SaveCallback() {
						@Override
						public void done(ParseException e) {
							if(e == null) {
								ImageView imageView = (ImageView) rootView.findViewById(R.id.user_img);
								// This shows the downsampled bytes that were uploaded.
								imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytearray, 0, bytearray.length));
								Toast.makeText(getActivity(), "Success", Toast.LENGTH_LONG).show();
								sd.dismiss();
							}
							else {
								Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_LONG).show();
								sd.dismiss();
							}
						}
					});
				}
				else {
					Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_LONG).show();
					sd.dismiss();
				}
			}
		});
	}
	
	/**
	 * The menu is cleared first so that only the items from R.menu.main remain.
	 */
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
	
	public void onStart() {
		super.onStart();
	}
	

}
