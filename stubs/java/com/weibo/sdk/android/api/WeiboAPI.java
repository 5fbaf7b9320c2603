package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/**
 * Weibo SDK stand-in: the API calls are HTTPS requests to the Weibo API host, with the access
 * token, run off the calling thread. A 200 answer goes to onComplete, any other to onError with
 * the server's answer, a failed connection to onIOException.
 */
abstract class WeiboAPI {
	static final String SERVER = "https://api.weibo.com/2/";
	private final Oauth2AccessToken token;

	WeiboAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	void request(final String path, final String[] params, final String method, final RequestListener listener) {
		new Thread(new Runnable() {
			public void run() {
				try {
					StringBuilder query = new StringBuilder("access_token=" + URLEncoder.encode(token.getToken(), "UTF-8"));
					for (int i = 0; i < params.length; i += 2)
						query.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
					boolean post = "POST".equals(method);
					HttpsURLConnection c = (HttpsURLConnection) new URL(SERVER + path + (post ? "" : "?" + query)).openConnection();
					c.setRequestMethod(method);
					if (post) {
						c.setDoOutput(true);
						c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = c.getOutputStream();
						out.write(query.toString().getBytes(StandardCharsets.UTF_8));
						out.close();
					}
					int status = c.getResponseCode();
					InputStream in = status == 200 ? c.getInputStream() : c.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					if (in != null) {
						in.transferTo(body);
						in.close();
					}
					if (status == 200)
						listener.onComplete(body.toString("UTF-8"));
					else
						listener.onError(new WeiboException(body.toString("UTF-8")));
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		}, "WeiboAPI").start();
	}
}
