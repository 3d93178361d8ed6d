/*
 * Four payment methods, each with a fixed int code from getValue(); the codes are not the
 * ordinals.
 */
package br.com.obberel.coopertaxi.model;

public enum PaymentMethod {
	 PaymentMethodCash (1),
	 PaymentMethodDebit (4), 
	 PaymentMethodCredit (3), 
	 PaymentMethodVoucher (5);
	
	private final int value;
	private PaymentMethod(int newValue) {
		value = newValue;
	}
	
	public int getValue() {
		return value;
	}
}
