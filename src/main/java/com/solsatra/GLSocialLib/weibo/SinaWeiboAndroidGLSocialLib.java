/*
 * Connects a native layer to the Sina Weibo Android SDK through static state: the app id, the
 * OAuth token, the signed-in uid and API objects built from that token. Init restores a saved
 * token and uid if the session is still valid, then starts a worker thread whose handler runs most
 * later requests. Login runs SSO authorization on the UI thread, and the host activity must pass
 * its results to onActivityResult. On success the listener builds the API objects, fetches the
 * uid, saves both and reports completion. Results go back to native code through callbacks:
 * nativeOnSWDataLoad carries data, nativeOnSWFailWithError carries errors, and the dialog
 * callbacks report whether a dialog finished.
 */
package com.solsatra.GLSocialLib.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.AccountAPI;
import com.weibo.sdk.android.api.FriendshipsAPI;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.keep.SinaWeiboAndroidAccessTokenKeeper;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;
import com.weibo.sdk.android.util.Utility;

import java.io.IOException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so every instance and every thread shares one session; an instance serves
 * only to supply the activity and context and to forward activity results.
 */
public class SinaWeiboAndroidGLSocialLib {
	
	/**
	 * Init reads this through Weibo.getInstance, so SetAppId must be called before Init.
	 */
	private static String s_appId;
	private static String s_appSecret;
	
	/**
	 * Init creates and starts this thread. Logout, the friend requests, sendFeed and GetUserData
	 * post their work to its static m_handler, so that work runs off the caller's thread in the
	 * order it was posted.
	 */
	private static SinaWeiboAndroidGLSocialLibThread m_Thread;

	static Context s_context = null;
	/**
	 * The four API objects stay null until a valid token exists. Init or a completed login builds
	 * them from the current token, Logout nulls them, and each request method checks its API
	 * object before use.
	 */
	static Weibo s_weibo = null;
	static SsoHandler s_SsoHandler = null;
	static AccountAPI s_accountAPI = null;
    static UsersAPI s_usersAPI = null;
    static FriendshipsAPI s_friendsAPI = null;
    static StatusesAPI s_statusesAPI = null;
	static Oauth2AccessToken s_oauthAccessToken;
	static Activity s_activity;
	
	/**
	 * A value of -1 means no signed-in user. Real uids come from Long.parseLong of the server's
	 * uid string or from the token keeper.
	 */
	static long s_uid = -1;
	
	private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	
    public static final int LOGIN_REQUEST_CODE = 32973;

	/**
	 * The constructor overwrites the shared static activity and context, so the most recent
	 * instance wins. Init needs the context and Login needs the activity, so create an instance
	 * before calling either.
	 */
	public SinaWeiboAndroidGLSocialLib(Activity activity, Context context)
	{
		s_activity = activity;
		s_context = context;
	}

	// Native methods
	public static native void nativeInit();
	public static native void nativeOnSWDialogDidComplete();
	public static native void nativeOnSWDialogDidNotComplete();
	public static native void nativeOnSWFailWithError(String error);
	/**
	 * Receives either a JSON object serialized as text, or the cached uid as a decimal string from
	 * GetUserId.
	 */
	public static native void nativeOnSWDataLoad(String jsonResponse);
	
	public static void SetAppId(String appId) {
    	ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: SetAppId()" + appId);
        s_appId = appId;
    }

	public static void SetAppSecret(String appSecret) {
		ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: SetAppSecret()");
		s_appSecret = appSecret;
	}
	
	/**
	 * Returns the token only while the session is unexpired and returns an empty string otherwise.
	 * After Logout the token is null, so the result is also empty.
	 */
	public static String GetAccessToken() {
		if(s_oauthAccessToken != null && s_oauthAccessToken.isSessionValid())
        	return s_oauthAccessToken.getToken();
		return "";
	}
	
	/**
	 * The host activity must forward its onActivityResult here. Without this, SsoHandler never
	 * delivers the result and SsoHandlerAuthDialogListener never runs. The null check covers
	 * results that arrive before Login has created a handler.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: onActivityResult");
    	// SSO Authorization
        // 当 SSO 授权 Activity 退出时，该函数被调用
    	if(s_SsoHandler != null)
    		s_SsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }
	
	/**
	 * Needs s_appId and s_context to be set first. A saved token that is missing or expired leaves
	 * the API objects null and s_uid at -1, so the user counts as logged out until Login. The
	 * worker thread starts in either case.
	 */
	public static void Init() {
		ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: Init()");
		
		// 创建微博实例
        s_weibo = Weibo.getInstance(s_appId, REDIRECT_URL);
        
		// 读取上次已保存好的 AccessToken 等信息，
        // 第一次启动本应用，AccessToken 不可用
        s_oauthAccessToken = SinaWeiboAndroidAccessTokenKeeper.readAccessToken(s_context);
        if(s_oauthAccessToken != null && s_oauthAccessToken.isSessionValid()) 
        {
        	s_uid = SinaWeiboAndroidAccessTokenKeeper.getUid(s_context);
        	
        	// The Wi-Fi flag is set only when a saved session is restored; a fresh Login does not
        	// set it here.
        	Weibo.isWifi = Utility.isWifi(s_context);
        	
        	// The formatted expiry is used only in the debug log below.
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
        	String date = sdf.format(new java.util.Date(s_oauthAccessToken.getExpiresTime()));
        	
        	ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: is auto-logged in");
        	if(s_oauthAccessToken.getToken() != null && date != null)
        		ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: access token expires at: " + date);

        	// These objects are built from the restored token, so requests can run without a new
        	// Login.
        	s_accountAPI = new AccountAPI(s_oauthAccessToken);
        	s_usersAPI = new UsersAPI(s_oauthAccessToken);
        	s_friendsAPI = new FriendshipsAPI(s_oauthAccessToken);
        	s_statusesAPI = new StatusesAPI(s_oauthAccessToken);
        }
		
		// Start thread
		m_Thread = new SinaWeiboAndroidGLSocialLibThread();
		m_Thread.start();
	}
	
	/**
	 * Login method
	 * */
	public static void Login() {
		// Authorization starts on the UI thread. Each call creates a new SsoHandler and replaces
		// the old one, so onActivityResult forwards to the handler from the latest Login.
		s_activity.runOnUiThread(new Runnable()
		{
			public void run() {	
				ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: Login()");

	            SsoHandlerAuthDialogListener authListener = new SsoHandlerAuthDialogListener();	            
	            s_SsoHandler = new SsoHandler(s_activity, s_weibo);
	            s_SsoHandler.authorize(authListener);
			}
		});
	}

	/**
	 * Logout is posted to the worker handler, so requests posted before it run first with the old
	 * API objects. Clearing the keeper stops the next Init from restoring the session. Success is
	 * reported through nativeOnSWDialogDidComplete.
	 */
	public static void Logout() {
		SinaWeiboAndroidGLSocialLibThread.m_handler
		.post(new Runnable()
		{						
			public void run() {
				ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: Logout()");
				
				SinaWeiboAndroidAccessTokenKeeper.clear(s_context);
				
				s_oauthAccessToken = null;
				s_accountAPI = null;
				s_usersAPI = null;
				s_friendsAPI = null;
				s_statusesAPI = null;
				s_uid = -1;
				nativeOnSWDialogDidComplete();
			}	
		});
	}

	/**
	 * Returns true only when an API object exists, a token exists and that token has not expired.
	 */
	public static boolean IsLoggedIn() {
		ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: isLoggedIn()");
		
		// s_accountAPI is part of the test, so a Logout counts as logged out.
		if(s_accountAPI != null && s_oauthAccessToken != null && s_oauthAccessToken.isSessionValid()) {
			ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: s_oauthAccessToken is valid");
			return true;
		}
		else {
			ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: false");
			return false;
		}
	}

	/**
	 * Requests one page of the user's friend ids. The server's JSON reaches native code through
	 * ParseServerResponse. Note that friendsIds takes count before page: for example, page 2 with
	 * count 50 becomes friendsIds(uid, 50, 2, listener).
	 */
	public static void userFriendIds(final int page, final int count) {
		// -1 means no uid yet. Only Init, from a saved session, and a completed login set it, and
		// Logout clears it. This check runs on the caller's thread, before anything is posted.
		if(s_uid == -1)
    	{
			nativeOnSWFailWithError("You must get your uid before calling getFriends request");
    		return;
    	}
		
		SinaWeiboAndroidGLSocialLibThread.m_handler
		.post(new Runnable()
		{						
			public void run() {
				ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: userFriendIds()");
				
				// Each request gets its own listener, so the label passed to ParseServerResponse
				// names the request in error logs.
				RequestListener mRequestListener = new RequestListener() {
					public void onComplete(String response) {
						
						ParseServerResponse(response, "userFriendIds()");
			        }

					@Override
					public void onError(WeiboException e) {
						ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: SinaWeiboError:" + e.toString());
						nativeOnSWFailWithError(e.toString());
					}

					@Override
					public void onIOException(IOException e) {
						ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: SinaWeiboError:" + e.toString());
						nativeOnSWFailWithError(e.toString());
					}
			    };
			    
				// The API object is checked when the runnable runs, not when the request was
				// posted. A Logout queued in between makes this report an error instead of sending
				// the request.
				if(s_friendsAPI != null) {					
					s_friendsAPI.friendsIds(s_uid, count, page, mRequestListener);
				}
				else {
					ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: Error : s_friendsAPI is null!");
					nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: s_friendsAPI is null!");
				}
				
			}	
		});
	}
	
	/**
	 * Works like userFriendIds, but returns full friend records. blnTrimStatus is passed to the
	 * SDK's friends call unchanged.
	 */
	public static void userFriends(final int page, final int count, final boolean blnTrimStatus) {
		if(s_uid == -1)
    	{
			nativeOnSWFailWithError("You must get your uid before calling getFriends request");
    		return;
    	}
		
		SinaWeiboAndroidGLSocialLibThread.m_handler
		.post(new Runnable()
		{						
			public void run() {
				ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: userFriends(" + page + "," + count + ","+blnTrimStatus+")");
				
				RequestListener mRequestListener = new RequestListener() {
					public void onComplete(String response) {	
						
						ParseServerResponse(response, "getFriendsIds()");
			        }

					@Override
					public void onError(WeiboException e) {
						ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: SinaWeiboError:" + e.toString());
						nativeOnSWFailWithError(e.toString());
					}

					@Override
					public void onIOException(IOException e) {
						ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: SinaWeiboError:" + e.toString());
						nativeOnSWFailWithError(e.toString());
					}
			    };
			    
				if(s_friendsAPI != null) {					
					s_friendsAPI.friends(s_uid, count, page, blnTrimStatus, mRequestListener);
				}
				else{
					ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: Error : s_friendsAPI is null!");
					nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: s_friendsAPI is null!");
				}
			}	
		});
	}

	/**
	 * Fails at once on the caller's thread and sends no request.
	 */
	public static void userAppFriendsIDs() {
		// Not known to be supported on the latest API
		nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: Don't know that it's supported on the latest API");
	}

	public static void userAppFriends() {
		// Not known to be supported on the latest API
		nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: Don't know that it's supported on the latest API");
	}

	/**
	 * Posts a status with text and an image URL. The two "0.0" arguments fill the SDK's two extra
	 * string parameters. Unlike the friend requests, there is no uid check; only s_statusesAPI
	 * must be present.
	 */
	public static void sendFeed(final String textMsg, final String imageUrl) {
		SinaWeiboAndroidGLSocialLibThread.m_handler
		.post(new Runnable()
		{						
			public void run() {
				ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: sendFeed");
				
				RequestListener mRequestListener = new RequestListener() {
					@Override
					public void onComplete(String response) {
						ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib sendFeed() - step 2");
						// Any non-empty response counts as success. The body is not parsed, so an
						// error object from the server would still be reported as complete.
						if((response != null) && (response.length() != 0)) {
							nativeOnSWDialogDidComplete();
						}
						else
							nativeOnSWFailWithError(response);
					}

					@Override
					public void onError(WeiboException e) {
						ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: SinaWeiboError:" + e.toString());
						nativeOnSWFailWithError(e.toString());
					}

					@Override
					public void onIOException(IOException e) {
						ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: SinaWeiboError:" + e.toString());
						nativeOnSWFailWithError(e.toString());
					}
			    };
			    
				if(s_statusesAPI != null) {					
					s_statusesAPI.uploadUrlText(textMsg, imageUrl, "0.0", "0.0", mRequestListener);
				}
				else {
					ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: Error : s_statusesAPI is null!");
					nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: s_statusesAPI is null!");
				}
			}
		});
	}

	/**
	 * Runs synchronously on the caller's thread and makes no network request; a uid of 12345 is
	 * delivered as the string "12345".
	 */
	public static void GetUserId() {
		if(s_uid != -1)
			nativeOnSWDataLoad(Long.toString(s_uid));
		else
			nativeOnSWFailWithError("uid is null");
	}

	/**
	 * Null or empty uids are rejected on the caller's thread. The uid must be a decimal number,
	 * because it is parsed as a long inside the posted runnable.
	 */
	public static void GetUserData(final String uid) {
		if(uid == null || uid.isEmpty()){
			nativeOnSWFailWithError("uid is empty or null. You can't get the user data from an empty or null uid.");
			return;
		}
			
		SinaWeiboAndroidGLSocialLibThread.m_handler
		.post(new Runnable()
		{						
			public void run() {
				ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: GetUserData()");
				
				RequestListener mRequestListener = new RequestListener() {
					public void onComplete(String response) {	
						
						ParseServerResponse(response, "getUserData(uid)");
			        }

					@Override
					public void onError(WeiboException e) {
						ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: SinaWeiboError:" + e.toString());
						nativeOnSWFailWithError(e.toString());
					}

					@Override
					public void onIOException(IOException e) {
						ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: SinaWeiboError:" + e.toString());
						nativeOnSWFailWithError(e.toString());
					}
			    };
			    
				if(s_usersAPI != null) {					
					s_usersAPI.show(Long.parseLong(uid), mRequestListener);				
				}
				else {
					ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: Error : s_usersAPI is null!");
					nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: s_usersAPI is null!");
				}
			}
		});
	}
	
	/**
     * 微博认证授权回调类。
     * SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 后，
     * 该回调才会被执行。
     */
    static private class SsoHandlerAuthDialogListener implements WeiboAuthListener {
    	
        /**
         * Called after onActivityResult forwards the SSO result. Login is reported complete only
         * later, once getCurrentUserId has fetched and saved the uid.
         */
        public void onComplete(Bundle values) {
        	ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: onComplete");
        	
        	// Bundle.getInt returns 0 when the key is absent, so a bundle without error_code
        	// continues as a success.
        	int errorCode = values.getInt("error_code");
            if(errorCode != 0) {
            	ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: Error in onComplete() : " + errorCode);
            	nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: Error in onComplete() : " + errorCode);
            	return;
            }
            
            // 从 Bundle 中解析 Token
            s_oauthAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (s_oauthAccessToken != null && s_oauthAccessToken.isSessionValid()) {
            	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
            	String date = sdf.format(new java.util.Date(s_oauthAccessToken.getExpiresTime()));
                if(s_oauthAccessToken.getToken() != null && date != null)
                	ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: access token expires at: " + date);
                
                // Each authorisation builds the API objects with its new token.
                s_accountAPI = new AccountAPI(s_oauthAccessToken);
                s_usersAPI = new UsersAPI(s_oauthAccessToken);
                s_friendsAPI = new FriendshipsAPI(s_oauthAccessToken);
                s_statusesAPI = new StatusesAPI(s_oauthAccessToken);
                
                getCurrentUserId();
            } else {
            	// A bundle that has a code but no valid token is reported as a failure, with the
            	// code included in the message.
            	String code = values.getString("code");
                if (!TextUtils.isEmpty(code)) {
                	ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: Receive the code : " + code);
                	nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: Receive the code : " + code);
                } else {
                	nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: no access token");
                }
            }
        }

        /**
         * Dialog errors and SDK exceptions send both the error text and
         * nativeOnSWDialogDidNotComplete. A cancel sends only nativeOnSWDialogDidNotComplete.
         */
        public void onError(WeiboDialogError e) {
        	ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: SinaWeiboError:" + e.toString());
        	nativeOnSWFailWithError(e.toString());
        	nativeOnSWDialogDidNotComplete();
        }

        public void onCancel() {
        	nativeOnSWDialogDidNotComplete();
        }

        public void onWeiboException(WeiboException e) {
        	ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: SinaWeiboError:" + e.toString());
        	nativeOnSWFailWithError(e.toString());
        	nativeOnSWDialogDidNotComplete();
        }
    }
    
    /**
     * Completes the login chain: it asks the account API for the uid, stores it in s_uid, and
     * saves the token and uid together so the next Init can restore them. It runs on whatever
     * thread calls the listener's onComplete, not on the worker handler.
     */
    static void getCurrentUserId()
    {
    	ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: GetUserId from log in request");
    	RequestListener mRequestListener = new RequestListener() {
			@Override
			public void onComplete(String response) {
				try {
					JSONObject json = new JSONObject(response);
					ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: after new JSONObject(paramString)");
					// A response with no uid key, or with an empty uid and no error key, makes
					// getString throw. The JSONException branch then reports the failure.
					if (json.has("error")
							|| json.getString("uid").isEmpty()) {
						String error = json.getString("error");
						ConsoleAndroidGLSocialLib.Log_Minor_Error(
								"SinaWeiboAndroidGLSocialLib: Error in log in request: " + error);
						nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: " + error);
					} else {
						// A uid that is not numeric throws NumberFormatException, which the
						// general Exception branch catches. In that case s_uid stays unchanged and
						// nothing is saved.
						s_uid = Long.parseLong(json.getString("uid"));

						// The token and uid are saved together, so Init restores both or neither
						// from the same keeper.
						SinaWeiboAndroidAccessTokenKeeper.keepAccessToken(s_context,
								s_oauthAccessToken, s_uid);
						
						nativeOnSWDialogDidComplete();
					}
				} catch (JSONException e) {
					ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: Error when tokenizing json response: " + e.toString());
					nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: " + e.toString());
				} catch (Exception e) {
					ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: Error: " + e.toString());
					nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: " + e.toString());
				}
			}

			@Override
			public void onError(WeiboException e) {
				ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: SinaWeiboError:" + e.toString());
				nativeOnSWFailWithError(e.toString());
			}

			@Override
			public void onIOException(IOException e) {
				ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: SinaWeiboError:" + e.toString());
				nativeOnSWFailWithError(e.toString());
			}
		};
		if (s_accountAPI != null)
			s_accountAPI.getUid(mRequestListener);
		else {
			ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: Error: s_accountAPI is null");
			nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: s_accountAPI is null");
		}
    	
    }
    
    /**
     * Shared by the friend and user-data requests. The response must parse as a JSON object. For
     * example, an array such as [1,2] throws JSONException and is reported as an error. An object
     * without an error key is forwarded as re-serialized text. For instance
     * {"error":"expired_token"} becomes "SinaWeibo Android SNS ERROR: expired_token".
     */
    public static void ParseServerResponse(final String response, String fromMethod)
    {
    	ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: ParseServerResponse");
    	if(response == null)
    	{
    		ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: Error in " + fromMethod + " : response is null!");
        	nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: response is null!");
        	return;	
    	}
			
		try {
			JSONObject jsonResponse = new JSONObject(response);
			ConsoleAndroidGLSocialLib.Log_Debug("SinaWeiboAndroidGLSocialLib: after new JSONObject(response)");
			if(!jsonResponse.has("error")) {
				// The forwarded text comes from JSONObject.toString, so key order and spacing may
				// differ from the raw response.
				nativeOnSWDataLoad(jsonResponse.toString());
			} else {
				String error = jsonResponse.getString("error");
				if(error != null)
				{
					ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: Error in " + fromMethod + " Request: " + error);
					nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: " + error);
				} 
				else
				{
					ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: Error in " + fromMethod + ". Unknown error.");
					nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: Unknown error.");

				}
			}
		} catch (JSONException e) {
			ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: Error when tokenizing json response: " + e.toString());
			nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: " + e.toString());
		}
		catch(Exception e)
		{
			ConsoleAndroidGLSocialLib.Log_Minor_Error("SinaWeiboAndroidGLSocialLib: Error: " + e.toString());
			nativeOnSWFailWithError("SinaWeibo Android SNS ERROR: " + e.toString());
		}
    }
}
