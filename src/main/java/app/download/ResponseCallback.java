/*
 * Supplies the ResponseData for T and receives the result, a failure code or an exception.
 */
package app.download;

import com.eldavik.gmp.zhxy.net.ResponseData;

public interface ResponseCallback<T> {
    ResponseData<T> getResponseData();
    void onSuccess(T result);
    void onFailure(String errorCode);
    void onError(Exception error);
}
