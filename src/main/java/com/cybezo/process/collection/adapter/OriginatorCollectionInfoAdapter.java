/*
 * Builds the row list for a collection's originator screen. Row 0 holds the CollectionProcess and
 * row 1 the upload statistics tabs. The rows after them show either each finished actor followed
 * by its collection items (the expanded view) or the unfinished actors alone (the collapsed view),
 * and an empty-state row is appended when the shown list is empty. The process must be set before
 * the stats, empty text or actor checks run, because they read it without a null check. Each
 * change edits the shared items list and then sends the matching notify call, so list edits and
 * notified positions must stay in step; finished actors are also paged five at a time for id
 * lookups.
 */
package com.cybezo.process.collection.adapter;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.text.TextUtils;

import com.cybezo.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.process.CollectionItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.process.collection.delegate.TabLayoutDelegate;
import com.cybezo.ruijie.R;
import com.cybezo.utils.CalUtils;
import com.cybezo.utils.SystemHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OriginatorCollectionInfoAdapter extends ListDelegationAdapter<Serializable> {
    /**
     * Current 1-based page kept for callers; updatePageCount resets it to 1.
     */
    private int page;
    /**
     * Number of five-actor pages over finishedActors; 0 when there are none.
     */
    private int pageCount;
    /**
     * True while the rows after the stats tabs show finished actors with their items, false while
     * they show unfinished actors only; many methods notify only for the view this flag selects.
     */
    private boolean expanded = true;

    private Context context;

    private CollectionProcess collectionProcess;
    /**
     * Each finished actor with its uploaded items; these groups make up the rows of the expanded
     * view.
     */
    private List<DataTypes.ActorWithItems> actorItems;
    private List<ProcessActor> unfinishedActors;
    private List<ProcessActor> finishedActors;
    /**
     * Single empty-state row reused across updates; its text follows the process state and the
     * current view.
     */
    private VerticalEmptyDelegate.Element emptyElement;
    /**
     * Stats tabs row, kept at index 1 when present; null again after removeStatsElement.
     */
    private TabLayoutDelegate.Element statsElement;

    public OriginatorCollectionInfoAdapter(Context context) {
        this.context = context;
        actorItems = new ArrayList<>();
        unfinishedActors = new ArrayList<>();
        finishedActors = new ArrayList<>();
        emptyElement = new VerticalEmptyDelegate.Element("empty");
    }

    /**
     * Needs collectionProcess to be set. An invalid collection shows the no-permission text with
     * both sizes at 16. Otherwise the text depends only on the view, no_one_upload_file when
     * expanded and everyone_have_upload_files when collapsed, with a sub-size of 12.
     */
    private void updateEmptyText() {
        if (!collectionProcess.is_valid) {
            emptyElement.setContent(context.getString(R.string.yout_have_no_permission_to_access_this_folder));
            emptyElement.setSubContent(context.getString(R.string.the_collection_is_invalid));
            emptyElement.setContentSize(16);
            emptyElement.setSuContentSize(16);
        } else if (collectionProcess.is_closed || collectionProcess.is_expired) {
            if (expanded) {
                emptyElement.setContent(context.getString(R.string.no_one_upload_file));
                emptyElement.setSubContent("");
            } else {
                emptyElement.setContent(context.getString(R.string.everyone_have_upload_files));
                emptyElement.setSubContent("");
            }
            emptyElement.setContentSize(16);
            emptyElement.setSuContentSize(12);
        } else {
            if (expanded) {
                emptyElement.setContent(context.getString(R.string.no_one_upload_file));
                emptyElement.setSubContent("");

            } else {
                emptyElement.setContent(context.getString(R.string.everyone_have_upload_files));
                emptyElement.setSubContent("");
            }
            emptyElement.setContentSize(16);
            emptyElement.setSuContentSize(12);
        }
    }

    private void updatePageCount() {
        page = 1;
        int actorCount = finishedActors.size();
        if (actorCount > 0) {
            // Ceiling of actors over five: 11 actors give (11 - 1) / 5 + 1 = 3, and 5 actors give
            // 1.
            pageCount = (actorCount - 1) / 5 + 1;
        } else {
            pageCount = 0;
        }
    }

    /**
     * Finds the first collection item, across all actor groups, whose item equals the given one.
     * The break after the inner loop stops the outer search as soon as a match is found, and
     * nothing happens if no group holds it.
     */
    public void removeItem(BaseItem item) {
        CollectionItem collectionItem = null;
        for (int i = 0; i < actorItems.size(); i++) {
            List<CollectionItem> items = actorItems.get(i).process_items;
            for (int j = 0; j < items.size(); j++) {
                CollectionItem item1 = items.get(j);
                if (item1.item.equals(item)) {
                    collectionItem = item1;
                    break;
                }
            }
            if (collectionItem != null)
                break;
        }
        if (collectionItem != null)
            removeCollectionItem(collectionItem);
    }

    /**
     * Keeps the row in place and only flags a FileItem deleted and rebinds it; when the row is not
     * in items, as in the collapsed view, the flag is not set either.
     */
    public void removeCollectionItem(CollectionItem collectionItem) {
        int position = items.indexOf(collectionItem);
        if (position != -1) {
            if (collectionItem.item instanceof FileItem)
                ((FileItem) collectionItem.item).set_deleted(true);
            notifyItemChanged(position);
        }
    }

    public void setCollectionProcess(CollectionProcess collectionProcess) {
        this.collectionProcess = collectionProcess;
    }

    /**
     * Removes an actor from whichever of the two lists holds it, drops its visible rows and lowers
     * the progress counters; progress must be non-null here. Rows are notified only for the view
     * that shows them: finished actors when expanded, unfinished ones when collapsed. An actor in
     * neither list changes no rows but still refreshes the process row, stats and empty element.
     */
    public void removeActor(ProcessActor actor) {
        if (finishedActors.contains(actor)) {
            DataTypes.ActorWithItems actorWithItems = null;
            for (int i = 0; i < actorItems.size(); i++) {
                if (actorItems.get(i).getCollectionActor().equals(actor)) {
                    actorWithItems = actorItems.get(i);
                    break;
                }
            }
            if (actorWithItems != null) {
                // The position is read before removal; the local items below is the actor's item
                // list and shadows the field, hence this.items.
                int position = items.indexOf(actor);
                List<CollectionItem> items = actorWithItems.process_items;
                this.items.remove(actor);
                this.items.removeAll(items);
                if (expanded) {
                    // The removed block is the actor row plus its items, so the range starts at
                    // the actor row and spans items.size() + 1.
                    notifyItemRangeRemoved(position, items.size() + 1);
                }
                actorItems.remove(actorWithItems);
            } else {
                int position = items.indexOf(actor);
                this.items.remove(actor);
                if (expanded) {
                    notifyItemRemoved(position);
                }
            }
            finishedActors.remove(actor);
            // Both counters drop, so the not-uploaded count stays the same: total 10 and finished
            // 4 become 9 and 3, still 6 not uploaded.
            collectionProcess.progress.total_count--;
            collectionProcess.progress.finished_count--;
        } else if (unfinishedActors.contains(actor)) {
            int position = items.indexOf(actor);
            this.items.remove(actor);
            if (!expanded) {
                notifyItemRemoved(position);
            }
            unfinishedActors.remove(actor);
            // Only the total drops, so the not-uploaded count shrinks by one.
            collectionProcess.progress.total_count--;
        }
        notifyCollectionChanged("progress");
        updateStatsElement();
        updateEmptyElement();
    }

    /**
     * Inserts at index 1, right after the process row, when there is no stats element yet or the
     * current one reports size 0. Otherwise it swaps the element in place with an empty payload so
     * only that row rebinds.
     */
    public void setStatsElement(TabLayoutDelegate.Element element) {
        if (statsElement == null || statsElement.size() == 0) {
            statsElement = element;
            this.items.add(1, element);
            notifyItemInserted(1);
        } else {
            int position = items.indexOf(statsElement);
            statsElement = element;
            this.items.set(position, element);
            notifyItemChanged(position, "");
        }
    }

    /**
     * The key is passed as payload so the process row can rebind partially, as removeActor does
     * with "progress".
     */
    public void notifyCollectionChanged(String key) {
        if (collectionProcess != null) {
            notifyItemChanged(items.indexOf(collectionProcess), key);
        }
    }

    /**
     * Added actors are marked not finished and join unfinishedActors. Removed actors are dropped
     * from both lists through CalUtils.intersect, and a removed finished actor also loses its item
     * group. Only the view on screen is rebuilt, and only when its own list changed; unlike
     * removeActor, this leaves the progress counters and stats tabs untouched.
     */
    public void updateActors(List<ProcessActor> addedActors, List<ProcessActor> removedActors) {
        boolean needUpdateActor = false;
        boolean needUpdateItems = false;
        if (addedActors != null && addedActors.size() > 0) {
            for (ProcessActor actor : addedActors) {
                actor.hasFinished = false;
            }
            unfinishedActors.addAll(addedActors);
            needUpdateActor = true;
        }
        if (removedActors != null && removedActors.size() > 0) {
            List<ProcessActor> intersectList = CalUtils.intersect(finishedActors, removedActors);
            if (intersectList.size() > 0) {
                needUpdateItems = true;
                finishedActors.removeAll(intersectList);
                for (Iterator<DataTypes.ActorWithItems> i = actorItems.iterator(); i.hasNext(); ) {
                    DataTypes.ActorWithItems actorWithItems = i.next();
                    if (intersectList.contains(actorWithItems.getCollectionActor()))
                        i.remove();
                }
            }

            intersectList = CalUtils.intersect(unfinishedActors, removedActors);
            if (intersectList.size() > 0) {
                needUpdateActor = true;
                unfinishedActors.removeAll(intersectList);
            }
        }
        if (needUpdateItems && expanded)
            showActorItems();
        if (needUpdateActor && !expanded)
            showActorsOnly();

    }

    /**
     * Looks up the previous instance: the first call inserts the process at row 0, and later calls
     * replace that row with an empty payload.
     */
    public void updateCollectionProcess(CollectionProcess collectionProcess) {
        int position = items.indexOf(this.collectionProcess);
        if (position == -1) {
            this.collectionProcess = collectionProcess;
            items.add(0, collectionProcess);
            notifyItemInserted(0);
        } else {
            this.items.set(position, collectionProcess);
            this.collectionProcess = collectionProcess;
            notifyItemChanged(position, "");
        }
    }

    /**
     * Stores the caller's list itself, so later removals here change it too. Only paging and the
     * empty row are refreshed; finished actors reach the rows through actorItems.
     */
    public void setFinishedActors(List<ProcessActor> finishedActors) {
        this.finishedActors = finishedActors;
        updatePageCount();
        updateEmptyElement();
    }

    /**
     * Stores the caller's list; rows are rebuilt only in the collapsed view, which is where
     * unfinished actors are shown.
     */
    public void setUnfinishedActors(List<ProcessActor> unfinishedActors) {
        this.unfinishedActors = unfinishedActors;
        if (!expanded)
            showActorsOnly();
    }

    /**
     * Null is ignored. In the expanded view, each actor row followed by its items is appended at
     * the end of items, and the whole appended range is notified at once.
     */
    public void addActorItems(List<DataTypes.ActorWithItems> actorItems) {
        if (actorItems != null) {
            this.actorItems.addAll(actorItems);
            if (this.expanded) {
                int position = this.items.size();
                for (DataTypes.ActorWithItems actorWithItems : actorItems) {
                    this.items.add(actorWithItems.getCollectionActor());
                    this.items.addAll(actorWithItems.process_items);
                }
                notifyItemRangeInserted(position, this.items.size() - position);
            }
        }
    }

    public CollectionProcess getCollectionProcess() {
        return collectionProcess;
    }

    /**
     * With no groups yet this just appends. Otherwise the new list replaces actorItems and, in the
     * expanded view, every row other than the process and stats rows (the empty row included) is
     * cleared before the groups are appended again.
     */
    public void setActorItems(List<DataTypes.ActorWithItems> actorItems) {
        if (this.actorItems.size() == 0) {
            addActorItems(actorItems);
        } else {
            if (actorItems != null) {
                this.actorItems = actorItems;
                if (expanded) {
                    // If there is no stats element, the rows to clear start right after the process row.
                    int position = items.contains(statsElement) ? items.indexOf(statsElement) + 1 : items.indexOf(collectionProcess) + 1;
                    // Example: process, stats and four actor rows give position 2 and size 4.
                    int size = this.items.size() - position;
                    for (Iterator<Serializable> i = this.items.iterator(); i.hasNext(); ) {
                        Serializable obj = i.next();
                        if (!(obj instanceof CollectionProcess) && !(obj instanceof TabLayoutDelegate.Element))
                            i.remove();
                    }
                    notifyItemRangeRemoved(position, size);

                    int start = this.items.size();
                    for (DataTypes.ActorWithItems actorWithItems : actorItems) {
                        this.items.add(actorWithItems.getCollectionActor());
                        this.items.addAll(actorWithItems.process_items);
                    }
                    notifyItemRangeInserted(start, this.items.size() - start);
                }
            }
        }
    }

    /**
     * Clears all actor and item rows and the three backing lists, keeping the process and stats
     * rows. Because the lists may be the ones passed to the setters, the caller's lists are
     * emptied too; the view flag and page stay as they are.
     */
    public void reset() {
        // Without a stats row, the cleared rows start at 1, after the process row.
        int position = items.contains(statsElement) ? items.indexOf(statsElement) + 1 : 1;
        int size = items.size() - position;
        for (Iterator<Serializable> i = this.items.iterator(); i.hasNext(); ) {
            Serializable obj = i.next();
            if (!(obj instanceof CollectionProcess) && !(obj instanceof TabLayoutDelegate.Element)) {
                i.remove();
            }
        }
        finishedActors.clear();
        unfinishedActors.clear();
        actorItems.clear();
        // Skips the notify when nothing followed the kept rows.
        if (size > 0)
            notifyItemRangeRemoved(position, size);
    }


    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    /**
     * Returns the ids of the finished actors on a 1-based page of five, or null when the page is
     * past pageCount. Example: with 12 actors, page 3 reads indices 10 and 11 and returns two ids.
     */
    public long[] getPageItemIds(int page) {
        long[] ids = null;
        if (page <= pageCount) {
            List<Long> l = new ArrayList<>();
            for (int i = (page - 1) * 5; i < Math.min(page * 5, finishedActors.size()); i++) {
                l.add(finishedActors.get(i).id);
            }
            Long[] longs = new Long[0];
            longs = l.toArray(longs);
            ids = CalUtils.toPrimitiveArray(longs);
        }
        return ids;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Actors are listed only for a valid, non-anonymous collection; the process must be set.
     */
    public boolean canShowActors() {
        return !collectionProcess.is_anonymous && collectionProcess.is_valid;
    }

    /**
     * New list with finished actors first, then unfinished ones.
     */
    public List<ProcessActor> getAllActors() {
        List<ProcessActor> actors = new ArrayList<>();
        actors.addAll(finishedActors);
        actors.addAll(unfinishedActors);
        return actors;
    }

    /**
     * Builds fresh stats tabs from the progress counts and installs them through setStatsElement.
     * A missing progress counts as 0 and 0; with total 10 and finished 4 the tabs get 4 and 6. For
     * an anonymous collection both strings stay null and the existing stats row is left unchanged.
     */
    public void updateStatsElement() {
        if (collectionProcess != null) {
            String uploaded = null;
            String notUploaded = null;
            if (collectionProcess.progress == null) {
                //没有进度信息时，使用 0 作为数据。
                if(!collectionProcess.is_anonymous) {
                    uploaded = context.getString(R.string.how_many_people_have_uploaded, 0);
                    notUploaded = context.getString(R.string.how_many_people_have_not_uploaded, 0);
                }
            } else {
                if(!collectionProcess.is_anonymous) {
                    uploaded = context.getString(R.string.how_many_people_have_uploaded, collectionProcess.progress.finished_count);
                    notUploaded = context.getString(R.string.how_many_people_have_not_uploaded, (collectionProcess.progress.total_count - collectionProcess.progress.finished_count));
                }
            }
            if (!TextUtils.isEmpty(uploaded) && !TextUtils.isEmpty(notUploaded)) {
                TabLayoutDelegate.Element tabElement = new TabLayoutDelegate.Element(uploaded, notUploaded)
                        .paddingLeft(SystemHelper.dpToPx(context, 15.0F))
                        .paddingRight(SystemHelper.dpToPx(context, 15.0F));

                setStatsElement(tabElement);
            }
        }
    }

    /**
     * Clearing the field makes the next setStatsElement insert a new row at index 1.
     */
    public void removeStatsElement() {
        if (statsElement != null && items.contains(statsElement)) {
            int position = items.indexOf(statsElement);
            this.items.remove(position);
            notifyItemRemoved(position);
            statsElement = null;
        }
    }

    /**
     * Switches to the expanded view: all rows but the process and stats rows are removed and every
     * actor group is appended again. The expanded flag is set before updateEmptyElement so the
     * empty check uses finishedActors.
     */
    public void showActorItems() {
        int position;
        if (canShowActors()) {
            position = items.indexOf(statsElement) + 1;
        } else {
            position = items.indexOf(collectionProcess) + 1;
        }
        int size = this.items.size() - position;
        for (Iterator<Serializable> i = this.items.iterator(); i.hasNext(); ) {
            Serializable obj = i.next();
            if (!(obj instanceof CollectionProcess) && !(obj instanceof TabLayoutDelegate.Element))
                i.remove();
        }
        notifyItemRangeRemoved(position, size);

        int start = this.items.size();
        for (DataTypes.ActorWithItems actorWithItems : actorItems) {
            this.items.add(actorWithItems.getCollectionActor());
            this.items.addAll(actorWithItems.process_items);
        }
        notifyItemRangeInserted(start, this.items.size() - start);
        expanded = true;
        updateEmptyElement();
    }

    /**
     * Switches to the collapsed view, which lists unfinished actors, but only when actors can be
     * shown. Otherwise the rows and the view flag stay as they were and only the empty row is
     * refreshed.
     */
    public void showActorsOnly() {
        if (canShowActors()) {
            int position = items.indexOf(statsElement) + 1;
            int size = this.items.size() - position;
            for (Iterator<Serializable> i = this.items.iterator(); i.hasNext(); ) {
                Serializable obj = i.next();
                if (!(obj instanceof CollectionProcess) && !(obj instanceof TabLayoutDelegate.Element))
                    i.remove();
            }
            notifyItemRangeRemoved(position, size);
            //更新界面
            int start = this.items.size();
            for (ProcessActor actor : unfinishedActors) {
                this.items.add(actor);
            }
            notifyItemRangeInserted(start, this.items.size() - start);
            expanded = false;
        }
        updateEmptyElement();
    }

    /**
     * Refreshes the empty text, then appends the empty row if it is missing and the list for the
     * current view is empty: finishedActors when expanded, unfinishedActors when collapsed. An
     * existing empty row rebinds in place, and a non-empty list removes it.
     */
    public void updateEmptyElement() {
        updateEmptyText();
        if (expanded) {
            if (finishedActors.isEmpty()) {
                int position = items.indexOf(emptyElement);
                if (position == -1) {
                    items.add(emptyElement);
                    notifyItemInserted(items.size() - 1);
                } else {
                    items.set(position, emptyElement);
                    notifyItemChanged(position);
                }
            } else {
                int position = items.indexOf(emptyElement);
                if (position != -1) {
                    items.remove(position);
                    notifyItemRemoved(position);
                }
            }
        } else {
            if (unfinishedActors.isEmpty()) {
                int position = items.indexOf(emptyElement);
                if (position == -1) {
                    items.add(emptyElement);
                    notifyItemInserted(items.size() - 1);
                } else {
                    items.set(position, emptyElement);
                    notifyItemChanged(position);
                }
            } else {
                int position = items.indexOf(emptyElement);
                if (position != -1) {
                    items.remove(position);
                    notifyItemRemoved(position);
                }
            }
        }
    }
}
