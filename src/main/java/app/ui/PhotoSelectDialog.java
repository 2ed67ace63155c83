/*
 * Offers album, camera, recording and video choices plus cancel, showing only the choices the
 * media type calls for. It reports the tapped choice to an optional listener as a string constant
 * and then closes. Views are looked up and wired in onCreate, so the constructor only stores the
 * type.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldavik.gmp.hnjxy.commonlib.R;

public class PhotoSelectDialog extends BaseDialog implements View.OnClickListener {
    private TextView albumView;
    private TextView photographView;
    private TextView recordView;
    private TextView videoView;
    private TextView cancelView;
    private OnSelectListener listener;
    /**
     * Must not be null, because onCreate switches on it and a switch on a null String throws
     * NullPointerException.
     */
    private final String mediaType;

    public PhotoSelectDialog(Context context, String selectType) {
        super(context);
        this.mediaType = selectType;
    }


    @Override
    public void onClick(View v) {
        // Each choice notifies the listener if one is set, then dismisses; a click from any other
        // view does nothing.
        if (v.getId() == R.id.tv_album) {
            if (listener != null) {
                listener.onSelect(OnSelectListener.ALBUM_ACTION);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_record) {
            if (listener != null) {
                listener.onSelect(OnSelectListener.RECORD_ACTION);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_photograph) {
            if (listener != null) {
                listener.onSelect(OnSelectListener.PHOTOGRAPH_ACTION);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_video) {
            if (listener != null) {
                listener.onSelect(OnSelectListener.VIDEO_ACTION);
            }
            dismiss();
        } else if (v.getId() == R.id.tv_cancel) {
            if (listener != null) {
                listener.onSelect(OnSelectListener.CANCEL_ACTION);
            }
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_photo);
        albumView = findViewById(R.id.tv_album);
        cancelView = findViewById(R.id.tv_cancel);
        photographView = findViewById(R.id.tv_photograph);
        recordView = findViewById(R.id.tv_record);
        videoView = findViewById(R.id.tv_video);
        // For example, "photo" shows album and photograph, "video" shows record and video, and any
        // other value shows all four. This code never hides a view or touches cancel's visibility,
        // so the rest keep what the layout gives them.
        switch (mediaType) {
            case "photo":
                albumView.setVisibility(View.VISIBLE);
                photographView.setVisibility(View.VISIBLE);
                break;
            case "video":
                recordView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);
                break;
            default:
                albumView.setVisibility(View.VISIBLE);
                photographView.setVisibility(View.VISIBLE);
                recordView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);
        }

        // All five views get the click listener, including those left at the layout's visibility.
        albumView.setOnClickListener(this);
        recordView.setOnClickListener(this);
        videoView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        photographView.setOnClickListener(this);
    }

    /**
     * The listener is read at click time, so it can be set before or after the dialog is shown,
     * and null turns reporting off.
     */
    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        String ALBUM_ACTION = "SELECT_ALBUM";
        String PHOTOGRAPH_ACTION = "SELECT_PHOTOGRAPH";
        String RECORD_ACTION = "SELECT_RECORD";
        String VIDEO_ACTION = "SELECT_VIDEO";
        String CANCEL_ACTION = "SELECT_CANCEL";

        /**
         * actionStr is one of the five constants above, which as interface fields are implicitly
         * public static final.
         */
        void onSelect(String actionStr);
    }
}
