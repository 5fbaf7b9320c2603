package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

/**
 * Weibo SDK stand-in: single sign-on through the Weibo app. authorize opens the app's
 * authorisation screen for a result; authorizeCallBack turns that result into the listener's
 * call: the result's extras when it carries a token, the error it names, or a cancel.
 */
public class SsoHandler {
	public static final int REQUEST_CODE = 32973;
	private final Activity activity;
	private final Weibo weibo;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, Weibo weibo) {
		this.activity = activity;
		this.weibo = weibo;
	}

	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		Intent sso = new Intent().setClassName("com.sina.weibo", "com.sina.weibo.SSOActivity");
		sso.putExtra("appKey", weibo.appKey);
		sso.putExtra("redirectUri", weibo.redirectUrl);
		// With no Weibo app installed, this call throws ActivityNotFoundException, unlike the SDK,
		// which then authorises through a web dialog.
		activity.startActivityForResult(sso, REQUEST_CODE);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || listener == null)
			return;
		String error = data == null ? null : data.getStringExtra("error");
		if (resultCode == Activity.RESULT_OK && error == null)
			listener.onComplete(data.getExtras());
		else if (resultCode == Activity.RESULT_OK)
			listener.onWeiboException(new WeiboException(error));
		else if (error != null)
			listener.onError(new WeiboDialogError(error));
		else
			listener.onCancel();
	}
}
