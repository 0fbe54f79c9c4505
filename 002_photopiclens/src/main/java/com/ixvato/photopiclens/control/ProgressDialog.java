/*
 * Shows a dialog with no title and a transparent window background, so only the dialog_progress
 * layout appears, with the given loading message in its text view.
 */
package com.ixvato.photopiclens.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixvato.photopiclens.R;

public class ProgressDialog extends Dialog implements View.OnClickListener{

    TextView messageView;

    public ProgressDialog(Context context, String loadingMessage) {
        super(context);
        // Android requires window features to be requested before content is set, so this call
        // must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_progress);
        messageView = (TextView) findViewById(R.id.dialog_progress_tv);
        messageView.setText(loadingMessage);
    }
    
    @Override
    public void dismiss() {
      super.dismiss();
    }
    
    @Override
    public void onClick(View v) {
    }
}
