/*
 * Checked exception for a page identifier with no registered Activity class; the constructors
 * differ only in message and cause.
 */
package com.eldavik.gmp.zhxy.scheme.sdk;

public class ActivityNotFoundException extends Exception {

	private static final long serialVersionUID = 5134968676631918260L;

	public ActivityNotFoundException() {
		super("not found activity!");
	}

	public ActivityNotFoundException(String msg) {
		super(msg);
	}

	public ActivityNotFoundException(String msg, Throwable throwable) {
		super(msg, throwable);
	}
}
