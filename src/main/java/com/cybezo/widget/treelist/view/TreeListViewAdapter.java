/*
 * Keeps a flat, display-ordered list of nodes for a RecyclerView by reading the MultiTree's
 * visible order again after each change. setData builds the tree under a root. addNode,
 * addChildren, removeNode and toggleChildren change the tree, refresh items from tree.toList() and
 * then send RecyclerView narrow change notices based on the node's new position. When the node is
 * no longer in the list, they fall back to a full refresh instead. Subclasses create and bind the
 * rows, reading nodes through getItem and getLevel.
 */
package com.cybezo.widget.treelist.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.cybezo.widget.treelist.been.MultiTree;

import java.util.ArrayList;
import java.util.List;

public abstract class TreeListViewAdapter<T>extends RecyclerView.Adapter {
    /**
     * Snapshot of tree.toList(), replaced after every tree change; the positions sent in
     * notifications index into this list.
     */
    protected List<T> items = new ArrayList<T>();
    protected MultiTree<T> tree;
    protected Context context;

    public TreeListViewAdapter(Context context){
        this.context = context;
    }

    public void addNode(T n){
        if(tree != null) {
            // Counted before the node is added, and the inserted range is this count plus one for
            // the node itself, so a count of 0 inserts a single row at the node's new position.
            int index = tree.getDescendantCount(n);
            tree.addNode(n);
            items = tree.toList();
            int value = items.indexOf(n);
            if (value >= 0) {
                int size = index+1;
                notifyItemRangeInserted(value, size);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items != null?items.size():0;
    }

    public void setData(T rootNode, List<T> mNodes){
        // Each call replaces the whole tree, so every earlier node, expansion state and position
        // is dropped.
        tree = new MultiTree<T>(rootNode, true);
        ArrayList<T> list = new ArrayList<T>();
        if(mNodes != null) {
            for (int i = 0; i < mNodes.size(); i++) {
                list.add(mNodes.get(i));
            }
            tree.setChildren(rootNode, list);
        }


        items = tree.toList();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes whenever rows above it are inserted or
        // removed.
        return position;
    }


    public List<T> getItems(){
        return items;
    }

    public void toggleChildren(T root, List<T> mNodes){
        if(tree != null) {
            if (tree.isExpanded(root)) {
                removeNode(root);
            } else {
                addChildren(root, mNodes);
            }
        }
    }

    public boolean isExpanded(T root){
        return tree != null?tree.isExpanded(root) : false;
    }

    public int getLevel(T root){
        return tree != null?tree.getLevel(root):0;
    }



    public T getItem(int pos){
        return items.get(pos);
    }

    public void addChildren(T root, List<T> mNodes){
        if(tree != null) {

            // An already expanded root is collapsed first, so its old children are removed from
            // the view before the new ones are inserted.
            if (isExpanded(root)) {
                removeNode(root);
            }
            tree.expand(root, mNodes);

            items = tree.toList();
            int rootValue = items.indexOf(root);

            if (rootValue >= 0) {
                notifyItemChanged(rootValue);
                int size = rootValue+1;
                // The new children are taken to sit directly after the root, one row each: a root
                // at 3 with 4 children inserts rows 4 to 7.
                notifyItemRangeInserted(size ,mNodes.size());
            } else {
                notifyDataSetChanged();
            }

        }
    }

    public void removeNode(T n){
        // Read before collapsing, since the removed range is the rows that were below the node.
        int size = tree.getDescendantCount(n);
        tree.collapse(n);
        items = tree.toList();
        System.out.println(" ====================>>>>>>>>>> mTreeListSize : " + items.size());
        int indexValue = items.indexOf(n);
        System.out.println(" ====================>>>>>>>>>> indexValue " + indexValue + " size " +size);

            // Range notices are used only when a row follows the node; if the node is now last or
            // missing, the whole list is refreshed instead.
            if (indexValue >= 0 && (indexValue+1) < items.size() ) {
                notifyItemChanged(indexValue);
                int level = indexValue+1;
                notifyItemRangeRemoved(level, size);
            } else {
                notifyDataSetChanged();
            }

    }
}
