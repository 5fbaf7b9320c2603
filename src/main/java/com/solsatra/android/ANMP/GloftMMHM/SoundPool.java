/*
 * Holds a fixed number of GLSfx slots, each with the same emitter count, and lazily creates one
 * platform SoundPool that they share for playback. stopSound and setSoundVolume act on every
 * emitter of one slot. They use the platform stream when mode is 0 and the per-emitter players
 * otherwise. swap runs on each cycle: it flips the double-buffer index and, when the pool is not
 * persistent and its expiry time is past, unloads every sound with no emitter in state 8. reset
 * releases everything, and SoundLoader uses wasPlaying and suspending to reload after a suspend.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.media.AudioAttributes;

import java.util.Arrays;

/**
 * The sounds of one type and group, each a GLSfx with the same number of emitters, sharing one
 * android.media.SoundPool for their samples. A persistent pool keeps its samples when it is
 * swapped; any other pool unloads the sounds that are not playing once its expiry time is past.
 */
final class SoundPool
{
    int type;
    int group;
    int count;
    int priority = 0;
    boolean streaming = false;
    boolean alwaysActive = false;
    boolean buffered = false;
    GLSfx[][] buffers;
    /**
     * Index into the double buffer; swap flips it between 0 and 1, but only when buffered is set.
     */
    int current = 0;
    int head = 0;
    int state = 1;
    /**
     * swap compares this with GLMediaPlayer.currentTime; unloading can happen only once the
     * current time has reached it.
     */
    long expireTime = 0L;
    GLSfx[] sounds;
    /**
     * One flag per sound slot; SoundLoader reloads the flagged slots and clears their flags.
     */
    boolean[] wasPlaying;
    Thread loaderThread;
    /**
     * Volatile because SoundLoader's loop reads it from the loader thread while another thread can
     * set it.
     */
    volatile boolean suspending = false;
    private boolean persistent = false;
    private final int emitters;
    private android.media.SoundPool samples;

    /**
     * Every slot gets its GLSfx at construction, so sounds is never shorter than count, and
     * indexes 0 to count-1 are always filled.
     */
    SoundPool(int count, int emitters)
    {
        this.count = count;
        this.emitters = emitters;
        this.sounds = new GLSfx[count];
        for (int i = 0; i < count; i++)
            this.sounds[i] = new GLSfx(this, i, emitters);
        this.wasPlaying = new boolean[count];
    }

    void configure(int type, int group)
    {
        this.type = type;
        this.group = group;
    }

    void setPersistent(boolean persistent)
    {
        this.persistent = persistent;
    }

    /**
     * Synchronized, like reset, so two threads cannot each build a pool and a release cannot
     * overlap with a creation. Up to 8 streams per emitter: 2 emitters allow 16 streams.
     */
    synchronized android.media.SoundPool getSamples()
    {
        if (samples == null)
            samples = new android.media.SoundPool.Builder().setMaxStreams(8 * emitters)
                    .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                    .build();
        return samples;
    }

    void stopSound(int index)
    {
        GLSfx sfx = sounds[index];
        for (int i = 0; i < emitters; i++)
        {
            // Emitters already in state 16 are not stopped again; every emitter ends in state 16
            // with its loop count at 0, either way.
            if (sfx.states[i] != 16)
            {
                // Mode 0 sounds play through the shared platform pool by stream id; other sounds
                // use one player per emitter, and nothing is stopped when neither exists.
                if (sfx.mode == 0 && sfx.soundPool != null)
                    sfx.soundPool.stop(sfx.streamIds[i]);
                else if (sfx.players != null)
                    sfx.players[i].stop();
            }
            sfx.states[i] = 16;
            sfx.loops[i] = 0;
        }
    }

    void setSoundVolume(int index, float volume)
    {
        GLSfx sfx = sounds[index];
        for (int i = 0; i < emitters; i++)
        {
            // The volume is stored per emitter before any playback object is checked, so it is
            // kept even when nothing is playing yet.
            sfx.volumes[i] = volume;
            if (sfx.mode == 0 && sfx.soundPool != null)
                sfx.soundPool.setVolume(sfx.streamIds[i], volume, volume);
            else if (sfx.players != null)
                sfx.players[i].setVolume(volume);
        }
    }

    void swap()
    {
        if (buffered)
            current = 1 - current;
        // The buffer flip above always happens; a persistent pool, or one whose expiry time is
        // still ahead, unloads nothing.
        if (persistent || GLMediaPlayer.currentTime < expireTime)
            return;
        for (GLSfx sfx : sounds)
        {
            // States are refreshed first so the check below sees current playback; a sound counts
            // as playing when any emitter is in state 8.
            sfx.updateState();
            boolean playing = false;
            for (int state : sfx.states)
                playing |= state == 8;
            if (!playing)
                sfx.unload();
        }
    }

    /**
     * Stops and unloads every sound and releases the samples' pool.
     */
    synchronized void reset()
    {
        for (GLSfx sfx : sounds)
            sfx.unload();
        if (samples != null)
            samples.release();
        // Cleared so the next getSamples builds a fresh platform pool rather than returning a
        // released one.
        samples = null;
    }

    /**
     * Forgets which sounds were loaded before a suspend.
     */
    void clear()
    {
        Arrays.fill(wasPlaying, false);
    }
}
