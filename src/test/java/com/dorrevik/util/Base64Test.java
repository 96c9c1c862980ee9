/*
 * Checks that Base64 round-trips ASCII, empty and multi-byte UTF-8 input, wraps long output, and
 * rejects malformed text.
 */
package com.dorrevik.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class Base64Test {

	@Test
	public void encodesAndDecodesBack() {
		// Encoded output ends with a newline.
		assertEquals("aGVsbG8=\n", Base64.encodeToString("hello".getBytes(StandardCharsets.US_ASCII)));
		assertEquals("", Base64.encodeToString(new byte[0]));
		for (String text : new String[] { "a", "ab", "abc", "中文 text" }) {
			byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
			assertArrayEquals(bytes, Base64.decode(Base64.encodeToString(bytes)));
		}
	}

	@Test
	public void breaksLinesAfterFiftySevenBytes() {
		// 57 bytes make 19 three-byte groups, or 76 characters, so the break lands at index 76 and
		// the 58th byte starts a second line.
		byte[] bytes = new byte[58];
		String encoded = Base64.encodeToString(bytes);
		assertEquals(76, encoded.indexOf('\n'));
		assertArrayEquals(bytes, Base64.decode(encoded));
	}

	@Test
	public void refusesBadInput() {
		// One character outside the alphabet, three padding characters, and a length that is not a
		// multiple of four.
		for (String bad : new String[] { "ab$d", "a===", "abcde" }) {
			try {
				Base64.decode(bad);
				fail(bad);
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
