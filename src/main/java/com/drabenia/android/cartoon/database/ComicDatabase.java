package com.drabenia.android.cartoon.database;

public final class ComicDatabase {
	/**
	 * Column names for the tables; the same names are shared across tables, so each class only
	 * groups them.
	 */
	public static final class SeenList {
		public static final String	TABLE_NAME	= "tbl_seen_list";			// 본 리스트 테이블명
		public static final String	KEY			= "_key";					// 본 리스트 KEY
		public static final String	ID			= "_id";					// 본 리스트 ID
		public static final String	PAGE		= "_page";					// 만화볼 페이지
		public static final String	DATE		= "_date";					// 만화 읽은 일시
	}
	
	public static final class LastSeen {
		public static final String	TABLE_NAME				= "tbl_last_seen";			// 보던 리스트 테이블명
		public static final String	KEY						= "_key";					// 보던 리스트 KEY
		public static final String	ID						= "_id";					// 보던 리스트 ID
		public static final String	ROUND					= "_round";					// 보던 리스트 회차정보
		public static final String	TITLE					= "_title";					// 보던 리스트 타이틀명
		public static final String	THUMB					= "_thumb";					// 보던 리스트 썸네일 경로
		public static final String	ISWEB					= "_isweb";					// 보던 리스트 웹에서 본 만화 여부
		public static final String	DATE					= "_date";					// 보던 리스트 최종접속일시
		public static final String	PAGE					= "_page";					// 만화볼 페이지
		/**
		 * A raw ORDER BY clause for queries on the date column, newest first.
		 */
		public static final String	ORDER_BY_DATE_DESC		= "_date desc";				// 접속 일시 순 정렬
	}
	
	public static final class TempSave {
		public static final String	TABLE_NAME				= "tbl_temp_save";			// 임시 저장 테이블명
		public static final String	KEY						= "_key";					// 웹툰 KEY
		public static final String	TITLE					= "_title";					// 웹툰 제목
		public static final String	THUMB					= "_thumb";					// 썸네일
		public static final String	ROUND					= "_round";					// 회차
		public static final String	DATE					= "_date";					// 일자
		public static final String	ISWEB					= "_isweb";					// 웹툰 유무
		public static final String	PERIOD					= "_period";				// 유효 기간
		/**
		 * A raw ORDER BY clause, newest date first.
		 */
		public static final String	ORDER_BY_DATE_DESC		= "_date desc";				// 일자 역순 정렬
	}
	
	public static final class SaveList {
		public static final String	TABLE_NAME				= "tbl_save_list";			// 저장 리스트 테이블명
		public static final String	KEY						= "_key";					// 저장 리스트 KEY
		public static final String	ID						= "_id";					// 저장 리스트 ID
		public static final String	ROUND					= "_round";					// 저장 리스트 회차정보
		public static final String	TITLE					= "_title";					// 저장 리스트 타이틀명
		public static final String	THUMB					= "_thumb";					// 저장 리스트 썸네일 경로
		public static final String	REVERSE					= "_reverse";				// 역순 여부 (reverse)
		public static final String	DATE					= "_date";					// 저장 리스트 최종접속일시
		public static final String	VIEW					= "_view";					// 뷰타입(그리드, 리스트)
		public static final String	ORDER_BY_ROUND_DESC		= "_round desc";			// 회차 역순 정렬
		public static final String	ORDER_BY_DATE_DESC		= "_date desc";				// 접속 일시 역순 정렬
		public static final String	ORDER_BY_DATE_ASC		= "_date asc";				// 접속 일시 순 정렬
		/**
		 * Built from ID so that it follows any rename of the ID column.
		 */
		public static final String	ORDER_BY_ID_DESC		= ID + " desc";				// ID 역순 정렬
		public static final String	ORDER_BY_ID_ASC			= ID + " asc";				// ID 순 정렬
	}
	
	
	
}
