/*
 * Shows who answered an FAQ entry, the answer and its status, together with the answerer's photo
 * loaded by Glide. The constructor reads every value from the Parse object up front, so the
 * answeredBy user and its fields must already be fetched. onCreate only binds the stored values
 * and starts the image load. A spinner is shown only when a photo URL exists, and it is hidden
 * when Glide reports the image as ready or failed.
 */
package com.dalrivel.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cyvevio.dalrivel.R;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

/*Returns dialog transparent box which shows the detail of answer being tapped on FAQs screen.
*/
public class CustomFaqAnswerDialog extends Dialog {

    public Dialog d;
    public Context c;
    private String answeredby, answer, status, gender,url;

    public CustomFaqAnswerDialog(Context context, ParseObject object) {
        super(context);
        this.c = context;
        // A null answeredBy user makes the next line throw, so only entries that have an answerer
        // can open this dialog.
        ParseUser answeredBy=object.getParseUser("answeredBy");
        this.answeredby = answeredBy.getString("name");
        this.answer = object.getString("answer");
        this.status = object.getString("status");
        this.gender = answeredBy.getString("gender");
        // A missing photo, or a photo field that is not a ParseFile, ends in the catch with a null
        // URL, which keeps the spinner hidden.
        try {
            this.url = ((ParseFile) answeredBy.get("photo")).getUrl();
        }
        catch (Exception e)
        {
            this.url = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_faq_answer);
        TextView t_name = (TextView) findViewById(R.id.user_name);
        TextView t_status = (TextView) findViewById(R.id.status);
        TextView t_answer = (TextView) findViewById(R.id.question);
        ImageView img_user = (ImageView) findViewById(R.id.user_image);
        final ProgressBar pb = (ProgressBar) findViewById(R.id.prog_faq);
        t_name.setText(answeredby);
        t_answer.setText(answer);
        t_status.setText(status);
        if (this.url != null) {
            pb.setVisibility(View.VISIBLE);
        }
        // The placeholder avatar is chosen by gender: exactly "Male" picks the male avatar and any
        // other value picks the female one. A null gender throws here.
        int imgid;
        if (this.gender.equals("Male")) {
            imgid = R.drawable.avatar;
        } else {
            imgid = R.drawable.avatar_f;
        }
        Glide.with(this.c).load(this.url).crossFade().centerCrop().placeholder(imgid).into(new GlideDrawableImageViewTarget(img_user) {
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
}
