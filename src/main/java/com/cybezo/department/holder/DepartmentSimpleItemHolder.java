/*
 * Binds a compact department row showing the name and the user count, and passes its divider to
 * ListDividerItemDecoration through getDividerDrawable.
 */
package com.cybezo.department.holder;

import adapterdelegates.ListDividerItemDecoration;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cybezo.model.department.Department;
import com.cybezo.ruijie.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

public class DepartmentSimpleItemHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    @ViewBind(R.id.depart_name)
    private TextView name;

    @ViewBind(R.id.depart_count)
    private TextView count;
    private Drawable divider;

    public DepartmentSimpleItemHolder(View v) {
        super(v);
        ViewBinder.bind(this, v);
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        return divider;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    /**
     * Sets the text and the divider together, so a reused holder never keeps the previous row's
     * divider.
     */
    public void bind(Department department, Drawable divider) {
        name.setText(department.getName());
        // Converts the count to a String because TextView.setText(int) would treat the number as a
        // string resource id.
        count.setText(String.valueOf(department.getUser_count()));
        setDivider(divider);
    }
}
