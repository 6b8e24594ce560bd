/*
 * Draws a department tree as a RecyclerView list. The base TreeListViewAdapter supplies the
 * visible items, their expansion state and their depth, and this adapter turns each one into an
 * indented row with an arrow, a member count, a checkbox and a loading spinner. Subclasses decide
 * per department whether it is checked, selectable or loading through three abstract hooks, and
 * these are asked again on every bind. Taps flow out through three optional listener fields. Each
 * field is checked for null only at the moment of the tap, so listeners may be set before or after
 * rows are bound.
 */
package com.cybezo.contacts.addcontact.department;

import adapterdelegates.ItemCheckedChangeListener;
import adapterdelegates.ItemClickListener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.framework.BaseActivity;
import com.cybezo.model.department.Department;
import com.cybezo.ruijie.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.treelist.view.TreeListViewAdapter;
import com.cybezo.widget.utils.ViewUtils;

public abstract class DepartmentTreeAdapter extends TreeListViewAdapter<Department> {

    /**
     * Receives taps on a whole row, but bind attaches it only to rows whose department reports
     * child departments.
     */
    ItemClickListener<Department> itemClickListener;

    /**
     * Receives taps on the name text only; its setter sits below the abstract hooks.
     */
    ItemClickListener<Department> nameClickListener;

    ItemCheckedChangeListener<Department> checkedChangeListener;

    private BaseActivity activity;

    DepartmentTreeAdapter(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The parent is passed without attaching, so its layout params apply while the
        // RecyclerView adds the view itself.
        return new DepartmentItemHolder(
                LayoutInflater.from(activity).inflate(R.layout.department_select_tree_item, parent, false));
    }

    public void setCheckedChangeListener(ItemCheckedChangeListener<Department> checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setItemClickListener(ItemClickListener<Department> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Each listener below captures this department and position; a recycled row gets new
        // listeners on rebind, so the pair it reports always matches what it shows.
        final Department department = getItem(position);
        DepartmentItemHolder itemHolder = (DepartmentItemHolder) holder;
        itemHolder.bind(department, isExpanded(department), getLevel(department),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, department, position);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (nameClickListener != null) {
                            nameClickListener.onItemClick(v, department, position);
                        }
                    }
                }, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (checkedChangeListener != null) {
                            checkedChangeListener.onItemCheckedChange(buttonView, department, position, isChecked);
                        }
                    }
                });
    }

    /**
     * Read by DepartmentItemHolder.bind on each bind; a row must be rebound before a changed
     * answer shows.
     */
    protected abstract boolean isChecked(Department item);

    protected abstract boolean isSelectable(Department item);

    protected abstract boolean isLoading(Department item);

    public void setNameClickListener(ItemClickListener<Department> nameClickListener) {
        this.nameClickListener = nameClickListener;
    }

    /**
     * Null is ignored; any other department goes to the base class's addNode exactly as given.
     */
    void toggleDepartment(Department department) {
        if (department != null) {
            addNode(department);
        }
    }

    public void toggleDepartmentPosition(Department department) {
        // indexOf matches by equals, so an equal but different instance is accepted, and the
        // instance held in the list is what reaches addNode; a department not in the list gives -1
        // and nothing happens.
        int index = getItems().indexOf(department);
        if (index >= 0 && index < getItemCount()) {
            addNode(getItem(index));
        }
    }

    class DepartmentItemHolder extends RecyclerView.ViewHolder {

        @ViewBind(R.id.name)
        private TextView name;

        @ViewBind(R.id.info)
        private TextView info;

        @ViewBind(R.id.icon)
        private ImageView arrowIcon;

        @ViewBind(R.id.divider)
        private View divider;

        @ViewBind(R.id.checkbox_area)
        private View checkBoxArea;

        @ViewBind(R.id.radioSelected)
        CheckBox checkBox;

        @ViewBind(R.id.progress)
        private View loading;

        private int indentWidth;
        private Context context;

        public DepartmentItemHolder(View itemView) {
            super(itemView);
            ViewBinder.bind(this, itemView);
            context = itemView.getContext();
            // Pixels per tree level: with an offset of 24px, a row at level 2 gets 48px of left
            // padding.
            indentWidth = context.getResources().getDimensionPixelOffset(R.dimen.goto_department_item_offset);
        }

        public void bind(Department department, boolean expanded, int indentLevel, View.OnClickListener iconClickListener,
                         View.OnClickListener nameClickListener, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
            name.setText(department.getName());
            name.setOnClickListener(nameClickListener);
            info.setText(context.getString(R.string.member_by_count_with_bracket, department.getUser_count()));

            final boolean hasChildrenDepartment = department.has_children_departments();
            // The arrow points down when expanded and right otherwise, and takes the disabled tint
            // when there are no child departments.
            ViewUtils.setTintedImage(arrowIcon, expanded ? R.drawable.vector_arrow_expand_down : R.drawable.vector_arrow_expand_right,
                    hasChildrenDepartment ? R.color.department_expand_arrow : R.color.department_expand_arrow_disable);

            // indent the row by its depth in the tree
            itemView.setPadding(indentLevel * indentWidth, 0, 0, 0);
            // Clearing the listener for childless rows stops a recycled row from keeping the
            // previous department's tap action.
            itemView.setOnClickListener(hasChildrenDepartment ? iconClickListener : null);

            // The old listener is detached before setChecked, so restoring a recycled row's state
            // does not report a change to the previous item's callback.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(DepartmentTreeAdapter.this.isChecked(department));
            boolean canSelect = DepartmentTreeAdapter.this.isSelectable(department);
            checkBox.setEnabled(canSelect);
            checkBox.setOnCheckedChangeListener(onCheckedChangeListener);

            checkBoxArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping the checkbox fires the checked-change listener attached just above,
                    // just as a direct tap would.
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
            // setOnClickListener makes a view clickable, so this must come after it for a
            // non-selectable row's area to ignore taps.
            checkBoxArea.setClickable(canSelect);

            boolean loadingNow = DepartmentTreeAdapter.this.isLoading(department);
            // While a department is loading, the spinner replaces the arrow.
            loading.setVisibility(loadingNow ? View.VISIBLE : View.GONE);
            arrowIcon.setVisibility(loadingNow ? View.GONE : View.VISIBLE);
        }
    }
}
