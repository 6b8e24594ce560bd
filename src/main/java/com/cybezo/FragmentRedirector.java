/*
 * Opens space, folder, colleague, offline and trash pages by packing arguments into a Bundle. The
 * Bundle is then handed, inside a FragmentIntent built from either a fragment class or an action
 * string, to a FragmentStackContext or a BaseFragment. Every intent built here uses mode 1. Each
 * animation flag calls noAnimation only when the flag is false. openSpaceLocation sends a
 * SpaceLocation on to the more specific openers, and several openers delegate to one another, such
 * as openFolderDetail to openFolderDetailWithType and openDepartmentSpace to
 * openDepartmentSpaceWithAnimation.
 */
package com.cybezo;

import android.os.Bundle;
import android.text.TextUtils;

import com.cybezo.contacts.addcontact.colleague.AllColleagueSelectListFragment;
import com.cybezo.coredata.DepartmentService;
import com.cybezo.department.organization.DepartmentMemberListFragment;
import com.cybezo.folderlist.browser.ShareFolderFragment;
import com.cybezo.folderlist.home.FolderMainPage;
import com.cybezo.folderlist.offline.OfflineFileListFragmentV2;
import com.cybezo.folderlist.trash.TrashFragment;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.page.FolderSelectDepartmentSpaceListFragment;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.fragmentstack.FragmentIntent;
import com.cybezo.framework.fragmentstack.FragmentStackContext;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.FolderItem;

public class FragmentRedirector {
    /**
     * Unlike the other openers, this one starts from a BaseFragment rather than a
     * FragmentStackContext.
     */
    public static void showDepartmentSpaceSelect(BaseFragment fragment, Department dep) {
        Bundle b = new Bundle();
        b.putSerializable("department", dep);
        fragment.startFragment(new FragmentIntent(FolderSelectDepartmentSpaceListFragment.class).bundle(b).mode(1));
    }

    public static void openSpaceLocation(FragmentStackContext fragment, SpaceLocation spaceLocation, Bundle bundle){
        // The checks run in this order and the first match wins; a location that matches none of
        // them opens nothing. Only the folder, personal and external branches pass the bundle on,
        // while the department and collaboration branches drop it. The personal, collaboration and
        // external pages open without animation here, while the folder and department pages open
        // animated.
        if(spaceLocation.isInFolder()) {
            FragmentRedirector.openFolderDetail(fragment, spaceLocation.folderItem,bundle);
        } else if(spaceLocation.isPersionalSpace()) {
            FragmentRedirector.openPersonalSpace(fragment,false,bundle);
        } else if(spaceLocation.isDepartmentSpace()){
            FragmentRedirector.openDepartmentSpace(fragment, spaceLocation.getDepartment());
        }else if(spaceLocation.isCollabSpace()){
            FragmentRedirector.openCollaborationSpace(fragment,false);
        }else if(spaceLocation.isExternalSpace()){
            DataTypes.ExternalCoactor coactor=new DataTypes.ExternalCoactor();
            // Enterprise takes precedence over user; if both are null, the coactor is passed on
            // with neither field set.
            if(spaceLocation.spaceType.enterprise!=null){
                coactor.enterprise=spaceLocation.spaceType.enterprise;
            }else  if(spaceLocation.spaceType.user!=null){
                coactor.user=spaceLocation.spaceType.user;
            }
            FragmentRedirector.openExternalCoactorSpace(fragment,coactor,bundle,false);
        }

    }

    public static void openExternalCoactorSpace(FragmentStackContext fragment, DataTypes.ExternalCoactor coactor, Bundle bundle, boolean hasFinishAnimation) {
        // A bundle supplied by the caller is changed in place by the put below, so the caller's
        // object also gains the coactor.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("external_coactor", coactor);
        // Animation stays on only when hasFinishAnimation is true.
        FragmentIntent fragmentIntent = new FragmentIntent("action_external_collaboration_space").bundle(bundle).mode(1);
        if (!hasFinishAnimation) fragmentIntent.noAnimation();
        fragment.startFragment(fragmentIntent);
    }

    public static void openDepartmentSpace(FragmentStackContext context, Department department) {
        openDepartmentSpaceWithAnimation(context, department, true);
    }

    /**
     * 打开部门空间
     *
     * @param context           上下文
     * @param department        需要打开的部门空间
     * @param isNeedAnimation   是否需要动画
     */
    public static void openDepartmentSpaceWithAnimation(FragmentStackContext context, Department department, boolean isNeedAnimation) {
        Bundle args = new Bundle();
        // Reloads the department by its id, cast to long, so the page gets the stored copy; if no
        // department is found, the passed object is used as it is.
        DepartmentService dataSupport = DepartmentService.getInstance(context.getContext());
        Department d = dataSupport.getById((long) department.getId());
        department = d != null ? d : department;
        args.putSerializable("department", department);
        FragmentIntent intent = new FragmentIntent("action_department_space").bundle(args).mode(1);
        if (!isNeedAnimation) {
            intent.noAnimation();
        }
        context.startFragment(intent);
    }

    public static void openColleagueSelect(FragmentStackContext fragmentStackContext, Department department, boolean onlyColleague, boolean isShowActionBar, boolean isMultiSelect, boolean isDefaultSelectMe) {
        Bundle args = new Bundle();
        args.putSerializable("department", department);
        // onlyColleague and showActionBar are stored as Serializable values, while the other two
        // flags use putBoolean; the "filterMe" key carries isDefaultSelectMe.
        args.putSerializable("onlyColleague", onlyColleague);
        args.putBoolean("allowMultiple", isMultiSelect);
        args.putBoolean("filterMe", isDefaultSelectMe);
        args.putSerializable("showActionBar", isShowActionBar);
        fragmentStackContext.startFragment(new FragmentIntent(AllColleagueSelectListFragment.class).bundle(args).mode(1));
    }


    public static void openShareFolder(FragmentStackContext fragmentStackContext, FolderItem info) {
        Bundle args = new Bundle();
        // Uses the same "ItemInfo" key as the folder detail page, but opens the page by the
        // ShareFolderFragment class instead of an action string.
        args.putSerializable("ItemInfo", info);
        fragmentStackContext.startFragment(new FragmentIntent(ShareFolderFragment.class).bundle(args).mode(1));
    }

    /**
     * 打开文件夹详情
     *
     * @param context           上下文
     * @param itemInfo          打开的文件夹/文件信息
     * @param bundle            附加参数
     */
    public static void openFolderDetail(FragmentStackContext context, FolderItem itemInfo, Bundle bundle) {
        // An empty type means no "folder_detail_default_type" entry is written, and the page
        // always opens animated.
        openFolderDetailWithType(context, itemInfo, "", bundle, true);
    }

    public static void openFolderDetailWithType(FragmentStackContext context, FolderItem itemInfo, String type, Bundle bundle, boolean isNeedAnimation) {

        // A bundle the caller passes in gets the item added to it directly, so reusing one bundle
        // carries forward the last item put into it.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("ItemInfo", itemInfo);
        // Both null and "" skip the default type.
        if (!TextUtils.isEmpty(type))
            bundle.putString("folder_detail_default_type", type);

        FragmentIntent intent = new FragmentIntent("action_folder_detail").bundle(bundle).mode(1);
        if (!isNeedAnimation) {
            intent.noAnimation();

        }
        context.startFragment(intent);
    }

    public static void openFolderMainPage(FragmentStackContext context, boolean isNeedAnimation) {
        // No bundle is attached, so the page gets no arguments from this call.
        FragmentIntent intent = new FragmentIntent(FolderMainPage.class).mode(1);
        if (!isNeedAnimation)
            intent.noAnimation();
        context.startFragment(intent);
    }

    /**
     * 打开个人空间
     *
     * @param context
     * @param isNeedAnimation 是否需要动画
     */
    public static void openPersonalSpace(FragmentStackContext context, boolean isNeedAnimation, Bundle bundle) {
        FragmentIntent intent = new FragmentIntent("action_personal_space").mode(1);
        if (!isNeedAnimation)
            intent.noAnimation();
        // Unlike most openers, no empty bundle is created when none is given.
        if (bundle != null) {
            intent.bundle(bundle);
        }
        context.startFragment(intent);
    }


    public static void openDepartmentMembers(FragmentStackContext fragmentStackContext, Department department) {
        Bundle bundle = new Bundle();
        // With a null department, the page receives an empty bundle.
        if (department != null)
            bundle.putSerializable("department", department);
        fragmentStackContext.startFragment(new FragmentIntent(DepartmentMemberListFragment.class).bundle(bundle).mode(1));
    }

    public static void openFolderDetailAction(FragmentStackContext fragmentStackContext, FolderItem item) {
        // Uses the same action as openFolderDetail, but with a fresh bundle, no default type and
        // animation always on.
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", item);
        fragmentStackContext.startFragment(new FragmentIntent("action_folder_detail").bundle(bundle).mode(1));
    }

    public static void openOfflineFiles(FragmentStackContext fragmentStackContext, boolean isNeedAnimation) {
        // Offline files and trash both open by class, with no arguments.
        FragmentIntent intent = new FragmentIntent(OfflineFileListFragmentV2.class).mode(1);
        if (!isNeedAnimation)
            intent.noAnimation();
        fragmentStackContext.startFragment(intent);
    }


    public static void openTrash(FragmentStackContext fragmentStackContext, boolean isNeedAnimation) {
        FragmentIntent intent = new FragmentIntent(TrashFragment.class).mode(1);
        if (!isNeedAnimation)
            intent.noAnimation();
        fragmentStackContext.startFragment(intent);
    }

    /**
     * 打开协作空间
     *
     * @param context
     * @param isNeedAnimation 是否需要动画
     */
    public static void openCollaborationSpace(FragmentStackContext context, boolean isNeedAnimation) {
        // Opened by action string with no bundle, so no arguments reach the page.
        FragmentIntent intent = new FragmentIntent("action_collaboration_space").mode(1);
        if (!isNeedAnimation)
            intent.noAnimation();
        context.startFragment(intent);
    }

    /** A sub-folder opened from a folder page: the sub-folder's detail page. */
    public static void openFolder(FragmentStackContext context, FolderItem folderItem, Bundle bundle) {
        openFolderDetail(context, folderItem, bundle);
    }

    /**
     * A sub-folder of a shared folder: its own shared-folder page (the page's stack key holds the
     * folder id, so the parent page stays below it).
     */
    public static void openShareSubFolder(FragmentStackContext fragmentStackContext, FolderItem info) {
        openShareFolder(fragmentStackContext, info);
    }
}
