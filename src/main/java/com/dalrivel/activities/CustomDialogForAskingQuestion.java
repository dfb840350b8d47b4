/*
 * Collects a question about the event held in Const.event_ob and saves it as a Parse "Query"
 * object linked to that event and to the current user. onClick drives the flow: cancel closes the
 * dialog, and OK with non-empty text locks both buttons, shows a spinner and saves in the
 * background. On success sendPush asks a cloud function to notify the event creator and the dialog
 * closes. On failure the buttons are re-enabled so the user can retry. Const.event_ob must be set
 * before OK is tapped.
 */
package com.dalrivel.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cyvevio.dalrivel.R;
import com.dalrivel.helpingclasses.Const;
import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.HashMap;

/* Returns pop up dialog used for asking question in event details screen
 */
public class CustomDialogForAskingQuestion extends Dialog implements android.view.View.OnClickListener {

    private Context _context;
    private EditText edt_question;
    private ProgressBar prog_question;
    private Button btn_ok,btn_cncl;

    public CustomDialogForAskingQuestion(Context context) {
        super(context);
        // Outside touches do not close the dialog, but the back key still cancels it, because
        // setCancelable is left at its default.
        this.setCanceledOnTouchOutside(false);
        this._context=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_for_asking_question);
        btn_ok=(Button)findViewById(R.id.ok);
        btn_ok.setOnClickListener(this);
        btn_cncl=(Button)findViewById(R.id.cancel);
        btn_cncl.setOnClickListener(this);
        edt_question=(EditText)findViewById(R.id.edt_reply);
        prog_question=(ProgressBar)findViewById(R.id.prog_reply);
    }

    @Override
    public void onClick(View v) {
           if (v.getId()==R.id.cancel)
           {
               dismiss();
           }
           else if (v.getId()==R.id.ok && edt_question.length()!=0)
           {
               // Disabling both buttons first stops a second save or a dismiss while the save is
               // pending.
               buttonState(false);
               prog_question.setVisibility(View.VISIBLE);
               ParseACL acl = new ParseACL();
               acl.setPublicReadAccess(true);
               acl.setPublicWriteAccess(true);
               ParseObject query = new ParseObject("Query");
               // The event is stored as a pointer built only from its object ID, without fetching
               // the event.
               query.put("event", ParseObject.createWithoutData("Event", Const.event_ob.getObjectId()));
               query.setACL(acl);
               query.put("askedBy",ParseUser.getCurrentUser());
               query.put("question",edt_question.getText().toString());
               query.saveInBackground(new SaveCallback() {
                   @Override
                   public void done(ParseException e) {
                       if (e==null)
                       {
                           // The push is sent before the toast and the dismiss. Its errors are
                           // swallowed inside sendPush, so they cannot stop the dialog from
                           // closing.
                           sendPush();
                           prog_question.setVisibility(View.INVISIBLE);
                           Toast.makeText(_context,"Your query would be shown in \"FAQS\" as soon as it is answered.",Toast.LENGTH_LONG).show();
                           dismiss();
                       }
                       else
                       {
                           prog_question.setVisibility(View.INVISIBLE);
                           buttonState(true);
                           Toast.makeText(_context,"Oops! There was some problem.",Toast.LENGTH_LONG).show();
                       }
                   }
               });
           }

    }
    private void buttonState(boolean en)
    {
        btn_ok.setEnabled(en);
        btn_cncl.setEnabled(en);
    }
    /*Pushes the notification to event organizer as soon as question is asked.
     */
    private void sendPush()
    {
        // Any exception here, for example from a null createdby user, is caught and ignored, so a
        // failed notification never reaches the user. The cloud call runs in the background with
        // no callback.
        try{
            ParseObject e_ob=Const.event_ob;
            HashMap<String, Object> map = new HashMap<>();
            map.put("eventname",e_ob.getString("name"));
            map.put("eventid",Const.event_ob.getObjectId());
            map.put("socname",Const.event_ob.getString("societyname"));
            map.put("userid",e_ob.getParseUser("createdby").getObjectId());
            ParseCloud.callFunctionInBackground("sendFaqNotification", map);
        }
        catch(Exception e)
        {

        }
    }
}
