/*
 * Decodes standard, padded Base64 text with java.util.Base64; malformed text throws
 * IllegalArgumentException.
 */
package com.solsatra.android.ANMP.GloftMMHM.billing.common;

/**
 * Base64 as DefReader reads it: the standard alphabet, with padding.
 */
public class Base64 {
	public static byte[] decode(String text) {
		return java.util.Base64.getDecoder().decode(text);
	}
}
