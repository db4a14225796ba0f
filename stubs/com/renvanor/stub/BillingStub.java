/*
 * Stand-in for the billing service, which can't be had here. It answers unpaid: only a test's own
 * call to setPaidForTest makes it confirm a payment.
 */
package com.renvanor.stub;

import java.util.UUID;

public class BillingStub {

	private static boolean sPaid = false;

	public static void setPaidForTest(boolean paid) {
		sPaid = paid;
	}

	/**
	 * The order number of a confirmed payment, or null when the user has not paid.
	 */
	public static String pay(String productId, String price) {
		return sPaid ? productId + "-" + UUID.randomUUID() : null;
	}
}
