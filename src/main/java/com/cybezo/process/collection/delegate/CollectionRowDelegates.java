/*
 * Groups the adapter delegates for a collection's detail screens, each bound to one item class:
 * the CollectionProcess head, a ProcessActor participant, an uploaded CollectionItem, and a
 * CollectionUploadRecord that is uploading or has failed. The first three share Row, a holder
 * built in code with an optional icon and two text lines, and differ only in how they fill it. The
 * upload rows reuse the transfer screen's row view through CollectionUploadHolder. openingItems
 * returns an ItemDelegate wired to open what was tapped, while the other delegates pass taps to
 * whatever listener the caller sets. The class keeps no state and cannot be instantiated.
 */
package com.cybezo.process.collection.delegate;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.process.CollectionItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.network.helper.UploadCollectionItemHelper;
import com.cybezo.ruijie.R;
import com.cybezo.transfer.delegate.UploadItemDelegate;
import com.cybezo.transfer.holder.CollectionUploadHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the collection detail screens: the collection's head, a participant, an uploaded
 * file, and a file on its way.
 */
public final class CollectionRowDelegates {

    /**
     * Private, so the class serves only as a holder for the nested delegates and openingItems.
     */
    private CollectionRowDelegates() {
    }

    /**
     * Converts dp to whole pixels for the given context's screen and drops the fraction; for
     * example, 10 dp at a density of 2 gives 20 px.
     */
    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /** An icon, a title and a detail line. */
    static class Row extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView detail;

        /**
         * When withIcon is false, the icon is GONE and takes no space, and the text column gets no
         * left gap, so the text starts at the row's own 16 dp padding. When it is true, there is a
         * 12 dp gap after the 36 dp icon.
         */
        Row(Context context, boolean withIcon) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            root.setPadding(dp(context, 16), dp(context, 10), dp(context, 16), dp(context, 10));
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            icon = new ImageView(context);
            icon.setVisibility(withIcon ? View.VISIBLE : View.GONE);
            // The icon is added even when it is hidden, so every Row has the same children in the
            // same order.
            root.addView(icon, new LinearLayout.LayoutParams(dp(context, 36), dp(context, 36)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(withIcon ? dp(context, 12) : 0, 0, 0, 0);
            title = new TextView(context);
            title.setTextColor(ContextCompat.getColor(context, R.color.item_title_default));
            texts.addView(title);
            detail = new TextView(context);
            detail.setTextColor(ContextCompat.getColor(context, R.color.txt_gray));
            detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            texts.addView(detail);
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** The head: the collection's name, description, deadline and progress. */
    public static class HeaderDelegate extends ListAdapterDelegate {
        private final Context context;

        public HeaderDelegate(Context context) {
            this.context = context;
        }

        @Override
        protected Class getItemClass() {
            return CollectionProcess.class;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // The head has no icon and a 17 sp title. Other rows keep the TextView's default title
            // size.
            Row row = new Row(context, false);
            row.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            return row;
        }

        @Override
        protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
            CollectionProcess process = (CollectionProcess) item;
            Row row = (Row) holder;
            row.title.setText(process.name);
            // Builds the detail line as description, creator, deadline, progress and state. For
            // example, with no description, no user, expired 0, progress 2 of 4, and neither
            // closed nor expired, it reads the "none" string followed by "  2/4".
            StringBuilder detail = new StringBuilder();
            if (!TextUtils.isEmpty(process.description)) {
                detail.append(process.description).append('\n');
            }
            if (process.user != null) {
                detail.append(process.user.getName()).append("  ");
            }
            // An expired value of 0 or less means there is no deadline and shows the "none"
            // string. Any other value is read as seconds and multiplied by 1000 to give
            // milliseconds.
            detail.append(process.expired > 0 ? TimeUtils.formatDateTime(process.expired * 1000) : context.getString(R.string.none));
            if (process.progress != null && !process.is_anonymous) {
                detail.append("  ").append(process.progress.finished_count).append('/').append(process.progress.total_count);
            }
            if (process.is_closed || process.is_expired) {
                // As in the collection list, closed wins over expired when both are set.
                detail.append("  ").append(context.getString(process.is_closed ? R.string.close : R.string.expired));
            }
            row.detail.setText(detail);
        }
    }

    /** A participant; a tap reports it. */
    public static class ActorDelegate extends ListAdapterDelegate {
        private final Context context;
        /**
         * While this is null, taps on participants are ignored.
         */
        private ItemClickListener<ProcessActor> clickListener;

        public ActorDelegate(Context context) {
            this.context = context;
        }

        public void setClickListener(ItemClickListener<ProcessActor> clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        protected Class getItemClass() {
            return ProcessActor.class;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new Row(context, false);
        }

        @Override
        protected void onBindViewHolder(Object item, final int position, RecyclerView.ViewHolder holder, List payloads) {
            final ProcessActor actor = (ProcessActor) item;
            Row row = (Row) holder;
            // A participant with no actor shows empty lines instead of failing.
            row.title.setText(actor.actor != null ? actor.actor.getName() : null);
            row.detail.setText(actor.actor != null ? actor.actor.getEmail() : null);
            // Replaced on every bind, so a recycled row reports the actor it shows now, with its
            // position at bind time.
            row.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, actor, position);
                    }
                }
            });
        }
    }

    /**
     * An ItemDelegate whose tap opens the uploaded item: a folder in the simple folder browser, a
     * file in the previewer.
     */
    public static ItemDelegate openingItems(final Activity activity) {
        // The delegate takes the activity as its context, and the same activity opens the browser
        // or previewer.
        ItemDelegate delegate = new ItemDelegate(activity);
        delegate.setClickListener(new ItemClickListener<CollectionItem>() {
            @Override
            public void onItemClick(View view, CollectionItem collectionItem, int position) {
                // A tap on an item that is neither a FolderItem nor a FileItem, including a null
                // item, does nothing.
                if (collectionItem.item instanceof FolderItem) {
                    CybezoRedirector.openSimpleFolderBrowser(activity, new SpaceLocation((FolderItem) collectionItem.item), null);
                } else if (collectionItem.item instanceof FileItem) {
                    // The previewer gets a list that holds only the tapped file.
                    ArrayList<FileItem> files = new ArrayList<>();
                    files.add((FileItem) collectionItem.item);
                    CybezoRedirector.openPreviewBrowser(activity, (FileItem) collectionItem.item, false, files, null);
                }
            }
        });
        return delegate;
    }

    /** An uploaded file; a tap reports it. */
    public static class ItemDelegate extends ListAdapterDelegate {
        private final Context context;
        private ItemClickListener<CollectionItem> clickListener;

        public ItemDelegate(Context context) {
            this.context = context;
        }

        public void setClickListener(ItemClickListener<CollectionItem> clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        protected Class getItemClass() {
            return CollectionItem.class;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // Uploaded entries are the only Row kind that shows an icon.
            return new Row(context, true);
        }

        @Override
        protected void onBindViewHolder(Object item, final int position, RecyclerView.ViewHolder holder, List payloads) {
            final CollectionItem collectionItem = (CollectionItem) item;
            Row row = (Row) holder;
            // The icon is bound only when there is an item. Without one, only the title is
            // cleared.
            if (collectionItem.item != null) {
                ItemHolderTools.bindIcon(context, collectionItem.item, row.icon);
                row.title.setText(collectionItem.item.name);
            } else {
                row.title.setText(null);
            }
            // A deleted entry shows the no-permission-or-deleted message instead of its upload
            // time. Otherwise created_at is read as seconds and multiplied by 1000.
            row.detail.setText(collectionItem.isDeleted() ? context.getString(R.string.has_no_permission_or_has_been_deleted)
                    : TimeUtils.formatFriendlyTime(context.getResources(), collectionItem.created_at * 1000));
            row.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, collectionItem, position);
                    }
                }
            });
        }
    }

    /**
     * A file on its way to the collection, or refused (CollectionUploadHolder); a tap on a failed
     * one tries again, the close button cancels it.
     */
    public static class UploadDelegate extends ListAdapterDelegate {
        private final Context context;

        public UploadDelegate(Context context) {
            this.context = context;
        }

        @Override
        protected Class getItemClass() {
            return CollectionUploadRecord.class;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // The row view comes from UploadItemDelegate.createRowView, so an upload here uses the
            // same row view as in the transfer list.
            return new CollectionUploadHolder(context, UploadItemDelegate.createRowView(context));
        }

        @Override
        protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder holder, List payloads) {
            final CollectionUploadRecord record = (CollectionUploadRecord) item;
            CollectionUploadHolder row = (CollectionUploadHolder) holder;
            row.bindRecord(record);
            // The close button cancels the record whatever its state, and a new listener captures
            // each bound record.
            row.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    record.onCancel();
                }
            });
            row.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap acts only on a failed record, handing it back to the shared upload
                    // helper to try again. A tap on a record still in progress does nothing.
                    if (record.isFault()) {
                        UploadCollectionItemHelper.getInstance().addRecord(record);
                    }
                }
            });
        }
    }
}
