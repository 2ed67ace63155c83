/*
 * Backs a list with WebMenuItem rows. It inflates item_web_menu only when there is no view to
 * recycle, and fills the title and icon on every getView. setListItem replaces the whole list and
 * refreshes. The adapter keeps the caller's list object, so later edits to that list are not
 * announced unless setListItem is called again.
 */
package com.eldavik.gmp.zhxy.webview.jsBridge.jsapi;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldavik.gmp.zhxy.R;

import app.ui.fragment.CrashHandlerInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * 右上角下拉菜单的列表：每行一个图标（网络地址）和标题
 */
public class WebMenuListAdapter extends BaseAdapter {

    private Context context;

    private List<WebMenuItem> items = new ArrayList<>();

    public WebMenuListAdapter(Context context) {
        this.context = context;
    }

    public void setListItem(List<WebMenuItem> list) {
        // A null list becomes an empty one, so getCount never meets null.
        items = list == null ? new ArrayList<WebMenuItem>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public WebMenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_web_menu, parent, false);
        }
        ImageView iconView = convertView.findViewById(R.id.iv_menu_icon);
        TextView titleView = convertView.findViewById(R.id.tv_menu_title);
        WebMenuItem item = getItem(position);
        titleView.setText(item.getTitle());
        // Both branches set visibility, because a recycled row may come from an item in the other
        // state.
        if (TextUtils.isEmpty(item.getIcon())) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            // Loads the icon url into iconView through CrashHandlerInitializer, showing
            // icon_default_avator as the placeholder.
            CrashHandlerInitializer.with(context).placeholder(R.drawable.icon_default_avator).load(item.getIcon()).into(iconView);
        }
        return convertView;
    }
}
