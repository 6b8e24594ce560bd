package com.cybezo.process.share.fragment;

import com.cybezo.model.process.ShareProcess;
import com.cybezo.ruijie.R;

/**
 * Makes the link and sends its address through the chosen channel (WeChat, QQ, DingTalk, SMS,
 * e-mail). Opened on an existing link (edit or reopen), it only saves the settings.
 */
public class ThirdPartyShareSendFragment extends BaseShareSendFragment {

    private boolean isChannelShare() {
        return channel != null && !channel.equals(getString(R.string.edit_share_link))
                && !channel.equals(getString(R.string.open_share_link));
    }

    @Override
    protected String getConfirmText() {
        return isChannelShare() ? getString(R.string.send_link) : getString(R.string.ok);
    }

    @Override
    protected void confirm() {
        // Reopening a closed link opens it again when saved.
        if (!isNewShare() && channel != null && channel.equals(getString(R.string.open_share_link))) {
            shareProcess.is_closed = false;
        }
        super.confirm();
    }

    @Override
    protected void onShareLinkReady(ShareProcess process) {
        if (isChannelShare()) {
            presenter.sendThrough(channel, process);
        }
        finishWithResult(process, null, null);
    }
}
