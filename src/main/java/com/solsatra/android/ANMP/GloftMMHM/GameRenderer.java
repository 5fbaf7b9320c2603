/*
 * Drives the native game engine from GLSurfaceView's render thread. onSurfaceCreated starts native
 * code and the resource loader, onSurfaceChanged passes new sizes to native code, and onDrawFrame
 * renders and paces each frame. Static methods let native code show, hide and query an on-screen
 * text input through the one TextInputController held in a static field. The static context is set
 * by the constructor and must be an Activity, because several methods cast it.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

class GameRenderer implements GLSurfaceView.Renderer {
	public static Context context;
	public GameGLSurfaceView glView = null;

	public IGPFreemiumActivity freemiumActivity;

	private native void nativeInit();

	private native void nativeDestroy();

	public static native void nativeSetLostContext();

	private static native void nativeStart(int orientation, int screenWidth, int screenHeight, int scaled);

	private static native void nativeResize(int w, int h);

	private static native void nativeRender();

	static TextInputController keyboard;
	public static boolean surfaceChanged;

	/**
	 * Each new renderer replaces the static context and keyboard, so the most recently built one
	 * is used by all static calls.
	 */
	public GameRenderer(Context c, GameGLSurfaceView v) {
		context = c;
		glView = v;
		keyboard = new TextInputController(context, glView);
	}

	/**
	 * A type of 0 hides the input. Any other value shows it, with type 2 passing true as the third
	 * argument. On API levels above Lollipop MR1 the window is then reset to plain fullscreen on
	 * the UI thread.
	 */
	public static void setKeyboard(int type, String hint, int keytype, int x,
								   int y, int w, int h, int multiline) {
		if (keyboard == null)
			return;
		if (type != 0) {
			keyboard.showKeyboard(hint, keytype, type == 2, x, y, w, h,
					multiline != 0);
		} else {
			keyboard.hideKeyboard();
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			Activity activity = (Activity) context;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Activity activity = (Activity) context;
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
							| WindowManager.LayoutParams.FLAG_FULLSCREEN);
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			});
		}

	}

	/**
	 * Returns the trimmed text, or an empty string when no renderer has created a keyboard yet.
	 */
	public static String getKeyboardText() {
		if (keyboard == null) {
			return "";
		}
		return keyboard.getText().trim();
	}

	public static void setKeyboardText(String text) {
		if (keyboard == null)
			return;
		keyboard.setText(text);
	}

	public static int isKeyboardRequired() {
		if (keyboard == null)
			return 0;
		return keyboard.isActive() ? 1 : 0;
	}

	public static int isReturnkeyboard() {
		if (keyboard == null)
			return 0;
		return keyboard.isSubmitted() ? 1 : 0;
	}

	public static native void onKeyboardFinish(String text);

	public void clearContext() {
		context = null;
	}

	public TextInputController getKeyboard() {
		return keyboard;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		MainActivity.hideSolsatraLogo();
		// After a resize, frames are skipped while the keyguard restricts input. The flag is
		// cleared only once it no longer does.
		if (surfaceChanged) {

			if (MainActivity.keyguardManager != null) {
				if (MainActivity.keyguardManager.inKeyguardRestrictedInputMode()) {
					return;
				}
			}
			surfaceChanged = false;
		}
		long st;
		long et;
		st = System.currentTimeMillis();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		nativeRender();
		et = System.currentTimeMillis() - st;

		// cap the frame rate at about 30 fps
		if (et < 33L) {
			try {
				Thread.sleep(33L - et);
			} catch (Exception e) {
			}
		}
		if (IGPFreemiumActivity.frameHandler != null) {
			IGPFreemiumActivity.frameHandler.onFrame();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		if (glView == null)
			return;
		// The larger side always goes to the viewport width, so a portrait-shaped surface is set
		// up as landscape. Native code still receives w and h as reported.
		if (w > h) {
			gl.glViewport(0, 0, w, h);
		} else {
			gl.glViewport(0, 0, h, w);
		}
		nativeResize(w, h);
		surfaceChanged = true;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Starts from the display size but switches to the view size when a view exists, swapped
		// so that width is the larger side.
		Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
		int width = d.getWidth();
		int height = d.getHeight();
		if (glView != null) {
			width = glView.getWidth();
			height = glView.getHeight();

			if (width < height) {
				width = glView.getHeight();
				height = glView.getWidth();

			}
		}
		// GLResLoader.initialize reads the static context set in the constructor. nativeStart runs
		// after the other setup calls, with orientation fixed at 1.
		nativeInit();
		GLResLoader.initialize();
		MainActivity.nativeInit();
		MainActivity.initSNS();
		nativeStart(1, width, height, MainActivity.scaled);
	}

	/**
	 * Presents the frame using whichever EGL display and read surface are current on the calling
	 * thread.
	 */
	public static void swapEGLBuffers() {
		EGL10 egl10 = (EGL10) EGLContext.getEGL();
		EGLDisplay disp = egl10.eglGetCurrentDisplay();
		EGLSurface surf = egl10.eglGetCurrentSurface(EGL10.EGL_READ);
		egl10.eglSwapBuffers(disp, surf);
	}

}
