package com.talsara.sollara.comic;

public class XSyncCipherState {
	private static final int TABLESIZE = 256;
	private byte[] state;
	private byte[] backupState;
	private int stateIdx;
	private int moveStateIdx;
	
	protected XSyncCipherState(byte[] key) throws SollaRaDRMException {
		if (key == null) {
			throw new NullPointerException("cipher key is null.");
		}
		state = new byte[TABLESIZE];
		backupState = new byte[TABLESIZE];
		
		stateIdx = 0;
		moveStateIdx = 0;
		
		init(key);
	}
	
	
	protected byte[]  getState() {
		return state;
	}

	protected void setState(byte[] state) {
		this.state = state;
	}

	protected int getStateIndex() {
		return stateIdx;
	}

	protected void setStateIndex(int stateIdx) {
		this.stateIdx = stateIdx;
	}

	protected int getMoveStateIndex() {
		return moveStateIdx;
	}

	protected void setMoveStateIndex(int moveStateIdx) {
		this.moveStateIdx = moveStateIdx;
	}

	private void init(byte[] key) throws SollaRaDRMException {
		try {
			this.stateIdx = 0;
			this.moveStateIdx = 0;
			
            int i;
            int index1;
            int index2;
            byte[] tmpState = this.state;
            byte tmp;
            // initialization of s-box
            for (i = 0; i < TABLESIZE; i++) {
                tmpState[i] = (byte) i ;
            }

            // initial permutation... 
            for (i = index1 = index2 = 0; i < TABLESIZE; ++i) { 
            	tmp = tmpState[i];
            	index2 = (index2 + tmp + key[index1]) & 0xff;
            	
            	tmpState[i] = tmpState[index2];
            	tmpState[index2] = tmp;
                
                index1 = (index1 + 1) & (key.length - 1);  
            }
            
            System.arraycopy(this.state, 0, this.backupState, 0, this.backupState.length);

		} catch (Exception e) {
			throw new SollaRaDRMException (SollaRaDRMException.INITIALIZE_ERROR,
										   "cipher initialize failure. -> " + e.getMessage(),
										   e);
		}
	}
	
	protected void reset () {
		this.stateIdx = 0;
		this.moveStateIdx = 0;
		System.arraycopy(this.backupState, 0, this.state, 0, this.backupState.length);
	}
}
