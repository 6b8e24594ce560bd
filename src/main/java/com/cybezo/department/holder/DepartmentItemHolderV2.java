/*
 * Binds one department-list row: a name, an info line, an icon and an optional label, for either a
 * bookmark, a plain department or a department shown next to its parent. Each public bind method
 * routes through the private setters, and each setter does nothing when its view field is null.
 * The bind methods set the icon and hide the label last, so calls made after them (as in
 * bindDepartmentWithLabel) can override those two parts. The row also hands its divider drawable
 * to ListDividerItemDecoration through getDividerDrawable.
 */
package com.cybezo.department.holder;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.department.Department;
import com.cybezo.ruijie.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public class DepartmentItemHolderV2 extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    private Context context;
    private Drawable divider;

    @ViewBind(R.id.depart_name)
    private TextView mDepartName;

    @ViewBind(R.id.department_label)
    private TextView mDepartmentLabel;

    @ViewBind(R.id.depart_icon)
    private ImageView mDepartmentIcon;

    @ViewBind(R.id.depart_info)
    private TextView mDepartInfo;

    public DepartmentItemHolderV2(View itemView) {
        super(itemView);
        context = itemView.getContext();
        ViewBinder.bind(this, itemView);
    }

    private void setName(CharSequence name, TextUtils.TruncateAt at) {
        if (mDepartName != null) {
            mDepartName.setText(name);
            mDepartName.setEllipsize(at);
        }
    }

    private void setInfo(CharSequence info) {
        if (mDepartInfo != null) {
            mDepartInfo.setText(info);
        }
    }

    private void setIconVisible(boolean isVisible) {
        if (mDepartmentIcon != null) {
            mDepartmentIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void setLabel(CharSequence labels) {
        if (mDepartmentLabel != null) {
            mDepartmentLabel.setText(labels);
        }

    }

    private void setLabelVisible(boolean isVisible) {
        if (mDepartmentLabel != null) {
            mDepartmentLabel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void setInfoResource(int resId) {
        if (mDepartInfo != null) {
            mDepartInfo.setText(resId);
        }
    }

    private void setIcon(int drawableRes) {
        if (mDepartmentIcon != null) {
            setIconVisible(true);
            mDepartmentIcon.setImageResource(drawableRes);
        }


    }

    @Override
    public Drawable getDividerDrawable(int position) {
        // The same divider is returned for every position; it is null until setDivider is called.
        return divider;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    public void bindBookmark(BookMarkItem child, boolean showChildren) {
        if (child.isForbidden()) {
            // Uses the one-argument overload, so the name is ellipsized at the end.
            setName(child.getItem_name());
            setInfo(context.getString(R.string.has_no_permission_or_has_been_deleted));
            // setIcon also makes the icon visible, in case an earlier bind of this reused holder
            // hid it.
            setIcon(R.drawable.vector_item_icon_internal_department);
            setLabelVisible(false);
        } else {
            bindDepartmentInfo(child.getDepartment(), showChildren);
        }

    }

    public void bindDepartmentCompare(Department department, Department parentDepartment) {
        if (department != null) {
            setIconVisible(true);
            // Picks the enterprise icon and text when the department has the same name as the
            // parent, and the organization tag otherwise; names are compared, not ids.
            if (department.getName().equals(parentDepartment.getName())) {
                setName(department.getName(), TextUtils.TruncateAt.END);
                setIcon(R.drawable.vector_enterprise);
                setInfoResource(R.string.enterprise);
            } else {
                setName(department.getName(), TextUtils.TruncateAt.END);
                setIcon(R.drawable.vector_organization_tag);
                setInfoResource(R.string.my_department);
            }

        }
        // Runs even when department is null, so a reused row never keeps a visible label.
        setLabelVisible(false);
    }

    public void bindDepartmentInfo(Department department, boolean showChildren) {
        if (department != null) {
            setName(department.getName());
            setIconVisible(true);
            StringBuilder description = new StringBuilder();
            int count = department.getDirect_item_count();
            // With count 3 the text starts with the folder_counts string for 3; with 0, or a
            // negative count, the folder_empty string is used instead.
            if (count > 0) {
                description.append(context.getString(R.string.folder_counts, count));
            } else {
                description.append(context.getString(R.string.folder_empty));
            }
            int childCount = department.getChildren_departments_count();
            if (showChildren && childCount > 0) {
                // A full-width comma joins the two parts, for example the folder-count text, then
                // "，", then the child-department text for 2 children.
                description.append("，")
                        .append(context.getString(R.string.child_department_with_count, childCount));
            }
            setInfo(description.toString());
        }
        // Runs outside the null check, so a null department still gets the internal-department
        // icon and a hidden label.
        setIcon(R.drawable.vector_item_icon_internal_department);
        setLabelVisible(false);
    }

    public void bindDepartmentWithLabel(Department item, boolean isRoot, boolean isPlatformType) {
        // isPlatformType doubles as showChildren, so the child count appears only on platform-type
        // rows. This call hides the label and sets an icon, so both must be set again after it.
        bindDepartmentInfo(item, isPlatformType);
        Resources res = context.getResources();
        setLabelVisible(isPlatformType);
        if (isPlatformType) {
            // The root row is labelled as the organization and any other row as my department.
            setLabel(isRoot ? res.getString(R.string.organization) : res.getString(R.string.my_department));
        }
        if (isRoot) {
            setIcon(R.drawable.vector_item_icon_internal_department);
        } else {
            setIcon(R.drawable.vector_organization_tag);
        }
    }

    public void setName(CharSequence charSequence) {
        setName(charSequence, TextUtils.TruncateAt.END);
    }
}
