/*
 * Runs a looper on its own thread and publishes a Handler for it in the static m_handler once
 * start() has run.
 */
package com.solsatra.GLSocialLib.facebook;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The Facebook bridge's worker: a thread with a looper; requests are posted to m_handler, which
 * is ready once start() returns.
 */
public class FacebookAndroidGLSocialLibThread extends HandlerThread
{
	public static Handler m_handler;

	public FacebookAndroidGLSocialLibThread()
	{
		super("FacebookAndroidGLSocialLibThread");
	}

	@Override
	public synchronized void start()
	{
		super.start();
		// getLooper() waits for the new thread's looper, so m_handler is usable as soon as start()
		// returns.
		m_handler = new Handler(getLooper());
	}
}
