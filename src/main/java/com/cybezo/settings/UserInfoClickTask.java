/*
 * Fetches account info like GetUserAccountTask, then dismisses the loading dialog and opens the
 * detail page with the result. This step runs even when the result is null, because the super
 * call's early return ends only that call.
 */
package com.cybezo.settings;

import com.cybezo.CybezoRedirector;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.model.user.UserInfo;

import lanronia.execute.process.ProcessParam;

class UserInfoClickTask extends HomeMineFragmentV2.GetUserAccountTask
{

    final UserInfoClickListener listener;

    UserInfoClickTask(UserInfoClickListener userinfoclicklistener)
    {
        super(userinfoclicklistener.fragment);
        listener = userinfoclicklistener;
    }

    @Override
    protected void onUserInfoLoaded(ProcessParam processparam, UserInfo userinfo)
    {
        super.onUserInfoLoaded(processparam, userinfo);
        LoadingBuilder.dismiss(listener.fragment.getSupportFragmentManager());
        CybezoRedirector.openMyUserDetail(listener.fragment, userinfo, true);
    }
}
