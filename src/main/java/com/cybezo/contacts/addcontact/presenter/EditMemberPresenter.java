/*
 * Opens the member picker activities and reads their results back for an
 * AddMemberContainerInterface. Each static opener puts the current and disabled users into
 * "selected_list" and "disable_list" extras, starts the activity with request code 203, 204 or
 * 205, and applies the open transition. onActivityResult accepts only those three codes with
 * Activity.RESULT_OK. It forwards the returned "selected_list" to the container, with renew true
 * only for 204. The static getters read the same keys back from a picker's arguments Bundle.
 */
package com.cybezo.contacts.addcontact.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.contacts.addcontact.AllColleagueSelectActivityV2;
import com.cybezo.contacts.addcontact.CommentAtSelectActivity;
import com.cybezo.contacts.addcontact.RemoveSelectedListActivity;
import com.cybezo.contacts.addcontact.ReviewAtSelectActivity;
import com.cybezo.contacts.addcontact.SelectedMemberListActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.User;

import java.util.ArrayList;

public class EditMemberPresenter extends BaseEventPresenter {
    private AddMemberContainerInterface container;

    public EditMemberPresenter(BasePageInterface page, AddMemberContainerInterface container) {
        super(page);
        this.container = container;
    }

    public static ArrayList<User> getSelectedMembers(Bundle args) {
        // Returns null for null args or a missing key; the cast to ArrayList<User> is unchecked.
        return args != null ? (ArrayList<User>) args.getSerializable("selected_list") : null;
    }

    public static void openReviewAtSelect(BasePageInterface page, long reviewId) {
        Intent intent = new Intent(page.getContext(), ReviewAtSelectActivity.class);
        intent.putExtra("review_id", reviewId);
        // 203 is shared by the review, comment and colleague pickers, and onActivityResult handles
        // their results the same way.
        page.startActivityForResult(intent, 203);
        CybezoAnimationUtils.applyOpenTransition(page.getBaseActivity());
    }

    public static void openCommentAtSelect(BasePageInterface page, FileItem item) {
        Intent intent = new Intent(page.getContext(), CommentAtSelectActivity.class);
        intent.putExtra("item", item);
        page.startActivityForResult(intent, 203);
        CybezoAnimationUtils.applyOpenTransition(page.getBaseActivity());
    }

    public static void openSelectedMemberList(BasePageInterface page, ArrayList<User> selectedList, ArrayList<User> disabledList) {
        Intent intent = new Intent(page.getContext(), SelectedMemberListActivity.class);
        // Disabled users are appended to the selected list so the picker shows them as selected.
        // For example, selected [u1] and disabled [u2] send selected_list [u1, u2] and
        // disable_list [u2]. With no disabled users, selectedList is sent as is, even if it is
        // null.
        if (disabledList == null || disabledList.isEmpty()) {
            intent.putExtra("selected_list", selectedList);
        } else {
            ArrayList<User> list = new ArrayList<>();
            if (selectedList != null && !selectedList.isEmpty()) {
                list.addAll(selectedList);
            }
            list.addAll(disabledList);
            intent.putExtra("selected_list", list);
        }
        // Only a non-null list is sent here, whereas openAllColleagueSelect always puts
        // "disable_list", null included.
        if (disabledList != null) {
            intent.putExtra("disable_list", disabledList);
        }
        page.startActivityForResult(intent, 204);
        CybezoAnimationUtils.applyOpenTransition(page.getBaseActivity());
    }

    public static void openRemoveSelectedList(BasePageInterface page, ArrayList<User> selectedList, ArrayList<User> disabledList, String hin) {
        Intent intent = new Intent(page.getContext(), RemoveSelectedListActivity.class);
        // Unlike the other openers, this one sends disabled users only in "disable_list" and does
        // not merge them into the selection.
        intent.putExtra("selected_list", selectedList);
        if (disabledList != null) {
            intent.putExtra("disable_list", disabledList);
        }
        if (!TextUtils.isEmpty(hin)) {
            intent.putExtra("empty_text_hint", hin);
        }
        page.startActivityForResult(intent, 205);
        CybezoAnimationUtils.applyOpenTransition(page.getBaseActivity());
    }

    public static void openAllColleagueSelect(BasePageInterface page, ArrayList<User> selectedList, ArrayList<User> disabledList, boolean colleagueOnly, boolean allowMultiple, boolean filterMe) {
        // -1 leaves "upperLimit" out of the intent.
        openAllColleagueSelect(page, selectedList, disabledList, colleagueOnly, allowMultiple, filterMe, -1);
    }

    public static void openAllColleagueSelect(BasePageInterface page, ArrayList<User> selectedList,
                                              ArrayList<User> disabledList,
                                              boolean colleagueOnly, boolean allowMultiple, boolean filterMe, int upperLimit) {
        Intent intent = new Intent(page.getContext(), AllColleagueSelectActivityV2.class);
        if (disabledList == null || disabledList.isEmpty()) {
            intent.putExtra("selected_list", selectedList);
        } else {
            ArrayList<User> list = new ArrayList<>();
            if (selectedList != null && !selectedList.isEmpty()) {
                list.addAll(selectedList);
            }
            list.addAll(disabledList);
            intent.putExtra("selected_list", list);
        }

        intent.putExtra("disable_list", disabledList);
        intent.putExtra("colleague_only", colleagueOnly);
        intent.putExtra("allowMultiple", allowMultiple);
        intent.putExtra("filterMe", filterMe);
        // Any negative limit leaves the extra out, while 0 is still sent.
        if (upperLimit >= 0) {
            intent.putExtra("upperLimit", upperLimit);
        }
        page.startActivityForResult(intent, 203);
        CybezoAnimationUtils.applyOpenTransition(page.getBaseActivity());
    }

    public static ArrayList<User> getDisabledMembers(Bundle args) {
        return args != null ? (ArrayList<User>) args.getSerializable("disable_list") : null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean onActivityResultAvailable = false;
        if (data != null) {
            if (203 == requestCode || 205 == requestCode
                    || 204 == requestCode) {
                // -1 is Activity.RESULT_OK. Cancelled results leave the method returning false.
                if (resultCode == -1) {
                    if (data.hasExtra("selected_list")) {
                        ArrayList<User> selectedUsers = (ArrayList<User>) data.getSerializableExtra("selected_list");
                        // renew is true only for results from the selected-member list started
                        // with 204.
                        container.onMembersSelected(selectedUsers, 204 == requestCode);
                    }
                    // Returns true for any handled code with RESULT_OK, even without a
                    // "selected_list" extra. Null data or other codes return false so the caller
                    // can handle them.
                    onActivityResultAvailable = true;
                }
            }
        }
        return onActivityResultAvailable;
    }
}
