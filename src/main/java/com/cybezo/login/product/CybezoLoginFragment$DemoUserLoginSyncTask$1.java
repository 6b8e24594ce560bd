package com.cybezo.login.product;

import android.support.v4.app.FragmentActivity;

import com.cybezo.CybezoRedirector;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.framework.BasePageInterface;

/**
 * Handles the demo login result on the UI thread.
 */
class CybezoLoginFragment$DemoUserLoginSyncTask$1
    implements Runnable
{

    final CybezoLoginFragment$DemoUserLoginSyncTask task;
    final Object result;

    public void run()
    {
        // Only a Boolean result counts, and when the login fails the loading dialog stays up.
        if (result != null && !task.fragment.getActivity().isFinishing() && (result instanceof Boolean))
        {
            boolean success = ((Boolean)result).booleanValue();
            LoadingBuilder.dismiss(task.fragment.getSupportFragmentManager());
            if (success)
            {
                FragmentActivity activity = task.fragment.getActivity();
                // After success, any external intent that launched the app is forwarded before
                // this screen closes.
                CybezoRedirector.handleExternalIntent((BasePageInterface) task.fragment.getBaseActivity(), activity.getIntent());
                task.fragment.getActivity().supportFinishAfterTransition();
                return;
            }
        }
    }

    CybezoLoginFragment$DemoUserLoginSyncTask$1(CybezoLoginFragment$DemoUserLoginSyncTask syncTask, Object obj)
    {
        super();
        task = syncTask;
        result = obj;
    }
}
