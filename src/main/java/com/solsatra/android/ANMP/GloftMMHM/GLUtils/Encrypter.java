/*
 * crypt and decrypt are inverses, because XOR with the same key byte twice restores the original
 * byte.
 */
package com.solsatra.android.ANMP.GloftMMHM.GLUtils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Turns the ids, names and passwords that the portal's URLs carry into text safe in a URL, and
 * back: each byte is mixed with a repeating key, then written in URL-safe Base64.
 */
public class Encrypter {
	private static final byte[] KEY = "GLiveHTML".getBytes(StandardCharsets.US_ASCII);
	/**
	 * Uses the URL-safe alphabet (- and _), with no line breaks and no '=' padding; decrypt must
	 * use the same flags.
	 */
	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	private static byte[] mix(byte[] data) {
		// Byte i uses KEY[i % KEY.length], so with the nine-byte key, byte 9 uses KEY[0] again.
		// The array is changed in place and returned.
		for (int i = 0; i < data.length; i++)
			data[i] ^= KEY[i % KEY.length];
		return data;
	}

	public static String crypt(String text) {
		return Base64.encodeToString(mix(text.getBytes(StandardCharsets.UTF_8)), FLAGS);
	}

	public static String decrypt(String text) {
		return new String(mix(Base64.decode(text, FLAGS)), StandardCharsets.UTF_8);
	}
}
