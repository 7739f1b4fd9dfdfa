package cn.caltavia.odbo.mobile.base

/**
 * Cursor-style navigation over a record set; currentElement is the record at currentIndex.
 */
interface I_BrowsableData<T> {
    fun refreshData();
    /**
     * 移动至下一条记录
     */
    fun moveNext() ;
    /**
     * 移动至上一条记录
     */
    fun movePrev() ;
    /**
     * 移动至第零条记录
     */
    fun moveFirst();
    /**
     * 移动至最后一条记录
     */
    fun moveLast();

    /**
     * 移动至制定位置的记录
     * @param position
     */
    fun moveTo(position: Int);
    /**
     * 判断是否能移动至制定位置的记录
     * @param position
     * @return true 能被移动 false 不能被移动
     */
    fun moveToAble(position: Int): Boolean;
    /**
     * 本表中总记录数
     */
    val itemCount: Int ;

    /**
     * getCurrentRecordIndex //
     *
     * @return [0... n-1] 0为首记录
     */
    val currentIndex: Int;

    /**
     * getCurrentRecordData //
     *
     * @return 当前浏览的数据
     */
    val currentElement: T;

}
