/*
 * Holds paging state from list responses so the next request knows which page to ask for and
 * whether more pages remain.
 */
package net.fenrezo.app.schoolmanage.util;

import java.io.Serializable;

import net.fenrezo.app.schoolmanage.model.PageBaseDTO;

public class PageHelper implements Serializable {
	public static final int PAGE_SIZE = 15;
	//当前页
	private int mCurrentPage = 0;
	//总页数
	private int mTotal;

	//每页显示的数量
	private int mPageSize = PAGE_SIZE;
	//总数量
	private int mRecords;

	public int getCurrentPage() {
		return mCurrentPage;
	}

	/**
	 * Refresh asks for page 1; load-more asks for the next page, e.g. current page 2 gives 3.
	 */
	public int getPage(boolean loadMore) {
		return loadMore ? mCurrentPage + 1 : 1;
	}

	public int getPageSize() {
		return mPageSize;
	}

	public int getRecords() {
		return mRecords;
	}

	public int getTotal() {
		return mTotal;
	}

	/**
	 * Before any response both values are 0, so this reports no more pages.
	 */
	public boolean isNoMoreLoading() {
		return mCurrentPage >= mTotal;
	}

	/**
	 * Page size is not taken from the response and stays at its current value.
	 */
	public void setPageBaseDTO(PageBaseDTO response) {
		mCurrentPage = response.getPage();
		mTotal = response.getTotal();
		mRecords = response.getRecords();
	}

	/**
	 * Copies all four fields; a null helper leaves the state unchanged.
	 */
	public void setPageHelper(PageHelper pageHelper) {
		if (pageHelper == null) {
			return;
		}
		mCurrentPage = pageHelper.getCurrentPage();
		mTotal = pageHelper.getTotal();
		mPageSize = pageHelper.getPageSize();
		mRecords = pageHelper.getRecords();
	}
}
