// Stand-in for the luki library's AppException: the checked error of network calls.
package luki.base;

public class AppException extends Exception {
	public AppException(Throwable cause) {
		super(cause);
	}

	public AppException(String message) {
		super(message);
	}
}
