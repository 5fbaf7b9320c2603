package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

/** Weibo SDK stand-in: the statuses API. */
public class StatusesAPI extends WeiboAPI {
	public StatusesAPI(Oauth2AccessToken token) {
		super(token);
	}

	/** Posts a status with the picture at the URL, at the given latitude and longitude. */
	public void uploadUrlText(String status, String imageUrl, String lat, String lon, RequestListener listener) {
		request("statuses/upload_url_text.json", new String[] { "status", status, "url", imageUrl, "lat", lat, "long", lon }, "POST",
				listener);
	}
}
