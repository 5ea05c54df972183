/*
 * Static helpers for hex text, four-byte ints in either byte order, random keys and UUID strings,
 * parent-directory creation, and date parsing and formatting. Bin2Hex and Hex2Bin build on KL_2Hex
 * and KL_2Dec, which use the half-open test in Between. GetLittleEndian and BytesToLittleEndianInt
 * are inverse layouts. No state is shared, and each call makes its own formatter or random source.
 */
package com.talsara.util;

import java.io.File;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

public class CMAUtil {
	
	/**
	 * The range is half-open: Between(0, 10, 9) is true, but Between(0, 10, 10) is false.
	 */
	public static boolean Between(int nMin, int nMax, int nCheckValue)
	{
		if ((nCheckValue >= nMin) && (nCheckValue < nMax)) {
			return true;
		} else {
			return false;
		}
	}

	public static byte KL_2Hex(int nValue)
	{

		// Values 0 to 9 map to ASCII '0' to '9' (n + 48); any other value adds 55, so 10 becomes
		// 65, 'A', which gives upper-case digits.
		return (byte) (Between(0,10,nValue) ? (byte) (nValue+48) : (byte) (nValue+55));
	}
	public static int KL_2Dec(byte uValue)
	{
		// Upper-casing first turns 'a' (97) into 'A' (65) and then into 10; digits just subtract
		// 48.
		return (int) (Between(48,58,uValue) ? uValue -48 : Character.toUpperCase(uValue)-55);
	}

	public static String  Bin2Hex( byte[] btSource, int nLength) {

		String sResult = "";
		int nBufLen = nLength * 2;
		byte[] szBuffer = new byte[nBufLen];  
		
		if(szBuffer != null){

			int nPos = 0;
			
			// Only the first nLength bytes are read, high nibble first, so 0x3F becomes "3F".
			for (int nCount = 0; nCount < nLength; nCount++)

			{

				szBuffer[nPos]     = KL_2Hex((btSource[nCount] & 0xf0) >> 4);

				szBuffer[nPos + 1] = KL_2Hex(btSource[nCount] & 0x0f);

				nPos += 2;

			}

			sResult = new String(szBuffer);
		}
		return sResult;
	}

	public static byte[] Hex2Bin(byte[] btSource, int nLength) {

		int nBufLen = (int) (nLength / 2);
		byte[] szBuffer = new byte[nBufLen];

		if(szBuffer != null){
			
			int nPos = 0;
			
			// Two characters make each output byte: "3F" gives (3 << 4) + 15 = 63.
			for (int nCount = 0; nCount < nLength; nCount += 2){

				szBuffer[nPos] = (byte) ((KL_2Dec(btSource[nCount]) << 4) + KL_2Dec(btSource[nCount + 1])); 

				nPos++;

			}

		}
		return szBuffer;
	
	}
	  
	public static String GetGUIDKey(){

		UUID uuid = UUID.randomUUID();

		return uuid.toString();
	}

	public static byte[] GetNewKey(int nKeyLength){

		byte[] btKey = new byte[nKeyLength];
		Random rand = new SecureRandom();
		for(int nCount = 0; nCount < nKeyLength; nCount++){
			// The cast keeps only the low 8 bits of the random int, so each byte can take any of
			// 256 values.
			btKey[nCount]  = (byte)((rand.nextInt()) % 256);
 
		}

		return btKey;
	}
	
	public static boolean FindDirIfNoFoundCreate(String sPath){

		boolean bResult = true;
		File filePath = new File(sPath);
		// Only the parent is created: "a/b/c.txt" creates "a/b". The result is false only when
		// mkdirs fails.
		File fileDir = filePath.getParentFile();
		// a path without a parent refers to the current directory
		if(fileDir != null && !fileDir.exists()){ 
			bResult = 	fileDir.mkdirs();
		}

		return bResult;
	}

	public static byte[] GetLittleEndian(int nBig) {
		byte b[] = new byte[4];
		// The least significant byte goes to index 0, so 0x01020304 yields {04, 03, 02, 01}.
		b[3] = (byte) ((nBig >>> 24) & 0xFF);
		b[2] = (byte) ((nBig >>> 16) & 0xFF);
		b[1] = (byte) ((nBig >>> 8)  & 0xFF);
		b[0] = (byte) ((nBig >>> 0)  & 0xFF);
		return b;
	}  
	
	public static Date GetFormatDate(String sDate , String sFormat){

		SimpleDateFormat formatter = new SimpleDateFormat(sFormat);
		// sDate needs at least 14 characters, or substring throws. The six fields are joined with
		// '-', so sFormat must use that layout, such as "yyyy-MM-dd-HH-mm-ss".
		String sTmp = sDate.substring(0, 4) + "-" + sDate.substring(4,6) + "-" +sDate.substring(6,8) + "-";
		sTmp += sDate.substring(8,10) + "-" + sDate.substring(10,12) + "-" +sDate.substring(12,14);

		Date dtDate = null;
		try {
			// A parse failure is swallowed, and null is returned.
			dtDate = formatter.parse(sTmp);
		} catch (ParseException e) {

		}
		return dtDate;
	}
	
	public static String DateToFormatString (Date dtDate, String sFormat){

		SimpleDateFormat formatter = new SimpleDateFormat(sFormat);
		
		return formatter.format(dtDate);

	}











	public static int BytesToBigEndianInt(byte[] btBytes) {
		int nInt = 0;

		// Masking with 0xFF stops negative bytes from sign-extending; {01, 02, 03, 04} gives
		// 0x01020304.
		nInt = nInt << 8; nInt = nInt | (btBytes[0] & 0xFF);

		nInt = nInt << 8; nInt = nInt | (btBytes[1] & 0xFF);

		nInt = nInt << 8; nInt = nInt | (btBytes[2] & 0xFF);

		nInt = nInt << 8; nInt = nInt | (btBytes[3] & 0xFF);

		return nInt;
	}


	public static int BytesToLittleEndianInt(byte[] btBytes) {
		int nInt = 0;

		// Index 3 is read first so that it ends up most significant, which reverses
		// GetLittleEndian.
		nInt = nInt << 8; nInt = nInt | (btBytes[3] & 0xFF);

		nInt = nInt << 8; nInt = nInt | (btBytes[2] & 0xFF);

		nInt = nInt << 8; nInt = nInt | (btBytes[1] & 0xFF);

		nInt = nInt << 8; nInt = nInt | (btBytes[0] & 0xFF);

		return nInt;
	}
	
	
	
	
}
