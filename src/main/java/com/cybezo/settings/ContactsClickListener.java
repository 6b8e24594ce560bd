/*
 * Click handler on the profile screen that opens the contacts page, passing the host fragment
 * itself.
 */
package com.cybezo.settings;

import android.view.View;

import com.cybezo.CybezoRedirector;

class ContactsClickListener
    implements android.view.View.OnClickListener
{

    final HomeMineFragmentV2 fragment;

    ContactsClickListener(HomeMineFragmentV2 homeminefragmentv2)
    {
        fragment = homeminefragmentv2;
    }

    @Override
    public void onClick(View view)
    {
        CybezoRedirector.openHomeContacts(fragment);
    }
}
