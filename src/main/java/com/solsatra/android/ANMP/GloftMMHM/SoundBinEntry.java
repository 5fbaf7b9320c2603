/*
 * Holds where one sound's bytes lie inside sounds.bin: the byte offset and the length.
 */
package com.solsatra.android.ANMP.GloftMMHM;

/**
 * Where one sound lies in the packed sound file.
 */
final class SoundBinEntry
{
    int offset;
    int size;
}
