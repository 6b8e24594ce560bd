/*
 * Binds Group rows into ContactItemHolderV2 views for a delegation adapter and turns row taps and
 * icon taps into check-change and item-click callbacks. Subclasses link rows to a selection by
 * overriding isChecked, isSelectable and onItemCheckedChange; the defaults report every group as
 * unchecked and selectable, and ignore check changes.
 */
package com.cybezo.contacts.addcontact.group;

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
import com.cybezo.model.user.Group;
import com.cybezo.ruijie.R;

import java.util.List;

public class GroupItemDelegate extends ListAdapterDelegate<Group> implements ItemCheckedChangeListener<Group> ,ItemClickListener<Group> {

    private Context context;

    boolean checkable;

    /**
     * When true, the row checkbox is visible and a tap flips it at once, before the callback runs.
     */
    boolean syncCheckState;

    protected final Drawable normalDivider;

    protected final Drawable selectedDivider;

    public GroupItemDelegate(Context context, boolean checkable, boolean syncCheckState) {
        this.context = context;
        this.checkable = checkable;
        this.syncCheckState = syncCheckState;
        Resources resources = context.getResources();
        // Each divider is loaded once per delegate and then shared by every row it binds.
        normalDivider = ResourcesCompat.getDrawable(resources, R.drawable.item_divider_contact_v2, resources.newTheme());
        selectedDivider = ResourcesCompat.getDrawable(resources, R.drawable.item_divider_contact_select_v2, resources.newTheme());

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ContactItemHolderV2(LayoutInflater.from(context).inflate(R.layout.contact_item_v2, parent, false));
    }

    private ItemClickListener<Group> onItemClickListener;

    /**
     * Told of a tap on a row, unless a subclass overrides onItemClick.
     */
    public void setOnItemClickListener(ItemClickListener<Group> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onItemClick(View view, Group item, int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, item, position);
        }
    }

    @Override
    public void onItemCheckedChange(View view, Group item, int position, boolean checked) {
    }

    @Override
    protected void onBindViewHolder(final Group item, final int position, final RecyclerView.ViewHolder holder, List<Object> payloads) {
        if (holder instanceof ContactItemHolderV2) {
            // Checkable rows get the selected divider, their check state, their selectability and
            // an icon listener; other rows get only the plain divider.
            if (checkable) {
                ((ContactItemHolderV2) holder).bindGroup(item, selectedDivider, isChecked(item), isSelectable(item), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The icon area reports a plain item click, as for departments; the row
                        // body toggles the check.
                        GroupItemDelegate.this.onItemClick(view, item, position);
                    }
                });
            } else {
                ((ContactItemHolderV2) holder).bindGroup(item, normalDivider);
            }
            ((ContactItemHolderV2) holder).setCheckVisible(syncCheckState);
            // Non-checkable or unselectable rows get a listener that does nothing. For an
            // unchecked selectable group, a tap reports checked as true, and with syncCheckState
            // it also ticks the box first.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkable && isSelectable(item)) {
                        boolean checked = isChecked(item);
                        if (syncCheckState) {
                            ((ContactItemHolderV2) holder).setChecked(!checked);
                        }
                        onItemCheckedChange(v, item, position, !checked);
                    }
                }
            });
        }
    }

    /**
     * The default makes every row appear unchecked until a subclass answers from its selection.
     */
    protected boolean isChecked(Group item) {
        return false;
    }

    @Override
    protected Class<Group> getItemClass() {
        return Group.class;
    }

    protected boolean isSelectable(Group item) {
        return true;
    }
}
