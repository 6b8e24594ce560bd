/*
 * Click handler on the profile screen that opens the About page using the host fragment's
 * activity.
 */
package com.cybezo.settings;

import android.view.View;

import com.cybezo.CybezoRedirector;

class AboutClickListener
    implements android.view.View.OnClickListener
{

    final HomeMineFragmentV2 fragment;

    AboutClickListener(HomeMineFragmentV2 homeminefragmentv2)
    {
        fragment = homeminefragmentv2;
    }

    @Override
    public void onClick(View view)
    {
        CybezoRedirector.openAbout(fragment.getActivity());
    }
}
