package com.drabenia.android.common.identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps a per-device ID in Skai/Skai.txt on external storage and caches it in the default
 * SharedPreferences.
 */
public class SkaiIdentity {
	private final static String skaiPath = Environment.getExternalStorageDirectory().toString() + "/Skai";
	
	/**
	 * Synchronized so concurrent callers cannot both create a file and bump the attempt count.
	 * Returns null only if nothing was ever stored; after three failed tries it returns "" for
	 * good.
	 */
	public synchronized static String getSkaiValue(Context context) {
		// sdcard의 파일에 기기의 고유한 값을 가지고 있는다.
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String skaiVal = pref.getString("PREFERENCE_SKAI_VALUE", null);
		Long attempt = pref.getLong("PREFERENCE_SKAI_ATTEMPT", 0);
		
		// At most three tries: each call with no stored value raises the count, and once it
		// reaches 3 the stored "" is returned without touching storage again.
		if (isBlank(skaiVal) && attempt < 3) { //----- 카운트 3회에 걸쳐서.. 얻어내지 못하면.. 빈스트링으로 저장한다.
        	if (isBlank(skaiVal)) { //-----가져온적이 없다면
        		skaiVal = loadOrCreateSkaiId(skaiPath);
        		// Stores "" rather than null, so the next call's read still sees a blank value and
        		// retries while tries remain.
        		if (isBlank(skaiVal)) skaiVal = "";
			}
			
			attempt = attempt + 1;
			
			SharedPreferences.Editor edit = pref.edit();
			edit.putString("PREFERENCE_SKAI_VALUE", skaiVal);
			edit.putLong("PREFERENCE_SKAI_ATTEMPT", attempt);
			edit.commit();
		}
		
		return skaiVal;
	}
	
	/**
	 * 텍스트 파일의 모든 라인을 이어붙인 문자열을 반환
	 *
	 * @param f 파일
	 * @return String 반환 문자열
	 */
	private static String readFirstLine(File f) {
		// Returns "" when the file is missing or unreadable, so callers can test the length
		// without a null check.
		String ret = "";
		FileReader fr = null;
		BufferedReader br = null;

		try {
			fr = new FileReader(f);
			br = new BufferedReader(fr);

			String s;
			// Joins every line with the line breaks removed, so "ID\n" as written below reads back
			// as just the ID.
			while ((s = br.readLine()) != null) {
				ret += s;
			}
		} catch (FileNotFoundException e) { //----- 외장메모리 장착 안된 기기, 혹은 fs파일 지원 안되는 기기 등.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fr != null)
					fr.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * 외장 메모리의 Skai 디렉토리에 있는 Skai.txt를 읽고, 없으면 새로 생성해서 SKAI ID를 가져오거나 생성한다.
	 *
	 * @param skaipath 디렉토리
	 * @return String SKAI ID, 실패하면 null
	 */
	private static String loadOrCreateSkaiId(String skaipath) {

		if (Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED)) {
			String filename = "/Skai.txt";

			File file = new File(skaipath + filename);
			String uuidLine = readFirstLine(file);
			// A stored ID is 16 or 17 timestamp digits plus 1 to 3 hex digits, so 17 to 20
			// characters; any other length makes a new ID that overwrites the file.
			if (uuidLine.length() >= 17 && uuidLine.length() <= 20) { //----- 알맞은 길이~
				return uuidLine;
			} else {
				File dirpath = new File(skaipath);
				if (!dirpath.exists()) {
					dirpath.mkdirs();
				}
				
				Date now = new Date();
				// The pattern gives 16 digits, e.g. 2024010112000012.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSS"); //-----milisecond까지 짜른다. 잦은 발생을 방지한다.
				String timestamp = dateFormat.format(now);
				
				// Gives 0 to 4094, whose hex form is 1 to 3 characters with no zero padding.
				int rand = (int) (Math.random() * 4095); //----- 0-4094
				String hexStr = Integer.toHexString(rand); //------- Not Zero Padding!
				// rand Max Length : 3
				
				String uuidStr = timestamp + hexStr;

				File checkFile = new File(file.toString());
				// 외부 저장공간 파일 생성
				try {
					FileOutputStream fos = new FileOutputStream(checkFile);
					fos.write(uuidStr.getBytes());
					fos.write("\n".getBytes()); // 개행처리
					fos.close(); // 스트림 닫기
					return uuidStr;
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		}

		// Reached when storage is not mounted or the write fails.
		return null;
	}
	
	private static boolean isBlank(String value) {
		if (value == null || value.equals("")) {
			return true;
		}

		return false;
	}
}
