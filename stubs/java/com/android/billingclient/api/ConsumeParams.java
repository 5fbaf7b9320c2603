package com.android.billingclient.api;

/** Play Billing stand-in: the purchase token to act on; a(token) sets it. */
public final class ConsumeParams {
	final String purchaseToken;

	private ConsumeParams(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private String purchaseToken;

		public Builder a(String purchaseToken) {
			this.purchaseToken = purchaseToken;
			return this;
		}

		/**
		 * Accepts a null token, unlike Play Billing, which throws IllegalArgumentException.
		 */
		public ConsumeParams build() {
			return new ConsumeParams(purchaseToken);
		}
	}
}
