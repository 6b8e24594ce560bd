/*
 * Merges the rows of several headless fragments into one RecyclerView. Sections are registered
 * with addFragment. setup then attaches or recovers their fragments, gives each one this view as
 * its MixedListInterface, and installs a private adapter. The adapter stores no rows: every count,
 * view type and bind walks the visible sections in registration order and subtracts earlier counts
 * to find the owning section and its local position. Sections report back through setLoading,
 * refresh and the notify methods. The set of sections still loading decides when the refresh
 * listener hears that a refresh or a page load has finished.
 */
package com.cybezo.widget.mixedlist;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One list made of sections, each a headless fragment that implements
 * {@link MixedListItemInterface} and gives its own rows; sections show in the order they were
 * added. A section added with a dependency shows only while the section of that class has rows
 * (for example a title over a list that may be empty).
 */
public class MixedRecyclerView extends RecyclerView implements MixedListInterface {
    /**
     * Each section owns a block of this many view types: the section at index i gets i*10000 up to
     * i*10000+9999. That block holds its local types -1 through 9998, because of the +1 shift in
     * getItemViewType.
     */
    private static final int TYPES_PER_SECTION = 10000;

    /**
     * Registration record for one section; fragment stays null until setup fills it in.
     */
    private static final class Section {
        final Class<? extends Fragment> fragmentClass;
        final String tag;
        final Bundle args;
        final Class<?> dependency;
        Fragment fragment;

        Section(Class<? extends Fragment> fragmentClass, String tag, Bundle args, Class<?> dependency) {
            this.fragmentClass = fragmentClass;
            this.tag = tag;
            this.args = args;
            this.dependency = dependency;
        }
    }

    /**
     * Kept in registration order, which is both the display order and the source of each section's
     * view-type block.
     */
    private final List<Section> sections = new ArrayList<>();
    /**
     * Holds the sections that have reported loading and not yet reported finished. Because it is a
     * set, a section that reports loading twice still counts once, and completion is announced
     * only when the set becomes empty.
     */
    private final Set<MixedListItemInterface> loadingSections = new HashSet<>();
    private MixedRefreshStateListener refreshStateListener;
    private boolean emptyShown;
    /**
     * Set by loadData and cleared when loading ends. It decides whether completion goes to
     * onLoadComplete or to onRefreshComplete.
     */
    private boolean loadingMore;
    private final MixedAdapter mixedAdapter = new MixedAdapter();

    public MixedRecyclerView(Context context) {
        super(context);
    }

    public MixedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MixedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addFragment(Class<? extends Fragment> fragmentClass, String tag) {
        addFragment(fragmentClass, tag, null, null);
    }

    public void addFragment(Class<? extends Fragment> fragmentClass, String tag, Bundle args) {
        addFragment(fragmentClass, tag, args, null);
    }

    /**
     * Adds a section; with a dependency the section shows only while the section of that class
     * has rows.
     */
    public void addFragment(Class<? extends Fragment> fragmentClass, String tag, Bundle args, Class<?> dependency) {
        // Only records the section; no fragment exists and nothing shows until setup runs.
        sections.add(new Section(fragmentClass, tag, args, dependency));
    }

    /**
     * Creates the sections (or takes back those the manager restored) and shows the list; call it
     * after every addFragment.
     */
    public void setup(FragmentManager fragmentManager) {
        // Each tag is looked up first, so fragments the manager restored, for example after a
        // configuration change, are reused instead of being added a second time.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        boolean added = false;
        for (Section section : sections) {
            Fragment fragment = fragmentManager.findFragmentByTag(section.tag);
            if (fragment == null) {
                fragment = Fragment.instantiate(getContext(), section.fragmentClass.getName(), section.args);
                transaction.add(fragment, section.tag);
                added = true;
            }
            section.fragment = fragment;
            // Done for restored fragments as well as new ones, so every section reports to this
            // view instance.
            if (fragment instanceof MixedListItemInterface) {
                ((MixedListItemInterface) fragment).setMixedList(this);
            }
        }
        // commitNowAllowingStateLoss attaches new fragments before the adapter first asks them for
        // counts. The commit is skipped when every section was found already.
        if (added) {
            transaction.commitNowAllowingStateLoss();
        }
        // A layout manager set beforehand is kept; otherwise a vertical LinearLayoutManager is
        // used.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(getContext()));
        }
        setAdapter(mixedAdapter);
    }

    @SuppressWarnings("unchecked")
    public <T extends Fragment> T findFragment(String tag) {
        // Returns the fragment of the first section with this tag, or null if none matches or
        // setup has not run. The cast is unchecked, so a wrong T fails only at the caller's
        // assignment.
        for (Section section : sections) {
            if (section.tag.equals(tag)) {
                return (T) section.fragment;
            }
        }
        return null;
    }

    public void addDecoration(ItemDecoration decoration) {
        addItemDecoration(decoration);
    }

    public void setMixedRefreshStateListener(MixedRefreshStateListener listener) {
        this.refreshStateListener = listener;
    }

    /**
     * Asks every section to reload; the listener hears when none is loading any more.
     */
    public void refreshAll() {
        // Sections whose fragment does not implement MixedListDataLoadInterface are skipped.
        for (Section section : sections) {
            if (section.fragment instanceof MixedListDataLoadInterface) {
                ((MixedListDataLoadInterface) section.fragment).onRefresh();
            }
        }
        mixedAdapter.notifyDataSetChanged();
        // This check runs on a later main-thread pass. If no section has called setLoading(true)
        // by then, nothing is loading and the listener is told at once. Otherwise setLoading
        // reports when the last section finishes.
        post(new Runnable() {
            @Override
            public void run() {
                if (loadingSections.isEmpty() && refreshStateListener != null) {
                    refreshStateListener.onRefreshComplete(false);
                }
            }
        });
    }

    /**
     * Asks every section for its next page.
     */
    public void loadData() {
        for (Section section : sections) {
            if (section.fragment instanceof MixedListDataLoadInterface) {
                ((MixedListDataLoadInterface) section.fragment).loadData();
            }
        }
        loadingMore = true;
        post(new Runnable() {
            @Override
            public void run() {
                // Reports load completion only if no section marked itself loading and setLoading
                // has not already cleared the flag. Clearing it here keeps a second report from
                // happening.
                if (loadingMore && loadingSections.isEmpty()) {
                    loadingMore = false;
                    if (refreshStateListener != null) {
                        refreshStateListener.onLoadComplete(false);
                    }
                }
            }
        });
    }

    public boolean isEmptyShown() {
        return emptyShown;
    }

    @Override
    public void refresh(final MixedListItemInterface item, boolean showProgress) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                // Redraws every row and then ends this section's loading state. Running both on
                // the main thread means listener callbacks from setLoading also arrive there.
                mixedAdapter.notifyDataSetChanged();
                setLoading(item, false);
            }
        });
    }

    /** Sections tell of new rows from their worker threads too; the list redraws on its own thread. */
    private void onUiThread(Runnable runnable) {
        // The main thread is recognised by comparing loopers; any other thread posts the work to
        // this view's queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    @Override
    public void setLoading(MixedListItemInterface item, boolean isLoading) {
        if (isLoading) {
            loadingSections.add(item);
        } else if (loadingSections.remove(item) && loadingSections.isEmpty()) {
            boolean wasLoadingMore = loadingMore;
            loadingMore = false;
            if (refreshStateListener != null) {
                if (wasLoadingMore) {
                    refreshStateListener.onLoadComplete(false);
                } else {
                    refreshStateListener.onRefreshComplete(false);
                }
            }
        }
    }

    @Override
    public void setEmpty(boolean isEmpty) {
        // Only stored for isEmptyShown; the adapter does not read it.
        emptyShown = isEmpty;
    }

    @Override
    public void notifyDataSetChanged(MixedListItemInterface item) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                // The whole list is rebound because a changed count shifts the adapter positions
                // of every later section.
                mixedAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void notifyItemChanged(final MixedListItemInterface item, final int position) {
        // Off the main thread, the call re-posts itself with the same arguments and returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(item, position);
                }
            });
            return;
        }
        // Adds up the counts of the visible sections before this one. Example: visible sections
        // with 3 and 5 rows, second section's row 2, gives adapter position 5. A hidden or unknown
        // section is not notified.
        int offset = 0;
        for (Section section : visibleSections()) {
            MixedListItemInterface current = (MixedListItemInterface) section.fragment;
            if (current == item) {
                mixedAdapter.notifyItemChanged(offset + position);
                return;
            }
            offset += current.getCount();
        }
    }

    private List<Section> visibleSections() {
        List<Section> visible = new ArrayList<>();
        for (Section section : sections) {
            // Fragments without the interface give no rows; this also drops every section before
            // setup, while fragment is still null.
            if (!(section.fragment instanceof MixedListItemInterface)) {
                continue;
            }
            if (section.dependency != null && !dependencyHasRows(section.dependency)) {
                continue;
            }
            visible.add(section);
        }
        return visible;
    }

    /**
     * True if any section whose fragment is an instance of the dependency class, subclasses
     * included, has at least one row. The dependency's own dependency is not checked.
     */
    private boolean dependencyHasRows(Class<?> dependency) {
        for (Section section : sections) {
            if (dependency.isInstance(section.fragment) && section.fragment instanceof MixedListItemInterface
                    && ((MixedListItemInterface) section.fragment).getCount() > 0) {
                return true;
            }
        }
        return false;
    }

    private final class MixedAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // Recomputed on every call, so counts always follow the sections' current getCount
            // values.
            int count = 0;
            for (Section section : visibleSections()) {
                count += ((MixedListItemInterface) section.fragment).getCount();
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            int offset = 0;
            for (Section section : visibleSections()) {
                MixedListItemInterface item = (MixedListItemInterface) section.fragment;
                int count = item.getCount();
                // Uses the index among all sections, not just the visible ones, so a section's
                // types stay the same when a dependency hides an earlier section. Example: index 2
                // with local type 3 gives 20004.
                if (position < offset + count) {
                    // Shifted by one so that a section's -1 stays within its own block of types.
                    return sections.indexOf(section) * TYPES_PER_SECTION + item.getItemPosition(position - offset) + 1;
                }
                offset += count;
            }
            // Reached only when the position is at or past the total row count.
            throw new IndexOutOfBoundsException("No row at " + position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reverses the encoding: 20004 gives section 2 and type 4-1=3, and 20000 gives section
            // 2 and type -1.
            int sectionIndex = Math.floorDiv(viewType, TYPES_PER_SECTION);
            int type = Math.floorMod(viewType, TYPES_PER_SECTION) - 1;
            MixedListItemInterface item = (MixedListItemInterface) sections.get(sectionIndex).fragment;
            return item.createViewHolder(parent, type);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Forwards an empty payload list, so sections bind through a single entry point.
            onBindViewHolder(holder, position, Collections.emptyList());
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            int offset = 0;
            // Finds the owning section the same way as getItemViewType; a position past the total
            // binds nothing.
            for (Section section : visibleSections()) {
                MixedListItemInterface item = (MixedListItemInterface) section.fragment;
                int count = item.getCount();
                if (position < offset + count) {
                    item.bindViewHolder(holder, position - offset, payloads);
                    return;
                }
                offset += count;
            }
        }
    }
}
