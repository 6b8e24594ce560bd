/*
 * Shows the home screen's personal-space and collaboration-space rows as a swipeable list and
 * keeps their item counts and bookmark marks up to date. onCreate builds the rows from the current
 * user, and a first load copies marks from the local bookmark store. Each refresh runs
 * loadItemCounts on a worker thread, which fetches counts and the server's bookmark state,
 * rewrites the local bookmark records and then redraws on the UI thread. CustomDelegate binds each
 * SpaceType row, sending row taps to FolderDisplayerActivity and swipe-menu taps to the
 * BookMarkPresenter. The loading flag is shared between the worker and the binder and picks each
 * row's subtitle.
 */
package com.cybezo.folderlist.home;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.AppDataCache;
import com.cybezo.common.MenuItemBean;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.coredata.BookMarkService;
import com.cybezo.folderlist.FolderDisplayerActivity;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.framework.BaseMixedListDataFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.SpaceType.Type;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.restful.BookmarkApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.util.ArrayList;
import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * 首页显示的个人文件和协作文件
 */
public class HomePersonalAndCollabFragment extends BaseMixedListDataFragment implements IBookMarkView {
    /**
     * Rows in display order, filled once in onCreate: personal comes before collab, and the list
     * holds zero to two entries. The worker in loadItemCounts updates these same objects in place.
     */
    final List<SpaceType> spaceTypes = new ArrayList<>();
    /**
     * Created in onCreate; swipe-menu taps are handed to it.
     */
    BookMarkPresenter presenter;
    /**
     * True until the count step in loadCounts finishes. While it is true, a row without a positive
     * count shows the loading text instead of an empty text. It becomes false even when the count
     * response is null.
     */
    boolean loading = true;

    /**
     * The personal row is added unless the user's personal space is closed, and the collab row
     * unless the user is a personal user. A personal user whose personal space is closed gets no
     * rows. Each call appends, so a second call would add duplicates.
     */
    private void loadSpaceTypes() {
        UserInfo info = SettingProvider.getCurrentUser(getContext());
        if (!info.is_personal_space_closed()) {
            spaceTypes.add(new SpaceType(Type.personal_space));
        }
        if (!info.isPersonal_user()) {
            spaceTypes.add(new SpaceType(Type.collab_space));
        }
    }

    /**
     * Marks come from the local bookmark store, not the server, so the swipe button label is set
     * before the server sync in loadCounts runs.
     */
    private void refreshBookmarks() {
        BookMarkService service = BookMarkService.getInstance(getActivity());
        for (SpaceType type : spaceTypes) {
            if (type.isType(Type.personal_space)) {
                type.setMarked(service.hasBookMarks(BookMarkType.own));
            } else if (type.isType(Type.collab_space)) {
                type.setMarked(service.hasBookMarks(BookMarkType.collab));
            }
        }
    }

    /**
     * The adapter reads rows by position straight from spaceTypes, matching getCount.
     */
    @Override
    public Object getItem(int position) {
        return getSpaceType(position);
    }

    @Override
    protected void registerDelegates(List<ListAdapterDelegate> delegates) {
        delegates.add(createDelegate());
    }

    /**
     * Only a non-pull load refreshes marks from the local store; a pull to refresh goes through
     * onRefresh, which fetches them from the server.
     */
    @Override
    public void onLoadData(boolean pullToRefresh, Bundle savedInstanceData) {
        super.onLoadData(pullToRefresh, savedInstanceData);
        if (!pullToRefresh)
            refreshBookmarks();
    }

    @Override
    public int getCount() {
        return spaceTypes.size();
    }

    public SpaceType getSpaceType(int position) {
        return spaceTypes.get(position);
    }

    /**
     * Row taps open FolderDisplayerActivity with the row's Type under "type" and its department id
     * under "deptId"; rows of Type.not_found do nothing. A swipe-menu tap passes the button's
     * label text to the presenter, so the presenter works out add or remove from that text.
     */
    protected CustomDelegate createDelegate() {
        CustomDelegate delegate = new CustomDelegate(this, getContext());
        delegate.setOnItemClickListener(new ItemClickListener<SpaceType>() {
            @Override
            public void onItemClick(View view, SpaceType bean, int position) {
                Type type_enum = bean.getType();
                if (type_enum != Type.not_found) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("type", type_enum);
                    bundle.putLong("deptId", bean.getDepartmentId());
                    intent.setClass(getActivity(), FolderDisplayerActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });
        delegate.setMenuClickListener(new OnSwipeMenuClickListener<SpaceType>() {
            @Override
            public void onSwipeMenuClick(View menuItem, String text, SpaceType data, int actionIndex) {
                presenter.handleMenuClick(data, text);
            }
        });
        return delegate;
    }

    /**
     * Starts a background task and returns at once; counts and marks land in spaceTypes, and the
     * list is redrawn only after the task finishes.
     */
    protected void loadItemCounts() {
        TaskBuilder.getInstance()
                .execute(new BaseProcessable<Boolean>() {

                    @Override
                    protected Boolean doWork(ProcessParam param) {
                        return loadCounts(param);
                    }

                    @Override
                    protected void onPostResult(ProcessParam param, Boolean result) {
                        // Runs after doWork on the worker thread; the rows are redrawn with the new
                        // counts and marks on the UI thread.
                        if (result)
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                    }

                    // Runs on the worker thread. It requests counts under key 0 for the personal
                    // row and key -1 for the collab row, and only for rows the user has: a
                    // personal user with an open personal space sends [0] alone. It then asks the
                    // server which spaces are bookmarked and mirrors the answer into each row and
                    // the local store. It returns true whenever it completes, even after a handled
                    // NetworkException.
                    protected Boolean loadCounts(ProcessParam param) {
                        UserInfo info = AppDataCache.getCurrentUser();
                        List<Long> ids = new ArrayList<>();
                        if (!info.is_personal_space_closed()) {
                            ids.add(0l);
                        }
                        if (!info.isPersonal_user()) {
                            ids.add(-1l);
                        }
                        // With no rows there is nothing to count, so the count request is skipped;
                        // the bookmark request below still runs.
                        if (!ids.isEmpty()) {
                            DataTypes.SpaceItemCountResponse response = NetworkManager.init(getActivity()).getDepartmentItemCount(ids, HomePersonalAndCollabFragment.this);
                            // A null response leaves the existing counts untouched.
                            if (response != null) {
                                for (SpaceType type : spaceTypes) {
                                    if (type.isType(Type.personal_space)) {
                                        type.setItemCount(response.get(0l));
                                    } else if (type.isType(Type.collab_space)) {
                                        type.setItemCount(response.get(-1l));
                                    }
                                }
                            }
                        }
                        // Cleared before the bookmark request, so subtitles switch from loading to
                        // counts or empty text whether or not that request succeeds.
                        loading = false;
                        try {
                            DataTypes.BookMarkSpaceInfoResponse response = (DataTypes.BookMarkSpaceInfoResponse) NetEngine.get().initialize(
                                    BookmarkApi.getSpaceInfo()
                            ).post();
                            // For each row the server flag decides. If the space is bookmarked,
                            // the first local record of that type gets the fresh item count (or a
                            // new record is created) and is saved. Otherwise every local record of
                            // that type is removed. Example: has_collab true with no stored collab
                            // record creates and saves a collab record holding the collab row's
                            // count.
                            BookMarkService service  = BookMarkService.getInstance(getActivity());
                                    for (SpaceType type : spaceTypes) {
                                if (type.isType(Type.collab_space)) {
                                    type.setMarked(response.has_collab);

                                    if (response.has_collab) {
                                        List<BookMarkItem> items = service.getByType(BookMarkType.collab);
                                        BookMarkItem old = items == null || items.isEmpty() ? null : items.get(0);
                                        if (old != null) {
                                            old.setCollab(new BookMarkItem.Data(type.getItemCount()));
                                        }else{
                                            old = new BookMarkItem(BookMarkType.collab, type.getItemCount());
                                        }
                                        service.save(old);
                                    } else {
                                        service.removeByType(BookMarkType.collab);
                                    }
                                } else if (type.isType(Type.personal_space)) {
                                    type.setMarked(response.has_own);
                                    if (response.has_own) {
                                        List<BookMarkItem> items = service.getByType(BookMarkType.own);
                                        BookMarkItem old = items == null || items.isEmpty() ? null : items.get(0);
                                        if (old != null) {
                                            old.setOwn(new BookMarkItem.Data(type.getItemCount()));
                                        }else{
                                            old = new BookMarkItem(BookMarkType.own, type.getItemCount());
                                        }
                                        service.save(old);
                                    } else {
                                        service.removeByType(BookMarkType.own);
                                    }
                                }
                            }
                        } catch (NetworkException e) {
                            // Counts already set are kept, and the list is still redrawn.
                            handleError(e);
                        }
                        return true;
                    }


                });
    }

    /**
     * The base refresh runs first, then counts and bookmark state are reloaded from the server.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        loadItemCounts();
    }

    /**
     * Redraws so the swipe button label follows the new mark.
     */
    @Override
    public void onBookmarkStateChanged(IBookMarkBean bookMarkBean, boolean added) {
        notifyDataSetChanged();
    }

    /**
     * The presenter and rows are built once per fragment instance; later loads reuse the same
     * rows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new BookMarkPresenter(this, this);
        loadSpaceTypes();
    }

    /**
     * Adapter delegate for SpaceType rows. Each row is a SwipeViewHolder wrapping an ItemHolderV2
     * inflated from layoutRes.
     */
    public class CustomDelegate extends ListAdapterDelegate {
        /**
         * Read when a view holder is created, so setLayoutRes only affects holders created after
         * the call.
         */
        private int layoutRes = R.layout.folder_home_common_item;
        /**
         * One drawable shared by all rows, loaded once in the constructor and handed to each
         * holder at bind.
         */
        private Drawable divider;
        private Context context;
        /**
         * Read at bind time, so setSwipeEnabled affects rows bound afterwards.
         */
        private boolean showSwipeMenu = true;
        OnSwipeMenuClickListener<SpaceType> menuClickListener;
        final HomePersonalAndCollabFragment fragment;

        CustomDelegate(HomePersonalAndCollabFragment fragment, Context context) {
            super();
            this.fragment = fragment;
            this.context = context;
            this.divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // The inflated row is wrapped so the swipe holder can add a menu; bindItem casts
            // wrappedHolder back to ItemHolderV2.
            return new SwipeViewHolder(context, parent, new ItemHolderV2(this, LayoutInflater.from(context).inflate(layoutRes, parent,false)));
        }

        public void setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        public void setMenuClickListener(OnSwipeMenuClickListener<SpaceType> menuClickListener) {
            this.menuClickListener = menuClickListener;
        }

        ItemClickListener<SpaceType> itemClickListener;

        /** A tap on a space row. */
        public void setOnItemClickListener(ItemClickListener<SpaceType> itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Each bind replaces the click listeners and captures the current item and position, so a
         * recycled view acts on the row it now shows.
         */
        protected void bindItem(final SpaceType item, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
            SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;
            swipeViewHolder.wrappedHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) itemClickListener.onItemClick(v, item, position);
                }
            });
            if (showSwipeMenu) {
                // A single button whose label depends on the mark: marked rows offer removal, the
                // others offer setting as common use. The label text is what reaches the
                // presenter.
                swipeViewHolder.setMenuItemsArray(new MenuItemBean[]{new MenuItemBean(item.isMarked() ? context.getString(R.string.delete_common_use) : context.getString(R.string.set_as_common_use))
                        .setTextColor(ContextCompat.getColor(context, R.color.white)).setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_common_use))});
                swipeViewHolder.setItemClickListener(new ItemClickListener<MenuItemBean>() {
                    @Override
                    public void onItemClick(View view, MenuItemBean data, int position) {
                        // The action index is always 0 because there is only one button.
                        if (menuClickListener != null)
                            menuClickListener.onSwipeMenuClick(view, data.text, item, 0);
                    }
                });
            }
            swipeViewHolder.setSwipeEnabled(showSwipeMenu);
            ItemHolderV2 holderV2 = (ItemHolderV2) swipeViewHolder.wrappedHolder;
            if (holderV2 != null) {
                // Subtitle choice, shown for the personal row. While loading with count 0, it
                // shows the loading text. With count 0 after loading, it shows the empty-folder
                // text. With count 3, it shows the counts string formatted with 3. Rows of any
                // other type keep an empty subtitle and icon 0.
                String title = ItemHolderTools.getSpaceName(context, item), info = "";
                int icon = 0;
                // item.type is compared with the enum's name, so it holds the type as a string.
                if (Type.personal_space.name().equals(item.type)) {
                    int count = item.getItemCount();
                    if (fragment.loading && count <= 0) {
                        info = context.getString(R.string.loading_1_with_ending);
                    } else if (count <= 0) {
                        info = context.getString(R.string.folder_file_empty);
                    } else if (count > 0)
                        info = context.getString(R.string.folder_file_counts, count);
                    icon = R.drawable.vector_item_icon_internal_personal;
                } else if (Type.collab_space.name().equals(item.type)) {
                    int count = item.getItemCount();
                    if (fragment.loading && count <= 0) {
                        info = context.getString(R.string.loading_1_with_ending);
                    } else if (count <= 0) {
                        info = context.getString(R.string.folder_empty);
                    } else if (count > 0)
                        info = context.getString(R.string.folder_counts, count);
                    icon = R.drawable.vector_item_icon_internal_cooperation;
                }
                holderV2.bind(title, info, icon);
                // Set on every bind so ListDividerItemDecoration can read it through
                // getDividerDrawable.
                holderV2.setDivider(divider);
            }

        }

        public void setSwipeEnabled(boolean expand) {
            showSwipeMenu = expand;
        }

        @Override
        protected Class getItemClass() {
            return SpaceType.class;
        }

        @Override
        protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
            bindItem((SpaceType) item, position, holder, payloads);
        }

        /**
         * ViewBinder fills the annotated fields from itemView, and bind skips any field the layout
         * did not provide, so a layout set through setLayoutRes may omit views.
         */
        class ItemHolderV2 extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {

            @ViewBind(id = R.id.company_icon)
            private ImageView icon;
            @ViewBind(id = R.id.depart_name)
            private TextView name;
            @ViewBind(id = R.id.depart_info)
            private TextView info;
            private final CustomDelegate delegate;
            private Drawable divider;

            public ItemHolderV2(CustomDelegate delegate, View itemView) {
                super(itemView);
                this.delegate = delegate;
                ViewBinder.bind(this, itemView);
            }

            /**
             * The same divider for every position; null until the first bind.
             */
            @Override
            public Drawable getDividerDrawable(int itemPosition) {
                return divider;
            }

            public void setDivider(Drawable divider) {
                this.divider = divider;
            }

            public void bind(String title, String desc, int iconRes) {
                if (name != null)
                    name.setText(title);
                if (info != null) {
                    info.setText(desc);
                    // Made visible on every bind, even when desc is empty.
                    info.setVisibility(View.VISIBLE);
                }
                if (icon != null) {
                    icon.setImageResource(iconRes);
                }
            }

        }

    }
}
