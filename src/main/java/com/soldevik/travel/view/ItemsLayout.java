/*
 * Lays out children in a grid, row by row, with a fixed number of columns. Every cell has the same
 * width, which is the available width minus the column gaps divided by the column count. Each
 * cell's height is that width times scale. onMeasure gives each child that exact size and sets
 * this view's height from the row count, and onLayout then places them. Children can come from a
 * BaseAdapter: notifyDataSetChanged matches the child count to the adapter's count and keeps
 * removed views in a cache for reuse. verticalSpacing is the gap between columns and
 * horizontalSpacing the gap between rows.
 */
package com.soldevik.travel.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.soldevik.travel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义ItemGroup, 能够根据子view的个数, adapter的个数 自动排版.
 *
 * Eg: 每行有3个view, 一共有7个view
 *   ---    ---    ---
 * | 1 |  | 2 |  | 3 |
 *   ---    ---    ---
 *   ---    ---    ---
 * | 4 |  | 5 |  | 6 |
 *   ---    ---    ---
 *   ---
 * | 7 |
 *   ---
 */
public class ItemsLayout extends ViewGroup {

    //缓存list
    private List<View> cacheView;
    //子view的adapter
    private BaseAdapter adapter;
    //一行有几个Item
    private int lineItemSize = 1;
    //宽度缩放比例
    private float scale = 1f;
    //item左右之间的间隔, 默认为0
    private int verticalSpacing = 0;
    //item上下之间的间隔,默认为0
    private int horizontalSpacing = 0;

    public ItemsLayout(Context context) {
        super(context);
        cacheView = new ArrayList<>();
        init(context, null);
    }

    public ItemsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        cacheView = new ArrayList<>();
        init(context, attrs);
    }

    public ItemsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cacheView = new ArrayList<>();
        init(context, attrs);
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ItemsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        cacheView = new ArrayList<>();
        init(context, attrs);
    }

    /**
     * 初始化样式
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        // lineItemSize must be at least 1, since both passes divide by it.
        if (attrs != null) {
            // Attributes left unset keep the defaults: scale 1, one column, and no gaps.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemsLayout);
            //根据这个比例确定view的高度
            scale = typedArray.getFloat(R.styleable.ItemsLayout_widthScale, 1f);
            //一行有几个item
            lineItemSize = typedArray.getInteger(R.styleable.ItemsLayout_lineItemSize, 1);
            //左右之间的间隔
            verticalSpacing = (int) typedArray.getDimension(R.styleable.ItemsLayout_verticalSpacing, 0);
            //上下之间的间隔
            horizontalSpacing = (int) typedArray.getDimension(R.styleable.ItemsLayout_horizontalSpacing, 0);
            typedArray.recycle();
        }
    }

    /**
     * The row count rounds up, so 7 children in 3 columns give 2 + 1 = 3 rows. The cell size is
     * worked out the same way as in onMeasure, so children land exactly in the space they were
     * measured for.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //子view的个数
        int itemSize = getChildCount();
        //行数
        int lineSize = itemSize / lineItemSize + (itemSize % lineItemSize == 0 ? 0 : 1);
        //padding
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        //宽度
        int itemWidth = (r - l - paddingLeft - paddingRight - (verticalSpacing * (lineItemSize - 1))) / lineItemSize;
        int itemHeight = (int) (itemWidth * scale);

        for (int i = 1; i <= lineSize; i ++) {
            for (int j = lineItemSize; j > 0; j --) {

                // j counts down, so pos walks one row left to right. With 3 columns, row i = 2
                // gives pos 3, 4 and 5 and itemPos 0, 1 and 2. The break stops at the first
                // missing child in a short last row.
                int pos = lineItemSize * i - j;
                if (pos + 1 > itemSize)
                    break;

                int itemPos = lineItemSize - j;
                View itemView = getChildAt(pos);
                // Left edge is padding + column × (width + gap), and the right edge is exactly one
                // width further. Top edge is padding + (row - 1) × (height + row gap).
                itemView.layout(
                        paddingLeft + itemPos * itemWidth + (verticalSpacing * itemPos),
                        paddingTop + (i - 1) * itemHeight + ((i -1) * horizontalSpacing),
                        paddingLeft + (itemPos + 1) * itemWidth + (verticalSpacing * itemPos),
                        paddingTop + i * itemHeight + ((i -1) * horizontalSpacing)
                );
            }
        }
    }

    /**
     * Only the size of the width spec is used, whatever its mode, so this layout needs a definite
     * width from its parent. Its height comes from the content alone and ignores the height spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //width
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        //子view的个数
        int itemSize = getChildCount();
        //行数
        int lineSize = itemSize / lineItemSize + (itemSize % lineItemSize == 0 ? 0 : 1);
        //宽
        int itemSizeW = (widthSize - getPaddingLeft() - getPaddingRight() - (verticalSpacing * (lineItemSize - 1))) / lineItemSize;
        //高
        int itemSizeH = (int) (itemSizeW * scale);
        //遍历, 设置子view的宽高
        for (int i = 0; i < itemSize; i ++) {
            // Children get EXACTLY specs, so their own layout params cannot change the cell size.
            View view = getChildAt(i);
            //调用这句之后, 子view的宽高才会确定.
            view.measure(MeasureSpec.makeMeasureSpec(itemSizeW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemSizeH, MeasureSpec.EXACTLY));
        }
        // Height is rows × cell height plus vertical padding plus a gap between each pair of rows.
        // With no children the row count is 0, Math.max keeps the gap term at 0, and the height is
        // just the padding.
        setMeasuredDimension(widthSize, itemSizeH * lineSize + getPaddingTop() + getPaddingBottom() + (horizontalSpacing * Math.max(lineSize - 1, 0)));
    }


    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * 设置Adapter数据源
     * @param adapter
     */
    public void setAdapter(BaseAdapter adapter) {
        // Only stores the adapter. No children are created until notifyDataSetChanged is called.
        this.adapter = adapter;
    }

    /**
     * 通过adapter刷新所有ItemView
     */
    public void notifyDataSetChanged() {
        // This must be called by hand after the adapter's data changes. With no adapter set it
        // does nothing.
        if (adapter != null) {
            //item的个数
            int itemSize = adapter.getCount();
            //视图的个数
            int viewSize = getChildCount();
            //遍历, 获取视图
            if (viewSize > itemSize) {
                //多了, 回收到cacheView, 然后删除
                for (int i = viewSize - 1; i > itemSize - 1; i --) {
                    // Extra views are removed from the end. For example, 5 children and 3 items
                    // move the children at indices 4 and then 3 into the cache.
                    View itemView = getChildAt(i);
                    cacheView.add(itemView);
                    removeView(itemView);
                    viewSize --;
                }
            }
            for (int i = 0; i < itemSize; i ++) {
                //已有的View
                if (viewSize >= (i + 1)) {
                    View convertView = getChildAt(i);
                    // The view returned here is ignored. For an existing child, the adapter must
                    // update the convertView it is given in place, because a different view it
                    // returns is never added.
                    adapter.getView(i, convertView, this);
                } else {
                    //没有的View, 先判断cacheView中有没有可用的View
                    View itemView;
                    // Cached views are reused first, oldest first. A new view is made only when
                    // the cache is empty, and each result is appended after the existing children.
                    if (cacheView.size() > 0)
                        itemView = adapter.getView(i, cacheView.remove(0), this);
                    else
                        itemView = adapter.getView(i, null, this);
                    //添加View
                    addView(itemView);
                }
            }
        }
    }

}
