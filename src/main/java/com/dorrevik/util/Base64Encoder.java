package com.dorrevik.util;

/**
 * Encodes bytes to base-64 text for Base64.encodeBytes, which sizes the output from doPadding,
 * breakLines and useCrlf; exactly that many bytes are written.
 */
class Base64Encoder extends Base64Coder {
    // Input bytes per output line (76 characters).
    static final int LINE_GROUPS = 19;

    private static final byte[] ENCODE = {
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
        'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
        'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
        'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/',
    };

    private static final byte[] ENCODE_WEBSAFE = {
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
        'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
        'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
        'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '-', '_',
    };

    // Padding is always written; no flag turns it off.
    public final boolean doPadding;
    // Lines are broken unless DONT_BREAK_LINES is given.
    public final boolean breakLines;
    // Line breaks are "\n"; no flag asks for "\r\n".
    public final boolean useCrlf;

    private final byte[] alphabet;

    Base64Encoder(int flags) {
        doPadding = true;
        breakLines = (flags & Base64.DONT_BREAK_LINES) == 0;
        useCrlf = false;
        alphabet = (flags & Base64.URL_SAFE) == 0 ? ENCODE : ENCODE_WEBSAFE;
    }

    @Override
    public int maxOutputSize(int len) {
        // 10 bytes: 3 whole groups give 12, the last byte adds 4 with padding, and one line break
        // makes 17.
        int size = len / 3 * 4;
        if (doPadding) {
            if (len % 3 > 0) {
                size += 4;
            }
        } else {
            switch (len % 3) {
                case 1: size += 2; break;
                case 2: size += 3; break;
            }
        }
        if (breakLines && len > 0) {
            // One break per started line of 57 input bytes, the last line included: 57 bytes give
            // 1, 58 give 2.
            size += ((len - 1) / (3 * LINE_GROUPS) + 1) * (useCrlf ? 2 : 1);
        }
        return size;
    }

    /**
     * Encodes all of the input in one call, into output from outputPosition 0.
     */
    @Override
    public boolean processBytes(byte[] input, int offset, int len) {
        final byte[] alpha = alphabet;
        final byte[] out = output;
        int op = 0;
        int p = offset;
        int end = offset + len;
        int groups = 0;

        // Whole 3-byte groups.
        while (p + 3 <= end) {
            // The masks keep negative bytes from spreading sign bits into v.
            int v = ((input[p] & 0xff) << 16) | ((input[p + 1] & 0xff) << 8) | (input[p + 2] & 0xff);
            out[op++] = alpha[(v >> 18) & 0x3f];
            out[op++] = alpha[(v >> 12) & 0x3f];
            out[op++] = alpha[(v >> 6) & 0x3f];
            out[op++] = alpha[v & 0x3f];
            p += 3;
            // A break after every 19 groups, that is 76 characters.
            if (breakLines && ++groups == LINE_GROUPS) {
                op = newline(out, op);
                groups = 0;
            }
        }

        // One or two bytes left.
        int rest = end - p;
        if (rest == 1) {
            // One byte padded to 12 bits makes two characters.
            int v = (input[p] & 0xff) << 4;
            out[op++] = alpha[(v >> 6) & 0x3f];
            out[op++] = alpha[v & 0x3f];
            if (doPadding) {
                out[op++] = '=';
                out[op++] = '=';
            }
        } else if (rest == 2) {
            // Two bytes padded to 18 bits make three characters.
            int v = ((input[p] & 0xff) << 10) | ((input[p + 1] & 0xff) << 2);
            out[op++] = alpha[(v >> 12) & 0x3f];
            out[op++] = alpha[(v >> 6) & 0x3f];
            out[op++] = alpha[v & 0x3f];
            if (doPadding) {
                out[op++] = '=';
            }
        }

        // The last line ends with a break too, unless a full line just wrote one.
        if (breakLines && len > 0 && (groups > 0 || rest > 0)) {
            op = newline(out, op);
        }

        // outputPosition is the count of bytes written, matching maxOutputSize.
        outputPosition = op;
        return true;
    }

    private int newline(byte[] out, int op) {
        if (useCrlf) {
            out[op++] = '\r';
        }
        out[op++] = '\n';
        return op;
    }
}
