/*
 * Click handler on the profile screen that opens the transfer list from the host fragment and,
 * after the page is opened, records a click event for analytics.
 */
package com.cybezo.settings;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;

class TransportClickListener
    implements android.view.View.OnClickListener
{

    final HomeMineFragmentV2 fragment;

    TransportClickListener(HomeMineFragmentV2 homeminefragmentv2)
    {
        fragment = homeminefragmentv2;
    }

    @Override
    public void onClick(View view)
    {
        CybezoRedirector.openTransportList(fragment, true);
        AnalysisManager.trackEvent(fragment.getContext(), EventType.Click_Goto_TransportList);
    }
}
