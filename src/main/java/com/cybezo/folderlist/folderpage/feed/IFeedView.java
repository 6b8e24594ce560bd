/*
 * View contract the feed presenter reports to: a first or appended feed page with its time_start,
 * the end of loading, and dismissal of the permission dialog.
 */
package com.cybezo.folderlist.folderpage.feed;

import com.cybezo.folderlist.folderpage.mvp.IJumpPreviewView;
import com.cybezo.model.Feed;

import java.util.List;

/**
 * Description：feed 操作
 */

public interface IFeedView extends IJumpPreviewView {

    void showFeeds(List<Feed> feeds, long timeStart);

    void appendFeeds(List<Feed> feeds, long timeStart);


    void hideLoading();

    void onPermissionDialogDismissed();
}
