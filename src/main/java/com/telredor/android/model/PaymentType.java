/*
 * Payment options: cash on delivery, PayPal, all, or none specified.
 */
package com.telredor.android.model;

public enum PaymentType
{
	CASH_ON_DELIVERY, PAYPAL, ALL, NO_SPECIFIED
}
