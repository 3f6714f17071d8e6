// Stand-in for the quote SDK's checked network exception.
package com.wellebex.armo.sdk.interfaces.exception;

public class NetworkException extends Exception {

	private final int errorNo;

	public NetworkException(int errorNo, String message) {
		super(message);
		this.errorNo = errorNo;
	}

	public int getErrorNo() {
		return errorNo;
	}
}
