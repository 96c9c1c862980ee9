/*
 * Encodes bytes to Base64 text and decodes Base64 text to bytes. It sizes an output buffer and
 * hands the work to Base64Encoder or Base64Decoder, which fill output and advance outputPosition.
 * Encoding computes the exact output length up front from the input length and the encoder's
 * padding and line-break settings. Decoding allocates an upper bound and trims the result to the
 * bytes actually written.
 */
package com.dorrevik.util;

import java.io.UnsupportedEncodingException;

public class Base64 {
    private Base64() {
    }

    /**
     * The option values are distinct powers of two, so they can be combined with bitwise OR into
     * one flags argument.
     */
    public static final int ENCODE = 1;

    public static final int GZIP = 2;
    public static final int NO_OPTIONS = 0;
    public static final int OPTION_FLAG_4 = 4;
    public static final int DONT_BREAK_LINES = 8;
    public static final int URL_SAFE = 16;

    public static String encodeToString(byte[] input) {
        try {
            // US-ASCII is a charset every Java platform must support, so the catch is not expected
            // to run.
            return new String(encodeBytes(input, 0, input.length, NO_OPTIONS), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    private static String encodeToStringWithFlags(byte[] input, int offset, int len, int flags) {
        try {
            return new String(encodeBytes(input, offset, len, flags), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    public static byte[] decode(String str) {
        // Uses the platform default charset; a null str throws NullPointerException.
        byte[] input = str.getBytes();
        int len = input.length;
        // Three bytes per four input characters is the most the decoder can write; for example, 8
        // characters give a 6-byte buffer.
        final byte[] data = new byte[len * 3 / 4];

        final Base64Decoder decoder = new Base64Decoder(NO_OPTIONS, data);

        if (!decoder.processBytes(input, 0, len)) {
            throw new IllegalArgumentException("bad base-64");
        }

        // When fewer bytes were written, such as 4 of 6, a copy of just those bytes is returned;
        // otherwise the buffer itself is returned.
        if (decoder.outputPosition == decoder.output.length) {
            return decoder.output;
        } else {
            byte[] temp = new byte[decoder.outputPosition];
            System.arraycopy(decoder.output, 0, temp, 0, decoder.outputPosition);
            return temp;
        }
    }

    private static byte[] decodeWithFlags(byte[] input, int flags) {
        int len = input.length;
        final byte[] data = new byte[len * 3 / 4];

        final Base64Decoder decoder = new Base64Decoder(flags, data);

        if (!decoder.processBytes(input, 0, len)) {
            throw new IllegalArgumentException("bad base-64");
        }

        if (decoder.outputPosition == decoder.output.length) {
            return decoder.output;
        } else {
            byte[] temp = new byte[decoder.outputPosition];
            System.arraycopy(decoder.output, 0, temp, 0, decoder.outputPosition);
            return temp;
        }
    }

    private static byte[] decodeWithLength(byte[] input, int len, int flags) {
        final byte[] data = new byte[len * 3 / 4];

        final Base64Decoder decoder = new Base64Decoder(flags, data);

        if (!decoder.processBytes(input, 0, len)) {
            throw new IllegalArgumentException("bad base-64");
        }

        if (decoder.outputPosition == decoder.output.length) {
            return decoder.output;
        } else {
            byte[] temp = new byte[decoder.outputPosition];
            System.arraycopy(decoder.output, 0, temp, 0, decoder.outputPosition);
            return temp;
        }
    }

    private static byte[] encode(byte[] input, int flags) {
        return encodeBytes(input, 0, input.length, flags);
    }

    private static byte[] encodeBytes(byte[] input, int offset, int len, int flags) {
        final Base64Encoder encoder = new Base64Encoder(flags);

        // Each full group of three bytes gives four characters, and the remainder is added below.
        // Example: len 10 gives 12, then plus 4 with padding (16) or plus 2 without (14).
        int output_len = len / 3 * 4;

        if (encoder.doPadding) {
            if (len % 3 > 0) {
                output_len += 4;
            }
        } else {
            switch (len % 3) {
                case 1: output_len += 2; break;
                case 2: output_len += 3; break;
            }
        }

        // One line break for every 57 input bytes
        if (encoder.breakLines && len > 0) {
            // Ceiling of len / 57: len 100 gives 2 lines, adding 2 bytes, or 4 with CRLF.
            int lines = (len - 1) / 57 + 1;
            output_len += (encoder.useCrlf ? 2 : 1) * lines;
        }

        encoder.output = new byte[output_len];
        encoder.processBytes(input, offset, len);

        // Checks, only when assertions are enabled, that the precomputed length matches what the
        // encoder wrote.
        assert encoder.outputPosition == output_len;

        return encoder.output;
    }

}
