package com.solsatra.android.ANMP.GloftMMHM;

class GLMediaPlayer
{
    static native void nativeInit();

    static native int nativeGetTotalSounds();

    static native int nativeGetTotalSoundsOfSameInstance();

    static native void nativeSetStopOnMusic(int paramInt);

    private static String[] soundTypeNames = { "SOUND_TYPE_UNKNOW", "SOUND_TYPE_MUSIC", "SOUND_TYPE_SFX", "SOUND_TYPE_VFX", "SOUND_TYPE_ENGINE", "OUTOFBOUNDS" };
    private static boolean audioActive = false;
    private static boolean initialized = false;
    static long currentTime = 0L;
    private static long previousTime = 0L;
    static int totalSounds;
    static int[] soundTypes;
    private static GLMusicSingle music;
    private static GLMusicSingle secondaryMusic;
    static SoundPool[] pools;
    private static float[] typeVolumes;
    private static float[] typeGains;
    private static float masterVolume;
    private static String[] sfxGroupKeys = { "_turbo", "impact", "tire", "pickup", "hyper_speed", "hit", "nitro", "_pass", "offroad", "boost" };

    private static String[] noGroupKeys = new String[0];
    public static boolean recovering = false;
    static int loadingGroup;

    public static void destroy()
    {
    }

    public static void init()
    {
        init(nativeGetTotalSounds(), nativeGetTotalSoundsOfSameInstance());
        // Both clocks are reset on every call, even when init(int, int) has already run and does
        // nothing.
        currentTime = (previousTime = System.currentTimeMillis());
    }

    public static void init(int paramInt1, int paramInt2)
    {
        // initialized is never cleared, so later calls do nothing and the sound count stays as
        // first given.
        if (!initialized)
        {
            nativeInit();
            totalSounds = paramInt1;
            soundTypes = new int[paramInt1];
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
            // Six pools, indexed by SoundInfo.groups values, so every group id a type 2 sound uses
            // must lie in 0..5.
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
            // Every sound starts as type 0 until registerSoundFile assigns its type.
            for (int i = 0; i < totalSounds; i++)
                soundTypes[i] = 0;
            initialized = true;
            audioActive = true;
        }
    }

    public static void stopAllMusic()
    {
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
            // An exception in this sweep skips the rest, including stopping both music channels,
            // and is swallowed.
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
        // SFX are stopped, not paused, so resumeAll cannot restart them; only the main music is
        // paused.
        for (int i = totalSounds - 1; i >= 0; i--)
            if (soundTypes[i] == 2)
                pools[SoundInfo.groups[i]].stopSound(i);
        secondaryMusic.stopAll();
        music.player.pause();
        swapAllPools();
    }

    /**
     * Only the two music players resume; SFX stopped in pauseAll stay stopped.
     */
    public static void resumeAll(float paramFloat)
    {
        secondaryMusic.player.resume();
        music.player.resume();
    }

    public static synchronized void load(int paramInt)
    {
        if (soundTypes[paramInt] == 2)
        {
            SoundPool localSoundPool = pools[SoundInfo.groups[paramInt]];
            localSoundPool.sounds[paramInt].load();
            // Buffered pools also load the matching entry of the current buffer.
            if (localSoundPool.buffered)
                localSoundPool.buffers[localSoundPool.current][paramInt].loadAsync();
        }
    }

    public static synchronized void loadAsync(int paramInt)
    {
        if (soundTypes[paramInt] == 2)
        {
            SoundPool localSoundPool = pools[SoundInfo.groups[paramInt]];
            localSoundPool.sounds[paramInt].loadAsync();
            if (localSoundPool.buffered)
                localSoundPool.buffers[localSoundPool.current][paramInt].loadAsync();
        }
    }

    public static void unload(int paramInt)
    {
        // Only the main music channel is unloaded, and only when it holds this sound; soundId -1
        // marks it empty.
        if ((soundTypes[paramInt] != 2) && (soundTypes[paramInt] != 3))
        {
            GLMusicSingle localGLMusicSingle = music;
            if (localGLMusicSingle.soundId == paramInt)
            {
                localGLMusicSingle.player.reset();
                localGLMusicSingle.soundId = -1;
            }
        }
    }

    public static int play(int paramInt, float paramFloat1, int paramInt2)
    {
        // typeGains[0] is never set by init and stays 0 until setVolume is called for type 0, so
        // type 0 sounds start silent.
        paramFloat1 *= typeGains[soundTypes[paramInt]];
        int j;
        // Type 2 sounds go through the pools, type 3 through secondaryMusic and every other type
        // through the main music channel.
        if (soundTypes[paramInt] == 2)
        {
            SoundPool localSoundPool = pools[SoundInfo.groups[paramInt]];
            boolean bool;
            if (paramInt2 <= 0)
                bool = false;
            else
                bool = true;
            GLSfx localGLSfx;

            // Pools marked alwaysActive refresh every sound's state before an emitter is chosen.
            if (localSoundPool.alwaysActive)
                for (int i = localSoundPool.count - 1; i >= 0; i--)
                    localSoundPool.sounds[i].updateState();
            localGLSfx = localSoundPool.sounds[paramInt];
            // A negative emitter index skips playback and is returned unchanged to the caller.
            j = localGLSfx.nextEmitter();
            if (j >= 0)
            {
                localGLSfx.volumes[j] = paramFloat1;
                // -1 loops until stopped; a non-positive paramInt2 plays once.
                localGLSfx.loops[j] = (bool ? -1 : 0);
                // With a sample id already present the emitter plays at once. In mode 0 without
                // one, the call only loads, and nothing is played by this request.
                if (localGLSfx.sampleId != -1)
                    localGLSfx.play(j);
                else if (localGLSfx.mode == 0)
                {
                    if (localGLSfx.states[j] != 8)
                        localGLSfx.load();
                }
                else if (SoundInfo.apkIds[localGLSfx.soundIndex] > 0)
                {
                    // load is called only while players is still null.
                    if (localGLSfx.players == null)
                        localGLSfx.load();
                    localGLSfx.play(j);
                }
                else if (localGLSfx.players != null)
                {
                    localGLSfx.load();
                    localGLSfx.players[j].play(paramFloat1, bool);
                    localGLSfx.states[j] = 8;
                    // startTimes and lastPlayTime take currentTime, which only advances when
                    // update runs.
                    localGLSfx.startTimes[j] = (localGLSfx.lastPlayTime = currentTime);
                }
            }
        }
        else
        {
            if (soundTypes[paramInt] == 3)
            {
                boolean bool = paramInt2 > 0;
                j = secondaryMusic.play(paramInt, paramFloat1, bool);
            }
            else
            {
                boolean bool = paramInt2 > 0;
                j = music.play(paramInt, paramFloat1, bool);
            }
        }
        return j;
    }

    public static int play(int paramInt1, float paramFloat1, int paramInt2, float paramFloat2)
    {
        int i = play(paramInt1, paramFloat1, paramInt2);
        // Pitch is applied only when play returned an emitter; -1 means none.
        if (i != -1)
            setEmitterPitch(paramInt1, i, paramFloat2);
        return i;
    }

    public static void stop(int paramInt)
    {
        if (soundTypes[paramInt] == 2)
        {
            SoundPool localSoundPool = pools[SoundInfo.groups[paramInt]];
            localSoundPool.stopSound(paramInt);
        }
        else if (soundTypes[paramInt] == 3)
        {
            GLMusicSingle localGLMusicSingle = secondaryMusic;
            if (localGLMusicSingle.soundId == paramInt)
            {
                // secondaryMusic is created with stopFirst set, so it is reset before stop; music
                // is not.
                if (localGLMusicSingle.stopFirst)
                    localGLMusicSingle.player.reset();
                localGLMusicSingle.player.stop();
            }
        }
        else
        {
            GLMusicSingle localGLMusicSingle = music;
            if (localGLMusicSingle.soundId == paramInt)
            {
                if (localGLMusicSingle.stopFirst)
                    localGLMusicSingle.player.reset();
                localGLMusicSingle.player.stop();
            }
        }
    }

    public static void stopEmitter(int paramInt1, int paramInt2)
    {
        if (soundTypes[paramInt1] == 2)
        {
            GLSfx localGLSfx = pools[SoundInfo.groups[paramInt1]].sounds[paramInt1];
            if (localGLSfx.mode == 0)
                localGLSfx.soundPool.stop(localGLSfx.streamIds[paramInt2]);
            else if (localGLSfx.players != null)
                localGLSfx.players[paramInt2].stop();
            // emitter states: 8 playing, 16 stopped, 32 paused
            localGLSfx.states[paramInt2] = 16;
            localGLSfx.loops[paramInt2] = 0;
            localGLSfx.startTimes[paramInt2] = 0L;
        }
        else if (soundTypes[paramInt1] == 3)
        {
            GLMusicSingle localGLMusicSingle = secondaryMusic;
            if (localGLMusicSingle.soundId == paramInt1)
            {
                if (localGLMusicSingle.stopFirst)
                    localGLMusicSingle.player.reset();
                localGLMusicSingle.player.stop();
            }
        }
        else
        {
            GLMusicSingle localGLMusicSingle = music;
            if (localGLMusicSingle.soundId == paramInt1)
            {
                if (localGLMusicSingle.stopFirst)
                    localGLMusicSingle.player.reset();
                localGLMusicSingle.player.stop();
            }
        }
    }

    public static void pause(int paramInt)
    {
        // For type 2 only emitter 0 is paused.
        if (soundTypes[paramInt] == 2)
        {
            GLSfx localGLSfx = pools[SoundInfo.groups[paramInt]].sounds[paramInt];
            if (localGLSfx.mode == 0)
            {
                localGLSfx.soundPool.pause(localGLSfx.streamIds[0]);
                localGLSfx.states[0] = 32;
            }
            else if (localGLSfx.players != null)
            {
                localGLSfx.players[0].pause();
                localGLSfx.states[0] = 32;
            }
        }
        else if (soundTypes[paramInt] == 3)
        {
            secondaryMusic.player.pause();
        }
        else
        {
            music.pause(paramInt);
        }
    }

    public static void pauseEmitter(int paramInt1, int paramInt2)
    {
        if (soundTypes[paramInt1] == 2)
        {
            GLSfx localGLSfx = pools[SoundInfo.groups[paramInt1]].sounds[paramInt1];
            if (localGLSfx.mode == 0)
                localGLSfx.soundPool.pause(localGLSfx.streamIds[paramInt2]);
            else if (localGLSfx.players != null)
                localGLSfx.players[paramInt2].pause();
            localGLSfx.states[paramInt2] = 32;
        }
        else if (soundTypes[paramInt1] == 3)
        {
            secondaryMusic.pause(paramInt1);
        }
        else
        {
            music.pause(paramInt1);
        }
    }

    public static void resume(int paramInt1, float paramFloat1)
    {
        // Type 2 sounds are not resumed here; resumeEmitter handles them per emitter.
        if (soundTypes[paramInt1] != 2)
        {
            if (soundTypes[paramInt1] == 3)
                secondaryMusic.resume(paramInt1);
            else
                music.resume(paramInt1);
        }
    }

    public static void resumeEmitter(int paramInt1, int paramInt2)
    {
        if (soundTypes[paramInt1] == 2)
        {
            GLSfx localGLSfx = pools[SoundInfo.groups[paramInt1]].sounds[paramInt1];
            if (localGLSfx.mode == 0)
                localGLSfx.soundPool.resume(localGLSfx.streamIds[paramInt2]);
            else if (localGLSfx.players != null)
                localGLSfx.players[paramInt2].resume();
            localGLSfx.states[paramInt2] = 8;
        }
        else if (soundTypes[paramInt1] == 3)
        {
            secondaryMusic.resume(paramInt1);
        }
        else
        {
            music.resume(paramInt1);
        }
    }

    public static void setVolume(float paramFloat, int paramInt)
    {
        typeVolumes[paramInt] = paramFloat;
        // Gain is master * type volume * 0.85, and type 4 gets a further 1.2, so volume 0.5 at
        // master 1 gives 0.425, or 0.51 for type 4.
        paramFloat = masterVolume * paramFloat * 0.85F;
        typeGains[paramInt] = paramFloat;
        if (paramInt == 4)
            typeGains[paramInt] *= 1.2F;
        for (int i = totalSounds - 1; i >= 0; i--)
            if (soundTypes[i] == paramInt)
                if (soundTypes[i] == 2)
                    pools[SoundInfo.groups[i]].setSoundVolume(i, paramFloat);
                else if (soundTypes[i] == 3)
                    secondaryMusic.setVolume(i, paramFloat);
                else if (soundTypes[i] == 1)
                    music.setVolume(i, paramFloat);
    }

    public static void setMasterVolume(float paramFloat)
    {
        masterVolume = paramFloat;
        // Recomputes all five type gains; at master 0.8 a type volume of 1 gives 0.68, or 0.816
        // for type 4.
        for (int i = 0; i < 5; i++)
        {
            typeGains[i] = (typeVolumes[i] * masterVolume * 0.85F);
            if (i == 4)
                typeGains[i] *= 1.2F;
        }
        for (int i = totalSounds - 1; i >= 0; i--)
            if (soundTypes[i] == 2)
                pools[SoundInfo.groups[i]].setSoundVolume(i, typeGains[2]);
            else if (soundTypes[i] == 3)
                secondaryMusic.setVolume(i, typeGains[3]);
        // The main music player gets the type 1 gain whatever sound it currently holds.
        music.player.setVolume(typeGains[1]);
    }

    public static float getVolume(int paramInt)
    {
        return typeVolumes[paramInt];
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
        // audioActive false makes repeated calls no-ops until onRecoverAudio; recovering is
        // cleared in every case.
        if (audioActive)
        {
            // The suspending flag is raised before joining each pool's loader thread and lowered
            // after it ends.
            for (int i = 0; i < 6; i++)
            {
                SoundPool localSoundPool = pools[i];
                if ((localSoundPool.loaderThread != null) && (localSoundPool.loaderThread.isAlive()))
                {
                    localSoundPool.suspending = true;
                    try
                    {
                        localSoundPool.loaderThread.join();
                    }
                    catch (Exception e)
                    {
                    }
                    localSoundPool.suspending = false;
                }
                localSoundPool.loaderThread = null;
                // An exception abandons the rest of this pool's sounds, but the pool is still
                // reset below.
                try
                {
                    for (int j = 0; j < localSoundPool.count; j++)
                        if ((soundTypes[j] == localSoundPool.type) && (SoundInfo.groups[j] == localSoundPool.group))
                        {
                            // wasPlaying records whether the sound was loaded, not whether it was
                            // sounding; sounds of other types or groups get false.
                            localSoundPool.wasPlaying[j] = localSoundPool.sounds[j].isLoaded();
                            localSoundPool.sounds[j].unload();
                            if (localSoundPool.buffered)
                                localSoundPool.buffers[localSoundPool.current][j].unload();
                            if (localSoundPool.wasPlaying[j])
                            {
                            }
                        }
                        else
                        {
                            localSoundPool.wasPlaying[j] = false;
                        }
                }
                catch (Exception e)
                {
                }
                localSoundPool.head = 0;
                localSoundPool.current = 0;
                localSoundPool.state = 1;
                localSoundPool.reset();
            }
            music.suspend();
            secondaryMusic.suspend();
            audioActive = false;
        }
        recovering = false;
    }

    public static void onRecoverAudio()
    {
        if (!audioActive)
        {
            // Only the main music resumes here, once per suspend.
            audioActive = true;
            music.player.resume();
        }
    }

    public static void recoverAudio()
    {
        // Set before the loader starts so isRecoveringAudio reports 1 at once; suspend clears it.
        recovering = true;
        Thread localThread = new Thread(new SoundLoader(), "LoadSound");
        // Priority 1 is Thread.MIN_PRIORITY.
        localThread.setPriority(1);
        localThread.start();
    }

    public static int isRecoveringAudio()
    {
        int i = recovering ? 1 : 0;

        return i;
    }

    public static void reinit()
    {
        for (int i = 0; i < 6; i++)
        {
            SoundPool localSoundPool = pools[i];
            localSoundPool.reset();
            localSoundPool.clear();
            localSoundPool.head = 0;
            localSoundPool.current = 0;
            localSoundPool.state = 1;
            // Only streaming pools reload their sounds here; the others are left empty after
            // clear.
            for (int j = 0; j < localSoundPool.count; j++)
                if ((localSoundPool.streaming) && (soundTypes[j] == localSoundPool.type) && (SoundInfo.groups[j] == localSoundPool.group))
                    try
                    {
                        localSoundPool.sounds[j].load();
                        if (localSoundPool.buffered)
                            localSoundPool.buffers[localSoundPool.current][j].load();
                    }
                    catch (Exception e)
                    {
                    }
            // The pool expires 90000 ms, that is 90 seconds, after the current frame time.
            localSoundPool.expireTime = (currentTime + 90000L);
        }
    }

    public static void swapAllPools()
    {
        for (int i = 5; i >= 0; i--)
            pools[i].swap();
    }

    public static void swapPool(int paramInt)
    {
        // Only type 2 triggers a swap, and then every pool is swapped, not just one.
        if (paramInt == 2)
        {
            for (int i = 5; i >= 0; i--)
                pools[i].swap();
        }
    }

    public static void update()
    {
        previousTime = currentTime;
        // currentTime drives the duration checks in isPlaying and isEmitterPlaying, so they stay
        // frozen between update calls.
        currentTime = System.currentTimeMillis();
    }

    public static void setEmitterVolume(int paramInt1, int paramInt2, float paramFloat1)
    {
        // The master volume is applied here and again inside typeGains, so master 0.5, type volume
        // 1 and emitter volume 1 give 0.5 * 0.425 = 0.2125.
        paramFloat1 *= masterVolume;
        if (soundTypes[paramInt1] == 2)
        {
            paramFloat1 *= typeGains[2];
            GLSfx localGLSfx = pools[SoundInfo.groups[paramInt1]].sounds[paramInt1];
            if (localGLSfx.mode == 0)
                localGLSfx.soundPool.setVolume(localGLSfx.streamIds[paramInt2], paramFloat1, paramFloat1);
            else if (localGLSfx.players != null)
                localGLSfx.players[paramInt2].setVolume(paramFloat1);
            localGLSfx.volumes[paramInt2] = paramFloat1;
        }
        else if (soundTypes[paramInt1] == 3)
        {
            paramFloat1 *= typeGains[3];
            secondaryMusic.setVolume(paramInt1, paramFloat1);
        }
        else if (soundTypes[paramInt1] == 1)
        {
            paramFloat1 *= typeGains[1];
            music.setVolume(paramInt1, paramFloat1);
        }
    }

    public static void setEmitterPitch(int paramInt1, int paramInt2, float paramFloat)
    {
        if (soundTypes[paramInt1] == 2)
        {
            GLSfx localGLSfx = pools[SoundInfo.groups[paramInt1]].sounds[paramInt1];
            if (localGLSfx.mode == 0)
            {
                localGLSfx.soundPool.setRate(localGLSfx.streamIds[paramInt2], paramFloat);
                // Duration scales inversely with the rate, so a sample of 1200 ms at pitch 1.5
                // gives 800, which isPlaying compares with elapsed milliseconds.
                // A pitch of 0 gives Infinity, which the int cast turns into Integer.MAX_VALUE.
                localGLSfx.durations[paramInt2] = (int)(localGLSfx.duration / paramFloat);
            }
        }
    }

    public static void setEmitterParams(int paramInt1, int paramInt2, float paramFloat1, float paramFloat2)
    {
        try
        {
            // -1 leaves that parameter unchanged; exceptions from either setter are swallowed.
            if (paramFloat1 != -1.0F)
                setEmitterVolume(paramInt1, paramInt2, paramFloat1);
            if (paramFloat2 != -1.0F)
                setEmitterPitch(paramInt1, paramInt2, paramFloat2);
        }
        catch (Exception e)
        {
        }
    }

    public static int getEmitter(int paramInt)
    {
        // Music returns 0 when free and -1 when busy; types other than 1, 2 and 3 get 0.
        int i = 0;
        if (soundTypes[paramInt] == 2)
            i = pools[SoundInfo.groups[paramInt]].sounds[paramInt].nextEmitter();
        else if (soundTypes[paramInt] == 1)
            i = music.getEmitter(paramInt);
        else if (soundTypes[paramInt] == 3)
            i = secondaryMusic.getEmitter(paramInt);
        return i;
    }

    public static boolean isPlaying(int paramInt)
    {
        boolean bool = false;
        if (soundTypes[paramInt] == 2)
        {
            GLSfx localGLSfx = pools[SoundInfo.groups[paramInt]].sounds[paramInt];
            // Mode 1 asks the player. Otherwise emitter 0 counts as playing while it loops, or
            // while currentTime minus its start is below its duration: started at 1000 with
            // duration 500, it is playing at 1400 but not at 1600.
            if (localGLSfx.mode == 1)
            {
                if (localGLSfx.players != null)
                    return localGLSfx.players[0].isPlaying();
            }
            else if ((localGLSfx.states[0] == 8) && ((localGLSfx.loops[0] != 0) || (currentTime - localGLSfx.startTimes[0] < localGLSfx.durations[0])))
                return true;
        }
        else if (soundTypes[paramInt] == 1)
        {
            return music.isPlaying(paramInt);
        }
        else if (soundTypes[paramInt] == 3)
            return secondaryMusic.isPlaying(paramInt);
        return bool;
    }

    public static boolean isEmitterPlaying(int paramInt1, int paramInt2)
    {
        // Any exception, such as an emitter index out of range, reports not playing.
        try
        {
            if (soundTypes[paramInt1] == 2)
            {
                GLSfx localGLSfx = pools[SoundInfo.groups[paramInt1]].sounds[paramInt1];
                if (localGLSfx.mode == 1)
                    return (localGLSfx.players != null) && (localGLSfx.players[paramInt2].isPlaying());
                // Same rule as isPlaying, applied to the given emitter.
                return (localGLSfx.states[paramInt2] == 8) && ((localGLSfx.loops[paramInt2] != 0) || (currentTime - localGLSfx.startTimes[paramInt2] < localGLSfx.durations[paramInt2]));
            }
            if (soundTypes[paramInt1] == 1)
                return music.isPlaying(paramInt1);
            if (soundTypes[paramInt1] == 3)
                return secondaryMusic.isPlaying(paramInt1);
        }
        catch (Exception e)
        {
        }
        return false;
    }

    public static int isLoaded(int paramInt)
    {
        // Types other than 1 and 2 always report loaded. Music counts only when its channel holds
        // this sound and its state is not 1.
        int i = 1;
        if (soundTypes[paramInt] == 2)
        {
            GLSfx localGLSfx = pools[SoundInfo.groups[paramInt]].sounds[paramInt];
            if (!localGLSfx.isLoaded())
                i = 0;
        }
        else if (soundTypes[paramInt] == 1)
        {
            GLMusicSingle localGLMusicSingle = music;
            i = ((localGLMusicSingle.soundId == paramInt) && (1 != localGLMusicSingle.player.state)) ? 1 : 0;
        }
        return i;
    }

    public static void registerSoundFile(int paramInt1, String paramString, int paramInt2)
    {
        // Only the first non-null name for an index is registered; later calls leave the type and
        // path untouched.
        if ((SoundInfo.fileNames[paramInt1] == null) && (paramString != null))
        {
            String str1 = paramString.replace(".wav", ".ogg");
            String str2 = str1;
            // Matches "vxn" anywhere in the name and rebuilds from the original name, so
            // "engine.vxn" gives "engine.ogg" and "hit.wav" gives "hit.ogg".
            if (paramString.lastIndexOf("vxn") >= 0)
                str2 = paramString.replace(".vxn", ".ogg");
            soundTypes[paramInt1] = paramInt2;
            SoundInfo.registerSounds(paramInt1, "/sdcard/publisher/games/GloftMMHM/sounds/" + str2);
        }
    }

    public static void loadSoundGroup(int paramInt, boolean paramBoolean)
    {
        // Group 0 has no keys and loads nothing. Group 1 loads every sound whose file name
        // contains any key, once per matching key.
        String[][] groupKeys = { noGroupKeys, sfxGroupKeys };
        loadingGroup = paramInt;
        // A null file name or a group above 1 throws, which ends the scan; loadingGroup is still
        // reset to -1.
        try
        {
            for (int i = 0; i < totalSounds; i++)
            {
                String str = SoundInfo.fileNames[i];
                for (int j = 0; j < groupKeys[paramInt].length; j++)
                {
                    int k = str.lastIndexOf(groupKeys[paramInt][j]);
                    if (k >= 0)
                        load(i);
                }
            }
        }
        catch (Exception localException)
        {
        }
        loadingGroup = -1;
    }
}
