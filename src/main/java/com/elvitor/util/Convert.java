/*
 * Static helpers that turn raw bytes into numbers and text: little-endian packing and unpacking of
 * int, short, long and double, and decoding of single-byte Myanmar or CP949 Korean text into
 * strings. The text decoders build a UTF-16 byte array, two bytes per character with the high byte
 * first, and decode it with the "unicode" charset. The Korean routines use Common.cp949Arr, a
 * table of four-byte entries: two CP949 bytes, then the matching two UTF-16 bytes.
 * convertKoreanToUnicode loads that table itself with readCP949, while bytesToKorean returns an
 * empty string until it is loaded.
 */
package com.elvitor.util;

import java.io.UnsupportedEncodingException;

public class Convert {

	public static int byteToInt(byte data) {
		// Masks off sign extension so the result is 0..255, e.g. (byte)0xF0 gives 240.
		return data & 0xff;
	}

	public static byte[] intToBytes(int number) {
		byte[] b = new byte[4];

		for (int i = 0; i < 4; i++) {
			// Little-endian: byte i holds bits 8i..8i+7, so 0x01020304 becomes {04, 03, 02, 01}.
			b[i] = (byte) (number >>> i * 8);
		}
		return b;
	}

	public static byte[] shortToBytes(short number) {
		byte[] b = new byte[2];

		for (int i = 0; i < 2; i++) {
			// The short is sign-extended to int before the shift, but only its low 16 bits reach
			// the two bytes, so the sign does not matter.
			b[i] = (byte) (number >>> i * 8);
		}
		return b;
	}

	/**
	 * Reads four bytes from pos in little-endian order, the inverse of intToBytes; src needs at
	 * least pos + 4 bytes.
	 */
	public static int byteConvertInt(byte[] src, int pos) {
		int s0 = src[pos] & 0xff;
		int s1 = src[pos + 1] & 0xff;
		int s2 = src[pos + 2] & 0xff;
		int s3 = src[pos + 3] & 0xff;
		s1 <<= 8;
		s2 <<= 16;
		s3 <<= 24;

		int s = s0 | s1 | s2 | s3;

		return s;
	}

	public static long byteConvertInt64(byte[] src) {
		// Masked values are widened to long before shifting, so shifts of 32 and more keep their
		// bits; bytes 0..7 are read little-endian.
		long s0 = src[0] & 0xff;
		long s1 = src[1] & 0xff;
		long s2 = src[2] & 0xff;
		long s3 = src[3] & 0xff;
		long s4 = src[4] & 0xff;
		long s5 = src[5] & 0xff;
		long s6 = src[6] & 0xff;
		long s7 = src[7] & 0xff;

		s1 <<= 8;
		s2 <<= 16;
		s3 <<= 24;

		s4 <<= 32;
		s5 <<= 40;
		s6 <<= 48;
		s7 <<= 56;

		long s = s0 | s1 | s2 | s3 | s4 | s5 | s6 | s7;

		return s;
	}

	public static double byteConvertDouble(byte[] bytes) {
		int count = 0;
		byte[] tmpt = new byte[8];
		// Copies only the first eight bytes; longer arrays are fine, shorter ones throw.
		for (int i = 0; i < 8; i++) {
			tmpt[count] = bytes[i];
			count++;
		}
		long accum = 0;
		int i = 0;
		for (int shiftBy = 0; shiftBy < 64; shiftBy += 8) {
			accum |= (long) (tmpt[i] & 0xff) << shiftBy;
			i++;
		}
		// Reinterprets the assembled little-endian 64-bit pattern as an IEEE 754 double.
		return Double.longBitsToDouble(accum);
	}

	/**
	 * Each input byte, or 0xff with its following byte, becomes one two-byte character, so twice
	 * the input length is enough buffer. Returns "" for null but null for an empty array, since id
	 * stays 0.
	 */
	public static String bytesToMiandianWen(byte[] src) {
		if (src == null)
			return "";

		int idx = 0;
		int id = 0;
		byte[] buffer = new byte[src.length * 2];
		int length = src.length;
		while (idx < length) {

			int code = src[idx] & 0xff;
			// A lone 0xff at the very end has no second byte to pair with and ends the loop.
			if (code == 0xff && src.length <= idx + 1) {
				break;
			}
			int actcode = src.length > idx + 1 ? src[idx + 1] & 0xff : 0;

			if (code >= 1 && code <= 0x09) // ASCII (Excluded 0x0A LF, 0x0D CR)
			{
				buffer[id] = (byte) 0x10;
				// Bytes 1..9 map to U+1000..U+1008; 0x0A is outside every range and passes through
				// below.
				buffer[id + 1] = (byte) (code - 1);
				idx++;
				id += 2;
			} else if (code >= 0x0b && code <= 0x0c) // ASCII (Excluded 0x0A LF, 0x0D CR)
			{
				buffer[id] = (byte) 0x10;
				buffer[id + 1] = (byte) (code - 2);
				idx++;
				id += 2;
			} else if (code >= 0x0e && code <= 0x1f) // ASCII (Excluded 0x0A LF, 0x0D CR)
			{
				buffer[id] = (byte) 0x10;
				buffer[id + 1] = (byte) (code - 3);
				idx++;
				id += 2;
			} else if (code >= 0x7f && code <= 0xfe)
			{
				buffer[id] = (byte) 0x10;
				// e.g. 0x80 gives 128 - 98 = 30, so U+101E.
				buffer[id + 1] = (byte) (code - 98);
				idx++;
				id += 2;
			} else if (code == 0xff)
			{
				buffer[id] = (byte) 0x10;
				// Two-byte escape: actcode 1 gives 157, U+109D; both input bytes are consumed.
				buffer[id + 1] = (byte) (actcode + 156);
				idx += 2;
				id += 2;
			} else {
				buffer[id] = 0;
				// Anything else (0x00, LF, CR, 0x20..0x7E) passes through as U+00xx.
				buffer[id + 1] = (byte) code;
				idx++;
				id += 2;
			}
		}

		String data = null;
		if (id != 0) {
			try {
				data = new String(buffer, 0, id, "unicode");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return data;

	}

	public static String bytesToKorean(byte[] src) {
		String data = null;
		if (Common.cp949Arr == null) {
			data = "";
		} else {
			int i, j, k, l;
			byte[] temp = new byte[src.length * 2];
			// Finds the length without trailing spaces; i ends as that length, 0 if the input is
			// all spaces.
			for (i = src.length; i > 0; i--) {
				if (src[i - 1] != ' ') {
					break;
				}
			}

			l = i;
			i = 0;
			k = 0;
			while (i < l) {
				// Signed bytes 0..127 are ASCII; negative ones start a two-byte CP949 pair.
				if (src[i] >= 0 && src[i] <= 127) {
					temp[k++] = 0;
					temp[k++] = src[i++];
				} else {
					// Linear scan over the four-byte entries for a matching lead and trail byte.
					for (j = 0; j < Common.cp949Arr.length; j += 4) {
						if (src[i] == Common.cp949Arr[j] && src[i + 1] == Common.cp949Arr[j + 1]) {
							break;
						}
					}

					if (j < Common.cp949Arr.length) {
						temp[k++] = Common.cp949Arr[j + 2];
						temp[k++] = Common.cp949Arr[j + 3];
					}
					// A pair not found in the table produces no output, but its two bytes are
					// still skipped.
					i += 2;
				}
			}

			try {
				data = new String(temp, 0, k, "unicode");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Compares len bytes from each offset; i reaches len only when nothing differs, so len 0 gives
	 * true.
	 */
	public static boolean isEqualBytes(byte[] src1, int offset1, byte[] src2, int offset2, int len) {
		int i;

		for (i = 0; i < len; i++) {
			if (src1[offset1 + i] != src2[offset2 + i]) {
				break;
			}
		}

		return i == len;
	}

	/**
	 * Same byte mapping as bytesToMiandianWen, plus a second 0xFF escape range and a CR that ends
	 * the text.
	 */
	public static String MyanmarRamformat_to_Unicode(byte[] mess) {

		String reLog = null;

		byte[] strByte;
		int temp;
		int text;

		int inlen = 0;
		int outlen = 0;
		strByte = new byte[mess.length * 2];

		while (mess.length > inlen) {
			text = mess[inlen] & 0xff;
			// A CR with a following byte ends conversion: CR is written only if LF follows, then
			// the following byte is written and the rest of the input is dropped.
			if (text == 13 && inlen + 1 < mess.length) {
				temp = mess[inlen + 1] & 0xff;
				if (temp == 10) {
					strByte[outlen + 1] = (byte) text;
					strByte[outlen] = 0x00;
					outlen += 2;
				}
				strByte[outlen + 1] = (byte) temp;
				strByte[outlen] = 0x00;
				inlen++;
				outlen += 2;
				break;
			}

			if (inlen < mess.length) {
				if (text >= 1 && text <= 9) {
					strByte[outlen + 1] = (byte) (text - 1);
					strByte[outlen] = 0x10;
					inlen++;
					outlen += 2;
				} else if (text >= 11 && text <= 12) {
					strByte[outlen + 1] = (byte) (text - 2);
					strByte[outlen] = 0x10;
					inlen++;
					outlen += 2;
				} else if (text >= 14 && text <= 31) {
					strByte[outlen + 1] = (byte) (text - 3);
					strByte[outlen] = 0x10;
					inlen++;
					outlen += 2;
				} else if (text >= 127 && text <= 254) {
					strByte[outlen + 1] = (byte) (text - 98);
					strByte[outlen] = 0x10;
					inlen++;
					outlen += 2;
				} else if (text == 0xFF) {
					inlen++;
					temp = mess[inlen] & 0xff;
					// e.g. 0xFF 0x02 gives 158, U+109E.
					if (temp >= 0x01 && temp <= 0x03) {
						strByte[outlen + 1] = (byte) (temp + 156);
						strByte[outlen] = 0x10;
					} else if (temp >= 0x60 && temp <= 0x7b) {
						// Bytes 0x60..0x7B give U+AA60..U+AA7B; any other value leaves the
						// zero-filled slot, so U+0000 is output.
						strByte[outlen + 1] = (byte) (temp);
						strByte[outlen] = (byte) 0xAA;
					}

					inlen++;
					outlen += 2;

				} else {
					strByte[outlen + 1] = (byte) text;
					strByte[outlen] = 0x00;
					inlen++;
					outlen += 2;
				}
			}
		}

		try {
			reLog = new String(strByte, 0, outlen, "unicode");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return reLog;

	}

	/**
	 * Rewrites, in place, the song-name and singer fields of each fixed-size record marked Korean,
	 * turning CP949 text into two-byte UTF-16 characters, truncated to the field size and
	 * zero-padded.
	 */
	public static void convertKoreanToUnicode(byte[] buffer) {
		int i, j, k, l;
		int x, y;
		int m, n;
		byte[] temp = new byte[20];
		
		// Loads Common.cp949Arr before any lookup below.
		Common.getInstance(null).readCP949();
		for (k = 0; k < buffer.length / Constant.SONG_ITEM_SIZE; k++) {
			if (buffer[k * Constant.SONG_ITEM_SIZE + Constant.LANGUAGE_IDX] == Constant.LANGUAGE_KOREAN) {
				int t = k * Constant.SONG_ITEM_SIZE + Constant.SONGNAME_IDX;
				for (i = Constant.SONGNAME_SIZE; i > 0; i--) {
					if (buffer[t + i - 1] != ' ') {
						break;
					}
				}
				l = i;
				i = t;
				j = 0;
				while (i - t < l) {
					if (buffer[i] >= 0 && buffer[i] <= 127) {
						temp[j++] = 0;
						temp[j++] = buffer[i++];
						if (j >= Constant.SONGNAME_SIZE) {
							break;
						}
					} else {
						m = 0;
						// Binary search over entry indexes, which needs the table sorted ascending
						// by its two CP949 bytes; n starts at the last entry.
						n = Common.cp949Arr.length / 4 - 1;
						x = buffer[i] & 0xff;
						x <<= 8;
						// Joins lead and trail into one key, e.g. 0xB0, 0xA1 gives 0xB0A1.
						x |= buffer[i + 1] & 0xff;
						while (m < n) {
							y = Common.cp949Arr[(m + n) / 2 * 4] & 0xff;
							y <<= 8;
							y |= Common.cp949Arr[(m + n) / 2 * 4 + 1] & 0xff;
							if (x == y) {
								m = (m + n) / 2;
								break;
							}
							if (x < y) {
								n = (m + n) / 2 - 1;
							} else {
								m = (m + n) / 2 + 1;
							}
						}

						temp[j++] = Common.cp949Arr[m * 4 + 2];
						temp[j++] = Common.cp949Arr[m * 4 + 3];
						// Each source character becomes two output bytes, so the output fills the
						// field before the input runs out; stop once it is full.
						if (j >= Constant.SONGNAME_SIZE) {
							break;
						}
						i += 2;
					}
				}

				// number of converted bytes
				l = j;
				// Copies the converted bytes back over the field and zeroes the rest, which also
				// clears the trailing spaces.
				for (j = 0; j < Constant.SONGNAME_SIZE; j++) {
					if (j < l) {
						buffer[t + j] = temp[j];
					} else {
						buffer[t + j] = 0;
					}
				}

				// Same conversion for the singer field, bounded by SINGER_SIZE.
				t = k * Constant.SONG_ITEM_SIZE + Constant.SINGER_IDX;
				for (i = Constant.SINGER_SIZE; i > 0; i--) {
					if (buffer[t + i - 1] != ' ') {
						break;
					}
				}
				l = i;
				i = t;
				j = 0;
				while (i - t < l) {
					if (buffer[i] >= 0 && buffer[i] <= 127) {
						temp[j++] = 0;
						temp[j++] = buffer[i++];
						if (j >= Constant.SINGER_SIZE) {
							break;
						}
					} else {
						m = 0;
						n = Common.cp949Arr.length / 4 - 1;
						x = buffer[i] & 0xff;
						x <<= 8;
						x |= buffer[i + 1] & 0xff;
						while (m < n) {
							y = Common.cp949Arr[(m + n) / 2 * 4] & 0xff;
							y <<= 8;
							y |= Common.cp949Arr[(m + n) / 2 * 4 + 1] & 0xff;
							if (x == y) {
								m = (m + n) / 2;
								break;
							}
							if (x < y) {
								n = (m + n) / 2 - 1;
							} else {
								m = (m + n) / 2 + 1;
							}
						}
						temp[j++] = Common.cp949Arr[m * 4 + 2];
						temp[j++] = Common.cp949Arr[m * 4 + 3];

						if (j >= Constant.SINGER_SIZE) {
							break;
						}
						i += 2;
					}
				}
				// number of converted bytes
				l = j;
				for (j = 0; j < Constant.SINGER_SIZE; j++) {
					if (j < l) {
						buffer[t + j] = temp[j];
					} else {
						buffer[t + j] = 0;
					}
				}
			}
		}

	}

}
