/*
 * Common contract that lets callers read the result of any response type.
 */
package com.drabenia.android.common.response;

import com.drabenia.android.common.data.Result;

public interface ResultHolder {
	public Result getResult();
}
