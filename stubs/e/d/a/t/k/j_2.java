// Stand-in for Glide's ImageViewTarget<Z> (obfuscated e.d.a.t.k.j): where a load of the plain
// loader (see e.d.a.c_2) ends up.
package e.d.a.t.k;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public abstract class j_2<Z> {
    protected final ImageView view;

    public j_2(ImageView view) {
        this.view = view;
    }

    public ImageView getView() {
        return view;
    }

    /** setResource(Z). */
    protected abstract void u(Z resource);

    /** onLoadFailed(errorDrawable). */
    public void l(Drawable errorDrawable) {
        if (view != null) {
            view.setImageDrawable(errorDrawable);
        }
    }

    /** onLoadStarted(placeholder). */
    public void p(Drawable placeholder) {
        if (view != null) {
            view.setImageDrawable(placeholder);
        }
    }

    /** onResourceReady(resource, transition): called by the loader with the decoded result. */
    @SuppressWarnings("unchecked")
    public void onResourceReady(Object resource) {
        u((Z) resource);
    }
}
