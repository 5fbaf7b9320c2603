/*
 * Subclasses implement execute. start calls it once, on a new thread named BillingTask, with the
 * bundle given to the constructor, and ignores what it returns. start returns at once, without
 * waiting for execute.
 */
package com.solsatra.android.ANMP.GloftMMHM.iab;

import android.content.Context;
import android.os.Bundle;

/**
 * One billing step, run off the UI thread on its data.
 */
public abstract class BillingTask {
	protected Bundle data;

	public BillingTask(Bundle data) {
		this.data = data;
	}

	protected abstract Integer execute(Bundle bundle);

	public void start(Context context) {
		new Thread(new Runnable() {
			public void run() {
				execute(data);
			}
		}, "BillingTask").start();
	}
}
