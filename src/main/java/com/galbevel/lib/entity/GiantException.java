/*
 * A checked exception that can carry an integer status code along with the usual message and
 * cause. The code starts at -1. Only the constructors that take an int, or a later setStatusCode
 * call, change it. Every message-only or cause-only constructor leaves it at -1, so callers should
 * treat -1 as meaning no code was given.
 */
package com.galbevel.lib.entity;

public class GiantException extends Exception {
	private static final long serialVersionUID = 475022994858770424L;

	private int statusCode = -1;

	public GiantException() {
		super();
	}

	public GiantException(int code) {
		statusCode = code;
	}

	public GiantException(Exception cause) {
		super(cause);
	}

	public GiantException(String msg) {
		super(msg);
	}

	public GiantException(String msg, int code) {
		super(msg);
		statusCode = code;
	}

	public GiantException(String msg, Exception cause) {
		super(msg, cause);
	}

	public GiantException(String msg, Exception cause, int code) {
		super(msg, cause);
		statusCode = code;
	}

	public GiantException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public GiantException(Throwable throwable) {
		super(throwable);
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
