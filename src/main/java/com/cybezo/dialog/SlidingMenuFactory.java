/*
 * Builds bottom sliding dialogs and returns each one without showing it. Every public method
 * collects MenuItemBean rows (title, confirm, cancel, group headers, plain, checkable or grid
 * rows) and hands them to a BottomSlidingNewDialog.ViewHolderBinder. It then attaches that binder
 * to a new BottomSlidingNewDialog. Menus that need a custom header, a four-column grid or
 * checkable rows subclass the binder inline and override bindTitle, setupRecyclerView or
 * bindAdapter. The only state the factory keeps is its Context. Several menus also read the
 * current user, plan and folder permissions at build time, so their rows match that state when the
 * method runs.
 */
package com.cybezo.dialog;

import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cybezo.AppDataCache;
import com.cybezo.common.CheckableMenuItemBean;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.MenuItemAdapter;
import com.cybezo.dialog.bottomsliding.adapter.CheckableMenuItemDelegate;
import com.cybezo.dialog.bottomsliding.adapter.MenuGridItemDelegate;
import com.cybezo.dialog.bottomsliding.adapter.MenuGroupItemDelegate;
import com.cybezo.dialog.bottomsliding.adapter.MenuNormalItemDelegate;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.holder.FileInfoHolder;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.MessageType;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.EnterpriseInfo;
import com.cybezo.model.user.UserInfo;
import com.cybezo.ruijie.R;
import com.cybezo.sort.BaseItemSort;
import com.cybezo.sort.Sort;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description：底部弹出菜单工厂
 */
public class SlidingMenuFactory {
    /**
     * Each binder and dialog built here receives this same Context. Every string, color and layout
     * lookup below also goes through it.
     */
    Context context;

    /**
     * Only stores the Context; nothing is built until a create method runs. Each call makes fresh
     * beans, a fresh binder and a fresh dialog, so one factory can produce any number of
     * independent dialogs.
     */
    public SlidingMenuFactory(Context context) {
        this.context = context;
    }

    /**
     * Resolves a string resource through the stored Context, so labels come from the Context's
     * current resources and locale.
     */
    private String getString(int id) {
        return context.getString(id);
    }

    /**
     * Same lookup, but the resource is used as a format string and args fill its arguments in
     * order. createUploadMenu uses it to put the app name into its first label.
     */
    private String getFormattedString(int id, Object... args) {
        return context.getString(id, args);
    }

    /**
     * Builds a binder whose adapter also has a delegate for CheckableMenuItemBean rows. The
     * message type, coactor, member and sort menus use it because their rows carry check marks.
     * Each call returns a new anonymous binder, so delegates are never shared between dialogs.
     */
    private BottomSlidingNewDialog.ViewHolderBinder createDelegateBinder() {
        return new BottomSlidingNewDialog.ViewHolderBinder(context) {
            @Override
            protected void bindAdapter(MenuItemAdapter adapter, ItemClickListener<MenuItemBean> clickListener) {
                // The delegates are created inside bindAdapter, which supplies the adapter and the
                // one click listener that every delegate reports to.
                MenuGroupItemDelegate groupItemDelegate = new MenuGroupItemDelegate(context);
                groupItemDelegate.setItemClickListener(clickListener);
                MenuNormalItemDelegate itemDelegate = new MenuNormalItemDelegate(context);
                itemDelegate.setItemClickListener(clickListener);
                CheckableMenuItemDelegate checkableMenuItemDelegate = new CheckableMenuItemDelegate(context);
                // The checkable delegate reports selection through its own Listener, not through
                // an item click listener. The selection is forwarded with ItemClickListener.click,
                // so a chosen checkable row reaches the caller through the same clickListener as a
                // tapped plain row.
                checkableMenuItemDelegate.setOnSelectedListener(new CheckableMenuItemDelegate.Listener<MenuItemBean>() {
                    @Override
                    public void onSelected(MenuItemBean bean) {
                        ItemClickListener.click(clickListener, bean);
                    }
                });

                // Delegates are registered in this order: checkable first, then group headers,
                // then plain rows. groupedItems is the binder's own field and is handed to the
                // adapter after all three are added.
                adapter.addDelegate(checkableMenuItemDelegate);
                adapter.addDelegate(groupItemDelegate);
                adapter.addDelegate(itemDelegate);
                adapter.setGroupedItems(groupedItems);
            }
        };
    }

    /**
     * Builds two centered rows in color_1, the R.string.yiqixie_doc row at index 0 and the
     * R.string.yiqixie_excel row at index 1, plus a cancel row. There is no title and there are no
     * icons.
     */
    public BottomSlidingNewDialog createNewDocumentMenu() {
        List<MenuItemBean> items = new ArrayList<>();
        MenuItemBean itemDoc = new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(getString(R.string.yiqixie_doc))
                .setTextColor(ContextCompat.getColor(context, R.color.color_1))
                .setGravity(Gravity.CENTER);
        items.add(itemDoc);

        MenuItemBean itemXls = new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(getString(R.string.yiqixie_excel))
                .setTextColor(ContextCompat.getColor(context, R.color.color_1))
                .setGravity(Gravity.CENTER);
        items.add(itemXls);

        // A plain binder is used because both rows are ordinary MenuItemBean rows with no check
        // state.
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        binder.addItems(items);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setText(context.getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    /**
     * Generic assembler used by createConfirmDialog and createTitledMenu. Title, confirm and
     * cancel are each set only when non-null, and body rows are added only when the varargs array
     * is non-null and non-empty. A three-argument call, as in createConfirmDialog, passes an empty
     * array of length 0, so addItems is skipped and the dialog holds only the fixed rows.
     */
    public BottomSlidingNewDialog createMenu(
            MenuItemBean title,
            MenuItemBean confirm,
            MenuItemBean cancelItem,
            MenuItemBean... items
    ) {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);

        if (title != null) {
            binder.setTitleItem(title);
        }

        if (confirm != null) {
            binder.setConfirmItem(confirm);
        }

        if (cancelItem != null) {
            binder.setCancelItem(cancelItem);
        }

        if (items != null && items.length > 0) {
            // The varargs array is copied into a new ArrayList for addItems, which takes a List.
            // Changing the caller's array slots later does not change the list given to the
            // binder.
            ArrayList<MenuItemBean> itemList = new ArrayList<>();
            Collections.addAll(itemList, items);
            binder.addItems(itemList);
        }
        // The binder is complete before setHolderBinder attaches it to the new dialog, which is
        // returned for the caller to show.
        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    /**
     * A question with a confirm row and a cancel row; the cancel row's text is the choice that
     * drops the action (for example "don't save").
     */
    public BottomSlidingNewDialog createConfirmDialog(String title, String cancelText, String confirmText) {
        // Builds a centered title, a confirm row in color_1 and a cancel row with default styling.
        // createMenu then assembles them with no body rows, so the dialog offers exactly two
        // choices under the question.
        MenuItemBean titleBean = new MenuItemBean(MenuItemBean.MenuType.title).setText(title).setGravity(Gravity.CENTER);
        MenuItemBean confirmBean = new MenuItemBean(MenuItemBean.MenuType.confirm).setText(confirmText)
                .setTextColor(ContextCompat.getColor(context, R.color.color_1)).setGravity(Gravity.CENTER);
        MenuItemBean cancelBean = new MenuItemBean(MenuItemBean.MenuType.cancel).setText(cancelText);
        return createMenu(titleBean, confirmBean, cancelBean);
    }

    /**
     * Produces one group headed by the R.string.new_create label, holding a single create-folder
     * row with the folder icon. Unlike most menus here, it sets no cancel row.
     */
    public BottomSlidingNewDialog createDepartmentMenu(Department department) {
        MenuItemBean group = new MenuItemBean(MenuItemBean.MenuType.group)
                .setText(getString(R.string.new_create))
                .setTextColor(ContextCompat.getColor(context, R.color.slidmenu_group_text));

        List<MenuItemBean> actions = new ArrayList<>();
        actions.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(context.getString(R.string.create_folder))
                .setImageResNormal(R.drawable.vector_plus_new_folder));

        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        // addGroup pairs the header bean with its rows. The header has the slidmenu_group_text
        // color and no icon, while each action row carries its own drawable.
        binder.addGroup(group, actions);
        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    /**
     * Replaces the usual title row with a header describing the given item by overriding
     * bindTitle. The caller's rows follow in their given order, then a cancel row.
     */
    public BottomSlidingNewDialog createItemMenu(final BaseItem item, List<MenuItemBean> menuItems) {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context) {
            @Override
            protected void bindTitle(FrameLayout titleFrame, ViewGroup mLayoutMenu) {
                // The header layout is inflated without a parent and attached only by the addView
                // below. item is final so this anonymous override can read it whenever the binder
                // calls bindTitle.
                View view = LayoutInflater.from(context).inflate(R.layout.file_item_sliding_title, null);
                FileInfoHolder infoHolder = new FileInfoHolder(context, view);
                infoHolder.bindItem(item);
                // The holder is the same type used for file rows; its more element is switched off
                // inside this header.
                infoHolder.setMoreVisible(false);
                titleFrame.addView(view);
            }
        };
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setText(getString(R.string.cancel)));
        // The title divider is hidden because the item header takes the title's place.
        binder.setShowTitleDivider(false);

        binder.addItems(menuItems);
        // Caps the dialog at 375 dp, converted by SystemHelper.dpToPx, because the caller's list
        // may be long.
        binder.setMaxHeight(SystemHelper.dpToPx(context, 375f));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    /**
     * Builds the folder action menu from the parent folder's permissions. The create group is
     * added only when creation is allowed and the invite group only when inviting is allowed. The
     * two checks are independent, so the dialog can hold both groups, one of them, or neither plus
     * the cancel row.
     */
    public BottomSlidingNewDialog createFolderMenu(FolderItem parent) {
        // The user record comes from SettingProvider, while the plan test below reads
        // AppDataCache. Both are consulted once, at build time.
        UserInfo user = SettingProvider.getCurrentUser(context);
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        if (PermissionsManager.hasCreatePermission(parent.parsePermissions())) {
            MenuItemBean folderGroup = new MenuItemBean(MenuItemBean.MenuType.group)
                    .setText(getString(R.string.new_create))
                    .setTextColor(context.getResources().getColor(R.color.slidmenu_group_text));
            // Row order inside the create group is fixed: folder, photo, take photo, then scan and
            // the two yiqixie rows when they apply, and upload last. An experience-plan user
            // without yiqixie gets 4 rows; a user on any other plan with yiqixie enabled gets 7.
            List<MenuItemBean> folderItems = new ArrayList<MenuItemBean>();
            folderItems.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                    .setText(getString(R.string.create_folder))
                    .setImageResNormal(R.drawable.vector_plus_new_folder));
            folderItems.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                    .setText(getString(R.string.photo))
                    .setImageResNormal(R.drawable.vector_plus_new_img));
            folderItems.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                    .setText(getString(R.string.take_photo))
                    .setImageResNormal(R.drawable.vector_plus_new_photo));

            // Scan is offered to every plan except the experience plan, compared by plan id.
            boolean experiencePlan = AppDataCache.getCurrentUser().getPlanId() == EnterpriseInfo.PlanId.experience.getId();
            if (!experiencePlan) {
                folderItems.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                        .setText(getString(R.string.scan))
                        .setImageResNormal(R.drawable.vector_plus_document_scan));
            }
            // The two yiqixie rows appear together or not at all, controlled by the user's
            // isYiQiXieEnable flag.
            if (user.isYiQiXieEnable()) {
                folderItems.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                        .setText(getString(R.string.yiqixie_doc))
                        .setImageResNormal(R.drawable.vector_plus_new_ydoc));
                folderItems.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                        .setText(getString(R.string.yiqixie_excel))
                        .setImageResNormal(R.drawable.vector_plus_new_yxls));
            }
            folderItems.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                    .setText(getString(R.string.uploadfile))
                    .setImageResNormal(R.drawable.vector_plus_new_upload));

            binder.addGroup(folderGroup, folderItems);
        }
        // Checked separately from create permission, so a folder with invite rights but no create
        // rights shows only the invite group.
        if (PermissionsManager.hasInvitePermission(parent.parsePermissions())) {
            MenuItemBean inviteGroup = new MenuItemBean(MenuItemBean.MenuType.group)
                    .setText(getString(R.string.invite_collabermember))
                    .setTextColor(context.getResources().getColor(R.color.slidmenu_group_text));
            List<MenuItemBean> inviteItems = new ArrayList<MenuItemBean>();
            // Personal users get only the outside-member row at index 0. Other users get the
            // inside-member row at index 0 and the outside-member row at index 1.
            if (!user.isPersonal_user()) {
                inviteItems.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                        .setText(getString(R.string.insidemember))
                        .setImageResNormal(R.drawable.vector_plus_invite_corporate_member));
                inviteItems.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                        .setText(getString(R.string.outside_member))
                        .setImageResNormal(R.drawable.vector_plus_invite_external_member));
            } else {
                inviteItems.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                        .setText(getString(R.string.outside_member))
                        .setImageResNormal(R.drawable.vector_plus_invite_external_member));
            }
            binder.addGroup(inviteGroup, inviteItems);
        }
        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    /**
     * Filter menu of message types in which the row matching type is checked. If type is null or
     * matches no row shown to this user, nothing is checked. Personal users see 5 rows: all,
     * comment, follow, collab and collection. Other users also get share, and review when reviews
     * are enabled, for 6 or 7 rows.
     */
    public BottomSlidingNewDialog createMessageTypeMenu(MessageType type) {
        UserInfo user = SettingProvider.getCurrentUser(context);
        // The delegate binder is required here because every body row is a CheckableMenuItemBean.
        BottomSlidingNewDialog.ViewHolderBinder binder = createDelegateBinder();
        List<MenuItemBean> items = new ArrayList<>();
        items.add(new CheckableMenuItemBean(getString(R.string.menu_all_message))
                .setChecked(MessageType.all.equals(type))
                .setGravity(Gravity.CENTER));
        items.add(new CheckableMenuItemBean(getString(R.string.menu_comment_message))
                .setChecked(MessageType.comment.equals(type))
                .setGravity(Gravity.CENTER));
        // Share and review sit between comment and follow. Follow, collab and collection are at
        // indexes 2 to 4 for personal users, 3 to 5 for others without review, and 4 to 6 with
        // review.
        if (!user.isPersonal_user()) {
            items.add(new CheckableMenuItemBean(getString(R.string.menu_share_message))
                    .setChecked(MessageType.share_link.equals(type))
                    .setGravity(Gravity.CENTER));
            if (user.isReviewEnable()) {
                items.add(new CheckableMenuItemBean(getString(R.string.menu_review_message))
                        .setChecked(MessageType.review.equals(type))
                        .setGravity(Gravity.CENTER));
            }
        }
        items.add(new CheckableMenuItemBean(getString(R.string.menu_follow_message))
                .setChecked(MessageType.follow.equals(type))
                .setGravity(Gravity.CENTER));
        items.add(new CheckableMenuItemBean(getString(R.string.menu_collab_message))
                .setChecked(MessageType.collab.equals(type))
                .setGravity(Gravity.CENTER));
        // This single row stands for two message types: it is checked for both process_collection
        // and process_collection_notice.
        items.add(new CheckableMenuItemBean(getString(R.string.menu_collection_message))
                .setChecked(MessageType.process_collection.equals(type)
                        || MessageType.process_collection_notice.equals(type))
                .setGravity(Gravity.CENTER));

        binder.addItems(items);
        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel))
                .setGravity(Gravity.CENTER));
        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    /**
     * The send-link row is added first only when process.is_anonymous is true. Edit is therefore
     * at index 1 for anonymous processes and index 0 otherwise. Stop is always last and uses
     * color_10, while the other rows use the theme color.
     */
    public BottomSlidingNewDialog createCollectionMenu(CollectionProcess process) {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> items = new ArrayList<>();
        if (process.is_anonymous) {
            items.add(new MenuItemBean(getString(R.string.send_colleciton_link))
                    .setGravity(Gravity.CENTER)
                    .setTextColor(ContextCompat.getColor(context, R.color.application_theme_color)));
        }
        items.add(new MenuItemBean(getString(R.string.edit_collection))
                .setGravity(Gravity.CENTER)
                .setTextColor(ContextCompat.getColor(context, R.color.application_theme_color)));
        items.add(new MenuItemBean(getString(R.string.stop_collection))
                .setGravity(Gravity.CENTER)
                .setTextColor(ContextCompat.getColor(context, R.color.color_10)));
        binder.addItems(items);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel)
                .setGravity(Gravity.CENTER)
                .setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    /**
     * The first row depends on the link's access. Collaborator-only links get a send-notification
     * row, but only when the enterprise plan has the pro functional type; any other access gets
     * send-link. A collaborator link on a non-pro plan therefore yields only edit and close, at
     * indexes 0 and 1.
     */
    public BottomSlidingNewDialog createShareMenu(ShareProcess process) {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> items = new ArrayList<>();
        // The comparison ignores case, so an access value that differs from Access.collaborators'
        // value only in letter case still takes this branch.
        if (process.share_link.access.equalsIgnoreCase(Access.collaborators.getValue())) {
            if (EnterpriseInfo.FuncType.isType(
                    AppDataCache.getCurrentUser().getEnterprise().plan_functional_type,
                    EnterpriseInfo.FuncType.pro)) {
                items.add(new MenuItemBean(getString(R.string.send_notification))
                        .setGravity(Gravity.CENTER)
                        .setTextColor(ContextCompat.getColor(context, R.color.application_theme_color)));
            }
        } else {
            items.add(new MenuItemBean(getString(R.string.send_link))
                    .setGravity(Gravity.CENTER)
                    .setTextColor(ContextCompat.getColor(context, R.color.application_theme_color)));
        }
        items.add(new MenuItemBean(getString(R.string.edit_share_link))
                .setGravity(Gravity.CENTER)
                .setTextColor(ContextCompat.getColor(context, R.color.application_theme_color)));
        items.add(new MenuItemBean(getString(R.string.close_share_link))
                .setGravity(Gravity.CENTER)
                .setTextColor(ContextCompat.getColor(context, R.color.color_10)));
        binder.addItems(items);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel)
                .setGravity(Gravity.CENTER)
                .setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    /**
     * Delete confirmation for a contact. It has a custom header built from the contact, a delete
     * confirm row colored swipe_button_bg_delete and a cancel row, with no body rows.
     */
    public BottomSlidingNewDialog createContactDeleteMenu(final Contact user) {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context) {
            @Override
            protected void bindTitle(FrameLayout titleFrame, ViewGroup mLayoutMenu) {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_delete_user, null);
                TextView tvTitle = ((TextView) view.findViewById(R.id.title));
                // The shown name is the contact's name, followed by the email in parentheses only
                // for email logins. For example, name "A" with email "a@b" gives "A(a@b)", while a
                // non-email login gives just "A".
                StringBuilder builder = new StringBuilder(user.getName());
                if (user.isLoginByEmail()) {
                    builder.append("(")
                            .append(user.getEmail()).append(")");
                }
                // The tips_contact_delete_confirm resource is formatted with the built name as its
                // first argument and the app name as its second.
                tvTitle.setText(String.format(getString(R.string.tips_contact_delete_confirm), builder.toString(), getString(R.string.app_name)));
                ((TextView) view.findViewById(R.id.tips_contact_delete_subtitle)).setText(R.string.tips_contact_delete_subtitle);
                titleFrame.addView(view);
            }
        };
        // Built with the String constructor and then switched to confirm type with setMenuType, so
        // the binder treats it as the dialog's confirm item.
        binder.setConfirmItem(new MenuItemBean(getString(R.string.delete))
                .setMenuType(MenuItemBean.MenuType.confirm)
                .setGravity(Gravity.CENTER)
                .setTextColor(context.getResources().getColor(R.color.swipe_button_bg_delete)));
        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel))
                .setGravity(Gravity.CENTER));
        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    /**
     * String-based front end to createMenu. Title, confirm and cancel rows are created only for
     * non-empty strings; TextUtils.isEmpty treats null and "" the same, so either drops that row.
     * Extra rows pass through unchanged, so createTitledMenu("Q", null, "Cancel") gives a title
     * and a cancel row and no confirm row.
     */
    public BottomSlidingNewDialog createTitledMenu(
            String title,
            String confirmString,
            String cancelString,
            MenuItemBean... items
    ) {
        MenuItemBean titleBean = !TextUtils.isEmpty(title) ? new MenuItemBean(MenuItemBean.MenuType.title).setText(title)
                .setGravity(Gravity.CENTER)
                .setTextColor(ContextCompat.getColor(context, R.color.apapter_item_subtitle)) : null;
        MenuItemBean cancelBean = !TextUtils.isEmpty(cancelString) ? new MenuItemBean(MenuItemBean.MenuType.cancel)
                .setGravity(Gravity.CENTER)
                .setText(cancelString) : null;
        MenuItemBean confirmBean = !TextUtils.isEmpty(confirmString) ? new MenuItemBean(MenuItemBean.MenuType.confirm)
                .setGravity(Gravity.CENTER)
                .setText(confirmString) : null;
        return createMenu(titleBean, confirmBean, cancelBean, items);
    }

    /**
     * Builds one checkable row for the user's own company at index 0, followed by one row per
     * coactor in list order.
     */
    public BottomSlidingNewDialog createCoactorMenu(
            List<DataTypes.ExternalCoactor> coactors,
            DataTypes.ExternalCoactor currentCoactor,
            boolean showMyCompany
    ) {
        List<MenuItemBean> menuItems = new ArrayList<>();
        // My company is checked only when showMyCompany is true and currentCoactor is null. With
        // showMyCompany false and no current coactor, no row is checked.
        menuItems.add(new CheckableMenuItemBean(getString(R.string.my_company))
                .setGravity(Gravity.CENTER)
                .setChecked(showMyCompany && currentCoactor == null));
        // Each coactor row is checked through ExternalCoactor.equals against currentCoactor, so
        // how matches are found depends on that equals.
        for (DataTypes.ExternalCoactor coactor : coactors) {
            menuItems.add(new CheckableMenuItemBean(coactor.getName())
                    .setGravity(Gravity.CENTER)
                    .setChecked(coactor.equals(currentCoactor)));
        }


        BottomSlidingNewDialog.ViewHolderBinder binder = createDelegateBinder();
        binder.addItems(menuItems);
        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel))
                .setGravity(Gravity.CENTER));
        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    /**
     * Photo and take-photo rows sit at indexes 0 and 1. Scan is added at index 2 only when
     * showScan is true and the user is not on the experience plan, so either condition alone hides
     * it.
     */
    public BottomSlidingNewDialog createPhotoMenu(boolean showScan) {

        List<MenuItemBean> actions = new ArrayList<>();
        actions.add(new MenuItemBean(getString(R.string.photo))
                .setTextColor(ContextCompat.getColor(context, R.color.color_1))
                .setGravity(Gravity.CENTER));
        actions.add(new MenuItemBean(getString(R.string.take_photo))
                .setTextColor(ContextCompat.getColor(context, R.color.color_1))
                .setGravity(Gravity.CENTER));

        // The same experience-plan test as createFolderMenu, read from AppDataCache at build time.
        boolean experiencePlan = AppDataCache.getCurrentUser().getPlanId() == EnterpriseInfo.PlanId.experience.getId();
        if (showScan && !experiencePlan) {
            actions.add(new MenuItemBean(getString(R.string.scan))
                    .setTextColor(ContextCompat.getColor(context, R.color.color_1))
                    .setGravity(Gravity.CENTER));
        }
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        binder.addItems(actions);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setText(context.getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    /**
     * Each flag adds one row, always in the order origin, update, delete, version, so a row's
     * index depends on which flags are on. With only showDelete and showVersion true, delete is at
     * 0 and version at 1; with all flags false only the cancel row remains.
     */
    public BottomSlidingNewDialog createFileActionMenu(boolean showOrigin, boolean showUpdate, boolean showDelete, boolean showVersion) {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> items = new ArrayList<>();
        if (showOrigin) {
            items.add(new MenuItemBean(getString(R.string.view_origin_file))
                    .setGravity(Gravity.CENTER));
        }
        if (showUpdate) {
            items.add(new MenuItemBean(getString(R.string.update_to_newest))
                    .setGravity(Gravity.CENTER));
        }

        if (showDelete) {
            items.add(new MenuItemBean(getString(R.string.delete_file))
                    .setGravity(Gravity.CENTER)
                    .setTextColor(ContextCompat.getColor(context, R.color.color_10)));
        }
        if (showVersion) {
            items.add(new MenuItemBean(getString(R.string.history_version_committed))
                    .setGravity(Gravity.CENTER));
        }

        binder.addItems(items);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel)
                .setGravity(Gravity.CENTER)
                .setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    /**
     * The same create group as createFolderMenu, but with no permission check and no invite group.
     * Its rows follow the same order and the same plan and yiqixie conditions.
     */
    public BottomSlidingNewDialog createNewMenu() {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        MenuItemBean folderGroup = new MenuItemBean(MenuItemBean.MenuType.group)
                .setText(getString(R.string.new_create))
                .setTextColor(context.getResources().getColor(R.color.slidmenu_group_text));
        List<MenuItemBean> folderItems = new ArrayList<MenuItemBean>();
        folderItems.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(getString(R.string.create_folder))
                .setImageResNormal(R.drawable.vector_plus_new_folder));
        folderItems.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(getString(R.string.photo))
                .setImageResNormal(R.drawable.vector_plus_new_img));
        folderItems.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(getString(R.string.take_photo))
                .setImageResNormal(R.drawable.vector_plus_new_photo));

        boolean experiencePlan = AppDataCache.getCurrentUser().getPlanId() == EnterpriseInfo.PlanId.experience.getId();
        if (!experiencePlan) {
            folderItems.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                    .setText(getString(R.string.scan))
                    .setImageResNormal(R.drawable.vector_plus_document_scan));
        }

        UserInfo user = SettingProvider.getCurrentUser(context);
        if (user.isYiQiXieEnable()) {
            folderItems.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                    .setText(getString(R.string.yiqixie_doc))
                    .setImageResNormal(R.drawable.vector_plus_new_ydoc));
            folderItems.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                    .setText(getString(R.string.yiqixie_excel))
                    .setImageResNormal(R.drawable.vector_plus_new_yxls));
        }
        folderItems.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(getString(R.string.uploadfile))
                .setImageResNormal(R.drawable.vector_plus_new_upload));
        binder.addGroup(folderGroup, folderItems);
        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    /**
     * Two checkable rows of which exactly one is checked. showDepartment true checks the
     * direct-members row at index 1; false checks the all-members row at index 0.
     */
    public BottomSlidingNewDialog createMemberMenu(boolean showDepartment) {
        BottomSlidingNewDialog.ViewHolderBinder binder = createDelegateBinder();
        List<MenuItemBean> items = new ArrayList<>();
        items.add(new CheckableMenuItemBean(getString(R.string.all_members))
                .setChecked(!showDepartment)
                .setGravity(Gravity.CENTER));
        items.add(new CheckableMenuItemBean(getString(R.string.direct_members))
                .setChecked(showDepartment)
                .setGravity(Gravity.CENTER));
        binder.addItems(items);

        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    /**
     * Checkable sort rows reflecting the saved file-list sort from SettingProvider, followed by a
     * plain multi-select row. All three sort rows are sortable and carry an order; the saved type
     * decides which one is checked.
     */
    public BottomSlidingNewDialog createSortMenu() {
        BaseItemSort itemSort = SettingProvider.getFileListSort(context);
        BottomSlidingNewDialog.ViewHolderBinder binder = createDelegateBinder();
        List<MenuItemBean> menuItems = new ArrayList<>();

        // 时间
        CheckableMenuItemBean byDate = new CheckableMenuItemBean(getString(R.string.file_sort_by_time))
                .setSortable(true)
                .setGravity(Gravity.CENTER);
        // 名称
        CheckableMenuItemBean byName = new CheckableMenuItemBean(getString(R.string.file_sort_by_name))
                .setSortable(true)
                .setGravity(Gravity.CENTER);
        // 大小
        CheckableMenuItemBean bySize = new CheckableMenuItemBean(getString(R.string.file_sort_by_size))
                .setSortable(true)
                .setGravity(Gravity.CENTER);

        // Exactly one sort row ends up checked. Any type other than time, name or size falls back
        // to time, just like the time case; a saved size type checks only the size row.
        switch (itemSort.type) {
            case time:
                byDate.setChecked(true);
                byName.setChecked(false);
                bySize.setChecked(false);
                break;
            case name:
                byDate.setChecked(false);
                byName.setChecked(true);
                bySize.setChecked(false);
                break;
            case size:
                byDate.setChecked(false);
                byName.setChecked(false);
                bySize.setChecked(true);
                break;
            default:
                byDate.setChecked(true);
                byName.setChecked(false);
                bySize.setChecked(false);
                break;
        }

        // The saved direction is applied to all three rows, not only the checked one. Any order
        // other than desc or asc falls back to desc, so a saved name/asc sort gives a checked name
        // row and asc on all three.
        switch (itemSort.order) {
            case desc:
                byDate.setOrder(Sort.Order.desc);
                byName.setOrder(Sort.Order.desc);
                bySize.setOrder(Sort.Order.desc);
                break;
            case asc:
                byDate.setOrder(Sort.Order.asc);
                byName.setOrder(Sort.Order.asc);
                bySize.setOrder(Sort.Order.asc);
                break;
            default:
                byDate.setOrder(Sort.Order.desc);
                byName.setOrder(Sort.Order.desc);
                bySize.setOrder(Sort.Order.desc);
                break;
        }

        menuItems.add(byDate);
        menuItems.add(byName);
        menuItems.add(bySize);

        // A plain MenuItemBean, so it carries no check state. It always follows the three sort
        // rows, at index 3.
        menuItems.add(new MenuItemBean(getString(R.string.multiple_select))
                .setGravity(Gravity.CENTER));
        binder.addItems(menuItems);

        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    /**
     * When read is false, mark-as-read is at index 0 and delete at index 1. When read is true,
     * delete alone sits at index 0.
     */
    public BottomSlidingNewDialog createReadDeleteMenu(boolean read) {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> menuItems = new ArrayList<>();
        if (!read) {
            menuItems.add(new MenuItemBean(getString(R.string.mark_as_read))
                    .setGravity(Gravity.CENTER));
        }
        menuItems.add(new MenuItemBean(getString(R.string.delete))
                .setGravity(Gravity.CENTER));
        binder.addItems(menuItems);
        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel))
                .setGravity(Gravity.CENTER));

        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    /**
     * Save prompt with a title question above two body rows, save at index 0 and not-save at index
     * 1, plus a separate cancel row, giving the user three outcomes.
     */
    public BottomSlidingNewDialog createSaveConfirmMenu() {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);

        List<MenuItemBean> menuItems = new ArrayList<>();
        menuItems.add(new MenuItemBean(getString(R.string.save)).setGravity(Gravity.CENTER));
        menuItems.add(new MenuItemBean(getString(R.string.not_save)).setGravity(Gravity.CENTER));
        binder.addItems(menuItems);
        binder.setTitleItem(new MenuItemBean(MenuItemBean.MenuType.title)
                .setText(getString(R.string.save_current_edit_or_not))
                .setGravity(Gravity.CENTER)
                .setTextColor(ContextCompat.getColor(context, R.color.apapter_item_subtitle)));

        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel)));

        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    /**
     * @param showColleague 是否显示发给同事
     */
    public BottomSlidingNewDialog createShareChannelMenu(boolean showColleague) {
        // Lays the rows out in a four-column GridLayoutManager with no custom span sizes here.
        // With showColleague true, the seven channel rows fill 4 + 3 cells; without it, the six
        // rows fill 4 + 2.
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context) {
            @Override
            protected void setupRecyclerView(RecyclerView recyclerView) {
                recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
                // Padding is 12 dp on the left, top and right and 15 dp at the bottom, each
                // converted by SystemHelper.dpToPx.
                recyclerView.setPadding(SystemHelper.dpToPx(context, 12), SystemHelper.dpToPx(context, 12), SystemHelper.dpToPx(context, 12), SystemHelper.dpToPx(context, 15));
            }

            @Override
            protected void bindAdapter(MenuItemAdapter adapter, ItemClickListener<MenuItemBean> clickListener) {
                // Only the group and grid delegates are registered, so body rows are drawn by
                // MenuGridItemDelegate. There is no checkable delegate in this binder.
                MenuGroupItemDelegate groupItemDelegate = new MenuGroupItemDelegate(context);
                groupItemDelegate.setItemClickListener(clickListener);
                MenuGridItemDelegate itemNormalDelegate = new MenuGridItemDelegate(context);
                itemNormalDelegate.setItemClickListener(clickListener);

                adapter.addDelegate(groupItemDelegate);
                adapter.addDelegate(itemNormalDelegate);
                adapter.setGroupedItems(groupedItems);
            }
        };

        // Every channel row shares color_4 and carries an icon; none sets a gravity.
        int color = ContextCompat.getColor(context, R.color.color_4);
        List<MenuItemBean> items = new ArrayList<>();
        // The optional colleague row comes first, so when present it shifts every other channel's
        // index up by one.
        if (showColleague) {
            items.add(new MenuItemBean(getString(R.string.colleague))
                    .setImageResNormal(R.drawable.send_colleague)
                    .setTextColor(color));
        }

        items.add(new MenuItemBean(getString(R.string.wechat))
                .setImageResNormal(R.drawable.send_wx)
                .setTextColor(color));

        items.add(new MenuItemBean(getString(R.string.QQ))
                .setImageResNormal(R.drawable.send_qq)
                .setTextColor(color));

        items.add(new MenuItemBean(getString(R.string.dingding))
                .setImageResNormal(R.drawable.send_dingding)
                .setTextColor(color));

        items.add(new MenuItemBean(getString(R.string.sms))
                .setImageResNormal(R.drawable.send_sms)
                .setTextColor(color));

        items.add(new MenuItemBean(getString(R.string.email))
                .setImageResNormal(R.drawable.send_email)
                .setTextColor(color));

        items.add(new MenuItemBean(getString(R.string.copy_url))
                .setImageResNormal(R.drawable.share_copy)
                .setTextColor(color));
        binder.addItems(items);

        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel)));

        // Shows the cancel divider, removes cancel padding and hides the title divider. The calls
        // chain because each setter returns the binder.
        binder.setShowCancelDivider(true)
                .setCancelPadding(0)
                .setShowTitleDivider(false);
        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    /**
     * A single theme-colored remove-user row at index 0 and a cancel row.
     */
    public BottomSlidingNewDialog createRemoveUserMenu() {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);

        List<MenuItemBean> menuItems = new ArrayList<>();
        menuItems.add(new MenuItemBean(getString(R.string.remove_user))
                .setGravity(Gravity.CENTER)
                .setTextColor(ContextCompat.getColor(context, R.color.application_theme_color)));
        binder.addItems(menuItems);

        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel)
                .setGravity(Gravity.CENTER)
                .setText(getString(R.string.cancel)));

        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    /**
     * A single delete row at index 0 in color_10 and a cancel row. Unlike createReadDeleteMenu,
     * the delete row here is colored.
     */
    public BottomSlidingNewDialog createDeleteMenu() {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> menuItems = new ArrayList<>();
        menuItems.add(new MenuItemBean(getString(R.string.delete)).setGravity(Gravity.CENTER)
                .setTextColor(ContextCompat.getColor(context, R.color.color_10)));
        binder.addItems(menuItems);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel)
                .setGravity(Gravity.CENTER)
                .setText(getString(R.string.cancel)));

        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    /**
     * Same four-column grid as createShareChannelMenu but without the colleague row, with a title
     * and with 0 side padding instead of 12 dp. Its six channels fill 4 + 2 cells.
     */
    public BottomSlidingNewDialog createShareChannelTitledMenu() {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context) {
            @Override
            protected void setupRecyclerView(RecyclerView recyclerView) {
                recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
                recyclerView.setPadding(0, SystemHelper.dpToPx(context, 12), 0, SystemHelper.dpToPx(context, 15));
            }

            @Override
            protected void bindAdapter(MenuItemAdapter adapter, ItemClickListener<MenuItemBean> clickListener) {
                MenuGroupItemDelegate groupItemDelegate = new MenuGroupItemDelegate(context);
                groupItemDelegate.setItemClickListener(clickListener);
                MenuGridItemDelegate itemNormalDelegate = new MenuGridItemDelegate(context);
                itemNormalDelegate.setItemClickListener(clickListener);

                adapter.addDelegate(groupItemDelegate);
                adapter.addDelegate(itemNormalDelegate);
                adapter.setGroupedItems(groupedItems);
            }
        };

        int color = ContextCompat.getColor(context, R.color.color_4);
        List<MenuItemBean> items = new ArrayList<>();

        items.add(new MenuItemBean(getString(R.string.wechat))
                .setImageResNormal(R.drawable.send_wx)
                .setTextColor(color));

        items.add(new MenuItemBean(getString(R.string.QQ))
                .setImageResNormal(R.drawable.send_qq)
                .setTextColor(color));

        items.add(new MenuItemBean(getString(R.string.dingding))
                .setImageResNormal(R.drawable.send_dingding)
                .setTextColor(color));

        items.add(new MenuItemBean(getString(R.string.sms))
                .setImageResNormal(R.drawable.send_sms)
                .setTextColor(color));

        items.add(new MenuItemBean(getString(R.string.email))
                .setImageResNormal(R.drawable.send_email)
                .setTextColor(color));

        items.add(new MenuItemBean(getString(R.string.copy_url))
                .setImageResNormal(R.drawable.share_copy)
                .setTextColor(color));
        binder.addItems(items);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel)));

        // The title is set after the rows, using the R.string.send_colleciton_link text at size 16
        // in color_1.
        binder.setTitleItem(new MenuItemBean(MenuItemBean.MenuType.title)
                .setText(getString(R.string.send_colleciton_link))
                .setGravity(Gravity.CENTER)
                .setTextColor(ContextCompat.getColor(context, R.color.color_1))
                .setTextSize(16)
        );
        // The exact conversion of 1 dp is cast to int, which drops any fraction: a result of 2.75
        // becomes a padding of 2.
        binder.setCancelPadding((int) SystemHelper.dpToPxExact(context.getResources(), 1.0))
                .setShowTitleDivider(false);

        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    /**
     * Four upload sources in a four-column grid, exactly one grid row of 4 cells. They are app
     * file at index 0, photo at 1, take photo at 2 and local file at 3.
     */
    public BottomSlidingNewDialog createUploadMenu() {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context) {
            @Override
            protected void setupRecyclerView(RecyclerView recyclerView) {
                recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
                // 20 dp of padding on the left and right only; top and bottom padding stay 0.
                int padding = SystemHelper.dpToPx(context, 20);
                recyclerView.setPadding(padding, 0, padding, 0);
            }

            @Override
            protected void bindAdapter(MenuItemAdapter adapter, ItemClickListener<MenuItemBean> clickListener) {
                MenuGroupItemDelegate groupItemDelegate = new MenuGroupItemDelegate(context);
                groupItemDelegate.setItemClickListener(clickListener);
                // Passes R.layout.layout_menu_collection_upload to the grid delegate, whereas the
                // share grids use the constructor without a layout.
                MenuGridItemDelegate itemNormalDelegate = new MenuGridItemDelegate(context,
                        R.layout.layout_menu_collection_upload);
                itemNormalDelegate.setItemClickListener(clickListener);

                adapter.addDelegate(groupItemDelegate);
                adapter.addDelegate(itemNormalDelegate);
                adapter.setGroupedItems(groupedItems);
            }
        };

        int color = ContextCompat.getColor(context, R.color.color_4);
        List<MenuItemBean> items = new ArrayList<>();
        // The first label comes from a format string filled with the app name through
        // getFormattedString.
        items.add(new MenuItemBean(getFormattedString(R.string.select_yifangyun_file, getString(R.string.app_name)))
                .setImageResNormal(R.drawable.vector_upload_local_file)
                .setTextColor(color));

        items.add(new MenuItemBean(getString(R.string.photo))
                .setImageResNormal(R.drawable.vector_upload_album)
                .setTextColor(color));

        items.add(new MenuItemBean(getString(R.string.take_photo))
                .setImageResNormal(R.drawable.vector_upload_camera)
                .setTextColor(color));

        items.add(new MenuItemBean(getString(R.string.local_file))
                .setImageResNormal(R.drawable.vector_upload_collection_local_file)
                .setTextColor(color));

        binder.addItems(items);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel)));

        binder.setShowCancelDivider(true)
                .setCancelPadding(0)
                .setShowTitleDivider(false);

        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    /**
     * Two theme-colored, centered rows, inside member at index 0 and outside member at index 1,
     * plus a cancel row. Unlike the invite group in createFolderMenu, it does not check whether
     * the user is personal.
     */
    public BottomSlidingNewDialog createMemberTypeMenu() {
        List<MenuItemBean> actions = new ArrayList<>();
        actions.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(getString(R.string.insidemember))
                .setTextColor(ContextCompat.getColor(context, R.color.application_theme_color))
                .setGravity(Gravity.CENTER));
        actions.add(new MenuItemBean(MenuItemBean.MenuType.normal)
                .setText(getString(R.string.outside_member))
                .setTextColor(ContextCompat.getColor(context, R.color.application_theme_color))
                .setGravity(Gravity.CENTER));
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        binder.addItems(actions);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setText(context.getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    //进入快速审阅操作
    public BottomSlidingNewDialog createReviewMenu() {

        // Two rows, edit visitor at index 0 and close review at index 1 in color_10, plus a cancel
        // row.
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> items = new ArrayList<>();

        items.add(new MenuItemBean(getString(R.string.edit_visitor))
                .setGravity(Gravity.CENTER));
        items.add(new MenuItemBean(getString(R.string.close_review))
                .setGravity(Gravity.CENTER)
                .setTextColor(ContextCompat.getColor(context, R.color.color_10)));
        binder.addItems(items);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel)
                .setGravity(Gravity.CENTER)
                .setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }

    //创建快速审阅
    public BottomSlidingNewDialog createReviewTypeMenu() {

        // Two rows with default color, single review at index 0 and the R.string.muliti_review row
        // at index 1, plus a cancel row.
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        List<MenuItemBean> items = new ArrayList<>();

        items.add(new MenuItemBean(getString(R.string.single_review))
                .setGravity(Gravity.CENTER));
        items.add(new MenuItemBean(getString(R.string.muliti_review))
                .setGravity(Gravity.CENTER));
        binder.addItems(items);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel)
                .setGravity(Gravity.CENTER)
                .setText(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context)
                .setHolderBinder(binder);
    }
}
