package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Two-button message dialog: the left button is the negative one ("取消"), the right button the
 * positive one ("确定"). The listeners get this dialog as DialogInterface.
 */
public class ConfirmDialog extends AlertDialog {

    /**
     * A button appears only once setLeftButton or setRightButton has been called. Until then these
     * labels are just stored.
     */
    private final String leftText;
    private final String rightText;

    public ConfirmDialog(Context context, String title, String message) {
        this(context, title, message, "取消", "确定");
    }

    public ConfirmDialog(Context context, String title, String message, String leftText, String rightText) {
        super(context);
        this.leftText = leftText;
        this.rightText = rightText;
        setTitle(title);
        setMessage(message);
    }

    public void setLeftButton(DialogInterface.OnClickListener listener) {
        // Calling this again replaces the button's listener.
        setButton(BUTTON_NEGATIVE, leftText, listener);
    }

    public void setRightButton(DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, rightText, listener);
    }
}
