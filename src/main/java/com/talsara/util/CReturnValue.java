/*
 * A mutable holder that lets a method hand back an int, a boolean and a String together; they
 * start as 0, false and the empty string.
 */
package com.talsara.util;

public class CReturnValue {
	protected int      m_nReturn = 0;
	protected boolean  m_bReturn = false;
	protected String   m_sReturn = "";

	public int GetInt(){
		return m_nReturn;
	}

	public void SetInt(int nInt){
		m_nReturn = nInt;
	}

	public boolean GetBoolean(){
		return m_bReturn;
	}

	public void SetBoolean(boolean bBoolean){
		m_bReturn = bBoolean;
	}

	public String GetString(){
		return m_sReturn;
	}

	public void SetString(String sString){
		m_sReturn = sString;
	}

}
