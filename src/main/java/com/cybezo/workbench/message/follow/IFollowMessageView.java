package com.cybezo.workbench.message.follow;

import com.cybezo.model.DataTypes.FollowChildListResponse;
import com.cybezo.workbench.message.view.IChildMessageListView;

/**
 * The child list of one follow message. refresh() marks every child read on the page.
 */
public interface IFollowMessageView extends IChildMessageListView {

    /**
     * One page of children; page is the page number that was asked for.
     */
    void showFollowMessages(FollowChildListResponse response, int page);

    void hideProgress();
}
