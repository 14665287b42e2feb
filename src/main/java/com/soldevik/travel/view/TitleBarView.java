/*
 * Builds a title bar with a back button, a title, an optional right text and a row of image
 * buttons made from RightItem descriptions. Clicks on the back button and the image buttons go to
 * OnItemClickListener, and a click on the right text goes to OnRightClickListener; either listener
 * may be left unset. The map links each RightItem to its button, so updateStatus can redraw a
 * button after the caller changes that item's isChecked.
 */
package com.soldevik.travel.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;
import com.soldevik.travel.tools.ViewUtils;

import java.util.List;

public class TitleBarView extends FrameLayout implements View.OnClickListener{

    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.layout_right)
    LinearLayout layoutRight;
    @BindView(R.id.tv_right)
    TextView tvRight;

    public TitleBarView(Context context) {
        super(context);
        initView();
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_titlebar, this, true);
        ButterKnife.bind(this,this);
        btnBack.setOnClickListener(this);
        // Converts 46 dp and 10 dp to pixels for the screen density; at density 2.0 this gives 92
        // px and 20 px. Both values are set here, before any right item can be added.
        itemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,46,getResources().getDisplayMetrics());
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,getResources().getDisplayMetrics());
        tvRight.setOnClickListener(this);
    }

    public void setBackImg(int img){
        btnBack.setImageResource(img);
    }

    private OnItemClickListener itemClickListener;
    private ArrayMap<RightItem, ImageButton> map = new ArrayMap<>();
    private OnRightClickListener onRightClickListener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void setOnRightClickListener(OnRightClickListener onRightClickListener){
        this.onRightClickListener = onRightClickListener;
    }

    @Override
    public void onClick(View v) {
        if(itemClickListener != null){
            // The back button is checked first because it is also an ImageButton. Every other
            // ImageButton routed here comes from addImageButton, whose tag holds its RightItem.
            if(v == btnBack){
                itemClickListener.onBack();
            }else if(v instanceof ImageButton){
                ImageButton button = (ImageButton) v;
                itemClickListener.onItemClick((RightItem) button.getTag(),button);
            }
        }
        // This is checked separately from the first listener, so a tvRight click reaches only this
        // one.
        if(onRightClickListener != null){
            if(v == tvRight){
                onRightClickListener.onRightClick();
            }
        }
    }

    public void setTitleText(String title){
        tvTitle.setText(title);
    }

    public void setTitleTextColor(String color){
        // Color.parseColor accepts strings such as "#FF0000" or "red" and throws
        // IllegalArgumentException for an unknown string.
        tvTitle.setTextColor(Color.parseColor(color));
    }

    public void hideBack(){
        btnBack.setVisibility(GONE);
    }

    /**
     * Replaces every right item; an empty list leaves the row empty.
     */
    public void setRightItem(List<RightItem> items){
        layoutRight.removeAllViews();
        map.clear();
        for(RightItem item : items){
            addImageButton(item);
        }
    }

    public void setRightItem(RightItem rightItem){
        layoutRight.removeAllViews();
        map.clear();
        addImageButton(rightItem);
    }

    /**
     * Makes the right text visible; it stays visible for any later text.
     */
    public void setRightText(String text) {
        this.tvRight.setText(text);
        this.tvRight.setVisibility(VISIBLE);
    }

    private int margin;
    private int itemWidth;

    private void addImageButton(RightItem item){
        // Each button has a fixed width, fills the height of the row and has a margin on its
        // right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth,LayoutParams.MATCH_PARENT);
        params.rightMargin = margin;
        ImageButton button = new ImageButton(getContext());
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(this);
        button.setTag(item);
        layoutRight.addView(button,params);
        // RightItem does not override equals or hashCode, so the map matches keys by identity.
        // updateStatus needs the same RightItem object that was added.
        map.put(item,button);
        updateStatus(item);
    }

    public void updateStatus(RightItem item){
        ImageButton button = map.get(item);
        if(button != null){
            // A checked item shows its checked image as a plain image. An unchecked item gets a
            // state drawable built from its normal and pressed images.
            if(item.isChecked){
                button.setImageResource(item.checked);
            }else{
                ViewUtils.setViewSelectStateDrawable(button,item.normal,item.pressed,-1,-1);
            }
        }
    }

    /**
     * Holds image resource ids for a right button's normal, pressed and checked looks; isChecked
     * picks between them in updateStatus.
     */
    public static class RightItem {
        public int normal;
        public int pressed;
        public int checked;
        public boolean isChecked;
        public Object tag;
    }

    public interface OnItemClickListener{
        void onBack();
        void onItemClick(RightItem item, ImageButton button);
    }

    public interface OnRightClickListener{
        void onRightClick();
    }
}
