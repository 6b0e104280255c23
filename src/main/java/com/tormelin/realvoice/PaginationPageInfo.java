/*
 * Adapts a server Pagination record to PageNavigateView.PageInfo. Each getter reads its field
 * straight from the record, so the values follow the record at call time rather than at
 * construction.
 */
package com.tormelin.realvoice;

import com.tormelin.netprotocol.BaseNdData;

class PaginationPageInfo implements PageNavigateView.PageInfo {
	final VoiceBookCategoryActivity activity;
	final BaseNdData.Pagination pagination;

	PaginationPageInfo(VoiceBookCategoryActivity activity, BaseNdData.Pagination p) {
		this.activity = activity;
		this.pagination = p;
	}

	@Override
	public int getPageIndex() {
		return pagination.pageIndex;
	}

	@Override
	public int getPageSize() {
		return pagination.pageSize;
	}

	@Override
	public int getPageNum() {
		return pagination.pageNum;
	}

	@Override
	public int getRecordNum() {
		return pagination.recordNum;
	}
}
