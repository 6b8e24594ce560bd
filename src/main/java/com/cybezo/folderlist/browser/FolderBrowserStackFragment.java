/*
 * Stack-hosting fragment that opens one target location once its data has loaded. createArguments
 * packs a SpaceLocation and the flags into a Bundle, and onCreate reads them back under the same
 * keys. createContentView registers the fragment classes the stack manager can create by action
 * name. onLoadData calls redirectToTarget only on success, and that pushes either a folder page or
 * a space page. containGoTo chooses between the base action bar and one with back, go-to and menu
 * all disabled.
 */
package com.cybezo.folderlist.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.FragmentRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.department.space.DepartmentSpaceFragment;
import com.cybezo.folderlist.folderpage.CollabExternalFolderFragment;
import com.cybezo.folderlist.folderpage.CollaberFolderFragment;
import com.cybezo.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.fragmentstack.BaseStackFragment;
import com.cybezo.framework.fragmentstack.FragmentStackManager;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;

public class FolderBrowserStackFragment extends BaseStackFragment {
    private SpaceLocation spaceLocation;
    private boolean containGoTo, hasAccessAlready;
    private String folderDetailDefaultType;

    public static Bundle createArguments(SpaceLocation spaceLocation, boolean containGoTo, boolean hasAccessAlready, String folderDetailType) {
        // The keys here must match those read in onCreate.
        Bundle bundle = new Bundle();
        bundle.putSerializable("spaceLocation", spaceLocation);
        bundle.putSerializable("containGoTo", containGoTo);
        bundle.putBoolean("has_access_already", hasAccessAlready);
        bundle.putString("folder_detail_default_type", folderDetailType);
        return bundle;
    }

    /**
     * A folder item takes priority over the space type; if both are null nothing is opened.
     */
    private void redirectToTarget() {
        FragmentStackManager stackManager = getStackManager();
        SpaceType spaceType = spaceLocation.spaceType;
        if (spaceLocation.folderItem != null) {
            // With access already granted the folder opens as folder detail with the stored
            // default type; otherwise it opens as a share folder.
            if (hasAccessAlready)
                FragmentRedirector.openFolderDetailWithType(stackManager, spaceLocation.folderItem, folderDetailDefaultType, null, false);
            else
                FragmentRedirector.openShareFolder(stackManager, spaceLocation.folderItem);
        } else if (spaceType != null) {
            String type = spaceType.type;
            if (SpaceType.Type.department_space.name().equals(type)) {
                // A department space with no department opens nothing.
                if (spaceType.department != null)
                    FragmentRedirector.openDepartmentSpaceWithAnimation(stackManager, spaceType.department, false);
            } else if (SpaceType.Type.external_space.name().equals(type)) {
                DataTypes.ExternalCoactor externalCoactor = new DataTypes.ExternalCoactor();
                // Enterprise wins over user; if both are null an empty coactor is still passed on.
                if (spaceType.enterprise != null)
                    externalCoactor.enterprise = spaceType.enterprise;
                else if (spaceType.user != null)
                    externalCoactor.user = spaceType.user;
                FragmentRedirector.openExternalCoactorSpace(stackManager, externalCoactor, null, false);
            }

            // This chain is separate from the one above, but the type names are distinct, so each
            // type matches at most one branch across both chains. Any type not listed opens
            // nothing.
            if (SpaceType.Type.personal_space.name().equals(type))
                FragmentRedirector.openPersonalSpace(stackManager, false, null);
            else if (SpaceType.Type.collab_space.name().equals(type))
                FragmentRedirector.openCollaborationSpace(stackManager, false);
            else if (SpaceType.Type.offline_space.name().equals(type))
                FragmentRedirector.openOfflineFiles(stackManager, false);
            else if (SpaceType.Type.trash_space.name().equals(type))
                FragmentRedirector.openTrash(stackManager, false);
        }
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, Bundle savedInstanceState) {
        View contentView = super.createContentView(layoutInflater, savedInstanceState);
        FragmentStackManager stackManager = getStackManager();
        // Maps action names to fragment classes so the stack manager can create these pages from a
        // name.
        stackManager.registerFragmentClass("action_department_space", DepartmentSpaceFragment.class);
        stackManager.registerFragmentClass("action_folder_detail", FolderDetailFragment.class);
        stackManager.registerFragmentClass("action_collaboration_space", CollaberFolderFragment.class);
        stackManager.registerFragmentClass("action_external_collaboration_space", CollabExternalFolderFragment.class);
        stackManager.registerFragmentClass("action_personal_space", PersonalFolderFragment.class);
        return contentView;
    }


    @Override
    public boolean isActionBarMode() {
        return true;
    }

    @Override
    protected ActionLayoutManager createActionLayoutManager(ViewGroup actionContainer) {
        // True keeps the base class's action bar; false builds one with back, go-to and menu all
        // turned off.
        if (containGoTo) {
            return super.createActionLayoutManager(actionContainer);
        } else {
            return new ActionLayoutManager(getActivity(), actionContainer, ActionLayoutManager.Config.builder()
                    .enableBack(false)
                    .enableGoTo(false)
                    .enableMenu(false).build());
        }
    }

    @Override
    protected String getPageName() {
        return FolderBrowserStackFragment.class.getSimpleName();
    }

    @Override
    public void onLoadData(boolean success, Bundle bundle) {
        super.onLoadData(success, bundle);
        // A failed load leaves the stack unchanged.
        if (success) {
            redirectToTarget();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // Arguments are read without a null check, so this fragment must be given the bundle from
        // createArguments, as both hosting activities do.
        this.spaceLocation = (SpaceLocation) bundle.getSerializable("spaceLocation");
        containGoTo = bundle.getBoolean("containGoTo");
        hasAccessAlready = bundle.getBoolean("has_access_already");
        folderDetailDefaultType = bundle.getString("folder_detail_default_type");
    }
}
