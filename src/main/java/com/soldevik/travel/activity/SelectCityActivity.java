/*
 * Shows a tabbed city picker and returns the chosen spot to the caller. The controller fetches the
 * spot list. getSuccess gives that list to the layout and then marks the spot and country passed
 * in as extras. Tapping a city puts its id, its name and the country id on the launching intent
 * and finishes with RESULT_OK.
 */
package com.soldevik.travel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;
import com.soldevik.travel.api.data.Spot;
import com.soldevik.travel.controller.SelectCityActivityController;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.view.TabSelectCityLayout;
import com.soldevik.travel.view.TitleBarView;

import java.util.List;

public class SelectCityActivity extends AbstractActivity implements TitleBarView.OnItemClickListener {
    private SelectCityActivityController controller;
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.view_content)
    TabSelectCityLayout viewContent;
    public static final String EXTRA_SPOT_ID = "spot_id";
    public static final String EXTRA_COUNTRY_ID = "country_id";
    /**
     * Stays empty when the extra is absent and is passed as-is to the layout's preselection in
     * getSuccess.
     */
    private String spot_id="";
    private String country_id="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectcity);
        ButterKnife.bind(this);
        titlebar.setTitleText(getResources().getString(R.string.selectCity));
        titlebar.setOnItemClickListener(this);
        controller = new SelectCityActivityController(this);
        controller.getSpotList();

        if (getIntent().getStringExtra(EXTRA_SPOT_ID) != null) {
            spot_id = getIntent().getStringExtra(EXTRA_SPOT_ID);
        }
        if (getIntent().getStringExtra(EXTRA_COUNTRY_ID) != null) {
            country_id = getIntent().getStringExtra(EXTRA_COUNTRY_ID);
        }
        viewContent.setOnCitySelected(new TabSelectCityLayout.OnCitySelected() {
            @Override
            public void onCitySelect(Spot spot, String id) {
                // The country id comes from the layout's callback argument, not from the spot.
                Intent intent = getIntent();
                intent.putExtra("city_id", spot.spot_id);
                intent.putExtra("city_name", spot.spot_name);
                intent.putExtra("country_id", id);

                Logger.i("spot_id:" + spot.spot_id);
                Logger.i("spot_name:" + spot.spot_name);
                Logger.i("country_id:" + id);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
    /**
     * Receives the fetched spots. The list is given to the layout before the preselection from the
     * launch extras is applied.
     */
    public void getSuccess(List<Spot> spotList){
        viewContent.setSpotList(spotList);
        viewContent.setSpotId(spot_id,country_id);
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton button) {

    }

    @Override
    protected void onDestroy() {
        // The controller is released before the activity's own teardown.
        controller.destroy();
        super.onDestroy();
    }
}
