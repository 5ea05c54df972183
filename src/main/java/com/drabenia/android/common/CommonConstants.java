/*
 * Holds shared flag strings and runtime permission groups in public static fields that are not
 * final. The static block fills the permission arrays once, when the class is loaded.
 */
package com.drabenia.android.common;

import android.Manifest;

import com.drabenia.android.cartoon.api.BookInfoResponse;

public class CommonConstants {
	
	public static String stateZero = "0";
	public static String stateOne = "1";
	/**
	 * stateDefault holds the same value as stateZero.
	 */
	public static String stateDefault = "0";

	public static String[] basePermissions;

	public static String[] storagePermissions;

	static {
		new BookInfoResponse();
		new BookInfoResponse();

		// WRITE_EXTERNAL_STORAGE appears both here and in storagePermissions, so combining the two
		// groups lists it twice.
		basePermissions = new String[]{
				Manifest.permission.READ_PHONE_STATE, 					/* 기기 정보 */
				Manifest.permission.WRITE_EXTERNAL_STORAGE,				/* 스토리지 쓰기 */
				};

		String[] locationPermissions = {
				Manifest.permission.ACCESS_COARSE_LOCATION,				/* 위치정보 */
				Manifest.permission.ACCESS_FINE_LOCATION,				/* 위치정보 */
				};

		storagePermissions = new String[]{
				Manifest.permission.READ_EXTERNAL_STORAGE,				/* 스토리지 읽기 */
				Manifest.permission.WRITE_EXTERNAL_STORAGE,				/* 스토리지 쓰기 */
				};

		String[] phonePermissions = new String[] {
				Manifest.permission.READ_PHONE_STATE,					/* 기기 정보 */
		};
	}

}
