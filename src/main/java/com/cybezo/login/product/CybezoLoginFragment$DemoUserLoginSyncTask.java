package com.cybezo.login.product;

import com.cybezo.AppDataCache;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.workbench.message.manager.MessageUnReadManager;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * Signs in as the demo user and returns true only if every step succeeds.
 */
class CybezoLoginFragment$DemoUserLoginSyncTask extends BaseProcessable
{

    private String loginName;
    final CybezoLoginFragment fragment;

    @Override
    protected Object doWork(ProcessParam param)
    {
        boolean success = false;
        boolean loggedIn;
        try
        {
            // The demo login is sent with a null password.
            loggedIn = NetworkManager.init(fragment.getActivity()).login(loginName, null, fragment);
            // Account info is fetched and saved even when login returned false.
            UserInfo accountInfo = NetworkManager.init(fragment.getActivity()).getAccountInfo(fragment.getBaseActivity());
            AppDataCache.saveCurrentUser(fragment.getActivity(), accountInfo);
            // A failed login returns false here, after the user info has already been cached.
            if (!loggedIn)
            {
                return success;
            }
            UserInfo currentUser = SettingProvider.getCurrentUser(fragment.getActivity());
            if (currentUser == null)
            {
                return success;
            }
            MessageUnReadManager.getInstance().setUnReadCount(currentUser.getUnread_message_count());
            // When the logged-in user differs from the saved login name, the demo guide flag is
            // cleared.
            if (!currentUser.getLogin().equals(SettingProvider.getString4(fragment.getActivity(), "login")))
            {
                SettingProvider.saveGuidDemoUser(fragment.getActivity(), false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return success;
        }
        success = true;
        return success;
    }

    @Override
    protected void onPostResult(ProcessParam param, final Object result)
    {
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
        {
            fragment.getActivity().runOnUiThread(new CybezoLoginFragment$DemoUserLoginSyncTask$1(this, result));
        }
    }

    public CybezoLoginFragment$DemoUserLoginSyncTask(CybezoLoginFragment fragment, String loginName)
    {
        super();
        this.fragment = fragment;
        this.loginName = loginName;
    }
}
