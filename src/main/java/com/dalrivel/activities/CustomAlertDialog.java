/*
 * Shows an alert with a title, a message and a single OK button whose action depends on the caller
 * tag given at construction. The constructor only stores the texts. onCreate inflates the layout
 * and binds them, so ok and the text views exist only once the dialog has been shown, and
 * setButtonColorGreen must not run before that.
 */
package com.dalrivel.activities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvevio.dalrivel.R;

/* Generic class to return Alert Dialog
 */
public class CustomAlertDialog extends Dialog implements
        View.OnClickListener {

    public Activity c;
    public Dialog d;
    public Button ok;
    private String title, info, caller;
    private TextView dtitle, dtext;

    public CustomAlertDialog(Activity a, String msg, String dtitle, String caller) {
        super(a);
        this.c = a;
        this.title = dtitle;
        this.info = msg;
        this.caller = caller;
        // Neither the back key nor an outside touch can close the dialog, so the OK handler below
        // is the only way out.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_alert_dialog);
        dtext = (TextView) this.findViewById(R.id.txt_inf);
        dtext.setText(info);
        dtitle = (TextView) this.findViewById(R.id.txt_dia1);
        dtitle.setText(title);
        ok = (Button) findViewById(R.id.btn_ok);
        ok.setOnClickListener(this);
    }
    public void setButtonColorGreen()
    {
        ok.setTextColor(Color.parseColor("#44B449"));
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_ok:
                // For "MainActivity" only the dialog is dismissed. For "Register" the host
                // activity finishes with a back animation instead. A tag matching neither leaves
                // the dialog open.
                if (v.getId() == R.id.btn_ok && caller == "MainActivity") {
                    dismiss();
                } else if (v.getId() == R.id.btn_ok && caller == "Register") {
                    c.finish();
                    c.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                }
        }
    }
}
