/*
 * Holds one list result and works out how many pages to request for a total count, which is capped
 * at 2000 items.
 */
package com.cybezo.framework.dataObtainer;

public class PageResultInfo<T> {
	public T data;
	public int totalCount;
	public int pageCount = 1;
	public int sizeMode = 0;
	private int largePageSize = 200;
	private int smallPageSize = 30;

	public PageResultInfo() {
	}

	public PageResultInfo(T data, int totalCount) {
		this(data, totalCount, 30, 200);
	}

	public PageResultInfo(T data, int totalCount, int smallSize, int largeSize) {
		this.data = data;
		this.totalCount = totalCount <= 2000 ? totalCount : 2000;
		this.smallPageSize = smallSize;
		this.largePageSize = largeSize;
		if (totalCount < smallPageSize) {
			this.pageCount = 0;
		} else if (totalCount > smallPageSize && totalCount < largePageSize) {
			this.pageCount = 1;
		} else {
			// Example: 450 items with large size 200 give 450 / 200 = 2, plus one for the
			// remainder of 50, so 3 pages; a total of exactly 30 also lands here and gives 1.
			pageCount = this.totalCount / largePageSize;
			if (this.totalCount % largePageSize != 0) {
				pageCount++;
			}
		}

	}

	public int getPageSize() {
		return sizeMode == 0 ? smallPageSize : largePageSize;
	}

}
