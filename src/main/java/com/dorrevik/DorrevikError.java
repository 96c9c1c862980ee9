package com.dorrevik;

/**
 * An error reported to a CallbackListener: the server's or the SDK's code and message.
 */
public class DorrevikError {
	private int mErrorCode;
	private String mErrorMessage;

	/**
	 * Both values are kept as given; nothing here checks the code or the message.
	 */
	public DorrevikError(int code, String message) {
		mErrorCode = code;
		mErrorMessage = message;
	}

	public int getMErrorCode() {
		return mErrorCode;
	}

	public String getMErrorMessage() {
		return mErrorMessage;
	}
}
