package com.cybezo.workbench.bookmark.mvvm;

import android.graphics.Bitmap;

import com.cybezo.scan.ScanEventPresenter.OnScanResultListener;

/**
 * Scan result listener for the bookmark page; as written it ignores the result and bitmap.
 */
class BookmarkListFragmentNew$1 implements OnScanResultListener {
	final BookmarkListFragmentNew fragment;

	BookmarkListFragmentNew$1(BookmarkListFragmentNew fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScanResult(String result, Bitmap bitmap) {
	}
}
