/*
 * A GLSurfaceView that creates its GameRenderer and installs it, which starts the GL thread. It is
 * focusable in touch mode so it can take focus back from the text input.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The GL view that runs the game's renderer.
 */
class GameGLSurfaceView extends GLSurfaceView {
	GameRenderer renderer;

	public GameGLSurfaceView(Context context) {
		super(context);
		renderer = new GameRenderer(context, this);
		setRenderer(renderer);
		setFocusableInTouchMode(true);
	}

	/**
	 * Pausing drops the EGL context: the engine hears that its GL context is lost.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Runs after the superclass pause, once the GL thread has paused.
		GameRenderer.nativeSetLostContext();
	}

	/**
	 * Takes the focus back from the text input view once its text went to the engine.
	 */
	public void onTextInputDone() {
		requestFocus();
	}
}
