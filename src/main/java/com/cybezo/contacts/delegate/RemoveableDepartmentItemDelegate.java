/*
 * Shows departments as removable rows inflated from department_item_v2_with_close, replacing
 * DepartmentItemDelegate's binding with a delete button and one click target. Delete taps reach
 * the OnDeleteButtonClickListener and other taps the ItemClickListener from setItemClickListener;
 * both are optional and checked for null. Every row gets the inherited divider, because the
 * selectedDepartments test is not applied here.
 */
package com.cybezo.contacts.delegate;

import adapterdelegates.ItemClickListener;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.contacts.addcontact.listener.OnDeleteButtonClickListener;
import com.cybezo.contacts.holder.ContactItemHolderV2;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.department.Department;
import com.cybezo.ruijie.R;

import java.util.List;

public class RemoveableDepartmentItemDelegate extends DepartmentItemDelegate {
    private BasePageInterface basePage;
    OnDeleteButtonClickListener deleteListener;
    /**
     * This field is separate from the parent's onItemClickListener, so taps wired here never pass
     * through onItemClick.
     */
    ItemClickListener<Department> itemClickListener;

    public RemoveableDepartmentItemDelegate(BasePageInterface basePage) {
        // With checkable false the parent resolves the select-style divider drawable, which every
        // row here uses.
        super(basePage.getContext(), false, false);
        this.basePage = basePage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ContactItemHolderV2(LayoutInflater.from(basePage.getContext()).inflate(R.layout.department_item_v2_with_close, parent, false));
    }

    public void setOnDeleteButtonClickListener(OnDeleteButtonClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    protected void bindDepartment(final Department model, final int position, final RecyclerView.ViewHolder holder, List<Object> payloads) {
        // The layout must contain a delete_button view, because the lookup result is used without
        // a null check; the listener is attached even when the holder is of another type.
        holder.itemView.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(model);
                }
            }
        });
        if (holder instanceof ContactItemHolderV2) {
            ((ContactItemHolderV2) holder).bindDepartment(model, divider, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, model, position);
                    }
                }
            });
        }
    }

    public void setItemClickListener(ItemClickListener<Department> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        // The cast assumes a Department item, which matches the inherited getItemClass.
        bindDepartment((Department) item, position, holder, payloads);
    }
}
