/*
 * Bottom dialog that shows media choices according to mediaType, reports the tapped choice to an
 * optional listener as one of the OnSelectListener action strings, then dismisses itself. Cancel
 * dismisses without notifying the listener.
 */
package photo.viewer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldavik.gmp.zhxy.R;

import app.ui.BaseDialog;

public class SelectPhotoDialog extends BaseDialog implements View.OnClickListener {
    private TextView albumView, cancelView, photographView, recordView, videoView;
    /**
     * Compared as a String in onCreate; a null value makes that switch throw a
     * NullPointerException.
     */
    private final String mediaType;

    public SelectPhotoDialog(Context context, String mediaType) {
        super(context);
        this.mediaType = mediaType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置内容区域
        setContentView(R.layout.dialog_select_photo);

        albumView = (TextView) findViewById(R.id.tv_album);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        photographView = (TextView) findViewById(R.id.tv_photograph);
        recordView = (TextView)findViewById(R.id.tv_record);
        this.videoView=(TextView)findViewById(R.id.tv_video);
        // "photo" shows album and photograph, and "video" shows record and video; the layout's
        // visibility applies to rows not named here.
        switch (this.mediaType){
            case "photo":
                albumView.setVisibility(View.VISIBLE);
                photographView.setVisibility(View.VISIBLE);
                break;
            case "video":
                recordView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);
                break;
            // Any other value shows all four choices.
            default:
                albumView.setVisibility(View.VISIBLE);
                photographView.setVisibility(View.VISIBLE);
                recordView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);
        }


        albumView.setOnClickListener(this);
        recordView.setOnClickListener(this);
        videoView.setOnClickListener(this);

        cancelView.setOnClickListener(this);
        photographView.setOnClickListener(this);

    }

    /**
     * Read at click time, so it may be set before or after the dialog is shown; when it is null,
     * clicks only dismiss.
     */
    private SelectPhotoDialog.OnSelectListener listener;

    @Override
    public void onClick(View v) {
        // Each choice notifies the listener before dismiss, so the listener runs while the dialog
        // is still showing.
        switch (v.getId()) {
            case R.id.tv_album://相册
                if (listener != null) {
                    listener.onSelect(SelectPhotoDialog.OnSelectListener.ALBUM_ACTION);
                }
                dismiss();
                break;
            case R.id.tv_cancel://取消
                dismiss();
                break;
            case R.id.tv_photograph://拍照
                if (listener != null) {
                    listener.onSelect(SelectPhotoDialog.OnSelectListener.PHOTOGRAPH_ACTION);
                }
                dismiss();
                break;
            case R.id.tv_record://录音
                if (listener != null) {
                    listener.onSelect(SelectPhotoDialog.OnSelectListener.RECORD_ACTION);
                }
                this.dismiss();
                break;
            case R.id.tv_video://录像
                if (listener != null) {
                    listener.onSelect(SelectPhotoDialog.OnSelectListener.VIDEO_ACTION);
                }
                this.dismiss();
                break;
        }
    }


    /**
     * Replaces any earlier listener; passing null turns notification off.
     */
    public void setOnSelectListener(SelectPhotoDialog.OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 对外点击监听接口
     */
    public interface OnSelectListener {
        /**
         * 拍照的标识
         */
        String PHOTOGRAPH_ACTION = "SELECT_PHOTOGRAPH";

        /**
         * 需要选择图片的标识
         */
        String ALBUM_ACTION = "SELECT_ALBUM";
        /**
         * 录音的标识
         */
        String RECORD_ACTION = "SELECT_RECORD";
        /**
         * 录像的标识
         */
        String VIDEO_ACTION = "SELECT_VIDEO";

        /**
         * @param method 调用该方法 说明用户发出不同的操作请求
         */
        void onSelect(String method);

    }
}
