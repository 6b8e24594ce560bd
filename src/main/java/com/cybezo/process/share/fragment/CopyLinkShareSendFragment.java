package com.cybezo.process.share.fragment;

import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.process.share.presenter.ShareOperatorPresenter;
import com.cybezo.ruijie.R;

/**
 * Makes the link and copies its address to the clipboard.
 */
public class CopyLinkShareSendFragment extends BaseShareSendFragment {

    @Override
    protected String getConfirmText() {
        return getString(R.string.copy_url);
    }

    @Override
    protected void onShareLinkReady(ShareProcess process) {
        if (getActivity() == null) {
            return;
        }
        ThirdPartyRedirect.copyToClipboard(getActivity(), ShareOperatorPresenter.getShareUrl(process));
        MessageToast.show(getActivity(), getString(R.string.share_link_cppy_to_clipboard));
        finishWithResult(process, null, null);
    }
}
