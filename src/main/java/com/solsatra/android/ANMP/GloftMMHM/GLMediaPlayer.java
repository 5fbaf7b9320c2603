/*
 * Routes game sound requests, each addressed by a sound index, to one of three back ends chosen by
 * soundTypes[index]: type 2 goes to the SoundPool picked by SoundInfo.groups[index], type 3 goes
 * to secondaryMusic, and in play and stop any other type goes to music. The numeric types follow
 * the order of soundTypeNames, so 1 is music, 2 sfx, 3 vfx and 4 engine. init must run first to
 * size the tables and build the pools, and registerSoundFile then gives each index its type.
 * update advances currentTime, which play and the isPlaying checks use to time pooled sounds.
 * suspend unloads pooled sounds and pauses both channels; reinit reloads streaming pools, and
 * recoverAudio starts a SoundLoader thread.
 */
package com.solsatra.android.ANMP.GloftMMHM;

class GLMediaPlayer
{
    static native void nativeInit();

    static native int nativeGetTotalSounds();

    static native int nativeGetTotalSoundsOfSameInstance();

    static native void nativeSetStopOnMusic(int stopOnMusic);

    private static String[] soundTypeNames = { "SOUND_TYPE_UNKNOW", "SOUND_TYPE_MUSIC", "SOUND_TYPE_SFX", "SOUND_TYPE_VFX", "SOUND_TYPE_ENGINE", "OUTOFBOUNDS" };
    private static boolean audioActive = false;
    private static boolean initialized = false;
    /**
     * Milliseconds from System.currentTimeMillis, refreshed only by update and the no-argument
     * init. Emitter start times are stamped from it, so a stale value makes pooled sounds look as
     * if they play longer.
     */
    static long currentTime = 0L;
    private static long previousTime = 0L;
    /**
     * Fixes the length of soundTypes and of SoundInfo's tables, so every index passed to the
     * methods below must be below it. soundTypes holds 0 for an index until registerSoundFile sets
     * its type.
     */
    static int totalSounds;
    static int[] soundTypes;
    private static GLMusicSingle music;
    private static GLMusicSingle secondaryMusic;
    static SoundPool[] pools;
    /**
     * typeVolumes keeps the raw level last set per type, and typeGains keeps the effective
     * multiplier, masterVolume * level * 0.85, with a further 1.2 for type 4. Both arrays hold
     * five entries, so type must be 0 to 4.
     */
    private static float[] typeVolumes;
    private static float[] typeGains;
    private static float masterVolume;
    /**
     * Substrings that put a file name in group 1 for loadSoundGroup; group 0 uses the empty
     * noGroupKeys, so it matches nothing.
     */
    private static String[] sfxGroupKeys = { "_turbo", "impact", "tire", "pickup", "hyper_speed", "hit", "nitro", "_pass", "offroad", "boost" };

    private static String[] noGroupKeys = new String[0];
    /**
     * Set by recoverAudio and cleared by suspend; isRecoveringAudio reports it as 1 or 0.
     */
    public static boolean recovering = false;
    /**
     * Holds the group loadSoundGroup is working on, and -1 once it returns; it starts at 0.
     */
    static int loadingGroup;

    public static void destroy()
    {
    }

    public static void init()
    {
        // Takes both counts from native code, then seeds previousTime and currentTime together so
        // the first update starts from the same moment.
        init(nativeGetTotalSounds(), nativeGetTotalSoundsOfSameInstance());
        currentTime = (previousTime = System.currentTimeMillis());
    }

    public static void init(int soundCount, int instanceCount)
    {
        // The initialized flag turns later calls into no-ops, so counts passed after the first
        // call are ignored.
        if (!initialized)
        {
            nativeInit();
            totalSounds = soundCount;
            soundTypes = new int[soundCount];
            // Entry 0 of both arrays is left at 0, so a sound still of type 0 plays at volume 0,
            // because play multiplies its volume by typeGains[0].
            typeVolumes = new float[5];
            typeGains = new float[5];
            masterVolume = 1.0F;
            typeGains[4] = (typeVolumes[4] = 1.0F);
            typeGains[3] = (typeVolumes[3] = 1.0F);
            typeGains[2] = (typeVolumes[2] = 1.0F);
            typeGains[1] = (typeVolumes[1] = 1.0F);
            SoundInfo.init(totalSounds);
            music = new GLMusicSingle();
            (secondaryMusic = new GLMusicSingle()).stopFirst = true;
            // Six pools, indexed by the values in SoundInfo.groups. Pool 3 is the only streaming
            // one, pools 0 and 4 are persistent, and pools 1, 2 and 5 get priority 1. Pool 4 is
            // built with 2 where the others get 1.
            pools = new SoundPool[6];
            pools[0] = new SoundPool(totalSounds, 1);
            pools[1] = new SoundPool(totalSounds, 1);
            pools[2] = new SoundPool(totalSounds, 1);
            pools[4] = new SoundPool(totalSounds, 2);
            pools[3] = new SoundPool(totalSounds, 1);
            pools[5] = new SoundPool(totalSounds, 1);
            pools[0].configure(2, 0);
            pools[1].configure(2, 1);
            pools[2].configure(2, 2);
            pools[4].configure(2, 4);
            pools[3].configure(2, 3);
            pools[5].configure(2, 5);
            pools[3].streaming = true;
            pools[0].setPersistent(true);
            pools[4].setPersistent(true);
            pools[1].priority = 1;
            pools[2].priority = 1;
            pools[5].priority = 1;
            for (int i = 0; i < totalSounds; i++)
                soundTypes[i] = 0;
            initialized = true;
            audioActive = true;
        }
    }

    public static void stopAllMusic()
    {
        // Only type 1 indices reach music.stop, and that stops the channel only when the index is
        // the one it holds.
        for (int i = totalSounds - 1; i >= 0; i--)
        {
            if (soundTypes[i] != 1)
                continue;
            music.stop(i);
        }
    }

    public static void stopAll()
    {
        try
        {
            // Stops every type 2 sound in its pool, then stops both music channels whatever they
            // hold. An exception ends the sweep early and is swallowed.
            for (int i = totalSounds - 1; i >= 0; i--)
            {
                if (soundTypes[i] != 2)
                    continue;
                pools[SoundInfo.groups[i]].stopSound(i);
            }
            secondaryMusic.stopAll();
            music.stopAll();
        }
        catch (Exception e)
        {
        }
    }

    public static void pauseAll()
    {
        // Pooled SFX and secondaryMusic are stopped, not paused. Only the main music channel is
        // paused, so resumeAll can continue it. Every pool is then swapped.
        for (int i = totalSounds - 1; i >= 0; i--)
            if (soundTypes[i] == 2)
                pools[SoundInfo.groups[i]].stopSound(i);
        secondaryMusic.stopAll();
        music.player.pause();
        swapAllPools();
    }

    public static void resumeAll(float paramFloat)
    {
        // Both music channels resume; pooled SFX that pauseAll stopped stay stopped.
        secondaryMusic.player.resume();
        music.player.resume();
    }

    public static synchronized void load(int index)
    {
        // Only type 2 sounds load here. When the pool is buffered, the same index in its current
        // buffer set is also loaded asynchronously. Being static synchronized, load and loadAsync
        // run one at a time.
        if (soundTypes[index] == 2)
        {
            SoundPool pool = pools[SoundInfo.groups[index]];
            pool.sounds[index].load();
            if (pool.buffered)
                pool.buffers[pool.current][index].loadAsync();
        }
    }

    public static synchronized void loadAsync(int index)
    {
        if (soundTypes[index] == 2)
        {
            SoundPool pool = pools[SoundInfo.groups[index]];
            pool.sounds[index].loadAsync();
            if (pool.buffered)
                pool.buffers[pool.current][index].loadAsync();
        }
    }

    public static void unload(int index)
    {
        // Pooled and type 3 sounds are left alone. For any other type, the main channel is reset
        // and forgets its sound, but only if it holds this index.
        if ((soundTypes[index] != 2) && (soundTypes[index] != 3))
        {
            if (music.soundId == index)
            {
                music.player.reset();
                music.soundId = -1;
            }
        }
    }

    public static int play(int index, float volume, int loop)
    {
        // volume is scaled by the type gain first. Volume 0.8 for an SFX after setVolume(0.5, 2)
        // at master 1.0 gives 0.8 * 0.425 = 0.34.
        volume *= typeGains[soundTypes[index]];
        int emitter;
        if (soundTypes[index] == 2)
        {
            SoundPool pool = pools[SoundInfo.groups[index]];
            boolean looping = loop > 0;
            GLSfx sfx;

            // In an always-active pool, every sound's state is refreshed first, so nextEmitter
            // sees the current emitter states.
            if (pool.alwaysActive)
                for (int i = pool.count - 1; i >= 0; i--)
                    pool.sounds[i].updateState();
            sfx = pool.sounds[index];
            emitter = sfx.nextEmitter();
            // A negative emitter means none was given. It is returned as is and nothing plays.
            if (emitter >= 0)
            {
                sfx.volumes[emitter] = volume;
                // -1 loops until stopped; a non-positive loop plays once.
                sfx.loops[emitter] = (looping ? -1 : 0);
                // There are four paths. A sound with a sample id plays at once. A mode 0 sound
                // without one is only loaded, unless this emitter is already marked playing. A
                // sound with a positive apk id loads its players if needed and then plays.
                // Otherwise, existing players are loaded and started directly, with state and
                // start time stamped here.
                if (sfx.sampleId != -1)
                    sfx.play(emitter);
                else if (sfx.mode == 0)
                {
                    if (sfx.states[emitter] != 8)
                        sfx.load();
                }
                else if (SoundInfo.apkIds[sfx.soundIndex] > 0)
                {
                    if (sfx.players == null)
                        sfx.load();
                    sfx.play(emitter);
                }
                else if (sfx.players != null)
                {
                    sfx.load();
                    sfx.players[emitter].play(volume, looping);
                    sfx.states[emitter] = 8;
                    sfx.startTimes[emitter] = (sfx.lastPlayTime = currentTime);
                }
            }
        }
        else
        {
            // Music types return whatever the channel's play returns, and loop > 0 means the track
            // loops.
            if (soundTypes[index] == 3)
            {
                emitter = secondaryMusic.play(index, volume, loop > 0);
            }
            else
            {
                emitter = music.play(index, volume, loop > 0);
            }
        }
        return emitter;
    }

    public static int play(int index, float volume, int loop, float pitch)
    {
        // Pitch is applied only when an emitter came back, and only pooled mode 0 sounds react to
        // it.
        int emitter = play(index, volume, loop);
        if (emitter != -1)
            setEmitterPitch(index, emitter, pitch);
        return emitter;
    }

    public static void stop(int index)
    {
        // A pooled sound is stopped through its pool. A music channel stops only if it holds this
        // index, and it resets first when stopFirst is set, which init does for secondaryMusic
        // only.
        if (soundTypes[index] == 2)
        {
            SoundPool pool = pools[SoundInfo.groups[index]];
            pool.stopSound(index);
        }
        else if (soundTypes[index] == 3)
        {
            if (secondaryMusic.soundId == index)
            {
                if (secondaryMusic.stopFirst)
                    secondaryMusic.player.reset();
                secondaryMusic.player.stop();
            }
        }
        else
        {
            if (music.soundId == index)
            {
                if (music.stopFirst)
                    music.player.reset();
                music.player.stop();
            }
        }
    }

    public static void stopEmitter(int index, int emitter)
    {
        // A mode 0 sound stops its stream id and other modes stop their player. The state, loop
        // flag and start time are cleared either way, even when players is null.
        if (soundTypes[index] == 2)
        {
            GLSfx sfx = pools[SoundInfo.groups[index]].sounds[index];
            if (sfx.mode == 0)
                sfx.soundPool.stop(sfx.streamIds[emitter]);
            else if (sfx.players != null)
                sfx.players[emitter].stop();
            // emitter states: 8 playing, 16 stopped, 32 paused
            sfx.states[emitter] = 16;
            sfx.loops[emitter] = 0;
            sfx.startTimes[emitter] = 0L;
        }
        else if (soundTypes[index] == 3)
        {
            if (secondaryMusic.soundId == index)
            {
                if (secondaryMusic.stopFirst)
                    secondaryMusic.player.reset();
                secondaryMusic.player.stop();
            }
        }
        else
        {
            if (music.soundId == index)
            {
                if (music.stopFirst)
                    music.player.reset();
                music.player.stop();
            }
        }
    }

    public static void pause(int index)
    {
        // Only emitter 0 of a pooled sound is paused, and its state is marked only when a stream
        // or player was actually paused. Type 3 pauses secondaryMusic whatever sound it holds.
        if (soundTypes[index] == 2)
        {
            GLSfx sfx = pools[SoundInfo.groups[index]].sounds[index];
            if (sfx.mode == 0)
            {
                sfx.soundPool.pause(sfx.streamIds[0]);
                sfx.states[0] = 32;
            }
            else if (sfx.players != null)
            {
                sfx.players[0].pause();
                sfx.states[0] = 32;
            }
        }
        else if (soundTypes[index] == 3)
        {
            secondaryMusic.player.pause();
        }
        else
        {
            music.pause(index);
        }
    }

    public static void pauseEmitter(int index, int emitter)
    {
        if (soundTypes[index] == 2)
        {
            GLSfx sfx = pools[SoundInfo.groups[index]].sounds[index];
            if (sfx.mode == 0)
                sfx.soundPool.pause(sfx.streamIds[emitter]);
            else if (sfx.players != null)
                sfx.players[emitter].pause();
            // Unlike pause, the state is set to paused even when a player-based sound has no
            // players.
            sfx.states[emitter] = 32;
        }
        else if (soundTypes[index] == 3)
        {
            secondaryMusic.pause(index);
        }
        else
        {
            music.pause(index);
        }
    }

    public static void resume(int index, float paramFloat1)
    {
        // Only music channels resume here; pooled sounds resume through resumeEmitter.
        if (soundTypes[index] != 2)
        {
            if (soundTypes[index] == 3)
                secondaryMusic.resume(index);
            else
                music.resume(index);
        }
    }

    public static void resumeEmitter(int index, int emitter)
    {
        if (soundTypes[index] == 2)
        {
            GLSfx sfx = pools[SoundInfo.groups[index]].sounds[index];
            if (sfx.mode == 0)
                sfx.soundPool.resume(sfx.streamIds[emitter]);
            else if (sfx.players != null)
                sfx.players[emitter].resume();
            sfx.states[emitter] = 8;
        }
        else if (soundTypes[index] == 3)
        {
            secondaryMusic.resume(index);
        }
        else
        {
            music.resume(index);
        }
    }

    public static void setVolume(float volume, int type)
    {
        // The stored level keeps the raw value, while the gain folds in master and 0.85. For
        // example, setVolume(0.5, 4) at master 1.0 stores 0.5 and gives a gain of 0.425 * 1.2 =
        // 0.51.
        typeVolumes[type] = volume;
        volume = masterVolume * volume * 0.85F;
        typeGains[type] = volume;
        if (type == 4)
            typeGains[type] *= 1.2F;
        // Sounds of types 1, 2 and 3 get the new value at once, without the type 4 factor. Sounds
        // of other types take the new gain on their next play.
        for (int i = totalSounds - 1; i >= 0; i--)
            if (soundTypes[i] == type)
                if (soundTypes[i] == 2)
                    pools[SoundInfo.groups[i]].setSoundVolume(i, volume);
                else if (soundTypes[i] == 3)
                    secondaryMusic.setVolume(i, volume);
                else if (soundTypes[i] == 1)
                    music.setVolume(i, volume);
    }

    public static void setMasterVolume(float volume)
    {
        masterVolume = volume;
        // Recomputes every type gain from its stored level. Master 0.5 and a music level of 1.0
        // give 0.425, and type 0 keeps a gain of 0 because its level is 0.
        for (int i = 0; i < 5; i++)
        {
            typeGains[i] = (typeVolumes[i] * masterVolume * 0.85F);
            if (i == 4)
                typeGains[i] *= 1.2F;
        }
        // Pooled and type 3 sounds get their new gain, while the main channel is set directly
        // whatever sound it holds.
        for (int i = totalSounds - 1; i >= 0; i--)
            if (soundTypes[i] == 2)
                pools[SoundInfo.groups[i]].setSoundVolume(i, typeGains[2]);
            else if (soundTypes[i] == 3)
                secondaryMusic.setVolume(i, typeGains[3]);
        music.player.setVolume(typeGains[1]);
    }

    public static float getVolume(int type)
    {
        return typeVolumes[type];
    }

    public static float getMasterVolume()
    {
        return masterVolume;
    }

    public static void setSwapTimer(boolean paramBoolean)
    {
    }

    public static void suspend()
    {
        if (audioActive)
        {
            for (int i = 0; i < 6; i++)
            {
                SoundPool pool = pools[i];
                // A live loader thread is flagged with suspending and joined, so unloading starts
                // only after it has ended.
                if ((pool.loaderThread != null) && (pool.loaderThread.isAlive()))
                {
                    pool.suspending = true;
                    try
                    {
                        pool.loaderThread.join();
                    }
                    catch (Exception e)
                    {
                    }
                    pool.suspending = false;
                }
                pool.loaderThread = null;
                try
                {
                    // wasPlaying records whether each of this pool's own sounds was loaded before
                    // the unload; indices of other pools or types get false. An exception leaves
                    // the rest of the pool unvisited.
                    for (int j = 0; j < pool.count; j++)
                        if ((soundTypes[j] == pool.type) && (SoundInfo.groups[j] == pool.group))
                        {
                            pool.wasPlaying[j] = pool.sounds[j].isLoaded();
                            pool.sounds[j].unload();
                            if (pool.buffered)
                                pool.buffers[pool.current][j].unload();
                        }
                        else
                        {
                            pool.wasPlaying[j] = false;
                        }
                }
                catch (Exception e)
                {
                }
                pool.head = 0;
                pool.current = 0;
                pool.state = 1;
                pool.reset();
            }
            // Each channel pauses only if it is playing, and it is then marked with state 128.
            // Setting audioActive to false makes a second suspend skip all of this, though
            // recovering is still cleared.
            music.suspend();
            secondaryMusic.suspend();
            audioActive = false;
        }
        recovering = false;
    }

    public static void onRecoverAudio()
    {
        // Only the main channel resumes here; secondaryMusic stays paused.
        if (!audioActive)
        {
            audioActive = true;
            music.player.resume();
        }
    }

    public static void recoverAudio()
    {
        recovering = true;
        // SoundLoader runs on a minimum-priority thread named LoadSound, and recovering stays true
        // until suspend clears it.
        Thread loader = new Thread(new SoundLoader(), "LoadSound");
        loader.setPriority(Thread.MIN_PRIORITY);
        loader.start();
    }

    public static int isRecoveringAudio()
    {
        return recovering ? 1 : 0;
    }

    public static void reinit()
    {
        // Every pool is reset and cleared, but only streaming pools, which init makes pool 3,
        // reload their own sounds. A failed load is skipped one sound at a time.
        for (int i = 0; i < 6; i++)
        {
            SoundPool pool = pools[i];
            pool.reset();
            pool.clear();
            pool.head = 0;
            pool.current = 0;
            pool.state = 1;
            for (int j = 0; j < pool.count; j++)
                if ((pool.streaming) && (soundTypes[j] == pool.type) && (SoundInfo.groups[j] == pool.group))
                    try
                    {
                        pool.sounds[j].load();
                        if (pool.buffered)
                            pool.buffers[pool.current][j].load();
                    }
                    catch (Exception e)
                    {
                    }
            // expireTime is set 90000 ms, 90 seconds, past currentTime, so a currentTime of 1000
            // gives 91000.
            pool.expireTime = (currentTime + 90000L);
        }
    }

    public static void swapAllPools()
    {
        for (int i = 5; i >= 0; i--)
            pools[i].swap();
    }

    /**
     * Only type 2 triggers a swap, and then all six pools are swapped, not one.
     */
    public static void swapPool(int type)
    {
        if (type == 2)
        {
            for (int i = 5; i >= 0; i--)
                pools[i].swap();
        }
    }

    /**
     * Must be called regularly, because pooled start times and the isPlaying duration checks read
     * currentTime.
     */
    public static void update()
    {
        previousTime = currentTime;
        currentTime = System.currentTimeMillis();
    }

    /**
     * Pooled sounds store the final volume in volumes[emitter]. Music types apply it to their
     * channel only if the channel holds this index, and other types change nothing.
     */
    public static void setEmitterVolume(int index, int emitter, float volume)
    {
        volume *= masterVolume;
        if (soundTypes[index] == 2)
        {
            volume *= typeGains[2];
            GLSfx sfx = pools[SoundInfo.groups[index]].sounds[index];
            if (sfx.mode == 0)
                sfx.soundPool.setVolume(sfx.streamIds[emitter], volume, volume);
            else if (sfx.players != null)
                sfx.players[emitter].setVolume(volume);
            sfx.volumes[emitter] = volume;
        }
        else if (soundTypes[index] == 3)
        {
            volume *= typeGains[3];
            secondaryMusic.setVolume(index, volume);
        }
        else if (soundTypes[index] == 1)
        {
            volume *= typeGains[1];
            music.setVolume(index, volume);
        }
    }

    public static void setEmitterPitch(int index, int emitter, float pitch)
    {
        // Player-based pooled sounds and music ignore pitch.
        if (soundTypes[index] == 2)
        {
            GLSfx sfx = pools[SoundInfo.groups[index]].sounds[index];
            if (sfx.mode == 0)
            {
                sfx.soundPool.setRate(sfx.streamIds[emitter], pitch);
                // Duration scales inversely with the rate, so a sample of 1200 ms at pitch 1.5
                // gives 800, which isPlaying compares with elapsed milliseconds.
                // A pitch of 0 gives Infinity, which the int cast turns into Integer.MAX_VALUE.
                sfx.durations[emitter] = (int)(sfx.duration / pitch);
            }
        }
    }

    public static void setEmitterParams(int index, int emitter, float volume, float pitch)
    {
        try
        {
            // A value of -1 leaves that setting unchanged. Any exception, such as one from a bad
            // emitter index, is swallowed.
            if (volume != -1.0F)
                setEmitterVolume(index, emitter, volume);
            if (pitch != -1.0F)
                setEmitterPitch(index, emitter, pitch);
        }
        catch (Exception e)
        {
        }
    }

    public static int getEmitter(int index)
    {
        int i = 0;
        // A pooled sound asks nextEmitter for an emitter. Music returns 0 when the index is not
        // playing and -1 when it is, and other types return 0.
        if (soundTypes[index] == 2)
            i = pools[SoundInfo.groups[index]].sounds[index].nextEmitter();
        else if (soundTypes[index] == 1)
            i = music.getEmitter(index);
        else if (soundTypes[index] == 3)
            i = secondaryMusic.getEmitter(index);
        return i;
    }

    public static boolean isPlaying(int index)
    {
        // Only emitter 0 is checked. A mode 0 sound counts as playing while it loops or until its
        // duration has passed: started at 1000 with duration 800, it is playing at currentTime
        // 1500 (500 < 800) and not at 1900.
        if (soundTypes[index] == 2)
        {
            GLSfx sfx = pools[SoundInfo.groups[index]].sounds[index];
            if (sfx.mode == 1)
            {
                if (sfx.players != null)
                    return sfx.players[0].isPlaying();
            }
            else if ((sfx.states[0] == 8) && ((sfx.loops[0] != 0) || (currentTime - sfx.startTimes[0] < sfx.durations[0])))
                return true;
        }
        else if (soundTypes[index] == 1)
        {
            return music.isPlaying(index);
        }
        else if (soundTypes[index] == 3)
            return secondaryMusic.isPlaying(index);
        return false;
    }

    public static boolean isEmitterPlaying(int index, int emitter)
    {
        // Applies the isPlaying test to a chosen emitter; an index or emitter out of range yields
        // false through the catch.
        try
        {
            if (soundTypes[index] == 2)
            {
                GLSfx sfx = pools[SoundInfo.groups[index]].sounds[index];
                if (sfx.mode == 1)
                    return (sfx.players != null) && (sfx.players[emitter].isPlaying());
                return (sfx.states[emitter] == 8) && ((sfx.loops[emitter] != 0) || (currentTime - sfx.startTimes[emitter] < sfx.durations[emitter]));
            }
            if (soundTypes[index] == 1)
                return music.isPlaying(index);
            if (soundTypes[index] == 3)
                return secondaryMusic.isPlaying(index);
        }
        catch (Exception e)
        {
        }
        return false;
    }

    public static int isLoaded(int index)
    {
        // Returns 1 by default, so type 3 and unregistered sounds always report loaded. Music
        // reports 1 only when the channel holds this index and its state is not 1.
        int i = 1;
        if (soundTypes[index] == 2)
        {
            GLSfx sfx = pools[SoundInfo.groups[index]].sounds[index];
            if (!sfx.isLoaded())
                i = 0;
        }
        else if (soundTypes[index] == 1)
        {
            i = ((music.soundId == index) && (1 != music.player.state)) ? 1 : 0;
        }
        return i;
    }

    public static void registerSoundFile(int index, String fileName, int type)
    {
        // Only the first non-null name for an index registers; later calls change neither the name
        // nor the type.
        if ((SoundInfo.fileNames[index] == null) && (fileName != null))
        {
            // The .ogg name comes from the original name: "a.wav" gives "a.ogg". When "vxn"
            // appears anywhere, the .vxn suffix is replaced instead, so "b.vxn" gives "b.ogg".
            String oggName = fileName.replace(".wav", ".ogg");
            if (fileName.lastIndexOf("vxn") >= 0)
                oggName = fileName.replace(".vxn", ".ogg");
            soundTypes[index] = type;
            // The registered path joins a fixed sounds directory on external storage with the .ogg
            // name.
            SoundInfo.registerSounds(index, "/sdcard/publisher/games/GloftMMHM/sounds/" + oggName);
        }
    }

    public static void loadSoundGroup(int group, boolean paramBoolean)
    {
        // group picks the key list. Group 0 has no keys and loads nothing, and group 1 loads every
        // sound whose name contains an SFX key, calling load once per matching key. Any other
        // group throws and ends in the catch.
        String[][] groupKeys = { noGroupKeys, sfxGroupKeys };
        loadingGroup = group;
        try
        {
            for (int i = 0; i < totalSounds; i++)
            {
                // A null name throws on the next line, ending the whole scan, so sounds after an
                // unregistered index are not loaded.
                String name = SoundInfo.fileNames[i];
                for (int j = 0; j < groupKeys[group].length; j++)
                {
                    int k = name.lastIndexOf(groupKeys[group][j]);
                    if (k >= 0)
                        load(i);
                }
            }
        }
        catch (Exception e)
        {
        }
        // This reset runs after the catch, so loadingGroup is -1 whether or not the scan finished.
        loadingGroup = -1;
    }
}
