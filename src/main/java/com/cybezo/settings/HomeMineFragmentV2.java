/*
 * Builds the profile tab: name, login, avatar, personal storage usage, a contacts entry and a
 * badge counting transfers. Views are bound by annotation, then filled from the cached user in
 * refreshUserInfo. When a data load is requested, GetUserAccountTask fetches account info over the
 * network, saves it and refreshes the views again. The badge shows uploads plus offline items and
 * is recounted on each data load and whenever a transfer starts, succeeds or is cancelled. The
 * transfer listener is added in onCreate and removed in onDestroy, so both calls must stay paired.
 */
package com.cybezo.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.ActionLayoutManager.Params;
import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.contacts.holder.UserItemHolderTools;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.transfer.BaseState;
import com.cybezo.model.transfer.TransferUpdateable;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.helper.OfflineHelper;
import com.cybezo.network.helper.UploadItemHelper;
import com.cybezo.network.helper.listener.OnTransferStateChangeListener;
import com.cybezo.ruijie.R;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.Utils;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.BadgeView;
import com.cybezo.workbench.message.manager.MessageUnReadManager;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * 我的界面
 *
 */
public class HomeMineFragmentV2 extends BaseFragment {

    /**
     * Fields marked with ViewBind are filled through ViewBinder.bind in createContentView from the
     * id in their annotation; until then they hold null.
     */
    @ViewBind(id = R.id.info)
    private TextView account;
    @ViewBind(id = R.id.server_space)
    private TextView spaceText;
    @ViewBind(id = R.id.space_area)
    private View spaceArea;
    @ViewBind(id = R.id.image_text)
    private TextView iconText;
    @ViewBind(id = R.id.name)
    private TextView name;
    @ViewBind(id = R.id.image)
    private ImageView icon;
    @ViewBind(id = R.id.space_progress)
    private ProgressBar spaceProgress;
    @ViewBind(id = R.id.contacts_title, text = R.string.Contacts)
    private TextView contacts_title;
    @ViewBind(id = R.id.lin_transport)
    private View areaTransport;
    @ViewBind(id = R.id.lin_setting)
    private View areaSetting;
    @ViewBind(id = R.id.lin_about)
    private View areaAbout;
    @ViewBind(id = R.id.lin_contacts)
    private View areaContactItem;
    @ViewBind(id = R.id.area_contact)
    private View areaContact;
    @ViewBind(id = R.id.icon_area)
    private View iconArea;
    @ViewBind(id = R.id.user_info_area)
    private View userInfoArea;
    @ViewBind(id = R.id.view_download_item)
    private View transportTag;

    /**
     * Created over the transfer row in createContentView and hidden until the count is positive.
     */
    BadgeView badgeView;


    private void updateBadgeCount(final int count) {
        // The update is posted with a 100 ms delay; the null check inside covers a call made
        // before the badge exists.
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (badgeView == null) {
                    return;
                }
                // Zero or a negative count hides the badge instead of showing 0.
                if (count > 0) {
                    badgeView.setText(String.valueOf(count));
                    badgeView.show();
                } else {
                    badgeView.hide();
                }

            }
        }, 100L);
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        AppDebug.logDebug(getPageName(), " ================================>>>> onCreateView");
        View view = inflater.inflate(R.layout.layout_mine, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ViewBinder.bind(this, view);
        // The badge needs transportTag, so it is created only after binding.
        badgeView = new BadgeView(inflater.getContext(), transportTag);
        badgeView.hide();
        // Fills the views from the cached user before any network result arrives.
        refreshUserInfo();
        bindClickListeners();
        return view;
    }

    @Override
    protected String getPageName() {
        return HomeMineFragmentV2.class.getSimpleName();
    }


    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
        super.onActionLayoutReady(actionLayoutManager);
        if (actionLayoutManager != null) {
            ActionLayoutManager.Params params = Params.builder().setTitle(getString(R.string.mine)).setBackVisible(false).build();
            actionLayoutManager.setParams(params);
        }
    }

    @Override
    public void onLoadData(boolean needLoad, Bundle args) {
        super.onLoadData(needLoad, args);
        if (needLoad) {
            // Only a requested load goes to the network; the cached refresh and the badge count
            // below run either way.
            TaskBuilder.getInstance().execute(new GetUserAccountTask(this));
        }
        refreshUserInfo();
        updateBadgeCount(UploadItemHelper.getAllRecords().size() + OfflineHelper.getAllItems().size());
    }

    @Override
    public boolean handleException(NetworkException e) {
        // Dismisses any loading dialog, such as the one UserInfoClickListener shows, before the
        // default handling runs.
        LoadingBuilder.dismiss(getSupportFragmentManager());
        return super.handleException(e);
    }


    /**
     * 获取当前用户账户信息
     */
    static class GetUserAccountTask extends BaseProcessable {

        /**
         * Host fragment whose activity supplies the network context and whose views are refreshed
         * with the result.
         */
        final HomeMineFragmentV2 fragment;

        GetUserAccountTask(HomeMineFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        protected Object doWork(ProcessParam param) {
            // The returned UserInfo, possibly null, becomes the result passed to onPostResult.
            return loadUserInfo(param);
        }

        @Override
        protected void onPostResult(ProcessParam param, Object result) {
            onUserInfoLoaded(param, (UserInfo) result);
        }

        protected void onUserInfoLoaded(ProcessParam param, UserInfo userInfo) {
            // A null result leaves the unread count, the saved user and the views untouched.
            if (userInfo == null) {
                return;
            }
            MessageUnReadManager.getInstance().setUnReadCount(userInfo.getUnread_message_count());
            FragmentActivity activity = fragment.getActivity();
            // Saving needs the activity as context and is skipped when the fragment is detached.
            if (activity != null) {
                SettingProvider.saveUserInfo(activity, userInfo);
            }
            if (!fragment.isActivityDestroyed()) {
                // The refresh is posted to the UI thread because it touches views.
                fragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.refreshUserInfo();
                    }
                });
            }
        }

        protected UserInfo loadUserInfo(ProcessParam param) {
            return NetworkManager.init(fragment.getActivity()).getAccountInfo(fragment);
        }
    }

    /**
     * 更新用户信息
     */
    void refreshUserInfo() {
        // Nothing is drawn until a user is cached.
        UserInfo user = SettingProvider.getCurrentUser(getActivity());
        if (user == null) {
            return;
        }
        name.setText(user.getName());
        account.setText(user.getLogin());
        UserItemHolderTools.bindUser(icon, iconText, user, false);
        long totalSpace = 0;
        try {
            // A total that cannot be parsed stays 0, which keeps the storage area visible with an
            // empty progress bar.
            totalSpace = Long.valueOf(user.getSpace_total());
        } catch (NumberFormatException ignored) {
        }
        if (totalSpace == -1 || user.is_personal_space_closed()) {
            spaceArea.setVisibility(View.GONE);
        }
        //空间
        else {
            spaceArea.setVisibility(View.VISIBLE);
            // Used space of 0 or less is shown as a literal 0 B; the used part is then highlighted
            // in the theme color inside the used/total string.
            String spaceUsed = Long.valueOf(user.getSpace_used()) > 0 ? Utils.formatFileSize(user.getSpace_used(), getString(R.string.no_limited)) : "0 B";
            String spaceString = spaceUsed + "/" + Utils.formatFileSize(user.getSpace_total(), getString(R.string.no_limited));
            spaceText.setText(SpannableHelper.highlight(spaceString, spaceUsed, ContextCompat.getColor(getActivity(), R.color.application_theme_color)));
            if (totalSpace > 0) {
                // Progress is a whole percent; for example 512 used of 100000 total gives 51200 /
                // 100000 = 0, which the next check raises to 1 so any used space shows a sliver.
                int value = (int) (Long.valueOf(user.getSpace_used()) * 100 / totalSpace);
                if (value <= 0 && Long.valueOf(user.getSpace_used()) > 0) {
                    value = 1;
                }
                spaceProgress.setProgress(value);
            } else {
                spaceProgress.setProgress(0);
            }
        }

        // The contacts section follows the user's hide flag on every refresh.
        areaContact.setVisibility(user.isHideContact() ? View.GONE : View.VISIBLE);
    }

    void bindClickListeners() {
        // Each listener keeps this fragment so it can open pages from it.
        userInfoArea.setOnClickListener(new UserInfoClickListener(this));
        areaContactItem.setOnClickListener(new ContactsClickListener(this));
        areaTransport.setOnClickListener(new TransportClickListener(this));
        areaSetting.setOnClickListener(new SettingClickListener(this));
        areaAbout.setOnClickListener(new AboutClickListener(this));
    }



    private OnTransferStateChangeListener transferListener = new OnTransferStateChangeListener<TransferUpdateable>() {
        @Override
        public void onStateChange(TransferUpdateable updateable, Object o, Object o1) {
            // Only start, success and cancel states recount the badge; other state changes leave
            // it as is.
            if (BaseState.start.equals(updateable.state) || BaseState.success.equals(updateable.state) || BaseState.cancel.equals(updateable.state)) {
                updateBadgeCount(UploadItemHelper.getAllRecords().size() + OfflineHelper.getAllItems().size());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and removing in onDestroy ties the listener to the fragment's life;
        // both updaters share the same listener instance.
        UploadItemHelper.getUpdater().addListener(transferListener);
        OfflineHelper.getInstance().getUpdater().addListener(transferListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UploadItemHelper.getUpdater().removeListener(transferListener);
        OfflineHelper.getInstance().getUpdater().removeListener(transferListener);
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }
}
