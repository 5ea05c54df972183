/*
 * Derives a byte key from a password. deriveKey XORs the password into a 32-bit seed as
 * little-endian 4-byte words and adjusts the seed for a partial last word. generateKey then steps
 * a linear feedback shift register from that seed, producing one output bit per step. The
 * requested length picks the tap set: nextBitA up to 128 bytes, nextBitB up to 256, nextBitC up to
 * 512, and anything longer is rejected. Each nextBit method shifts the register left and feeds the
 * XOR of its taps into the low bit.
 */
package com.talsara.sollara.comic;

import com.talsara.util.CMAUtil;

public class LfsrKeyGenerator {

	private int nextBitA(ShiftRegister register) {
		// Taps bits 9 and 2; e.g. register 0x204 has both set, so the new bit is 0 and the
		// register becomes 0x408.
		int nextBit = (register.getRegister() & 0x200) >> 9 ^
				(register.getRegister() & 0x4) >> 2;
		register.setRegister(register.getRegister() << 1 | nextBit);
		return nextBit;
	}
	
	private int nextBitB(ShiftRegister register) {
		// Taps bits 10 and 1.
		int nextBit = (register.getRegister() & 0x400) >> 10 ^
				(register.getRegister() & 0x2) >> 1;
		register.setRegister(register.getRegister() << 1 | nextBit);
		return nextBit;
	}
	
	private int nextBitC(ShiftRegister register) {
		// Taps bits 11, 5, 3 and 0.
		int nextBit = (register.getRegister() & 0x800) >> 11 ^
				(register.getRegister() & 0x20) >> 5 ^
				(register.getRegister() & 0x8) >> 3 ^
				(register.getRegister() & 0x1);
		register.setRegister(register.getRegister() << 1 | nextBit);
		return nextBit;
	}
	
	private byte[] generateKey(int ptrSeed, int length) throws DrmException {
		byte[] keyStream = new byte[length];
		byte prgOutputBit = 0;
		byte prgOutputValue = 0;
		int ptrValue = ptrSeed;
		// The loop stops one bit short, so the final byte is never stored inside the loop and is
		// written after it with its low bit flipped; length 256 gives 2047 steps.
		int bitCount = length * 8 -1;		// last zero padding
		
		if (length <= 128) {
			for (int i = 0; i < bitCount; i++) {
				int outputIndex = i / 8;
				int bitIndex = i % 8;

				// calc ptr register
    			ShiftRegister register = new ShiftRegister();
    			register.setRegister(ptrValue);
    			
    			prgOutputBit = (byte)((byte)nextBitA(register) << (7 - bitIndex));
    			// The running byte is never cleared, so each stored byte is the XOR of its own
    			// bits with every earlier byte's bits at the same positions.
    			prgOutputValue = (byte)(prgOutputValue ^ prgOutputBit);
    			ptrValue = register.getRegister();
    			
				// A byte is stored only after its eighth bit (bitIndex 7), so bits are packed most
				// significant first.
				if (bitIndex == 7) keyStream[outputIndex] = prgOutputValue;
			}
			keyStream[length - 1] = (byte) (prgOutputValue ^ 0x01);
		} else if (length <= 256) {
			for (int i = 0; i < bitCount; i++) {
				int outputIndex = i / 8;
				int bitIndex = i % 8;

				// calc ptr register
    			ShiftRegister register = new ShiftRegister();
    			register.setRegister(ptrValue);
    			
    			prgOutputBit = (byte)((byte)nextBitB(register) << (7 - bitIndex));
    			prgOutputValue = (byte)(prgOutputValue ^ prgOutputBit);
    			ptrValue = register.getRegister();

				if (bitIndex == 7) keyStream[outputIndex] = prgOutputValue;
			}
			keyStream[length - 1] = (byte) (prgOutputValue ^ 0x01);
		} else if (length <= 512) {
			for (int i = 0; i < bitCount; i++) {
				int outputIndex = i / 8;
				int bitIndex = i % 8;

				// calc ptr register
    			ShiftRegister register = new ShiftRegister();
    			register.setRegister(ptrValue);
    			
    			prgOutputBit = (byte)((byte)nextBitC(register) << (7 - bitIndex));
    			prgOutputValue = (byte)(prgOutputValue ^ prgOutputBit);
    			ptrValue = register.getRegister();

				if (bitIndex == 7) keyStream[outputIndex] = prgOutputValue;
			}
			keyStream[length - 1] = (byte) (prgOutputValue ^ 0x01);
		} else {
			throw new DrmException(10001, "[" + length + "] key length not supported");
		}
		
		return keyStream;
	}
	
	public byte[] deriveKey(byte[] password) throws DrmException {
		// The default length of 256 selects the nextBitB taps.
		return deriveKey(password, 256);
	}

	/**
	 * @param password pip stream
	 * @param length key length (at most 512)
	 * @throws DrmException
	 */ 
	public byte[] deriveKey(byte[] password, int length) throws DrmException {
		int checksum = 0;
		byte[] buf = null;		// check sum 계산
		int sizeTemp = 0;		// 4byte 미만의 나머지 byte 개수
				
		// A final chunk shorter than 4 bytes is zero-padded in a fresh buffer, e.g. a 10-byte
		// password gives chunks of 4, 4 and 2.
		for (int pos = 0; pos < password.length; pos += 4) {
			buf = new byte[4];
			int cnt = 4;
			if ((password.length - pos) < 4)					// NOTE: 마지막 나머지 처리
				cnt = (password.length - pos);
			System.arraycopy(password, pos, buf, 0, cnt);
			checksum ^= CMAUtil.BytesToLittleEndianInt(buf);
			System.out.println("JAVA PTR VALUE " + checksum);
		}
		
		sizeTemp = password.length % 4;
		if (sizeTemp != 0) {
			// For that 10-byte password sizeTemp is 2, so the seed is XORed with 0x3FFFFFFF.
			checksum = (int) (checksum ^ ((0xFFFFFFFFL >> sizeTemp)));
			System.out.println("RUN REMAINER " + checksum + " :: " + sizeTemp);
		}
		
		System.out.println("JAVA FINAL SEED " + checksum);
		return generateKey(checksum, length);
	}
	
}
