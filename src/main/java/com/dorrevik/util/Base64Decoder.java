package com.dorrevik.util;

/**
 * Decodes base-64 text into the output array given to the constructor. Whitespace is skipped,
 * '=' padding is optional at the end but must be well formed when present.
 */
class Base64Decoder extends Base64Coder {
    // Marks a byte that is not in the alphabet.
    private static final int SKIP = -1;
    /**
     * Negative values mark character classes; 0 to 63 are digit values.
     */
    private static final int EQUALS = -2;
    private static final int INVALID = -3;

    private static final int[] DECODE = table("+/");
    private static final int[] DECODE_WEBSAFE = table("-_");

    private final int[] alphabet;

    Base64Decoder(int flags, byte[] output) {
        this.output = output;
        alphabet = (flags & Base64.URL_SAFE) == 0 ? DECODE : DECODE_WEBSAFE;
    }

    private static int[] table(String last2) {
        // 256 entries so any byte, masked to 0..255, indexes the table; bytes not set below stay
        // INVALID.
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            t[i] = INVALID;
        }
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789" + last2;
        for (int i = 0; i < chars.length(); i++) {
            t[chars.charAt(i)] = i;
        }
        t['='] = EQUALS;
        t[' '] = SKIP;
        t['\t'] = SKIP;
        t['\r'] = SKIP;
        t['\n'] = SKIP;
        t['\f'] = SKIP;
        return t;
    }

    @Override
    public int maxOutputSize(int len) {
        // An upper bound: 8 characters give 16, for at most 6 bytes; whitespace and padding only
        // lower the real count.
        return len * 3 / 4 + 10;
    }

    /**
     * Decodes all of the input in one call; returns false on a character outside the alphabet, bad
     * padding, a dangling single character or an output array that is too small.
     */
    @Override
    public boolean processBytes(byte[] input, int offset, int len) {
        final int[] alpha = alphabet;
        final byte[] out = output;
        int op = 0;
        int value = 0;
        // Characters collected in the current 4-character group.
        int count = 0;
        // '=' seen so far; once set, only '=' (to finish the group) and whitespace may follow.
        int pads = 0;
        int end = offset + len;

        for (int p = offset; p < end; p++) {
            // The mask turns a negative byte into 128..255, where the table holds INVALID.
            int d = alpha[input[p] & 0xff];
            if (d == SKIP) {
                continue;
            }
            if (d == INVALID) {
                return false;
            }
            if (d == EQUALS) {
                // Padding may only stand in for the third and fourth characters.
                if (count + pads < 2 || count + pads >= 4) {
                    return false;
                }
                pads++;
                continue;
            }
            if (pads > 0) {
                return false;
            }
            // Six bits per character, gathered left to right; four characters fill 24 bits.
            value = (value << 6) | d;
            if (++count == 4) {
                // The output array is checked before each write; too small an array fails rather
                // than overruns.
                if (op + 3 > out.length) {
                    return false;
                }
                out[op++] = (byte) (value >> 16);
                out[op++] = (byte) (value >> 8);
                out[op++] = (byte) value;
                value = 0;
                count = 0;
            }
        }

        // A padded group must be complete: "xx==" or "xxx=".
        if (pads > 0 && count + pads != 4) {
            return false;
        }
        // One leftover character holds only 6 bits, not a whole byte.
        if (count == 1) {
            return false;
        } else if (count == 2) {
            if (op + 1 > out.length) {
                return false;
            }
            // Two characters give 12 bits, of which the top 8 are the byte: "QQ" gives 0x41.
            out[op++] = (byte) (value >> 4);
        } else if (count == 3) {
            if (op + 2 > out.length) {
                return false;
            }
            // Three characters give 18 bits; the top 16 are two bytes, the low 2 are dropped.
            out[op++] = (byte) (value >> 10);
            out[op++] = (byte) (value >> 2);
        }

        // outputPosition is the count of bytes written.
        outputPosition = op;
        return true;
    }
}
