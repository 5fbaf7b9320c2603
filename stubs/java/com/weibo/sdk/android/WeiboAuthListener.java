package com.weibo.sdk.android;

import android.os.Bundle;

/** Weibo SDK stand-in: hears how an authorisation ended. */
public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
