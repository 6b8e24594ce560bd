/*
 * Base screen for previewing a file. It tracks the item on screen, whether the toolbar and bottom
 * bar are shown, and lists of items that were deleted or updated while the screen was open. These
 * lists are saved across recreation and handed back to the caller in the result Intent on back
 * press. onCreate builds a PreviewEventProcessor and registers the bookmark, offline, subscribe,
 * update, history-version and printer presenters on it, then sets up the action bar and bottom
 * bar. Subclasses supply page views, the current page index, page fragments and the layout
 * refresh. Page taps toggle the bars together with immersive mode, and preview state changes
 * rebuild the action bar, adding a thumbnail-grid icon when there is more than one page or image.
 */
package com.cybezo.preview;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.actionbar.listener.OnActionBackClickListener;
import com.cybezo.actionbar.listener.OnActionIconClickListener;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.common.MenuItemBean;
import com.cybezo.decoder.listener.OnPreviewStateListener;
import com.cybezo.decoder.listener.OnTouchPageListener;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.toast.MessageToast;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.offline.IOfflineEventView;
import com.cybezo.folderlist.offline.OfflineEventPresenter;
import com.cybezo.folderlist.originversion.HistoryVersionEventPresenter;
import com.cybezo.folderlist.originversion.IHistoryVersionEvent;
import com.cybezo.folderlist.subscribe.SubscribePresenter;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.fileload.LoadPreviewRequest;
import com.cybezo.model.transfer.OfflineItem;
import com.cybezo.preview.holder.ViewerButtonHolder;
import com.cybezo.preview.page.BasePreviewFragment;
import com.cybezo.preview.processor.IPageItemManagerView;
import com.cybezo.preview.processor.OnPageItemUpdateListener;
import com.cybezo.preview.processor.PreviewEventManagerView;
import com.cybezo.preview.processor.PreviewEventProcessor;
import com.cybezo.preview.processor.PrinterEventPresenter;
import com.cybezo.preview.processor.UpdateEventPresenter;
import com.cybezo.ruijie.R;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.util.ArrayList;
import java.util.List;

public abstract class PreviewBaseActivity extends BaseActivity implements IOfflineEventView, IPageItemManagerView,
        OnPageItemUpdateListener, PreviewEventManagerView, IBookMarkView{
    /**
     * Item on screen, read from the "ItemInfo" extra or saved state. onSaveInstanceState and the
     * offline callbacks dereference it without a null check, so it must be set by then.
     */
    FileItem currentItem;
    protected ViewGroup pageContainer;
    protected PreviewSourceManager sourceManager;
    private ActionLayoutManager actionLayoutManager;
    protected ViewGroup bottomBar;
    /**
     * Kept so that updateBottomMenu can reapply it to a freshly inflated bar. It is saved under
     * "hasBottomBarVisable".
     */
    private boolean bottomBarVisible = true;
    /**
     * Read by the page tap listener to decide between hiding and showing the bars.
     */
    private boolean toolbarShowing = true;
    /**
     * Null until updateBottomMenu runs with isDir true. onBackPressed only sets a result when this
     * exists.
     */
    protected ViewerButtonHolder buttonHolder;
    protected PreviewEventProcessor eventProcessor;
    /**
     * Returned to the caller under "item_deleted" on back press.
     */
    protected boolean itemDeleted = false;
    protected BookMarkPresenter bookMarkPresenter;

    /**
     * Used by showThumbDialog with the current page index. Returning null means no thumbnail
     * dialog is shown.
     */
    public abstract ViewGroup createPageView(final int position);

    public void setPageContainer(ViewGroup pageContainer){
        this.pageContainer = pageContainer;
    }

    public void setCurrentItem(FileItem item){
        currentItem = item;
    }

    public abstract int getCurrentPageIndex();

    /** Redraws the action bar and page state for the page on screen. */
    protected abstract void refreshLayoutState();

    /** The page fragment showing the item, or null when it is not on screen. */
    protected abstract BasePreviewFragment getPreviewFragment(FileItem item);

    public FileItem getCurrentItem(){
        return currentItem;
    }

    /**
     * Reloads the item at the image_2048 preview category. This does nothing if the item's
     * fragment is not currently on screen.
     */
    @Override
    public void showHdPreview(FileItem item) {
        BasePreviewFragment fragment = getPreviewFragment(item);
        if (fragment != null) {
            fragment.showPreview(LoadPreviewRequest.getPreviewInstance(item, PreviewType.Category.image_2048));
        }
    }

    @Override
    public ActionLayoutManager getActionLayoutManager(){
        return actionLayoutManager;
    }

    /**
     * The flag is set before the animations start, so isToolbarShowing already reports the target
     * state while the bars slide in.
     */
    protected void showToolbar() {
        toolbarShowing = true;
        CybezoAnimationUtils.slideInFromTop(getActionLayoutManager().getActionBarView());
        CybezoAnimationUtils.slideInFromBottom(bottomBar);
        exitImmersiveMode();
    }

    /**
     * Besides sliding both bars out and going full-screen, this clears the button holder's state.
     */
    protected void hideToolbar() {
        toolbarShowing = false;
        CybezoAnimationUtils.slideOutToTop(getActionLayoutManager().getActionBarView());
        CybezoAnimationUtils.slideOutToBottom(bottomBar);
        enterImmersiveMode();
        clearButtonHolder();
    }

    /**
     * A tap on the page toggles the bars; an image touch offers to save the picture.
     */
    protected OnTouchPageListener touchPageListener = new OnTouchPageListener() {
        @Override
        public void onPageClick(View view) {
            if (isToolbarShowing()) {
                hideToolbar();
            } else {
                showToolbar();
            }
        }

        @Override
        public boolean isToolbarVisible() {
            return isToolbarShowing();
        }

        @Override
        public void onImageTouch(final View view, final String threadID, final Uri imageLink) {
            // The save menu is offered only when the item's parsed permissions allow download.
            // Otherwise the touch is ignored.
            if (PermissionsManager.canDownload(currentItem.parsePermissions())) {
                //显示menu选单
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(PreviewBaseActivity.this).createTitledMenu(null,
                        null, getString(R.string.cancel), new MenuItemBean[]{new MenuItemBean(getString(R.string
                                .save_pictures)).setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)});
                // The menu has a single entry, so any item click saves the picture, using the
                // encoded path of the image link.
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onItemClick(MenuItemBean menuItemBean, View v, int location) {
                        eventProcessor.savePicture(threadID, imageLink.getEncodedPath());
                    }
                });
                dialog.show(PreviewBaseActivity.this, "save_picture");
            }
        }
    };

    protected boolean isToolbarShowing() {
        return toolbarShowing;
    }

    protected abstract boolean isBottomMenuEnabled();

    protected void clearButtonHolder() {
        if (buttonHolder != null) {
            buttonHolder.clear();
        }
    }

    protected void refreshLayout() {
        refreshLayoutState();
    }

    /**
     * For image files, "adjacent" means the source holds more than one item to swipe between. For
     * other files, the fragment must be on screen and report more than one page; otherwise the
     * result is false. Example: an image among 3 items gives true; a document whose fragment
     * reports 1 page gives false.
     */
    protected boolean hasAdjacentPage(int pageIndex) {
        FileItem item = sourceManager.getItemAt(pageIndex);
        boolean hasAdjacent = false;
        BasePreviewFragment fragment = getPreviewFragment(item);
        if (CybezoFileCache.isImageFile(item)) {
            hasAdjacent = sourceManager.getItemCount() > 1;
        } else if (fragment != null) {
            hasAdjacent = fragment.getPageCount() > 1;
        }
        return hasAdjacent;
    }

    /**
     * Rebuilds the action bar for the current item whenever a page's preview state changes.
     */
    protected OnPreviewStateListener previewStateListener = new OnPreviewStateListener() {
        @Override
        public void onPreviewStateChanged() {
            updateActionBar(getCurrentItem(), hasAdjacentPage(getCurrentPageIndex()));
        }
    };

    @Override
    public String getPageTitle() {
        // Class.toString yields "class " followed by the full class name. That string serves as
        // the log tag below.
        return PreviewBaseActivity.class.toString();
    }

    @Override
    protected boolean isStatusBarEnabled(){
        return false;
    }

    protected void updateTitleAndPageCount(final String name, final int currentPos, final int pCount) {
        final ActionLayoutManager manager = getActionLayoutManager();
        AppDebug.logDebug(getPageTitle(), " ====================>>>>>>>>> updateTitleAndPageCount name " +
                "" + name);
        // currentPos is zero-based but shown one-based. Example: name "a.pdf", currentPos 2,
        // pCount 5 gives "a.pdf  3 / 5". A pCount of 1 or less shows the name alone.
        if (pCount>1) {
            String title = String.format("%d / %d",currentPos + 1, pCount);
            manager.setTitle(name + "  " + title);
        } else{
            manager.setTitle(name);
        }
    }

    protected void updateActionBar(FileItem item, boolean hasAdjacent) {
        ActionLayoutManager manager = getActionLayoutManager();
        // The grid icon is added only when there is something to page through; when hasAdjacent is
        // false, the icons are left as they were.
        if (hasAdjacent) {
            manager.setActionIcons(new ActionIconBeen[]{new ActionIconBeen(R.drawable.vector_preview_grid_out,
                    -1, Action.preview_open, "pre_grid_out")});
            manager.setOnActionIconClickListener(new OnActionIconClickListener() {
                @Override
                public void onActionIconClick(View v, ActionIconBeen bean) {
                    showThumbDialog();
                }
            });
        }
        // Routing back through onBackPressed makes the result bundle get built; returning true
        // consumes the click.
        manager.setOnBackClickListener(new OnActionBackClickListener() {
            @Override
            public boolean onBackClick(View v) {
                onBackPressed();
                return true;
            }
        });
        manager.setBackTextVisible(false);

    }

    /**
     * The flag is stored even when linButtons is absent, so a later updateBottomMenu can apply it
     * once the view exists.
     */
    public void setBottomBarVisible(boolean isVisible) {
        bottomBarVisible = isVisible;
        View barArea = findViewById(R.id.linButtons);
        if (barArea != null) {
            barArea.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Acts only for isDir true. Each call creates a new holder and binds the item and its parsed
     * permissions to it.
     */
    protected void updateBottomMenu(boolean isDir, BaseItem item) {
        if (isDir) {
            View menuView = bottomBar.findViewById(R.id.bottom_menubar);
            // Inflates the menu only when bottom_menubar is not already in the bar, so repeated
            // calls do not stack copies.
            if (menuView == null) {
                LayoutInflater.from(this).inflate(R.layout.viewer_menu_bottom, bottomBar, true);

            }

            // Reapplies the remembered visibility to the possibly newly inflated view.
            setBottomBarVisible(bottomBarVisible);
            buttonHolder = createButtonHolder();
            buttonHolder.bindView(bottomBar);
            buttonHolder.setItem(item);
            buttonHolder.setPermissions(item.parsePermissions());
        }
    }

    @Override
    public void onItemsUpdated(BaseItem... items){
        for (BaseItem item : items) {
            // Every item is cast to FileItem, so any other BaseItem type throws ClassCastException
            // here.
            FileItem fileItem = (FileItem) item;
            recordUpdatedItem(fileItem);
        }
    }

    /**
     * 将变更记录进入更新的list中
     * */
    public void recordUpdatedItem(FileItem item){
        if (item != null){
            // Matching uses equals, so an entry for the same item is replaced with the newer
            // object instead of being duplicated.
            int index = updatedItems.indexOf(item);
            if (index >= 0){
                updatedItems.set(index, item);
            }else{
                updatedItems.add(item);
            }
            // If the update concerns the item on screen, the field is swapped for the newer object
            // so later saves and results carry the fresh data.
            if (item.equals(getCurrentItem())){
                setCurrentItem(item);
            }
        }
    }

    @Override
    public void onItemsDeleted(final BaseItem... items){
        // Posted to the UI thread so deletedItems changes on the same thread that reads it in
        // onBackPressed and onSaveInstanceState.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BaseItem item : items) {
                    addDeletedItem((FileItem) item);
                }
            }
        });
    }

    @Override
    public void onItemsChanged(BaseItem... items){
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        // The lists are cleared before being refilled, so restored state replaces anything
        // collected earlier rather than appending to it.
        if (savedInstanceState != null){
            currentItem = (FileItem) savedInstanceState.getSerializable("ItemInfo");
            ArrayList deleted = (ArrayList) savedInstanceState.getSerializable("deleted_items");
            if (deleted != null){
                deletedItems.clear();
                deletedItems.addAll(deleted);
            }
            ArrayList list = (ArrayList) savedInstanceState.getSerializable("updated_items");
            if (list != null){
                updatedItems.clear();
                updatedItems.addAll(list);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the event processor so its presenters can react to activities
        // they started.
        eventProcessor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A result is set only when a button holder exists; otherwise the screen finishes without
        // returning any data.
        if (buttonHolder != null) {
            Intent extraIntent = new Intent();
            Bundle b = createResultBundle();
            // The holder's item, rather than currentItem, is returned as "ItemInfo", so it carries
            // any bookmark change applied to the holder.
            b.putSerializable("ItemInfo", buttonHolder.getItem());
            b.putBoolean("item_deleted", itemDeleted);
            extraIntent.putExtras(b);
            setResult(Activity.RESULT_OK, extraIntent);
        }
        finish();
    }

    protected Bundle createResultBundle(){
        Bundle b = new Bundle();
        // Empty lists are left out, so the caller must handle the "deleted_items" and
        // "updated_items" keys being absent.
        if (deletedItems.size()>0) {
            b.putSerializable("deleted_items", deletedItems);
        }
        if (updatedItems.size()>0) {
            b.putSerializable("updated_items", updatedItems);
        }
        return b;
    }

    @Override
    protected void onSaveInstanceState(Bundle out) {
        // Unlike the result bundle, saved state always stores both lists, even when they are
        // empty.
        out.putSerializable("deleted_items", deletedItems);
        out.putSerializable("updated_items", updatedItems);
        out.putSerializable("ItemInfo", currentItem);
        out.putBoolean("hasBottomBarVisable", bottomBarVisible);
        out.putBoolean("isToolbarShowing", toolbarShowing);
        // A parent_folder_id of 0 is treated as no folder, and the key is then omitted.
        if(currentItem.parent_folder_id!=0){
            out.putLong("FolderID", currentItem.parent_folder_id);
        }
        super.onSaveInstanceState(out);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        refreshLayoutState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_preview_container);
        // The source manager and the event processor are created before any presenter is
        // registered, and each presenter is given this activity as its view.
        sourceManager = new PreviewSourceManager(this);

        AnalysisManager.trackEvent(this, EventType.Enter_Info_PreviewBrowser);

        eventProcessor = new PreviewEventProcessor(this, this);
        bookMarkPresenter = new BookMarkPresenter(this, this);
        eventProcessor.addPresenter(bookMarkPresenter);

        //离线功能
        eventProcessor.addPresenter(new OfflineEventPresenter(this, this));
        //关注
        eventProcessor.addPresenter(new SubscribePresenter(this));
        eventProcessor.addPresenter(new UpdateEventPresenter(this, this));

        //原版本
        eventProcessor.addPresenter(new HistoryVersionEventPresenter(this, new IHistoryVersionEvent() {
            @Override
            public void onVersionsLoaded(List<DataTypes.FileVersion> versions) {

            }

            @Override
            public void onVersionOperation(String threadID, long versionID) {
                CybezoRedirector.openFileHistoryVersion(PreviewBaseActivity.this, getCurrentItem(), threadID);
            }
        }));
        eventProcessor.addPresenter((new PrinterEventPresenter(this)));

        // Created after setContentView, since it looks up actionbar_area in the inflated layout.
        actionLayoutManager = new ActionLayoutManager(this, (ViewGroup) findViewById(R.id.actionbar_area),
                ActionLayoutManager.Config.builder()
                        .setBackgroundColor(R.color.preview_actionbar_bg)
                        .setIconColor(R.color.white)
                        .setTitleColor(R.color.white)
                        .build());

        bottomBar = (ViewGroup) findViewById(R.id.lowerButtons);

        // The item is resolved only if it is not already set: from saved state when it exists,
        // otherwise from the launching intent. On a first launch that intent must carry extras.
        if (currentItem == null){
            if (savedInstanceState != null){
                if (savedInstanceState.containsKey("ItemInfo")){
                    currentItem = (FileItem) savedInstanceState.getSerializable("ItemInfo");
                }
                bottomBarVisible = savedInstanceState.getBoolean("hasBottomBarVisable");
                toolbarShowing = savedInstanceState.getBoolean("isToolbarShowing");
            }else{
                currentItem = (FileItem) getIntent().getExtras().getSerializable("ItemInfo");
            }
        }
        // The bar flags are restored whenever saved state exists, regardless of how currentItem
        // was obtained.
        if (savedInstanceState != null) {
            bottomBarVisible = savedInstanceState.getBoolean("hasBottomBarVisable");
            toolbarShowing = savedInstanceState.getBoolean("isToolbarShowing");
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState){
        super.onPostCreate(savedInstanceState);
        // Starts in the non-full-screen layout so the system bar is visible alongside the shown
        // toolbar.
        exitImmersiveMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        System.runFinalization();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Clears the button holder and hides the soft keyboard from the focused view when the
        // screen loses focus.
        clearButtonHolder();
        SystemHelper.hideSoftInput(getCurrentFocus());
    }

    /**
     * 进入全屏状态
     */
    private void enterImmersiveMode() {
        View decorView = getWindow().getDecorView();
        // On API levels below 16 the flags are not applied, and the window is left as it is.
        if (Build.VERSION.SDK_INT >= 16) {
            // Hides the status bar while keeping the layout stable and laid out full-screen. The
            // IMMERSIVE flag keeps the bars hidden until the user swipes.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 恢复非全屏状态
     */
    private void exitImmersiveMode() {
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= 16) {
            // Keeps the same layout flags as enterImmersiveMode and drops only the full-screen
            // ones, so content stays laid out behind the status bar and does not jump when
            // toggling.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onBookmarkStateChanged(final IBookMarkBean bookmarkItem, boolean isMark){
        runOnUiThread(new Runnable() {
            @Override
            public void run(){
                // Only BaseItem bookmarks update the holder, and only once updateBottomMenu has
                // created it.
                if(bookmarkItem instanceof BaseItem && buttonHolder!=null){
                    buttonHolder.setItem((BaseItem)bookmarkItem);
                }
            }
        });
    }

    /**
     * 离线回调
     */
    @Override
    public void onOfflineSuccess(OfflineItem offlineItem, boolean b){
        // Toasts are shown only for the file on screen, matched by id; events for other files are
        // ignored.
        if (offlineItem.file_id == currentItem.id) {
            MessageToast.show(getContext(), getString(R.string.offline_success));
        }
    }

    @Override
    public void onOfflineStart(OfflineItem offlineItem){
        if (offlineItem.file_id == currentItem.id) {
            MessageToast.show(getContext(), getString(R.string.already_added_offline_queue));
        }
    }

    @Override
    public void onOfflineCancel(OfflineItem offlineItem){
        if (offlineItem.file_id == currentItem.id) {
            MessageToast.show(getContext(), getString(R.string.already_cancel_offline));
        }
    }

    public PreviewEventProcessor getEventProcessor() {
        return eventProcessor;
    }

    protected ViewerButtonHolder createButtonHolder() {
        return new ViewerButtonHolder(this);
    }



    protected void addDeletedItem(FileItem item) {
        if (item != null) {
            deletedItems.add(item);
        }
    }


    /**
     * Shows the current page's thumbnail view in a bottom dialog offset by the action bar height.
     * While it is open, the action icon switches to the grid-in icon, and on dismiss it switches
     * back to the grid-out icon.
     */
    private void showThumbDialog() {
        final int marginTop = getResources().getDimensionPixelOffset(R.dimen.Title_Action_Bar_Height);
        final ViewGroup thumbView = createPageView(getCurrentPageIndex());
        if (thumbView != null) {
            OptionDialog dialog = new OptionDialog(this);
            dialog.setContentView(thumbView);
            dialog.setOnDialogStateChangeListener(new OptionDialog.OnDialogStateChangeListener() {
                @Override
                public void onShow() {
                    getActionLayoutManager().setActionIcons(new ActionIconBeen[]{new ActionIconBeen(R.drawable
                            .vector_preview_grid_in,
                            -1, Action.preview_close, "pre_grid_in")});
                }

                @Override
                public void onDismiss() {
                    getActionLayoutManager().setActionIcons(new ActionIconBeen[]{new ActionIconBeen(R.drawable
                            .vector_preview_grid_out,
                            -1, Action.preview_open, "pre_grid_out")});
                }

                @Override
                public void onCancel() {

                }
            });
            dialog.setCanceledOnTouchOutside(true).setAnimated(true).setMargins(0, marginTop, 0, 0).setGravity(Gravity.BOTTOM)
                    .show(this, "preview_thumb_dialog");
        }
    }

    /**
     * Kept as ArrayList because it is put into Bundles as a Serializable, both for saved state and
     * for the result Intent.
     */
    private ArrayList<FileItem> deletedItems = new ArrayList<FileItem>();
    private ArrayList<FileItem> updatedItems = new ArrayList<FileItem>();
}
