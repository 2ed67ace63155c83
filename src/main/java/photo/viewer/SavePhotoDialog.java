/*
 * Two-button dialog offering to save a photo: save calls the registered OnSaveListener and both
 * buttons close the dialog. Layout and click wiring happen in onCreate, so the buttons exist only
 * after the dialog has been created.
 */
package photo.viewer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldavik.gmp.zhxy.R;

import app.ui.BaseDialog;

/**
 * <p> 文件描述：<自定义弹框 >
 */

public class SavePhotoDialog extends BaseDialog implements View.OnClickListener {


    private OnSaveListener listener;
    private TextView saveButton, cancelButton;

    public SavePhotoDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View view) {
        // Dismisses before the switch, so any button closes the dialog; with no listener set, save
        // just closes it.
        dismiss();
        switch (view.getId()) {
            case R.id.tv_save:
                if (listener != null) {
                    listener.onSave();
                }
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_save_photo);

        saveButton = (TextView) findViewById(R.id.tv_save);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

    }


    public void setListener(OnSaveListener listener) {
        // The listener is read at click time, so it may be set before or after showing.
        this.listener = listener;
    }

    public interface OnSaveListener {
        void onSave();
    }


}
