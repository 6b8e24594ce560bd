/*
 * Shows groups as removable rows. It extends GroupItemDelegate, inflates
 * contacts_item_v2_with_close and binds each Group with the inherited normalDivider, a delete
 * button and one click target. Delete taps go to the OnDeleteButtonClickListener and other taps to
 * the ItemClickListener set here; both are optional and checked for null.
 */
package com.cybezo.contacts.delegate;

import adapterdelegates.ItemClickListener;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.contacts.addcontact.group.GroupItemDelegate;
import com.cybezo.contacts.addcontact.listener.OnDeleteButtonClickListener;
import com.cybezo.contacts.holder.ContactItemHolderV2;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.user.Group;
import com.cybezo.ruijie.R;

import java.util.List;

public class RemoveableGroupItemDelegate extends GroupItemDelegate {
    private BasePageInterface basePage;
    OnDeleteButtonClickListener deleteListener;
    /**
     * This class's own listener field; only the click target wired in bindItem reaches it.
     */
    ItemClickListener<Group> itemClickListener;

    public RemoveableGroupItemDelegate(BasePageInterface basePage) {
        super(basePage.getContext(), false, false);
        this.basePage = basePage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // This layout must provide the delete_button view that bindItem looks up.
        return new ContactItemHolderV2(LayoutInflater.from(basePage.getContext()).inflate(R.layout.contacts_item_v2_with_close, parent, false));
    }

    public void setOnDeleteButtonClickListener(OnDeleteButtonClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Called from onBindViewHolder below with the item already typed as Group.
     */
    protected void bindItem(final Group model, final int position, final RecyclerView.ViewHolder holder, List<Object> payloads) {
        // The lookup result is used without a null check, so a missing delete_button view fails
        // here; the listener is set before the holder type is tested.
        holder.itemView.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(model);
                }
            }
        });
        // Only a ContactItemHolderV2 gets the group content and click target; a holder of any
        // other type still has its delete button wired.
        if (holder instanceof ContactItemHolderV2) {
            ((ContactItemHolderV2) holder).bindGroup(model, normalDivider, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, model, position);
                    }
                }
            });
        }
    }

    public void setItemClickListener(ItemClickListener<Group> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(Group item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        bindItem(item, position, holder, payloads);
    }
}
