/*
 * Lets the user edit a travel template or, when the "isselect" extra is true, compose an order for
 * a tourist from one. Fields can be prefilled from a "jsondata" Order, and each text field is
 * edited in EditViewActivity under its own request code, with the text written back in
 * onActivityResult. getSuccess receives the cost-include list and builds a grid of toggleable
 * tags. Journey days are added locally, and each day's entries come back from EditViewActivity.
 * Submit gathers every field into strings and passes them to the controller as either an order or
 * a template.
 */
package com.soldevik.travel.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldevik.travel.R;
import com.soldevik.travel.adapter.JourneyAdapter;
import com.soldevik.travel.api.data.CostIncludes;
import com.soldevik.travel.api.data.JourneyDetail;
import com.soldevik.travel.api.data.Order;
import com.soldevik.travel.controller.EditTemplateActivityController;
import com.soldevik.travel.info.SystemInfo;
import com.soldevik.travel.tools.DateUtils;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.view.TitleBarView;
import com.sunshine.retrofit.utils.GsonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Also serves as the click listener handed to JourneyAdapter, so clicks on a day row's add button
 * arrive in onClick below.
 */
public class EditTemplateActivity extends AbstractActivity implements TitleBarView.OnItemClickListener, View.OnClickListener {
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.tvtitle)
    TextView tvTitle;
    @BindView(R.id.tv_spot)
    TextView tvSpot;
    @BindView(R.id.tv_data)
    TextView tvData;
    @BindView(R.id.gl_price_include)
    GridLayout glPriceInclude;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.tv_guide_tips)
    TextView tvGuideTips;
    @BindView(R.id.btn_submit)
    TextView btnSubmit;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.layout_content)
    NestedScrollView layoutContent;
    @BindView(R.id.btn_add_day)
    RelativeLayout btnAddDay;

    /**
     * Each editable field has its own distinct code, so onActivityResult can tell which view the
     * returned "data" string belongs to.
     */
    private final int REQUESTCODE_TITLE = 1101;
    private final int REQUESTCODE_SPOT = 1102;
    private final int REQUESTCODE_TOTAL = 1103;
    private final int REQUESTCODE_GUIDE_TIPS = 1104;
    private final int REQUESTCODE_JOURNEY = 1105;

    /**
     * getSuccess appends to this list rather than replacing it, so the grid is rebuilt from
     * everything received so far.
     */
    private List<CostIncludes> costIncludesList;
    private EditTemplateActivityController controller;
    private JourneyAdapter adapter;
    private List<JourneyDetail.Info> infoList;
    /**
     * Stays "0" unless the launching intent supplies "template_id", and is only passed to
     * custom_template.
     */
    private String template_id = "0";
    /**
     * An empty string means no template was passed in. getSuccess reads it again to preselect
     * tags, so it must be set before that list arrives.
     */
    private String jsondata = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_template);
        ButterKnife.bind(this);
        titlebar.setTitleText(getResources().getString(R.string.custom_edit_title));
        titlebar.setOnItemClickListener(this);
        costIncludesList = new ArrayList<>();
        controller = new EditTemplateActivityController(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        // Turning off nested scrolling lets the enclosing NestedScrollView scroll the day list
        // along with the rest of the form.
        recyclerView.setNestedScrollingEnabled(false);
        infoList = new ArrayList<>();
        // The adapter shares infoList, so later additions only need notifyDataSetChanged to show
        // up.
        adapter = new JourneyAdapter(this, R.layout.item_day_journey_view, infoList, this);
        recyclerView.setAdapter(adapter);

        if (getIntent().getStringExtra("template_id") != null) {
            template_id = getIntent().getStringExtra("template_id");
        }
        if (getIntent().getStringExtra("jsondata") != null) {
            jsondata = getIntent().getStringExtra("jsondata");
            Order template = GsonUtil.fromJson(jsondata, Order.class);
            tvTitle.setText(template.title);
            tvSpot.setText(template.spot_name);
            // The tag keeps the raw travel_date that submit sends, while the text shows it
            // formatted as yyyy-MM-dd.
            tvData.setTag(template.travel_date);
            tvData.setText(DateUtils.getStrTime(template.travel_date, "yyyy-MM-dd"));
            // template.content is itself a JSON array string, parsed here into day entries.
            infoList.addAll(GsonUtil.fromJsonList(template.content, JourneyDetail.Info.class));
            adapter.notifyDataSetChanged();
            tvTotal.setText(template.total);
            tvGuideTips.setText(template.remind);
        }
        if (getIntent().getBooleanExtra("isselect", false)) {
            btnSubmit.setText(getResources().getString(R.string.send_order));
        }
        // Requested only after jsondata is assigned above, so getSuccess can mark the template's
        // saved tags as selected.
        controller.custom_template_cost_includes();
    }

    @OnClick({R.id.tv_guide_tips, R.id.btn_submit, R.id.tvtitle, R.id.tv_spot, R.id.tv_total, R.id.tv_data, R.id.btn_add_day})
    public void onViewClicked(View view) {
        // Each text field opens EditViewActivity with a screen title and its current text, and the
        // result returns under the matching request code.
        switch (view.getId()) {
            case R.id.tvtitle:
                startActivityForResult(new Intent(this, EditViewActivity.class)
                        .putExtra("title", getResources().getString(R.string.custom_title))
                        .putExtra("data", tvTitle.getText().toString()), REQUESTCODE_TITLE);
                break;
            case R.id.tv_spot:
                startActivityForResult(new Intent(this, EditViewActivity.class)
                        .putExtra("title", getResources().getString(R.string.main_tab_spot))
                        .putExtra("data", tvSpot.getText().toString()), REQUESTCODE_SPOT);
                break;
            case R.id.tv_total:
                startActivityForResult(new Intent(this, EditViewActivity.class)
                        .putExtra("title", getResources().getString(R.string.custom_total))
                        .putExtra("data", tvTotal.getText().toString())
                        .putExtra("type", EditViewActivity.type_num), REQUESTCODE_TOTAL);
                break;
            case R.id.tv_guide_tips:
                startActivityForResult(new Intent(this, EditViewActivity.class)
                        .putExtra("title", getResources().getString(R.string.custom_guide_tips))
                        .putExtra("data", tvGuideTips.getText().toString())
                        .putExtra("lines", 5), REQUESTCODE_GUIDE_TIPS);
                break;
            case R.id.tv_data:
                // The picker always opens on today's date, not on the date already shown.
                Calendar mycalendar = Calendar.getInstance();
                int year = mycalendar.get(Calendar.YEAR);
                int month = mycalendar.get(Calendar.MONTH);
                int day = mycalendar.get(Calendar.DAY_OF_MONTH);
                //创建日期监听事件
                DatePickerDialog datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months start at 0, so month index 2 shows as 3. Parts are not
                        // zero-padded, which the yyyy-MM-dd parse below accepts.
                        tvData.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                        // The tag is rebuilt from the text through DateUtils, so it matches the
                        // value submit reads.
                        tvData.setTag(DateUtils.getStrTimestamp(tvData.getText().toString(), "yyyy-MM-dd"));
                    }
                }, year, month, day);
                datePicker.show();
                break;
            case R.id.btn_add_day:
                JourneyDetail.Info info = new JourneyDetail.Info();
                // Days are numbered from 1, so with two days present the new one gets dayIndex 3.
                info.dayIndex = infoList.size() + 1;
                // Starts with an empty list so onActivityResult can append journey entries to this
                // day without a null check.
                info.content = new ArrayList<>();
                infoList.add(info);
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_submit:
                String title = tvTitle.getText().toString();
                String spot = tvSpot.getText().toString();
                String date;//时间
                // The tag is null when no template date was loaded and none was picked, so an
                // empty date is sent.
                if (tvData.getTag() == null) {
                    date = "";
                } else {
                    date = tvData.getTag().toString();
                }
                String priceinclude = "";
                String total = tvTotal.getText().toString();
                String tips = tvGuideTips.getText().toString();
                String journey = "";
                for (int i = 0; i < glPriceInclude.getChildCount(); i++) {
                    View v = glPriceInclude.getChildAt(i);
                    if (v.isSelected()) {
                        // The conditional binds tighter than +=, so each selected tag with a tag
                        // value adds "id," and the result keeps a trailing comma, e.g. ids 2 and 5
                        // give "2,5,".
                        priceinclude += v.getTag() == null ? "" : v.getTag().toString() + ",";
                    }
                }
                journey = GsonUtil.toJson(infoList);
                Logger.i("title:" + title);
                Logger.i("spot:" + spot);
                Logger.i("date:" + date);
                Logger.i("priceinclude:" + priceinclude);
                Logger.i("total:" + total);
                Logger.i("tips:" + tips);
                Logger.i("journey:" + journey);
                // Title, spot and total are required; date, tags, tips and journey may be empty.
                if (title.length() > 0 && spot.length() > 0 && total.length() > 0) {
                    // The same "isselect" flag that relabels the button decides between creating
                    // an order for "tourist_id" and saving the template under template_id.
                    if (getIntent().getBooleanExtra("isselect", false)) {
                        controller.add_order(getIntent().getStringExtra("tourist_id"), title, date, journey, total, priceinclude, tips, spot);
                    } else {
                        controller.custom_template(template_id, title, date, journey, total, priceinclude, tips, spot);
                    }
                } else {
                    showToast(getResources().getString(R.string.service_hint_isnull));
                }
                break;
        }
    }

    /**
     * 获取例子定制消费项目标签Success
     */
    public void getSuccess(List<CostIncludes> costIncludes) {
        costIncludesList.addAll(costIncludes);
        // Old tag views are removed, so a repeated call redraws the whole list instead of
        // duplicating tags.
        glPriceInclude.removeAllViews();
        // Rows are sized for three tags per row, e.g. 7 tags give ceil(7 / 3.0) = 3 rows.
        glPriceInclude.setRowCount((int) Math.ceil(costIncludesList.size() / 3.0));
        Order t = null;
        if (!jsondata.equals("")) {
            t = GsonUtil.fromJson(jsondata, Order.class);
        }
        for (CostIncludes p : costIncludesList) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_tag_view, glPriceInclude, false);
            textView.setText(p.cost_includes_name);
            textView.setTag(p.cost_includes_id);
            if (t != null) {
                // A tag ends selected only if its id appears in the template's comma-separated
                // cost_includes. The break stops a later mismatch from clearing it. Without a
                // template, tags keep their inflated default.
                for (String id : t.cost_includes.split(",")) {
                    if (id.equals(p.cost_includes_id)) {
                        textView.setSelected(true);
                        break;
                    } else {
                        textView.setSelected(false);
                    }
                }
            }
            GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) textView.getLayoutParams();
            // Four widths plus five 10dp gaps fill the screen, e.g. width 1080 with 10dp = 30px
            // gives (1080 - 150) / 4 = 232.5, truncated to 232.
            float itemwidth = (float) (SystemInfo.SCREEN_WIDTH - SystemInfo.dpToPx(10) * 5) / 4;
            layoutParams.width = (int) (itemwidth);
            textView.setLayoutParams(layoutParams);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is the only state submit reads, so toggling it here is what
                    // chooses the cost includes.
                    if (v.isSelected()) {
                        v.setSelected(false);
                    } else {
                        v.setSelected(true);
                    }
                }
            });
            glPriceInclude.addView(textView);
        }
    }

    /**
     * Returns the order as JSON under "json" in the launching intent with RESULT_OK, then closes.
     */
    public void sendOrderSuccess(Order order) {
        Intent intent = getIntent();
        intent.putExtra("json", GsonUtil.toJson(order));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBack() {
        // Cancel only dismisses the dialog; the positive button closes the screen and discards
        // unsaved edits.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.dialog_is_save))
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .setPositiveButton(getResources().getString(R.string.back), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();

    }

    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton button) {

    }

    @Override
    public void onBackPressed() {
        // Same confirmation as onBack, so the system back key cannot leave without it either.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getResources().getString(R.string.dialog_is_save))
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .setPositiveButton(getResources().getString(R.string.back), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or closed editors return a result other than RESULT_OK and leave the fields
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_TITLE:
                    if (data != null) {
                        tvTitle.setText(data.getStringExtra("data"));
                        Logger.i("data:" + data.getStringExtra("data"));
                    }
                    break;
                case REQUESTCODE_SPOT:
                    if (data != null) {
                        tvSpot.setText(data.getStringExtra("data"));
                        Logger.i("data:" + data.getStringExtra("data"));
                    }
                    break;
                case REQUESTCODE_TOTAL:
                    if (data != null) {
                        tvTotal.setText(data.getStringExtra("data"));
                        Logger.i("data:" + data.getStringExtra("data"));
                    }
                    break;
                case REQUESTCODE_GUIDE_TIPS:
                    if (data != null) {
                        tvGuideTips.setText(data.getStringExtra("data"));
                        Logger.i("data:" + data.getStringExtra("data"));
                    }
                    break;
                case REQUESTCODE_JOURNEY:
                    if (data != null) {
                        // The day index comes back from EditViewActivity, which echoes the
                        // "position" it was started with and defaults to 0.
                        infoList.get(data.getIntExtra("position", 0)).content.add(data.getStringExtra("data"));
                        adapter.notifyDataSetChanged();
                        Logger.i("data:" + data.getStringExtra("data"));
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add) {
            // The add button's tag must hold an Integer row position, or the unboxing cast throws.
            int position = (int) v.getTag();
            startActivityForResult(new Intent(this, EditViewActivity.class)
                    .putExtra("title", getResources().getString(R.string.custom_journey_name))
                    .putExtra("data", "")
                    .putExtra("position", position)
                    .putExtra("lines", 2), REQUESTCODE_JOURNEY);
        }
    }
}
