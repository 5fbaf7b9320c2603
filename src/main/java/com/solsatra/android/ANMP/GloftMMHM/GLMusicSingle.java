/*
 * Wraps one MusicChannel for a music slot in GLMediaPlayer and remembers which sound index it last
 * played. play resets the channel and hands it the index and stopFirst before starting it. pause,
 * resume, stop and setVolume act only when their id matches that index, while stopAll acts
 * regardless. soundId is 0 until the first play, so id 0 matches before anything has played.
 */
package com.solsatra.android.ANMP.GloftMMHM;

final class GLMusicSingle
{
    MusicChannel player = new MusicChannel(-1);
    private boolean looping;
    boolean stopFirst = false;
    int soundId;
    private float volume;

    public final int play(int index, float vol, boolean loop)
    {
        this.player.reset();
        this.player.soundId = index;
        this.player.stopFirst = this.stopFirst;
        this.soundId = index;
        this.looping = loop;
        this.volume = vol;
        return this.player.play(vol, loop);
    }

    public final boolean isPlaying(int id)
    {
        return soundId == id && player.isPlaying();
    }

    public final int getEmitter(int id)
    {
        return !isPlaying(id) ? 0 : -1;
    }

    public final void suspend()
    {
        // Only a playing channel, state 8, is paused and marked 128; any other state is left as it
        // is.
        if(this.player.state == 8)
        {
            this.player.pause();
            this.player.state = 128;
        }
    }

    public static void load()
    {
    }

    public final void pause(int id)
    {
        if(soundId == id) {
            this.player.pause();
        }
    }

    public final void resume(int id)
    {
        if(soundId == id)
            this.player.resume();
    }

    public final void stop(int id)
    {
        if(soundId == id)
        {
            if(stopFirst)
                this.player.reset();
            this.player.stop();
        }
    }

    public final void stopAll()
    {
        if(stopFirst)
            this.player.reset();
        this.player.stop();
    }

    public final void setVolume(int id, float volume)
    {
        if(soundId == id)
            this.player.setVolume(volume);
    }
}
