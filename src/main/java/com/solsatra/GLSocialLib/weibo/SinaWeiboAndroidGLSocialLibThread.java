/*
 * Runs a looper on its own thread and publishes a Handler for it in the static m_handler once
 * start() has run.
 */
package com.solsatra.GLSocialLib.weibo;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The SinaWeibo bridge's worker: a thread with a looper; requests are posted to m_handler, which
 * is ready once start() returns.
 */
public class SinaWeiboAndroidGLSocialLibThread extends HandlerThread
{
	public static Handler m_handler;

	public SinaWeiboAndroidGLSocialLibThread()
	{
		super("SinaWeiboAndroidGLSocialLibThread");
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
