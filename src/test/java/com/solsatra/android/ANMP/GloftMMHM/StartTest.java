/*
 * Robolectric tests that start MainActivity with external storage mounted and drive its
 * GameRenderer by hand, checking the native calls recorded in Engine.calls. The renderer's GL
 * callbacks are called directly with Engine.gl(). The main looper is idled where the activity
 * posts work to the UI thread. Further tests cover a portrait surface, the keyguard's restricted
 * input mode, a removed SD card and repeated pauses.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.app.KeyguardManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	MainActivity main;
	GameRenderer renderer;

	@Before
	public void launch() {
		// Cleared before setupActivity, so calls made while the activity is created stay in the
		// list for the test to see.
		Engine.calls.clear();
		// MainActivity checks the storage state when it is created; with MEDIA_REMOVED it opens
		// ErrorDialog and finishes instead, as the no-SD test shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.setupActivity(MainActivity.class);
		renderer = main.glView.renderer;
	}

	@Test
	public void startReachesEngineWithLandscapeSize() {
		renderer.onSurfaceCreated(Engine.gl(), null);
		renderer.onDrawFrame(Engine.gl());
		// Lets work posted to the main looper run before the view and call checks below.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MainActivity.nativeLibLoaded);
		String start = Engine.heardStartingWith("nativeStart").get(0);
		// Takes the text between the first and the last comma of the recorded call, skipping the
		// comma and its space, and splits it into width and height; a record like "nativeStart(x,
		// 1280, 720, y)" gives 1280 and 720.
		String[] size = start.substring(start.indexOf(',') + 2, start.lastIndexOf(',')).split(", ");
		// Width at least height counts as landscape, so a square size also passes.
		assertTrue(start, Integer.parseInt(size[0]) >= Integer.parseInt(size[1]));
		assertEquals(1, Engine.heardStartingWith("MainActivity.nativeInit").size());
		assertEquals(1, Engine.heardStartingWith("nativeRender").size());
		assertEquals(View.GONE, main.mainLayout.getChildAt(2).getVisibility());
	}

	@Test
	public void portraitSurfaceGetsLandscapeViewport() {
		renderer.onSurfaceChanged(Engine.gl(), 720, 1280);
		// A 720 by 1280 portrait surface must get a viewport with the sides swapped, 1280 by 720,
		// while nativeResize still gets the sizes as passed.
		assertEquals("[glViewport(0, 0, 1280, 720), nativeResize(720, 1280)]", Engine.calls.subList(1, 3).toString());
	}

	@Test
	public void framesSkippedWhileKeyguardRestrictsInputAfterResize() {
		renderer.onSurfaceChanged(Engine.gl(), 1280, 720);
		Shadows.shadowOf((KeyguardManager) main.getSystemService(Context.KEYGUARD_SERVICE))
				.setinRestrictedInputMode(true);
		// With restricted input mode on, frames call no nativeRender; once it is off, the next
		// frame renders again.
		renderer.onDrawFrame(Engine.gl());
		renderer.onDrawFrame(Engine.gl());
		assertEquals(0, Engine.heardStartingWith("nativeRender").size());
		Shadows.shadowOf((KeyguardManager) main.getSystemService(Context.KEYGUARD_SERVICE))
				.setinRestrictedInputMode(false);
		renderer.onDrawFrame(Engine.gl());
		assertEquals(1, Engine.heardStartingWith("nativeRender").size());
	}

	@Test
	public void launchWithoutSdCardShowsTheNoSdScreen() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// create() alone is enough, because the storage decision, starting ErrorDialog and
		// finishing, happens there.
		MainActivity noSd = Robolectric.buildActivity(MainActivity.class).create().get();
		assertEquals(ErrorDialog.class.getName(),
				Shadows.shadowOf(noSd).getNextStartedActivity().getComponent().getClassName());
		assertTrue(noSd.isFinishing());
	}

	@Test
	public void eachPauseTellsTheEngineItsContextIsLost() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.pause().resume().pause();
		// One nativeSetLostContext per pause: two pauses around one resume give two.
		assertEquals(2, Engine.heardStartingWith("nativeSetLostContext").size());
	}
}
