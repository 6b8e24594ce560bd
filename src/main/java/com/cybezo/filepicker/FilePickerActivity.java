/*
 * Hosts the file picker inside a FragmentStackManager and returns what the user picks to the
 * calling activity. onCreate reads start options from the launching intent, builds the stack view
 * and pushes a FilePickerFragment through loadFiles. The action bar carries a confirm button that
 * asks the top fragment to confirm its selection, and it stays hidden until at least one item is
 * selected. A single URI or a list of paths becomes a list of UploadFileBeen stored under
 * "ItemSelectedFile" with result code -1, which the static getSelectedFiles reads back from the
 * result extras.
 */
package com.cybezo.filepicker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.framework.fragmentstack.FragmentIntent;
import com.cybezo.framework.fragmentstack.FragmentStackManager;
import com.cybezo.framework.fragmentstack.OnPageChangeActionBarProcesser;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.ruijie.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("Registered")
public class FilePickerActivity extends AbstractFilePickerActivity<File>
{
    private FragmentStackManager fragmentStackManager;

    /**
     * Caller-side counterpart of attachFilesToIntent: returns null for a null bundle and, as
     * Bundle.getSerializable does, for a bundle without the key.
     */
    public static ArrayList<UploadFileBeen> getSelectedFiles(Bundle paramBundle)
    {
        ArrayList<UploadFileBeen> array = null;
        if (paramBundle != null)
            array = (ArrayList<UploadFileBeen>)paramBundle.getSerializable("ItemSelectedFile");
        return array;
    }

    private Intent attachFilesToIntent(ArrayList<UploadFileBeen> paramArrayList, Intent paramIntent)
    {
        Bundle localBundle = new Bundle();
        localBundle.putSerializable("ItemSelectedFile", paramArrayList);
        paramIntent.putExtras(localBundle);
        return paramIntent;
    }

    @Override
    public void onSelectedCountChanged(int paramInt)
    {
        // Any count above zero shows the action bar and zero hides it, so confirming is only
        // offered once something is selected.
        if (paramInt > 0)
            ActionBarHelperNew.setActionBarVisible(this, true);
        else
            ActionBarHelperNew.setActionBarVisible(this, false);
    }

    @Override
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        Intent localIntent = getIntent();
        if (localIntent != null)
        {
            // Each field is filled from the extra key written here; when an extra is absent the
            // field keeps its current value, except showHidden, which then defaults to true.
            this.selectedPath = localIntent.getStringExtra("nononsense.intent.START_PATH");
            this.maxSelectCount = localIntent.getIntExtra("nononsense.intent.MODE", this.maxSelectCount);
            this.multiSelect = localIntent.getBooleanExtra("nononsense.intent.ALLOW_CREATE_DIR", this.multiSelect);
            this.showHidden = localIntent.getBooleanExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        }
        // The manager has to exist before setContentView, which uses its view, and before
        // loadFiles, which starts the first fragment through it.
        this.fragmentStackManager = new FragmentStackManager(this, getSupportFragmentManager());
        this.fragmentStackManager.setSlideListener(new OnPageChangeActionBarProcesser(this, this));
        setContentView(this.fragmentStackManager.createView("file_picker"));
        // Argument order matters: showHidden goes third and multiSelect fourth, the same order
        // loadFiles hands on to createArguments.
        loadFiles(this.selectedPath, this.maxSelectCount, this.showHidden, this.multiSelect);
    }

    @Override
    public void onFileUriSelected(Uri paramUri)
    {
        ArrayList<UploadFileBeen> localArrayList = new ArrayList();
        // Uses the decoded path, so percent escapes in the URI are turned back into characters.
        localArrayList.add(new UploadFileBeen(paramUri.getPath()));
        Intent localIntent = attachFilesToIntent(localArrayList, new Intent());
        // -1 is Activity.RESULT_OK.
        setResult(-1, localIntent);
        supportFinishAfterTransition();
    }

    @Override
    protected void loadFiles(String paramString, int paramInt, boolean paramBoolean1, boolean paramBoolean2)
    {
        Bundle localBundle = AbstractFilePickerFragment.createArguments(paramString, paramInt, paramBoolean1, paramBoolean2);
        FragmentIntent localFragmentIntent = new FragmentIntent(FilePickerFragment.class).bundle(localBundle);
        // Each call starts a fresh FilePickerFragment carrying its own arguments through the stack
        // manager.
        this.fragmentStackManager.startFragment(localFragmentIntent);
    }

    @Override
    @TargetApi(16)
    public void onPathsSelected(ArrayList<String> paramArrayList)
    {
        ArrayList<UploadFileBeen> localArrayList = new ArrayList();
        // Paths are wrapped in order, one UploadFileBeen per path; the loop leaves only through
        // the return after the last path, so an empty path list still finishes with an empty
        // result and RESULT_OK.
        Iterator localIterator = paramArrayList.iterator();
        while (true)
        {
            if (!localIterator.hasNext())
            {
                Intent localIntent = attachFilesToIntent(localArrayList, new Intent());
                setResult(-1, localIntent);
                supportFinishAfterTransition();
                return;
            }
            localArrayList.add(new UploadFileBeen((String) localIterator.next()));
        }
    }

    @Override
    public String getPageTitle()
    {
        // Class.toString gives "class " followed by the full class name.
        return FilePickerActivity.class.toString();
    }

    @Override
    public boolean onContentReady()
    {
        Bundle bundle=getIntent().getExtras();
        String string=getString(R.string.done);
        // The confirm label is R.string.done unless the launching intent carries a "confirmText"
        // extra.
        if (bundle!=null&&bundle.containsKey("confirmText"))
            string=bundle.getString("confirmText");
        ActionBarHelperNew.configureActionBar(this, getString(R.string.select_file), string, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation goes to whichever fragment is on top of the stack, and nothing
                // happens if there is none.
                AbstractFilePickerFragment afilepickerfragment = getCurrentFragment();
                if(afilepickerfragment != null)
                {
                    afilepickerfragment.confirmSelection();
                }
            }
        }, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ActionBarHelperNew.setActionBarVisible(this,false);
        return true;

    }

    @Override
    public void finish()
    {
        super.finish();
        // Runs after super.finish(), and the cancel button calls finish(), so cancelling also
        // plays this animation.
        CybezoAnimationUtils.playFinishAnimation(this);
    }

    protected AbstractFilePickerFragment getCurrentFragment()
    {
        // Casts the stack's top fragment, so fragments started on this stack need to be
        // AbstractFilePickerFragment instances for the confirm button to work.
        AbstractFilePickerFragment localAbstractFilePickerFragment = (AbstractFilePickerFragment)this.fragmentStackManager.getTopFragment();
        return localAbstractFilePickerFragment;
    }

    @Override
    public FragmentStackManager getStackManager()
    {
        return this.fragmentStackManager;
    }
}
