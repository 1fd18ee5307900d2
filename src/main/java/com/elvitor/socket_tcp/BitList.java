/*
 * Growable byte buffer; each add copies the old contents and the new bytes into a fresh array, so
 * every append costs the full length.
 */
package com.elvitor.socket_tcp;

import java.util.Arrays;

public class BitList {
	private byte[] _data = new byte[0];

	public BitList() {
	}

	public BitList(byte[] bytes) {
		add(bytes);
	}

	public void add(byte[] bytes) {
		byte[] data = new byte[_data.length + bytes.length];
		System.arraycopy(_data, 0, data, 0, _data.length);
		System.arraycopy(bytes, 0, data, _data.length, bytes.length);
		_data = data;
	}

	public byte[] getBytes() {
		// Returns the internal array itself, not a copy.
		return _data;
	}

	public byte[] get(int start, int length) {
		// Bytes past the stored end come back as zeros; a start beyond the size throws.
		return Arrays.copyOfRange(_data, start, start + length);
	}
}
