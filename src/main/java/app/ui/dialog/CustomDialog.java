/*
 * Builds a Dialog from a layout resource. The Builder collects a theme, a size in dp, cancel
 * behaviour, texts and click listeners keyed by view id, and create inflates the layout and
 * applies them all in one pass. Each id must exist in the layout with the right view type, since
 * the lookups are cast and used without checks. Values are applied in the order their ids were
 * first set, and setting an id again replaces its value.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Dialog built from a content layout: texts and click listeners are bound to the layout's views by
 * id, and the window gets the size given in dp.
 */
public class CustomDialog extends Dialog {

    /**
     * Private, so dialogs are made only through Builder.create.
     */
    private CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        /**
         * Stays 0 until setTheme is called and is passed to Dialog as it is; 0 there selects the
         * default dialog theme.
         */
        private int theme;
        /**
         * Width and height apply only when both are above 0; otherwise the window keeps the size
         * the theme gives it.
         */
        private int widthDp;
        private int heightDp;
        /**
         * Touching outside the dialog cancels it unless this is turned off.
         */
        private boolean cancelOutside = true;
        private boolean backKeyBlocked;
        /**
         * Must be set before create, since it is the layout that create inflates.
         */
        private int contentLayout;
        private final Map<Integer, String> texts = new LinkedHashMap<>();
        /**
         * Texts bound to these views also get a scrolling movement method, so long text scrolls
         * inside the view.
         */
        private final Map<Integer, String> scrollableTexts = new LinkedHashMap<>();
        private final Map<Integer, View.OnClickListener> clickListeners = new LinkedHashMap<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setWidthDp(int widthDp) {
            this.widthDp = widthDp;
            return this;
        }

        public Builder setHeightDp(int heightDp) {
            this.heightDp = heightDp;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public Builder setBackKeyBlocked(boolean backKeyBlocked) {
            this.backKeyBlocked = backKeyBlocked;
            return this;
        }

        public Builder setContentLayout(int contentLayout) {
            this.contentLayout = contentLayout;
            return this;
        }

        public Builder setText(int viewId, String text) {
            texts.put(viewId, text);
            return this;
        }

        public Builder setScrollableText(int viewId, String text) {
            scrollableTexts.put(viewId, text);
            return this;
        }

        public Builder setOnClickListener(int viewId, View.OnClickListener listener) {
            clickListeners.put(viewId, listener);
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context, theme);
            // Inflating with a null parent drops the layout params the XML gives the root view.
            View content = LayoutInflater.from(dialog.getContext()).inflate(contentLayout, null);
            for (Map.Entry<Integer, String> e : texts.entrySet()) {
                ((TextView) content.findViewById(e.getKey())).setText(e.getValue());
            }
            for (Map.Entry<Integer, String> e : scrollableTexts.entrySet()) {
                TextView textView = content.findViewById(e.getKey());
                textView.setText(e.getValue());
                textView.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
            for (Map.Entry<Integer, View.OnClickListener> e : clickListeners.entrySet()) {
                content.findViewById(e.getKey()).setOnClickListener(e.getValue());
            }
            dialog.setContentView(content);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            // The listener consumes every back key event, down and up, so back neither cancels nor
            // closes the dialog; all other keys pass through.
            if (backKeyBlocked) {
                dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
            }
            Window window = dialog.getWindow();
            if (window != null && widthDp > 0 && heightDp > 0) {
                float density = context.getResources().getDisplayMetrics().density;
                // Converts dp to px and rounds half up. For example, 250 dp at density 2.625 is
                // 656.25, plus 0.5 is 656.75, which truncates to 656.
                window.setLayout((int) (widthDp * density + 0.5f), (int) (heightDp * density + 0.5f));
            }
            return dialog;
        }
    }
}
