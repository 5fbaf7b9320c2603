/*
 * Plays one sound on several emitters, each with its own state, loop count, volume and start time
 * in parallel arrays indexed by emitter. load or loadAsync must run before play. nextEmitter first
 * calls updateState to mark finished emitters stopped, then hands a free index to play. unload
 * stops everything and returns the sound to the unloaded state, so load can run again.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.FileInputStream;

/**
 * One sound of a SoundPool with its emitters. Mode 0 keeps the sound as a sample (sampleId) in
 * the pool's android.media.SoundPool and plays it on per-emitter streams; mode 1, for the sounds
 * that SoundInfo forces long, gives each emitter a MusicChannel. Emitter states: 8 playing,
 * 16 stopped, 32 paused.
 */
final class GLSfx
{
    final SoundPool pool;
    final int soundIndex;
    int mode;
    android.media.SoundPool soundPool;
    int sampleId = -1;
    int[] streamIds;
    MusicChannel[] players;
    int[] states;
    int[] loops;
    float[] volumes;
    long[] startTimes;
    int[] durations;
    long lastPlayTime;
    /** The sample's length in milliseconds, read when it loads; 0 when unknown. */
    int duration;

    GLSfx(SoundPool pool, int index, int emitters)
    {
        this.pool = pool;
        this.soundIndex = index;
        // Fixed at construction; isLoaded, play and updateState all branch on it.
        this.mode = SoundInfo.forcedLongSfx[index] ? 1 : 0;
        this.streamIds = new int[emitters];
        this.states = new int[emitters];
        this.loops = new int[emitters];
        this.volumes = new float[emitters];
        this.startTimes = new long[emitters];
        this.durations = new int[emitters];
        // Every emitter starts stopped (16), so all of them are free for nextEmitter.
        for (int i = 0; i < emitters; i++)
            this.states[i] = 16;
    }

    public synchronized void load()
    {
        // If the sound is already loaded, or this index has no file name, there is nothing to do.
        if (isLoaded() || SoundInfo.fileNames[soundIndex] == null)
            return;
        if (mode == 1)
        {
            MusicChannel[] channels = new MusicChannel[states.length];
            for (int i = 0; i < channels.length; i++)
                channels[i] = new MusicChannel(soundIndex);
            // Assigned only after every channel exists, so isLoaded turns true only with a full
            // array.
            players = channels;
            return;
        }
        soundPool = pool.getSamples();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            // The source is chosen in the same order as MusicChannel.setDataSource: APK resource
            // first, then the packed file's entry, then the plain path.
            if (SoundInfo.apkIds[soundIndex] > 0)
            {
                sampleId = soundPool.load(MainActivity.activity, SoundInfo.apkIds[soundIndex], pool.priority);
                retriever.setDataSource(MainActivity.activity, Uri.parse("android.resource://"
                        + MainActivity.activity.getPackageName() + "/" + SoundInfo.apkIds[soundIndex]));
            }
            else if (SoundInfo.dataOffsets[soundIndex] >= 0)
            {
                FileInputStream in = new FileInputStream(SoundBinFile.getPath());
                sampleId = soundPool.load(in.getFD(), SoundInfo.dataOffsets[soundIndex],
                        SoundInfo.dataSizes[soundIndex], pool.priority);
                // Uses the same descriptor, offset and size as the pool load, so the length read
                // is that of the loaded entry.
                retriever.setDataSource(in.getFD(), SoundInfo.dataOffsets[soundIndex], SoundInfo.dataSizes[soundIndex]);
                in.close();
            }
            else
            {
                sampleId = soundPool.load(SoundInfo.fileNames[soundIndex], pool.priority);
                retriever.setDataSource(SoundInfo.fileNames[soundIndex]);
            }
            // METADATA_KEY_DURATION is a length in milliseconds. Any failure, including a missing
            // value, leaves duration at 0.
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        }
        catch (Exception e)
        {
            duration = 0;
        }
        try
        {
            retriever.release();
        }
        catch (Exception e)
        {
        }
    }

    public void loadAsync()
    {
        Thread loader = new Thread(new Runnable()
        {
            public void run()
            {
                // Skips the load if the pool is suspending by the time the thread runs.
                if (!pool.suspending)
                    load();
            }
        }, "LoadSfx");
        // The pool keeps only the most recent loader thread.
        pool.loaderThread = loader;
        loader.start();
    }

    public synchronized void unload()
    {
        for (int i = 0; i < states.length; i++)
        {
            // Only mode 0 has SoundPool streams to stop; MusicChannel players are reset below.
            if (mode == 0 && soundPool != null && states[i] != 16)
                soundPool.stop(streamIds[i]);
            states[i] = 16;
            loops[i] = 0;
        }
        if (sampleId != -1 && soundPool != null)
            soundPool.unload(sampleId);
        sampleId = -1;
        if (players != null)
            for (MusicChannel channel : players)
                channel.reset();
        players = null;
    }

    public boolean isLoaded()
    {
        // Mode 0 counts as loaded once a sample id is held, mode 1 once the channel array exists.
        return mode == 0 ? sampleId != -1 : players != null;
    }

    /**
     * The first emitter that is not playing, or -1 when all are busy.
     */
    public int nextEmitter()
    {
        updateState();
        for (int i = 0; i < states.length; i++)
            if (states[i] == 16)
                return i;
        return -1;
    }

    public void play(int emitter)
    {
        if (mode == 0)
        {
            // Left and right volume are the same, and the loop count goes to SoundPool as given.
            streamIds[emitter] = soundPool.play(sampleId, volumes[emitter], volumes[emitter], pool.priority,
                    loops[emitter], 1.0F);
            // Copies the length now, so updateState times this stream with the value read at load.
            durations[emitter] = duration;
        }
        else
        {
            players[emitter].play(volumes[emitter], loops[emitter] != 0);
        }
        states[emitter] = 8;
        // lastPlayTime holds the time of the latest play on any emitter.
        startTimes[emitter] = lastPlayTime = GLMediaPlayer.currentTime;
    }

    /**
     * A playing emitter that does not loop becomes stopped once its sound has ended.
     */
    public void updateState()
    {
        for (int i = 0; i < states.length; i++)
        {
            // updateState never stops a looping emitter; only unload resets it.
            if (states[i] != 8 || loops[i] != 0)
                continue;
            // Example: an emitter started at 1000 with a duration of 1500 counts as ended from
            // currentTime 2500. With a duration of 0 it counts as ended at the first check. In
            // mode 1 the emitter ends when its channel is no longer playing.
            boolean ended = mode == 0 ? GLMediaPlayer.currentTime - startTimes[i] >= durations[i]
                    : players == null || !players[i].isPlaying();
            if (ended)
                states[i] = 16;
        }
    }
}
