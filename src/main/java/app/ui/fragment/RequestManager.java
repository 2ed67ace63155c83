package app.ui.fragment;

import android.content.Context;

/**
 * The app's request manager: what {@link FragmentUtils} hands out for Glide's with(...).
 */
public class RequestManager extends com.bumptech.glide.RequestManager {

    public RequestManager(Context context) {
        super(context);
    }
}
