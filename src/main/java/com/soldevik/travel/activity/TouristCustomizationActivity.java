/*
 * Builds a custom travel request from a spot name, start and end dates, a budget, a description
 * and any number of play types, then hands it to the controller. onCreate asks the controller for
 * play types, which arrive in getSuccess and become toggleable tags in the grid. Spot name, budget
 * and description are edited in EditViewActivity and come back through onActivityResult, keyed by
 * request code. Dates come from DatePickerDialog and are kept as display text plus a timestamp
 * tag. success() closes the screen with RESULT_OK and an isRefresh flag, so the caller can reload
 * its list.
 */
package com.soldevik.travel.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldevik.travel.R;
import com.soldevik.travel.api.data.PlayType;
import com.soldevik.travel.controller.TouristCustomizationActivityController;
import com.soldevik.travel.info.SystemInfo;
import com.soldevik.travel.tools.DateUtils;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.view.TitleBarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

//游客定制
public class TouristCustomizationActivity extends AbstractActivity implements TitleBarView.OnItemClickListener {
    @BindView(R.id.titlebar)
    TitleBarView titlebar;

    private TouristCustomizationActivityController controller;

    @BindView(R.id.tv_spot_name)
    TextView tvSpotName;
    /**
     * The request codes 1101 to 1103 tell onActivityResult which EditViewActivity result has come
     * back. They must stay distinct from each other within this activity.
     */
    private final int REQUESTCODE_SPOT = 1101;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.gl_play_type)
    GridLayout glPlayType;
    @BindView(R.id.tv_budget)
    TextView tvBudget;
    private final int REQUESTCODE_BUDGET = 1102;
    @BindView(R.id.edit_describe)
    TextView editDescribe;
    private final int REQUESTCODE_DESCRIBE = 1103;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    /**
     * Today's date, captured in onCreate and used as the initial selection of both date pickers.
     * The month is zero-based, as Calendar returns it.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Collects play types across every getSuccess call. The grid is rebuilt from this whole list,
     * not only from the latest batch.
     */
    private List<PlayType> playTypeList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourist_customization);
        ButterKnife.bind(this);
        titlebar.setTitleText(getResources().getString(R.string.home_module_customization));
        titlebar.setOnItemClickListener(this);

        // The list must exist before the controller request goes out, because getSuccess appends
        // to it.
        playTypeList = new ArrayList<>();
        controller = new TouristCustomizationActivityController(this);
        controller.get_play_type();


        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Appends the fetched play types, clears the grid and adds one inflated tag per entry, with
     * the name as text and play_id as tag. Submit reads the tag back. The row count rounds up by
     * threes, so 7 play types give ceil(7 / 3.0) = 3 rows.
     */
    public void getSuccess(List<PlayType> playTypes) {
        playTypeList.addAll(playTypes);
        glPlayType.removeAllViews();
        glPlayType.setRowCount((int) Math.ceil(playTypes.size() / 3.0));
        for (PlayType p : playTypeList) {
            // Passing the grid as parent with attachToRoot false gives the view
            // GridLayout.LayoutParams. The cast below needs them.
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_tag_view, glPlayType, false);
            textView.setText(p.name);
            textView.setTag(p.play_id);
            GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) textView.getLayoutParams();
            // Four tags share the screen width after five 10dp gaps. If dpToPx(10f) returns 30, a
            // 1080-pixel screen gives (1080 - 150) / 4 = 232.5, truncated to 232 pixels.
            float width = ((float) SystemInfo.SCREEN_WIDTH - SystemInfo.dpToPx(10f) * 5) / 4f;
            layoutParams.width = (int) width;
            textView.setLayoutParams(layoutParams);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The selected state of each tag is the only record of which play types are
                    // chosen. The submit branch scans it.
                    if (view.isSelected()) {
                        view.setSelected(false);
                    } else {
                        view.setSelected(true);
                    }
                }
            });
            glPlayType.addView(textView);
        }

    }

    @OnClick({R.id.tv_end_time, R.id.tv_start_time, R.id.edit_describe, R.id.tv_budget, R.id.tv_spot_name, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_spot_name:
                // The current text is sent as "data" so the editor starts from it. The edited
                // value returns under REQUESTCODE_SPOT.
                startActivityForResult(new Intent(this, EditViewActivity.class).putExtra("title", getResources().getString(R.string.custom_title)).putExtra("data", tvSpotName.getText().toString()), REQUESTCODE_SPOT);
                break;
            case R.id.tv_start_time:
                DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based and the text is not zero-padded, so
                        // monthOfYear 2 and dayOfMonth 5 end in "-3-5".
                        tvStartTime.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        // The timestamp tag, not the visible text, is what submit sends as
                        // starttime. DateUtils parses the text with the yyyy-MM-dd pattern.
                        tvStartTime.setTag(DateUtils.getStrTimestamp(tvStartTime.getText().toString(), "yyyy-MM-dd"));
                    }
                }, year, month, day);
                datePicker.show();
                break;
            case R.id.tv_end_time:
                DatePickerDialog datePicker1 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        tvEndTime.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        // Mirrors the start date: the tag holds the timestamp string that submit
                        // sends as endtime.
                        tvEndTime.setTag(DateUtils.getStrTimestamp(tvEndTime.getText().toString(), "yyyy-MM-dd"));

                    }
                }, year, month, day);
                datePicker1.show();
                break;
            case R.id.tv_budget:
                startActivityForResult(new Intent(this, EditViewActivity.class).putExtra("title", getResources().getString(R.string.customization_budget)).putExtra("data", tvBudget.getText().toString()), REQUESTCODE_BUDGET);
                break;
            case R.id.edit_describe:
                // The "lines" extra asks the editor for an eight-line input for the longer
                // description.
                startActivityForResult(new Intent(this, EditViewActivity.class).putExtra("title", getResources().getString(R.string.custom_requirement_design1)).putExtra("data", editDescribe.getText().toString()).putExtra("lines", 8), REQUESTCODE_DESCRIBE);
                break;
            case R.id.tv_submit:
                String title = tvSpotName.getText().toString();
                // A null tag means no date was picked. It becomes an empty string, which fails the
                // required-field check below.
                String starttime = tvStartTime.getTag() == null ? "" : tvStartTime.getTag().toString();
                String endtime = tvEndTime.getTag() == null ? "" : tvEndTime.getTag().toString();
                String budget = tvBudget.getText().toString();
                String describe = editDescribe.getText().toString();

                // Play types are optional. An empty string passes, since play_type is not in the
                // required-field check.
                String play_type = "";


                Logger.i("title:" + title);
                Logger.i("starttime:" + starttime);
                Logger.i("endtime:" + endtime);
                Logger.i("budget:" + budget);
                Logger.i("describe:" + describe);


                // Collect the ids of the selected play types, comma-terminated
                for (int i = 0; i < glPlayType.getChildCount(); i++) {
                    View viewChild = glPlayType.getChildAt(i);
                    if (viewChild.isSelected()) {
                        Logger.i("play_type:" + play_type);
                        play_type += viewChild.getTag() == null ? "" : viewChild.getTag().toString() + ",";
                        Logger.i("play_type1:" + play_type);
                    }
                }


                // Title, both dates, budget and description must all be non-empty. Otherwise only
                // a toast is shown and nothing is sent.
                if (title.length() > 0 && starttime.length() > 0 && endtime.length() > 0 && budget.length() > 0 && describe.length() > 0) {
                    controller.add_custom_travel(title, starttime, endtime, budget, play_type, describe);
                } else {
                    showToast(getResources().getString(R.string.service_hint_isnull));
                }
                break;
        }
    }

    /**
     * Returns the intent that launched this screen, with isRefresh set to true.
     * TouristCustomizationListActivity reads that flag to reload from the first page.
     */
    public void success() {
        Intent intent = getIntent();
        intent.putExtra("isRefresh", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor leaves the field unchanged. Each result writes back only the field
        // matching its request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_SPOT:
                    if (data != null) {
                        tvSpotName.setText(data.getStringExtra("data"));
                        Logger.i("data:" + data.getStringExtra("data"));

                    }
                    break;
                case REQUESTCODE_BUDGET:
                    if (data != null) {
                        tvBudget.setText(data.getStringExtra("data"));
                        Logger.i("data:" + data.getStringExtra("data"));
                    }
                    break;
                case REQUESTCODE_DESCRIBE:
                    if (data != null) {
                        editDescribe.setText(data.getStringExtra("data"));
                        Logger.i("data:" + data.getStringExtra("data"));
                    }
                    break;


            }
        }
    }


    @Override
    public void onBack() {
        finish();
    }

    /**
     * The title bar here has no right items, so there is nothing to handle.
     */
    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton button) {

    }
}
