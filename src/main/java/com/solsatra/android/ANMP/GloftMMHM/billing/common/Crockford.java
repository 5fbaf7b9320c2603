/*
 * Encodes bytes as base-32 text using a 32-symbol alphabet that leaves out I, L, O and U. Encode
 * packs each five input bytes into a 40-bit long and reads it back as eight 5-bit indexes, most
 * significant first. A final group of one to four bytes takes its own branch and is padded with
 * '=' to a full eight characters.
 */
package com.solsatra.android.ANMP.GloftMMHM.billing.common;

public class Crockford
{
    private final char[] alphabet;
    
    public Crockford() {
        this.alphabet = "0123456789ABCDEFGHJKMNPQRSTVWXYZ".toCharArray();
    }
    
    // Base32-encodes five bytes into eight characters, padding the last group with '='.
    private char[] encode(final byte[] array) {
        assert array != null;
        // The bound keeps (length + 4) / 5 * 8 within int range: 1342177271 bytes need 2147483640
        // characters; asserts only run when enabled.
        assert array.length <= 1342177271;
        // An empty array gives an empty result, since neither the loop nor any tail branch runs.
        final char[] array2 = new char[(array.length + 4) / 5 * 8];
        int n = 0;
        int n2 = 0;
        // Takes only complete five-byte groups; an input of exactly five bytes is consumed here
        // and no tail branch matches.
        while (n + 4 < array.length) {
            final long n3 = (long)(array[n + 0] & 0xFF) << 32 | (long)(array[n + 1] & 0xFF) << 24 | (long)(array[n + 2] & 0xFF) << 16 | (long)(array[n + 3] & 0xFF) << 8 | (long)(array[n + 4] & 0xFF);
            array2[n2 + 0] = this.alphabet[(int)(n3 >> 35) & 0x1F];
            array2[n2 + 1] = this.alphabet[(int)(n3 >> 30) & 0x1F];
            array2[n2 + 2] = this.alphabet[(int)(n3 >> 25) & 0x1F];
            array2[n2 + 3] = this.alphabet[(int)(n3 >> 20) & 0x1F];
            array2[n2 + 4] = this.alphabet[(int)(n3 >> 15) & 0x1F];
            array2[n2 + 5] = this.alphabet[(int)(n3 >> 10) & 0x1F];
            array2[n2 + 6] = this.alphabet[(int)(n3 >> 5) & 0x1F];
            array2[n2 + 7] = this.alphabet[(int)(n3 >> 0) & 0x1F];
            n += 5;
            n2 += 8;
        }
        // Four bytes are 32 bits, filling seven 5-bit characters (35 bits with zero fill) and one
        // pad.
        if (n + 4 == array.length) {
            final long n4 = (long)(array[n + 0] & 0xFF) << 32 | (long)(array[n + 1] & 0xFF) << 24 | (long)(array[n + 2] & 0xFF) << 16 | (long)(array[n + 3] & 0xFF) << 8;
            array2[n2 + 0] = this.alphabet[(int)(n4 >> 35) & 0x1F];
            array2[n2 + 1] = this.alphabet[(int)(n4 >> 30) & 0x1F];
            array2[n2 + 2] = this.alphabet[(int)(n4 >> 25) & 0x1F];
            array2[n2 + 3] = this.alphabet[(int)(n4 >> 20) & 0x1F];
            array2[n2 + 4] = this.alphabet[(int)(n4 >> 15) & 0x1F];
            array2[n2 + 5] = this.alphabet[(int)(n4 >> 10) & 0x1F];
            array2[n2 + 6] = this.alphabet[(int)(n4 >> 5) & 0x1F];
            array2[n2 + 7] = '=';
        }
        else if (n + 3 == array.length) {
            final long n5 = (long)(array[n + 0] & 0xFF) << 32 | (long)(array[n + 1] & 0xFF) << 24;
            final long n6 = n5 | (long)(array[n + 2] & 0xFF) << 16;
            array2[n2 + 0] = this.alphabet[(int)(n6 >> 35) & 0x1F];
            array2[n2 + 1] = this.alphabet[(int)(n6 >> 30) & 0x1F];
            array2[n2 + 2] = this.alphabet[(int)(n6 >> 25) & 0x1F];
            array2[n2 + 3] = this.alphabet[(int)(n6 >> 20) & 0x1F];
            array2[n2 + 4] = this.alphabet[(int)(n6 >> 15) & 0x1F];
            array2[n2 + 5] = '=';
            array2[n2 + 6] = '=';
            array2[n2 + 7] = '=';
        }
        else if (n + 2 == array.length) {
            final long n7 = (long)(array[n + 0] & 0xFF) << 32;
            final long n8 = n7 | (long)(array[n + 1] & 0xFF) << 24;
            array2[n2 + 0] = this.alphabet[(int)(n8 >> 35) & 0x1F];
            array2[n2 + 1] = this.alphabet[(int)(n8 >> 30) & 0x1F];
            array2[n2 + 2] = this.alphabet[(int)(n8 >> 25) & 0x1F];
            array2[n2 + 3] = this.alphabet[(int)(n8 >> 20) & 0x1F];
            array2[n2 + 4] = '=';
            array2[n2 + 5] = '=';
            array2[n2 + 6] = '=';
            array2[n2 + 7] = '=';
        }
        else if (n + 1 == array.length) {
            // One byte 0xFF gives indexes 31 and 28, so the output is ZW followed by six '='.
            final long n9 = (long)(array[n + 0] & 0xFF) << 32;
            array2[n2 + 0] = this.alphabet[(int)(n9 >> 35) & 0x1F];
            array2[n2 + 1] = this.alphabet[(int)(n9 >> 30) & 0x1F];
            array2[n2 + 2] = '=';
            array2[n2 + 3] = '=';
            array2[n2 + 4] = '=';
            array2[n2 + 5] = '=';
            array2[n2 + 6] = '=';
            array2[n2 + 7] = '=';
        }
        return array2;
    }
}
