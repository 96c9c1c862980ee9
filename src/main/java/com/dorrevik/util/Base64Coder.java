package com.dorrevik.util;

/**
 * Shared state for the encoder and decoder. The caller supplies output before processBytes and
 * reads outputPosition afterwards.
 */
abstract class Base64Coder {
    // Output buffer and the number of bytes written to it.
    public byte[] output;
    public int outputPosition;

    // Converts len bytes of input starting at offset; returns true on success.
    public abstract boolean processBytes(byte[] input, int offset, int len);

    // Output size needed for the given input length.
    public abstract int maxOutputSize(int len);
}
