/*
 * Wraps a keyed category item as a tree node that holds the item, a link to its parent and a list
 * of child nodes. buildTreeWithItemList links a flat list by matching each node's parent key to
 * another node's key, and isLeaf, leafList and remove read or edit those links. equals and
 * hashCode both go through the wrapped item, so both need it non-null.
 */
package cn.caltavia.odbo.mobile.category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CategoryItemWarp<K, T extends I_CategoryItem<K>> implements I_CategoryItem<K> {
    public boolean root = false;
    public T item = null;
    public final ArrayList<CategoryItemWarp<K, T>> subItemList = new ArrayList<>();
    public boolean showAll = false;
    public CategoryItemWarp<K, T> parent = null;

    public boolean isLeaf(){
        return subItemList.size() == 0;
    }

    public List<CategoryItemWarp<K, T>> leafList(){
        List<CategoryItemWarp<K, T>> list = new ArrayList<>();
        for(CategoryItemWarp<K, T> sub: subItemList){
            // Only direct children are checked, so a leaf further down the tree is not returned.
            if(sub.subItemList.size() == 0){
                list.add(sub);
            }
        }
        return list;
    }

    /** Hangs each item of the list under the item whose key is its parent key; the list keeps the others, whose parent is this. */
    public void buildTreeWithItemList(List<CategoryItemWarp<K, T>> list) {
        Map<K, CategoryItemWarp<K, T>> byKey = new HashMap<>();
        // If two nodes share a key, the later one in the list takes the map slot.
        for (CategoryItemWarp<K, T> warp : list) byKey.put(warp.getKey(), warp);
        for (Iterator<CategoryItemWarp<K, T>> it = list.iterator(); it.hasNext(); ) {
            CategoryItemWarp<K, T> warp = it.next();
            CategoryItemWarp<K, T> parentWarp = byKey.get(warp.getParentKey());
            // A node whose parent key equals its own key is not hung under itself and stays
            // top-level. Example: A with no parent and B with parent key A leave only A in the
            // list, with B in A's sub items.
            if (parentWarp != null && parentWarp != warp) {
                parentWarp.subItemList.add(warp);
                warp.parent = parentWarp;
                // Removing through the iterator edits the caller's list in place.
                it.remove();
            } else {
                warp.parent = this;
            }
        }
    }

    /** Takes this item out of its parent's sub items. */
    public void remove() {
        if (parent != null) parent.subItemList.remove(this);
        parent = null;
    }

    public CategoryItemWarp() {

    }

    public CategoryItemWarp(T item) {
        this.item = item;
    }

    public CategoryItemWarp(T item, boolean root) {
        this.item = item;
        this.root = root;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The class must match exactly, so an instance of a subclass is never equal.
        if (o == null || CategoryItemWarp.class != o.getClass()) return false;

        CategoryItemWarp<?, ?> that = (CategoryItemWarp<?, ?>) o;

        return item.equals(that.item);
    }

    @Override
    public K getKey() {
        return item != null ? item.getKey() : null;
    }

    @Override
    public K getParentKey() {
        return item != null ? item.getParentKey() : null;
    }

    @Override
    public int hashCode() {
        return item.hashCode();
    }
}
