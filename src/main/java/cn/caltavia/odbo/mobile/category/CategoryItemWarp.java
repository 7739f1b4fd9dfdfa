package cn.caltavia.odbo.mobile.category;

import java.util.ArrayList;
import java.util.List;

public class CategoryItemWarp<K, T extends I_CategoryItem<K>> implements I_CategoryItem<K> {
    public boolean root = false;
    public T item = null;
    public final ArrayList<CategoryItemWarp<K, T>> subItemList = new ArrayList<>();
    public boolean showAll = false;

    public boolean isLeaf(){
        return subItemList.size() == 0;
    }

    public List<CategoryItemWarp<K, T>> leafList(){
        List<CategoryItemWarp<K, T>> list = new ArrayList<>();
        for(CategoryItemWarp<K, T> sub: subItemList){
            if(sub.subItemList.size() == 0){
                list.add(sub);
            }
        }
        return list;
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
