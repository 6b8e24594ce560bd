/*
 * Shows contacts as removable rows. It keeps ContactItemDelegate's divider but inflates
 * contacts_item_v2_with_close and replaces bindContact, so each row gets a delete button and one
 * click target instead of checkbox handling. Delete taps go to the OnDeleteButtonClickListener and
 * other taps to the ItemClickListener from setItemClickListener. Either may be null, and both are
 * checked before use.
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
import com.cybezo.model.user.Contact;
import com.cybezo.ruijie.R;

import java.util.List;

public class RemoveableContactItemDelegate extends ContactItemDelegate {
    private BasePageInterface basePage;
    OnDeleteButtonClickListener deleteListener;
    /**
     * This field is separate from the parent's listener: setOnItemClickListener on the parent has
     * no effect on the taps this class wires.
     */
    ItemClickListener<Contact> itemClickListener;

    public RemoveableContactItemDelegate(BasePageInterface basePage) {
        // Passing false for both flags makes the parent pick the plain contact divider.
        super(basePage.getContext(), false, false);
        this.basePage = basePage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ContactItemHolderV2(LayoutInflater.from(basePage.getContext()).inflate(R.layout.contacts_item_v2_with_close, parent, false));
    }

    public void setOnDeleteButtonClickListener(OnDeleteButtonClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    protected void bindContact(final Contact model, final int position, final RecyclerView.ViewHolder holder, List<Object> payloads) {
        // The layout must contain a delete_button view, because the lookup result is used without
        // a null check; the delete listener is set even when the holder is not a
        // ContactItemHolderV2.
        holder.itemView.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(model);
                }
            }
        });
        // No row-level click listener or checkbox visibility is set here; the only click target is
        // the one passed to the holder.
        if (holder instanceof ContactItemHolderV2) {
            ((ContactItemHolderV2) holder).bindContact(model, false, divider, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, model, position);
                    }
                }
            });
        }
    }

    public void setItemClickListener(ItemClickListener<Contact> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        // The cast assumes a Contact item, which matches the inherited getItemClass.
        bindContact((Contact) item, position, holder, payloads);
    }
}
