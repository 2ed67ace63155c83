package app.net.callback;

import com.eldavik.gmp.hnjxy.commonlib.http.exception.NetException;

import app.net.response.NetResponse;

/**
 * Result of an asynchronous request; called on the request's worker thread.
 */
public interface ResponseListener {

    /**
     * Also called for HTTP errors of 400 or more and for I/O failures. After cancelTag stops a
     * running call, the message is "Canceled".
     */
    void onFailure(NetException exception);

    void onSuccess(NetResponse response);
}
