/*
 * Holds the logged-in customer's id, name and token in static fields shared by the whole process.
 * They start as 0 and empty strings until set. RestServer sends the token as a header on every
 * post.
 */
package com.zalderen.sdk.bean;

/**
 * The logged-in cloud customer. Login fills it and Heartbeat sends its token.
 */
public class User {
	private static int CustomerId = 0;
	private static String CustomerName = "";
	private static String CustomerToken = "";

	public static int getCustomerId() {
		return CustomerId;
	}

	public static void setCustomerId(int customerId) {
		CustomerId = customerId;
	}

	public static String getCustomerName() {
		return CustomerName;
	}

	public static void setCustomerName(String customerName) {
		CustomerName = customerName;
	}

	public static String getCustomerToken() {
		return CustomerToken;
	}

	public static void setCustomerToken(String customerToken) {
		CustomerToken = customerToken;
	}
}
