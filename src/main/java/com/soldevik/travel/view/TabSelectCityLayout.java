/*
 * Shows a two-column picker: the left list holds areas as Spot objects, led by an "all" entry, and
 * the right list holds the cities of the area picked on the left. Callers call setSpotList and
 * then setSpotId, which builds both adapters, preselects the area matching countryId and the city
 * matching spotId, and installs the click handlers. Picking an area refills the right list.
 * Picking a city highlights it and reports it to OnCitySelected together with the spot_id of the
 * current area. The left RecyclerView's tag holds the selected area and is shared by both
 * handlers.
 */
package com.soldevik.travel.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;
import com.soldevik.travel.api.data.Spot;
import com.soldevik.travel.tools.Logger;
import com.sunshine.retrofit.utils.GsonUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TabSelectCityLayout extends LinearLayout {

    /**
     * Kept for the adapters that initViews builds.
     */
    private Context context;

    public TabSelectCityLayout(Context context) {
        super(context);
        init(context, null);
    }

    public TabSelectCityLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TabSelectCityLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TabSelectCityLayout(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @BindView(R.id.recycler_view_area)
    RecyclerView recyclerViewArea;
    @BindView(R.id.recycler_view_city)
    RecyclerView recyclerViewCity;

    private OnCitySelected citySelected;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Inflating with this as the root attaches the children of view_tab_select_city here,
        // where ButterKnife.bind(this) then finds the two RecyclerView ids.
        inflate(getContext(), R.layout.view_tab_select_city, this);
        ButterKnife.bind(this);
        // Added once here; initViews runs on each setSpotId.
        recyclerViewArea.addItemDecoration(new ListSpacingItemDecoration(0.5f, 0xFFEBEBEB));
        recyclerViewCity.addItemDecoration(new ListSpacingItemDecoration(0.5f, 0xFFEBEBEB));
    }

    private String spotId;
    private String countryId;

    /**
     * Either id may be null, and then no preselection is made for it. spotList must already be
     * set, since initViews reads its first entry.
     */
    public void setSpotId(String spotId, String country_id) {
        this.spotId = spotId;
        this.countryId = country_id;
        initViews();
    }

    private List<Spot> spotList;

    /**
     * Rebuilds spotList in place. It puts a synthetic first entry, with spot_id "0" and an empty
     * cityList, ahead of the given spots, so two input spots give three entries. Nothing is
     * redrawn here; the list shows only once setSpotId runs initViews.
     */
    public void setSpotList(List<Spot> spots) {
        if (spotList == null) {
            spotList = new ArrayList<>();
        }
        spotList.clear();
        Spot spot = new Spot();
        spot.spot_id = "0";
        spot.spot_name = getResources().getString(R.string.all_spot);
        spot.cityList = new ArrayList<>();
        spotList.add(spot);
        spotList.addAll(spots);
        Logger.i("setSpotList:"+GsonUtil.toJson(spotList));
    }

    private AreaAdapter cityAdapter;
    private AreaAdapter areaAdapter;

    private List<Spot> cityList;

    /**
     * Each call replaces both adapters and handlers. Both lists start on the synthetic first area,
     * whose cityList is empty, so the right list starts empty.
     */
    protected void initViews() {
        recyclerViewArea.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerViewCity.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        areaAdapter = new AreaAdapter(context, R.layout.item_area_view,spotList,true);
        // The tag records the selected area; the city click handler reads its spot_id.
        recyclerViewArea.setTag(spotList.get(0));
        areaAdapter.setSelectedCity(spotList.get(0));
        recyclerViewArea.setAdapter(areaAdapter);
        cityList = new ArrayList<>();
        // A separate list, so clearing the city adapter's data in place never empties an area's
        // own cityList.
        cityList.addAll(spotList.get(0).cityList);
        cityAdapter = new AreaAdapter(context, R.layout.item_area_view,cityList,false);
        recyclerViewCity.setAdapter(cityAdapter);
        // An area whose spot_id equals countryId becomes selected and its cities fill the right
        // list; if several match, the last one wins. Unlike a click, this puts no spot_id "0"
        // entry ahead of the cities.
        if (countryId != null) {
            for (Spot s : spotList) {
                if (s.spot_id.equals(countryId)) {
                    areaAdapter.setSelectedCity(s);
                    recyclerViewArea.setTag(s);
                    areaAdapter.notifyDataSetChanged();
                    cityAdapter.getDatas().clear();
                    cityAdapter.getDatas().addAll(s.cityList);
                    cityAdapter.notifyDataSetChanged();
                }
            }
        }
        // Only the cities just loaded are searched, so nothing is found unless countryId selected
        // an area that contains this city.
        if (spotId != null) {
            for (Spot s : cityAdapter.getDatas()) {
                if (s.spot_id.equals(spotId)) {
                    cityAdapter.setSelectedCity(s);
                    cityAdapter.notifyDataSetChanged();
                }
            }
        }
        areaAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes spotList directly, because the area adapter was built on
                // spotList.
                areaAdapter.setSelectedCity(spotList.get(position));
                recyclerViewArea.setTag(spotList.get(position));
                cityAdapter.getDatas().clear();
                Spot spot = new Spot();
                spot.spot_id = "0";
                // The right list always starts with a spot_id "0" entry, labelled all_spot for the
                // first area and other_spot for every other area, followed by that area's cities.
                // For example, clicking an area with 3 cities gives 4 rows.
                spot.spot_name = position == 0 ?getResources().getString(R.string.all_spot):getResources().getString(R.string.other_spot);
                cityAdapter.getDatas().add(spot);
                cityAdapter.getDatas().addAll(spotList.get(position).cityList);
                // Both lists are refreshed: the highlight moved on the left and the data changed
                // on the right.
                areaAdapter.notifyDataSetChanged();
                cityAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        cityAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The adapter stores the object itself and convert compares by reference, so only
                // this row is highlighted.
                cityAdapter.setSelectedCity(cityAdapter.getDatas().get(position));
                cityAdapter.notifyDataSetChanged();
                if(citySelected != null){
                    // The second argument is the selected area's spot_id taken from the tag, or ""
                    // when no tag is set. Picking the leading entry reports a Spot whose spot_id
                    // is "0".
                    citySelected.onCitySelect(cityAdapter.getDatas().get(position),
                    recyclerViewArea.getTag() != null ? ((Spot)recyclerViewArea.getTag()).spot_id : "");
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

    }

    public void setOnCitySelected(OnCitySelected onCitySelected){
        this.citySelected = onCitySelected;
    }

    /**
     * Draws each Spot's name in one row layout and highlights the selected Spot; isLeft decides
     * whether the highlighted row also gets arrow icons on both sides.
     */
    private final class AreaAdapter extends CommonAdapter<Spot> {

        private Spot selectSpot;
        private boolean isLeft;

        public AreaAdapter(Context context,
                           int layoutId, List<Spot> datas,boolean isLeft) {
            super(context, layoutId, datas);
            this.isLeft = isLeft;
        }

        public AreaAdapter(Context context, int layoutId, List<Spot> datas, Spot selectSpot,boolean isLeft) {
            super(context, layoutId, datas);
            this.selectSpot = selectSpot;
            this.isLeft = isLeft;
        }

        private void setSelectedCity(Spot s){
            this.selectSpot = s;
        }

        @Override
        protected void convert(ViewHolder holder, Spot spot, int position) {
            holder.setText(R.id.tv_area, spot.spot_name);
            TextView textView =  holder.getView(R.id.tv_area);
            // This is an identity check, not equals, so another Spot object with the same id is
            // not highlighted.
            if(selectSpot != null && selectSpot == spot){
                textView.setSelected(true);
                if(isLeft){
                    Drawable nav_up = getResources().getDrawable(R.mipmap.icon_spot_arrows);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    Drawable nav_up_copy = getResources().getDrawable(R.mipmap.icon_spot_arrows_copy);
                    // Both icons take the first icon's minimum size so they line up.
                    // setCompoundDrawables draws with the bounds already set on each drawable.
                    nav_up_copy.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    textView.setCompoundDrawables(nav_up_copy, null, nav_up, null);
                }else{
                    // Drawables are cleared explicitly because rows are recycled and may still
                    // carry arrows from an earlier bind.
                    textView.setCompoundDrawables(null, null, null, null);
                }
            }else{
                textView.setSelected(false);
                // An unselected row loses both the selected state and any icons left from a
                // recycled bind.
                textView.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * city is the Spot of the picked row; countryId is the spot_id of the selected area, or ""
     * when none is tagged.
     */
    public interface OnCitySelected{
        void onCitySelect(Spot city,String countryId);
    }

}
