package zentetor.zentetor.saturotechnologies.zentetor.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Message dialogs of the screens. An empty title shows no title.
 */
public class DialogUtil {

    public interface OkListener {
        void onOkClick(DialogInterface dialogInterface);
    }

    /**
     * Shows the message with an OK button that only closes it.
     */
    public static void showErrorDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Shows the message; OK calls the listener. With showCancel (a question) a Cancel button only
     * closes it. Back does not close it, so the answer is always one of the buttons.
     */
    public static void showOkDialog(Context context, String title, String message, boolean showCancel,
                                    final OkListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (okListener != null) {
                            okListener.onOkClick(dialog);
                        }
                    }
                });
        if (showCancel) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.show();
    }
}
