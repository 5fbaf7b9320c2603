/*
 * Exercises how MainActivity picks its requested screen orientation and when PhonesOptimization
 * reports that the device needs optimisation. orientationAt rebuilds the activity with the given
 * screen qualifiers and display rotation. It stores the orientation requested at setup in the
 * shared field before, sends one orientation-change event through orientationLocker, and returns
 * the new request. ShadowMainActivity.canChangeOrientation is static engine state, so unlock
 * resets it after every test. The last test checks that the OK button on the storage error screen
 * ends the process through ExitTrap.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.Surface;
import android.widget.Button;

import engine.ShadowMainActivity;
import host.ExitTrap;

import java.io.FileWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrientationAndDeviceTest {
	@After
	public void unlock() {
		// The field is static, so a test that sets the lock to 1 would otherwise carry it into the
		// next test.
		ShadowMainActivity.canChangeOrientation = 0;
	}

	/**
	 * Orientation requested right after setup, before the simulated event. Every orientationAt
	 * call overwrites it, so it only describes the latest call.
	 */
	int before;

	int orientationAt(String qualifiers, int rotation) {
		RuntimeEnvironment.setQualifiers(qualifiers);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The rotation is set after setup, so only the onOrientationChanged call below sees it.
		// The value stored in before reflects setup alone.
		Shadows.shadowOf(main.getWindowManager().getDefaultDisplay()).setRotation(rotation);
		before = main.getRequestedOrientation();
		// The sensor angle passed is always 90. These tests vary only the qualifiers and the
		// display rotation.
		main.orientationLocker.onOrientationChanged(90);
		return main.getRequestedOrientation();
	}

	@Test
	public void naturallyPortraitDeviceFollowsItsRotation() {
		// A 360x640 dp screen at rotation 0 is naturally portrait and expects sensor landscape
		// rather than a fixed side. A 640x360 screen at 90 or 270 is a portrait device turned,
		// which maps to landscape and reverse landscape respectively.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, orientationAt("w360dp-h640dp", Surface.ROTATION_0));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, orientationAt("w640dp-h360dp", Surface.ROTATION_90));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, orientationAt("w640dp-h360dp", Surface.ROTATION_270));
	}

	@Test
	public void naturallyLandscapeDeviceFollowsItsRotation() {
		// A 640x360 screen at rotation 0 is naturally landscape. Here rotation 0 maps to landscape
		// and 180 to reverse landscape, unlike the portrait case, where 90 gave landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, orientationAt("w640dp-h360dp", Surface.ROTATION_0));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, orientationAt("w640dp-h360dp", Surface.ROTATION_180));
	}

	@Test
	public void engineLockWithAutoRotateGivesSensorLandscape() {
		// Auto-rotate is on in system settings and the engine lock is 1, which gives sensor
		// landscape. With the lock cleared, the same screen and rotation give plain landscape, so
		// the lock takes part in the choice.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 1);
		ShadowMainActivity.canChangeOrientation = 1;
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, orientationAt("w640dp-h360dp", Surface.ROTATION_0));
		ShadowMainActivity.canChangeOrientation = 0;
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, orientationAt("w640dp-h360dp", Surface.ROTATION_0));
	}

	@Test
	public void chromebookKeepsItsOrientationAndShieldIsLandscape() {
		// With this package-manager system feature present, the request after the event equals the
		// one from setup, so the listener leaves the orientation unchanged.
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature("org.chromium.arc.device_management", true);
		int got = orientationAt("w640dp-h360dp", Surface.ROTATION_0);
		assertEquals(before, got);
		// With this model string set, rotation 180 on a landscape screen still gives plain
		// landscape instead of reverse landscape.
		ShadowBuild.setModel("NVIDIA SHIELD Android TV");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, orientationAt("w640dp-h360dp", Surface.ROTATION_180));
	}

	@Test
	@Config(qualifiers = "w1280dp-h720dp")
	public void phoneOptimisationByMemoryScreenAndModelList() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// The test starts from 1 GiB of available memory, a 1280x720 dp screen (from @Config) and
		// no list file, which together mean no optimisation.
		memory.availMem = 1024L * 1024 * 1024;
		ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
		Shadows.shadowOf(am).setMemoryInfo(memory);
		assertFalse(PhonesOptimization.IsOptimization());
		// The model list is read from phonelist.txt in the SD folder. A line naming some other
		// model does not match this device.
		try (FileWriter list = new FileWriter(MainActivity.getSDFolder() + "/phonelist.txt")) {
			list.write("Some Phone\n \n");
		}
		assertFalse(PhonesOptimization.IsOptimization()); // a blank line names no model
		try (FileWriter list = new FileWriter(MainActivity.getSDFolder() + "/phonelist.txt")) {
			// A line equal to this device's Build.MODEL turns the result true, even with plenty of
			// memory and a large screen.
			list.write("Some Phone\n\n" + android.os.Build.MODEL + "\n");
		}
		assertTrue(PhonesOptimization.IsOptimization());
		new java.io.File(MainActivity.getSDFolder() + "/phonelist.txt").delete();
		// With the list deleted, cutting available memory to 100 MiB is enough on its own to
		// require optimisation.
		memory.availMem = 100L * 1024 * 1024;
		Shadows.shadowOf(am).setMemoryInfo(memory);
		assertTrue(PhonesOptimization.IsOptimization());
	}

	@Test
	public void smallScreenNeedsOptimisation() {
		// A 600x360 dp screen with 1 GiB of memory and no list still needs optimisation. Compared
		// with the 1280x720 case, the screen size alone makes the difference.
		RuntimeEnvironment.setQualifiers("w600dp-h360dp");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 1024L * 1024 * 1024;
		Shadows.shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		assertTrue(PhonesOptimization.IsOptimization());
	}

	@Test
	public void noSdScreenOkEndsTheProcess() {
		ErrorDialog dialog = Robolectric.setupActivity(ErrorDialog.class);
		final Button ok = (Button) dialog.findViewById(R.id.bt_ly_sd_space_ok);
		assertEquals("OK", ok.getText().toString());
		// ExitTrap.run returns the exit status caught while running the click. The expected value
		// 0 means OK exits with status 0, and the dialog activity is also left finishing.
		assertEquals(0, ExitTrap.run(new Runnable() {
			public void run() {
				ok.performClick();
			}
		}));
		assertTrue(dialog.isFinishing());
	}
}
