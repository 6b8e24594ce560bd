package com.cybezo.folderlist.home;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.anim.DropdownMenuMaker;
import com.cybezo.model.user.UserInfo;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SettingProvider;

import java.util.List;

/**
 * Adapter delegate for the single upload row; it inflates the panel layout and binds the current
 * user's options plus the click listener.
 */
class HomeUploadFragment$UploadDelegate extends ListAdapterDelegate {
    Context context;
    private DropdownMenuMaker.OnMenuItemClickedListener menuItemClickListener;

    public HomeUploadFragment$UploadDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HomeUploadFragment$UploadDelegate$Holder(this, LayoutInflater.from(context).inflate(R.layout.folder_home_upload, parent, false));
    }

    /**
     * Must be set before binding; the holder passes this listener straight into click handlers
     * without a null check.
     */
    public void setMenuItemClickListener(DropdownMenuMaker.OnMenuItemClickedListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }


    /**
     * The user is read again on every bind, so visibility follows the currently stored user.
     */
    protected void bindElement(HomeUploadFragment$UploadElement element, int position, RecyclerView.ViewHolder viewHolder, List<Object> receivers) {
        UserInfo userInfo = SettingProvider.getCurrentUser(context);
        ((HomeUploadFragment$UploadDelegate$Holder) viewHolder).bind(userInfo, menuItemClickListener);
    }

    @Override
    protected Class getItemClass() {
        return HomeUploadFragment$UploadElement.class;
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder viewHolder, List list) {
        bindElement((HomeUploadFragment$UploadElement) item, position, viewHolder, list);
    }
}
