/*
 * Binds Contact rows in a RecyclerView list: each row is inflated from contact_item_v2 into a
 * ContactItemHolderV2, and bindContact wires its taps according to the checkable and
 * checkBoxVisible flags fixed at construction. Checked and selectable state is not stored here. It
 * is read through getItemState, which by default combines the deprecated isChecked and
 * isSelectable hooks. A tap on a click-only row reaches onItemClick. A tap on a checkable row
 * toggles it and reports the new value to onItemChecked. Any other tap goes to the listener set by
 * setOnItemClickListener.
 */
package com.cybezo.contacts.delegate;

import adapterdelegates.ItemCheckedChangeListener;
import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.contacts.holder.ContactItemHolderV2;
import com.cybezo.department.model.ItemState;
import com.cybezo.model.user.Contact;
import com.cybezo.ruijie.R;

import java.util.List;

public class ContactItemDelegate extends ListAdapterDelegate implements ItemCheckedChangeListener<Contact> {
    boolean checkable;
    boolean checkBoxVisible;
    protected final Drawable divider;
    private Context context;

    public ContactItemDelegate(Context context, boolean checkable, boolean checkBoxVisible) {
        this.context = context;
        this.checkable = checkable;
        this.checkBoxVisible = checkBoxVisible;
        // The select-style divider is used only when rows are both checkable and show a checkbox;
        // any other combination of the two flags gets the plain contact divider.
        if (checkable && checkBoxVisible) {
            divider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_select_v2);
        } else {
            divider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_v2);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ContactItemHolderV2(LayoutInflater.from(context).inflate(R.layout.contact_item_v2, parent, false));
    }

    /**
     * Hook for rows whose state is click-only: the row click handler calls it and it does nothing
     * here, so a subclass overrides it to react.
     */
    public void onItemClick(View view, Contact model, int position) {

    }


    /**
     * The ItemCheckedChangeListener callback; subclasses override onItemChecked.
     */
    @Override
    public void onItemCheckedChange(View view, Contact model, int position, boolean checked) {
        onItemChecked(view, model, position, checked);
    }

    /**
     * Receives taps on non-checkable rows and on the holder's own click target in checkable rows;
     * it may stay null, and both callers check for that before use.
     */
    private ItemClickListener<Contact> itemClickListener;

    public void setOnItemClickListener(ItemClickListener<Contact> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ItemClickListener<Contact> getItemClickListener() {
        return itemClickListener;
    }

    public void onItemChecked(View view, Contact model, int position, boolean checked) {

    }


    protected void bindContact(final Contact model, final int position, final RecyclerView.ViewHolder holder, List<Object> payloads) {
        if (holder instanceof ContactItemHolderV2) {
            // Checkable rows are drawn with their current state flags, and the listener handed to
            // the holder forwards to itemClickListener rather than toggling.
            if (checkable) {
                ((ContactItemHolderV2) holder).bindContactState(model, divider, getItemState(model), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ItemClickListener<Contact> itemClickListener = getItemClickListener();
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, model, position);
                        }
                    }
                });
            } else {
                ((ContactItemHolderV2) holder).bindContact(model, false, divider);
            }
            // The listener captures model and position as they were at bind time; binding the
            // holder again replaces it with a new one.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ItemState.isClickOnly(getItemState(model))) {
                        onItemClick(v, model, position);
                    } else {
                        if (checkable) {
                            // State is read at tap time, not bind time. With the default hooks
                            // isChecked is false, so every tap reports checked = true to
                            // onItemChecked, and toggling back needs an override that records the
                            // choice.
                            boolean checked = ItemState.isChecked(getItemState(model));
                            // The checkbox is flipped directly only when it is shown;
                            // onItemChecked is called either way.
                            if (checkBoxVisible) {
                                ((ContactItemHolderV2) holder).setChecked(!checked);
                            }
                            onItemChecked(v, model, position, !checked);
                        } else {
                            ItemClickListener<Contact> itemClickListener = getItemClickListener();
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(v, model, position);
                            }
                        }
                    }
                }
            });

            ((ContactItemHolderV2) holder).setCheckVisible(checkBoxVisible);
        }
    }

    /**
     * @see #getItemState
     */
    @Deprecated
    protected boolean isChecked(Contact model) {
        return false;
    }

    @Override
    protected Class<Contact> getItemClass() {
        return Contact.class;
    }

    /**
     * @see #getItemState
     */
    @Deprecated
    protected boolean isSelectable(Contact model) {
        return true;
    }

    protected int getItemState(Contact model) {
        // Starts from 0, sets the checked flag from isChecked, then the selectable flag from
        // isSelectable; with the default hooks that gives checked false and selectable true.
        return ItemState.setSelectable(ItemState.setChecked(0, isChecked(model)), isSelectable(model));
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        // The cast assumes the item is a Contact, the class that getItemClass reports.
        bindContact((Contact) item, position, holder, payloads);
    }
}
