/*
 * Extends browsable data with insert, update and delete of items.
 */
package cn.caltavia.odbo.mobile.base

/**
  * 增删改操作
  */
interface I_BrowsableEditableData<T> : I_BrowsableData<T> {
     fun insertItem(item: T);
     fun updateItem(item: T);
     fun deleteItem(item: T);
 }
