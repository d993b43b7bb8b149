/*
 * Checked exception that carries an integer status code next to the usual message and cause. The
 * code stays -1 unless a status-code constructor or setStatusCode supplies one.
 */
package giant.model;

/**
 * 游戏谷自定义异常
 */
public class GiantException extends Exception {
	private static final long serialVersionUID = 475022994858770424L;
	/**
	 * Stays -1 for the six constructors without a statusCode parameter.
	 */
	private int statusCode = -1;

	public GiantException() {
		super();
	}

	public GiantException(int statusCode) {
		super();
		this.statusCode = statusCode;
	}

	/**
	 * An Exception argument binds here rather than to the Throwable overload, and the status code
	 * stays -1 either way.
	 */
	public GiantException(Exception excp) {
		super(excp);
	}

	public GiantException(String message) {
		super(message);
	}

	public GiantException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public GiantException(String msg, Exception excp) {
		super(msg, excp);
	}

	public GiantException(String message, Exception excp, int statusCode) {
		super(message, excp);
		this.statusCode = statusCode;
	}

	public GiantException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public GiantException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * @return 返回错误码
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * The code can be changed after construction, including after the exception is thrown.
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
