/*
 * Converts ints and longs to and from bytes, and strings to and from bytes. The int methods take a
 * byte-order flag, while toLong always reads little-endian. The charset methods return null when
 * the charset is unsupported.
 */
package com.elvitor.socket_tcp;

import java.io.UnsupportedEncodingException;

/**
 * 字节转换（数字默认小端序，与 util/Convert 相同）
 */
public class BitConvert {

	public static byte[] getBytes(int value, boolean littleEndian) {
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++) {
			// Example: 0x01020304 little-endian gives {04,03,02,01}; big-endian gives
			// {01,02,03,04}.
			b[i] = (byte) (value >> ((littleEndian ? i : 3 - i) * 8));
		}
		return b;
	}

	public static int toInt(byte[] b, boolean littleEndian) {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			// The & 0xff stops a negative byte's sign extension from setting high bits; b needs at
			// least 4 bytes.
			value |= (b[i] & 0xff) << ((littleEndian ? i : 3 - i) * 8);
		}
		return value;
	}

	public static int toInt(byte[] b) {
		return toInt(b, true);
	}

	/**
	 * offset 开始的 8 字节（小端序）；不足 8 字节时返回 Long.MIN_VALUE
	 */
	public static long toLong(byte[] b, int offset) {
		if (offset + 8 > b.length) {
			return Long.MIN_VALUE;
		}
		long value = 0;
		for (int i = 0; i < 8; i++) {
			value |= (b[offset + i] & 0xffL) << (i * 8);
		}
		return value;
	}

	public static long toLong(byte[] b) {
		return toLong(b, 0);
	}

	public static String toString(byte[] b) {
		// Decodes with the platform default charset.
		return new String(b);
	}

	public static String toString(byte[] b, String charset) {
		try {
			return new String(b, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] getBytes(String s) {
		if (s == null) {
			return null;
		}
		// Encodes with the platform default charset; a null string gives null.
		return s.getBytes();
	}

	public static byte[] getBytes(String s, String charset) {
		try {
			return s.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
}
