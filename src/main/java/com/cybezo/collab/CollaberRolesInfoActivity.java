/*
 * Lets the user pick a collaborator role from a fixed set of rows, either returning the choice at
 * once or, when asked to update an existing collaborator, sending it to the server first. onCreate
 * reads the starting role and flags from the Intent, wires each row to onClick and checks the row
 * whose label matches the role; selectRole keeps the checkboxes and the role field in step. In
 * update mode the save button, or the prompt shown on back, calls submitRole, and the server
 * answer reaches ApplyEditResponse on the UI thread; an accepted change updates collaberInfo and
 * returns the result once the success message is dismissed. A background task builds the role
 * description bitmap, which the second page of the ViewSwitcher shows and onDestroy recycles.
 */
package com.cybezo.collab;

import com.cybezo.actionbar.ActionLayoutManager;

import com.cybezo.model.DataTypes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cybezo.AppDataCache;
import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.ImageUtil;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Collaber;
import com.cybezo.network.restful.CollabApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.network.scene.NetParams;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.widget.ScreenParams;

import java.util.ArrayList;

import lanronia.execute.TaskBuilder;
import com.cybezo.common.MenuItemBean;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.utils.CollectionUtils;
import android.content.DialogInterface;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * Description：角色选择
 */
public class CollaberRolesInfoActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Currently selected role, sent by submitRole and returned by returnResult; in update mode it
     * can differ from collaberInfo.final_role until a save is accepted.
     */
    private CollaberRole role;
    /**
     * True for an outside collaborator: hides the coowner row, swaps texts and titles, and picks
     * the outside variant of the role bitmap.
     */
    protected boolean outside;
    protected Collaber collaberInfo;
    protected BaseItem item;
    /**
     * From the need_update_role_on_back extra; when true, choices are saved to the server instead
     * of returned on tap, and item and collaberInfo are read from the Intent.
     */
    protected boolean needUpdateRole;
    /**
     * Role description image, built off the UI thread by RotateImageTask; stays null if building
     * it ran out of memory.
     */
    Bitmap bitmap;
    ImageView roleImage;
    /**
     * Child 0 is the role list, child 1 the role description page.
     */
    ViewSwitcher switcher;
    protected Collaber currentCollaber;
    /**
     * Role rows in layout order; each row's child 0 must be the label TextView and child 1 the
     * CheckBox, since selectRole and onClick cast them without checks.
     */
    private ArrayList<ViewGroup> roleViews = new ArrayList<>();

    /**
     * Checks every row whose trimmed label equals the given name, unchecks the rest and sets role
     * from that label. If no label matches, every box ends up unchecked while role keeps its old
     * value.
     */
    private void selectRole(String role) {
        for (ViewGroup lineRole : roleViews) {
            CheckBox check = (CheckBox) lineRole.getChildAt(1);
            String text = ((TextView) lineRole.getChildAt(0)).getText().toString().trim();
            if (text.equals(role)) {
                check.setChecked(true);
                this.role = FileIconUtils.getRoleByName(this, role);
            } else {
                check.setChecked(false);
            }
        }
    }

    final void loadBitmap() {
        // Runs on the RotateImageTask background thread; the flag picks the outside variant for
        // outside collaborators and personal users, sized to the full screen width.
        bitmap = ImageUtil.createRoleBitmap(this, new ScreenParams(this).getScreenWidth(), outside || SettingProvider.getCurrentUser(this).isPersonal_user());

    }

    final void submitRole() {
        // The loading dialog doubles as a busy flag: while it is shown, no second request is sent.
        if (!LoadingBuilder.isShown(getSupportFragmentManager())) {
            LoadingBuilder.builder().setMessage(getString(R.string.updating_collaber_level)).build().
                    show(getSupportFragmentManager());
            // The chosen role goes into the request only; the collaborator keeps its saved role until
            // the server accepts the change, so a back press after a failed or refused save still
            // asks to save.
            String savedRole = collaberInfo.final_role;
            collaberInfo.final_role = role.name();
            NetParams<DataTypes.CollabEditResponse> params = CollabApi.editCollabs(item.getId(),collaberInfo);
            collaberInfo.final_role = savedRole;
            NetEngine.post().request(params).execute(new RoleEditCallback(this));
        }
    }

    /**
     * Drops answers that arrive after the activity began finishing, then applies the rest on the
     * UI thread, so dialogs and fields are touched there whatever thread calls back.
     */
    void handleEditResponse(final DataTypes.CollabEditResponse response) {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new ApplyEditResponse(this, response));
    }

    @Override
    public String getPageTitle() {
        return CollaberRolesInfoActivity.class.toString();
    }

    /**
     * Sends the selected role's enum name under collaber_roles, the same key onCreate reads, with
     * RESULT_OK.
     */
    protected void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("collaber_roles", role.name());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onContentReady() {
        // Four titles: update mode names the level itself, selection mode asks to choose one, each
        // in an outside or normal form.
        String title = needUpdateRole ? (outside ? getString(R.string.outside_collaber_level) : getString(R.string.collaber_level)) :
                outside ? getString(R.string.choose_outside_collaber_level) : getString(R.string.choose_collaber_level);

        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                .setTitle(title)
                .setBackVisible(true)
                .setBackIcon(R.drawable.vector_action_back);
        // Save button only in update mode; selection mode returns on tap instead.
        if (needUpdateRole) {
            builder.setRightText(getString(R.string.save)).setRightClickListener(new SaveClick(this));
        }
        getActionLayoutManager().setParams(builder.build());
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the description page, restoring the list and the action bar actions
        // that ShowRoleDescriptionClick disabled.
        if (switcher.getDisplayedChild() == 1) {
            switcher.setDisplayedChild(0);
            roleImage.setVisibility(View.GONE);
            getActionLayoutManager().setActionsEnabled(true);
            return;
        } else if (needUpdateRole && !collaberInfo.final_role.equals(role.name())) {
            SlidingMenuFactory factory = new SlidingMenuFactory(this);
            BottomSlidingNewDialog dialog = factory.createSaveConfirmMenu();
            dialog.setOnMenuItemClickListener(new SaveConfirmMenuClick(this));
            dialog.show(this, "update_save_roule");
            return;
        }
        // Otherwise the current role is returned with RESULT_OK, even when nothing changed.
        returnResult();
    }

    @Override
    public void onClick(View v) {
        // The clicked view is a role row, so its first child holds the label used to identify the
        // role.
        TextView roleView = (TextView) ((ViewGroup) v).getChildAt(0);
        String role = roleView.getText().toString().trim();
        selectRole(role);
        if (!needUpdateRole) {// without a save step the choice is returned at once
            returnResult();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must hold the name of a CollaberRole constant, or valueOf throws; in update
        // mode the value is then replaced by the collaborator's saved role.
        this.role = CollaberRole.valueOf(getIntent().getStringExtra("collaber_roles"));
        outside = getIntent().getBooleanExtra("is_outside", false);
        needUpdateRole = getIntent().getBooleanExtra("need_update_role_on_back", false);
        currentCollaber = (Collaber) getIntent().getSerializableExtra("collaber_current");
        if (needUpdateRole) {
            item = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
            collaberInfo = (Collaber) getIntent().getSerializableExtra("collaber_info");
            role = CollaberRole.valueOf(collaberInfo.final_role);
        }

        setContentView(R.layout.invite_collaber_roles);
        roleImage = (ImageView) findViewById(R.id.img_collaberrole);
        switcher = (ViewSwitcher) this.findViewById(R.id.switcher);
        // Each row sends clicks to onClick, which finds the role by label text rather than view
        // id.
        RelativeLayout lineRoleCoowner = (RelativeLayout) findViewById(R.id.line_role_coowner);
        lineRoleCoowner.setOnClickListener(this);
        roleViews.add(lineRoleCoowner);
        RelativeLayout lineRoleEditor = (RelativeLayout) findViewById(R.id.line_role_editor);
        lineRoleEditor.setOnClickListener(this);
        roleViews.add(lineRoleEditor);
        RelativeLayout lineRoleViewerUploader = (RelativeLayout) findViewById(R.id.line_role_viewer_uploader);
        lineRoleViewerUploader.setOnClickListener(this);
        roleViews.add(lineRoleViewerUploader);
        RelativeLayout lineRoleViewer = (RelativeLayout) findViewById(R.id.line_role_viewer);
        lineRoleViewer.setOnClickListener(this);
        roleViews.add(lineRoleViewer);
        RelativeLayout lineRolePreviewerUploader = (RelativeLayout) findViewById(R.id.line_role_previewer_uploader);
        lineRolePreviewerUploader.setOnClickListener(this);
        roleViews.add(lineRolePreviewerUploader);
        RelativeLayout lineRolePreviewer = (RelativeLayout) findViewById(R.id.line_role_previewer);
        lineRolePreviewer.setOnClickListener(this);
        roleViews.add(lineRolePreviewer);
        RelativeLayout lineRoleUploader = (RelativeLayout) findViewById(R.id.line_role_uploader);
        lineRoleUploader.setOnClickListener(this);
        roleViews.add(lineRoleUploader);

        findViewById(R.id.lin_roles_desc).setOnClickListener(new ShowRoleDescriptionClick(this));

        if (outside) {
            ((TextView) findViewById(R.id.tv_role_desc)).setText(R.string.known_outside_collaber_level);
            ((TextView) findViewById(R.id.tv_subtitle)).setText(R.string.choose_outside_collaber_level);
        }

        // Turns the enum back into its display label and checks the matching row, so the row
        // labels in the layout must match FileIconUtils.getRoleName for the initial check to show.
        selectRole(FileIconUtils.getRoleName(this, role));

        // Because && binds tighter than ||, any one of the four conditions hides the coowner row;
        // collaberInfo is null outside update mode, so its check is skipped there.
        if (collaberInfo != null && (collaberInfo.isDepartment() || collaberInfo.isGroup()) || currentCollaber != null && (currentCollaber.final_role.equals(CollaberRole.coowner.name()) || currentCollaber.final_role.equals(CollaberRole.editor.name())) || outside || (AppDataCache.getCurrentUser().isPersonal_user())) {//群组不能设置所有者,
            // 外部协同者不能设置所有者,个人版不能设置所有者
            // 多所有者没有邀请所有者权限
            lineRoleCoowner.setVisibility(View.GONE);
        }

        // Builds the description image off the UI thread; RotateImageTask sets it on roleImage
        // when done.
        TaskBuilder.getInstance().execute(new RotateImageTask(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the bitmap's pixels; the null check covers a build that failed or hasn't finished.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

        System.gc();
    }

    /**
     * Slides the description page in from the bottom and disables the action bar actions until
     * onBackPressed restores them.
     */
    static class ShowRoleDescriptionClick implements View.OnClickListener {
        final CollaberRolesInfoActivity activity;

        ShowRoleDescriptionClick(CollaberRolesInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.switcher.setInAnimation(activity, R.anim.slide_bottom_in);
            activity.switcher.setOutAnimation(activity, R.anim.slide_bottom_out);
            activity.roleImage.setVisibility(View.VISIBLE);
            activity.switcher.setDisplayedChild(1);
            activity.getActionLayoutManager().setActionsEnabled(false);
        }
    }

    /**
     * Action bar save button, added only in update mode.
     */
    static class SaveClick implements View.OnClickListener {
        final CollaberRolesInfoActivity activity;

        SaveClick(CollaberRolesInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            activity.submitRole();
        }
    }

    /**
     * Handles the save prompt from onBackPressed, matching items by their text; not_save finishes
     * without setting a result, so the caller gets RESULT_CANCELED, and unmatched items do
     * nothing.
     */
    static class SaveConfirmMenuClick implements MenuItemClickListener {
        final CollaberRolesInfoActivity activity;

        SaveConfirmMenuClick(CollaberRolesInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(MenuItemBean data, View view, int position) {
            if (activity.getString(R.string.save).equals(data.text)) {
                if (!LoadingBuilder.isShown(activity.getSupportFragmentManager())) {
                    LoadingBuilder.builder().setMessage(activity.getString(R.string.updating_collaber_level)).build().
                            show(activity.getSupportFragmentManager());
                    activity.submitRole();
                }
            } else if (activity.getString(R.string.not_save).equals(data.text)) {
                activity.finish();
            }
        }
    }

    /**
     * Passes the server answer to the activity; errors go to the inherited handleError and leave
     * collaberInfo with its saved role.
     */
    static class RoleEditCallback implements NetCallBack<DataTypes.CollabEditResponse> {
        final CollaberRolesInfoActivity activity;

        RoleEditCallback(CollaberRolesInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(DataTypes.CollabEditResponse collabEditInfo) {
            activity.handleEditResponse(collabEditInfo);
        }

        @Override
        public void onError(NetworkException e) {
            activity.handleError(e);
        }
    }

    /**
     * Applies an edit answer on the UI thread, where the dialogs it shows must be created.
     */
    static class ApplyEditResponse implements Runnable {
        final CollaberRolesInfoActivity activity;
        final DataTypes.CollabEditResponse response;

        ApplyEditResponse(CollaberRolesInfoActivity activity, DataTypes.CollabEditResponse response) {
            this.activity = activity;
            this.response = response;
        }

        @Override
        public void run() {
            if (response.success) {
                // The request went through but the server lists coowners whose permission can't be
                // reduced; the role is not recorded as saved, so a later back still prompts.
                if (!CollectionUtils.isEmpty(response.reduce_coowner_permission_users)) {
                    LoadingBuilder.dismiss(activity.getSupportFragmentManager());
                    SimpleDialogBuilder.builder().setCancelAble(true).setContent(activity.getString(R.string.coowner_cannout_downgrading))
                            .setOkText(activity.getString(R.string.know)).build()
                            .show(activity.getSupportFragmentManager(), "collab_edit_error");
                    return;
                }
                // Accepted: the new role is now the saved one. A non-cancelable success message
                // follows; its dismissal returns the result and finishes.
                activity.collaberInfo.final_role = activity.role.name();
                LoadingBuilder.builder().setMessage(activity.getString(R.string.update_collaber_level_success)).setCancelable(false)
                        .setType(LoadingBuilder.Type.success).setOnDismissListener(new ReturnResultOnDismiss(this))
                        .build().show(activity.getSupportFragmentManager());
            } else {
                // A refused request only hides the loading dialog, leaving the selection and the
                // prompt-on-back state as they were.
                LoadingBuilder.dismiss(activity.getSupportFragmentManager());
            }
        }

        /**
         * Ends the screen with the saved role once the success message goes away.
         */
        static class ReturnResultOnDismiss implements DialogInterface.OnDismissListener {
            final ApplyEditResponse parent;

            ReturnResultOnDismiss(ApplyEditResponse o) {
                parent = o;
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                parent.activity.returnResult();
            }
        }
    }

    /**
     * Loads the role bitmap in the background and shows it in roleImage afterwards.
     */
    static class RotateImageTask extends BaseProcessable {
        final CollaberRolesInfoActivity activity;

        RotateImageTask(CollaberRolesInfoActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        protected Object doWork(ProcessParam processParam) {
            try {
                activity.loadBitmap();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostResult(ProcessParam processParam, Object o) {
            // Skips the view update once the activity is finishing, when onDestroy may already
            // have recycled the bitmap.
            if (activity.isFinishing()) return;
            // Sets the image on the UI thread whichever thread delivers the result.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.roleImage.setImageBitmap(activity.bitmap);
                }
            });
        }
    }

}
