/*
 * Edit-profile subscreen that shows a user's extended details (real name, job, hometown, city, car
 * ownership and five identity-document images) and lets each one be changed. The user arrives as
 * JSON in the fragment arguments, is parsed in initView, and is written into the views in
 * onCreateView. From then on each view's text or tag holds the current value. Clicks open
 * EditViewActivity, SelectCityActivity, IdentificationActivity or a choice dialog, and
 * onActivityResult copies the returned values back into the views. getUser rebuilds the User from
 * those views, so the tags, not the original object, hold the current ids and image paths.
 */
package com.soldevik.travel.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.EditViewActivity;
import com.soldevik.travel.activity.IdentificationActivity;
import com.soldevik.travel.activity.SelectCityActivity;
import com.soldevik.travel.api.TravelApi;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.tools.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sunshine.retrofit.utils.GsonUtil;

/**
 * 个人中心 编辑资料 界面
 */
public class EditProfileMoreFragment extends AbstractFragment {

    /**
     * Argument key under which newInstance stores the user as JSON and initView reads it back.
     */
    private static final String EXTRA_USER = "userJson";

    @BindView(R.id.edit_realname)
    TextView editRealname;
    @BindView(R.id.edit_jobs)
    TextView editJobs;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.edit_hometown)
    TextView editHometown;
    @BindView(R.id.tv_identification)
    TextView tvIdentification;
    @BindView(R.id.image_id_card_one)
    SimpleDraweeView imageIdCardOne;
    @BindView(R.id.image_id_card_two)
    SimpleDraweeView imageIdCardTwo;
    @BindView(R.id.image_passport)
    SimpleDraweeView imagePassport;
    @BindView(R.id.image_drivers_license_one)
    SimpleDraweeView imageDriversLicenseOne;
    @BindView(R.id.image_diploma)
    SimpleDraweeView imageDiploma;
    @BindView(R.id.lv_view)
    LinearLayout lvView;
    @BindView(R.id.tv_car)
    TextView tvCar;

    private Activity activity;
    private User user;
    /**
     * Created on the first car click and reused for later dialogs; its title, items and buttons
     * are reset each time.
     */
    private AlertDialog.Builder builderList;

    /**
     * Distinct request codes let onActivityResult tell which child screen returned; each of its
     * cases matches one of these.
     */
    private final int REQUESTCODE_IDENTIFICATION = 0x44D;
    private final int REQUESTCODE_REALNAME = 0X44E;
    private final int REQUESTCODE_JOB = 0X44F;
    private final int REQUESTCODE_HOMETOWN = 0X450;
    private final int REQUESTCODE_SELECT_CITY = 0X451;

    /**
     * Packs the user into the fragment arguments, which Android keeps when it re-creates the
     * fragment.
     */
    public static EditProfileMoreFragment newInstance(User user) {
        EditProfileMoreFragment fragment = new EditProfileMoreFragment();
        Bundle bundle = new Bundle();
        // The user is stored as a JSON string, so initView works on a parsed copy and not on the
        // caller's object.
        bundle.putString(EXTRA_USER, GsonUtil.toJson(user));
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editprofilemore;
    }

    @Override
    protected void onSaveState(Bundle outState) {
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        activity = getActivity();
        Bundle bundle = getArguments();
        String userJson = bundle.getString(EXTRA_USER);
        // When no JSON is present an empty User is used, so the field reads in onCreateView still
        // have an object.
        if (userJson != null) {
            user = GsonUtil.fromJson(userJson, User.class);
        } else {
            user = new User();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        ButterKnife.bind(this, mRootView);
        editRealname.setText(user.realname);
        editJobs.setText(user.jobs);
        editHometown.setText(user.hometown);
        // The tag keeps the city id for getUser while the text shows the name; a null name is
        // shown as an empty string.
        tvCity.setTag(user.city_id);
        tvCity.setText(user.city_name == null ? "" : user.city_name);
        // Only the value 1 shows the yes label; any other value, including 0, shows no. The raw
        // number is kept in the tag for getUser.
        tvCar.setText(user.is_car == 1 ? getResources().getString(R.string.car_yes) : getResources().getString(R.string.car_no));
        tvCar.setTag(user.is_car);
        // Each document path is loaded into its image view and recorded in that view's tag; an
        // empty path leaves the tag unset.
        checkimage(user.id_card_one, imageIdCardOne);
        checkimage(user.id_card_two, imageIdCardTwo);
        checkimage(user.passport, imagePassport);
        checkimage(user.drivers_license_one, imageDriversLicenseOne);
        checkimage(user.diploma, imageDiploma);
    }

    /**
     * A null or empty path hides the image and shows the identification prompt; INVISIBLE keeps
     * the image's space. Otherwise TravelApi.ImageUrl turns the path into a full URL, the image is
     * loaded, and the path is stored as the tag that getUser and the upload launch read back.
     */
    private void checkimage(String path, SimpleDraweeView view) {
        Logger.i("path:" + path);
        if (path == null || path.equals("")) {
            tvIdentification.setVisibility(View.VISIBLE);
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(TravelApi.ImageUrl(path));
            view.setImageURI(uri);
            view.setTag(path);
            tvIdentification.setVisibility(View.GONE);
        }
    }


    @OnClick({R.id.edit_realname, R.id.edit_jobs, R.id.edit_hometown,
            R.id.tv_identification, R.id.image_id_card_one, R.id.image_id_card_two,
            R.id.image_passport, R.id.image_drivers_license_one, R.id.image_diploma, R.id.tv_car, R.id.tv_city})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.edit_realname:
                //真实姓名
                startActivityForResult(new Intent(activity, EditViewActivity.class)
                        .putExtra("title", activity.getResources().getString(R.string.editprofile_realname))
                        .putExtra("data", editRealname.getText().toString()), REQUESTCODE_REALNAME);
                break;
            case R.id.edit_jobs:
                //目前工作
                startActivityForResult(new Intent(activity, EditViewActivity.class)
                        .putExtra("title", activity.getResources().getString(R.string.editprofile_jobs))
                        .putExtra("data", editJobs.getText().toString()), REQUESTCODE_JOB);
                break;
            case R.id.edit_hometown:
                //家乡
                startActivityForResult(new Intent(activity, EditViewActivity.class)
                        .putExtra("title", activity.getResources().getString(R.string.editprofile_hometown))
                        .putExtra("data", editHometown.getText().toString()), REQUESTCODE_HOMETOWN);
                break;
            case R.id.tv_city:
                //城市
                startActivityForResult(new Intent(activity, SelectCityActivity.class),REQUESTCODE_SELECT_CITY);
                break;
            case R.id.tv_car:
                //汽车
                createDialog(getResources().getString(R.string.filter_car), new String[]{
                        getResources().getString(R.string.car_yes),
                        getResources().getString(R.string.car_no)}, tvCar);
                break;
            case R.id.tv_identification:
            case R.id.image_id_card_one:
            case R.id.image_id_card_two:
            case R.id.image_passport:
            case R.id.image_drivers_license_one:
            case R.id.image_diploma:
                //证件图片上传
                startActivityForResult(new Intent(activity, IdentificationActivity.class)
                        .putExtra("id_card_one", imageIdCardOne.getTag() == null ? "" : imageIdCardOne.getTag().toString())
                        .putExtra("id_card_two", imageIdCardTwo.getTag() == null ? "" : imageIdCardTwo.getTag().toString())
                        .putExtra("passport", imagePassport.getTag() == null ? "" : imagePassport.getTag().toString())
                        .putExtra("drivers_license_one", imageDriversLicenseOne.getTag() == null ? "" : imageDriversLicenseOne.getTag().toString())
                        .putExtra("diploma", imageDiploma.getTag() == null ? "" : imageDiploma.getTag().toString()), REQUESTCODE_IDENTIFICATION);
                break;
        }
    }

    /**
     * Reads every value back from the views. Text fields are trimmed, the city name is taken as
     * shown, and ids and image paths come from tags, with "" when a tag is missing.
     */
    public User getUser() {
        if (user == null) {
            user = new User();
        }
        user.realname = editRealname.getText().toString().trim();
        user.jobs = editJobs.getText().toString().trim();
        user.city_id = tvCity.getTag() == null ? "" : tvCity.getTag().toString();
        user.city_name = tvCity.getText().toString();
        user.hometown = editHometown.getText().toString().trim();
        user.id_card_one = imageIdCardOne.getTag() == null ? "" : imageIdCardOne.getTag().toString();
        user.id_card_two = imageIdCardTwo.getTag() == null ? "" : imageIdCardTwo.getTag().toString();
        user.passport = imagePassport.getTag() == null ? "" : imagePassport.getTag().toString();
        user.drivers_license_one = imageDriversLicenseOne.getTag() == null ? "" : imageDriversLicenseOne.getTag().toString();
        user.diploma = imageDiploma.getTag() == null ? "" : imageDiploma.getTag().toString();
        // The car tag is always an Integer here: onCreateView sets it from the int is_car, and
        // createDialog sets it from which + 1. A missing tag gives 0.
        user.is_car = tvCar.getTag()==null?0:(Integer) tvCar.getTag();
        return user;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a back press, leaves every view unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_IDENTIFICATION:
                    Logger.i("REQUESTCODE_IDENTIFICATION:");
                    // Each document key is handled on its own. A returned path updates that image
                    // and its tag and hides the prompt; an absent key leaves that document as it
                    // was.
                    if (data != null) {
                        if (data.getStringExtra("IDCardOne") != null) {
                            Logger.i("IDCardOne:" + data.getStringExtra("IDCardOne"));
                            imageIdCardOne.setVisibility(View.VISIBLE);
                            imageIdCardOne.setImageURI(Uri.parse(TravelApi.ImageUrl(data.getStringExtra("IDCardOne"))));
                            imageIdCardOne.setTag(data.getStringExtra("IDCardOne"));
                            tvIdentification.setVisibility(View.GONE);
                        }
                        if (data.getStringExtra("IDCardtwo") != null) {
                            imageIdCardTwo.setVisibility(View.VISIBLE);
                            imageIdCardTwo.setImageURI(Uri.parse(TravelApi.ImageUrl(data.getStringExtra("IDCardtwo"))));
                            imageIdCardTwo.setTag(data.getStringExtra("IDCardtwo"));
                            tvIdentification.setVisibility(View.GONE);
                        }
                        if (data.getStringExtra("PASSPORT") != null) {
                            imagePassport.setVisibility(View.VISIBLE);
                            imagePassport.setImageURI(Uri.parse(TravelApi.ImageUrl(data.getStringExtra("PASSPORT"))));
                            imagePassport.setTag(data.getStringExtra("PASSPORT"));
                            tvIdentification.setVisibility(View.GONE);
                        }
                        if (data.getStringExtra("DRIVERS") != null) {
                            imageDriversLicenseOne.setVisibility(View.VISIBLE);
                            imageDriversLicenseOne.setImageURI(Uri.parse(TravelApi.ImageUrl(data.getStringExtra("DRIVERS"))));
                            imageDriversLicenseOne.setTag(data.getStringExtra("DRIVERS"));
                            tvIdentification.setVisibility(View.GONE);
                        }
                        if (data.getStringExtra("DIPLOMA") != null) {
                            imageDiploma.setVisibility(View.VISIBLE);
                            imageDiploma.setImageURI(Uri.parse(TravelApi.ImageUrl(data.getStringExtra("DIPLOMA"))));
                            imageDiploma.setTag(data.getStringExtra("DIPLOMA"));
                            tvIdentification.setVisibility(View.GONE);
                        }
                    }
                    break;
                case REQUESTCODE_REALNAME:
                    //真实姓名
                    if (data != null) {
                        // EditViewActivity returns the edited text under "data", and the job and
                        // hometown cases read the same key.
                        editRealname.setText(data.getStringExtra("data"));
                        Logger.i("data:" + data.getStringExtra("data"));
                    }
                    break;
                case REQUESTCODE_JOB:
                    //目前工作
                    if (data != null) {
                        editJobs.setText(data.getStringExtra("data"));
                        Logger.i("data:" + data.getStringExtra("data"));
                    }
                    break;
                case REQUESTCODE_HOMETOWN:
                    //家乡
                    if (data != null) {
                        editHometown.setText(data.getStringExtra("data"));
                        Logger.i("data:" + data.getStringExtra("data"));
                    }
                    break;
                case REQUESTCODE_SELECT_CITY:
                    //城市
                    if (data != null) {
                        // The city id goes into the tag and the name into the text, matching how
                        // onCreateView and getUser use them.
                        tvCity.setTag(data.getStringExtra("city_id"));
                        tvCity.setText(data.getStringExtra("city_name"));
                        Logger.i("city_id:" + data.getStringExtra("city_id"));
                        Logger.i("city_name:" + data.getStringExtra("city_name"));
                    }
                    break;
            }
        }
    }

    /**
     * Shows a single-choice list for textView. Picking the item at index which writes its label
     * and stores which + 1 as the tag, e.g. the second entry (no) stores 2. Cancel closes the
     * dialog without changing anything.
     */
    private void createDialog(String title, final String[] list, final TextView textView) {
        if (builderList == null) {
            builderList = new AlertDialog.Builder(activity);
        }
        builderList.setTitle(title);
        builderList.setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                textView.setText(list[which]);
                textView.setTag(which + 1);
                dialog.dismiss();
            }
        });
        // The empty listener still puts a cancel button on the dialog, and the dialog closes by
        // itself when that button is pressed.
        builderList.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builderList.setCancelable(true);
        builderList.create();
        builderList.show();
    }
}
