package com.cybezo.folderlist.subscribe;

import com.cybezo.model.item.BaseItem;

/**
 * Told by SubscribePresenter when following an item was turned on (true) or off (false).
 */
public interface ISubscribeView {

    void onSubscribeChanged(BaseItem item, boolean subscribed);
}
