/*
 * Opens the current user's detail page when the profile header is tapped, and fetches account info
 * first when no user is cached.
 */
package com.cybezo.settings;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.model.user.UserInfo;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;

import lanronia.execute.TaskBuilder;

class UserInfoClickListener
    implements android.view.View.OnClickListener
{

    final HomeMineFragmentV2 fragment;

    UserInfoClickListener(HomeMineFragmentV2 homeminefragmentv2)
    {
        fragment = homeminefragmentv2;
    }

    @Override
    public void onClick(View view)
    {
        UserInfo info = SettingProvider.getCurrentUser(fragment.getActivity());
        if (info == null)
        {
            // A fetch starts only with network access and no loading dialog already shown, so
            // repeated taps do not start a second task; UserInfoClickTask dismisses the dialog
            // when the result arrives.
            if (SystemHelper.isNetworkAvailable(fragment.getActivity()) && !LoadingBuilder.isShown(fragment.getSupportFragmentManager()))
            {
                LoadingBuilder.builder().setMessage(fragment.getString(R.string.getting_user_info)).build().show(fragment.getSupportFragmentManager());
                TaskBuilder.getInstance().execute(new UserInfoClickTask(this));
                return;
            } else
            {
                // Without a fetch, the cached user is read again and passed on even if it is still
                // null.
                CybezoRedirector.openMyUserDetail(fragment, SettingProvider.getCurrentUser(fragment.getActivity()), true);
                return;
            }
        } else
        {
            CybezoRedirector.openMyUserDetail(fragment, info, true);
            return;
        }
    }
}
