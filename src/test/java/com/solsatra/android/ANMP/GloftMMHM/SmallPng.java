/*
 * Encodes a blank 4x4 ARGB bitmap to PNG bytes once, in a static initialiser, for tests to serve
 * as image data.
 */
package com.solsatra.android.ANMP.GloftMMHM;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** A small PNG image for the web server stand-in to serve. */
public final class SmallPng {
	public static final byte[] PNG;
	static {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		PNG = png.toByteArray();
	}
}
