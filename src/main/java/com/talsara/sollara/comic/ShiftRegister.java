/*
 * Mutable int holder passing LFSR state between a nextBit step and its caller.
 */
package com.talsara.sollara.comic;

class ShiftRegister {
	
	private int register;
	
	public ShiftRegister() {
		this.register = 0;
	}
	
	public int getRegister() {
		return register;
	}

	public void setRegister(int register) {
		this.register = register;
	}
	
}
