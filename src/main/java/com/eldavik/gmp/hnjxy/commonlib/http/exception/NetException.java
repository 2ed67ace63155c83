package com.eldavik.gmp.hnjxy.commonlib.http.exception;

/**
 * A request that got no usable answer: the connection failed, was cancelled, or the server
 * answered with an HTTP error status. The message says which.
 */
public class NetException extends Exception {

    public NetException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying error as the cause.
     */
    public NetException(String message, Throwable cause) {
        super(message, cause);
    }
}
