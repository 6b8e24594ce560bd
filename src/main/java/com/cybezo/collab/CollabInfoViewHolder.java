/*
 * Holds the views of the invite layout, bound by ViewBinder from @ViewBind ids, and fills them
 * from either a folder bundle or an invitation message bundle. Both bind methods set the folder
 * icon, name and button label from the accepted count, while the click action comes from the
 * activity through setOperateListener. showContent swaps the loading view for the content view.
 */
package com.cybezo.collab;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.TimeUtils;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.Message;
import com.cybezo.ruijie.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

class CollabInfoViewHolder {

    @ViewBind(id = R.id.content)
    private View content;
    @ViewBind(id = R.id.loading)
    private View loading;

    @ViewBind(id = R.id.tv_collab_title)
    private TextView tvTitle;
    @ViewBind(id = R.id.date)
    private TextView tvTime;

    @ViewBind(id = R.id.iv_folder)
    private ImageView ivFolder;
    @ViewBind(id = R.id.name)
    private TextView tvName;
    @ViewBind(id = R.id.tv_info)
    private TextView tvInfo;

    @ViewBind(id = R.id.btn_operate)
    private Button btnOperate;

    private Context context;

    private View rootView;

    /**
     * ViewBinder.bind fills the annotated fields from rootView, so it must run before any of them
     * is used.
     */
    public CollabInfoViewHolder(Context context, View rootView) {
        this.rootView = rootView;
        ViewBinder.bind(this, rootView);
        this.context = context;
    }

    public void showContent() {
        content.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    public void setOperateListener(View.OnClickListener onClickListener) {
        btnOperate.setOnClickListener(onClickListener);
    }

    public void bindFolderItem(DataTypes.CollabFolderItemBundle item) {
        // Folder mode hides panel_item and shows panel_file; bindCollabMessage leaves both panels
        // as the layout sets them.
        content.findViewById(R.id.panel_item).setVisibility(View.GONE);
        content.findViewById(R.id.panel_file).setVisibility(View.VISIBLE);
        // Accepted invites get the external or internal collab folder icon; unaccepted ones show
        // the personal folder icon.
        if (item.accepted > 0) {
            if (item.item.isExternalCollabFolder()) {
                ivFolder.setImageResource(R.drawable.vector_type_folder_collab_external);
            } else {
                ivFolder.setImageResource(R.drawable.vector_type_folder_collab_inside);
            }
        } else {
            ivFolder.setImageResource(R.drawable.vector_type_folder_personal);
        }
        tvName.setText(item.item.name);
        // accepted > 0 selects "open folder", otherwise "join collab"; bindCollabMessage applies
        // the same rule.
        if (item.accepted > 0) {
            btnOperate.setText(context.getString(R.string.open_folder));
        } else {
            btnOperate.setText(context.getString(R.string.join_collab));
        }
    }

    public void bindCollabMessage(Message.CollabItemBundle itemBundle) {
        // The formatted time is trimmed before display.
        tvTime.setText(TimeUtils.formatTime(context.getResources(), itemBundle.created).trim());
        // "group" and "department" both name group_name in the title; any other collab_type,
        // including null, is shown as a personal invite, and calling equals on the literal avoids
        // a null check.
        if ("group".equals(itemBundle.collab_type)) {
            tvTitle.setText(context.getString(R.string.someone_invite_group_to_collab, itemBundle.sender_name, itemBundle.group_name));
        } else if ("department".equals(itemBundle.collab_type)) {
            tvTitle.setText(context.getString(R.string.someone_invite_department_to_collab, itemBundle.sender_name, itemBundle.group_name));
        } else {
            tvTitle.setText(context.getString(R.string.someone_invite_you_to_collab, itemBundle.sender_name));
        }
        // Here the icon depends only on is_external_folder, not on whether the invite was
        // accepted.
        if (itemBundle.is_external_folder) {
            ivFolder.setImageResource(R.drawable.vector_type_folder_collab_external);
        } else {
            ivFolder.setImageResource(R.drawable.vector_type_folder_collab_inside);
        }
        tvName.setText(itemBundle.item_name);

        // 邀请消息
        if (!TextUtils.isEmpty(itemBundle.invitation_message)) {
            tvInfo.setVisibility(View.VISIBLE);
            tvInfo.setText(itemBundle.invitation_message);
        } else {
            tvInfo.setVisibility(View.GONE);
        }
        if (itemBundle.accepted > 0) {
            btnOperate.setText(context.getString(R.string.open_folder));
        } else {
            btnOperate.setText(context.getString(R.string.join_collab));
        }
    }
}
