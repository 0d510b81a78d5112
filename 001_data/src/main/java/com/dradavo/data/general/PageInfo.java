/*
 * Holds paging state for one query: page size, 1-based index, page count, row count, a recount
 * flag and a pending-count flag. pageCount starts at 9999 and setPageIndex clamps into
 * 1..pageCount, so the page count should be set before the index.
 */
package com.dradavo.data.general;

import java.io.Serializable;

public class PageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 每页记录数 */
	private int pageSize = 25;

	/** 每页记录数 */
	public int getPageSize() {
		return pageSize;
	}

	/** 每页记录数 */
	public void setPageSize(int value) {
		if (value <= 0) {
			pageSize = 25;
		} else {
			pageSize = value;
		}
	}

	/** 当前页索引(基于1) */
	private int pageIndex = 1;

	/** 当前页索引(基于1) */
	public int getPageIndex() {
		return pageIndex;
	}

	/** 当前页索引(基于1) */
	public void setPageIndex(int value) {
		if (value <= 0) {
			pageIndex = 1;
		} else if (value > pageCount) {
			// setPageIndex(8) with 5 pages stores 5.
			pageIndex = pageCount;
		} else {
			pageIndex = value;
		}
	}

	private int pageCount = 9999;

	/** 总页数(9999表示未知，小于9999为最大页数) */
	public int getPageCount() {
		return pageCount;
	}

	/** 总页数(9999表示未知，小于9999为最大页数) */
	public void setPageCount(int value) {
		pageCount = value;
	}

	private int rowCount = 0;

	/** 总记录数 */
	public int getRowCount() {
		return rowCount;
	}

	/** 总记录数 */
	public void setRowCount(int value) {
		rowCount = value;
	}

	/**
	 * Starts true so the first PageHelper.OptionPageInfo call counts the rows.
	 */
	private boolean refresRowCount = true;

	/** 是否刷新记录总数 */
	public boolean getRefreshRowCount() {
		return refresRowCount;
	}

	/** 是否刷新记录总数 */
	public void setRefreshRowCount(boolean value) {
		refresRowCount = value;
	}

	private boolean synAccounting = false;

	/** 是否异步计算总页数 */
	public boolean getSynAccounting() {
		return synAccounting;
	}

	public void setSynAccounting(boolean value) {
		synAccounting = value;
	}
	
	/**
	 * Joins count, index, size and rows with underscores, e.g. "3_2_25_51".
	 */
	public String getKey() {
		String key = "";
		key += this.pageCount + "_";
		key +=  this.pageIndex + "_";
		key +=  this.pageSize + "_";
		key +=  this.rowCount;
		return key;		
	}
}
