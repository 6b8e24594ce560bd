/*
 * Binds GroupContact items into ContactItemHolderV2 rows inflated from contact_item_v2. Every row
 * goes through the holder's bindContact with the plain contact divider. No checked state is passed
 * and no click listener is attached here, so any tap handling must come from the holder or a
 * subclass.
 */
package com.cybezo.contacts.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.contacts.holder.ContactItemHolderV2;
import com.cybezo.model.user.GroupContact;
import com.cybezo.ruijie.R;

import java.util.List;

public class GroupContactItemDelegate extends ListAdapterDelegate {
    private final Drawable divider;
    private Context context;

    public GroupContactItemDelegate(Context context) {
        this.context = context;
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_v2);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ContactItemHolderV2(LayoutInflater.from(context).inflate(R.layout.contact_item_v2, parent, false));
    }

    protected void bindGroupContact(final GroupContact contact, final int position, final RecyclerView.ViewHolder holder, List<Object> payloads) {
        // A holder of any other type is left unbound.
        if (holder instanceof ContactItemHolderV2) {
            ((ContactItemHolderV2) holder).bindContact(contact, false, divider);
        }

    }

    @Override
    protected Class<GroupContact> getItemClass() {
        return GroupContact.class;
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        // The cast assumes the item is a GroupContact, the class that getItemClass reports.
        bindGroupContact((GroupContact) item, position, holder, payloads);
    }
}
