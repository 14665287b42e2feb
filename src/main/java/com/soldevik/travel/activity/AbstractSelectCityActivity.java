/*
 * Base screen for lists filtered by city. onCreate sets the subclass layout, lets the subclass
 * seed spot_id or country_id, looks up the overlay container and label, and builds a city picker
 * and a filter fragment without adding them. CheckFilter toggles one of the two fragments inside
 * the overlay while hiding the other. Picking a city stores its ids, updates the label, closes the
 * overlay and has the subclass clear and reload its list. Back closes an open overlay before it
 * leaves the screen.
 */
package com.soldevik.travel.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevik.travel.R;
import com.soldevik.travel.api.data.Spot;
import com.soldevik.travel.fragment.FilterFragment;
import com.soldevik.travel.fragment.SelectCityFragment;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.tools.ViewUtils;
import com.soldevik.travel.view.TabSelectCityLayout;

public abstract class AbstractSelectCityActivity extends AppCompatActivity implements TabSelectCityLayout.OnCitySelected {

    protected abstract int getLayoutId();

    protected abstract int ContainerViewId();

    protected abstract int FilterSpotTextView();

    protected abstract void setSpotIdorCountryId();

    protected abstract View.OnClickListener setOnFrameClick();

    protected abstract void listClear();

    protected abstract void getData();


    public FragmentManager fm;
    public TextView tvFilterSpot;
    public FrameLayout idContainer;
    public FilterFragment filterFragment;
    public SelectCityFragment selectCityFragment;
    /**
     * Filter values travel as strings with "0" as the default; onCitySelect overwrites spot_id and
     * country_id.
     */
    public String filter_by_language = "0",
            spot_id = "0",
            sex = "0",
            country_id = "0",
            is_car = "0";

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Runs before the picker is created, so SelectCityFragment.newInstance receives the values
        // the subclass set.
        setSpotIdorCountryId();
        fm = getSupportFragmentManager();
        idContainer = (FrameLayout) findViewById(ContainerViewId());
        tvFilterSpot = (TextView) findViewById(FilterSpotTextView());
        selectCityFragment = SelectCityFragment.newInstance(true, spot_id, country_id);
        selectCityFragment.setOnCitySelected(this);
        // The picker's hide button closes both the fragment and the container, just as picking a
        // city does.
        selectCityFragment.setonHideClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fm.beginTransaction().hide(selectCityFragment).commit();
                idContainer.setVisibility(View.GONE);
            }
        });

        filterFragment = FilterFragment.newInstance(true);
        filterFragment.setFrameOnClick(setOnFrameClick());
    }


    public void showToast(String tag) {
        Toast.makeText(this, tag, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewUtils.hideKeyboard(AbstractSelectCityActivity.this);
    }

    @Override
    public void onCitySelect(Spot spot, String area_id) {
        Logger.i("spot_id:" + spot.spot_id);
        Logger.i("spot_name:" + spot.spot_name);
        Logger.i("area_id:" + area_id);
        spot_id = spot.spot_id;
        country_id = area_id;
        tvFilterSpot.setText(spot.spot_name);
        fm.beginTransaction().hide(selectCityFragment).commit();
        idContainer.setVisibility(View.GONE);
        // The list is cleared before getData so results for the new city replace the old ones.
        listClear();
        getData();
    }

    @Override
    public void onBackPressed() {
        // While the overlay is shown, Back only hides it and both fragments; otherwise the
        // activity handles Back as usual.
        if (idContainer.getVisibility() == View.VISIBLE) {
            fm.beginTransaction().hide(selectCityFragment).hide(filterFragment).commit();
            idContainer.setVisibility(View.GONE);
        } else super.onBackPressed();
    }

    public void CheckFilter(Fragment fragment, Fragment otherFragment) {
        // There are three cases. If added and hidden, this fragment is shown and the other hidden.
        // If added and shown, it and the container are hidden. If not yet added, it is added to
        // R.id.id_container and shown, and the other is hidden.
        if (fragment.isAdded()) {
            if (fragment.isHidden()) {
                if (otherFragment.isAdded()) {
                    fm.beginTransaction().hide(otherFragment).commit();
                }
                fm.beginTransaction().show(fragment).commit();
                idContainer.setVisibility(View.VISIBLE);
            } else {
                fm.beginTransaction().hide(fragment).commit();
                idContainer.setVisibility(View.GONE);
            }
        } else {
            fm.beginTransaction().add(R.id.id_container, fragment).show(fragment).commit();
            if (otherFragment.isAdded()) {
                fm.beginTransaction().hide(otherFragment).commit();
            }
            idContainer.setVisibility(View.VISIBLE);
        }
    }
}
