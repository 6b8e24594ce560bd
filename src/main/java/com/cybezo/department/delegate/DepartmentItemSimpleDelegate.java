/*
 * Renders Department items as simple rows in a delegate-based list adapter. The base delegate
 * matches items by class through getItemClass and inflates the department_item_simple layout.
 * Binding goes through the untyped onBindViewHolder to bindDepartment. The class is abstract and
 * leaves onItemClick from ItemClickListener to subclasses, which receive every row tap.
 */
package com.cybezo.department.delegate;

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

import com.cybezo.department.holder.DepartmentSimpleItemHolder;
import com.cybezo.model.department.Department;
import com.cybezo.ruijie.R;

import java.util.List;

public abstract class DepartmentItemSimpleDelegate extends ListAdapterDelegate implements ItemClickListener<Department>{

    private Context context;
    /**
     * Loaded once in the constructor and passed to every bound holder, so all rows share one
     * Drawable instance.
     */
    private Drawable divider;

    public DepartmentItemSimpleDelegate(Context mContext) {
        this.context = mContext;
        Resources resources = context.getResources();
        divider = ResourcesCompat.getDrawable(resources, R.drawable.item_divider_default_v2, resources.newTheme());
    }

    /**
     * Expects a DepartmentSimpleItemHolder, as created by onCreateViewHolder, and any other holder
     * type fails the cast. The listener captures the item and position of this bind, so a recycled
     * view reports whatever was bound to it last.
     */
    protected void bindDepartment(final Department item, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((DepartmentSimpleItemHolder) holder).bind(item, divider);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, item, position);
            }
        });
    }

    @Override
    protected Class getItemClass() {
        return Department.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new DepartmentSimpleItemHolder(LayoutInflater.from(context).inflate(R.layout.department_item_simple,parent,false));
    }

    // Untyped entry point of the base delegate; forwards to the typed binder.
    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        bindDepartment((Department) item, position, holder, payloads);
    }

}
