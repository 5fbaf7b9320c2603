/*
 * Tests GLMediaPlayer, which plays game sounds by index. Type-2 effects go through per-group sound
 * pools with numbered emitters, and other types go through music channels with no emitter. init
 * forces a fresh initialisation and gives each file 60 s of media-player playback and 500 ms of
 * metadata duration before registering sounds. sfx reaches an effect's state through
 * SoundInfo.groups and pools. advance moves the main-looper clock and then calls update, which is
 * where timed ends are noticed.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	/**
	 * Registered names, whether .wav or .vxn, are resolved to .ogg under this directory.
	 */
	static final String DIR = "/sdcard/publisher/games/GloftMMHM/sounds/";
	static final int LAND = 3, IMPACT = 26, PICKUP = 52, MENU = 610, MUSIC = 600, VOICE = 601;
	MainActivity main;

	@Before
	public void init() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.setupActivity(MainActivity.class);
		// init is guarded by a static flag. Clearing the flag by reflection makes this call run
		// the whole setup again in each test.
		ReflectionHelpers.setStaticField(GLMediaPlayer.class, "initialized", false);
		GLMediaPlayer.init();
		for (String name : new String[] { "impact.ogg", "pickup.ogg", "menu.ogg", "music.ogg", "voice.ogg", "other.ogg" }) {
			// Media-player sounds last 60000 ms. The 500 ms metadata duration is the effect length
			// used for timing one-shots.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(DIR + name), new ShadowMediaPlayer.MediaInfo(60000, 0));
			ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(DIR + name),
					MediaMetadataRetriever.METADATA_KEY_DURATION, "500");
		}
		// The third argument is the type. Type 2 plays through pools with emitters, while types 1
		// and 3 play with getEmitter returning -1.
		GLMediaPlayer.registerSoundFile(IMPACT, "impact.wav", 2);
		GLMediaPlayer.registerSoundFile(PICKUP, "pickup.vxn", 2);
		GLMediaPlayer.registerSoundFile(MENU, "menu.wav", 2);
		GLMediaPlayer.registerSoundFile(MUSIC, "music.wav", 1);
		GLMediaPlayer.registerSoundFile(VOICE, "voice.wav", 3);
	}

	static GLSfx sfx(int index) {
		return GLMediaPlayer.pools[SoundInfo.groups[index]].sounds[index];
	}

	static ShadowSoundPool samples(int index) {
		return Shadows.shadowOf(sfx(index).soundPool);
	}

	static void advance(long ms) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		GLMediaPlayer.update();
	}

	@Test
	public void registeredSfxLoadsThenPlaysOnceThroughItsPool() {
		assertEquals(DIR + "impact.ogg", SoundInfo.fileNames[IMPACT]);
		assertEquals(DIR + "pickup.ogg", SoundInfo.fileNames[PICKUP]);
		// Playing an unloaded sound starts its load and returns 0 but plays nothing. After update,
		// a second play reaches the pool.
		assertEquals(0, GLMediaPlayer.isLoaded(IMPACT));
		assertEquals(0, GLMediaPlayer.play(IMPACT, 1f, 0));
		assertEquals(1, GLMediaPlayer.isLoaded(IMPACT));
		assertFalse(samples(IMPACT).wasPathPlayed(DIR + "impact.ogg"));
		GLMediaPlayer.update();
		assertEquals(0, GLMediaPlayer.play(IMPACT, 1f, 0));
		assertTrue(samples(IMPACT).wasPathPlayed(DIR + "impact.ogg"));
		assertTrue(GLMediaPlayer.isPlaying(IMPACT));
		// The 500 ms sample is still playing at 400 ms and has ended by 600 ms.
		advance(400);
		assertTrue(GLMediaPlayer.isEmitterPlaying(IMPACT, 0));
		advance(200);
		assertFalse(GLMediaPlayer.isPlaying(IMPACT));
		assertFalse(GLMediaPlayer.isEmitterPlaying(IMPACT, 5));
	}

	@Test
	public void loopingSfxPlaysUntilStopped() {
		GLMediaPlayer.load(IMPACT);
		GLMediaPlayer.play(IMPACT, 1f, 1);
		// Loop flag 1 becomes a SoundPool loop of -1, so the sound is still playing after 5 s and
		// only stop ends it.
		assertEquals(-1, samples(IMPACT).getPathPlaybacks(DIR + "impact.ogg").get(0).loop);
		advance(5000);
		assertTrue(GLMediaPlayer.isPlaying(IMPACT));
		GLMediaPlayer.stop(IMPACT);
		assertFalse(GLMediaPlayer.isPlaying(IMPACT));
	}

	@Test
	public void emitterChoiceTakesAFreeEmitterOrNone() {
		// loadAsync loads on pool 4's loader thread, and waitFor joins that thread before
		// checking.
		GLMediaPlayer.loadAsync(PICKUP);
		waitFor(GLMediaPlayer.pools[4].loaderThread);
		assertEquals(1, GLMediaPlayer.isLoaded(PICKUP));
		assertEquals(0, GLMediaPlayer.play(PICKUP, 1f, 1));
		// After emitter 0 takes a looping play, getEmitter reports 1 as the next free emitter. The
		// second play takes 1, and the third finds none and returns -1, so the pool recorded only
		// two playbacks.
		assertEquals(1, GLMediaPlayer.getEmitter(PICKUP));
		assertEquals(1, GLMediaPlayer.play(PICKUP, 1f, 1));
		assertEquals(-1, GLMediaPlayer.play(PICKUP, 1f, 1));
		assertEquals(2, samples(PICKUP).getPathPlaybacks(DIR + "pickup.ogg").size());
		GLMediaPlayer.pauseEmitter(PICKUP, 0);
		assertFalse(GLMediaPlayer.isEmitterPlaying(PICKUP, 0));
		GLMediaPlayer.resumeEmitter(PICKUP, 0);
		assertTrue(GLMediaPlayer.isEmitterPlaying(PICKUP, 0));
		GLMediaPlayer.stopEmitter(PICKUP, 0);
		// Stopping emitter 0 makes it the next free emitter again.
		assertEquals(0, GLMediaPlayer.getEmitter(PICKUP));
		GLMediaPlayer.pause(PICKUP);
		assertEquals(32, sfx(PICKUP).states[0]);
	}

	@Test
	public void otherTypesPlayThroughTheTwoMusicChannels() {
		// Music and voice types play with no emitter and count as loaded without an explicit load.
		assertEquals(0, GLMediaPlayer.play(MUSIC, 1f, 1));
		assertEquals(0, GLMediaPlayer.play(VOICE, 1f, 0));
		assertTrue(GLMediaPlayer.isPlaying(MUSIC) && GLMediaPlayer.isPlaying(VOICE));
		assertEquals(-1, GLMediaPlayer.getEmitter(MUSIC));
		assertEquals(1, GLMediaPlayer.isLoaded(MUSIC));
		GLMediaPlayer.pause(MUSIC);
		GLMediaPlayer.pause(VOICE);
		assertFalse(GLMediaPlayer.isPlaying(MUSIC) || GLMediaPlayer.isPlaying(VOICE));
		GLMediaPlayer.resume(MUSIC, 1f);
		GLMediaPlayer.resume(VOICE, 1f);
		assertTrue(GLMediaPlayer.isEmitterPlaying(MUSIC, 0) && GLMediaPlayer.isEmitterPlaying(VOICE, 0));
		GLMediaPlayer.registerSoundFile(MUSIC + 2, "other.wav", 1);
		// A second type-1 sound replaces MUSIC on its channel, so only one type-1 sound plays at a
		// time.
		GLMediaPlayer.play(MUSIC + 2, 1f, 1);
		assertFalse(GLMediaPlayer.isPlaying(MUSIC));
		assertTrue(GLMediaPlayer.isPlaying(MUSIC + 2));
		GLMediaPlayer.stopAll();
		assertFalse(GLMediaPlayer.isPlaying(MUSIC + 2) || GLMediaPlayer.isPlaying(VOICE));
		GLMediaPlayer.play(VOICE, 1f, 0);
		// stopEmitter with emitter 0 also stops a channel sound.
		GLMediaPlayer.stopEmitter(VOICE, 0);
		assertFalse(GLMediaPlayer.isPlaying(VOICE));
		GLMediaPlayer.unload(MUSIC + 2);
		assertEquals(0, GLMediaPlayer.isLoaded(MUSIC + 2));
	}

	@Test
	public void longSfxFromTheApkPlaysThroughItsOwnChannels() {
		GLMediaPlayer.registerSoundFile(0, "sfx_tire_drift_low.wav", 2);
		// A name found among the raw resources resolves to a bare .ogg with no directory.
		assertEquals("sfx_tire_drift_low.ogg", SoundInfo.fileNames[0]);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse("android.resource://"
				+ main.getPackageName() + "/" + R.raw.sfx_tire_drift_low)), new ShadowMediaPlayer.MediaInfo(100, 0));
		// The raw resource plays in mode 1 with no emitter. With 100 ms of media info it has ended
		// by 200 ms.
		assertEquals(0, GLMediaPlayer.play(0, 1f, 0, 1.5f));
		assertEquals(1, sfx(0).mode);
		assertTrue(GLMediaPlayer.isPlaying(0));
		assertEquals(-1, GLMediaPlayer.getEmitter(0));
		advance(200);
		assertFalse(GLMediaPlayer.isPlaying(0));
	}

	@Test
	public void pitchedOneShotPlaysForItsSampleLengthOverThePitch() {
		GLMediaPlayer.load(IMPACT);
		// The fourth argument is pitch. The 500 ms sample at pitch 2 lasts 250 ms, so it still
		// plays at 200 ms and has ended by 300 ms.
		assertEquals(0, GLMediaPlayer.play(IMPACT, 1f, 0, 2f));
		advance(200);
		assertTrue(GLMediaPlayer.isPlaying(IMPACT));
		advance(100);
		assertFalse(GLMediaPlayer.isPlaying(IMPACT));
	}

	@Test
	public void packedFileEntryGivesTheDataAndThePitchDuration() throws Exception {
		// The descriptor transform turns the file descriptor and offset into a data-source name,
		// so 600 ms of metadata can be attached to the entry at offset 1200.
		DataSource.setFileDescriptorTransform((fd, offset) -> "sounds.bin@" + offset);
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("sounds.bin@1200"),
				MediaMetadataRetriever.METADATA_KEY_DURATION, "600");
		// The bin layout written here is an entry count, then for each entry a UTF name, a data
		// offset and a data size.
		try (DataOutputStream bin = new DataOutputStream(new FileOutputStream(SoundBinFile.getPath()))) {
			bin.writeInt(1);
			bin.writeUTF("packed.ogg");
			bin.writeInt(1200);
			bin.writeInt(100);
		}
		ReflectionHelpers.setStaticField(GLMediaPlayer.class, "initialized", false);
		GLMediaPlayer.init();
		GLMediaPlayer.registerSoundFile(IMPACT + 1, "packed.wav", 2);
		assertEquals(1200, SoundInfo.dataOffsets[IMPACT + 1]);
		assertEquals(100, SoundInfo.dataSizes[IMPACT + 1]);
		GLMediaPlayer.load(IMPACT + 1);
		// The bin file is deleted after load and before play, so play depends only on what load
		// already read.
		new java.io.File(SoundBinFile.getPath()).delete();
		int emitter = GLMediaPlayer.play(IMPACT + 1, 1f, 0, 1.5f);
		// 600 ms at pitch 1.5 gives 400 ms. After setEmitterParams sets pitch 3, the same 600 ms
		// gives 200 ms.
		assertEquals(400, sfx(IMPACT + 1).durations[emitter]);
		GLMediaPlayer.setEmitterParams(IMPACT + 1, emitter, -1f, 3f);
		assertEquals(200, sfx(IMPACT + 1).durations[emitter]);
	}

	@Test
	public void longSfxFromTheSdCardStopsAndOutlivesASwapWhilePlaying() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(DIR + "land.ogg"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		GLMediaPlayer.registerSoundFile(LAND, "land.wav", 2);
		GLMediaPlayer.load(LAND);
		assertEquals(0, GLMediaPlayer.play(LAND, 1f, 0));
		// swapPool(2) while LAND plays leaves it playing. Both stop and stopAll end it afterwards.
		GLMediaPlayer.swapPool(2);
		assertTrue(GLMediaPlayer.isPlaying(LAND));
		GLMediaPlayer.stop(LAND);
		assertFalse(GLMediaPlayer.isPlaying(LAND));
		GLMediaPlayer.play(LAND, 1f, 0);
		GLMediaPlayer.stopAll();
		assertFalse(GLMediaPlayer.isPlaying(LAND));
	}

	@Test
	public void trackThatEndedStaysEndedThroughSuspendAndPause() {
		GLMediaPlayer.play(MUSIC, 1f, 0);
		// After 61 s the 60 s track has ended. Neither suspend and recovery nor pauseAll and
		// resumeAll restarts it.
		advance(61000);
		GLMediaPlayer.suspend();
		GLMediaPlayer.onRecoverAudio();
		assertFalse(GLMediaPlayer.isPlaying(MUSIC));
		GLMediaPlayer.pauseAll();
		GLMediaPlayer.resumeAll(1f);
		assertFalse(GLMediaPlayer.isPlaying(MUSIC));
	}

	@Test
	public void emitterCallsReturnAfterASuspend() {
		GLMediaPlayer.load(IMPACT);
		GLMediaPlayer.play(IMPACT, 1f, 1);
		// After suspend, these emitter calls must return without throwing. The test makes no
		// assertions, so completing is the check.
		GLMediaPlayer.suspend();
		GLMediaPlayer.stopEmitter(IMPACT, 0);
		GLMediaPlayer.pause(IMPACT);
		GLMediaPlayer.pauseEmitter(IMPACT, 0);
		GLMediaPlayer.resumeEmitter(IMPACT, 0);
		GLMediaPlayer.setEmitterVolume(IMPACT, 0, 1f);
		GLMediaPlayer.setEmitterPitch(IMPACT, 0, 2f);
	}

	@Test
	public void volumeArithmetic() {
		GLMediaPlayer.load(IMPACT);
		GLMediaPlayer.setVolume(0.5f, 2);
		GLMediaPlayer.play(IMPACT, 1f, 1);
		// The test expects an effective volume of 0.425 here, 0.2125 after the master change
		// below, and 0.68 once master is 0.8. setMasterVolume alone updates an emitter that is
		// already playing.
		assertEquals(0.425f, sfx(IMPACT).volumes[0], 1e-5);
		GLMediaPlayer.setVolume(0.5f, 4);
		// setVolume does not store its argument directly: 0.5 for type 4 becomes a gain of 0.51.
		assertEquals(0.51f, ((float[]) ReflectionHelpers.getStaticField(GLMediaPlayer.class, "typeGains"))[4], 1e-5);
		GLMediaPlayer.setVolume(1f, 2);
		GLMediaPlayer.setMasterVolume(0.5f);
		GLMediaPlayer.setEmitterVolume(IMPACT, 0, 1f);
		assertEquals(0.2125f, sfx(IMPACT).volumes[0], 1e-5);
		GLMediaPlayer.setMasterVolume(0.8f);
		assertEquals(0.68f, sfx(IMPACT).volumes[0], 1e-5);
		// The getters return the values last set, not the derived gains.
		assertEquals(0.8f, GLMediaPlayer.getMasterVolume(), 0);
		assertEquals(1f, GLMediaPlayer.getVolume(2), 0);
	}

	@Test
	public void pauseAllStopsSfxAndResumeAllOnlyTheMusic() {
		GLMediaPlayer.load(IMPACT);
		GLMediaPlayer.play(IMPACT, 1f, 1);
		GLMediaPlayer.play(MUSIC, 1f, 1);
		GLMediaPlayer.pauseAll();
		assertFalse(GLMediaPlayer.isPlaying(IMPACT) || GLMediaPlayer.isPlaying(MUSIC));
		// resumeAll brings back only the music. The looping effect stopped by pauseAll stays
		// stopped.
		GLMediaPlayer.resumeAll(1f);
		assertTrue(GLMediaPlayer.isPlaying(MUSIC));
		assertFalse(GLMediaPlayer.isPlaying(IMPACT));
	}

	@Test
	public void suspendUnloadsAndRecoveryLoadsAgain() throws Exception {
		GLMediaPlayer.load(IMPACT);
		GLMediaPlayer.play(MUSIC, 1f, 1);
		GLMediaPlayer.suspend();
		assertEquals(0, GLMediaPlayer.isLoaded(IMPACT));
		assertFalse(GLMediaPlayer.isPlaying(MUSIC));
		GLMediaPlayer.onRecoverAudio();
		// onRecoverAudio resumes the music that suspend stopped, while effects stay unloaded until
		// recoverAudio.
		assertTrue(GLMediaPlayer.isPlaying(MUSIC));
		synchronized (sfx(IMPACT)) { // holds the loader at the sound it loads again
			GLMediaPlayer.recoverAudio();
			// recoverAudio works in the background. The 50 ms sleep lets it reach the held sound,
			// and the loop afterwards polls for up to about 2 s.
			Thread.sleep(50);
			assertEquals(1, GLMediaPlayer.isRecoveringAudio());
		}
		for (int i = 0; i < 200 && GLMediaPlayer.isRecoveringAudio() == 1; i++)
			Thread.sleep(10);
		assertEquals(0, GLMediaPlayer.isRecoveringAudio());
		assertEquals(1, GLMediaPlayer.isLoaded(IMPACT));
		// Only sounds loaded before the suspend are reloaded, so PICKUP stays unloaded.
		assertEquals(0, GLMediaPlayer.isLoaded(PICKUP));
	}

	@Test
	public void reinitReloadsOnlyTheStreamingPoolAndSwapFreesNonPersistentPools() {
		GLMediaPlayer.load(IMPACT);
		GLMediaPlayer.load(MENU);
		GLMediaPlayer.reinit();
		// reinit unloads IMPACT but leaves MENU loaded.
		assertEquals(0, GLMediaPlayer.isLoaded(IMPACT));
		assertEquals(1, GLMediaPlayer.isLoaded(MENU));
		GLMediaPlayer.load(IMPACT);
		GLMediaPlayer.swapPool(2);
		assertEquals(1, GLMediaPlayer.isLoaded(MENU));
		// MENU survives the first swapPool(2). After 91 s and a swap to 1 and back to 2 it is
		// unloaded, while IMPACT stays loaded.
		advance(91000);
		GLMediaPlayer.swapPool(1);
		assertEquals(1, GLMediaPlayer.isLoaded(MENU));
		GLMediaPlayer.swapPool(2);
		assertEquals(0, GLMediaPlayer.isLoaded(MENU));
		assertEquals(1, GLMediaPlayer.isLoaded(IMPACT));
	}

	@Test
	public void soundGroupLoadsTheSoundsNamedByItsKeys() {
		for (int i = 0; i < GLMediaPlayer.totalSounds; i++)
			GLMediaPlayer.registerSoundFile(i, "s" + i + ".wav", 2);
		// With every index registered, group 0 loads none of the checked sounds, and group 1 loads
		// IMPACT and PICKUP but not MENU. loadingGroup returns to -1 once the load finishes.
		GLMediaPlayer.loadSoundGroup(0, true);
		assertEquals(0, GLMediaPlayer.isLoaded(IMPACT));
		GLMediaPlayer.loadSoundGroup(1, true);
		assertEquals(1, GLMediaPlayer.isLoaded(IMPACT));
		assertEquals(1, GLMediaPlayer.isLoaded(PICKUP));
		assertEquals(0, GLMediaPlayer.isLoaded(MENU));
		assertEquals(-1, GLMediaPlayer.loadingGroup);
	}

	static void waitFor(Thread t) {
		try {
			// Waits at most 2 s. A thread still running after that fails only the assertions that
			// follow, and an interrupt becomes an assertion failure.
			t.join(2000);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
