/*
 * Host screen contract: loading state, result reporting, and the title, back, subtitle and
 * container views.
 */
package app.webview;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public interface WebViewUi {

    void setLoading(boolean isLoading);

    void notifyResult(int code, String data);

    TextView getTitleView();

    ImageView getBackView();

    TextView getSubtitleView();

    ViewGroup getContainer();

}
