/*
 * Gives a minimal background task. Execute starts a new thread that runs the pre-execute hook, the
 * subclass's doInBackground, then the cancelled or post-execute hook chosen by the cancelled flag.
 * The hooks are static and empty, the Integer result of doInBackground is discarded, and
 * publishProgress hands a ProgressRunnable to SUtils.runOnUiThread.
 */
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
        // Each call starts another thread, so calling twice runs doInBackground twice, possibly at
        // once.
        new Thread(new BackgroundRunnable(this, bundle)).start();
    }

    /**
     * Carries a progress value to the UI thread; this task has no progress handler to give it to.
     */
    static final class ProgressRunnable implements Runnable
    {
        final AsyncTask task;
        final Integer progress;

        ProgressRunnable(final AsyncTask task, final Integer progress) {
            this.task = task;
            this.progress = progress;
        }

        public void run() {
        }
    }

    /**
     * Runs the task off the UI thread: before, the work, then cancelled or after.
     */
    static final class BackgroundRunnable implements Runnable
    {
        final AsyncTask task;
        final Bundle bundle;

        BackgroundRunnable(final AsyncTask task, final Bundle bundle) {
            this.task = task;
            this.bundle = bundle;
        }

        public void run() {
            onPreExecute();
            // The flag is read only after doInBackground returns, so setting it mid-run does not
            // stop the work; it only picks onCancelled over onPostExecute.
            this.task.doInBackground();
            if (this.task.isCancelled())
                onCancelled();
            else
                onPostExecute();
        }
    }
}
