package app.web;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 网页标题栏：JS 接口通过它修改标题、右上角菜单和标题栏样式
 */
public interface WebNavBar {

    /**
     * 标题栏样式改变
     *
     * @param color 标题栏背景色
     * @param style "normal"（黑色图标）或 "light"（白色图标）
     */
    void onTitleBarStyleChanged(int color, String style);

    /**
     * 右上角菜单：true 为多个菜单项（显示菜单图标），false 为单个自定义菜单项
     */
    void setMultiMenu(boolean multi);

    /**
     * The bar's own views, handed out so the JS interface can set text and icons on them.
     */
    TextView getTitleView();

    ImageView getMenuIcon();

    TextView getMenuTitle();

    ViewGroup getMenuLayout();
}
