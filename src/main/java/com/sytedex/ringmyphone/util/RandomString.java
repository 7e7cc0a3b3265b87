/*
 * Fills one reused buffer with symbols picked uniformly by SecureRandom, and returns a new String
 * on every call.
 */
package com.sytedex.ringmyphone.util;

import java.security.SecureRandom;

/**
 * Makes random strings of letters and digits, each as long as the length given to the
 * constructor. MainActivity uses it for the code that a text must carry.
 */
public class RandomString {
	private static final char[] symbols = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private final SecureRandom random = new SecureRandom();
	/**
	 * Its length sets every result's length. new String copies it, so later calls never change
	 * strings already returned.
	 */
	private final char[] buf;

	public RandomString(int length) {
		buf = new char[length];
	}

	public String nextString() {
		for(int i = 0; i < buf.length; i++){
			buf[i] = symbols[random.nextInt(symbols.length)];
		}
		return new String(buf);
	}
}
