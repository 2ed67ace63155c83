/*
 * Inflates widget_title_view into itself and keeps references to its parts, so callers configure
 * the bar through the getters. Only the title text and the back click have setters. Everything
 * else, including showing the hidden right-side menu, is done by callers on the views they get
 * back.
 */
package com.eldavik.gmp.zhxy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldavik.gmp.zhxy.R;

/**
 * 标题栏：左侧返回/关闭按钮，中间标题，右侧菜单（图标或文字，默认隐藏）；按钮图标上叠一个字样
 */
public class TitleView extends FrameLayout {

    private View mainLayout;

    private LinearLayout leftLayout;

    private ImageView leftImageView;

    private TextView leftWordView;

    private TextView titleTextView;

    private LinearLayout rightLayout;

    private ImageView rightImageView;

    private TextView rightWordView;

    private TextView rightTextView;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching the layout to this FrameLayout makes the lookups below search the inflated
        // children; an id missing from that layout leaves its field null.
        LayoutInflater.from(context).inflate(R.layout.widget_title_view, this, true);
        mainLayout = findViewById(R.id.title_main_layout);
        // Each cast must match the view type declared in the layout, or construction throws
        // ClassCastException.
        leftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
        leftImageView = (ImageView) findViewById(R.id.title_left_image);
        leftWordView = (TextView) findViewById(R.id.title_left_word);
        titleTextView = (TextView) findViewById(R.id.title_text);
        rightLayout = (LinearLayout) findViewById(R.id.title_right_layout);
        rightImageView = (ImageView) findViewById(R.id.title_right_image);
        rightWordView = (TextView) findViewById(R.id.title_right_word);
        rightTextView = (TextView) findViewById(R.id.title_right_text);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setBackListener(View.OnClickListener listener) {
        // The listener goes on the whole left layout, so a tap on the icon or on its word triggers
        // it.
        leftLayout.setOnClickListener(listener);
    }

    public View getMainLayout() {
        return mainLayout;
    }

    public View getLeftLayout() {
        return leftLayout;
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

    public TextView getLeftWordView() {
        return leftWordView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    /**
     * Returned as ViewGroup, while getLeftLayout returns a plain View, so callers can add or
     * remove children on the right side directly.
     */
    public ViewGroup getRightLayout() {
        return rightLayout;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public TextView getRightWordView() {
        return rightWordView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }
}
