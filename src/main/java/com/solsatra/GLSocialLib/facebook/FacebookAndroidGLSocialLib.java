/*
 * Bridges native game code to the Facebook Android SDK's Session, Request, WebDialog,
 * FacebookDialog and LikeView APIs through static methods. Graph requests are posted as Runnables
 * to the handler of FacebookAndroidGLSocialLibThread. Dialogs and view changes run on the
 * activity's UI thread. Outcomes go back to native code through the nativeOnFB* entry points,
 * mostly via ParseServerResponse or ParseServerDialogResponse. An instance must be constructed
 * first, because the static methods reach the activity and context through s_instance, and Init
 * then sets up the login permissions, the active session and the worker thread. Login, logout,
 * permission requests and refreshes share one session status callback, which tells them apart by a
 * set of volatile request flags.
 */
package com.solsatra.GLSocialLib.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.AppEventsLogger;
import com.facebook.AppLinkData;
import com.facebook.FacebookException;
import com.facebook.FacebookGraphObjectException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LikeView;
import com.facebook.widget.WebDialog;
import com.solsatra.GLSocialLib.ConsoleAndroidGLSocialLib;
import com.solsatra.android.ANMP.GloftMMHM.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor publishes the newest instance as s_instance and everything else is static, so a
 * later construction replaces the activity, context and layout that every static method uses.
 */
public class FacebookAndroidGLSocialLib
{
	/**
	 * Read permissions passed to the login OpenRequest. Init rebuilds them from its
	 * comma-separated first argument and leaves them null when that argument is empty.
	 */
	private static List<String>			s_loginReadPermissions;
	
	private Activity 					m_activity;
	private Context 					m_context;
	private String[] 					m_permissions;
	public static FacebookAndroidGLSocialLib s_instance;
	private static FacebookAndroidGLSocialLibThread m_Thread;
	
	private static String 				WALL_uid;
	private static String 				WALL_msg;
	private static String 				WALL_link;
	private static String 				WALL_title;
	private static String 				WALL_pictureUrl;
	private static String 				WALL_description;
	private static String 				WALL_gameName;
	private static String 				WALL_videoUrl;
	private static String 				WALL_videoContentType;
	private static String 				WALL_privacy;
	
	private static String 				OPENGRAPH_action;
	private static String 				OPENGRAPH_objectType;
	private static String 				OPENGRAPH_objectUrl;
	private static String 				OPENGRAPH_appNamespace;
	private static int 					SCORE_score;
	private static String 				ACHIEVEMENT_url;
	private static byte []				WALL_dataPic;
	
	/**
	 * Permission name that the refresh path reports on. refreshPermissions stores it, and when the
	 * refreshed session reaches an opened state, onSessionStateChange passes it to hasPermission.
	 */
	private static String 				activeHasPermission = "error";
	/**
	 * The request flags are volatile because they are written on the UI thread, the handler thread
	 * or the caller's thread and read in session callbacks. onSessionStateChange checks them in a
	 * fixed order (init, waiting for refresh, login, logout, permission request, refresh), so each
	 * state change is handled for the first flag that is set.
	 */
	private static volatile boolean 	s_isLoginRequest = false;
	private static volatile boolean 	s_isAskingWritePermissionsAtLogin = false;
	private static volatile boolean 	s_isLogoutRequest = false;
	private static volatile boolean 	s_isRequestPermissionRequest = false;
	/**
	 * Set by Init when a cached token is reopened. The first successful callback clears it, starts
	 * a permission refresh and sets s_isWaittingForRefresh, so a later callback sends Init
	 * Finished.
	 */
	private static volatile boolean 	s_isInitRequest = false;
	private static volatile boolean		s_isWaittingForRefresh = false;
	private static volatile boolean 	s_isRefreshRequest = false;
	
	/**
	 * Request code that onActivityResult matches to hand login results to the active session.
	 * LIKEBUTTON_REQUEST_CODE routes like-button and share-dialog results instead.
	 */
	public static final int 			LOGIN_REQUEST_CODE 			= 0xface;
	public static final int 			LIKEBUTTON_REQUEST_CODE		= 0xfacf;
	/**
	 * Layout that hosts the like button. The constructor casts the given group to it, so the group
	 * must be a RelativeLayout or construction throws ClassCastException.
	 */
	private static RelativeLayout 		m_frameLayout;
	/**
	 * Current like button, created lazily by ShowLikeButton and cleared by HideLikeButton. While
	 * it is non-null, onActivityResult also forwards results to LikeView.
	 */
	private static LikeView 			m_likeView;
	
	/**
	 * Share dialog awaiting its result. PostWithShareDialog sets it, ParseAppDialogResponse clears
	 * it, and GetDialogRequestCode reports its request code.
	 */
	private static FacebookDialog.PendingCall s_pendingCall;
	/**
	 * Application id read from the session by Init or Login. It is sent as app_id in the feed and
	 * request dialogs and forms the default path for app scores.
	 */
	private static String 				s_appId = null;
	/** The theme of the feed and request dialogs, set by Init. */
	private static int 					s_dialogTheme = WebDialog.DEFAULT_THEME;
	
	private static final List<String> PUBLISH_PERMISSION = Arrays.asList("publish_actions");
	private static final List<String> VIDEO_UPLOAD_PERMISSIONS = Arrays.asList("publish_actions", "video_upload");

    /**
     * Status callback attached to the sessions built in Init and Login and passed to their open
     * requests. It forwards every state change to onSessionStateChange.
     */
    private static Session.StatusCallback		LoginCallback = new Session.StatusCallback()
    {
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };
    /**
     * Receives native share dialog results from FacebookDialog.handleActivityResult. Both outcomes
     * go through ParseAppDialogResponse, with a null error standing for completion.
     */
    private static FacebookDialog.Callback		s_dialogCallback = new FacebookDialog.Callback() {
        @Override
        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
        	ParseAppDialogResponse(error, data);
        }

        @Override
        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
        	ParseAppDialogResponse(null, data);
        }
    };
	
	/**
	 * Implemented in native code. The asynchronous operations report their outcomes back through
	 * these entry points, on whichever thread the SDK callback or the posted Runnable runs.
	 */
	public static native void nativeInit();
	public static native void nativeOnFBDialogDidComplete();
	public static native void nativeOnFBDialogDidNotComplete();
	public static native void nativeOnFBDialogSetCancel();
	public static native void nativeOnFBFailWithError(String fails);
	public static native void nativeOnFBDataLoad(String json);

	/**
	 * Stores the activity and context, casts the group into the shared like-button layout and
	 * publishes this object as s_instance. Nothing else is set up until Init is called.
	 */
	public FacebookAndroidGLSocialLib(Activity activity, Context context, ViewGroup group)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: FacebookAndroidGLSocialLib constructor");
		m_activity = activity;
		m_context = context;
		m_frameLayout = (RelativeLayout) group;
		s_instance = this;
	}

	/**
	 * Asks the SDK whether the native share dialog can be shown. It reads s_instance, so calling
	 * it before the constructor throws NullPointerException.
	 */
	public static boolean CanPresentShareDialog()
	{
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: CanPresentShareDialog");
        return FacebookDialog.canPresentShareDialog(s_instance.m_context,
                FacebookDialog.ShareDialogFeature.SHARE_DIALOG);
	}
	/**
	 * Fetches the Graph object at the path s_appId and passes the reply to ParseServerResponse
	 * under the caller name GetApp.
	 */
	public static void GetApp()
	{
		// The request is built and started on the worker thread's handler. executeAsync then runs
		// it in the background and the callback arrives later.
		FacebookAndroidGLSocialLibThread.m_handler.post(new Runnable() {
			public void run() {
				 Request.Callback requestCallback = new Request.Callback() {
				
				    @Override
				    public void onCompleted(Response response) {
				        ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: onCompleted");
				        if (response != null) {
				            ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: Received Response = " + response);
				        }
				        
				        ParseServerResponse(response,"GetApp");
				    }
				};
	
				Request request = Request.newGraphPathRequest(Session.getActiveSession(), s_instance.s_appId, requestCallback);
				request.executeAsync();
			}
		});
	}
	/**
	 * Requests the current user's cover field, adds the session token explicitly as access_token,
	 * and hands the reply to ParseServerResponse.
	 */
	public static void GetCoverImage() 
	{
		FacebookAndroidGLSocialLibThread.m_handler.post(new Runnable() 
		{
		 	public void run() 
		 	{
		 		String access_token = getAccessToken();
		    	Bundle parameters = new Bundle();
		    	parameters.putString("access_token", access_token);
		    	parameters.putString("fields", "cover");
		    	if (access_token != null)
		    		ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: GetCoverImage - access_token set");
		    	
			    // Creates a new Request configured to get Cover Image of the user.
			    Request request = new Request(Session.getActiveSession(),
			            "me",
			            parameters,
			            HttpMethod.GET,
			            new Request.Callback() {
			            public void onCompleted(Response response) {
			            
			            ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: GetCoverImage - onCompleted");
				        if (response != null)
				        {
				            ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: GetCoverImage - Received Response = " + response);
				        }
			            ParseServerResponse(response,"GetCoverImage");
			        }
			    });
			    request.executeAsync();
		 	}
		});
	}
	/**
	 * Returns the pending share dialog's request code, or -1 when no call is pending.
	 * onActivityResult compares incoming codes against this value.
	 */
	public static int GetDialogRequestCode()
	{
		if (s_pendingCall != null)
			return s_pendingCall.getRequestCode();
		return -1;
	}
	
	
	/**
	 * Lists the user's friends, up to limit. The session and the user_friends permission are
	 * checked on the caller's thread before posting. With no session it returns silently; a
	 * missing permission is reported at once through nativeOnFBFailWithError.
	 */
	public static void GetFriends(final int limit)
	{
		Session session = Session.getActiveSession();
		if (session == null)
			return;
		if (session.getPermissions().contains("user_friends") == false)
		{
			ConsoleAndroidGLSocialLib.Log_Minor_Error("FacebookAndroidGLSocialLib: No user_friends Permission in GetFriends");
			nativeOnFBFailWithError("Facebook Android SNS ERROR: No user_friends permission");
			return;
		}
		FacebookAndroidGLSocialLibThread.m_handler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Exceptions raised while building the request are reported to native code, so
				// they do not escape on the handler thread.
				try {
			        
			        Request.GraphUserListCallback callback = new Request.GraphUserListCallback() {
			            @Override
			            public void onCompleted(List<GraphUser> users, Response response) {

					        ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: onCompleted");
					        if (response != null) {
					            ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: Received Response = " + response);
					        }
					        
					        ParseServerResponse(response,"GetFriends");
			
			            }};
			            
			        Request request = Request.newMyFriendsRequest(Session.getActiveSession(), callback);
			        Bundle params = request.getParameters();
			        // The limit is sent on every call, even when it is 0 or negative, as its
			        // decimal text. For example, 25 becomes "25".
			        params.putString("limit" , "" + limit);
			        request.setParameters(params);
					request.executeAsync();
			    }
			    catch (FacebookGraphObjectException e)
			    {
			    	ConsoleAndroidGLSocialLib.Log_Minor_Error("FacebookAndroidGLSocialLib: FacebookGraphObjectException in GetFriends" + e.toString());
					nativeOnFBFailWithError("Facebook Android SNS ERROR: " +  e.toString());
			    }
			    catch (Exception e)
			    {
			    	ConsoleAndroidGLSocialLib.Log_Minor_Error("FacebookAndroidGLSocialLib: Exception in GetFriends" + e.toString());
					nativeOnFBFailWithError("Facebook Android SNS ERROR: " +  e.toString());
			    }
			}
		});
	}
	
	/**
	 * A limit of 0 or less omits both limit and offset, so offset is then ignored. For example,
	 * avatarSize 100 asks for picture.width(100).height(100).
	 */
	public static void GetFriendsData(final int offset, final int limit, final int avatarSize)
	{
		// Same session and user_friends checks as GetFriends, done before anything is posted.
		Session session = Session.getActiveSession();
		if (session == null)
			return;
		
		if (session.getPermissions().contains("user_friends") == false)
		{	
			ConsoleAndroidGLSocialLib.Log_Minor_Error("FacebookAndroidGLSocialLib: No user_friends Permission in GetFriendsData");
			nativeOnFBFailWithError("Facebook Android SNS ERROR: No user_friends permission");
			return;
		}
		
		FacebookAndroidGLSocialLibThread.m_handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// The parameters the friends request starts with are read back, extended with
				// fields and paging, and set again, so the existing entries are kept.
				Request request = Request.newMyFriendsRequest(Session.getActiveSession(), new Request.GraphUserListCallback()
				{
					@Override
					public void onCompleted(List<GraphUser> users, Response response)
					{
						ParseServerResponse(response,"GetFriendsData");
					}
				});
				
				Bundle params = request.getParameters();
				   // Example: avatarSize 50, offset 20 and limit 10 send fields containing
				   // picture.width(50).height(50), limit "10" and offset "20".
				   params.putString("fields"
						   ,"name,first_name,last_name,gender,id,picture.width("+avatarSize+").height("+avatarSize+"),updated_time");
				if (limit > 0)
				{
					params.putString("limit" , "" + limit);
					params.putString("offset" , "" + offset);
				}
				   request.setParameters(params);
				
				ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: GetFriendsData newGraphPathRequest");
				request.executeAsync();
			}
		});
	}
	
	/**
	 * Fetches id, name, first_name and last_name for the current user and passes the reply to
	 * ParseServerResponse. Unlike the other me requests, it adds no explicit access_token
	 * parameter.
	 */
	public static void GetMyInfo()
	{
		FacebookAndroidGLSocialLibThread.m_handler.post(new Runnable() {
			
			public void run() {
		        Request.Callback requestCallback = new Request.Callback() {
		
		            @Override
		            public void onCompleted(Response response) {
				        ParseServerResponse(response,"GetMyInfo");
		            }
		        };

			    Bundle parameters = new Bundle();
			    parameters.putString("fields", "id,name,first_name,last_name");
		        Request request = new Request(Session.getActiveSession(),
		                "me",
		                parameters,
		                HttpMethod.GET,
		                requestCallback);
			    request.executeAsync();
			}
		});
	}
	/**
	 * avatarSize is placed inside picture.type(...) unchanged, so "large" asks for
	 * picture.type(large). The reply goes to ParseServerResponse under the name getPicture.
	 */
	public static void GetPicture(final String avatarSize) 
	{
		
		
		FacebookAndroidGLSocialLibThread.m_handler.post(new Runnable() 
		{
		 	public void run() 
		 	{
		    	String access_token = getAccessToken();
		    	Bundle parameters = new Bundle();
		    	parameters.putString("access_token", access_token);
		    	parameters.putString("fields", "picture.type(" + avatarSize + ")");
		    	if (access_token != null)
		    		ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: GetPicture, access_token set");
		    	
			    // Creates a new Request configured to get picture of the user.
			    Request request = new Request(Session.getActiveSession(),
			            "me",
			            parameters,
			            HttpMethod.GET,
			            new Request.Callback() {
			            public void onCompleted(Response response) {
			        
			        ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: onCompleted");
			        if (response != null) {
			            ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: Received Response = " + response);
			        }
			        
			        ParseServerResponse(response,"getPicture");
			        }
			    });
			    request.executeAsync();
		 	}
		});
	}
	/**
	 * Fetches each comma-separated id as its own Graph request within one batch, then returns the
	 * successful objects joined into one string.
	 */
	public static void GetUserData(final String ids, final int avatarSize)
	{
		
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: GetUserData()");
		if (ids != null)
			ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: GetUserData() ids: " + ids);

		FacebookAndroidGLSocialLibThread.m_handler.post(new Runnable() 
		{
			// These field initializers run when the Runnable is constructed on the caller's
			// thread. ids is therefore split before posting and must be non-null at that point.
			String[] requestIds = ids.split(",");
			// Collects the JSON of each successful reply, each followed by "*". Ids whose request
			// fails are only logged and left out.
			String batchResponse = "";
			public void run() 
			{
				RequestBatch batch = new RequestBatch();
				for (final String id : requestIds) {
				    Request request = new Request(Session.getActiveSession(), id, null, HttpMethod.GET, new Request.Callback() {
				        public void onCompleted(Response response) {
				            if (response.getError() == null) {
				            	// Example: for ids "1,2" with both succeeding, the result holds
				            	// both objects' JSON, each followed by "*", in the order the
				            	// callbacks ran. If none succeed, the empty string is delivered.
				            	batchResponse += response.getGraphObject().getInnerJSONObject().toString() + "*";
				            	ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: GetUserData() batchResponse: " + batchResponse);
				            } else {
				            	// there was an error on this id
				            	ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: GetUserData() error on id: " + id);
				            }
				        }
				    });
				    Bundle parameters = request.getParameters();
		     		parameters.putString("fields" , "name,first_name,last_name,gender,id,picture.width("+avatarSize+").height("+avatarSize+"),updated_time");
		     		request.setParameters(parameters);
				    batch.add(request);
				}
				// The batch callback fires once the batch is done, and it sends the accumulated
				// text through ParseServerBatchedResponse.
				batch.addCallback(new RequestBatch.Callback() {
				    public void onBatchCompleted(RequestBatch requests) {
						ParseServerBatchedResponse(batchResponse, "GetUserData");
				    	ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: GetUserData() batchResponse: " + batchResponse);
				    }
				});
				batch.executeAsync();
			}
		});
	}
	/**
	 * Requests the current user's locale field and passes the reply to ParseServerResponse as
	 * getUserLocale.
	 */
	public static void GetUserLocale()
	{
		FacebookAndroidGLSocialLibThread.m_handler.post(new Runnable() 
		{
		 	public void run() 
		 	{
		    	String access_token = getAccessToken();
		    	Bundle parameters = new Bundle();
		    	parameters.putString("access_token", access_token);
		    	parameters.putString("fields", "locale");
		    	if (access_token != null)
		    		ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: GetUserLocale, access_token set");
		    	
			    // Creates a new Request configured to get locale of the user.
			    Request request = new Request(Session.getActiveSession(),
			            "me",
			            parameters,
			            HttpMethod.GET,
			            new Request.Callback() {
			            public void onCompleted(Response response) {
			        
			        ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: onCompleted");
			        if (response != null) {
			            ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: Received Response = " + response);
			        }
			        
			        ParseServerResponse(response,"getUserLocale");
			        }
			    });
			    request.executeAsync();
		 	}
		});
	}
	/**
	 * Looks up id and name for several users in one call. The empty graph path with an ids
	 * parameter queries every listed id, and the combined reply object, keyed by id, goes to
	 * ParseServerResponse.
	 */
	public static void GetUserNames(final String ids)
	{	
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: GetUserNames()");
		if (ids != null)
			ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: GetUserNames() ids: " + ids);

		FacebookAndroidGLSocialLibThread.m_handler.post(new Runnable() 
		{
		 	public void run() 
		 	{
		    	String access_token = getAccessToken();
		    	Bundle parameters = new Bundle();
		    	parameters.putString("access_token", access_token);
		    	parameters.putString("ids", ids);
		    	parameters.putString("fields", "id,name");
		    	if (access_token != null)
		    		ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: GetUserNames, access_token set");
		    	
			    // Creates a new Request configured to get the names of the given users.
			    Request request = new Request(Session.getActiveSession(),
			            "",
			            parameters,
			            HttpMethod.GET,
			            new Request.Callback() {
			            public void onCompleted(Response response) {
			        
			        ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: onCompleted");
			        if (response != null) {
			            ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: Received Response = " + response);
			        }
			        
			        ParseServerResponse(response, "GetUserNames");
			        }
			    });
			    request.executeAsync();
		 	}
		});
	}
	/**
	 * m_likeView is cleared at once, so the next ShowLikeButton creates a new view; the UI thread
	 * removes this one.
	 */
	public static void HideLikeButton()
	{
		// The view is captured before the field is cleared, so the UI thread still removes this
		// view even if ShowLikeButton has created a new one in the meantime.
		final LikeView likeView = m_likeView;
		m_likeView = null;
		s_instance.m_activity.runOnUiThread(new Runnable()
		{
			public void run() 
			{
				ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib HideLikeButton");
				m_frameLayout.removeView(likeView);
		 	}
		});
	}
	/**
	 * Initializes the SDK, the login permissions and the active session, then starts the worker
	 * thread. The first argument is split on commas into s_loginReadPermissions:
	 * "email,user_friends" gives a two-element list, and an empty string leaves the list null.
	 */
	public static void Init(String appId, boolean askWritePermissions) 
	{
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: Init()");
	    
		// SDK initialization comes first, before the session and dialog work below.
		Settings.sdkInitialize(s_instance.m_context);
		// Feed and request dialogs built after this use the Theme_acp_translucent_notitlebar style
		// instead of WebDialog.DEFAULT_THEME.
		s_dialogTheme = R.style.Theme_acp_translucent_notitlebar;
		
		FacebookAndroidGLSocialLib.s_isAskingWritePermissionsAtLogin = askWritePermissions;
		
		s_instance.m_activity.runOnUiThread(new Runnable()
		{
			public void run() 
			{


				// Fetches deferred app link data on the UI thread. The outcome is only logged.
				AppLinkData.fetchDeferredAppLinkData(s_instance.m_activity, new AppLinkData.CompletionHandler() {
				    @Override
				    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
					    if (appLinkData != null) {
						    ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: onDeferredAppLinkDataFetched got appLinkData");
					    	String ref = appLinkData.getTargetUri().toString();
					      
					     } else {
					    	 ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: onDeferredAppLinkDataFetched got no appLinkData");
					    }
				    }
				});
			}
		});
		
		
		s_loginReadPermissions = null;
		if (appId.isEmpty() == false)
		{
			String []permissions = appId.split(",");
			s_loginReadPermissions = Arrays.asList(permissions);
		}
		// A new session is built only when none is active; it gets LoginCallback and is made
		// active. An existing active session is kept unchanged.
		Session m_session = Session.getActiveSession();
		if (m_session == null) 
		{
			ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: m_session==null && s_appId!=null");
			m_session = new Session.Builder(s_instance.m_context).build();
        	ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: new Session");
			
        	m_session.addCallback(LoginCallback);
			// CREATED_TOKEN_LOADED means a cached token was found. The session is reopened from it
			// with the same expiry and permissions, and s_isInitRequest makes onSessionStateChange
			// finish initialization instead of reporting a login.
			if (m_session.getState() == SessionState.CREATED_TOKEN_LOADED)
			{
	        	ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: CREATED_TOKEN_LOADED");
				// there is a token available => invoke login
				s_isInitRequest = true;
				AccessToken newToken = AccessToken.createFromExistingAccessToken(m_session.getAccessToken(), 
						m_session.getExpirationDate(), 
						null, 
						null, 
						m_session.getPermissions());
				m_session.open(newToken, LoginCallback);
			}
			
			Session.setActiveSession(m_session);
		}
		
		// Init Finished is sent here only when no reopen or refresh is in progress. Otherwise
		// onSessionStateChange sends it after the reopen and the permission refresh have produced
		// their callbacks.
		if ( (s_isInitRequest == false) && (s_isWaittingForRefresh == false) )
		{
			ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: Init()3-1");
			nativeOnFBDataLoad("Init Finished");
		}

		// s_appId is taken from whichever session is active, whether new or existing.
		s_appId = m_session.getApplicationId();

    	ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: appID = " + s_appId);
		
		// Each call starts a new worker thread and replaces the reference to any earlier one.
		m_Thread = new FacebookAndroidGLSocialLibThread();
		m_Thread.start();
	}
	/**
	 * True only while a like view exists and Android reports it shown, which also requires it to
	 * be attached and its ancestors to be visible.
	 */
	public static boolean IsLikeButtonVisible()
	{
		if (m_likeView != null)
		{
			return m_likeView.isShown();
		}
		return false;
	}
	
	/**
	 * A session that exists but is not opened, for example one just created or already closed,
	 * counts as logged out.
	 */
	public static boolean IsLoggedIn() 
	{
		if (Session.getActiveSession() == null)
			return false;
		return Session.getActiveSession().isOpened();
	}
	/**
	 * Starts an interactive login on the UI thread. The result comes back through LoginCallback
	 * while s_isLoginRequest is set.
	 */
	public static void Login() 
	{
		s_instance.m_activity.runOnUiThread(new Runnable()
		{
			public void run() 
			{
				ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: Login()");
				Session m_session = Session.getActiveSession();
				// With no active session, a plain one is built and made active, and s_appId is
				// read from it.
				if (m_session == null) 
				{
					ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: m_session is null");
					m_session = new Session.Builder(s_instance.m_context).build();
					s_appId = m_session.getApplicationId();
			    	Session.setActiveSession(m_session);
				}
				if (m_session == null) 
				{
					return;
				}
				ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: s_instance.m_session.state = " + m_session.getState());
				// Set before opening, so the state callbacks that the open triggers are treated as
				// this login's.
				s_isLoginRequest = true;
				
				// A session that is already opened or closed is replaced by a fresh session
				// carrying LoginCallback, so the open below starts from a new session.
				if ( (m_session.isOpened()) || (m_session.isClosed()) )
				{
					// restart session
					ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: re-create a Session");
					m_session = new Session.Builder(s_instance.m_context).build();
		        	m_session.addCallback(LoginCallback);
			    	Session.setActiveSession(m_session);
				}
			     
			    if ( ((!m_session.isOpened()) && (!m_session.isClosed())) == false) 
			    {
			    	Session.openActiveSession(s_instance.m_activity, true, LoginCallback);
			    } 
			    else 
			    {
			    	ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: permissions");
		            // SSO_WITH_FALLBACK tries single sign-on first and falls back to a web login.
		            // The read permissions come from Init, and Init's askWritePermissions flag
		            // selects openForPublish over openForRead.
		            Session.OpenRequest request = new Session.OpenRequest(s_instance.m_activity);
		            request.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
		            ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: statusCallback");
		            request.setCallback(LoginCallback);
		            request.setPermissions(s_instance.s_loginReadPermissions);
		            
		            if (s_isAskingWritePermissionsAtLogin == true)
		            	m_session.openForPublish(request);
		            else
		            	m_session.openForRead(request);
	            ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: openForRead");
			    }
		 	}
		});
	}
    /**
     * Closes the session and clears its cached token on the worker thread. Whenever a session
     * exists, native code gets "Logged out successfully" right away, even if the session was
     * already closed. With no session it gets a failure instead.
     */
    public static void Logout()
    {
        ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: Logout_facade()");
        FacebookAndroidGLSocialLibThread.m_handler.post(new Runnable() {
                public void run() {
                    ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: Logout()");
                    Session m_session = Session.getActiveSession();
                    if (m_session != null) {
                        if (!m_session.isClosed()) {
                            // Setting s_isLogoutRequest before closing lets onSessionStateChange
                            // also report completion when the CLOSED state arrives, provided no
                            // login request is pending.
                            s_isLogoutRequest = true;
                            m_session.closeAndClearTokenInformation();
                        }
                        nativeOnFBDataLoad("Logged out successfully");
                        ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: Logged out successfully");
                    } else {
                        // there was an error
                        nativeOnFBFailWithError("Active session null");
                        ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: Error on logged out: Active session null");
                    }
                }
            });
    }
    /**
     * Maps the share dialog's completion gesture. "cancel" gives both cancel callbacks, "post"
     * gives completion, and any other gesture, or none, is reported as a failure carrying the
     * gesture text. An error is reported alone. s_pendingCall is cleared afterwards so
     * GetDialogRequestCode returns -1 again.
     */
    public static void ParseAppDialogResponse(Exception error,final Bundle result)
    {
    	// retrieve the final result of the Dialog
    	ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: ParseAppDialogResponse");
    	
		if (error != null)
		{
			nativeOnFBFailWithError("Facebook Android SNS ERROR: " + error.toString());
			s_pendingCall = null;
			return;
		}
		
    	String completionGesture;
		// A bundle with no gesture gives null here, which falls to the failure branch as "Facebook
		// Android SNS ERROR: null".
		completionGesture = FacebookDialog.getNativeDialogCompletionGesture( result);
        if ("cancel".equals(completionGesture)) 
        {        	
        	ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib - ParseAppDialogResponse: User Canceled ");
        	nativeOnFBDialogSetCancel();
        	nativeOnFBDialogDidNotComplete();
        	
         } 
         else if ("post".equals(completionGesture)) 
         {
         	nativeOnFBDialogDidComplete();
         }
         else
         {
     		nativeOnFBFailWithError("Facebook Android SNS ERROR: " + completionGesture);
         }
         
         s_pendingCall = null;
    }
	/**
	 * Forwards the batched text unchanged. Only a null string counts as a failure, so an empty
	 * batch is still delivered as data.
	 */
	public static void ParseServerBatchedResponse(String batchResponse, String caller) 
	{
		if (batchResponse == null)
		{
			ConsoleAndroidGLSocialLib.Log_Minor_Error("FacebookAndroidGLSocialLib: Error in " +caller+ ": response is null");
			nativeOnFBFailWithError("Facebook Android SNS ERROR: response is null");
		}
		else
		{
			nativeOnFBDataLoad(batchResponse);
			
		}
	}
    /**
     * Turns a web dialog result into native callbacks. With no error, a null or empty bundle is a
     * cancel (set-cancel, then did-not-complete). A bundle without error_code is success, and a
     * bundle with error_code is a failure. A FacebookOperationCanceledException is a cancel, and
     * any other exception is a failure.
     */
    public static void ParseServerDialogResponse(final Bundle result,FacebookException error, final String caller)
    {
    	ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: ParseServerDialogResponse");
    	if (error == null) 
    	{    		
    		if(result == null || result.isEmpty())
    		{
	    		ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: User Canceled " + caller);
	        	nativeOnFBDialogSetCancel();
	        	nativeOnFBDialogDidNotComplete();
    		} 
    		else
    		{
                String error_code = result.getString("error_code");
                
                if (error_code == null)
                {
	                ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: " + caller + " successful. ");
	                
	                // Only the caller named sendGameRequestToFriends has its result data
	                // forwarded. Its recipients are collected into JSON, while every other caller
	                // just gets nativeOnFBDialogDidComplete.
	                if (caller.equals("sendGameRequestToFriends"))
	                {
	                	ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: " + result.toString());
	    	            
	                	try
	                	{
		    	            JSONObject jsonObject = new JSONObject();
		    	            JSONArray jsonArray = new JSONArray();
		    	            int count = 0;
			                String item = null;
			                // The loop stops at the first missing index. Example: to[0]="11" and
			                // to[1]="22" are read and to[2] is null, giving {"to":["11","22"]}. A
			                // missing to[1] would hide any later entries.
			                do
			                {
			                	item = result.getString("to["+count+"]");
			                	if (item != null)
			                		jsonArray.put(item);
			                	count++;
			                }
			                while (item != null);
	
				            jsonObject.put("to", jsonArray);
		    	            

		    	            nativeOnFBDataLoad(jsonObject.toString());
	                	}
	                	catch (JSONException e)
	                	{
	                		ConsoleAndroidGLSocialLib.Log_Minor_Error("FacebookAndroidGLSocialLib: Error when tokenizing json response: " + e.toString());
	    					nativeOnFBFailWithError("Facebook Android SNS ERROR: " + e.toString());
	                	}
	                }
	                else
	                	nativeOnFBDialogDidComplete();
                 } 
                 else 
                 {
                        // error_msg is used for the native message when present; without it, only
                        // the error code is reported.
                        String errorMsg = result.getString("error_msg");
                        
                 		if(errorMsg == null)
                 		{
	                        ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: FacebookError while " + caller 
	                        		+ " error_code = " + error_code);
	                 		nativeOnFBFailWithError("Facebook Android SNS ERROR: error_code = " + error_code );
                 		}
                 		else
                 		{
	                        ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: FacebookError while " + caller 
	                        		+ " error_code = " + error_code + " error_msg = " + errorMsg);
	                 		nativeOnFBFailWithError("Facebook Android SNS ERROR: " + errorMsg );
                 		}
                        
                 }
    		}
    	} 
    	else 
    	{
	 		    if (error instanceof FacebookOperationCanceledException)
	 		    {
		        	ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: User Canceled " + caller);
		        	nativeOnFBDialogSetCancel();
		        	nativeOnFBDialogDidNotComplete();
	 		    }
	 		    else
	 		    {
	 		    	ConsoleAndroidGLSocialLib.Log_Minor_Error("FacebookAndroidGLSocialLib: Network Error while " + caller + ":" + error.toString());
	 		    	nativeOnFBFailWithError("Facebook Android SNS ERROR: " + error.toString());
	 		    }
    	}
    	
    	
    }
	/**
	 * Central handler for Graph replies. Failures are checked in this order: null response, SDK
	 * error (with its message when it has one), missing graph object, missing inner JSON, then a
	 * top-level error key. Anything else is sent whole as JSON text to nativeOnFBDataLoad.
	 */
	public static void ParseServerResponse(Response response,String caller)
	{
		
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: ParseServerResponse");
		if (response == null)
		{
			ConsoleAndroidGLSocialLib.Log_Minor_Error("FacebookAndroidGLSocialLib: Error in " +caller+ ": response is null");
			nativeOnFBFailWithError("Facebook Android SNS ERROR: response is null");
			return;
		}
		if (response.getError() != null)
		{
			if (response.getError().getErrorMessage() == null)
			{
				ConsoleAndroidGLSocialLib.Log_Minor_Error("FacebookAndroidGLSocialLib: Error in " +caller);
				nativeOnFBFailWithError("Facebook Android SNS ERROR" );
			}
			else
			{
				ConsoleAndroidGLSocialLib.Log_Minor_Error("FacebookAndroidGLSocialLib: Error in " +caller+ " Request: " + response.getError().getErrorMessage());
				nativeOnFBFailWithError("Facebook Android SNS ERROR: " + response.getError().getErrorMessage());						
			}
		}
		else
		{
			try
			{
				if (response.getGraphObject() == null)
				{
					ConsoleAndroidGLSocialLib.Log_Minor_Error("FacebookAndroidGLSocialLib: Error in " +caller+ ": response.getGraphObject() is null");
					nativeOnFBFailWithError("Facebook Android SNS ERROR: response.getGraphObject() is null");		
					return;
				}
				JSONObject jsonObj = response.getGraphObject().getInnerJSONObject();
				if (jsonObj == null)
				{
					ConsoleAndroidGLSocialLib.Log_Minor_Error("FacebookAndroidGLSocialLib: Error in " +caller+ ": esponse.getGraphObject().getInnerJSONObject() is null");
					nativeOnFBFailWithError("Facebook Android SNS ERROR: esponse.getGraphObject().getInnerJSONObject() is null");		
					return;
				}
				else
				{
					// Example: an inner object {"error":"x"} is reported as "Facebook Android SNS
					// ERROR: x", while {"id":"5"} is passed on as that JSON text.
					if (jsonObj.has("error"))
					{
						String error = jsonObj.getString("error");
						ConsoleAndroidGLSocialLib.Log_Minor_Error("FacebookAndroidGLSocialLib: Error in " +caller+ " Request: " + error);
						nativeOnFBFailWithError("Facebook Android SNS ERROR: " + error);
					}
					else
					{
						nativeOnFBDataLoad(jsonObj.toString());
					}
				}
			}
			catch (JSONException e)
			{
				ConsoleAndroidGLSocialLib.Log_Minor_Error("FacebookAndroidGLSocialLib: Error when tokenizing json response: " + e.toString());
				nativeOnFBFailWithError("Facebook Android SNS ERROR: " + e.toString());
			}
			catch (Exception e)
			{
				ConsoleAndroidGLSocialLib.Log_Minor_Error("FacebookAndroidGLSocialLib: Error: " + e.toString());
				nativeOnFBFailWithError("Facebook Android SNS ERROR: " + e.toString());
			}
		}
	}
	
	/**
	 * Posts raw image bytes as a photo with a message to me/photos. The bytes are decoded into a
	 * Bitmap and attached as the picture parameter. A decode failure gives a null Bitmap, which is
	 * only logged, not reported.
	 */
	public static void PostPhotoToWallWithoutDialog(final byte[] dataPic, final String initialMsg)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: PostPhotoToWallWithoutDialog()");
		FacebookAndroidGLSocialLibThread.m_handler.post(new Runnable() {
			public void run() 
			{
				Session m_session = Session.getActiveSession();
				if ( m_session == null )
				{
					nativeOnFBFailWithError("Active session null");
					ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: Error on logged out: Active session null");
					return;
				}
				// Publishing needs publish_actions in the session's granted list. Without it, the
				// failure is reported and no request is made.
				if (m_session.getPermissions().contains("publish_actions") == false)
				{
					nativeOnFBFailWithError("Facebook Android SNS ERROR: no publish permissions");
					ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: No publish permissions");
					return;
				}

				String URI = "me/photos";
				if (initialMsg != null)
				{
					ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLi: PostToWallWithoutDialog() msg: " + initialMsg);
				}
				Bitmap myBitbmp = BitmapFactory.decodeByteArray(dataPic, 0, dataPic.length);
				if (myBitbmp == null)
					ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: Bitmap is nil");
			    Bundle params = new Bundle();
			    params.putParcelable("picture", myBitbmp);
			    params.putString("message", initialMsg);
		        Request.Callback requestCallback = new Request.Callback() {
		
		            @Override
		            public void onCompleted(Response response) {
				        
				        ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: onCompleted");
				        if (response != null) {
				            ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: Received Response = " + response);
				        }
				        
				        ParseServerResponse(response,"PostPhotoToWallWithoutDialog");
		            }
		        };
		        Request request = new Request(m_session,
		                URI,
		                params,
		                HttpMethod.POST,
		                requestCallback);
				
				request.executeAsync();
			}
		});
	}
	/**
	 * Builds and shows the web feed dialog on the calling thread. PostToWall_facade runs it on the
	 * UI thread. The dialog result goes to ParseServerDialogResponse.
	 */
	public static void PostToWall(final String msg,final String link,final String title,final String pictureUrl,final String description,final String gameName, final String locale)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: postToWall()");
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: postToWall() msg: " + msg);
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: postToWall() link: " + link);
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: postToWall() title: " + title);
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: postToWall() pictureUrl: " + pictureUrl);
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: postToWall() description: " + description);
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: postToWall() gameName: " + gameName);
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: postToWall() locale: " + locale);

        Bundle params = new Bundle();
        // app_id carries whatever id Init or Login read from the session.
        params.putString("app_id", s_instance.s_appId);
        params.putString("link", link);
        params.putString("name", title);
        params.putString("picture", pictureUrl);
        
        // An empty gameName falls back to a fixed default caption. gameName and locale must not be
        // null, because isEmpty is called on them.
        if (gameName.isEmpty())
            params.putString("caption", "by Solsatra");
        else
	        params.putString("caption", gameName);
        
        params.putString("description", description);
        params.putString("message", msg);
        // locale is added only when it is non-empty.
        if (locale.isEmpty() == false)
        {
        	params.putString("locale", locale);
        }

        Session session;
        session = Session.getActiveSession();

        WebDialog feedDialog = (
                new WebDialog.FeedDialogBuilder(s_instance.m_context,
                        session,
                        params))
                .setTheme(s_dialogTheme)
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values,
                        FacebookException error) {
                        
                    	ParseServerDialogResponse(values, error,"PostToWall");
                    }

                })
                .build();
            feedDialog.show();
	}
	/**
	 * Posts a feed story straight to me/feed without a dialog, after the same session and
	 * publish_actions checks as the other publishing calls. The parameters match PostToWall except
	 * that no locale is sent.
	 */
	public static void PostToWallWithoutDialog(final String msg,final String link, final String title, final String pictureUrl, final String description, final String gameName)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: PostToWallWithoutDialog()");
		FacebookAndroidGLSocialLibThread.m_handler.post(new Runnable() 
		{
			public void run() 
			{
				Session m_session = Session.getActiveSession();
				if ( m_session == null )
				{
					nativeOnFBFailWithError("Active session null");
					ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: Error on logged out: Active session null");
					return;
				}
				if (m_session.getPermissions().contains("publish_actions") == false)
				{
					nativeOnFBFailWithError("Facebook Android SNS ERROR: no publish permissions");
					return;
				}
				ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: PostToWallWithoutDialog() msg: " + msg);
				ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: PostToWallWithoutDialog() link: " + link);
				ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: PostToWallWithoutDialog() title: " + title);
				ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: PostToWallWithoutDialog() pictureUrl: " + pictureUrl);
				ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: PostToWallWithoutDialog() description: " + description);
				ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: PostToWallWithoutDialog() gameName: " + gameName);
				String URI = "me/feed";
		        Bundle params = new Bundle();
		        params.putString("app_id", s_appId);
		        params.putString("link", link);
		        params.putString("name", title);
		        params.putString("picture", pictureUrl);
		        if (gameName.isEmpty())
		        	params.putString("caption", "by Solsatra");
		        else
			        params.putString("caption", gameName);
		        params.putString("description", description);
		        params.putString("message", msg);
		        
		        Request.Callback requestCallback = new Request.Callback() {
				
				    @Override
				    public void onCompleted(Response response) {
				        ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: onCompleted");
				        if (response != null) {
				            ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: Received Response = " + response);
				        }
				        
				    	ParseServerResponse(response,"PostToWallWithoutDialog");
				    }
				};

		        Request request = new Request(m_session,
		                URI,
		                params,
		                HttpMethod.POST,
		                requestCallback);
				request.executeAsync();
			}
		});
	}
	 /**
	  * Runs PostToWall on the UI thread, so its dialog is built and shown there.
	  */
	 public static void PostToWall_facade(final String msg,final String link,final String title,final String pictureUrl,final String description,final String gameName, final String locale)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: PostToWall_facade()");
		
		s_instance.m_activity.runOnUiThread(new Runnable() 
		{ public void run() {PostToWall(msg,link,title,pictureUrl,description,gameName, locale);}});
	}
	/**
	 * Presents the native share dialog on the UI thread and keeps its PendingCall, so
	 * onActivityResult can route the result to s_dialogCallback.
	 */
	public static void PostWithShareDialog(final String link, final String title, final String pictureUrl, final String description, final String gameName)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: PostWithShareDialog");
		s_instance.m_activity.runOnUiThread(new Runnable()
		{
			public void run() 
			{
		        FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(s_instance.m_activity)
		    		.setLink(link)
		    		.setName(title)
		    		.setPicture(pictureUrl)
		    		.setDescription(description)
		    		.setCaption(gameName)
		    		.build();
				
		        // The returned PendingCall carries the request code that GetDialogRequestCode
		        // later exposes.
		        s_pendingCall = shareDialog.present();
			}
		});
	}
	/**
	 * Creates the like view on the first call only, then sets its object, style and position,
	 * attaches it and places it on the UI thread. style and position are ordinal indexes into
	 * LikeView.Style and LikeView.AuxiliaryViewPosition. An index outside those enums throws
	 * ArrayIndexOutOfBoundsException on the UI thread.
	 */
	public static void ShowLikeButton(final String objectId, final int posX, final int posY, final int style, final int position)
	{
		// make sure we only create the LikeView once
		if (m_likeView == null)
		{
			m_likeView = new LikeView(s_instance.m_context);
			// Like-button errors are routed to OnHandleLikeButtonError.
			m_likeView.setOnErrorListener(new LikeView.OnErrorListener()
			{
				@Override
				public void onError(Bundle errorParams)
				{
					OnHandleLikeButtonError(errorParams);
				}
			});
		}
		
		// A local copy is captured, so the UI task still works on this view if HideLikeButton
		// clears the field before the task runs.
		final LikeView likeView = m_likeView;
		s_instance.m_activity.runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib ShowLikeButton");
				likeView.setObjectId(objectId);
				likeView.setLikeViewStyle(LikeView.Style.values()[style]);
				likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.values()[position]);			
				// The view is detached first because adding a view that already has a parent
				// throws IllegalStateException. This lets repeated calls move and restyle the same
				// view.
				m_frameLayout.removeViewInLayout(likeView);
				m_frameLayout.addView(likeView);		        
		        // After addView, the view holds RelativeLayout parameters, so posX and posY become
		        // its left and top margins in pixels within the layout.
		        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) likeView.getLayoutParams();
		        layoutParams.leftMargin = posX;
		        layoutParams.topMargin = posY;
		        likeView.setLayoutParams(layoutParams);
		 	}
		});
	}
	/**
	 * Uploads a local video file. The checks run in order on the worker thread: active session,
	 * file existence, non-empty Title, then publish_actions. Each failing check reports its own
	 * message and stops.
	 */
	public static void UploadVideoFile(final String FilePath, final String Title, final String Description, final String ContentType, final String Privacy) 
	{
		
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: UploadVideoFile() File Path:" + FilePath);
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: UploadVideoFile() :" + Privacy);
		FacebookAndroidGLSocialLibThread.m_handler.post(new Runnable() 
		{
			public void run() 
			{
				Session m_session = Session.getActiveSession();
				if ( m_session == null )
				{
					nativeOnFBFailWithError("Active session null");
					ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: Error on logged out: Active session null");
					return;
				}
				
			   	 File videoFile = new File(FilePath);
			   	 
			   	 if(!videoFile.exists())
			   	 {
			   		 nativeOnFBFailWithError("File does not exist!");
							ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib:Error: File does not exist! Invalid FilePath!");
			   		 return ;
			   	 }
			   	 
			   	 
			   	 if(Title.isEmpty())
			   	 {
			   		 nativeOnFBFailWithError("Title must be defined!");
							ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib:Error: Title must be defined!");
			   		 
			   		 return ;
			   	 }
				
				if (m_session.getPermissions().contains("publish_actions") == false)
				{
					nativeOnFBFailWithError("No Publish Permission");
					return;
				}
				
				
				Request.Callback callback = new Request.Callback() 
				{
				    public void onCompleted(Response response) 
				    {
				        ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: onCompleted");
				        if (response != null) {
				            ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: Received Response = " + response);
				        }
				        
				        ParseServerResponse(response,"UploadVideoFile");
				    }
				};
				try
				{
					// newUploadVideoRequest can throw, for example FileNotFoundException, so
					// building and starting the request sit inside the try that reports exceptions
					// to native code.
					Request request = Request.newUploadVideoRequest(m_session, videoFile, callback);
					Bundle params = request.getParameters();
					params.putString("title", Title);
					params.putString("description", Description);
					params.putString("contentType", ContentType);
					// privacy is sent only when non-empty. contentType and description are always
					// added, even when empty.
					if (Privacy.isEmpty() == false)
						params.putString("privacy", Privacy);
					request.setParameters(params);
					request.executeAsync();
				}
				catch (Exception e)
				{
					ConsoleAndroidGLSocialLib.Log_Minor_Error("FacebookAndroidGLSocialLib: Exception in UploadVideo" + e.toString());
					nativeOnFBFailWithError("Facebook Android SNS ERROR: " + e.toString());
				}
		 	}
		});
	}
	 
	/**
	 * Sends DELETE to me/scores after the session and publish_actions checks, and reports the
	 * reply through ParseServerResponse.
	 */
	public static void deleteScore()
	{
		FacebookAndroidGLSocialLibThread.m_handler.post(new Runnable() 
		{
		 	public void run() 
		 	{
				
		 		Session m_session = Session.getActiveSession();
				if ( m_session == null )
				{
					// there was an error
					nativeOnFBFailWithError("Active session null");
					ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: Error on logged out: Active session null");
					return;
				}
				
				if (m_session.getPermissions().contains("publish_actions") == false)
				{
					nativeOnFBFailWithError("No Publish Permission");
					return;
				}
		    
			    Request.Callback callback = new Request.Callback() {
			    @Override
			    public void onCompleted(Response response) {
			        
			        ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: onCompleted");
			        if (response != null) {
			            ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: Received Response = " + response);
			        }
			        
			        ParseServerResponse(response,"deleteScore");
			    }
			};
			    
		    String access_token = getAccessToken();
		    
		    Bundle params = new Bundle();
		    params.putString("access_token", access_token);
		    
		    Request request = new Request(Session.getActiveSession(), 
		    		"me/scores", 
		    		params, 
		    		HttpMethod.DELETE, 
		    		callback);
		
		    request.executeAsync();
		 	}
		});
}
	
	/**
	 * Returns the active session's token, or an empty string when no session is active. Callers
	 * put the result straight into an access_token parameter.
	 */
	public static String getAccessToken()
	{
		if (Session.getActiveSession() != null)
			return Session.getActiveSession().getAccessToken();
		return new String("");
	}
	/**
	 * Reads an application's score list. The path is appId/scores when appId is non-empty;
	 * otherwise it is built from s_appId, as captured by Init or Login.
	 */
	public static void getAppScores(final String appId)
	{
    	FacebookAndroidGLSocialLibThread.m_handler.post(new Runnable() 
    	{
		 	public void run() 
		 	{
		 		Request.Callback callback = new Request.Callback()
		 		{
		 			@Override
		 			public void onCompleted(Response response)
		 			{
		 				ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: onCompleted");
		 				if (response != null)
		 				{
				            ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: Received Response = " + response);
		 				}

				        ParseServerResponse(response,"getAppScores");
		 			}
		 		};
	    		
		    	String requestPath = "";
		    	if (appId != null && !appId.isEmpty())
		    		requestPath = appId + "/scores";
		    	else
		    		requestPath = s_appId + "/scores"; // get the scores for the current app
		        
		    	String access_token =  getAccessToken();

			    Bundle params = new Bundle();
			    params.putString("access_token", access_token);
			    
			    Request request = new Request(Session.getActiveSession(), 
			    		requestPath, 
			    		params, 
			    		HttpMethod.GET, 
			    		callback);
			
			    request.executeAsync();
			 	}
	    	});
		}
	/**
	 * Reads the achievements of userId, or of the current user through me/achievements when userId
	 * is null or empty. No session or permission check is made before the request.
	 */
	public static void getUserAchievements(final String userId)
	{
    	FacebookAndroidGLSocialLibThread.m_handler.post(new Runnable() {
			
			public void run() 
			{	
				Session m_session = Session.getActiveSession();
				
			    Request.Callback callback = new Request.Callback()
			    {
			        public void onCompleted(Response response) 
			        {
			        	ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: onCompleted");
				        if (response != null)
				        {
				            ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: Received Response = " + response);
				        }
				        
			            ParseServerResponse(response,"getUserAchievements");
			        }
			    };

		    	String requestPath = "me/achievements";
		    	if (userId != null && !userId.isEmpty())
		    		requestPath = userId + "/achievements";
		    	
		    	String access_token = getAccessToken();

			    Bundle params = new Bundle();
			    params.putString("access_token", access_token);
			    
			    Request request = new Request(m_session, 
			    		requestPath, 
			    		params, 
			    		HttpMethod.GET,
			    		callback );
			
			    request.executeAsync();
			}
		});	
	}
	/**
	 * Reads userId's likes with a fixed field list. userId is used verbatim in the path, so "me"
	 * reads the current user's likes.
	 */
	public static void getUserLikes(final String userId)
	{
    	FacebookAndroidGLSocialLibThread.m_handler.post(new Runnable() 
    	{	
			public void run() 
			{
				Session session = Session.getActiveSession();
				if (session == null)
				{
					nativeOnFBFailWithError("Active session null");
					ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: Error on getUserLikes: Active session null");
					return;
				}
				// prepare callback for the request
			    Request.Callback callback = new Request.Callback()
			    {
			        public void onCompleted(Response response) 
			        {
			        	ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: onCompleted");
				        if (response != null)
				        {
				            ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: Received Response = " + response);
				        }
				        
			            ParseServerResponse(response,"getUserLikes");
			        }
			    };

				// set the request path
		    	String requestPath = userId + "/likes";
		    	
		    	// proceed to fill the Like List
			    Bundle params = new Bundle();
				// set the access token
		    	String access_token = getAccessToken();
			    params.putString("access_token", access_token);
			    // give the list of fields expected in the JSON output
			    String exportFields = "can_post,created_time,cover,description,id,link,name,talking_about_count,website,category";
			    params.putString("fields",	exportFields);
			    
			    Request request = new Request(session, 
			    		requestPath, 
			    		params, 
			    		HttpMethod.GET,
			    		callback );
			    
			    request.executeAsync();
			}
		});	
	}
	/**
	 * Reads the scores of userId, or of the current user when userId is null or empty, and hands
	 * the reply to ParseServerResponse.
	 */
	public static void getUserScore(final String userId)
	{
    	FacebookAndroidGLSocialLibThread.m_handler.post(new Runnable() 
    	{	
			public void run() 
			{
				// prepare callback for the request
			    Request.Callback callback = new Request.Callback()
			    {
			        public void onCompleted(Response response) 
			        {
			        	ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: onCompleted");
				        if (response != null)
				        {
				            ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: Received Response = " + response);
				        }
				        
			            ParseServerResponse(response,"getUserScore");
			        }
			    };

				Session m_session = Session.getActiveSession();
				// set the request path
		    	String requestPath = "me/scores";
		    	if (userId != null && !userId.isEmpty())
		    		requestPath = userId + "/scores";

				// set the access token
		    	String access_token = getAccessToken();

			    Bundle params = new Bundle();
			    params.putString("access_token", access_token);

			    Request request = new Request(m_session, 
			    		requestPath, 
			    		params, 
			    		HttpMethod.GET,
			    		callback); 
			
			    request.executeAsync();
			}
		});		
	}
	/**
	 * Posts an achievement to me/achievements after the session and publish_actions checks. The
	 * achievement argument is sent as the parameter of that name.
	 */
	public static void gotAchievement(final String achievement)
	{
    	FacebookAndroidGLSocialLibThread.m_handler.post(new Runnable() 
    	{
			public void run() 
			{
				Session m_session = Session.getActiveSession();
				if ( m_session == null )
				{
					nativeOnFBFailWithError("Active session null");
					ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: Error on logged out: Active session null");
					return;
				}
				ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib gotAchievement: Session not null");
				if (m_session.getPermissions().contains("publish_actions") == false)
				{
					nativeOnFBFailWithError("No Publish Permission");
					return;
				}
				ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib gotAchievement: Everything ok");
				Request.Callback callback = new Request.Callback()
				{
				    @Override
				    public void onCompleted(Response response)
				    {
				        ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: onCompleted");
				        if (response != null)
				        {
				            ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: Received Response = " + response);
				        }
				        
				        ParseServerResponse(response,"gotAchievement");
				    }
				};
				
				String access_token = getAccessToken();
				
			    Bundle params = new Bundle();
			    params.putString("access_token", access_token);
			    params.putString("achievement", achievement);
			    
				Request request = new Request(Session.getActiveSession(),
						"me/achievements",
						params, 
						HttpMethod.POST,
						callback
						);
				request.executeAsync();
			}
		});
	}
	/**
	 * With a session, it reports one of three messages as data: approved when isPermissionGranted
	 * is true, declined when the permission is in the declined list, and not yet asked otherwise.
	 * Only a missing session is reported as a failure.
	 */
	public static void hasPermission(final String permission)
	{
    	FacebookAndroidGLSocialLibThread.m_handler.post(new Runnable() 
    	{
			public void run() 
			{
				Session m_session = Session.getActiveSession();
				if ( m_session == null )
				{
					nativeOnFBFailWithError("Active session null");
					ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: Error on logged out: Active session null");
					return;
				}
				ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: hasPermission:" + permission);
				
				if (m_session.isPermissionGranted(permission))
				{
					ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: hasPermission: User approved permission");
					nativeOnFBDataLoad("User approved permission");
				}
				else
				{
					if (m_session.getDeclinedPermissions().contains(permission))
					{
						ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: hasPermission: User declined permission");
						nativeOnFBDataLoad("User declined permission");
					}
					else
					{
						ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: hasPermission: User hasn't been asked for permission");
						nativeOnFBDataLoad("User hasn't been asked for permission");
					}
				}
			}
		});
	}
	/**
	 * Synchronous variant that returns a code instead of calling back: -1 with no session, 1 when
	 * granted, 0 when declined, 2 when neither list contains the permission. It reads
	 * getPermissions, whereas hasPermission uses isPermissionGranted.
	 */
	public static int hasPermissionInternal(String permission)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: hasPermissionInternal");
		Session m_session = Session.getActiveSession();
		if ( m_session == null )
		{
			ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: Error on logged out: Active session null");
			return -1;
		}
		if (m_session.getPermissions().contains(permission) == true)
		{
			return 1;
		}
		if (m_session.getDeclinedPermissions().contains(permission))
		{
			return 0;
		}
		return 2;
	}
    /**
     * Dispatches session state changes by whichever request flag is set. Without an exception, the
     * init flag starts a permission refresh and the waiting flag then sends Init Finished. Login,
     * permission and refresh requests map OPENED or OPENED_TOKEN_UPDATED to success and CLOSED or
     * CLOSED_LOGIN_FAILED to cancel or failure. A logout completes on CLOSED.
     */
    private static void onSessionStateChange(Session session,SessionState sessionState,Exception exception) 
    {
    	ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: s_isRefreshRequest = "+s_isRefreshRequest);
    	if (exception == null)
    	{
	    	if (s_isInitRequest == true) 
	        {
	            ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: onSessionStateChange - isInitRequest");
	            s_isInitRequest = false;
				// The state change that follows this refresh is caught by the waiting-for-refresh
				// branch below, which sends Init Finished.
				if (Session.getActiveSession() != null)
				{
					s_isWaittingForRefresh = true;
					Session.getActiveSession().refreshPermissions();
				}
				else
				{
		            nativeOnFBDataLoad("Init Finished");
				}
	            
	            return;
	        }
	    	if (s_isWaittingForRefresh == true) 
	        {
	            ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: onSessionStateChange - s_isWaittingForRefresh");
	            s_isWaittingForRefresh = false;
	            nativeOnFBDataLoad("Init Finished");
	            return;
	        }
	        if (s_isLoginRequest) 
	        {
	            ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: Authorization call");
	            // Intermediate states leave s_isLoginRequest set, so the login stays pending until
	            // an opened or closed state arrives.
	            if (sessionState == SessionState.OPENED || sessionState == SessionState.OPENED_TOKEN_UPDATED) 
	            {
	                ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: Authorization successful.");
	                s_isLoginRequest = false;
		        	nativeOnFBDialogDidComplete();
	            }
	            else if (sessionState == SessionState.CLOSED || sessionState == SessionState.CLOSED_LOGIN_FAILED) 
	            {
	        		ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: User Canceled Authorization");
	        		s_isLoginRequest = false;
		        	nativeOnFBDialogSetCancel();
		        	nativeOnFBDialogDidNotComplete();
	            }
	        }
	        else if (s_isLogoutRequest) 
	        {
	            ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: Logout called");
	            if (sessionState == SessionState.CLOSED) 
	            {
	                s_isLogoutRequest = false;
	            	nativeOnFBDialogDidComplete();
	            }
	        }
	        else if(s_isRequestPermissionRequest)
	        {
	        	// The flag is cleared before the state is checked, so an intermediate state also
	        	// ends the wait, without any native callback.
	        	s_isRequestPermissionRequest = false;
	        	ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: Request permission call");
	            if (sessionState == SessionState.OPENED || sessionState == SessionState.OPENED_TOKEN_UPDATED) 
	            {
	        		ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: User allowed permissions");
	        		s_isRequestPermissionRequest = false;
		        	nativeOnFBDialogDidComplete();
	            }
	            else if (sessionState == SessionState.CLOSED || sessionState == SessionState.CLOSED_LOGIN_FAILED) 
	            {
	        		ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: User denied permissions");
	        		s_isRequestPermissionRequest = false;
		        	nativeOnFBDialogSetCancel();
		        	nativeOnFBDialogDidNotComplete();
	            }
	        }
	        else if (s_isRefreshRequest)
	        {
	            if (sessionState == SessionState.OPENED || sessionState == SessionState.OPENED_TOKEN_UPDATED) 
	            {
	                ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: Permissions Refreshed");
	                s_isRefreshRequest = false;
	            	// hasPermission posts another task that reports on the permission name saved
	            	// by refreshPermissions.
	            	hasPermission(FacebookAndroidGLSocialLib.activeHasPermission);
	                
	            } 
	            else if (sessionState == SessionState.CLOSED || sessionState == SessionState.CLOSED_LOGIN_FAILED) 
	            {
	        		ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: Error App deleted");
	        		s_isRefreshRequest = false;
					nativeOnFBFailWithError("FacebookAndroidGLSocialLib: Error while refreshing Permissions: App deleted");
	            } 
	            else 
	            {
	        		ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: Unknown Error");
	        		s_isRefreshRequest = false;
					nativeOnFBFailWithError("FacebookAndroidGLSocialLib: Unknown Error");
	            }
	        }
    	}
    	else 
    	{
            ConsoleAndroidGLSocialLib.Log_Minor_Error("FacebookAndroidGLSocialLib: Error while authorizing:" + exception.toString());
            
            // An error ends a pending login or permission request. If the exception text contains
            // Cancel, the cancel signal is sent before the failure message, so native code gets
            // both. Errors while no such request or refresh is pending are only logged.
            if(s_isLoginRequest || s_isRequestPermissionRequest)
            {
	            s_isLoginRequest = false;
	            s_isRequestPermissionRequest = false;
	            if (exception.toString().contains("Cancel"))
	            	nativeOnFBDialogSetCancel();
				nativeOnFBFailWithError("Facebook Error while authorizing:" + exception.toString());
            }
            else if(s_isWaittingForRefresh)
            {
	            s_isWaittingForRefresh = false;
	            nativeOnFBFailWithError(" Error while refreshing the access token:" + exception.toString());
            }
    	}
    }
	/**
	 * Publishes an Open Graph action. The path is /me/, then the namespace and a colon, then the
	 * action: namespace "game" and action "beat" give /me/game:beat. objectType is used as the
	 * parameter name and objectUrl as its value.
	 */
	public static void postOpenGraphAction(final String appNamespace, final String action,final String objectUrl,final String objectType)
	{
    	FacebookAndroidGLSocialLibThread.m_handler.post(new Runnable() 
    	{
			public void run() 
			{
				Session m_session = Session.getActiveSession();
				if ( m_session == null )
				{
					nativeOnFBFailWithError("Active session null");
					ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: Error on logged out: Active session null");
					return;
				}
				if (m_session.getPermissions().contains("publish_actions") == false)
				{
					nativeOnFBFailWithError("Facebook Android SNS ERROR: no publish permissions");
					ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: No publish permissions");
					return;
				}
			    
			    String access_token = getAccessToken();
			    
			    Bundle params = new Bundle();
			    params.putString("access_token", access_token);
			    params.putString(objectType, objectUrl);
				
				if (access_token != null)
					ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: postOpenGraphAction, access_token set");
			    
				String appendUrl = "/me/";
				// A null namespace leaves /me/ unchanged, and a null action adds nothing.
				if (appNamespace != null)
				{
					appendUrl = "/me/"+ appNamespace +":";
				}
				if (action != null)
				{
					appendUrl = appendUrl + action;
				}
			    Request.Callback callback = new Request.Callback() {
			        public void onCompleted(Response response) {
			        
				        ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: onCompleted");
				        if (response != null) {
				            ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: Received Response = " + response);
				        }
				        
				        ParseServerResponse(response,"postOpenGraphAction");
			        }
			    };
			    
			    
			    Request request = new Request(Session.getActiveSession(), 
			            appendUrl, 
			            params, 
			            HttpMethod.POST, 
			            callback);
			    
			    request.executeAsync();
			}
		});
	}
	
	/**
	 * Stores the permission to report on, then refreshes the session's permissions on the worker
	 * thread. Seeing s_isRefreshRequest, onSessionStateChange ends with hasPermission or a
	 * failure.
	 */
	public static void refreshPermissions(String hasPermission)
	{
		activeHasPermission = hasPermission;
		FacebookAndroidGLSocialLibThread.m_handler.post(new Runnable() {
			
			public void run() 
			{
				 Session m_session = Session.getActiveSession();
				 if (m_session == null) 
				 {
					 	// there was an error
						nativeOnFBFailWithError("Active session null");
						ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: Error on getUserLikes: Active session null");
						return;
				 }
				 // The flag is set before the refresh, so the state change the refresh triggers is
				 // recognized as this refresh's.
				 s_isRefreshRequest = true;
				 m_session.refreshPermissions();
			}
		});
	}
	
	/**
	 * Asks for extra permissions on the calling thread. scope is split on commas;
	 * needsAuthorization true requests them as read permissions and false as publish permissions.
	 * The result arrives through onSessionStateChange via s_isRequestPermissionRequest, and an
	 * active session is required.
	 */
	public static void requestPermission(String scope, boolean needsAuthorization)
	{
		ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: requestPermission");

		Session m_session = Session.getActiveSession();
		
		List<String> permissions = null;
		if (scope != null)
		{
			String []permissionsArray = scope.split(",");
			permissions = Arrays.asList(permissionsArray);
		}
		
		Session.NewPermissionsRequest request;
		request = new Session.NewPermissionsRequest(s_instance.m_activity, permissions);

		s_isRequestPermissionRequest = true;
		if (needsAuthorization)
			m_session.requestNewReadPermissions(request);
		else
			m_session.requestNewPublishPermissions(request);
	}
	/**
	 * Removes an achievement with DELETE on me/achievements, after the same session and
	 * publish_actions checks as gotAchievement.
	 */
	public static void resetAchievement(final String achievement)
	{
		FacebookAndroidGLSocialLibThread.m_handler.post(new Runnable() 
		{
			public void run() 
			{
				Session m_session = Session.getActiveSession();
				if ( m_session == null )
				{
					nativeOnFBFailWithError("Active session null");
					ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: Error on logged out: Active session null");
					return;
				}
				if (m_session.getPermissions().contains("publish_actions") == false)
				{
					nativeOnFBFailWithError("No Publish Permission");
					return;
				}
				Request.Callback callback = new Request.Callback() {
				public void onCompleted(Response response) 
				{
					ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: onCompleted");
					if (response != null) {
						ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: Received Response = " + response);
					}

					ParseServerResponse(response, "resetAchievement");
				}
				};

				String access_token = getAccessToken();

				Bundle params = new Bundle();
				params.putString("access_token", access_token);
				params.putString("achievement", achievement);

				Request request = new Request(
						m_session,

						"me/achievements",

						params,

						HttpMethod.DELETE,
						
						callback);

				request.executeAsync();
			}
		});
	}
	/**
	 * Checks a permissions reply shaped like {"data":[{...}]}. It returns true only when the first
	 * data entry holds permissionName with integer value 1, so {"data":[{"publish_actions":1}]}
	 * with "publish_actions" gives true. Any other shape, a missing key, a different value or an
	 * exception gives false.
	 */
	public static boolean searchPermissionFromResponse(Response response, String permissionName)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: searchPermissionFromResponse");
		if (response == null)
		{
			return false;
		}
		
		if (response.getError() != null)
		{
			return false;
		}
		try
		{
			if (response.getGraphObject() == null)
			{
				return false;
			}
			JSONObject jsonObj = response.getGraphObject().getInnerJSONObject();
			if (jsonObj == null)
			{
				return false;
			}
			else
			{
				if (jsonObj.has("error"))
				{
					return false;
				}
				else if (jsonObj.has("data") == false)
				{
					return false;
				}
			}
			
			// getJSONArray throws if data is not an array, and the catch below turns that into
			// false.
			JSONArray jsonarray = jsonObj.getJSONArray("data");
			
			if (jsonarray == null)
				return false;
			
			if (jsonarray.length() <= 0)
			{
				return false;
			}
			
			JSONObject jsonObject = jsonarray.optJSONObject(0);

			if (jsonObject == null)
				return false;
			if (jsonObject.has(permissionName) == false)
				return false;
			
			// getInt also accepts a numeric string such as "1". A non-numeric value throws and
			// ends in false.
			int granted = jsonObject.getInt(permissionName);
			if (granted == 1)
				return true;
		}
		catch (Exception e)
		{
			// something went wrong 
			// to be sure, return false
			return false;
		}
		return false;
	}
	/**
	 * Opens the requests dialog on the UI thread for the given recipients, with the filter
	 * app_non_users. The caller name sendGameRequestToFriends makes ParseServerDialogResponse
	 * return the recipient list as JSON.
	 */
	public static void sendGameRequestToFriends(final String uids, final String message)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: sendGameRequestToFriends()");
		s_instance.m_activity.runOnUiThread(new Runnable() 
		{ public void run() 
		{
	        Bundle params = new Bundle();
	        
	        params.putString("app_id", s_instance.s_appId);
	        params.putString("message", message);
	        
	        params.putString("to", uids);
	        
	        params.putString("filters", "app_non_users");
	        
	        new WebDialog.RequestsDialogBuilder(s_instance.m_activity, Session.getActiveSession(), params)
	        .setTheme(s_dialogTheme)
	        .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	            public void onComplete(Bundle values, FacebookException error) {
	            	ParseServerDialogResponse(values, error,"sendGameRequestToFriends");
	            }})
	        .build()
	        .show();
			}});
	}
	/**
	 * Posts the score to me/scores as an integer parameter after the session and publish_actions
	 * checks.
	 */
	public static void updateScore(final int score)
	{
    	FacebookAndroidGLSocialLibThread.m_handler.post(new Runnable() 
    	{
			public void run() 
			{
				Session m_session = Session.getActiveSession();
				if ( m_session == null )
				{
					nativeOnFBFailWithError("Active session null");
					ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: Error on logged out: Active session null");
					return;
				}
				if (m_session.getPermissions().contains("publish_actions") == false)
				{
					nativeOnFBFailWithError("No Publish Permission");
					return;
				}
			    Request.Callback callback = new Request.Callback() 
			    {
			        public void onCompleted(Response response) 
			        {
			            ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: onCompleted");
			            if (response != null) 
			            {
			                ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: Received Response = " + response);
			            }
			            
			            ParseServerResponse(response,"updateScore");
			        }
			    };
			    
		    	String access_token = getAccessToken();
			    Bundle params = new Bundle();
			    params.putString("access_token", access_token);
			    params.putInt("score", score);
				
			    Request request = new Request(m_session, 
			            "me/scores", 
			            params, 
			            HttpMethod.POST, 
			            callback);
			    
			    request.executeAsync();
			}
		});
	}
		
	/**
	 * Routes activity results. The login code goes to the active session. The like-button code, or
	 * the pending share dialog's code, goes to LikeView when a like view exists and to
	 * FacebookDialog with s_dialogCallback when a call is pending. Exceptions are logged, not
	 * rethrown.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: onActivityResult");
		if (requestCode == LOGIN_REQUEST_CODE)
		{
			try
			{
				if (Session.getActiveSession() != null) 
				{
					Session.getActiveSession().onActivityResult(s_instance.m_activity, requestCode, resultCode, data);
				}
			}
			catch(Exception e)
			{
				ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: exception on onActivityResult for Login: " + e.toString());
			}
		}
		else if ((requestCode == LIKEBUTTON_REQUEST_CODE) || (requestCode == GetDialogRequestCode()) )
		{
			try
			{
				if (m_likeView != null)
				{
					LikeView.handleOnActivityResult(s_instance.m_context, requestCode, resultCode, data);
				}
				
		        if (s_pendingCall != null) 
				{
					FacebookDialog.handleActivityResult(s_instance.m_context, s_pendingCall, requestCode, data, s_dialogCallback);
		        }
			}
			catch(Exception e)
			{
				ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib: exception on onActivityResult for LikeView or Dialog: " + e.toString());
			}
		}
	}
	/**
	 * Works with onResume to switch app event tracking for the activity stored by the constructor.
	 */
	public void onPause()
	{
		ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: OnPause");
		AppEventsLogger.deactivateApp(m_activity);
	}
	public void onResume()
	{
		ConsoleAndroidGLSocialLib.Log_Info("FacebookAndroidGLSocialLib: OnResume");
		AppEventsLogger.activateApp(m_activity);
	}
	/**
	 * Only logs the error bundle; native code is not notified of like-button errors.
	 */
	private static void OnHandleLikeButtonError(Bundle bundle)
	{
		ConsoleAndroidGLSocialLib.Log_Debug("FacebookAndroidGLSocialLib OnHandleLikeButtonError with bundle: "+bundle.toString());
	}
}
