/*
 * Builds a two-button confirmation dialog whose title, message and button labels come from the
 * constructor and are bound in onCreate. A listener must be attached through setTargetFragment or
 * setTargetActivity before a button is tapped. onClick passes the choice to that listener and then
 * dismisses. Only the SOCIETY_MEMBERS caller is routed; for SOCIETY_EVENTS the buttons do nothing
 * and the dialog stays open.
 */
package com.dalrivel.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvevio.dalrivel.R;

/* Generic Class to return confirmation dialog on runtime for confirmation on various operations like deletion of events or society.
 */
public class CustomDialogForConfirmation extends Dialog implements
        View.OnClickListener {

    public Activity c;
    public Dialog d;
    public Button negat, affirm;
    private String title, info, affirmative, negative;
    private Callers caller;

    private TextView dtitle, dtext;
    private DialogButtonClickListener listener;

    public CustomDialogForConfirmation(Activity a, String msg, String dtitle, String affirmative, String negative, Callers caller) {
        super(a);
        this.c = a;
        this.title = dtitle;
        this.info = msg;
        this.affirmative = affirmative;
        this.negative = negative;
        this.caller = caller;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_for_confirmation);
        dtext = (TextView) this.findViewById(R.id.txt_confirm);
        dtext.setText(info);
        dtitle = (TextView) this.findViewById(R.id.txt_question);
        dtitle.setText(title);
        negat = (Button) findViewById(R.id.negative);
        negat.setText(negative);
        affirm = (Button) findViewById(R.id.affirmative);
        affirm.setText(affirmative);
        affirm.setOnClickListener(this);
        negat.setOnClickListener(this);
    }

    /**
     * The fragment is cast to the listener type, so a fragment that does not implement
     * DialogButtonClickListener throws ClassCastException here rather than on click.
     */
    public void setTargetFragment(Fragment f) {
        this.listener = (DialogButtonClickListener) f;
    }

    /**
     * This does the same cast for an activity. Whichever of the two setters runs last replaces the
     * listener.
     */
    public void setTargetActivity(Activity a) {
        this.listener = (DialogButtonClickListener) a;
    }

    @Override
    public void onClick(View v) {

        switch (caller) {
            case SOCIETY_MEMBERS:
                if (v.getId() == R.id.negative) {
                    // The listener is called before dismiss. If no listener was set, the call
                    // throws and the dialog stays open.
                    listener.clickedNegative();
                    dismiss();
                } else if (v.getId() == R.id.affirmative) {
                    listener.clickedAffirmative();
                    dismiss();
                }
                break;
            default:
                break;
        }

    }

    public enum Callers {
        SOCIETY_MEMBERS, SOCIETY_EVENTS
    }

    public interface DialogButtonClickListener {
        void clickedAffirmative();

        void clickedNegative();
    }
}
