/*
 * Outcome of one share: success, failure with a message, or cancellation.
 */
package app.share;

/**
 * 分享结果回调
 */
public interface ShareCallback {

    void onSuccess();

    void onFailure(String message);

    void onCancel();
}
