package com.cybezo.folderlist.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.AppDataCache;
import com.cybezo.anim.DropdownMenuMaker;
import com.cybezo.model.user.EnterpriseInfo;
import com.cybezo.model.user.UserInfo;
import com.cybezo.ruijie.R;
import com.cybezo.widget.view.QuickClickLimitListener;

/**
 * Holds the five action buttons of the upload panel. Each one reports its fixed position, from 0
 * to 4, and its label text to the listener.
 */
class HomeUploadFragment$UploadDelegate$Holder extends RecyclerView.ViewHolder {
    final HomeUploadFragment$UploadDelegate delegate;
    private View createFolderView;
    private View photographView;
    private View yiqixieView;
    private View uploadFileView;
    private View documentScanView;

    public HomeUploadFragment$UploadDelegate$Holder(HomeUploadFragment$UploadDelegate delegate, View itemView) {
        super(itemView);
        this.delegate = delegate;
        createFolderView = itemView.findViewById(R.id.upload_folder_create);
        photographView = itemView.findViewById(R.id.upload_photograph);
        yiqixieView = itemView.findViewById(R.id.upload_yiqixie);
        uploadFileView = itemView.findViewById(R.id.upload_file);
        documentScanView = itemView.findViewById(R.id.upload_document_scan);
    }

    /**
     * The user must not be null. Visibility is reset on every bind, so recycled holders never keep
     * stale state.
     */
    public void bind(UserInfo user, final DropdownMenuMaker.OnMenuItemClickedListener listener) {
        boolean yiqixieEnable = user.isYiQiXieEnable();
        yiqixieView.setVisibility(yiqixieEnable ? View.VISIBLE : View.GONE);
        // The plan check reads AppDataCache while the YiQiXie flag comes from the user argument,
        // so the two can come from different sources.
        boolean isExperience = AppDataCache.getCurrentUser().getPlanId() == EnterpriseInfo.PlanId.experience.getId();
        // document scan is hidden when YiQiXie is enabled or on the experience plan
        documentScanView.setVisibility(yiqixieEnable || isExperience ? View.GONE : View.VISIBLE);
        createFolderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label must match the text the fragment's dispatcher compares; changing this
                // resource without changing that comparison makes the tap do nothing.
                listener.onMenuItemClicked(v, 0, delegate.context.getString(R.string.create_folder));
            }
        });
        photographView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenuItemClicked(v, 1, delegate.context.getString(R.string.photograph));
            }
        });
        yiqixieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenuItemClicked(v, 2, delegate.context.getString(R.string.yiqixie));
            }
        });
        // Only the upload button uses QuickClickLimitListener, which handles taps through
        // onQuickClick instead of onClick.
        uploadFileView.setOnClickListener(new QuickClickLimitListener() {
            @Override
            public void onQuickClick(View v) {
                listener.onMenuItemClicked(v, 3, delegate.context.getString(R.string.uploadfile));
            }
        });
        documentScanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenuItemClicked(v, 4, delegate.context.getString(R.string.scan));
            }
        });
    }
}
