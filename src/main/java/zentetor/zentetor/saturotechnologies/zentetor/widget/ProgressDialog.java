/*
 * Builds, shows and returns a full-screen, non-cancellable loading dialog with an optional label.
 */
package zentetor.zentetor.saturotechnologies.zentetor.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import zentetor.zentetor.saturotechnologies.zentetor.R;

public class ProgressDialog {

    public static Dialog show(Context ctx, String msg) {
        Dialog dialog = new Dialog(ctx, R.style.DialogFullScreen);
        dialog.setContentView(R.layout.progress_dialog);
        // A null message keeps the label text from the layout.
        if (msg != null) {
            TextView tv = (TextView) dialog.findViewById(R.id.label_loading);
            tv.setText(msg);
        }
        // The back key and outside taps cannot close it, so the caller must keep the returned
        // dialog and dismiss it.
        dialog.setCancelable(false);
        dialog.show();     
        return dialog;
    }
}
