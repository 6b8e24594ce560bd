/*
 * Shows one contact's detail page: avatar, name, email, phone, departments and a bookmark toggle,
 * with buttons that hand off to email, dialer and address-book flows. The fragment reads the
 * contact from its arguments and binds it at once through ContactDetailHolder. For a signed-in,
 * non-personal user with network, it also asks ContactDetailPresenter to load the full UserDetail.
 * The presenter answers through ContactDetailView, which posts each result to the UI thread,
 * rebinds the holder and saves through UserDetailService. The fragment's userDetail field is
 * shared by all three: the holder replaces it when bound with a UserDetail, and the bookmark and
 * save paths read it.
 */
package com.cybezo.contacts.detail.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.contacts.holder.UserItemHolderTools;
import com.cybezo.coredata.ContactService;
import com.cybezo.coredata.UserDetailService;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.folderlist.holder.BaseItemHolder;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserDetail;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkException;
import com.cybezo.ruijie.R;
import com.cybezo.security.lock.LockManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.utils.ViewUtils;
import com.cybezo.widget.view.HeightBasedChildListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactDetailFragmentV2 extends BaseFragment {
    /**
     * The contact from the "contact" argument; handleError hands it to the listener, so it is null
     * if that argument is missing.
     */
    private Contact contact;
    ContactDetailHolder holder;
    ContactDetailPresenter presenter;
    /**
     * Fullest known detail for the contact: first the locally stored copy, then whatever
     * UserDetail bindDepartments receives; null until one of those happens.
     */
    UserDetail userDetail;
    /**
     * Current user cache, filled lazily by getCurrentUserInfo.
     */
    UserInfo userInfo;
    /**
     * Read from the "fromCollection" argument; when true, permission errors always show the dialog
     * instead of going to the listener.
     */
    private boolean fromCollection;
    /**
     * Optional host callback; it must be set before createContentView runs to receive the calls
     * made there.
     */
    DataLoadedListener dataLoadedListener;

    /**
     * Reads the user from SettingProvider on first use; a null result is not cached, so the lookup
     * repeats on the next call.
     */
    private UserInfo getCurrentUserInfo() {
        return userInfo != null ? userInfo : (userInfo = SettingProvider.getCurrentUser(activity));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, before createContentView, because the content view may call
        // loadUserDetail straight away.
        presenter = new ContactDetailPresenter(this, new ContactDetailView(this));
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contacts_detail_v2, null);
        holder = new ContactDetailHolder(view);
        // Without a "contact" argument nothing is bound and the layout is returned with its
        // default contents.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("contact")) {
            contact = (Contact) bundle.getSerializable("contact");
            fromCollection = bundle.getBoolean("fromCollection");
            UserInfo userInfo = getCurrentUserInfo();
            // Full detail is fetched only for a signed-in, non-personal user with a network
            // connection; otherwise the page shows just the fields carried by the passed Contact.
            if (userInfo != null && !userInfo.isPersonal_user() && contact != null && SystemHelper.isNetworkAvailable(activity)) {
                //加载数据
                //查询本地是否有
                userDetail = UserDetailService.getInstance(activity).getDetailWithContact(contact.getId());
                // A cached detail is refreshed from the passed contact and its bookmark toggle
                // drawn, so the toggle can appear before the presenter answers.
                if (userDetail != null) {
                    userDetail.updateByContact(contact, false);
                    holder.bindContactMark(userDetail);
                }
                // -1 stands for no folder and is kept when the "FolderID" argument is absent.
                long folderId = -1;
                if (bundle.containsKey("FolderID")) {
                    folderId = bundle.getLong("FolderID", -1L);
                }
                // The presenter reports back through the ContactDetailView built in onCreate.
                presenter.loadUserDetail(contact.getId(), folderId);
                // The passed contact fills the page now; bind also notifies the listener with
                // userDetail when a cached one was found, else with the contact.
                holder.bind(contact);
                // hasDetail reports only whether a locally cached detail existed, not the result
                // of the load just requested.
                if (dataLoadedListener != null) {
                    dataLoadedListener.onLoadFinished(userDetail != null);
                }
            } else {
                holder.bind(contact);
            }
        }
        return holder.itemView;
    }

    @Override
    protected String getPageName() {
        // The page name is the class's toString, e.g. "class
        // com.cybezo.contacts.detail.user.ContactDetailFragmentV2".
        return ContactDetailFragmentV2.class.toString();
    }

    public void setDataLoadedListener(DataLoadedListener dataLoadedListener) {
        this.dataLoadedListener = dataLoadedListener;
    }

    @Override
    public boolean handleError(NetworkException networkException) {
        // Returns true only when the permission dialog is shown; the listener path and the
        // marked-user limit path return false, and other errors return the base class's result.
        if (NetworkException.NetExcep.action_permission_denied.equals(networkException.getExceptionType()) || NetworkException.NetExcep.action_validation_error.equals(networkException.getExceptionType())) {
            //显示弹框提示用户，该用户的权限被收回或者过期
            if (dataLoadedListener != null && !fromCollection) {
                dataLoadedListener.onContactLoaded(contact);
            } else {
                // The dialog cannot be cancelled; its only button reports BUTTON_NEGATIVE, and
                // pressing it finishes the hosting activity.
                SimpleDialogBuilder.builder().setContent(getString(R.string.exception_action_permission_denied)).setCancelText(getString(R.string.know)).setCancelAble(false)
                        .setActionButtonClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    getActivity().finish();
                                }
                            }
                        }).build().show(getSupportFragmentManager(), "action_permission_denied");
                return true;
            }
        } else if (NetworkException.NetExcep.cannot_add_more_frequently_used_user.equals(networkException.getExceptionType())) {
            // Posted to the UI thread as a failure message about the limit on marked users.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingBuilder.builder().setMessage(activity.getString(R.string.cannot_add_more_marked_user))
                            .setType(LoadingBuilder.Type.fail).build().show(getSupportFragmentManager(), "loading");
                }
            });
        } else {
            // For any other error the listener gets the viewed contact.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dataLoadedListener != null) {
                        dataLoadedListener.onContactLoaded(contact);
                    }
                }
            });
            // Base handling runs right after the listener callback is queued, so it may run before
            // that callback does.
            return super.handleError(networkException);
        }
        return false;
    }

    /**
     * onContactLoaded receives the best contact known, a UserDetail when one is held, and is also
     * sent on errors; onLoadFinished is sent only from createContentView.
     */
    public interface DataLoadedListener {
        public void onContactLoaded(Contact contact);

        public void onLoadFinished(boolean hasDetail);
    }

    /**
     * Null until a detail is found locally or a UserDetail is bound.
     */
    public UserDetail getUserDetail() {
        return userDetail;
    }

    class ContactDetailHolder extends BaseItemHolder {
        @ViewBind(id = R.id.icon_area)
        private FrameLayout icon_area;
        @ViewBind(id = R.id.name)
        private TextView name;
        @ViewBind(id = R.id.layoutEmail)
        private LinearLayout layoutEmail;
        @ViewBind(id = R.id.layoutPhone)
        private LinearLayout layoutPhone;
        @ViewBind(id = R.id.divider_middle)
        private View dividerMiddle;
        @ViewBind(id = R.id.layoutDepartment)
        private LinearLayout layoutDepartment;
        @ViewBind(id = R.id.contactBook)
        private LinearLayout contactBook;
        @ViewBind(id = R.id.contactEmail)
        private LinearLayout contactEmail;
        @ViewBind(id = R.id.contactPhone)
        private LinearLayout contactPhone;
        @ViewBind(id = R.id.contactMark)
        private LinearLayout contactMark;

        @ViewBind(id = R.id.department_label_title, text = R.string.department)
        private TextView department_label_title;

        private Contact contact;

        public ContactDetailHolder(View root) {
            super(root);
            ViewBinder.bind(this, root);
        }

        /**
         * Tints the icon blue when enabled and with the disabled colour otherwise, so each action
         * shows whether it can be used.
         */
        private void setIconColor(ImageView icon, int resId, boolean enable) {
            ViewUtils.setImageTint(icon, resId, enable ?
                    AppCompatResources.getColorStateList(ContactDetailFragmentV2.this.getContext(), R.color.button_blue) :
                    AppCompatResources.getColorStateList(ContactDetailFragmentV2.this.getContext(), R.color.conversation_icon_disable));
        }

        void bindContactMark(final UserDetail userDetail) {
            if (contactMark != null) {
                UserInfo userInfo = SettingProvider.getCurrentUser(activity);
                // The current user is read afresh from SettingProvider here, not from the
                // fragment's cached userInfo; enterprise ids are compared so a user of another
                // enterprise gets no toggle.
                if (userInfo == null || userInfo.getId() == userDetail.getId() ||
                        !userInfo.isShowContactStar() || userInfo.getEnterprise_id() != userDetail.getEnterprise_id()
                        || userDetail.is_deleted()) {
                    //未登录、本人、未开启标星权限、不同企业或已删除的用户，不显示收藏
                    contactMark.setVisibility(View.GONE);
                } else {
                    contactMark.setVisibility(View.VISIBLE);
                    updateMarkView(userDetail.is_frequently_used_user());
                    // The listener reads the flag at click time, so once updateMarkView changes it
                    // the same listener picks the opposite action; each call replaces the previous
                    // listener.
                    contactMark.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (userDetail.is_frequently_used_user()) {
                                presenter.removeBookmark(userDetail.getId());
                            } else {
                                presenter.addBookmark(userDetail.getId());
                            }
                        }
                    });
                }
            }
        }

        /**
         * Writes the flag into the fragment's userDetail first; true shows the unmark text with
         * the cancel icon, false shows the mark text with the collection icon.
         */
        private void updateMarkView(boolean flagTag) {
            if (userDetail != null) {
                userDetail.set_frequently_used_user(flagTag);
            }
            ImageView tagImage = (ImageView) contactMark.findViewById(R.id.tagMarkedImage);
            TextView tagText = (TextView) contactMark.findViewById(R.id.tagMarkText);
            tagText.setText(flagTag ? getString(R.string.tagUnMark) : getString(R.string.tagMark));
            tagImage.setImageResource(flagTag ? R.drawable.vector_personal_cancel_collection : R.drawable.vector_personal_collection);
        }


        private void bindIcon(Contact contact) {
            ImageView image = (ImageView) icon_area.findViewById(R.id.image);
            TextView imageText = (TextView) icon_area.findViewById(R.id.image_text);
            UserItemHolderTools.bindUser(image, imageText, contact);
        }

        private void bindName(Contact contact) {
            // Falls back to the login when the name is null or empty.
            if (TextUtils.isEmpty(contact.getName())) {
                name.setText(contact.getLogin());
            } else {
                name.setText(contact.getName());
            }
            name.setVisibility(View.VISIBLE);
        }

        private void bindEmail(final Contact contact) {
            final String email;
            // For accounts that log in by email the login is the address and takes precedence over
            // the email field.
            if (contact.isLoginByEmail()) {
                email = contact.getLogin();
            } else {
                email = contact.getEmail();
            }
            if (TextUtils.isEmpty(email)) {
                layoutEmail.setVisibility(View.GONE);
            } else {
                // Tapping the address itself opens email through ThirdPartyRedirect.
                TextView Email = (TextView) layoutEmail.findViewById(R.id.Email);
                Email.setText(email);
                Email.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ThirdPartyRedirect.sendEmail(ContactDetailFragmentV2.this, email);
                    }
                });
                layoutEmail.setVisibility(View.VISIBLE);
            }

            if (contactEmail != null) {
                contactEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adds the activity to LockManager's ignore list before handing off to the
                        // mail app, the same step the phone and address-book buttons take.
                        LockManager.getInstance().ignoreActivity(ContactDetailFragmentV2.this.getActivity().getClass());
                        // This button uses the same address as the row above.
                        ThirdPartyRedirect.sendEmail((BasePageInterface) activity, email);
                    }
                });
                // Unlike the row, which is hidden, the button stays in place with its children
                // disabled and its icon greyed when there is no address.
                boolean enable = !TextUtils.isEmpty(email);
                setChildrenEnabled(enable, contactEmail);
                setIconColor((ImageView) contactEmail.findViewById(R.id.EmailImage), R.drawable.vector_personal_mail, enable);
            }
        }

        private void bindPhone(final Contact contact) {
            // A number that exists but is not public still shows the row, with the not-public text
            // and no click listener.
            if (TextUtils.isEmpty(contact.getPhone())) {
                layoutPhone.setVisibility(View.GONE);
            } else {
                layoutPhone.setVisibility(View.VISIBLE);
                TextView phoneNumber = (TextView) layoutPhone.findViewById(R.id.phoneNumber);
                if (phoneNumber != null) {
                    boolean phoneAvailable = contact.is_phone_public();
                    phoneNumber.setText(phoneAvailable ? contact.getPhone() : ContactDetailFragmentV2.this.getContext().getString(R.string.phone_not_public));
                    if (phoneAvailable) {
                        phoneNumber.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ThirdPartyRedirect.callPhone(ContactDetailFragmentV2.this, contact.getPhone());
                            }
                        });
                    }
                }

            }
            if (contactBook != null) {
                contactBook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the contact to the presenter's loadAvatar after the same lock
                        // ignore step.
                        if (presenter != null) {
                            LockManager.getInstance().ignoreActivity(ContactDetailFragmentV2.this.getActivity().getClass());
                            presenter.loadAvatar(contact);
                        }

                    }
                });
            }
            if (contactPhone != null) {
                contactPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LockManager.getInstance().ignoreActivity(ContactDetailFragmentV2.this.getActivity().getClass());
                        ThirdPartyRedirect.callPhone((BasePageInterface) activity, contact.getPhone());
                    }
                });
            }
            // Unlike bindEmail, only getEmail counts here, not the login; e.g. a private phone, an
            // email login and an empty email field disable the address-book button while the email
            // button stays enabled.
            boolean phoneAvailable = contact.is_phone_public() && !TextUtils.isEmpty(contact.getPhone());
            boolean emailAvailable = !TextUtils.isEmpty(contact.getEmail());
            // The address-book button needs either a public, non-empty phone or an email; the
            // phone button needs the phone alone.
            setChildrenEnabled(phoneAvailable || emailAvailable, contactBook);
            setIconColor((ImageView) contactBook.findViewById(R.id.ContactBookImage), R.drawable.vector_personal_contacts, phoneAvailable || emailAvailable);
            setChildrenEnabled(phoneAvailable, contactPhone);
            setIconColor((ImageView) contactPhone.findViewById(R.id.PhoneImage), R.drawable.vector_personal_mobile_phone, phoneAvailable);
        }

        /**
         * Order matters: bindDepartments may replace the fragment's userDetail, and the divider
         * check and listener call below read the updated visibilities and field.
         */
        public void bind(Contact contact) {
            this.contact = contact;
            bindIcon(contact);
            bindName(contact);
            bindEmail(contact);
            bindPhone(contact);
            bindDepartments(contact);
            // The divider shows when at least one of the email, phone or department rows is
            // visible.
            if (layoutEmail.getVisibility() == View.VISIBLE || layoutPhone.getVisibility() == View.VISIBLE || layoutDepartment.getVisibility() == View.VISIBLE) {
                dividerMiddle.setVisibility(View.VISIBLE);
            } else {
                dividerMiddle.setVisibility(View.GONE);
            }

            if (dataLoadedListener != null) {
                // e.g. binding a plain Contact after a cached detail was found sends the cached
                // UserDetail, not the argument.
                dataLoadedListener.onContactLoaded(userDetail != null ? userDetail : contact);
            }
        }

        public void bindDepartments(Contact contact) {
            // Departments and the bookmark toggle are filled only for a UserDetail.
            if (contact instanceof UserDetail) {
                int visibility = View.VISIBLE;
                // Hidden when departments are marked invisible, or the list is null or empty.
                if (!((UserDetail) contact).isDepartment_visible() || ((UserDetail) contact).getDepartments() == null
                        || ((UserDetail) contact).getDepartments().size() <= 0) {
                    visibility = View.GONE;
                }
                // Binding a UserDetail makes it the fragment's current detail, which the bookmark
                // and save paths then use.
                userDetail = (UserDetail) contact;
                if (layoutDepartment != null) {
                    layoutDepartment.setVisibility(visibility);
                    if (visibility == View.VISIBLE) {
                        int size = ((UserDetail) contact).getDepartments().size();
                        List<HashMap<String, String>> data = new ArrayList<>();
                        // Each department becomes one row whose path is built against the root
                        // department's name and joined with "-".
                        String rootName = ((UserDetail) contact).getRoot_department().getName();
                        for (int i = 0; i < size; i++) {
                            Department departments = ((UserDetail) contact).getDepartments().get(i);
                            HashMap<String, String> map = new HashMap<>();
                            String deparPath = departments.getPathByCondition(rootName, false, true, "-");
                            map.put("path", deparPath);
                            data.add(map);
                        }
                        // SimpleAdapter maps each row's "path" entry into its depart_path text
                        // view.
                        ListAdapter deparAdapter = new SimpleAdapter(activity, data, R.layout.simple_departmemt_item, new String[]{"path"}, new int[]{R.id.depart_path});
                        HeightBasedChildListView mulitiTextView = (HeightBasedChildListView) layoutDepartment.findViewById(R.id.department_list);
                        mulitiTextView.setAdapter(deparAdapter);
                    } else {
                        layoutDepartment.setVisibility(View.GONE);
                    }
                }


                // The bookmark toggle is redrawn from the same detail.
                bindContactMark((UserDetail) contact);
            } else {
                //没有站内联系人的时候，隐藏部门信息
                layoutDepartment.setVisibility(View.GONE);
                //隐藏star
                contactMark.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The presenter's view for ContactDetailFragmentV2: it runs each result on the UI thread through
     * the fragment.
     */
    static class ContactDetailView implements IContactDetailManagerView {
        /**
         * Held strongly, so a posted runnable keeps the fragment reachable until it runs.
         */
        final ContactDetailFragmentV2 fragment;

        ContactDetailView(ContactDetailFragmentV2 fragment) {
            this.fragment = fragment;
        }

        @Override
        public void updateBookmarkState(long userId, boolean frequent) {
            fragment.runOnUiThread(new ApplyBookmarkState(this, userId, frequent));
        }

        @Override
        public void showUserDetail(Contact contact) {
            fragment.runOnUiThread(new BindUserDetail(this, contact));
        }

        static class ApplyBookmarkState implements Runnable {
            final ContactDetailView outer;
            final long userId;
            final boolean frequent;

            ApplyBookmarkState(ContactDetailView outer, long userId, boolean frequent) {
                this.outer = outer;
                this.userId = userId;
                this.frequent = frequent;
            }

            @Override
            public void run() {
                // Falls back to the locally stored detail when none has been bound yet.
                if(this.outer.fragment.userDetail == null) {
                    this.outer.fragment.userDetail = UserDetailService.getInstance(this.outer.fragment.activity).getDetailWithContact(this.userId);
                }

                // The new flag is written into the detail, saved to both the detail store and the
                // contact store, then the toggle is redrawn.
                this.outer.fragment.userDetail.set_frequently_used_user(this.frequent);
                UserDetailService.getInstance(this.outer.fragment.activity).saveDetail(this.outer.fragment.userDetail);
                ContactService.getInstance(this.outer.fragment.activity).saveContact(this.outer.fragment.userDetail);
                if(this.outer.fragment.userDetail != null) {
                    this.outer.fragment.holder.bindContactMark(this.outer.fragment.userDetail);
                }
            }
        }

        static class BindUserDetail implements Runnable {
            final ContactDetailView outer;
            final Contact contact;

            BindUserDetail(ContactDetailView outer, Contact contact) {
                this.outer = outer;
                this.contact = contact;
            }

            @Override
            public void run() {
                // Rebinding may replace userDetail in bindDepartments; the save then stores the
                // fragment's userDetail, which is this contact only when it is a UserDetail.
                this.outer.fragment.holder.bind(this.contact);
                UserDetailService.getInstance(this.outer.fragment.activity).saveDetail(this.outer.fragment.userDetail);
            }
        }
    }
}
