package com.talsara.sollara.comic;

import com.talsara.util.CMAUtil;

public class KeyGeneratorJava {

	private static final int IB1 = 1;
	private static final int IB2 = 2;
	private static final int IB3 = 4;
	private static final int IB4 = 8;
	// IB5 IS SKIPPED TO 6
	private static final int IB6 = 32;
	// IB7 thru IB9 ARE SKIPPED TO 10
	private static final int IB10 = 512;
	private static final int IB11 = 1024;
	private static final int IB12 = 2048;
	
    /**
     * X/Sync DRM Contents를 복호화 하기 위한 256 Byte 길이의 Key를 생성한다.
     * @param seedBytes License를 복호화 하기 위한 Seed값
     * @throws SollaRaDRMException 
     */
	public byte[] generateKey(byte[] seedBytes) throws SollaRaDRMException
	{		
		return generateKey(seedBytes, 256);
	}
	
    public static final int LICENSE_KEY_SIZE = 256;
	/**
     * X/Sync DRM Contents를 복호화 하기 위한 임의의 길이의 Key를 생성한다.
	 * @param seedBytes License를 복호화 하기 위한 Seed값
	 * @param licenseKeySize 복호화 키 사이즈
	 * @throws SollaRaDRMException
	 */
	public byte[] generateKey(byte[] seedBytes, int licenseKeySize) throws SollaRaDRMException
	{
		int seedValue = 0;
		
		for (int i = 0; i < seedBytes.length; i+=4) {
			byte[] buf = new byte[4];
			System.arraycopy(seedBytes, i, buf, 0, (seedBytes.length - i) >= 4 ? 4 : seedBytes.length - i);
		
			seedValue ^= CMAUtil.BytesToLittleEndianInt(buf);
			System.out.println("JAVA PTR VALUE " + seedValue);
		}
		
		int remainer = (seedBytes.length % 4);
		
		if (remainer != 0) {
			seedValue = (int)((4294967295L) >> remainer) ^ seedValue;
			System.out.println("RUN REMAINER " + seedValue + " :: "+remainer);
		}
		
		
		
		System.out.println("JAVA FINAL SEED " + seedValue);
		return getKeyLocal(seedValue, licenseKeySize);
	}

	private byte[] getKeyLocal(int seedValue, int nKeyLen) throws SollaRaDRMException
	{
		int nBitPos, reg = seedValue;        
		byte cL, chBytes = 0;
		
		byte bi0x01 = 1;
		
		byte[] pKey = new byte[nKeyLen];
		
        if(nKeyLen <= 128)
        {
            for (int i = 0; i < (nKeyLen*8)-1; i++) 
            {
                nBitPos = i % 8;
                ShiftRegister seed = new ShiftRegister();
                seed.setRegister(reg);
                cL = (byte)(srng10Local(seed) << (7-nBitPos));	
                chBytes = (byte)(chBytes ^ cL);
                reg = seed.getRegister();
                if(nBitPos == 7)     					
    	            pKey[i/8] = chBytes;                                    		              
            }
            
            chBytes = (byte)(chBytes ^ bi0x01);
            pKey[nKeyLen-1] = chBytes;
            
            return pKey;
        }
        else if(nKeyLen <= 256)
        {                    
            for (int i = 0; i < (nKeyLen*8)-1; i++)
            {                		
            	nBitPos = i % 8;
                
            	ShiftRegister seed = new ShiftRegister();
            	seed.setRegister(reg);
                cL = (byte)(srng11Local(seed) << (7-nBitPos));
                chBytes = (byte)(chBytes ^ cL);   

                reg = seed.getRegister();
                if(nBitPos == 7)     					
                	pKey[i/8] = chBytes;					
            }

            chBytes = (byte)(chBytes ^ bi0x01);
            pKey[nKeyLen-1] = chBytes;
            
            return pKey;
        }
        else if(nKeyLen <= 512)
        {		
            for (int i = 0; i < (nKeyLen*8)-1; i++)
            {                		
            	nBitPos = i % 8;
                
            	ShiftRegister seed = new ShiftRegister();
            	seed.setRegister(reg);
            	cL = (byte)(srng12Local(seed) << (7-nBitPos));
                chBytes = (byte)(chBytes ^ cL);   

                reg = seed.getRegister();
                if(nBitPos == 7)     					
                	pKey[i/8] = chBytes; 					
            }

            chBytes = (byte)(chBytes ^ bi0x01);
            pKey[nKeyLen-1] = chBytes;
            
            return pKey;
        }
        else
        {
			throw new SollaRaDRMException(SollaRaDRMException.INVALID_DECRYPTION_KEY, "[" + nKeyLen + "] key length not supported");
        }		
	}
	
	private int srng10Local(ShiftRegister seed) {
		int newbit = ((seed.getRegister() & IB10) >> 9) ^ ((seed.getRegister() & IB3) >> 2);
		seed.setRegister(((seed.getRegister() << 1) | newbit));
		
		return newbit;
	}
	
	private int srng11Local(ShiftRegister seed) {
		int newbit = ((seed.getRegister() & IB11) >> 10) ^ ((seed.getRegister() & IB2) >> 1);
		seed.setRegister((seed.getRegister() << 1) | newbit);
		
		return newbit;
	}
	
	private int srng12Local(ShiftRegister seed) {
		int newbit = ((seed.getRegister() & IB12) >> 11) ^ ((seed.getRegister() & IB6) >> 5) ^
					((seed.getRegister() & IB4) >> 3) ^ (seed.getRegister() & IB1);
		
		seed.setRegister((seed.getRegister() << 1) | newbit);
		
		return newbit;
	}
}
