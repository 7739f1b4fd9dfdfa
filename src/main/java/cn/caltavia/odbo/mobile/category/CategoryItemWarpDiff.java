/*
 * DiffUtil callback for lists of CategoryItemWarp nodes. Two rows are the same item when their
 * wrapped items are equal. Their contents match when both child lists have the same size and the
 * new list holds every old child, in any order.
 */
package cn.caltavia.odbo.mobile.category;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

public class CategoryItemWarpDiff<K, I extends I_CategoryItem<K>> extends DiffUtil.ItemCallback<CategoryItemWarp<K, I>> {

    @Override
    public boolean areItemsTheSame(@NonNull CategoryItemWarp<K, I> oldItem, @NonNull CategoryItemWarp<K, I> newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areContentsTheSame(@NonNull CategoryItemWarp<K, I> oldItem, @NonNull CategoryItemWarp<K, I> newItem) {
        return oldItem.subItemList.size() == newItem.subItemList.size() &&
                newItem.subItemList.containsAll(oldItem.subItemList);
    }

    @Nullable
    @Override
    public Object getChangePayload(@NonNull CategoryItemWarp<K, I> oldItem, @NonNull CategoryItemWarp<K, I> newItem) {
        // The payload carries the old node's showAll flag, not the new one's.
        return new CategoryItemTags(oldItem.showAll);
    }

    public static class CategoryItemTags {
        public boolean showAll;
        public CategoryItemTags(boolean showAll){this.showAll = showAll;}
    }
}
