/*
 * Keeps a tree of unique values in linked nodes plus a map from each value to its node, so every
 * operation finds its node in one lookup and never walks the tree to search. Nodes are added under
 * the root by addNode, and a node's children are replaced by setChildren or expand. collapse drops
 * a node's subtree from both the node and the map, so those values can be added again anywhere.
 * Reads use the expanded flags: toList and getDescendantCount skip everything below a collapsed
 * node, while getLevel follows parent links.
 */
package com.cybezo.widget.treelist.been;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A tree of values (found by equals/hashCode) whose nodes can be expanded with children and
 * collapsed again; {@link #toList()} flattens the expanded part in pre-order, the root first when
 * it is shown.
 */
public class MultiTree<T> {

    /**
     * The parent link is used only by getLevel to climb to the root, and expanded decides whether
     * flatten and countVisible go into children.
     */
    private static final class Node<T> {
        final T value;
        Node<T> parent;
        final List<Node<T>> children = new ArrayList<>();
        boolean expanded;

        Node(T value, Node<T> parent) {
            this.value = value;
            this.parent = parent;
        }
    }

    private final Node<T> root;
    private final boolean showRoot;
    /**
     * Stays in step with the nodes reachable from the root, because every add puts into it and
     * removeDescendants takes every dropped value out, so one value never has two nodes.
     */
    private final Map<T, Node<T>> nodes = new HashMap<>();

    public MultiTree(T root, boolean showRoot) {
        this.root = new Node<>(root, null);
        // The root starts expanded so its children appear in toList without an explicit expand.
        this.root.expanded = true;
        this.showRoot = showRoot;
        nodes.put(root, this.root);
    }

    /**
     * Adds the value as a child of the root; a value already in the tree is left where it is.
     */
    public void addNode(T value) {
        // A null value is dropped as well.
        if (value == null || nodes.containsKey(value)) {
            return;
        }
        Node<T> node = new Node<>(value, root);
        root.children.add(node);
        // Reopens a root emptied by collapse(root), so the new child is listed at once.
        root.expanded = true;
        nodes.put(value, node);
    }

    /**
     * Replaces the children of the parent with the values, expanded.
     */
    public void setChildren(T parent, List<T> children) {
        Node<T> node = nodes.get(parent);
        if (node == null) {
            return;
        }
        // Old children must leave the map first; otherwise a value passed again in the new list
        // would count as a duplicate and be skipped. For example, children [a, b] replaced with
        // [b, c] gives [b, c], with b a fresh node whose own children are gone.
        removeDescendants(node);
        if (children != null) {
            for (T child : children) {
                // Also drops a repeat within the same list, so [x, x] adds x once.
                if (child == null || nodes.containsKey(child)) {
                    continue;
                }
                Node<T> childNode = new Node<>(child, node);
                node.children.add(childNode);
                nodes.put(child, childNode);
            }
        }
        // Marked expanded even for a null or empty list; isExpanded still returns false then.
        node.expanded = true;
    }

    public void expand(T parent, List<T> children) {
        setChildren(parent, children);
    }

    /**
     * Drops the descendants of the value and marks it collapsed.
     */
    public void collapse(T value) {
        Node<T> node = nodes.get(value);
        if (node == null) {
            return;
        }
        removeDescendants(node);
        node.expanded = false;
    }

    /**
     * The node itself stays in the map; only its descendants leave, deepest first.
     */
    private void removeDescendants(Node<T> node) {
        for (Node<T> child : node.children) {
            removeDescendants(child);
            nodes.remove(child.value);
        }
        node.children.clear();
    }

    public boolean isExpanded(T value) {
        Node<T> node = nodes.get(value);
        // A node that is expanded but has no children reports false, for example after setChildren
        // with an empty list.
        return node != null && node.expanded && !node.children.isEmpty();
    }

    /**
     * The depth of the value: 0 for the root, 1 for its children; -1 when not in the tree.
     */
    public int getLevel(T value) {
        Node<T> node = nodes.get(value);
        if (node == null) {
            return -1;
        }
        // Counts parent links regardless of showRoot; a child of a child of the root gives 2.
        int level = 0;
        while (node.parent != null) {
            level++;
            node = node.parent;
        }
        return level;
    }

    /**
     * How many rows under the value {@link #toList()} shows.
     */
    public int getDescendantCount(T value) {
        Node<T> node = nodes.get(value);
        return node == null ? 0 : countVisible(node);
    }

    private int countVisible(Node<T> node) {
        if (!node.expanded) {
            return 0;
        }
        int count = 0;
        for (Node<T> child : node.children) {
            // Each child counts itself plus its visible rows. With root children a and b, and a
            // expanded with x and y, the root gives 1+2+1 = 4.
            count += 1 + countVisible(child);
        }
        return count;
    }

    public List<T> toList() {
        List<T> list = new ArrayList<>();
        // getDescendantCount never counts the value itself, so with showRoot the list has one more
        // row than getDescendantCount(root).
        if (showRoot) {
            list.add(root.value);
        }
        flatten(root, list);
        return list;
    }

    private void flatten(Node<T> node, List<T> out) {
        if (!node.expanded) {
            return;
        }
        // Each child is followed by its whole visible subtree before its next sibling, which gives
        // pre-order.
        for (Node<T> child : node.children) {
            out.add(child.value);
            flatten(child, out);
        }
    }
}
