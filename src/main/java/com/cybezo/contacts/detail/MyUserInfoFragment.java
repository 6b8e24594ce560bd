/*
 * Shows the signed-in user's profile (avatar, display name, login id, the other contact field,
 * company, real-name status and storage use) and lets the user rename, change the avatar or log
 * out. onCreate loads a UserInfo from saved state or arguments, and UserInfoHolder binds it to the
 * views and turns row clicks into dialogs, menus and background tasks. SetUserInfo,
 * GetUserAccountTask and LoginOutTask run on TaskBuilder and post their results back to the UI
 * thread, where they update the shared userInfo field and the holder. A new avatar goes from the
 * picker or camera through onActivityResult to uploadPic, showAvatar and uploadAvatar, whose reply
 * stores the returned picture key.
 */
package com.cybezo.contacts.detail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.CybezoApplication;
import com.cybezo.CybezoRedirector;
import com.cybezo.baseutils.ImageUtil;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.common.MenuItemBean;
import com.cybezo.common.MenuItemBean.MenuType;
import com.cybezo.contacts.holder.UserItemHolderTools;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.base.BaseDialog;
import com.cybezo.dialog.base.DialogBuilder;
import com.cybezo.dialog.base.DialogContent;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.MFetcherListenerAdapter;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkException.NetExcep;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.helper.transfer.UploadFileTools;
import com.cybezo.ruijie.R;
import com.cybezo.security.realname.IdentityStatus;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.utils.Utils;
import com.network.fransfer.base.SimpleStateChangeListener;
import com.network.fransfer.upload.Uploader;
import com.bridemex.ServiceConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class MyUserInfoFragment extends BaseFragment {
    /**
     * One task instance is created in onCreate and reused for every rename. Each run gets its name
     * through withParam, and its name field keeps the last name sent.
     */
    SetUserInfo setUserInfoTask;
    /**
     * The current user model, shared by the holder and all three tasks. It is set in onCreate,
     * replaced by onActivityResult and GetUserAccountTask, and changed in place by renames and
     * avatar uploads. holder.bind reads it, so it must be non-null before createContentView runs.
     */
    UserInfo userInfo;
    /**
     * Created in createContentView. Background callbacks reach it through the fragment, so it has
     * to exist before any task result arrives.
     */
    UserInfoHolder holder;
    /**
     * Gets the first look at every activity result and sends picked or failed files back into
     * uploadPic.
     */
    private FileUploadPresenter uploadPresenter;

    /**
     * The upload starts before the preview is drawn, so the server request does not wait on
     * decoding. The local file is shown at once, and the text placeholder is hidden so only the
     * bitmap is visible. The 100, 100 arguments are the size passed to ImageUtil.decodeBitmap.
     */
    private void showAvatar(String path) {
        uploadAvatar(path);
        if (holder != null) {
            if (holder.avatarView != null && holder.imageTextView != null) {
                holder.imageTextView.setVisibility(View.GONE);
                holder.avatarView.setVisibility(View.VISIBLE);
                Bitmap bitmap = ImageUtil.decodeBitmap(path, 100, 100);
                holder.avatarView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Passes the path to a UserPicHandleTask on TaskBuilder. When its onPhotoSaved callback
     * reports a saved path, that path is checked on the UI thread, and nothing is shown or
     * uploaded if no file exists there.
     */
    final void uploadPic(String path) {
        TaskBuilder.getInstance().start(new UserPicHandleTask(path) {
            @Override
            protected void onPhotoSaved(ProcessParam param, String path) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (SystemHelper.fileExists(path)) {
                            showAvatar(path);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected String getPageName() {
        return "UserInfo";
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so layout params on the XML root are not
        // resolved against a container.
        View contentView = inflater.inflate(R.layout.layout_my_user_info, null);
        // The holder wires its click listeners and binds userInfo right away, so onCreate must
        // have set userInfo before this runs.
        holder = new UserInfoHolder(this, activity, contentView);
        holder.bindViews(contentView);
        holder.bind(userInfo);
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is preferred over the arguments, so a recreated fragment keeps changes made
        // since it opened, such as a new name or avatar key.
        if (savedInstanceState != null && savedInstanceState.containsKey("user"))
            userInfo = (UserInfo) savedInstanceState.getSerializable("user");
        else {
            // With no saved user, getArguments must return a bundle or this call throws. If
            // neither source holds a "user" entry, userInfo stays null.
            Bundle data = getArguments();
            if (data.containsKey("user")) {
                userInfo = (UserInfo) data.getSerializable("user");
            }
        }
        setUserInfoTask = new SetUserInfo(this);
        // Both callbacks send a path string back into uploadPic, so a presenter pick and an upload
        // retry take the same save, preview and upload route as gallery picks.
        uploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(this) {

            @Override
            public void onUploadError(String key) {
                uploadPic(key);
            }

            @Override
            public void onFilesSelected(ArrayList<UploadFileBeen> fileBeens) {
                // Only the first selected file is used, so picking three images uploads just the
                // first one.
                uploadPic(fileBeens.get(0).getPath());
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same "user" key that onCreate checks first, so a recreated fragment
        // keeps the edited model rather than the one in its arguments.
        if (userInfo != null) {
            outState.putSerializable("user", userInfo);
        }
    }

    final void showLogoutConfirm() {
        // Builds a bottom menu with a centered title, a confirm item in the delete colour and a
        // cancel item. Only the confirm item has a listener here.
        SlidingMenuFactory builder = new SlidingMenuFactory(getContext());
        BottomSlidingNewDialog slidingDialog = builder.createMenu(
                new MenuItemBean(MenuType.title).setText(getString(R.string.confirm_exit_or_not)).setGravity(Gravity.CENTER)
                        .setTextColor(ContextCompat.getColor(getContext(), R.color.apapter_item_subtitle)),
                new MenuItemBean(MenuType.confirm).setGravity(Gravity.CENTER).setText(getString(R.string.ok)).
                        setTextColor(ContextCompat.getColor(getContext(), R.color.multi_menu_text_normal_delete)),
                new MenuItemBean(MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel))
        );
        slidingDialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
            @Override
            public void onConfirmClicked(View view) {
                // While the loading dialog is up, further taps start nothing, so double taps
                // cannot queue a second LoginOutTask. logout dismisses this same dialog.
                if (!LoadingBuilder.isShown(getSupportFragmentManager())) {
                    LoadingBuilder.builder().setMessage(getString(R.string.exiting)).build().show(getSupportFragmentManager());
                    TaskBuilder.getInstance().start(new LoginOutTask(MyUserInfoFragment.this));
                }
            }
        });
        // The menu is shown under the tag "admin_delete" on the hosting BaseActivity, so this
        // fragment must be attached to a BaseActivity.
        slidingDialog.show((BaseActivity) getActivity(), "admin_delete");
    }

    final void logout() {
        // Called from LoginOutTask and from handleError. It dismisses the exit dialog first,
        // clears the image loader singleton, lets the application run its logout, and then
        // finishes the host activity.
        LoadingBuilder.dismiss(getSupportFragmentManager());
        ImageLoaderHelper.clearInstance();
        CybezoApplication application = (CybezoApplication) getActivity().getApplication();
        application.logout();
        getActivity().supportFinishAfterTransition();
    }

    @Override
    public void onLoadData(boolean fromCacheNotPourToUI, Bundle savedInstanceState) {
        super.onLoadData(fromCacheNotPourToUI, savedInstanceState);
        // A fresh account fetch starts only when this flag is true. Otherwise the fragment shows
        // only the userInfo it already has.
        if (fromCacheNotPourToUI) {
            TaskBuilder.getInstance().start(new GetUserAccountTask(this));
        }
    }

    @Override
    public boolean handleError(NetworkException exception) {
        boolean handle = false;
        // Only an authentication failure is handled here: it logs out and reports the error as
        // handled. A null exception and every other type go to the base class.
        if (exception != null && NetExcep.authentication_failed == exception.getExceptionType()) {
            logout();
            handle = true;
        } else {
            handle = super.handleError(exception);
        }
        return handle;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter gets first claim on every result. Only results it does not handle fall
        // through to the request-code checks below.
        if (uploadPresenter.onActivityResult(requestCode, resultCode, data)) {
            // already handled by the upload presenter
        } else if (1 == requestCode && resultCode == Activity.RESULT_OK) {
            // Only the first path in the "SelectedImages" list is uploaded. A null or empty list
            // is ignored.
            ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("SelectedImages");
            if (list != null && !list.isEmpty()) {
                uploadPic(list.get(0));
            }
        } else if (7 == requestCode && resultCode == Activity.RESULT_OK) {
            // The returned user replaces the model, is saved to SettingProvider and is rebound at
            // once. A server fetch then follows, so the screen shows local data before the fresh
            // copy arrives.
            userInfo = (UserInfo) data.getSerializableExtra("user");
            SettingProvider.saveUserInfo(getActivity(), userInfo);
            holder.bind(userInfo);
            TaskBuilder.getInstance().start(new GetUserAccountTask(this));
        } else if (35 == requestCode && resultCode != Activity.RESULT_CANCELED) {
            // Any result code except cancel reloads the user, custom codes included. The user is
            // read back from SettingProvider, not from the intent.
            userInfo = SettingProvider.getCurrentUser(getActivity());
            holder.bind(userInfo);
        }
    }

    protected void uploadAvatar(String path) {
        // Sent to version 1 of the API at /user/pic_upload, with the file in the form field
        // "profile_pic". The listener callbacks may run off the UI thread, so each UI change is
        // posted through runOnUiThread.
        String url = ServiceConfig.getVersionedApiUrl(1) + "/user/pic_upload";
        new Uploader.Builder().setUrl(url)
                .setFileFromPath(path, "profile_pic")
                .setCaller(new UploadFileTools())
                .setStateListener(new SimpleStateChangeListener() {
                    @Override
                    public void onError(int messageID, Exception e) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // getContext is null once the fragment is detached. The toast
                                // is then skipped.
                                final Context context = getContext();
                                if (context != null) {
                                    MessageToast.show(context, context.getString(R.string.update_avatar_fail));
                                }
                            }
                        });
                    }

                    @Override
                    public void onComplete(int messageID, String content) {
                        // The response must be a JSON object. If it parses but has no
                        // "profile_pic_key", nothing happens: no toast, and the avatar keeps the
                        // local preview from showAvatar.
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            if (jsonObject.has("profile_pic_key")) {
                                final String profilePicKey = jsonObject.getString("profile_pic_key");
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        final Context context = getContext();
                                        if (context != null) {
                                            MessageToast.show(context, context.getString(R.string.update_avatar_success));
                                        }
                                        // The new key is written into the shared userInfo before
                                        // rebinding, so a later onSaveInstanceState or bind shows
                                        // the uploaded picture.
                                        userInfo.setProfile_pic_key(profilePicKey);
                                        holder.bindAvatar(userInfo);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A parse failure goes through onError, so the user sees the same
                            // failure toast as for a transport error.
                            onError(messageID, new NetworkException(NetExcep.exception_parse_json));
                        }
                    }
                })
                .start();
    }

    /**
     * Holds the views of layout_my_user_info and the click logic for its rows. The fragment
     * reference reaches the fragment's model, its tasks and its fragment managers.
     */
    private static class UserInfoHolder {
        private View nameLayout;
        private View photoLayout;
        private View loginOutView;
        private View spaceAreaView;
        private View companyLayout;
        private View phoneLayout;
        private View realNameLayout;
        private TextView loginNameView;
        private TextView nameView;
        private TextView phoneView;
        private TextView tvPhoneView;
        private TextView tvCompView;
        private TextView companyView;
        private TextView serverSpaceView;
        private TextView realNameStatusView;
        private TextView realNameView;
        private ImageView realNameStatusIcon;
        private View dividerCompanyAndRealName;
        private View dividerBelowRealName;
        ImageView avatarView;
        TextView imageTextView;
        DialogContent.EditInput nameDialog;
        final MyUserInfoFragment fragment;

        public UserInfoHolder(MyUserInfoFragment fragment, Context context, View contentView) {
            this.fragment = fragment;
            this.nameDialog = null;
            bindViews(contentView);
        }

        /**
         * Finds every view by id and attaches the logout, name and photo listeners. The company
         * label is set at the end. The real-name click listener is added later, in
         * updateCompanyAndRealName.
         */
        private void bindViews(View parent) {
            avatarView = (ImageView) parent.findViewById(R.id.image);
            imageTextView = (TextView) parent.findViewById(R.id.image_text);
            nameView = (TextView) parent.findViewById(R.id.name);
            phoneView = (TextView) parent.findViewById(R.id.phone);
            tvPhoneView = (TextView) parent.findViewById(R.id.tv_phone);
            tvCompView = (TextView) parent.findViewById(R.id.tv_comp);
            loginNameView = (TextView) parent.findViewById(R.id.login_name);
            companyView = (TextView) parent.findViewById(R.id.complany);
            serverSpaceView = (TextView) parent.findViewById(R.id.server_space);
            companyLayout = parent.findViewById(R.id.lin_comp);
            dividerCompanyAndRealName = parent.findViewById(R.id.divider_company_and_realname);
            dividerBelowRealName = parent.findViewById(R.id.divider_below_real_name);
            loginOutView = parent.findViewById(R.id.loginout);
            loginOutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.showLogoutConfirm();
                }
            });
            phoneLayout = parent.findViewById(R.id.lin_phone);
            spaceAreaView = parent.findViewById(R.id.space_area);
            nameLayout = parent.findViewById(R.id.lin_name);
            nameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new edit input is built on each click, prefilled with the name currently
                    // shown and capped at 30 characters. nameDialog keeps it so the button handler
                    // can hide its keyboard.
                    nameDialog = new DialogContent.EditInput(fragment.getContext()).
                            setContent(nameView.getText().toString(), "")
                            .setInputType(InputType.TYPE_CLASS_TEXT)
                            .setOnEditInputTextListener(new DialogContent.OnEditInputTextListener() {
                                @Override
                                public void onInputChanged(EditText dialogEdit, String text) {
                                    // The dialog is looked up by its tag "update_name". If it is
                                    // not found, the OK button state stays as it is. Otherwise OK
                                    // is enabled only when the reported text differs from the edit
                                    // field's current text.
                                    BaseDialog baseDialog = DialogBuilder.find(fragment.getSupportFragmentManager(), "update_name");
                                    if (null != baseDialog) {
                                        DialogBuilder builder = baseDialog.getDialogBuilder();
                                        builder.okEnable = !text.equals(dialogEdit.getText().toString());
                                        baseDialog.applyBuilder(builder);
                                        dialogEdit.requestFocus();
                                    }
                                }
                            }).setMaxLength(30);
                    //修改姓名的弹窗
                    DialogBuilder.builder().setTitle(fragment.getString(R.string.update_name)).setOkText(fragment.getString(R.string.ok))//设置标题
                            .setCancelAble(false).setCancelOnTouchOutside(false)
                            .setCancelText(fragment.getString(R.string.cancel))
                            .setActionButtonClick(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // On OK, an empty value does nothing and the dialog stays
                                    // open. A value that Utils.isLegalName rejects shows a toast
                                    // and also keeps the dialog open. Only a legal name starts the
                                    // shared SetUserInfo task under the "name" key and closes the
                                    // dialog.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        BaseDialog baseDialog = DialogBuilder.find(fragment.getSupportFragmentManager(), "update_name");
                                        if (null != baseDialog) {
                                            String value = ((DialogContent.EditInput) baseDialog.getContentHolder()).getInputText();
                                            if (!TextUtils.isEmpty(value)) {
                                                if (!Utils.isLegalName(value)) {
                                                    String defaultPrompts = fragment.activity.getString(R.string.name_cant_contain_characters)
                                                            + " " + fragment.getString(R.string.user_name_not_support_characters);
                                                    MessageToast.show(fragment.getActivity(), defaultPrompts);
                                                } else {
                                                    SystemHelper.hideSoftInput(nameDialog.getEditText());
                                                    TaskBuilder.getInstance().start(fragment.setUserInfoTask
                                                            .withParam(new ProcessParam("name", value)));
                                                    dialog.dismiss();
                                                }
                                            }
                                        }

                                    } else {
                                        // Any button other than positive, such as cancel, closes
                                        // the dialog without changing anything.
                                        SystemHelper.hideSoftInput(nameDialog.getEditText());
                                        dialog.dismiss();
                                    }
                                }
                            }).
                            setContentHolder(nameDialog).setDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Clearing nameDialog on dismiss drops the finished input holder, so
                            // the next click builds a fresh one.
                            nameDialog = null;
                        }
                    }).build().show(fragment.getChildFragmentManager(), "update_name");
                }
            });
            photoLayout = parent.findViewById(R.id.lin_photo);
            photoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingMenuFactory builder = new SlidingMenuFactory(fragment.getContext());
                    // The two leading nulls leave out the title and confirm slots, so the menu has
                    // only cancel and the two choices.
                    BottomSlidingNewDialog slidingDialog = builder.createMenu(null,
                            null,
                            new MenuItemBean(MenuType.cancel).setGravity(Gravity.CENTER).setText(fragment.getString(R.string.cancel)),
                            new MenuItemBean(MenuType.normal).setText(fragment.getString(R.string.photo)).setGravity(Gravity.CENTER),
                            new MenuItemBean(MenuType.normal).setGravity(Gravity.CENTER).setText(fragment.getString(R.string.take_camera)));
                    slidingDialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                        @Override
                        public void onItemClick(MenuItemBean item, View view, int position) {
                            // The tapped item is matched by its displayed text against the string
                            // resources, not by its position. The picker result comes back through
                            // onActivityResult, and the camera result through uploadPresenter.
                            if (item.text.equals(fragment.getString(R.string.photo))) {
                                CybezoRedirector.redirectToPhotoPicker(fragment);
                            } else if (item.text.equals(fragment.getString(R.string.take_camera))) {
                                FileUploadPresenter.takePhoto(fragment);
                            }
                        }
                    });
                    slidingDialog.show((BaseActivity) fragment.getActivity(), "detail_avatar");
                }
            });
            realNameLayout = parent.findViewById(R.id.lin_real_name);
            realNameStatusView = (TextView) parent.findViewById(R.id.tv_real_name_status);
            realNameStatusIcon = (ImageView) parent.findViewById(R.id.iv_real_name_status);
            realNameView = (TextView) parent.findViewById(R.id.tv_real_name);
            tvCompView.setText(R.string.company);
        }

        /**
         * Decides which of the company and real-name rows are shown, then sets the two dividers
         * from those choices. A view that is null is skipped and counts as hidden.
         * dividerBelowRealName is used without a null check, so that view must exist in the
         * layout.
         */
        private void updateCompanyAndRealName(UserInfo userInfo) {
            boolean isCompanyVisible = false;
            boolean isRealNameVisible = false;
            // 处理企业信息
            if (companyView != null && companyLayout != null) {
                // The company row is shown only for users who are not personal users.
                if (!userInfo.isPersonal_user()) {
                    companyView.setText(userInfo.company_name);
                    isCompanyVisible = true;
                    companyLayout.setVisibility(View.VISIBLE);
                } else {
                    companyLayout.setVisibility(View.GONE);
                }
            }

            // 处理实名认证
            if (realNameLayout != null) {
                // The real-name row appears only when the status string is non-empty, and its
                // label depends on whether the user is a personal user or a manager.
                String status = userInfo.getEnterprise_admin_user_real_name_identity_status();
                if (!TextUtils.isEmpty(status)) {
                    isRealNameVisible = true;
                    realNameLayout.setVisibility(View.VISIBLE);
                    realNameLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CybezoRedirector.openRealName(fragment);
                        }
                    });
                    realNameView.setText(userInfo.isPersonal_user() ? R.string.real_name_title_for_person : R.string.real_name_title_for_manager);
                    // Only the exact success_to_verify and in_verification names get their own
                    // text and icon. Every other non-empty status, including an unknown one, shows
                    // the failed state.
                    if (IdentityStatus.success_to_verify.name().equals(status)) {
                        realNameStatusView.setText(R.string.real_name_verify_success);
                        realNameStatusIcon.setImageResource(R.drawable.vector_realname_verify_success);
                    } else if (IdentityStatus.in_verification.name().equals(status)) {
                        realNameStatusView.setText(R.string.real_name_verify_in_process);
                        realNameStatusIcon.setImageResource(R.drawable.vector_realname_verifying);
                    } else {
                        realNameStatusView.setText(R.string.real_name_verify_failed);
                        realNameStatusIcon.setImageResource(R.drawable.vector_realname_not_verify);
                    }
                } else {
                    realNameLayout.setVisibility(View.GONE);
                }
            }

            // Example: a personal user with status in_verification has the company row hidden and
            // the real-name row shown. The in-between divider is hidden because both rows must
            // show for it, while the divider below shows because one row is visible.
            if (dividerCompanyAndRealName != null) {
                dividerCompanyAndRealName.setVisibility(isCompanyVisible && isRealNameVisible ? View.VISIBLE : View.GONE);
            }
            dividerBelowRealName.setVisibility((isCompanyVisible || isRealNameVisible) ? View.VISIBLE : View.GONE);
        }

        public void bindAvatar(UserInfo user) {
            // The false argument is passed straight to UserItemHolderTools.bindUser, which fills
            // either the image or the text placeholder for this user.
            UserItemHolderTools.bindUser(avatarView, imageTextView, user, false);
        }

        public void setName(String name) {
            if (null != nameView) nameView.setText(name);
        }

        public void setPhone(String phoneOrEmail, boolean verified, boolean disable) {
            if (phoneView != null && phoneLayout != null) {
                // The row can be edited only when the caller has not disabled it and the user is
                // not an SSO enterprise user. bind passes the demo-user flag as disable, so demo
                // users always get a read-only row.
                final boolean enable = !disable && !fragment.userInfo.is_sso_enterprise();
                if (enable) {
                    phoneLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }

                phoneLayout.setClickable(enable);
                // The arrow beside the row is shown only when the row is editable.
                phoneLayout.findViewById(R.id.phone_array).setVisibility(enable ? View.VISIBLE : View.GONE);
                StringBuilder builder = new StringBuilder(phoneOrEmail == null ? "" : phoneOrEmail);
                // A null value is treated as empty. An empty value shows an edit prompt when
                // editable, or a no-content hint when not.
                if (builder.length() == 0) {
                    if (enable) {
                        phoneView.setText(R.string.tips_to_edit);
                    } else {
                        phoneView.setText(R.string.tips_no_content_fill_in);
                    }
                } else {
                    // An unverified value gets need_verify appended, formatted through the bracket
                    // string. For example, an unverified email shows the email followed by the
                    // bracketed need-verify text, while a verified one shows the bare email.
                    builder.append(verified ? "" : fragment.getString(R.string.bracket, fragment.getString(R.string.need_verify)));
                    phoneView.setText(builder.toString());
                }
            }
        }

        public void bind(UserInfo userInfo) {
            bindAvatar(userInfo);
            setName(userInfo.getName());
            // The login id row shows whichever of email or phone the user logs in with. The second
            // row is relabelled and shows the other one, with that field's verified flag.
            loginNameView.setText(userInfo.isLoginByEmail() ? userInfo.getEmail() : userInfo.getPhone());
            if (userInfo.isLoginByEmail()) {
                tvPhoneView.setText(fragment.getString(R.string.mobile_phone));
                setPhone(userInfo.getPhone(), userInfo.is_phone_verified(), userInfo.is_demo_user());
            } else {
                tvPhoneView.setText(fragment.getString(R.string.mailbox));
                setPhone(userInfo.getEmail(), userInfo.is_email_verified(), userInfo.is_demo_user());
            }
            updateCompanyAndRealName(userInfo);
            try {
                // If the personal space is closed, the storage row is hidden. Otherwise it shows
                // used over total.
                if (userInfo.is_personal_space_closed()) {
                    spaceAreaView.setVisibility(View.GONE);
                } else {
                    String unlimitedStr = fragment.getString(R.string.no_limited);
                    String spaceUsedInfo;
                    // Zero used space is written as "0 B" without formatting. A total of zero or
                    // less shows the no-limit text, so 2048 used with total 0 reads as the
                    // formatted 2048 followed by "/" and the no-limit string.
                    if (Long.valueOf(userInfo.getSpace_used()) > 0) {
                        spaceUsedInfo = Utils.formatSize(userInfo.getSpace_used(), unlimitedStr);
                    } else {
                        spaceUsedInfo = "0 B";
                    }
                    String spaceTotalInfo;
                    if (Long.valueOf(userInfo.getSpace_total()) > 0) {
                        spaceTotalInfo = Utils.formatSize(userInfo.getSpace_total(), unlimitedStr);
                        serverSpaceView.setText(spaceUsedInfo + "/" + spaceTotalInfo);
                    } else {
                        serverSpaceView.setText(spaceUsedInfo + "/" + unlimitedStr);
                    }

                    spaceAreaView.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Renames the user. The new name is written into the shared userInfo before the network call,
     * so the local model holds it even if the request fails.
     */
    static class SetUserInfo extends BaseProcessable {
        final MyUserInfoFragment fragment;
        String name;
        private String pendingName;

        SetUserInfo(MyUserInfoFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected Object doWork(ProcessParam param) {
            String name = (String) param.get("name");
            // Without a "name" parameter, no request is made and the result is false, so
            // onPostResult shows nothing.
            Boolean success = false;
            if (name != null) {
                this.name = name;
                this.pendingName = null;
                fragment.userInfo.setName(name);
                success = NetworkManager
                        .init(fragment.getActivity())
                        .updateUserName(name, fragment);
            }
            return success;
        }

        @Override
        protected void onError(Exception e) {
            if (e instanceof NetworkException) {
                fragment.handleError((NetworkException) e);
            }
        }

        @Override
        protected void onPostResult(ProcessParam param, final Object result) {
            // The result is posted only while the activity is alive, not finishing, and the
            // fragment is still attached.
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && !fragment.isDetached()) {
                fragment.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // Only a Boolean true counts as success. On success the name row is
                        // updated directly; if this task has never received a name, the whole
                        // holder is rebound instead.
                        if (result != null && result instanceof Boolean && (Boolean) result) {
                            MessageToast.show(fragment.getActivity(), fragment.activity.getString(R.string.update_success));
                            if (name != null) {
                                fragment.holder.setName(name);
                            } else {
                                fragment.holder.bind(fragment.userInfo);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Fetches the account from the server and replaces the fragment's model and stored settings
     * with it.
     */
    static class GetUserAccountTask extends BaseProcessable {
        final MyUserInfoFragment fragment;

        GetUserAccountTask(MyUserInfoFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected Object doWork(ProcessParam param) {
            return fetchUserInfo(param);
        }

        @Override
        protected void onError(Exception e) {
            if (e instanceof NetworkException) {
                fragment.handleError((NetworkException) e);
            }
        }

        @Override
        protected void onPostResult(ProcessParam param, Object result) {
            onUserInfoFetched(param, (UserInfo) result);
        }

        protected void onUserInfoFetched(ProcessParam param, final UserInfo result) {
            // A null result or a destroyed activity drops the update without an error.
            if (null != result && !fragment.isActivityDestroyed()) {
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view is bound with the fetched values first. Next, space_total is
                        // copied from the stored user into the same object before saving, so the
                        // stored copy and the fragment's model keep the old total while the screen
                        // shows the fetched one until the next bind.
                        fragment.userInfo = result;
                        fragment.holder.bind(result);
                        if (null != result) {
                            UserInfo oldUserInfo = SettingProvider.getCurrentUser(fragment.getActivity());
                            if (null != oldUserInfo) {
                                result.setSpace_total(oldUserInfo.getSpace_total());
                            }
                            SettingProvider.saveUserInfo(fragment.getActivity(), result);
                        }
                    }
                });
            }
        }

        protected UserInfo fetchUserInfo(ProcessParam param) {
            return NetworkManager.init(fragment.getActivity()).getAccountInfo(fragment);
        }
    }

    /**
     * Runs the logout request, clears the stored settings when it succeeds, then closes the screen
     * through logout.
     */
    static class LoginOutTask extends BaseProcessable {
        final MyUserInfoFragment fragment;

        LoginOutTask(MyUserInfoFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected Object doWork(ProcessParam param) {
            NetworkManager networkManager = NetworkManager.init(fragment.getActivity());
            // The call's return value becomes this task's result. On success, the cookie entry is
            // cleared from the provider first, and then all settings are cleared.
            return networkManager.deleteAccount(fragment.getActivity(), new MFetcherListenerAdapter<Boolean>() {
                @Override
                public void onFetchFailure(int messageId, NetworkException e) {

                }

                @Override
                public void onFetchSuccess(int messageId, Boolean result) {
                    SettingProvider.clearSettings(fragment.getActivity(), null, null, SettingProvider.AUTHORITY, SettingProvider.URI_COOKIE);
                    SettingProvider.clearSettings(fragment.getActivity());

                }
            });
        }

        @Override
        protected void onError(Exception e) {
            if (e instanceof NetworkException) {
                fragment.handleError((NetworkException) e);
            }
        }

        @Override
        protected void onPostResult(ProcessParam param, Object result) {
            // logout runs whenever the fragment is still attached, whatever the request returned,
            // so the user leaves this screen even when the request does not succeed.
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing() && !fragment.isDetached()) {
                fragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.logout();
                    }
                });
            }
        }
    }

}
