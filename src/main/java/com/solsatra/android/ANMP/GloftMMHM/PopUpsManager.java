/*
 * Singleton that owns the pop-up web view component together with its host activity, layout and
 * progress dialog. PopUpsBridgeClass drives it: setHost stores the host, createWebView builds the
 * PopUpsViewComponent, and then show, hide, resize and script calls act on that component. Errors
 * and states leave as the integer codes of the enums at the bottom, and reportError forwards them
 * to native code through the bridge. destroy releases the component and host references, after
 * which createWebView and setHost are needed again.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.RelativeLayout;

public class PopUpsManager {

    /**
     * Created on the first GetInstance call, and kept even after destroy.
     */
    private static PopUpsManager instance;
    private int viewState = 0;
    private int errorCode;
    private Activity activity;
    private RelativeLayout layout;
    /**
     * Kept between calls so that a new show can dismiss the previous dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by createWebView and cleared by destroy. sendControllerEvent, setViewSize, hideView,
     * setBackgroundColor and setDataSurvey use it without a null check, so they need createWebView
     * first.
     */
    private PopUpsViewComponent webView = null;

    private PopUpsManager() {
        errorCode = 0;
    }

    static public PopUpsManager GetInstance() {
        if (instance == null) {
            instance = new PopUpsManager();
        }

        return instance;
    }

    static public boolean IsPopupShow() {
        if(instance == null) {
            return false;
        }

        // True only when the view reports code 2. With no instance or no view, the state is -1, so
        // the answer is false.
        return instance.getViewState() == ViewState.E_VS_VISIBLE.getCode();
    }

    private boolean webViewHandlesBack()
    {
        if(webView != null)
        {
            // The component decides whether it consumed the exit request, and that result becomes
            // handleBackKey's answer.
            return webView.requestExit();
        }

        return false;
    }

    /**
     * Returns false when there is no manager or no web view, so the back key is left to the
     * caller.
     */
    static public boolean handleBackKey()
    {
        if(instance == null) {
            return false;
        }

        return instance.webViewHandlesBack();
    }

    public PopUpsError showPopUp(boolean downloadIfNotAvailable, final String surveyId, final String urlId) {
        PopUpsError error = PopUpsError.E_UNDEFINED;

        if (getWebView() == null) {
            // Reported to native code and also returned, so the bridge caller gets 6 through
            // ShowPopUpsView.
            error = PopUpsError.E_FAILED_TO_CREATE_WEBVIEW;
            this.reportError(error.getCode());
            return error;
        }

        // Downloading, unzipping and the resulting error codes are handled inside the component.
        error = getWebView().showComponent(downloadIfNotAvailable, surveyId, urlId);
        return error;
    }

    public void reportError(int errorCode) {
        PopUpsBridgeClass.OnErrorMessage(errorCode);
    }

    public void sendControllerEvent(int function, double key) {
        webView.sendControllerEvent(function, key);

    }

    public void setViewSize(int x, int y, int width, int height) {
        // set the size of the surface of the webview
        getWebView().setBounds(x, y, width, height);
    }

    public void setHost(Activity activity, RelativeLayout rl) {
        // On null input it reports -1 and keeps any earlier host unchanged.
        if (activity == null || rl == null) {
            this.reportError(PopUpsError.E_UNDEFINED.getCode());
            return;
        }

        this.activity = activity;
        this.layout = rl;
    }

    public void callJavascript(String function) {

        if (webView != null) {
            webView.executeScript(function);
        }
    }

    public void showProgressDialog(final String message, final boolean show) {
        // Always posted to the UI thread, because a ProgressDialog must be built and shown there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    // Showing again dismisses the old dialog first, so at most one spinner is
                    // held.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setCancelable(false);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(message);
                    progressDialog.show();
                } else if (progressDialog != null) {
                    // Hidden rather than dismissed, then the reference is dropped, so a later hide
                    // call does nothing.
                    progressDialog.hide();
                    progressDialog = null;
                }
            }
        });
    }

    public boolean createWebView() {
        webView = new PopUpsViewComponent(this);
        // A constructor never returns null, so this is true unless the constructor throws.
        return webView != null;
    }

    public void hideView() {
        getWebView().hideComponent();
    }

    public void setBackgroundColor(int alpha, int red, int green, int blue) {
        webView.setBackgroundColor(alpha, red, green, blue);
    }

    public void setDataSurvey(String suffix) {
        webView.setSurveySuffix(suffix);
    }

    public int getViewState() {
        if (getWebView() != null) {
            return getWebView().getViewState();
        }

        // No component yields -1, the same code IsPopupShow treats as not visible.
        return ViewState.E_VS_UNDEFINED.getCode();
    }

    public void openUrl(String uri) {
        if (uri != null && !uri.isEmpty()) {
            try {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(uri));
                // Hands the link to whatever app handles ACTION_VIEW. Failures, such as no
                // matching app, are swallowed, and null or empty links are ignored.
                activity.startActivity(i);
            }
            catch (Exception e)
            {
            }
        }
    }

    public void destroy() {
        if (webView == null) {
            return;
        }
        // When no host activity is set, nothing is destroyed and the component reference is kept.
        if (activity != null) {
            webView.destroyView();
            // Passing false clears the spinner without creating a dialog.
            this.showProgressDialog("", false);
            webView = null;
            layout = null;
            activity = null;
        }
    }

    public PopUpsViewComponent getWebView() {
        return webView;
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The codes cross to native code as plain ints, so their numeric values must stay stable.
     */
    public enum PopUpsError {
        E_UNDEFINED(-1),
        E_SUCCESSFUL(0),
        E_FILE_NOT_VALID(1),
        E_FILE_DOWNLONDING(2),
        E_FILE_DOWNLOND_FAILED(3),
        E_BRIDGE_CLASS_NEVER_INIT(4),
        E_UNZIP_FAILED(5),
        E_FAILED_TO_CREATE_WEBVIEW(6);

        private final int code;

        private PopUpsError(int c) {
            code = c;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * getViewState returns these codes. IsPopupShow compares against VISIBLE (2), and a missing
     * component maps to UNDEFINED (-1).
     */
    public enum ViewState {
        E_VS_UNDEFINED(-1),
        E_VS_NOT_DOWNLOAD(0),
        E_VS_INVISIBLE(1),
        E_VS_VISIBLE(2);

        private final int code;

        private ViewState(int c) {
            code = c;
        }

        public int getCode() {
            return code;
        }
    }

}
