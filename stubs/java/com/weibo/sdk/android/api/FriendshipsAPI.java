package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

/** Weibo SDK stand-in: the friendships API; cursor is where the page starts. */
public class FriendshipsAPI extends WeiboAPI {
	public FriendshipsAPI(Oauth2AccessToken token) {
		super(token);
	}

	public void friendsIds(long uid, int count, int cursor, RequestListener listener) {
		request("friendships/friends/ids.json", new String[] { "uid", "" + uid, "count", "" + count, "cursor", "" + cursor }, "GET",
				listener);
	}

	public void friends(long uid, int count, int cursor, boolean trimStatus, RequestListener listener) {
		request("friendships/friends.json", new String[] { "uid", "" + uid, "count", "" + count, "cursor", "" + cursor,
				"trim_status", trimStatus ? "1" : "0" }, "GET", listener);
	}
}
