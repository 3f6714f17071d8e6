// Stand-in for the quote SDK's checked network exception.
package com.wellebex.armo.sdk.interfaces.exception;

public class NetworkException extends Exception {

	public NetworkException(String message) {
		super(message);
	}
}
