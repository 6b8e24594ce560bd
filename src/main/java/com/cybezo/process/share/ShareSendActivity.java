/*
 * Hosts the send screen for sharing one item over a chosen channel. onCreate reads the item,
 * channel, share process and selected users from the launching intent, or from saved state after
 * recreation. It builds a fresh ShareProcess when none was passed, then picks a colleague,
 * third-party or copy-link fragment by comparing the channel with localized strings. The same four
 * values become the fragment's arguments and are written back in onSaveInstanceState under the
 * same keys. onContentReady titles the action bar from the channel, and activity results are
 * forwarded to ShareManager.
 */
package com.cybezo.process.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.User;
import com.cybezo.process.share.fragment.BaseShareSendFragment;
import com.cybezo.process.share.fragment.ColleagueShareSendFragment;
import com.cybezo.process.share.fragment.CopyLinkShareSendFragment;
import com.cybezo.process.share.fragment.ThirdPartyShareSendFragment;
import com.cybezo.ruijie.R;
import com.cybezo.third.share.ShareManager;
import com.cybezo.utils.Utils;

import java.util.ArrayList;

public class ShareSendActivity extends BaseActionBarActivity {
    private ShareProcess shareProcess;
    private BaseItem sharedItem;
    private ArrayList<User> selectedUsers;
    /**
     * Channel label, held as one of the localized strings (colleague, wechat, QQ and so on). Every
     * branch in this class matches it with equals against getString, so it must be non-null by the
     * time onCreate reaches fragment selection.
     */
    private String channel;

    @Override
    public String getPageTitle() {
        return ShareSendActivity.class.getSimpleName();
    }

    /**
     * Builds a default, valid share link for a new share. The access level and download flag come
     * from the sharedItem field, not the baseItem argument, so sharedItem must already be
     * assigned; onCreate assigns it before calling this. Access starts as company when public link
     * access is disabled on the item, otherwise open, and the colleague channel overrides either
     * with collaborators.
     */
    private ShareProcess createShareProcess(BaseItem baseItem, String channel) {
        ShareProcess shareProcess = new ShareProcess();
        shareProcess.description = "";
        shareProcess.share_link = new DataTypes.SharedLink();
        shareProcess.item = baseItem;
        shareProcess.is_valid = true;
        shareProcess.share_link.item_version = 0;
        shareProcess.share_link.item = baseItem;
        if (sharedItem.is_share_link_public_access_disabled()) {
            shareProcess.share_link.access = Access.company.getValue();
        } else {
            shareProcess.share_link.access = Access.open.getValue();
        }
        shareProcess.share_link.disable_download = sharedItem.is_share_link_download_disabled();
        shareProcess.share_link.password_protected = false;
        shareProcess.share_link.password_is_plaintext = true;
        // Both due_time and expired are set to the current time in whole seconds. For the
        // colleague channel, onCreate then resets both to 0, which ShareUtils shows as valid
        // forever.
        shareProcess.share_link.due_time = shareProcess.expired = Utils.currentTimeMillis() / 1000;
        if (channel.equals(getString(R.string.colleague))) {
            shareProcess.share_link.access = Access.collaborators.getValue();
        }
        return shareProcess;
    }


    @Override
    public boolean onContentReady() {
        // Returns false for a missing or empty channel and leaves the action bar unset. Any
        // non-empty channel gets the cancel button, even one that matches no title branch and so
        // keeps the builder's default title.
        if(!TextUtils.isEmpty(channel))
        {
            ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder();
            if(channel.equals(getString(R.string.colleague))){
                builder.setTitle(getString(R.string.colleague));
            }
            else if (channel.equals(getString(R.string.wechat))){
                builder.setTitle(getString(R.string.share_to_qq_msg));
            }
            else if (channel.equals(getString(R.string.QQ))){
                builder.setTitle(getString(R.string.share_to_QQ));
            }
            else if (channel.equals(getString(R.string.dingding))){
                builder.setTitle(getString(R.string.share_to_Ding_Ding));
            }
            else if (channel.equals(getString(R.string.sms))){
                builder.setTitle(getString(R.string.share_to_sms));
            }
            else if (channel.equals(getString(R.string.email))){
                builder.setTitle(getString(R.string.share_to_email));
            }
            else if (channel.equals(getString(R.string.copy_url))){
                builder.setTitle(getString(R.string.copy_url));
            }else if (channel.equals(getString(R.string.edit_share_link))||channel.equals(getString(R.string.open_share_link))){
                builder.setTitle(channel);
            }

            builder.setLeftText(getString(R.string.cancel)).setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            getActionLayoutManager().setParams(builder.build());
            return true;
        }

        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is applied after super.finish, so it covers the cancel button as well
        // as any other finish call.
        CybezoAnimationUtils.applyFinishAnimation(ShareSendActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the ShareManager singleton after the default handling, so ShareManager
        // sees every result that reaches this activity.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // A null bundle means a fresh launch, so state comes from the intent. On recreation the
        // values saved in onSaveInstanceState are used instead, and no new process is built.
        if (savedInstanceState == null) {
            sharedItem = (BaseItem) getIntent().getSerializableExtra("item");
            channel=getIntent().getStringExtra("channel");
            shareProcess = (ShareProcess) getIntent().getSerializableExtra("process");
            // When the intent carries an existing process, the item is taken from its share link,
            // overriding the item extra.
            if (shareProcess == null) {
                shareProcess = createShareProcess(sharedItem,channel);
            } else {
                sharedItem = shareProcess.share_link.item;
            }
            selectedUsers = (ArrayList<User>) getIntent().getSerializableExtra("selected_list");
        } else {
            sharedItem = (BaseItem) savedInstanceState.getSerializable("item");
            channel=savedInstanceState.getString("channel");
            shareProcess = (ShareProcess) savedInstanceState.getSerializable("process");
            selectedUsers = (ArrayList<User>) savedInstanceState.getSerializable("selected_list");
        }

        //jump to different fragments
        FragmentManager fragmentManager = getSupportFragmentManager();
        BaseShareSendFragment fragment = null;

        if (channel.equals(getString(R.string.colleague))) {
            // Colleague shares never expire: both expiry fields are cleared to 0, overriding the
            // current-time value set in createShareProcess. This also runs on recreation, so a
            // restored process is cleared again.
            shareProcess.expired=0l;
            shareProcess.share_link.due_time=0l;
            // A fragment already held by the FragmentManager under this tag is reused; otherwise a
            // new one is created.
            fragment = (ColleagueShareSendFragment) fragmentManager.findFragmentByTag(ColleagueShareSendFragment.class.getSimpleName());
            if (fragment == null) {
                fragment = new ColleagueShareSendFragment();
            }
        } else if (channel.equals(getString(R.string.wechat)) || channel.equals(getString(R.string.QQ)) || channel.equals(getString(R.string.dingding))|| channel.equals(getString(R.string.sms)) || channel.equals(getString(R.string.email))) {
            fragment = (ThirdPartyShareSendFragment) fragmentManager.findFragmentByTag(ColleagueShareSendFragment.class.getSimpleName());
            if (fragment == null) {
                fragment = new ThirdPartyShareSendFragment();
            }
        }else if (channel.equals(getString(R.string.copy_url))){
            fragment = (CopyLinkShareSendFragment) fragmentManager.findFragmentByTag(ColleagueShareSendFragment.class.getSimpleName());
            if (fragment == null) {
                fragment = new CopyLinkShareSendFragment();
            }
        }else if (channel.equals(getString(R.string.edit_share_link))||channel.equals(getString(R.string.open_share_link))){
            // For the edit and open link channels, the existing link's access decides the screen:
            // collaborators access gets the colleague fragment and anything else the third-party
            // one. This dereferences share_link.access, so the passed process must carry an access
            // value.
            if(shareProcess.share_link.access.equals(Access.collaborators.getValue()))
            {
                fragment = (ColleagueShareSendFragment) fragmentManager.findFragmentByTag(ColleagueShareSendFragment.class.getSimpleName());
                if (fragment == null) {
                    fragment = new ColleagueShareSendFragment();
                }
            }
            else
            {
                fragment = (ThirdPartyShareSendFragment) fragmentManager.findFragmentByTag(ColleagueShareSendFragment.class.getSimpleName());
                if (fragment == null) {
                    fragment = new ThirdPartyShareSendFragment();
                }
            }
        }
        // A channel matching no branch leaves fragment null, and the container stays empty.
        if (fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("item", sharedItem);
            bundle.putSerializable("process", shareProcess);
            bundle.putString("channel", channel);
            // Selected users are passed on only when the list is non-empty, so fragments see an
            // absent key for both a null and an empty list.
            if (selectedUsers != null && selectedUsers.size() > 0) {
                bundle.putSerializable("selected_list", selectedUsers);
            }
            fragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace swaps out whatever sits in the container and tags the new fragment with its
            // own getFragmentTag.
            transaction.replace(R.id.container, fragment, fragment.getFragmentTag());
            transaction.commit();
        }
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys mirror the ones read in onCreate's recreation branch, so changing one
        // requires changing both.
        super.onSaveInstanceState(outState);
        outState.putSerializable("item", sharedItem);
        outState.putSerializable("process", shareProcess);
        outState.putSerializable("channel",  channel);
        outState.putSerializable("selected_list", selectedUsers);
    }
}
