/*
 * Lifecycle stages of a recyclable image drawable; AsyncRecycleDrawable starts each one in UN_SET.
 */
package io.noties.markwon.image;

public enum  AsyncRecycelDrawableState {
    /**
     * 预加载图片
     */
    PRO_LOAD ,
    /**
     * 开始加载图片
     */
    LOAD,
    /**
     * 图片被回收
     */
    RECYCLE,
    /**
     * 图片未设置
     */
    UN_SET;

}
