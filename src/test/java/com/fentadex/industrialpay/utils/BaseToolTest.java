package com.fentadex.industrialpay.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The money rules the forms rest on: typed text is read leniently, amounts go out plain. */
public class BaseToolTest {

	@Test
	public void moneyTextIsReadLenientlyAndWrittenPlain() {
		// afterTextChanged hands over whatever the field holds, empty or half typed.
		assertEquals(0, BaseTool.getDoubleByString(""), 0);
		assertEquals(12, BaseTool.getDoubleByString("12."), 0);
		assertEquals(0, BaseTool.getDoubleByString("1,5"), 0);
		assertEquals(0, BaseTool.getLongByString(null));
		// The total is sent back as payAmount: two places, half up, no grouping.
		assertEquals("1234567.90", BaseTool.getDoubleStrByString("1234567.895"));
		assertEquals("0.00", BaseTool.BigDecimalDouble(null, 2));
	}
}
