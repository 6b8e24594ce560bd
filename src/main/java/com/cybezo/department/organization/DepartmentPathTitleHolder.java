package com.cybezo.department.organization;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.cybezo.contacts.departmentlist.BasePathTitleHolder;
import com.cybezo.model.department.Department;
import com.cybezo.ruijie.R;

import java.util.List;

/**
 * The department path header: each department above the current one is a tappable entry with an
 * arrow, the current one is last in the given text color.
 */
public class DepartmentPathTitleHolder extends BasePathTitleHolder<Department> {

    public DepartmentPathTitleHolder(View itemView, int textColor, int padLeft, int padTop, int padRight, int padBottom) {
        super(itemView, -1, ContextCompat.getColor(itemView.getContext(), R.color.white),
                ContextCompat.getColor(itemView.getContext(), R.color.goto_path_clickable_text), textColor, R.drawable.vector_list_arrow);
        itemView.setPadding(padLeft, padTop, padRight, padBottom);
    }

    public void bind(Department current, List<Department> path) {
        bindPath(current, path);
    }

    @Override
    protected String getTitleText(Department bindInfo) {
        return bindInfo != null ? bindInfo.getName() : "";
    }
}
