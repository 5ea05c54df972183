/*
 * Converts between longs and byte arrays of a chosen length in either byte order;
 * longToLittleEndian reverses the big-endian output.
 */
package com.talsara.util;

public class Util {
	
	public static long littleEndianToLong(byte[] b) {
		long number = 0;
		for(int i =0; i< b.length ; i++) {
			// Byte i is shifted by 8*i, so {0x01, 0x02} gives 0x0201, which is 513.
			number = number + ((long) (0xFF&b[i]) << (8*i));
		}
		return number;
	}
	
	public static byte[] longToLittleEndian(long su, int length) {
		byte[] bytes = new byte[length];
		byte[] bigEndian = longToBigEndian(su, length);
		for(int i =0; i< bytes.length; i++){
			bytes[i] = bigEndian[bytes.length-i-1];
		}
		return bytes;
	}

	public static byte[] longToBigEndian(long su, int length) {
		byte[] bytes = new byte[length];
		for(int i =0; i < length ; i++){
			// The most significant byte comes first, and bytes beyond length are dropped: 0x0102
			// with length 3 gives {00, 01, 02}.
			bytes[i] = (byte) ((su >> ((length -i-1)*8)) & 0xFF);
		}
		return bytes;
	}
}
