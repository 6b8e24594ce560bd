/*
 * Binds one collaborator of a shared item into a contact row inherited from ContactItemHolderV2.
 * bindCollaber takes one of three paths, for a single user, a department or a group, and each path
 * sets the name, colour and an info line of bracketed status notes. It then overwrites that info
 * line with the collaborator's role text and adds a label for roles that are not direct. Finally
 * it hides the check mark and applies the given drawable as the icon.
 */
package com.cybezo.folderlist.holder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.contacts.holder.ContactItemHolderV2;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.user.Collaber;
import com.cybezo.ruijie.R;

/**
 * 共享团队成员item基础视图
 */
public class CollaberItemHolder extends ContactItemHolderV2 {


    public CollaberItemHolder(View containerView) {
        super(containerView);
    }


    /**
     * Maps the role name through CollaberRole.create to a string resource. Any role not listed in
     * the switch falls back to R.string.editor.
     */
    private String getRoleText(String roleName) {
        CollaberRole collaberRole = CollaberRole.create(roleName);
        int iResRole = R.string.editor;
        switch (collaberRole) {
            case viewer:
                iResRole = R.string.viewer;
                break;

            case previewer:
                iResRole = R.string.previewer;
                break;

            case uploader:
                iResRole = R.string.uploader;
                break;

            case previewer_uploader:
                iResRole = R.string.previewer_uploader;
                break;

            case coowner:
                iResRole = R.string.coowner;
                break;

            case viewer_uploader:
                iResRole = R.string.viewer_uploader;
                break;

            case owner:
                iResRole = R.string.owner;
                break;

        }
        return context.getString(iResRole);
    }


    public void bindCollaber(Collaber collaber, Drawable selected) {

        // A non-group collaborator is bound from its user. The display name is preferred and the
        // login is used when the name is empty. This call is made only when a login exists.
        if (!collaber.is_group) {
            if (collaber.user.getLogin() != null) {
                String name = TextUtils.isEmpty(collaber.user.getName()) ? collaber.user.getLogin() : collaber.user.getName();
                bindUser(name, collaber.user.is_active(), collaber.current_user, collaber.accepted);
            }
            bindUser(collaber.user);

        } else if (collaber.isDepartment()) {
            // Departments and groups share bindGroup and differ only in their source object and
            // their icon resource.
            bindGroup(collaber.department.getName(), collaber.department.getUser_count(), collaber.current_user, collaber.accepted);
            bindIconResource(R.drawable.vector_circle_department);

        } else if (collaber.isGroup()) {
            bindGroup(collaber.group.getName(), collaber.group.getUser_count(), collaber.current_user, collaber.accepted);
            bindIconResource(R.drawable.vector_circle_group);
        }
        setLabel(null);
        // This replaces the info text that bindGroup or bindUser just built, so the row ends up
        // showing the role here.
        setInfo(getRoleText(collaber.final_role));   //设置权限
        // Direct roles get no label (null). Every other role gets R.string.extend.
        setInfoLabel(collaber.direct_role ? null : context.getString(R.string.extend));

        setCheckVisible(false);

        // This is applied last, after any department or group icon resource set above.
        setIconDrawable(selected);
    }

    public void bindGroup(String groupName, int userCount, boolean isCurrent, boolean accept) {
        // The member count is passed here with brackets. The next call passes a blank second
        // argument for the same name, and the count also goes into the info line below.
        setName(groupName, context.getString(R.string.member_by_count_with_bracket, userCount));
        setName(groupName, " ");
        setNameColor(R.color.black);

        // The notes are appended in a fixed order. For example, with 5 members, not accepted and
        // including the current user, the text is the 5-member string, then the not-accepted note,
        // then the include-me note.
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.member_by_count, userCount));
        if (!accept) {
            builder.append(context.getString(R.string.not_accepted_with_bracket));
        }
        if (isCurrent) {
            builder.append(context.getString(R.string.include_me_with_bracket));
        }
        setInfo(builder.toString());
    }


    public void bindUser(String name, boolean isActive, boolean isCurrent, boolean accept) {
        // An empty array passes no extra name parts.
        setName(name, new String[0]);
        // Inactive users are shown in the subtitle colour instead of black.
        setNameColor(isActive ? R.color.black : R.color.apapter_item_subtitle);

        StringBuilder builder = new StringBuilder();
        if (!accept) {
            builder.append(context.getString(R.string.not_accepted_with_bracket));
        }
        if (isCurrent) {
            builder.append(context.getString(R.string.me_with_bracket));
        }
        // The not-active note appears only for accepted collaborators. An unaccepted inactive user
        // shows just the not-accepted note.
        if (accept && !isActive) {
            builder.append(context.getString(R.string.not_active_with_bracket));
        }
        setInfo(builder.toString());
    }

}
