/*
 * Static entry points that native code calls to drive the pop-up web view, plus callbacks that
 * forward Java events back to native code. Each inbound call forwards to the PopUpsManager
 * singleton. InitBridgeLibrary must run first, because it sets the host activity and layout and
 * stores the activity that the UI-thread calls post to. Results go back to native code as the
 * integer codes of PopUpsManager's enums. Events go out through the native* methods, which are
 * implemented outside Java through JNI.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class PopUpsBridgeClass {
    /**
     * Used only to post work to the UI thread; stays null until InitBridgeLibrary runs.
     */
    static Activity activity = null;

    static public void InitBridgeLibrary(Activity act, RelativeLayout rl) {
        PopUpsManager.GetInstance().setHost(act, rl);
        PopUpsBridgeClass.activity = act;
    }

    static public boolean InitPopUps() {
        return PopUpsManager.GetInstance().createWebView();
    }

    static public void HidePopUpsView() {

        if (activity != null) {
            // Posts the hide and returns at once, and does nothing when no activity has been set.
            activity.runOnUiThread(new Runnable() {

                public void run() {
                    PopUpsManager.GetInstance().hideView();
                }

            });
        }
    }

    static public int PopUpsViewState() {
        return PopUpsManager.GetInstance().getViewState();
    }

    static public int ShowPopUpsView(final String surveyId, final String urlId) {
        PopUpsManager.PopUpsError error = PopUpsManager.PopUpsError.E_UNDEFINED;

        try {
            // Runs showPopUp on the UI thread and blocks the calling thread in get() until it
            // finishes, so the caller receives the real result. When the caller is already on the
            // UI thread, runOnUiThread runs the task immediately, so get() does not wait forever.
            FutureTask<PopUpsManager.PopUpsError> futureTask = new FutureTask<>(new Callable<PopUpsManager.PopUpsError>() {
                public PopUpsManager.PopUpsError call() {
                    return PopUpsManager.GetInstance().showPopUp(true, surveyId, urlId);
                }
            });
            activity.runOnUiThread(futureTask);
            // Any failure here leaves E_UNDEFINED, so the caller receives -1. A successful show
            // returns 0, and a missing web view returns 6.
            error = futureTask.get();

        } catch (Exception e1) {
        }

        return error.getCode();
    }

    /**
     * Unlike the show, hide and destroy calls, this call and the other setters below run on the
     * caller's thread instead of being posted to the UI thread.
     */
    static public void SetPopUpsViewSize(int x, int y, int width, int height) {

        PopUpsManager.GetInstance().setViewSize(x, y, width, height);
    }

    static public void SetBackgroundColor(int alpha, int red, int green, int blue) {
        PopUpsManager.GetInstance().setBackgroundColor(alpha, red, green, blue);
    }

    static public void SetDataSurvey(String surveySuffix) {
        PopUpsManager.GetInstance().setDataSurvey(surveySuffix);
    }

    static public void CallJavascript(String function) {
        PopUpsManager.GetInstance().callJavascript(function);
    }

    static public void DestroyPopUps() {
        // Asynchronous, with no null check: it needs InitBridgeLibrary to have set the activity,
        // and the teardown happens later on the UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                PopUpsManager.GetInstance().destroy();
            }
        });
    }

    /**
     * The arguments pass straight through to the web view component.
     */
    static public void OnControllerEvent(int function, double key) {
        PopUpsManager.GetInstance().sendControllerEvent(function, key);
    }

    static public void OnDownloadState(int percent) {
        nativeOnDownloadState(percent);
    }

    static public void OnAssetTracking(String trackingId) {
        nativeOnAssetTracking(trackingId);
    }

    static public void OnViewState(int viewState) {
        nativeOnViewState(viewState);
    }

    static public void OnErrorMessage(int errorCode) {
        nativeOnErrorMessage(errorCode);
    }

    static public void Log(int level, String tag, String text, int newLine) {
        nativeLog(level, tag, text, newLine);
    }

    static public native void nativeOnDownloadState(int percent);

    static public native void nativeOnAssetTracking(String trackingId);

    static public native void nativeOnViewState(int viewState);

    static public native void nativeOnErrorMessage(int errorCode);

    static public native void nativeLog(int level, String tag, String text, int newLine);
}
