package com.zalderen.sdk;

/**
 * Result of an SDK call handed to the caller's listener.
 */
public class SdkErrorCode {
	public enum ErrorCode {
		Success, TimeOut, Failed
	}
}
