/*
 * A single callback that receives a billing call's result as a Bundle.
 */
package com.solsatra.android.ANMP.GloftMMHM.iab;

import android.os.Bundle;

/**
 * Hears the result of a billing call.
 */
public interface BillingCallback {
	void onResult(Bundle result);
}
