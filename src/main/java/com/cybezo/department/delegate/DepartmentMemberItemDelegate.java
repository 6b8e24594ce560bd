/*
 * Binds Contact items as member rows backed by ContactItemHolderV2, with optional check marks.
 * Subclasses override getContactState to supply each contact's state, which ItemState reads as
 * disabled or checked. They also override the empty hooks onItemClick, onItemCheckedChange and
 * onContactDisabledClick to react to taps. The constructor's checkable and selectable flags choose
 * the binding variant, the divider drawable and whether the check mark shows, and setSelectedUser
 * or setDirector store a contact whose row is flagged at bind time.
 */
package com.cybezo.department.delegate;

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
import com.cybezo.department.model.ItemState;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.ruijie.R;

import java.util.List;

public class DepartmentMemberItemDelegate extends ListAdapterDelegate implements ItemCheckedChangeListener<Contact>, ItemClickListener<Contact> {
    private final Drawable divider;
    private Context context;
    private UserInfo userInfo;//这个用来标记自己
    private User selectedUser;
    /**
     * When true, the holder is bound with bindContactState and a row tap toggles the checked state
     * instead of reporting a plain click.
     */
    boolean checkable;
    /**
     * Controls check-mark visibility, which divider the constructor loads, and whether a tap
     * updates the check mark on the spot.
     */
    boolean selectable;

    public DepartmentMemberItemDelegate(Context context, UserInfo userInfo, boolean checkable, boolean selectable) {
        this.context = context;
        this.userInfo = userInfo;
        this.checkable = checkable;
        this.selectable = selectable;
        Resources resources = context.getResources();
        if (selectable) {
            divider = ResourcesCompat.getDrawable(resources, R.drawable.item_divider_contact_select_v2, resources.newTheme());
        } else {
            divider = ResourcesCompat.getDrawable(resources, R.drawable.item_divider_contact_v2, resources.newTheme());
        }
    }

    /**
     * Default state 0 for every contact; subclasses return their own state, which is read at bind
     * time and again on each tap.
     */
    protected int getContactState(Contact contact) {
        return 0;
    }

    protected void bindContact(final Contact item, final int position, final RecyclerView.ViewHolder holder, List<Object> payloads) {
        int state = getContactState(item);
        // Holders of any other type are left unbound.
        if (holder instanceof ContactItemHolderV2) {
            if (checkable) {
                ((ContactItemHolderV2) holder).bindContactState(item, userInfo != null && userInfo.equals(item), selectedUser != null && selectedUser.equals(item),
                        divider, state, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClick(v, item, position);
                            }
                        });
            } else {
                ((ContactItemHolderV2) holder).bindContact(item, userInfo != null && userInfo.equals(item), selectedUser != null && selectedUser.equals(item), divider);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read again here rather than taken from bind, so a contact
                    // disabled or checked after binding is handled by its current state. A
                    // disabled contact takes priority over checkable: its tap goes only to
                    // onContactDisabledClick.
                    if (ItemState.isDisabled(getContactState(item))) {
                        onContactDisabledClick(v, item, position);
                    } else if (checkable) {
                        boolean selected = ItemState.isChecked(getContactState(item));
                        // Reports the inverted state, so a contact that is checked now yields
                        // selected=false; the subclass has to record it for later getContactState
                        // calls to reflect the change.
                        DepartmentMemberItemDelegate.this.onItemCheckedChange(v, item, position, !selected);
                        // Without selectable the check mark is hidden, so only the callback runs
                        // and the view is left as it is.
                        if (selectable)
                            ((ContactItemHolderV2) holder).setChecked(!selected);
                    } else {
                        DepartmentMemberItemDelegate.this.onItemClick(v, item, position);
                    }
                }
            });
            ((ContactItemHolderV2) holder).setChecked(ItemState.isChecked(getContactState(item)));
            ((ContactItemHolderV2) holder).setCheckVisible(selectable);
        }
    }

    public void onContactDisabledClick(View v, Contact contact, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ContactItemHolderV2(LayoutInflater.from(context).inflate(R.layout.contact_item_v2, parent, false));
    }

    @Override
    protected Class<Contact> getItemClass() {
        return Contact.class;
    }

    public void onItemCheckedChange(View v, Contact item, int position, boolean selected) {

    }

    public void onItemClick(View v, Contact item, int position) {

    }

    public void setSelectedUser(User selectedUser) {
        this.selectedUser = selectedUser;
    }

    /** The department's director, whose row carries the manager mark. */
    public void setDirector(Contact director) {
        // Stores the contact in the same field as setSelectedUser, so the two calls overwrite each
        // other.
        setSelectedUser(director);
    }

    // Untyped entry point of the base delegate; forwards to the typed binder.
    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        bindContact((Contact) item, position, holder, payloads);
    }

}
