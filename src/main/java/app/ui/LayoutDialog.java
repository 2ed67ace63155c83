/*
 * A base dialog that applies the layout a subclass names and then lets it set up its views, all
 * inside the constructor. Both abstract methods therefore run before subclass fields are
 * initialized.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.eldavik.gmp.hnjxy.commonlib.R;

public abstract class LayoutDialog extends Dialog
{

    public LayoutDialog(Context context)
    {
        super(context, R.style.dialog_default_style);
        setContentView(getLayoutId());
        initViews();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException where the result is
     * assigned.
     */
    public <T extends View> T findView(int id)
    {
        return (T) findViewById(id);
    }

}
