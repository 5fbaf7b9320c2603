/*
 * Drives the app in a Robolectric test the way a device would start it. It finds the launcher
 * activity from the package's launch intent, runs it through setup, and lets queued main-thread
 * work and the started push service run. It then calls the renderer's surface and frame callbacks
 * by hand on the test thread. Last, it prints the main layout's children, the calls collected in
 * Engine.calls, and whether the third child is hidden.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Robolectric, the host, launches the manifest's launcher activity and runs the push
 * registration's service; then this does the GL thread's part (surface created, changed, one
 * frame) and prints what the screen holds and what the engine heard. Run it with the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class Start {
	@Test
	public void start() throws Exception {
		// Engine.calls keeps its entries across runs, so it is emptied first and the printout
		// lists only this run.
		Engine.calls.clear();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.solsatra.android.ANMP.GloftMMHM");
		// Must come before the build, because MainActivity.onCreate opens ErrorDialog and finishes
		// when storage is not mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// setup() takes the activity through create, start, resume and visible.
		Activity main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		System.out.println("launched: " + main.getClass().getName());

		// Android's part in the push registration: it delivers GCM's answer to the manifest's
		// receiver and runs the service that the receiver starts.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		Intent gcm = Shadows.shadowOf(main.getApplication()).getNextStartedService();
		Robolectric.buildService(GCMIntentService.class, gcm).create().startCommand(0, 1);
		// Idles every looper, such as the social bridges' handler threads, so that work posted by
		// the service also runs.
		for (Looper looper : ShadowLooper.getAllLoopers())
			Shadows.shadowOf(looper).idle();

		GameRenderer renderer = ((MainActivity) main).glView.renderer;
		renderer.onSurfaceCreated(Engine.gl(), null);
		View gl = ((MainActivity) main).glView;
		// Passes the view's laid-out size, as a real GL surface would report it.
		renderer.onSurfaceChanged(Engine.gl(), gl.getWidth(), gl.getHeight());
		renderer.onDrawFrame(Engine.gl());
		// Lets the Runnable that hideSolsatraLogo posts after the frame run before the views are
		// read.
		Shadows.shadowOf(Looper.getMainLooper()).idle();

		System.out.println("screen:");
		ViewGroup layout = ((MainActivity) main).mainLayout;
		for (int i = 0; i < layout.getChildCount(); i++) {
			View v = layout.getChildAt(i);
			System.out.println("  " + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight()
					+ (v.getVisibility() == View.VISIBLE ? " shown" : " hidden"));
		}
		System.out.println("engine heard:");
		for (String call : Engine.calls)
			System.out.println("  " + call);
		// Child 2 is the logo because onCreate adds the GL view, then the input view, then the
		// logo.
		System.out.println("logo gone: " + (((MainActivity) main).mainLayout.getChildAt(2).getVisibility() != View.VISIBLE));
	}
}
