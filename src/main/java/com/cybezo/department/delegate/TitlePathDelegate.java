/*
 * Renders a breadcrumb header for a department hierarchy. Items of type PathElement are matched by
 * class, and bindPath hands the holder the full department list from getPath along with its last
 * entry as the current department. Text colour and padding are fixed at construction and passed to
 * each DepartmentPathTitleHolder created. The click listener set through setItemClickListener
 * reaches holders on their next bind.
 */
package com.cybezo.department.delegate;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.department.organization.DepartmentPathTitleHolder;
import com.cybezo.model.department.Department;
import com.cybezo.ruijie.R;

import java.util.List;

public class TitlePathDelegate extends ListAdapterDelegate {
    private Context context;
    private ItemClickListener<Department> itemClickListener;
    private Drawable divider;
    private int textColor;
    boolean showTopDivider;
    int padLeft;
    int padTop;
    int padRight;
    int padBottom;

    public TitlePathDelegate(Context mContext, int textColor, boolean showTopDivider,int padLeft,int padTop,int padRight,int padBottom) {
        this.context = mContext;
        this.textColor=textColor;
        this.showTopDivider=showTopDivider;
        this.padLeft=padLeft;
        this.padTop=padTop;
        this.padRight=padRight;
        this.padBottom=padBottom;
        // Shared by all headers. bindPath passes it only when the element's showDivider flag is
        // set and passes null otherwise, which clears a divider left on a recycled holder.
        this.divider = ContextCompat.getDrawable(context, R.drawable.item_divider_default_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new DepartmentPathTitleHolder(LayoutInflater.from(context).inflate(R.layout.layout_department_path_header,parent,false),textColor,padLeft,padTop,padRight,padBottom);
    }

    public void setItemClickListener(ItemClickListener<Department> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected void bindPath(PathElement<Department> item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // The path must not be empty. For a path [root, sales, east] the header shows east as the
        // current department, while an empty list makes get(size - 1) throw.
        List<Department> pathItems=item.getPath();
        ((DepartmentPathTitleHolder) holder).bind(pathItems.get(pathItems.size()-1),pathItems);
        ((DepartmentPathTitleHolder) holder).setItemClickListener(itemClickListener);
        ((DepartmentPathTitleHolder) holder).setDivider(item.showDivider?divider:null);
    }

    @Override
    protected Class getItemClass() {
        return PathElement.class;
    }

    // Untyped entry point of the base delegate; forwards to the typed binder.
    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
        bindPath((PathElement) item, position, holder, payloads);
    }
}
