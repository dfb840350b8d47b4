package com.dalrivel.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cyvevio.dalrivel.R;

/**
 * Shows the image at the url extra on the whole screen.
 */
public class ImageViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_imageview);
		final ProgressBar pb = (ProgressBar) findViewById(R.id.prog_image);
		Glide.with(this).load(getIntent().getStringExtra("url")).placeholder(R.drawable.placeholder)
				.into(new GlideDrawableImageViewTarget((ImageView) findViewById(R.id.image_full)) {
					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
						super.onResourceReady(resource, animation);
						pb.setVisibility(View.GONE);
					}
				});
	}
}
