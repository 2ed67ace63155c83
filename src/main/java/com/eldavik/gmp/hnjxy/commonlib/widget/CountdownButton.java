/*
 * A clickable countdown view: setTimeEndListener shows it and starts a three-second timer that
 * writes the whole seconds remaining into tvTime each second, then calls the TimeEndListener when
 * it ends. A click anywhere on the view calls the JumpListener, and setGoTo replaces the number
 * with fixed text.
 */
package com.eldavik.gmp.hnjxy.commonlib.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.eldavik.gmp.hnjxy.commonlib.R;

public class CountdownButton extends AbsLinearLayout {

    private TextView tvTime;
    private TextView tvSeconds;
    private JumpListener jumpListener;
    /**
     * Null until setTimeEndListener runs; each call replaces it with a new timer, so cancelTimer
     * reaches only the most recent one.
     */
    private CountDownTimer timer;

    public interface JumpListener {

        void onJump();
    }

    public CountdownButton(Context context) {
        super(context);
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initViews() {
        tvTime = findView(R.id.tv_time);
        tvSeconds = findView(R.id.tv_s);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jumpListener != null) {
                    jumpListener.onJump();
                }
            }
        });
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.widget_countdown_button;
    }

    public void setGoTo(String time) {
        tvTime.setText(time);
        // Hides tvSeconds, so the given text is shown on its own.
        tvSeconds.setVisibility(GONE);
    }

    public void setJumpListener(JumpListener jumpListener) {
        this.jumpListener = jumpListener;
    }

    public void setShowTime(long mss) {
        // Integer division truncates: 2400 ms shows "2", and any tick below 1000 ms shows "0".
        tvTime.setText(mss / 1000 + "");
    }

    public void setTimeEndListener(final TimeEndListener listener) {
        setVisibility(VISIBLE);
        // The timer runs 3000 ms in total with 1000 ms ticks; onFinish fires after the last tick,
        // and cancelTimer stops both callbacks.
        timer = new CountDownTimer(3000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                setShowTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onTimeEnd();
                }
            }
        };
        timer.start();
    }

    public interface TimeEndListener {
        void onTimeEnd();
    }
}
