/*
 * Price parses data.coin, e.g. "30" gives 30; null or non-numeric text throws
 * NumberFormatException.
 */
package com.tormelin.realvoice;

import com.tormelin.netprotocol.ProtocolData;

public class ChapterItem extends BaseChapterItem<ProtocolData.Response_1009_PandaChapterInfoForBinary> {

	@Override
	public int getPrice() {
		return Integer.valueOf(data.coin);
	}
	
}
