/*
 * Checks Util.md5 against the JDK digest and Util.isPhone against accepted and rejected numbers.
 */
package com.dorrevik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void md5HashesEveryByteOfTheText() throws Exception {
		String text = "中文 café";
		// Hashing the UTF-8 bytes means the Chinese and accented characters must be hashed in
		// full, not truncated to one byte each.
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		// %032X gives 32 upper-case, zero-padded hex digits, and signum 1 keeps a digest with its
		// high bit set positive.
		assertEquals(String.format("%032X", new BigInteger(1, digest)), Util.md5(text));
	}

	@Test
	public void phoneIsElevenDigitsAfterOneAndThreeToNine() {
		for (String phone : new String[] { "13800138000", "14700000000", "16600000000", "19900000000" }) {
			assertTrue(phone, Util.isPhone(phone));
		}
		// Twelve digits, a comma, a second digit of 2, and only ten digits.
		for (String phone : new String[] { "113800000000", "1,123456789", "12345678901", "1380013800" }) {
			assertFalse(phone, Util.isPhone(phone));
		}
	}
}
