/*
 * Asks for an email address and requests a Parse password reset for it. OK with non-empty text
 * disables both buttons, shows the spinner and calls requestPasswordResetInBackground. Its
 * callback reports the outcome in a toast, restores the buttons and spinner, and closes the dialog
 * whether or not the request succeeded. Cancel closes the dialog at once, while the back key and
 * outside touches cannot close it.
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
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevio.dalrivel.R;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;

/*Returns dialog with EditText which is used by user to enter the email which reset link is to be sent for forgot password.
*/
public class CustomInputDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Context c;
    public Dialog d;
    public Button ok, can;
    private EditText dtext;
    private TextView dtitle;
    private String title, caller;
    private ProgressBar pb;

    public CustomInputDialog(Context a, String dtitle, String caller) {
        super(a);
        this.c = a;
        this.title = dtitle;
        this.caller = caller;
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_input_dialogue);
        pb = (ProgressBar) findViewById(R.id.progressBar1);
        dtitle = (TextView) this.findViewById(R.id.txt_dia);
        dtitle.setText(title);
        dtext = (EditText) this.findViewById(R.id.et);
        ok = (Button) findViewById(R.id.btn_okay);
        ok.setOnClickListener(this);
        can = (Button) findViewById(R.id.btn_can);
        can.setOnClickListener(this);


    }

    /**
     * The flag is passed straight through as the enabled state, so false locks both buttons during
     * a request and true restores them.
     */
    private void disableButtons(Boolean enabled) {
        ok.setEnabled(enabled);
        can.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_can) {
            dismiss();
        } else if (v.getId() == R.id.btn_okay  && dtext.length()!=0) {
            disableButtons(false);
            pb.setVisibility(View.VISIBLE);
            // The email is copied into a final local so the anonymous callback can include it in
            // the success message.
            final String email = dtext.getText().toString();

            ParseUser.requestPasswordResetInBackground(
                    email, new RequestPasswordResetCallback() {
                        public void done(ParseException e) {
                            if (e == null) {
                                // An email was successfully sent with reset instructions.
                                Toast.makeText(c, "An email with reset link has been sent to " +
                                        email, Toast.LENGTH_SHORT).show();
                                disableButtons(true);
                                pb.setVisibility(View.INVISIBLE);
                            } else {
                                // Something went wrong.
                                Toast.makeText(c, "Invalid Email Or Network Error", Toast.LENGTH_LONG).show();
                                disableButtons(true);
                                pb.setVisibility(View.INVISIBLE);
                            }
                            // Dismissing after both branches means a failed attempt also closes
                            // the dialog, so a retry requires opening it again.
                            dismiss();
                        }
                    });

        }
    }
}
