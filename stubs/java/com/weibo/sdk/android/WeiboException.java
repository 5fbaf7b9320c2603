package com.weibo.sdk.android;

/** Weibo SDK stand-in: the Weibo server refused a request; the message is its answer. */
public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
