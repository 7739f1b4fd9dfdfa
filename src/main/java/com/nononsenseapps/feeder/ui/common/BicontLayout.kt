/*
 * Splits a LinearLayout into two panes around a divider: dragging the divider shifts the weight
 * split, and double tapping a pane hides the other one. initLayout must run first, because it
 * looks up the views and LayoutParams that the touch code, setRightViewMargins, onDoubleClick and
 * resetToBefore all use. Touches pass from onInterceptTouchEvent into onTouchEvent. There, DOWN
 * decides whether the press hit the divider, MOVE rewrites both weights so they sum to 1, and UP
 * either reports the final weight or counts taps for a delayed double-tap check. The
 * maximized-pane flags are shared by the tap check, onDoubleClick and resetToBefore, and every
 * change is reported to panelOpenHideChangedListener.
 */
package com.nononsenseapps.feeder.ui.common

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.HandlerCompat
import timber.log.Timber
import kotlin.math.abs

/**
 * Delay in milliseconds before counted taps are checked, so a second UP within this time of the
 * first counts as a double tap.
 */
const val TIMEOUT = 300

/**
 * 根据两个区域权重拖动调整大小布局
 * @property vTopView View 上/左区域
 * @property vTopParams LayoutParams 上/左区域布局参数
 * @property dividerView View 分割线
 * @property dividerClickableHeight Int 分割线点击有效高度
 * @property vBottomView View 下/右区域
 * @property vBottomParams LayoutParams 下/右区域布局参数
 * @property weightChangedListener Function1<Float, Unit>? 权重改变时回调，主要用于保存数据
 * @property isDragging Boolean 按下分割线后置true
 * @property startWeight Float 按下分割线时上/左区域权重
 * @property startTouch Float 按下位置 进行移动ViewGroup时根据 偏移比例+startWeight=新权重
 */
class BicontLayout : LinearLayout {

    /**
     * These lateinit fields are set only by initLayout, and any touch or call that reads them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var vTopView: View
    private lateinit var vTopParams: LinearLayout.LayoutParams
    private lateinit var dividerView: View
    private lateinit var vBottomView: View
    private lateinit var vBottomParams: LinearLayout.LayoutParams

    /**
     * Divider thickness along the orientation. A press counts as a divider hit when it lands
     * within half of this from the divider's screen start.
     */
    private var dividerClickableHeight = 0
    private var isDragging = false
    private var startWeight = 0f
    /**
     * Weight and raw coordinate captured on DOWN, so each MOVE is measured from the start of the
     * drag rather than added up step by step.
     */
    private var startTouch = 0f

    private var weightChangedListener: ((Float) -> Unit)? = null
    /**
     * Counts UPs since the last delayed check reset it to 0.
     */
    private var clickCount = 0          // 双击被存储在这个变量中
    /**
     * Reused on every DOWN, so no array is allocated per touch.
     */
    private val dividerLocation = IntArray(2)
    /**
     * True while one pane is GONE. leftPanelMaxModel records which pane was kept, and
     * maxPanelModelAble decides whether UPs are counted as taps.
     */
    private var maxPanelModel = false
    private var leftPanelMaxModel = false
    var maxPanelModelAble = false
    /**
     * 当面板最大或恢复默认面板时的回调
     */
    var panelOpenHideChangedListener: PanelOpenHideChangedListener? = null
        set(value) {
            field = value
            // Setting a non-null listener turns on double-tap maximizing, but setting null does
            // not turn it off.
            if (value != null) {
                maxPanelModelAble = true
            }
        }

    /**
     * 是否是面板双击最大的模式
     */
    val isMaxPanelModel: Boolean
        get() = maxPanelModel

    /**
     * 是否是左侧面板最大化
     */
    val isLeftPanelMaxModel: Boolean
        get() = leftPanelMaxModel

    /**
     * 是否是右侧面板最大化
     */
    val isRightPanelMaxModel: Boolean
        get() = maxPanelModel && !leftPanelMaxModel

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    /**
     * 初始化布局
     * @param vTopViewID Int 上/左视图Id
     * @param deviderID Int 分隔线Id
     * @param vBottomID Int 下/右视图Id
     * @param topWeight Float? 上/左视图权重 , if null, the xml weights are normalized
     * @param weightChangedListener ((Float) -> Unit)? 上/左视图权重变化回调 for save weight
     */
    fun initLayout(
        vTopViewID: Int,
        deviderID: Int,
        vBottomID: Int,
        topWeight: Float? = null,
        weightChangedListener: ((Float) -> Unit)? = null,
    ) {
        this.weightChangedListener = weightChangedListener
        // 初始化属类性
        vTopView = findViewById<View>(vTopViewID)
        // The casts need each view's parent to be a LinearLayout, otherwise they throw
        // ClassCastException.
        vTopParams = vTopView.layoutParams as LayoutParams
        dividerView = findViewById<View>(deviderID)
        vBottomView = findViewById<View>(vBottomID)
        // A horizontal layout uses the divider's width and a vertical one uses its height.
        dividerClickableHeight = if (orientation == HORIZONTAL) {
            (dividerView.layoutParams as LayoutParams).width
        } else {
            (dividerView.layoutParams as LayoutParams).height
        }
        vBottomParams = vBottomView.layoutParams as LayoutParams

        // init weight: use the given weight, otherwise the xml weight share of the top view
        val topXmlWeight = vTopParams.weight
        val totalXmlWeight = vBottomParams.weight + topXmlWeight
        // Example: with XML weights 2 and 3 and no topWeight, the top weight becomes 0.4. A given
        // topWeight is used as is, without the 0.1..0.9 clamp that dragging applies.
        if (topWeight != null) {
            vTopParams.weight = topWeight
        } else {
            vTopParams.weight = topXmlWeight / totalXmlWeight
        }
        // The bottom weight is always 1 minus the top weight, so the two weights act as fractions
        // of the layout.
        vBottomParams.weight = 1 - vTopParams.weight
        vTopView.setLayoutParams(vTopParams)
        vBottomView.setLayoutParams(vBottomParams)
    }

    /**
     * Changes only the bottom/right pane's margins, and needs initLayout to have run.
     */
    fun setRightViewMargins(
        left:Int = 0,
        top:Int =0,
        right:Int = 0,
        bottom:Int = 0
    ){
        vBottomParams.setMargins(left, top, right, bottom);
        vBottomView.layoutParams = vBottomParams
    }

    /**
     * Compares raw screen coordinates with the view's screen rectangle built from its measured
     * size, counting the edges as inside.
     */
    fun isTouchPointInView(view: View, x: Int, y: Int): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + view.measuredWidth
        val bottom = top + view.measuredHeight
        val isInView = y in top..bottom && x in left..right
        return isInView
    }


    /**
     * When a pane is already maximized, this restores the hidden pane and ignores isLeft.
     * Otherwise isLeft = true hides the bottom pane and false hides the top pane.
     */
    fun onDoubleClick(isLeft: Boolean) {
        Timber.d("onDoubleClick isLeft:$isLeft \t  isMaxPanelModel:$maxPanelModel\t isLeftPanelMaxModel:$leftPanelMaxModel")
        if (maxPanelModel) {
            if (leftPanelMaxModel) {
                vBottomView.visibility = View.VISIBLE
            } else {
                vTopView.visibility = View.VISIBLE
            }
            // set to default
            maxPanelModel = false
            leftPanelMaxModel = false
            // notify panel changed
            panelOpenHideChangedListener?.resetToBefore()
        } else {
            // set  panel Max
            maxPanelModel = true
            if (isLeft) {
                vBottomView.visibility = View.GONE
                leftPanelMaxModel = true
                panelOpenHideChangedListener?.leftPanelMaxed()
            } else {
                vTopView.visibility = View.GONE
                leftPanelMaxModel = false
                panelOpenHideChangedListener?.rightPanelMaxed()
            }
        }
    }

    /**
     * 分发事件时, 预先拦截
     * @param ev MotionEvent
     * @return Boolean
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = onTouchEvent(ev) || super.onInterceptTouchEvent(ev)

    // 拖动分割线调整view大小，或判定双击
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(me: MotionEvent): Boolean {
        when (me.action) {
            MotionEvent.ACTION_DOWN -> {
                // if maxPanelModel, no need to resize panels
                if (!maxPanelModel) {
                    // Example: if the divider starts at y=800 and dividerClickableHeight is 24, a
                    // press with rawY between 788 and 812 (exclusive) starts a drag.
                    dividerView.getLocationOnScreen(dividerLocation)
                    if (this.orientation == VERTICAL) {
                        startTouch = me.rawY
                        isDragging = abs(dividerLocation[1] - startTouch) < dividerClickableHeight / 2
                    } else {
                        startTouch = me.rawX
                        isDragging = abs(dividerLocation[0] - startTouch) < dividerClickableHeight / 2
                    }
                    if (isDragging) {
                        // Saved only for a divider hit, because MOVE adds the offset to this
                        // value.
                        startWeight = vTopParams.weight
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (isDragging) {
                    //move now : 移动后预备
                    val wMove =
                        ((if (this.orientation == VERTICAL) me.rawY - startTouch else me.rawX - startTouch)) / (
                            if (this.orientation == VERTICAL) height else width
                            )
                    // 重新计算权重
                    var weightNew = startWeight + wMove
                    // The clamp keeps each pane at 10% or more of the layout.
                    if (weightNew < 0.1f) {
                        weightNew = 0.1f
                    }
                    //不能大于0.9
                    if (weightNew > 0.9f) {
                        weightNew = 0.9f
                    }
                    //为vTopView设置新的权重
                    vTopParams.weight = weightNew
                    vTopView.setLayoutParams(vTopParams)
                    // 重新设置vBottom的权重
                    vBottomParams.weight = 1 - weightNew
                    vBottomView.setLayoutParams(vBottomParams)
                }
            }

            MotionEvent.ACTION_UP -> {
                Timber.d("onTouchEvent ACTION_UP downTime:${me.downTime} eventTime:${me.eventTime}\t countTime:${me.eventTime-me.downTime} \t ")
                if (isDragging) {
                    // up now : end of drag
                    weightChangedListener?.invoke(vTopParams.weight)
                } else {// else check may be double click : 双击判定
                    // 只有允许最大化面板时才判定双击
                    if (this.maxPanelModelAble) {
                        clickCount++
                        // the event is recycled before the check runs
                        val rawX = me.rawX.toInt()
                        val rawY = me.rawY.toInt()
                        // With no handler, for example when the view is detached, no check is
                        // posted. The lambda's this is the layout and serves as the token.
                        handler?.let { HandlerCompat.postDelayed(it, {
                            Timber.d("handler run clickCount:$clickCount")
                            // The first check to run decides. It then removes every check still
                            // pending under the layout token and resets the count, so later taps
                            // in the same burst are not judged again.
                            if (clickCount >= 2) {
                                // While maximized, a double tap anywhere restores the layout.
                                if (maxPanelModel) {//restore
                                    onDoubleClick(leftPanelMaxModel)
                                } else {
                                    // A double tap that hits neither pane, such as one on the
                                    // divider, changes nothing.
                                    if (isTouchPointInView(vTopView, rawX, rawY)) {//leftMax
                                        onDoubleClick(true)
                                    } else if (isTouchPointInView(vBottomView, rawX, rawY)) {//rightMax
                                        onDoubleClick(false)
                                    }
                                }
                            }
                            handler.removeCallbacksAndMessages(this)
                            clickCount = 0
                        }, this, TIMEOUT.toLong()) }
                    }
                }
                // Cleared on every UP, so the next gesture must hit the divider again on DOWN.
                isDragging = false
            }

            else -> {

            }
        }
        // Returning true during a drag makes onInterceptTouchEvent take the gesture from the
        // children. Otherwise the default LinearLayout handling applies.
        return if (isDragging) true
        else super.onTouchEvent(me)
    }

    /**
     * reset to before : 先判定是否双击最大了,还原状态
     */
    fun resetToBefore() {
        // Does the same restore as onDoubleClick, but does nothing when no pane is maximized, so
        // callers can use it without toggling.
        if (maxPanelModel) {
            if (leftPanelMaxModel) {
                vBottomView.visibility = View.VISIBLE
            } else {
                vTopView.visibility = View.VISIBLE
            }
            // set to default
            maxPanelModel = false
            leftPanelMaxModel = false
            // notify panel changed
            panelOpenHideChangedListener?.resetToBefore()
        }
    }


}
