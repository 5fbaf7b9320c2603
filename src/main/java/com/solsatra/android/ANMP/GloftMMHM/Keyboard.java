/*
 * Tracks the state of the game's on-screen text input and drives the platform soft keyboard
 * through InputMethodManager. Show opens it and records position, size and multiline mode. Finish,
 * or Enter in handleKey, marks completion, notifies the surface view and hands the text to
 * GameRenderer before hiding. Show, hide and setText each post a distinct empty message to
 * Game.instance.handler, so the activity reacts on its own thread.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public final class Keyboard
{
    public static final String  CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz 1234567890.#$&*_-+/\\|";
    public static byte[]        keyBytes;
    String                      text;
    Context                     context;
    GameGLSurfaceView           surface;
    boolean                     active;
    boolean                     finished;
    int                         maxLength;
    int                         posX;
    int                         posY;
    int                         width;
    int                         height;
    boolean                     multiline;
    
    public Keyboard(final Context context, final GameGLSurfaceView surface) {
        this.text = "";
        this.multiline = false;
        this.context = context;
        this.surface = surface;
        this.active = false;
        this.finished = false;
        this.maxLength = 250;
        this.posX = 0;
        this.posY = 0;
        this.width = 100;
        this.height = 50;
        // Refilled from the same characters as CHARS on every construction; all are ASCII, so each
        // character becomes one byte.
        Keyboard.keyBytes = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz 1234567890.#$&*_-+/\\|".getBytes();
    }
    
    // Key code 66 is Enter.
    private void handleKey(final int n) {
        if (n == 66) {
            this.finished = true;
            this.surface.onKeyboardClosed();
            GameRenderer.onKeyboardFinish(this.text);
            this.hide();
        }
    }
    
    private void setMaxLength(final int maxLength) {
        this.maxLength = maxLength;
    }
    
    private void clearText() {
        this.text = "";
    }
    
    private static void onResume() {
    }
    
    public final void hide() {
        try {
            // The string equals Context.INPUT_METHOD_SERVICE; any exception in hiding is
            // swallowed, so active and finished stay unchanged if it throws before they are set.
            final InputMethodManager inputMethodManager = (InputMethodManager)Game.instance.getSystemService("input_method");
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(Game.mainView.getWindowToken(), 0);
            }
            this.active = false;
            this.finished = true;
            if (Game.instance != null) {
                Game.instance.handler.sendEmptyMessage(3);
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * The two arguments are ignored; the steps match the Enter path in handleKey, so the renderer
     * receives the text before the keyboard is hidden.
     */
    public final void finish(final int n, final int n2) {
        this.finished = true;
        this.surface.onKeyboardClosed();
        GameRenderer.onKeyboardFinish(this.text);
        this.hide();
    }
    
    public final void show(final int maxLength, final boolean multiline, final int posX, final int posY, final int width, final int height) {
        ((InputMethodManager)Game.instance.getSystemService("input_method")).showSoftInput(Game.instance.getCurrentFocus(), 1);
        // Only a show after the keyboard was inactive resets finished and takes the new maxLength;
        // repeated shows while active keep the first limit but still update position, size and
        // multiline.
        if (!this.active) {
            this.active = true;
            this.finished = false;
            this.maxLength = maxLength;
        }
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        this.multiline = multiline;
        if (Game.instance != null) {
            Game.instance.handler.sendEmptyMessage(2);
        }
    }
    
    public final void setText(final String text) {
        this.text = text;
        if (Game.instance != null) {
            Game.instance.handler.sendEmptyMessage(4);
        }
    }
    
    public final boolean isFinished() {
        return this.finished;
    }
    
    public final boolean isActive() {
        return this.active;
    }
    
    public final String getText() {
        return this.text;
    }
    
    public final void close() {
        this.hide();
    }
}
