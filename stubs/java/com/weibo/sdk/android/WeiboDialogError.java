package com.weibo.sdk.android;

/** Weibo SDK stand-in: the authorisation screen failed. */
public class WeiboDialogError extends Throwable {
	public WeiboDialogError(String message) {
		super(message);
	}
}
