/*
 * Binds Department rows into ContactItemHolderV2 views inflated from contact_item_v2, reading
 * checked and selectable state directly from the isChecked and isSelectable hooks. The class is
 * its own ItemClickListener. Its onItemClick forwards to an optional listener and is reached from
 * the holder's click target in checkable mode and from the row itself otherwise. In checkable mode
 * a row tap flips the checkbox if it is shown and reports the new value through onItemChecked. A
 * department found in selectedDepartments is drawn without a divider.
 */
package com.cybezo.contacts.delegate;

import adapterdelegates.ItemCheckedChangeListener;
import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.contacts.holder.ContactItemHolderV2;
import com.cybezo.model.department.Department;
import com.cybezo.ruijie.R;

import java.util.ArrayList;
import java.util.List;

public class DepartmentItemDelegate extends ListAdapterDelegate implements ItemCheckedChangeListener<Department>, ItemClickListener<Department> {
    /**
     * Membership is tested with List.contains, so matching relies on Department.equals; a
     * department in this list is bound with a null divider.
     */
    private final List<Department> selectedDepartments = new ArrayList<Department>();
    boolean checkable;
    boolean checkBoxVisible;
    protected final Drawable divider;
    private Context context;

    public DepartmentItemDelegate(Context context, boolean checkable, boolean checkBoxVisible) {
        this.context = context;
        this.checkable = checkable;
        this.checkBoxVisible = checkBoxVisible;
        Resources resources = context.getResources();
        // Checkable rows get the plain contact divider and non-checkable rows the select-style
        // one; each drawable is resolved against a fresh theme made from these resources.
        if (checkable) {
            divider = ResourcesCompat.getDrawable(resources, R.drawable.item_divider_contact_v2, resources.newTheme());
        } else {
            divider = ResourcesCompat.getDrawable(resources, R.drawable.item_divider_contact_select_v2, resources.newTheme());
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ContactItemHolderV2(LayoutInflater.from(context).inflate(R.layout.contact_item_v2, parent, false));
    }


    private ItemClickListener<Department> onItemClickListener;

    /**
     * Told of a tap on a row, unless a subclass overrides onItemClick.
     */
    public void setOnItemClickListener(ItemClickListener<Department> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void onItemClick(View view, Department model, int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, model, position);
        }
    }

    /**
     * The ItemCheckedChangeListener callback; subclasses override onItemChecked.
     */
    @Override
    public void onItemCheckedChange(View view, Department model, int position, boolean checked) {
        onItemChecked(view, model, position, checked);
    }

    public void onItemChecked(View view, Department model, int position, boolean checked) {

    }


    protected void bindDepartment(final Department model, final int position, final RecyclerView.ViewHolder holder, List<Object> payloads) {
        if (holder instanceof ContactItemHolderV2) {
            // In checkable mode the holder also receives the checked and selectable values and a
            // click listener that routes to onItemClick.
            if (checkable) {
                ((ContactItemHolderV2) holder).bindDepartment(model, selectedDepartments.contains(model) ? null :
                        divider, isChecked(model), isSelectable(model), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(v, model, position);
                    }
                });

            } else
                ((ContactItemHolderV2) holder).bindDepartment(model, selectedDepartments.contains(model) ? null : divider);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkable) {
                        // Checked state comes from isChecked at tap time; with the default that is
                        // false, so each tap reports checked = true unless a subclass tracks the
                        // selection.
                        boolean checked = isChecked(model);
                        if (checkBoxVisible) {
                            ((ContactItemHolderV2) holder).setChecked(!checked);
                        }
                        onItemChecked(v, model, position, !checked);
                    } else {
                        onItemClick(v, model, position);
                    }
                }
            });
        }
    }

    /**
     * Default hook: nothing is checked. Override it together with onItemChecked to keep selection
     * state.
     */
    protected boolean isChecked(Department model) {
        return false;
    }

    @Override
    protected Class<Department> getItemClass() {
        return Department.class;
    }

    protected boolean isSelectable(Department model) {
        return true;
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        bindDepartment((Department) item, position, holder, payloads);
    }
}
