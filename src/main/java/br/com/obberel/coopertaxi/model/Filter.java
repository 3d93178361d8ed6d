/*
 * Holds seven independent boolean flags, each with a plain getter and setter; all start false, so
 * a fresh Filter requires nothing and callers switch on only the flags they need.
 */
package br.com.obberel.coopertaxi.model;

public class Filter {
	/**
	 * Fields are protected, so subclasses can read and set them directly without the setters.
	 */
	protected boolean airConditionedRequired;
	protected boolean accessibilityRequired;
	protected boolean bigTrunkRequired;
	protected boolean allowSmokeRequired;
	protected boolean allowAnimalsRequired;
	/**
	 * The two payment flags sit beside the car requirements; there is no voucher flag here.
	 */
	protected boolean allowCreditCard;
	protected boolean allowDebitCard;

	public boolean isAirConditionedRequired() {
		return airConditionedRequired;
	}

	public void setAirConditionedRequired(boolean airConditionedRequired) {
		this.airConditionedRequired = airConditionedRequired;
	}

	public boolean isAccessibilityRequired() {
		return accessibilityRequired;
	}

	public void setAccessibilityRequired(boolean accessibilityRequired) {
		this.accessibilityRequired = accessibilityRequired;
	}

	public boolean isBigTrunkRequired() {
		return bigTrunkRequired;
	}

	public void setBigTrunkRequired(boolean bigTrunkRequired) {
		this.bigTrunkRequired = bigTrunkRequired;
	}

	public boolean isAllowSmokeRequired() {
		return allowSmokeRequired;
	}

	public void setAllowSmokeRequired(boolean allowSmokeRequired) {
		this.allowSmokeRequired = allowSmokeRequired;
	}

	public boolean isAllowAnimalsRequired() {
		return allowAnimalsRequired;
	}

	public void setAllowAnimalsRequired(boolean allowAnimalsRequired) {
		this.allowAnimalsRequired = allowAnimalsRequired;
	}

	public boolean isAllowCreditCard() {
		return allowCreditCard;
	}

	public void setAllowCreditCard(boolean allowCreditCard) {
		this.allowCreditCard = allowCreditCard;
	}

	public boolean isAllowDebitCard() {
		return allowDebitCard;
	}

	public void setAllowDebitCard(boolean allowDebitCard) {
		this.allowDebitCard = allowDebitCard;
	}

}
