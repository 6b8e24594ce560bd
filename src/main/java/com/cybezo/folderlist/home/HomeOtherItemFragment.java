/*
 * Adds two fixed rows, downloaded files and trash, to the mixed list; each row opens its page and
 * logs an analytics event when tapped. NormalItemDelegate inflates each row, binds the title,
 * gives every row the same divider and forwards taps to this fragment as the ItemClickListener.
 */
package com.cybezo.folderlist.home;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.ListDividerItemDecoration.DividerOperateInterface;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.FragmentRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.framework.BaseMixedListDataFragment;
import com.cybezo.ruijie.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.List;

/**
 * 其他文件项，实现 {@link BaseMixedListDataFragment}
 */
public class HomeOtherItemFragment extends BaseMixedListDataFragment implements ItemClickListener<String> {
    @Override
    public Object getItem(int position) {
        // Position 0 is downloaded files; any other position, which with getCount of 2 can only be
        // 1, is trash.
        if (position == 0) {
            return getString(R.string.menu_downloaded_files);
        } else {
            return getString(R.string.menu_trash);
        }
    }

    @Override
    public void onItemClick(View pView, String pString, int pClickCount) {
        // Rows are told apart by comparing the clicked text with the localized strings, so getItem
        // and this method must use the same resources.
        if (getString(R.string.menu_downloaded_files).equals(pString)) {
            FragmentRedirector.openOfflineFiles(this, true);
            AnalysisManager.onEvent(getContext(), EventType.Click_FolderMain_OfflineFolder);
        } else if (getString(R.string.menu_trash).equals(pString)) {
            FragmentRedirector.openTrash(this, true);
            AnalysisManager.onEvent(getContext(), EventType.Click_FolderMain_TrashFolder);
        }
    }

    @Override
    protected void registerDelegates(List<ListAdapterDelegate> pDelegates) {
        // The fragment itself receives the delegate's row clicks.
        NormalItemDelegate delegate = new NormalItemDelegate(getContext());
        delegate.setOnItemClickListener(this);
        pDelegates.add(delegate);
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * 所有的文件夹都有的普通项</br> {@link HomeOtherItemFragment}
     */
    static class NormalItemDelegate extends ListAdapterDelegate<String> {

        private Context context;
        /**
         * Null until setOnItemClickListener is called, and while it is null, taps are ignored.
         */
        private ItemClickListener<String> itemClickListener;

        void setOnItemClickListener(ItemClickListener<String> itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        protected Class getItemClass() {
            return String.class;
        }

        NormalItemDelegate(Context context) {
            this.context = context;
        }

        static class MyViewHolder extends RecyclerView.ViewHolder implements DividerOperateInterface {
            @ViewBind(id = R.id.depart_name)
            TextView title;

            /**
             * Loaded once per holder, so getDividerDrawable returns the same drawable for every
             * position.
             */
            private Drawable divider;

            public MyViewHolder(View view) {
                super(view);
                ViewBinder.bind(this, view);
                divider = ContextCompat.getDrawable(view.getContext(), R.drawable.item_divider_default_v2);
            }

            public void setTitle(String name) {
                title.setText(name);
            }

            @Override
            public Drawable getDividerDrawable(int pPosition) {
                return divider;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup pParent) {
            // Inflated with the parent for layout params but not attached, since RecyclerView
            // attaches the view itself.
            View view = LayoutInflater.from(context).inflate(R.layout.folder_home_other_item, pParent, false);
            return new MyViewHolder(view);
        }

        /**
         * Sets the title and replaces the row's click listener on every bind, so a recycled view
         * reports the item and position it is bound to now. The position is passed as the
         * listener's third argument.
         */
        protected void bindTitle(final String pString, final int pPosition, RecyclerView.ViewHolder pViewHolder, List<Object> pList) {
            ((MyViewHolder) pViewHolder).setTitle(pString);
            pViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) itemClickListener.onItemClick(v, pString, pPosition);
                }
            });
        }

        @Override
        protected void onBindViewHolder(String pString, int pPosition, RecyclerView.ViewHolder pViewHolder, List pList) {
            bindTitle(pString, pPosition, pViewHolder, pList);
        }


    }
}
