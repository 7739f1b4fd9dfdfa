/*
 * Gives each category item a key and its parent's key, used to build the tree.
 */
package cn.caltavia.odbo.mobile.category;

public interface I_CategoryItem<T> {
    T getKey();
    T getParentKey();
}
