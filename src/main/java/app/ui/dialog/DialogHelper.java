package app.ui.dialog;

import android.content.Context;

/**
 * Builds the app's common dialogs; the caller sets the listeners and shows them.
 */
public class DialogHelper {

    /**
     * A message with a left and a right button (texts given); not shown yet, so the caller can set
     * the button listeners first.
     */
    public static ConfirmDialog showMessageTwoButtonDialog(Context context, String message, String leftText, String rightText) {
        return new ConfirmDialog(context, null, message, leftText, rightText);
    }
}
