/*
 * Shows one member's details as a card on a transparent window, reading every field from string
 * extras of the starting Intent. It plays an enter transition on the container view, then fills
 * the text views, hiding the contact row when no contact extra was sent. The photo is loaded from
 * the url extra with Glide, using Const.member_d as the placeholder and also as the fallback on
 * failure. Either outcome then clears Const.member_d, so the caller must set it before each
 * launch.
 */
package com.dalrivel.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albinmathew.transitions.ActivityTransition;
import com.albinmathew.transitions.ExitActivityTransition;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cyvevio.dalrivel.R;
import com.dalrivel.helpingclasses.Const;

public class CustomMemberDialog  extends Activity {
	// ---------------------------------------- INSTANCE VARIABLES

	private String name;
	private String batch;
	private String status;
	private String contact;
	private String email;
	private String school;
	public Context c;
	private String url;
	//---|
	private ExitActivityTransition exitTransition;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.members_item);
		// Plays the enter animation into the container view, using data carried in the launching
		// Intent.
		ActivityTransition.with(getIntent()).to(findViewById(R.id.container_mem)).start(savedInstanceState);
		// A transparent window background lets the previous screen show around the card.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		
		Intent i = getIntent();
		name = i.getStringExtra("name");
		email = i.getStringExtra("email");
		batch = i.getStringExtra("batch");
		contact = i.getStringExtra("contact");
		school = i.getStringExtra("school");
		status = i.getStringExtra("status");
		url = i.getStringExtra("url");
		
		TextView t_contact = (TextView) this.findViewById(R.id.number);
		// Contact is optional: a missing extra hides the row instead of showing "Contact: null".
		if(contact == null){
			t_contact.setVisibility(View.GONE);
		}
		else{
			t_contact.setText("Contact: " + contact);
		}
		TextView t_name = (TextView) this.findViewById(R.id.name);
		TextView t_email = (TextView) this.findViewById(R.id.eml);
		TextView t_status = (TextView) this.findViewById(R.id.status);
		TextView t_school = (TextView) this.findViewById(R.id.schl_name);
		TextView t_batch = (TextView) this.findViewById(R.id.batchname);
		final ImageView img_mem = (ImageView) this.findViewById(R.id.mem_img1);
		
		Glide.with(this).load(url).placeholder(Const.member_d).into(new GlideDrawableImageViewTarget(img_mem){
			@Override
			public void onResourceReady(GlideDrawable resource,
					GlideAnimation<? super GlideDrawable> animation) {
				super.onResourceReady(resource, animation);
				// The shared placeholder drawable is released once the photo arrives.
				Const.member_d = null;
			}
			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				// On failure the placeholder is set explicitly, then released in the same way.
				img_mem.setImageDrawable(Const.member_d);
				Const.member_d = null;
			}
		});
		
		t_name.setText(name);
		// Unlike contact, these values are not checked, so a missing extra appears as the text
		// null after its label.
		t_email.setText("Email: " + email);
		t_school.setText("School: " + school);
		t_batch.setText("Batch: " + batch);
		t_status.setText(status);
	}


}
