package com.solsatra.android.ANMP.GloftMMHM.PushNotification;

import android.os.Bundle;

import com.solsatra.android.ANMP.GloftMMHM.GLUtils.SUtils;

public abstract class AsyncTask
{
    boolean cancelled;
    
    public AsyncTask() {
        this.cancelled = false;
    }
    
    private void publishProgress(final Integer n) {
        SUtils.runOnUiThread(new ProgressRunnable(this, n));
    }
    
    private void setCancelled(final boolean cancelled) {
        this.cancelled = cancelled;
    }
    
    private boolean isCancelled() {
        return this.cancelled;
    }
    
    protected static void onCancelled() {
    }
    
    protected static void onPostExecute() {
    }
    
    private static void onPreExecute() {
    }
    
    protected abstract Integer doInBackground();
    
    public final void execute(final Bundle bundle) {
        new Thread(new BackgroundRunnable(this, bundle)).start();
    }
}
