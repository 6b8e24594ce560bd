/*
 * Shows a single-row home panel of create and upload buttons, and sends each tap to one of these
 * actions: folder creation, photo or scan capture, file upload, or YiQiXie document creation. The
 * fragment reports one UploadElement item, which UploadDelegate binds into a Holder. Each Holder
 * button calls the fragment's menuItemClickListener with a localized label, and the listener
 * matches that label against string resources to pick the action and log an analytics event.
 * onCreate builds an ItemEventProcesser and registers an upload presenter and a create-folder
 * presenter with it. Activity results go to the processer first and then to the upload presenter,
 * and the presenter callbacks navigate to a space location through runOnUiThreadDelayed.
 */
package com.cybezo.folderlist.home;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybezo.AppDataCache;
import com.cybezo.FragmentRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.DropdownMenuMaker;
import com.cybezo.common.MenuItemBean;
import com.cybezo.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.creatfolder.presenter.CreateType;
import com.cybezo.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseMixedListDataFragment;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.ruijie.R;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.FileUploadPresenter.BundleInitCallback;
import com.cybezo.upload.UploadType;
import com.cybezo.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.utils.AppDebug;

import java.util.ArrayList;
import java.util.List;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.cybezo.model.user.UserInfo;
import com.cybezo.utils.SettingProvider;
import com.cybezo.model.user.EnterpriseInfo;
import com.cybezo.widget.view.QuickClickLimitListener;
import java.io.Serializable;

public class HomeUploadFragment extends BaseMixedListDataFragment {
    /**
     * Assigned in onCreate. menuItemClickListener and onActivityResult both dereference it, so
     * they depend on onCreate having run first.
     */
    ItemEventProcesser itemEventProcesser;
    CreateFolderPresenter createFolderPresenter;

    private FileUploadPresenter uploadPresenter;

    /**
     * Dispatch goes by the label text, not by position. Each branch compares text with a string
     * resource, so callers must pass exactly those resource strings, and a label that matches no
     * branch does nothing. Example: the file button passes getString(R.string.uploadfile), which
     * reaches the allfiles upload branch.
     */
    DropdownMenuMaker.OnMenuItemClickedListener menuItemClickListener = new DropdownMenuMaker.OnMenuItemClickedListener() {

        @Override
        public void onMenuItemClicked(View anchorView, int position, String text) {
            // Casts the hosting context to BaseActivity. The cast result is used only by the two
            // bottom-sheet branches, which need an activity for show().
            BaseActivity activity = (BaseActivity) getContext();
            if (getString(R.string.create_folder).equals(text)) {
                itemEventProcesser.createFolder(null, true);
                AnalysisManager.trackEvent(getContext(), EventType.FolderMain_create_newfolder);
            } else if (getString(R.string.menu_photo).equals(text)) {// 拍照
                AnalysisManager.trackEvent(getContext(), EventType.FolderMain_take_photo);
                FileUploadPresenter.pickFromThirdParty(HomeUploadFragment.this);
            } else if (getString(R.string.menu_photo_select).equals(text)) {
                // A null location and a null file start an upload with no preselected target.
                // UploadType.image here and UploadType.allfiles in the next branch select which
                // kind of content is picked.
                FileUploadPresenter.uploadItem(HomeUploadFragment.this, (SpaceLocation) null, (UploadFileBeen) null, UploadType.image);
                AnalysisManager.trackEvent(getContext(), EventType.FolderMain_upload_photo);
            } else if (getString(R.string.uploadfile).equals(text)) {
                FileUploadPresenter.uploadItem(HomeUploadFragment.this, (SpaceLocation) null, (UploadFileBeen) null, UploadType.allfiles);
                AnalysisManager.trackEvent(getContext(), EventType.FolderMain_upload_other_file);
            } else if (getString(R.string.photograph).equals(text)) {
                // The photo sheet is built according to whether the cached current user has
                // YiQiXie enabled.
                BottomSlidingNewDialog bottomSlidingNewDialog = new SlidingMenuFactory(getContext()).createPhotoMenu(AppDataCache.getCurrentUser().isYiQiXieEnable());
                bottomSlidingNewDialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onItemClick(MenuItemBean item, View anchorChcked, int poistion) {
                        // Every sheet choice is handled first, with a null location, and only then
                        // tracked. Only the take_photo, photo and scan labels log an event; any
                        // other label is handled but not tracked.
                        itemEventProcesser.handleMenuItem((SpaceLocation) null, item.text);
                        if (getString(R.string.take_photo).equals(item.text)) {
                            AnalysisManager.trackEvent(getContext(), EventType.FolderMain_take_photo);
                        } else if (getString(R.string.photo).equals(item.text)) {
                            AnalysisManager.trackEvent(getContext(), EventType.FolderMain_upload_photo);
                        } else if (getString(R.string.scan).equals(item.text)) {
                            AnalysisManager.trackEvent(getContext(), EventType.FolderMain_upload_document_scan);
                        }
                    }
                });
                bottomSlidingNewDialog.show(activity, getString(R.string.photo));
            } else if (getString(R.string.yiqixie).equals(text)) {
                // The new-document sheet tracks only the doc and excel choices. Its items also go
                // to handleMenuItem with a null location.
                BottomSlidingNewDialog bottomSlidingNewDialog = new SlidingMenuFactory(getContext()).createNewDocumentMenu();
                bottomSlidingNewDialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onItemClick(MenuItemBean item, View anchorChcked, int poistion) {
                        itemEventProcesser.handleMenuItem((SpaceLocation) null, item.text);
                        if (getString(R.string.yiqixie_doc).equals(item.text)) {
                            AnalysisManager.trackEvent(getContext(), EventType.FolderMain_create_yiqixie_doc);
                        } else if (getString(R.string.yiqixie_excel).equals(item.text)) {
                            AnalysisManager.trackEvent(getContext(), EventType.FolderMain_create_yiqixie_xls);
                        }
                    }
                });
                bottomSlidingNewDialog.show(activity, getString(R.string.yiqixie));
            } else if (getString(R.string.scan).equals(text)) {
                // In the direct scan branch the event is tracked before handling, which is the
                // reverse of the order used inside the sheets.
                AnalysisManager.trackEvent(getContext(), EventType.FolderMain_upload_document_scan);
                itemEventProcesser.handleMenuItem((SpaceLocation) null, text);
            }
        }
    };

    @Override
    protected void registerDelegates(List<ListAdapterDelegate> delegates) {
        // Registers exactly one delegate, for the panel row, built with the fragment's context. It
        // is wired to the fragment's listener right after construction, before any binding
        // happens.
        Context context = getContext();
        UploadDelegate uploadDelegate = new UploadDelegate(context);
        uploadDelegate.setMenuItemClickListener(menuItemClickListener);
        delegates.add(uploadDelegate);
    }

    @Override
    public int getCount() {
        // The count is fixed at 1, so the list always holds only the panel row.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns a new UploadElement for any position. The delegate is chosen by class through
        // getItemClass, so the instance itself carries no data.
        return new UploadElement();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The empty-bodied if/else-if chain short-circuits, so the upload presenter is consulted
        // only when the processer returns false. Both boolean results are otherwise discarded.
        if (itemEventProcesser.onActivityResult(requestCode, resultCode, data));
        else if (uploadPresenter.onActivityResult(requestCode, resultCode, data)) ;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppDebug.logDebug(getPageName(), "==========================>>>>>>>>>>>>>>>> onCreate "
                );
        // The processer is created first because both presenters below are registered on it
        // through addPresenter.
        itemEventProcesser = new ItemEventProcesser(this);
        uploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(this) {
            @Override
            public void onLocationSelected(SpaceLocation location) {
                // When a location is selected during upload, the user is taken to that space
                // location.
                FragmentRedirector.openSpaceLocation(HomeUploadFragment.this, location, null);
            }

            @Override
            public void onUploadError(String uri) {
                // On an upload error, a new upload of the same uri is started as UploadType.photo
                // with no location.
                FileUploadPresenter.uploadItem(HomeUploadFragment.this, (SpaceLocation) null, new UploadFileBeen(uri), UploadType.photo);
            }
        });

        // Reads the extras of the activity's launching intent. If they carry a location, opening
        // it is deferred through runOnUiThreadDelayed with zero delay rather than done inside
        // onCreate. fileList and type are not used here.
        uploadPresenter.initFromBundle(getActivity().getIntent().getExtras(), new BundleInitCallback() {
            @Override
            public void onInit(final SpaceLocation location, final ArrayList<UploadFileBeen> fileList, UploadType type) {
                if (location != null)
                    runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FragmentRedirector.openSpaceLocation(HomeUploadFragment.this, location, null);
                        }
                    }, 0);
            }
        });
        // The upload presenter is added only after its bundle initialization has been requested.
        itemEventProcesser.addPresenter(uploadPresenter);
        // Both the file-created and folder-created callbacks redirect to the new item at its
        // location. Each redirect is deferred through runOnUiThreadDelayed with zero delay.
        createFolderPresenter = new CreateFolderPresenter(this, new SimpleCreateItemInterface() {
            @Override
            public void onFileCreated(final FileItem newItem, final SpaceLocation location, CreateType createType) {
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createFolderPresenter.redirectToLocation(HomeUploadFragment.this, location, newItem);
                    }
                }, 0);
            }

            @Override
            public void onFolderCreated(final FolderItem newItem, final SpaceLocation location) {
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createFolderPresenter.redirectToLocation(HomeUploadFragment.this, location, newItem);
                    }
                }, 0);
            }
        });
        itemEventProcesser.addPresenter(createFolderPresenter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds UploadElement rows. It keeps the context for inflating the layout and resolving label
     * strings, and it passes its stored listener to every Holder it binds.
     */
    static class UploadDelegate extends ListAdapterDelegate {
        Context context;
        private DropdownMenuMaker.OnMenuItemClickedListener menuItemClickListener;

        public UploadDelegate(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new Holder(this, LayoutInflater.from(context).inflate(R.layout.folder_home_upload, parent, false));
        }

        public void setMenuItemClickListener(DropdownMenuMaker.OnMenuItemClickedListener menuItemClickListener) {
            this.menuItemClickListener = menuItemClickListener;
        }


        protected void bindElement(UploadElement element, int position, RecyclerView.ViewHolder viewHolder, List<Object> receivers) {
            // The current user is re-read from SettingProvider on every bind, so button visibility
            // reflects that user at bind time.
            UserInfo userInfo = SettingProvider.getCurrentUser(context);
            ((Holder) viewHolder).bind(userInfo, menuItemClickListener);
        }

        @Override
        protected Class getItemClass() {
            return UploadElement.class;
        }

        @Override
        protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder viewHolder, List list) {
            // The cast holds for items of the class returned by getItemClass.
            bindElement((UploadElement) item, position, viewHolder, list);
        }

        static class Holder extends RecyclerView.ViewHolder {
            final UploadDelegate delegate;
            private View createFolderView;
            private View photographView;
            private View yiqixieView;
            private View uploadFileView;
            private View documentScanView;

            public Holder(UploadDelegate delegate, View itemView) {
                // Looks up the five button views once per holder. The bind method then only
                // changes their visibility and listeners.
                super(itemView);
                this.delegate = delegate;
                createFolderView = itemView.findViewById(R.id.upload_folder_create);
                photographView = itemView.findViewById(R.id.upload_photograph);
                yiqixieView = itemView.findViewById(R.id.upload_yiqixie);
                uploadFileView = itemView.findViewById(R.id.upload_file);
                documentScanView = itemView.findViewById(R.id.upload_document_scan);
            }

            public void bind(UserInfo user, final DropdownMenuMaker.OnMenuItemClickedListener listener) {
                // Visibility cases: with YiQiXie enabled, the yiqixie button is shown and scan is
                // hidden. With YiQiXie disabled on a non-experience plan, yiqixie is hidden and
                // scan is shown. With YiQiXie disabled on the experience plan, both are hidden.
                // The YiQiXie flag comes from the user passed in, while the plan comes from
                // AppDataCache.
                boolean yiqixieEnable = user.isYiQiXieEnable();
                yiqixieView.setVisibility(yiqixieEnable ? View.VISIBLE : View.GONE);
                boolean isExperience = AppDataCache.getCurrentUser().getPlanId() == EnterpriseInfo.PlanId.experience.getId();
                // document scan is hidden when YiQiXie is enabled or on the experience plan
                documentScanView.setVisibility(yiqixieEnable || isExperience ? View.GONE : View.VISIBLE);
                // Click listeners are replaced on every bind. The positions 0 to 4 are passed
                // along, but the fragment's listener ignores them and dispatches only on the label
                // string.
                createFolderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                // Only the upload-file button uses QuickClickLimitListener, whose callback is
                // onQuickClick rather than onClick.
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
    }

    /**
     * The one row of HomeUploadFragment (the upload / new buttons panel); only its type matters to
     * UploadDelegate.
     */
    static class UploadElement implements Serializable {
        /**
         * A fixed serialVersionUID keeps the serialized class identity stable across recompiles of
         * this empty class.
         */
        private static final long serialVersionUID = 1L;
    }
}
