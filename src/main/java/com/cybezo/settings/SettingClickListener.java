/*
 * Click handler on the profile screen that opens the settings page with the host fragment's
 * activity.
 */
package com.cybezo.settings;

import android.view.View;

import com.cybezo.CybezoRedirector;

class SettingClickListener
    implements android.view.View.OnClickListener
{

    final HomeMineFragmentV2 fragment;

    SettingClickListener(HomeMineFragmentV2 homeminefragmentv2)
    {
        fragment = homeminefragmentv2;
    }

    @Override
    public void onClick(View view)
    {
        CybezoRedirector.openSettings(fragment.getActivity());
    }
}
