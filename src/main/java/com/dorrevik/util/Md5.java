/*
 * Computes the MD5 digest of a string and returns it as 32 uppercase hex characters. md5 creates a
 * fresh instance and calls computeHex, which resets the bit count and chaining state. It then
 * feeds the string's bytes through update and calls padAndEncode, which appends padding and the
 * 64-bit bit length and writes the four state words into digest. update collects bytes into
 * 64-byte blocks and passes each full block to transform. transform runs sixty-four steps over the
 * block's sixteen little-endian words and adds the results into state. Words are held in longs,
 * and only their low 32 bits reach the output.
 */
package com.dorrevik.util;

public final class Md5 {
    /**
     * Holds the partly filled 64-byte block between update calls; only the first (count[0] >>> 3)
     * & 63 bytes are current.
     */
    private byte[] buffer = new byte[64];
    /**
     * Message length in bits, split into a low part in count[0] and a high part in count[1];
     * update carries from the first into the second.
     */
    private long[] count = new long[2];
    /**
     * Little-endian bytes of the four state words, filled by padAndEncode.
     */
    private byte[] digest = new byte[16];
    /**
     * Overwritten by computeHex on each call, so it holds the last result of this instance.
     */
    public String hexDigest;
    /**
     * Four chaining words; transform adds each block's result into them, so the longs can grow
     * past 32 bits, but encodeLongs writes only their low 32 bits.
     */
    private long[] state = new long[4];
    /**
     * Rotate amounts for the four steps of each group in round one; the other rounds repeat the
     * same four-per-round pattern.
     */
    static final int ROUND1_SHIFT_0 = 7;
    static final int ROUND1_SHIFT_1 = 12;
    static final int ROUND1_SHIFT_2 = 17;
    static final int ROUND1_SHIFT_3 = 22;
    static final int ROUND2_SHIFT_0 = 5;
    static final int ROUND2_SHIFT_1 = 9;
    static final int ROUND2_SHIFT_2 = 14;
    static final int ROUND2_SHIFT_3 = 20;
    static final int ROUND3_SHIFT_0 = 4;
    static final int ROUND3_SHIFT_1 = 11;
    static final int ROUND3_SHIFT_2 = 16;
    static final int ROUND3_SHIFT_3 = 23;
    static final int ROUND4_SHIFT_0 = 6;
    static final int ROUND4_SHIFT_1 = 10;
    static final int ROUND4_SHIFT_2 = 15;
    static final int ROUND4_SHIFT_3 = 21;
    /**
     * Uppercase digits, which makes the returned hex uppercase.
     */
    static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    static final byte[] PADDING = new byte[64];

    static {
        // The first padding byte is 0x80 and the rest stay zero; padAndEncode feeds between 1 and
        // 64 bytes of this array.
        PADDING[0] = Byte.MIN_VALUE;
    }

    /**
     * For each bit, takes b_ where a_ is set and c_ where it is clear.
     */
    private static final long roundF(long a_, long b_, long c_) {
        return a_ & b_ | (~a_) & c_;
    }

    /**
     * For each bit, takes a_ where c_ is set and b_ where it is clear.
     */
    private static final long roundG(long a_, long b_, long c_) {
        return a_ & c_ | (~c_) & b_;
    }

    private static final long roundH(long a_, long b_, long c_) {
        return (a_ ^ b_) ^ c_;
    }

    /**
     * ORs a_ with the complement of c_, then XORs with b_.
     */
    private static final long roundI(long a_, long b_, long c_) {
        return (a_ | (~c_)) ^ b_;
    }

    /**
     * Widens a byte to 0..255, for example -1 becomes 255, so the shifts in decodeBytes do not
     * carry sign bits into higher bytes.
     */
    private static final long unsigned(byte b_) {
        int value_ = b_;
        if (value_ < 0) {
            value_ &= 255;
        }
        return value_;
    }

    // The rotation works on the low 32 bits as an int; the sign-extended result is added to b.
    private static final long stepF(long a_, long b_, long c_, long d_, long x_, long s_, long ac_) {
        // The sum can exceed 32 bits, and the int cast keeps only the low 32. For example, with s_
        // = 7 a low word of 0x80000001 rotates to 0x000000C0.
        long r_ = a_ + roundF(b_, c_, d_) + x_ + ac_;
        return ((((int) r_) >>> (32 - ((int) s_))) | (((int) r_) << ((int) s_))) + b_;
    }

    /**
     * Same shape as stepF, with roundG as the selector; stepH and stepI below differ only in their
     * selector in the same way.
     */
    private static final long stepG(long a_, long b_, long c_, long d_, long x_, long s_, long ac_) {
        long r_ = a_ + roundG(b_, c_, d_) + x_ + ac_;
        return ((((int) r_) >>> (32 - ((int) s_))) | (((int) r_) << ((int) s_))) + b_;
    }

    private static final long stepH(long a_, long b_, long c_, long d_, long x_, long s_, long ac_) {
        long r_ = a_ + roundH(b_, c_, d_) + x_ + ac_;
        return ((((int) r_) >>> (32 - ((int) s_))) | (((int) r_) << ((int) s_))) + b_;
    }

    private static final long stepI(long a_, long b_, long c_, long d_, long x_, long s_, long ac_) {
        long r_ = a_ + roundI(b_, c_, d_) + x_ + ac_;
        return ((((int) r_) >>> (32 - ((int) s_))) | (((int) r_) << ((int) s_))) + b_;
    }

    /**
     * Reads exactly bytes 0..63 of input_ as sixteen little-endian words, so bytes 01 02 03 04
     * become 0x04030201; input_ must hold at least 64 bytes.
     */
    private static final void decodeBytes(long[] output_, byte[] input_) {
        int i_ = 0;
        for (int j_ = 0; j_ < 64; i_++) {
            output_[i_] = unsigned(input_[j_]) | (unsigned(input_[j_ + 1]) << 8) | (unsigned(input_[j_ + 2]) << 16) | (unsigned(input_[j_ + 3]) << 24);
            j_ += 4;
        }
    }

    /**
     * Writes byteCount_ / 4 words as little-endian bytes, low byte first; input_ must hold that
     * many words and output_ that many bytes.
     */
    private static final void encodeLongs(byte[] output_, long[] input_, int byteCount_) {
        int i_ = 0;
        for (int j_ = 0; j_ < byteCount_; j_ += 4) {
            output_[j_] = (byte) (input_[i_] & 255);
            output_[j_ + 1] = (byte) ((input_[i_] >>> 8) & 255);
            output_[j_ + 2] = (byte) ((input_[i_] >>> 16) & 255);
            output_[j_ + 3] = (byte) ((input_[i_] >>> 24) & 255);
            i_++;
        }
    }

    /**
     * The destination comes first: copies lena_ bytes from a_ at starta_ into b_ at startb_.
     */
    private static final void copyBytes(byte[] b_, byte[] a_, int startb_, int starta_, int lena_) {
        for (int i_ = 0; i_ < lena_; i_++) {
            b_[i_ + startb_] = a_[i_ + starta_];
        }
    }

    /**
     * Compresses one 64-byte block into state. The steps are unrolled, each new value feeding the
     * next step as its b_ argument, and the roles cycle a, d, c, b through four rounds of sixteen
     * steps, each round reading x_ in its own order.
     */
    private final void transform(byte[] buffer_) {
        long a_ = this.state[0];
        long b_ = this.state[1];
        long c_ = this.state[2];
        long d_ = this.state[3];
        long[] x_ = new long[16];
        decodeBytes(x_, buffer_);
        long aStep1 = stepF(a_, b_, c_, d_, x_[0], ROUND1_SHIFT_0, 3614090360L);
        long dStep1 = stepF(d_, aStep1, b_, c_, x_[1], ROUND1_SHIFT_1, 3905402710L);
        long cStep1 = stepF(c_, dStep1, aStep1, b_, x_[2], ROUND1_SHIFT_2, 606105819);
        long bStep1 = stepF(b_, cStep1, dStep1, aStep1, x_[3], ROUND1_SHIFT_3, 3250441966L);
        long aStep2 = stepF(aStep1, bStep1, cStep1, dStep1, x_[4], ROUND1_SHIFT_0, 4118548399L);
        long dStep2 = stepF(dStep1, aStep2, bStep1, cStep1, x_[5], ROUND1_SHIFT_1, 1200080426);
        long cStep2 = stepF(cStep1, dStep2, aStep2, bStep1, x_[6], ROUND1_SHIFT_2, 2821735955L);
        long bStep2 = stepF(bStep1, cStep2, dStep2, aStep2, x_[7], ROUND1_SHIFT_3, 4249261313L);
        long aStep3 = stepF(aStep2, bStep2, cStep2, dStep2, x_[8], ROUND1_SHIFT_0, 1770035416);
        long dStep3 = stepF(dStep2, aStep3, bStep2, cStep2, x_[9], ROUND1_SHIFT_1, 2336552879L);
        long cStep3 = stepF(cStep2, dStep3, aStep3, bStep2, x_[10], ROUND1_SHIFT_2, 4294925233L);
        long bStep3 = stepF(bStep2, cStep3, dStep3, aStep3, x_[11], ROUND1_SHIFT_3, 2304563134L);
        long aStep4 = stepF(aStep3, bStep3, cStep3, dStep3, x_[12], ROUND1_SHIFT_0, 1804603682);
        long dStep4 = stepF(dStep3, aStep4, bStep3, cStep3, x_[13], ROUND1_SHIFT_1, 4254626195L);
        long cStep4 = stepF(cStep3, dStep4, aStep4, bStep3, x_[14], ROUND1_SHIFT_2, 2792965006L);
        long bStep4 = stepF(bStep3, cStep4, dStep4, aStep4, x_[15], ROUND1_SHIFT_3, 1236535329);
        long aStep5 = stepG(aStep4, bStep4, cStep4, dStep4, x_[1], ROUND2_SHIFT_0, 4129170786L);
        long dStep5 = stepG(dStep4, aStep5, bStep4, cStep4, x_[6], ROUND2_SHIFT_1, 3225465664L);
        long cStep5 = stepG(cStep4, dStep5, aStep5, bStep4, x_[11], ROUND2_SHIFT_2, 643717713);
        long bStep5 = stepG(bStep4, cStep5, dStep5, aStep5, x_[0], ROUND2_SHIFT_3, 3921069994L);
        long aStep6 = stepG(aStep5, bStep5, cStep5, dStep5, x_[5], ROUND2_SHIFT_0, 3593408605L);
        long dStep6 = stepG(dStep5, aStep6, bStep5, cStep5, x_[10], ROUND2_SHIFT_1, 38016083);
        long cStep6 = stepG(cStep5, dStep6, aStep6, bStep5, x_[15], ROUND2_SHIFT_2, 3634488961L);
        long bStep6 = stepG(bStep5, cStep6, dStep6, aStep6, x_[4], ROUND2_SHIFT_3, 3889429448L);
        long aStep7 = stepG(aStep6, bStep6, cStep6, dStep6, x_[9], ROUND2_SHIFT_0, 568446438);
        long dStep7 = stepG(dStep6, aStep7, bStep6, cStep6, x_[14], ROUND2_SHIFT_1, 3275163606L);
        long cStep7 = stepG(cStep6, dStep7, aStep7, bStep6, x_[3], ROUND2_SHIFT_2, 4107603335L);
        long bStep7 = stepG(bStep6, cStep7, dStep7, aStep7, x_[8], ROUND2_SHIFT_3, 1163531501);
        long aStep8 = stepG(aStep7, bStep7, cStep7, dStep7, x_[13], ROUND2_SHIFT_0, 2850285829L);
        long dStep8 = stepG(dStep7, aStep8, bStep7, cStep7, x_[2], ROUND2_SHIFT_1, 4243563512L);
        long cStep8 = stepG(cStep7, dStep8, aStep8, bStep7, x_[7], ROUND2_SHIFT_2, 1735328473);
        long bStep8 = stepG(bStep7, cStep8, dStep8, aStep8, x_[12], ROUND2_SHIFT_3, 2368359562L);
        long aStep9 = stepH(aStep8, bStep8, cStep8, dStep8, x_[5], ROUND3_SHIFT_0, 4294588738L);
        long dStep9 = stepH(dStep8, aStep9, bStep8, cStep8, x_[8], ROUND3_SHIFT_1, 2272392833L);
        long cStep9 = stepH(cStep8, dStep9, aStep9, bStep8, x_[11], ROUND3_SHIFT_2, 1839030562);
        long bStep9 = stepH(bStep8, cStep9, dStep9, aStep9, x_[14], ROUND3_SHIFT_3, 4259657740L);
        long aStep10 = stepH(aStep9, bStep9, cStep9, dStep9, x_[1], ROUND3_SHIFT_0, 2763975236L);
        long dStep10 = stepH(dStep9, aStep10, bStep9, cStep9, x_[4], ROUND3_SHIFT_1, 1272893353);
        long cStep10 = stepH(cStep9, dStep10, aStep10, bStep9, x_[7], ROUND3_SHIFT_2, 4139469664L);
        long bStep10 = stepH(bStep9, cStep10, dStep10, aStep10, x_[10], ROUND3_SHIFT_3, 3200236656L);
        long aStep11 = stepH(aStep10, bStep10, cStep10, dStep10, x_[13], ROUND3_SHIFT_0, 681279174);
        long dStep11 = stepH(dStep10, aStep11, bStep10, cStep10, x_[0], ROUND3_SHIFT_1, 3936430074L);
        long cStep11 = stepH(cStep10, dStep11, aStep11, bStep10, x_[3], ROUND3_SHIFT_2, 3572445317L);
        long bStep11 = stepH(bStep10, cStep11, dStep11, aStep11, x_[6], ROUND3_SHIFT_3, 76029189);
        long aStep12 = stepH(aStep11, bStep11, cStep11, dStep11, x_[9], ROUND3_SHIFT_0, 3654602809L);
        long dStep12 = stepH(dStep11, aStep12, bStep11, cStep11, x_[12], ROUND3_SHIFT_1, 3873151461L);
        long cStep12 = stepH(cStep11, dStep12, aStep12, bStep11, x_[15], ROUND3_SHIFT_2, 530742520);
        long bStep12 = stepH(bStep11, cStep12, dStep12, aStep12, x_[2], ROUND3_SHIFT_3, 3299628645L);
        long aStep13 = stepI(aStep12, bStep12, cStep12, dStep12, x_[0], ROUND4_SHIFT_0, 4096336452L);
        long dStep13 = stepI(dStep12, aStep13, bStep12, cStep12, x_[7], ROUND4_SHIFT_1, 1126891415);
        long cStep13 = stepI(cStep12, dStep13, aStep13, bStep12, x_[14], ROUND4_SHIFT_2, 2878612391L);
        long bStep13 = stepI(bStep12, cStep13, dStep13, aStep13, x_[5], ROUND4_SHIFT_3, 4237533241L);
        long aStep14 = stepI(aStep13, bStep13, cStep13, dStep13, x_[12], ROUND4_SHIFT_0, 1700485571);
        long dStep14 = stepI(dStep13, aStep14, bStep13, cStep13, x_[3], ROUND4_SHIFT_1, 2399980690L);
        long cStep14 = stepI(cStep13, dStep14, aStep14, bStep13, x_[10], ROUND4_SHIFT_2, 4293915773L);
        long bStep14 = stepI(bStep13, cStep14, dStep14, aStep14, x_[1], ROUND4_SHIFT_3, 2240044497L);
        long aStep15 = stepI(aStep14, bStep14, cStep14, dStep14, x_[8], ROUND4_SHIFT_0, 1873313359);
        long dStep15 = stepI(dStep14, aStep15, bStep14, cStep14, x_[15], ROUND4_SHIFT_1, 4264355552L);
        long cStep15 = stepI(cStep14, dStep15, aStep15, bStep14, x_[6], ROUND4_SHIFT_2, 2734768916L);
        long bStep15 = stepI(bStep14, cStep15, dStep15, aStep15, x_[13], ROUND4_SHIFT_3, 1309151649);
        long aStep16 = stepI(aStep15, bStep15, cStep15, dStep15, x_[4], ROUND4_SHIFT_0, 4149444226L);
        long dStep16 = stepI(dStep15, aStep16, bStep15, cStep15, x_[11], ROUND4_SHIFT_1, 3174756917L);
        long cStep16 = stepI(cStep15, dStep16, aStep16, bStep15, x_[2], ROUND4_SHIFT_2, 718787259);
        long bStep16 = stepI(bStep15, cStep16, dStep16, aStep16, x_[9], ROUND4_SHIFT_3, 3951481745L);
        // Adding rather than assigning chains the blocks, so each block's output depends on every
        // earlier block.
        this.state[0] = this.state[0] + aStep16;
        this.state[1] = this.state[1] + bStep16;
        this.state[2] = this.state[2] + cStep16;
        this.state[3] = this.state[3] + dStep16;
    }

    /**
     * Appends length_ bytes of buffer_ to the message. For example, with 10 bytes waiting and
     * length_ = 100, partLen_ is 54: those 54 bytes complete and compress the waiting block, no
     * further whole block fits, and the last 46 bytes are buffered at offset 0.
     */
    private final void update(byte[] buffer_, int length_) {
        byte[] others_ = new byte[64];
        // Number of bytes already waiting in this.buffer, taken from the bit count modulo 512.
        int index_ = ((int) (this.count[0] >>> 3)) & 63;
        // When the new count[0] is smaller than the amount just added, the comparison treats it as
        // a wrap and carries one into count[1]; count[1] also takes the high bits of length_ that
        // shifting by 3 pushes out of 32 bits.
        this.count[0] = this.count[0] + (length_ << 3);
        if (this.count[0] < (length_ << 3)) {
            this.count[1] = this.count[1] + 1;
        }
        this.count[1] = this.count[1] + (length_ >>> 29);
        int partLen_ = 64 - index_;
        int i_ = 0;
        // When there are enough bytes to finish the waiting block, it is filled and compressed,
        // then whole blocks are compressed straight from buffer_ through others_, and only the
        // tail is buffered.
        if (length_ >= partLen_) {
            copyBytes(this.buffer, buffer_, index_, 0, partLen_);
            transform(this.buffer);
            // True while a full 64 bytes remain from offset partLen_ onward.
            while (63 + partLen_ < length_) {
                copyBytes(others_, buffer_, 0, partLen_, 64);
                transform(others_);
                partLen_ += 64;
            }
            i_ = partLen_;
            index_ = 0;
        }
        // Stores the tail, or the whole input when no block was completed, right after the bytes
        // already waiting.
        copyBytes(this.buffer, buffer_, index_, i_, length_ - i_);
    }

    /**
     * Must run after all message bytes have been fed. For a 3-byte message index_ is 3 and padLen_
     * is 53, so 3 + 53 + 8 = 64 gives one final block; with index_ = 60, padLen_ is 60 and the
     * tail spans two blocks.
     */
    private final void padAndEncode() {
        byte[] bits_ = new byte[8];
        // Captures the bit length before the padding changes count.
        encodeLongs(bits_, this.count, 8);
        int index_ = ((int) (this.count[0] >>> 3)) & 63;
        int padLen_ = index_ < 56 ? 56 - index_ : 120 - index_;
        update(PADDING, padLen_);
        update(bits_, 8);
        encodeLongs(this.digest, this.state, 16);
    }

    /**
     * Returns the same result as md5.
     */
    private static String md5Hex(String input_) {
        return md5(input_);
    }

    /**
     * Each call uses a new instance, so concurrent calls share no fields.
     */
    public static String md5(String input_) {
        return new Md5().computeHex(input_);
    }

    /**
     * Clears the bit count and loads the starting chaining values; buffer does not need clearing
     * because a zero count marks none of its bytes as waiting.
     */
    private final void reset() {
        this.count[0] = 0;
        this.count[1] = 0;
        this.state[0] = 1732584193;
        this.state[1] = 4023233417L;
        this.state[2] = 2562383102L;
        this.state[3] = 271733878;
    }

    /**
     * Gives two hex digits per byte, high nibble first; for example (byte) 0xAF gives "AF", and
     * masking with 15 discards the sign extension of the shift.
     */
    private static final String toHex(byte b_) {
        return new String(new char[]{HEX_DIGITS[(b_ >>> 4) & 15], HEX_DIGITS[b_ & 15]});
    }

    /**
     * Only md5 inside this class creates instances.
     */
    private Md5() {
        reset();
    }

    /**
     * getBytes uses the platform default charset, so for non-ASCII text the digest depends on that
     * charset; reset is repeated here so the state starts fresh even if the instance was used
     * before.
     */
    private final String computeHex(String input_) {
        reset();
        update(input_.getBytes(), input_.getBytes().length);
        padAndEncode();
        this.hexDigest = "";
        // Builds 32 characters from the 16 digest bytes, in byte order.
        for (int i_ = 0; i_ < 16; i_++) {
            this.hexDigest = this.hexDigest + toHex(this.digest[i_]);
        }
        return this.hexDigest;
    }
}
