/*
 * Reloads the sounds that each pool flagged in wasPlaying and clears each flag as it goes. It then
 * clears GLMediaPlayer.recovering. Every pool records the running thread as its loaderThread
 * before any loading starts.
 */
package com.solsatra.android.ANMP.GloftMMHM;

/**
 * Loads again, after a suspend, the sounds that were loaded when it came; then clears the
 * recovery flag. A pool that is being suspended meanwhile is left.
 */
final class SoundLoader implements Runnable
{
    public void run()
    {
        for (SoundPool pool : GLMediaPlayer.pools)
            pool.loaderThread = Thread.currentThread();
        for (SoundPool pool : GLMediaPlayer.pools)
        {
            // suspending is checked before every sound, so a pool being suspended stops midway.
            // The flags of the sounds it did not reach stay set.
            for (int i = 0; i < pool.count && !pool.suspending; i++)
            {
                if (pool.wasPlaying[i])
                {
                    pool.sounds[i].load();
                    pool.wasPlaying[i] = false;
                }
            }
        }
        GLMediaPlayer.recovering = false;
    }
}
