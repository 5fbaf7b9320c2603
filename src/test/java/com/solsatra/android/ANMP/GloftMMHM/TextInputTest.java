/*
 * Robolectric tests for the on-screen text input. The engine asks for a keyboard through
 * GameRenderer's static setKeyboard, MainActivity places inputView in the given box, and the typed
 * text comes back to the engine as onKeyboardFinish. The static GameRenderer calls reach the view
 * through the main looper, so each one is followed by idle() before the view is checked.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import engine.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextInputTest {
	MainActivity main;

	@Before
	public void launch() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.setupActivity(MainActivity.class);
		// Cleared after setup, so the assertions can compare the whole call list rather than a
		// prefix.
		Engine.calls.clear();
	}

	static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	void press(int keyCode) {
		// Only an ACTION_UP event is sent, through onKeyPreIme, the path by which the view sees
		// Enter and Back before the IME; idling afterwards lets posted results land.
		main.inputView.onKeyPreIme(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	@Test
	public void typedTextAndEnterReachTheEngine() {
		// After the text come the maximum length and the box as left, top, width and height, as
		// the layout test reads them back; a first argument of 0 hides the view.
		GameRenderer.setKeyboard(1, "name", 20, 10, 20, 300, 40, 0);
		idle();
		assertEquals(1, GameRenderer.isKeyboardRequired());
		main.inputView.setText("Speedy");
		press(KeyEvent.KEYCODE_ENTER);
		// Enter sends the text once; afterwards GameRenderer reports it as returned, the keyboard
		// as no longer required, and the view as gone.
		assertEquals("[onKeyboardFinish(Speedy)]", Engine.calls.toString());
		assertEquals("Speedy", GameRenderer.getKeyboardText());
		assertEquals(1, GameRenderer.isReturnkeyboard());
		assertEquals(0, GameRenderer.isKeyboardRequired());
		assertEquals(View.GONE, main.inputView.getVisibility());
	}

	@Test
	public void inputViewKeepsToTheEnginesLengthLimit() {
		GameRenderer.setKeyboard(1, "", 12, 0, 0, 300, 40, 0);
		idle();
		main.inputView.setText("Emerson Fittipaldi");
		press(KeyEvent.KEYCODE_ENTER);
		// The limit of 12 keeps "Emerson " (8 characters) plus "Fitt" (4 characters) and drops the
		// rest.
		assertEquals("[onKeyboardFinish(Emerson Fitt)]", Engine.calls.toString());
	}

	@Test
	public void backGivesTheEngineAnEmptyText() {
		GameRenderer.setKeyboard(1, "", 20, 0, 0, 100, 40, 0);
		idle();
		main.inputView.setText("typed");
		press(KeyEvent.KEYCODE_BACK);
		// Back throws the typed text away: the engine receives an empty string, not "typed".
		assertEquals("[onKeyboardFinish()]", Engine.calls.toString());
	}

	@Test
	public void viewShowsAtTheBoxAndHidesWithTheController() {
		GameRenderer.setKeyboard(2, "", 20, 10, 20, 300, 40, 1);
		idle();
		RelativeLayout.LayoutParams box = (RelativeLayout.LayoutParams) main.inputView.getLayoutParams();
		assertEquals("10 20 300 40", box.leftMargin + " " + box.topMargin + " " + box.width + " " + box.height);
		assertEquals(View.VISIBLE, main.inputView.getVisibility());
		assertTrue(main.inputView.hasFocus());
		// The input type holds a class and other flags besides these, so each check masks out its
		// own bits.
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD,
				main.inputView.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD);
		assertTrue((main.inputView.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
		// Pushes text from the engine into the visible view.
		GameRenderer.setKeyboardText("preset");
		idle();
		assertEquals("preset", main.inputView.getText().toString());
		GameRenderer.setKeyboard(0, "", 0, 0, 0, 0, 0, 0);
		idle();
		assertEquals(View.GONE, main.inputView.getVisibility());
	}

	@Test
	public void onKeyDeletesAndStopsAtTheMaximumLength() {
		GameRenderer.setKeyboard(1, "", 3, 0, 0, 100, 40, 0);
		idle();
		TextInputController keyboard = main.glView.renderer.getKeyboard();
		// Drives the controller directly, without the view: a character code with key 0 appends
		// it, and KEYCODE_DEL with character 0 deletes the last one.
		keyboard.setText("");
		for (char c : "abcd".toCharArray())
			keyboard.onKey(c, 0);
		// With a maximum length of 3, the fourth character 'd' is ignored.
		assertEquals("abc", keyboard.getText());
		keyboard.onKey(0, KeyEvent.KEYCODE_DEL);
		assertEquals("ab", keyboard.getText());
	}
}
