package com.drabenia.android.cartoon.handler;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older parsers on an answer that carries an error code and no items. */
@RunWith(RobolectricTestRunner.class)
public class OldParsersTest {

	/**
	 * The answer is the error code REC202 with no items. Each parser must read the code and make
	 * no item.
	 */
	private static final String ERROR = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<data><rcode>REC202</rcode><rmsg>no such title</rmsg></data>";

	private static ByteArrayInputStream answer() {
		// The text is all ASCII, so the default charset of getBytes does not change the bytes.
		return new ByteArrayInputStream(ERROR.getBytes());
	}

	@Test
	public void errorCodeAndMessageAreReadAndNoItemIsMade() throws Exception {
		CartoonParser list = new CartoonParser();
		list.parseData(answer());
		CartoonDataSet listSet = (CartoonDataSet) list.getParsedData();
		assertEquals("REC202", listSet.getResultCode());
		assertEquals("no such title", listSet.getResultMsg());
		assertEquals(0, listSet.getItemCount());

		CarDetailParser detail = new CarDetailParser();
		detail.parseData(answer());
		CarDetailDataSet detailSet = (CarDetailDataSet) detail.getParsedData();
		assertEquals("REC202", detailSet.getResultCode());
		assertEquals(0, detailSet.getVolumeItemCount());

		BookMarkListParser bookmarks = new BookMarkListParser();
		bookmarks.parseData(answer());
		BookMarkListDataSet bookmarkSet = (BookMarkListDataSet) bookmarks.getParsedData();
		assertEquals("REC202", bookmarkSet.getResultCode());
		assertEquals(0, bookmarkSet.getItemCount());

		PayBookInfoParser pay = new PayBookInfoParser();
		pay.parseData(answer());
		// This data set names its code getter getRcode.
		assertEquals("REC202", ((PayBookInfoDataSet) pay.getParsedData()).getRcode());
	}
}
