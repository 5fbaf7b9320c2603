/*
 * Wraps one MediaPlayer, created on the first play and kept until reset, and tracks its phase in
 * state so each call is made only in a phase where MediaPlayer allows it. The completion listener
 * also calls stop. After any stop, the next play prepares the player again. Any failure in play
 * releases the player, so the next play starts afresh.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.FileInputStream;

/**
 * A music player over android.media.MediaPlayer for one sound index. The sound's data comes
 * from where SoundInfo.registerSounds found it: the APK's raw resource, the packed file's entry,
 * else the file path. state: 1 nothing loaded, 8 playing, 16 stopped (also once a track has
 * ended by itself), 32 paused, 128 suspended.
 */
final class MusicChannel
{
    int soundId;
    boolean stopFirst = false;
    int state = 1;
    private MediaPlayer player;

    MusicChannel(int id)
    {
        this.soundId = id;
    }

    /**
     * For the packed file, the stream is closed once its descriptor has been handed to the player.
     */
    static void setDataSource(MediaPlayer player, int index) throws Exception
    {
        if (SoundInfo.apkIds[index] > 0)
        {
            player.setDataSource(MainActivity.activity, Uri.parse("android.resource://"
                    + MainActivity.activity.getPackageName() + "/" + SoundInfo.apkIds[index]));
        }
        else if (SoundInfo.dataOffsets[index] >= 0)
        {
            FileInputStream in = new FileInputStream(SoundBinFile.getPath());
            player.setDataSource(in.getFD(), SoundInfo.dataOffsets[index], SoundInfo.dataSizes[index]);
            in.close();
        }
        else
        {
            player.setDataSource(SoundInfo.fileNames[index]);
        }
    }

    /**
     * Returns to state 1 with no player, so the next play builds a new one.
     */
    public void reset()
    {
        if (this.player != null)
            this.player.release();
        this.player = null;
        this.state = 1;
    }

    /**
     * Returns 0, the channel's one emitter, or -1 when the sound could not be opened.
     */
    public int play(float volume, boolean loop)
    {
        try
        {
            if (this.player == null)
            {
                this.player = new MediaPlayer();
                this.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    public void onCompletion(MediaPlayer mp)
                    {
                        // A track that ends by itself moves to 16 just like an explicit stop, so
                        // isPlaying turns false and the next play prepares again. Looping tracks
                        // never complete.
                        stop();
                    }
                });
                setDataSource(this.player, this.soundId);
                this.player.prepare();
            }
            else if (this.state == 16)
            {
                // After MediaPlayer.stop, the player must be prepared again before start.
                this.player.prepare();
            }
            this.player.setLooping(loop);
            this.player.setVolume(volume, volume);
            // Every play starts from the beginning, including a replay of a paused channel.
            this.player.seekTo(0);
            this.player.start();
            this.state = 8;
            return 0;
        }
        catch (Exception e)
        {
            // Releases the player and sets state 1, so returning -1 leaves nothing half built.
            reset();
            return -1;
        }
    }

    public void pause()
    {
        if (this.state == 8)
        {
            this.player.pause();
            this.state = 32;
        }
    }

    public void resume()
    {
        // Ignored in any other state.
        if (this.state == 32 || this.state == 128)
        {
            this.player.start();
            this.state = 8;
        }
    }

    public void stop()
    {
        if (this.state == 8 || this.state == 32 || this.state == 128)
        {
            this.player.stop();
            this.state = 16;
        }
    }

    public void setVolume(float volume)
    {
        if (this.player != null)
            this.player.setVolume(volume, volume);
    }

    public boolean isPlaying()
    {
        // state is checked first, so a null player is never queried.
        return this.state == 8 && this.player.isPlaying();
    }
}
