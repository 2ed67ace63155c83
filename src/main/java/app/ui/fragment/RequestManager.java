package app.ui.fragment;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * The app's request manager: what {@link FragmentUtils} hands out for Glide's with(...).
 */
public class RequestManager extends com.bumptech.glide.RequestManager {

    /**
     * Same arguments as Glide's own; GeneratedAppGlideModuleImpl's factory calls this constructor
     * for every with(...).
     */
    public RequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }
}
