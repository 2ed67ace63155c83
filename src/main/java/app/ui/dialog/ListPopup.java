/*
 * Wraps a ListView in a focusable PopupWindow sized to its content. The adapter is fixed at
 * construction; width, list background and item listener can be set before showBelow opens the
 * list under an anchor, and dismissPopup closes it.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 下拉列表弹窗：一个 ListView，显示在锚点 View 下方，点外部消失
 */
public class ListPopup {

    private PopupWindow popupWindow;

    private ListView listView;

    public ListPopup(Context context, ListAdapter adapter) {
        listView = new ListView(context);
        listView.setAdapter(adapter);
        // The final true makes the popup focusable, so it takes key and touch input while it is
        // shown.
        popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that outside touches can dismiss the popup; being
        // transparent, it leaves the list's own background visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setPopupWidth(int width) {
        popupWindow.setWidth(width);
    }

    public void setListBackgroundResource(int resId) {
        listView.setBackgroundResource(resId);
    }

    public ListView getListView() {
        return listView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void showBelow(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void dismissPopup() {
        // Guarded, so calling this while the popup is hidden does nothing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
