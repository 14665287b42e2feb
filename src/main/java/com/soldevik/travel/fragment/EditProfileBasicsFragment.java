/*
 * Shows a user's basic profile in a fragment and collects the edits. The User arrives as JSON in
 * the arguments, onCreateView copies it into the views, and getUser later reads the views back
 * into that User. For avatar, photo, sex and languages the stored value sits in the view's tag and
 * the text is only what is shown, so any change must set both. Choosing languages adds or removes
 * a UserAttributeView row in lvView for ids 1 to 4; the tag and intro fields in each row open
 * EditViewActivity, and onActivityResult routes the result back by request code. An image picked
 * or taken through TakePhoto is compressed and uploaded with OssImageUtil, and on success a
 * Handler message carries the file name and slot to uploadSuccess, which updates the avatar or
 * photo view.
 */
package com.soldevik.travel.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.EditViewActivity;
import com.soldevik.travel.api.TravelApi;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.tools.OssImageUtil;
import com.soldevik.travel.tools.SharePreferenceUtil;
import com.soldevik.travel.view.ActionSheetDialog;
import com.soldevik.travel.view.MyDialog;
import com.soldevik.travel.view.UserAttributeView;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.sunshine.retrofit.utils.GsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The base class supplies getTakePhoto and the takeSuccess hook that drive image selection, and
 * this class is also the click listener for its own views and for the tag and intro views of each
 * language row it adds.
 */
public class EditProfileBasicsFragment extends AbstractTakePhotoFragment implements View.OnClickListener {

    /**
     * Argument key under which newInstance stores the User as JSON and initView reads it back.
     */
    private static final String EXTRA_USER = "userJson";
    @BindView(R.id.photo)
    SimpleDraweeView photo;
    @BindView(R.id.avatar)
    SimpleDraweeView avatar;
    @BindView(R.id.edit_nickname)
    TextView editNickname;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_language)
    TextView tvLanguage;
    @BindView(R.id.lv_view)
    LinearLayout lvView;
    @BindView(R.id.lv_language)
    LinearLayout lvLanguage;
    @BindView(R.id.tv_photo)
    TextView tvPhoto;
    /**
     * Request codes for EditViewActivity. onActivityResult maps each one back to the view it
     * fills, so they must differ from each other, and none may be 0, because onClick treats 0 as
     * "no language matched".
     */
    private final int REQUESTCODE_NICKNAME = 1101;
    private final int REQUESTCODE_TAG_ZH = 1102;
    private final int REQUESTCODE_TAG_EN = 1103;
    private final int REQUESTCODE_TAG_JA = 1104;
    private final int REQUESTCODE_TAG_KO = 1105;
    private final int REQUESTCODE_INTRO_ZH = 1106;
    private final int REQUESTCODE_INTRO_EN = 1107;
    private final int REQUESTCODE_INTRO_JA = 1108;
    private final int REQUESTCODE_INTRO_KO = 1109;
    private final int REQUESTCODE_AGE = 1110;

    /**
     * Set to "avatar" or "photo" just before the picker opens. It is later read for the upload
     * file name and the slot goes with the upload to uploadSuccess, so a tap while an upload is
     * pending does not change which view it updates.
     */
    private String SimpleDraweeViewID = "";
    private Activity activity;
    private User user;
    private Dialog dialog;
    /**
     * Reused by createDialog on every call; each call overwrites the title, items and buttons
     * before it shows the dialog.
     */
    private AlertDialog.Builder builderList;
    private TakePhoto takePhoto;
    /**
     * Holds the age picker's value between its change listener and the OK button.
     */
    private int mSelectedAge = 0; // 选中的值
    /**
     * Built with the Callback-only Handler constructor, so it runs on the looper of the thread
     * that constructs the fragment. The upload callback posts here so that uploadSuccess changes
     * views on that thread and not inside the callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Both keys are filled by the success callback in showImg.
            Bundle bundle = msg.getData();
            uploadSuccess(bundle.getString("picname"), bundle.getString("slot"));
            return false;
        }
    });

    /**
     * The User is stored as a JSON string, not as an object, so the fragment works on its own
     * instance decoded by initView.
     */
    public static EditProfileBasicsFragment newInstance(User user) {
        EditProfileBasicsFragment fragment = new EditProfileBasicsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_USER, GsonUtil.toJson(user));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editprofilebasics;
    }

    @Override
    protected void initView() {
        activity = getActivity();
        String json = getArguments().getString(EXTRA_USER);
        if (json != null) {
            user = GsonUtil.fromJson(json, User.class);
        }
        dialog = new MyDialog().getLoadingDialog(activity, false, null);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Binding must run first, because every listener and setter below touches the @BindView
        // fields.
        ButterKnife.bind(this, mRootView);
        tvSex.setOnClickListener(this);
        tvLanguage.setOnClickListener(this);
        editNickname.setOnClickListener(this);
        tvPhoto.setOnClickListener(this);
        avatar.setOnClickListener(this);
        tvAge.setOnClickListener(this);
        // The URI is built from the stored name with TravelApi.ImageUrl, but the tag keeps the
        // bare name, which getUser sends back.
        Uri uri = Uri.parse(TravelApi.ImageUrl(user.avatar));
        avatar.setImageURI(uri);
        avatar.setTag(user.avatar);

        // Without a photo, the prompt text view stays visible and the drawee is hidden; with one,
        // the hint is cleared and the drawee shows the image and keeps its name as tag.
        if (user.photo == null || user.photo.equals("")) {
            tvPhoto.setVisibility(View.VISIBLE);
            photo.setVisibility(View.GONE);
        } else {
            tvPhoto.setHint("");
            photo.setVisibility(View.VISIBLE);
            photo.setImageURI(Uri.parse(TravelApi.ImageUrl(user.photo)));
            photo.setTag(user.photo);
        }
        editNickname.setText(user.nickname);
        tvAge.setText(user.age);
        // Sex 1 and 2 map to the two strings and any other value shows empty text; the raw number
        // goes into the tag either way.
        tvSex.setText(user.sex == 1 ? getResources().getString(R.string.sex_boy) : user.sex == 2 ? getResources().getString(R.string.sex_girl) : "");
        tvSex.setTag(user.sex);
        // Builds the display text from comma-separated ids and skips unknown ones. For example
        // "1,3" gives the zh name, 、, the ja name, 、, and the cut below drops the last 、, leaving
        // two names joined by one 、.
        String language = "";
        for (String s : user.language.split(",")) {
            switch (s) {
                case "1":
                    language += getResources().getString(R.string.language_zh);
                    language += "、";
                    break;
                case "2":
                    language += getResources().getString(R.string.language_en);
                    language += "、";
                    break;
                case "3":
                    language += getResources().getString(R.string.language_ja);
                    language += "、";
                    break;
                case "4":
                    language += getResources().getString(R.string.language_ko);
                    language += "、";
                    break;
            }
        }
        // The tag keeps the raw id string; createMultiChoiceDialog preselects from it and
        // initUserAttribute reads it.
        tvLanguage.setTag(user.language.toString());
        tvLanguage.setText(language.length() > 0 ? language.substring(0, language.length() - 1) : language);
        // true makes initUserAttribute fill the new rows with the tag and intro text saved in
        // user.attribute.
        initUserAttribute(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_photo:
                // The slot is recorded before the picker opens, because showImg reads it once the
                // image comes back.
                SimpleDraweeViewID = "photo";
                selectPhoto();
                break;
            case R.id.avatar:
                SimpleDraweeViewID = "avatar";
                selectPhoto();
                break;
            case R.id.edit_nickname:
                // The current text goes to EditViewActivity under "data", and onActivityResult
                // expects the edited text back under the same key.
                startActivityForResult(new Intent(activity, EditViewActivity.class)
                        .putExtra("title", activity.getResources().getString(R.string.editprofile_nickname))
                        .putExtra("data", editNickname.getText().toString()), REQUESTCODE_NICKNAME);
                break;
            case R.id.tv_sex:
                // createDialog stores which + 1 as the tag, so the first item becomes 1 and the
                // second 2, matching the mapping in onCreateView.
                createDialog(getResources().getString(R.string.editprofile_sex_title), new String[]{getResources().getString(R.string.sex_boy), getResources().getString(R.string.sex_girl)}, tvSex);
                break;
            case R.id.tv_age:
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getResources().getString(R.string.editprofile_age));
                View view = LayoutInflater.from(activity).inflate(R.layout.dialog_numberpicker, null);
                final NumberPicker numberPicker = (NumberPicker) view.findViewById(R.id.numberpicker);
                // The picker covers 1 to 100 and does not start at the current age; mSelectedAge
                // is reset to 1 so that OK without scrolling writes 1, the picker's starting
                // value.
                numberPicker.setMinValue(1);
                numberPicker.setMaxValue(100);
                mSelectedAge = 1;
                numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        mSelectedAge = newVal;
                    }
                });
                numberPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {
                    @Override
                    public void onScrollStateChange(NumberPicker view, int scrollState) {
                        switch (scrollState) {
                            case SCROLL_STATE_FLING:
                                break;
                            case SCROLL_STATE_IDLE:
                                break;
                            case SCROLL_STATE_TOUCH_SCROLL:

                                break;
                        }
                    }
                });
                builder.setView(view);
                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the text changes, since getUser reads age from the text and not
                        // from a tag.
                        tvAge.setText(mSelectedAge + "");
                        dialog.dismiss();
                    }
                });
                builder.setCancelable(true);
                builder.create().show();
                break;
            case R.id.tv_language:
                // The current id string is passed in so the dialog opens with those languages
                // already checked.
                createMultiChoiceDialog(getResources().getString(R.string.editprofile_language_title), new String[]{getResources().getString(R.string.language_zh), getResources().getString(R.string.language_en), getResources().getString(R.string.language_ja), getResources().getString(R.string.language_ko)}, tvLanguage, tvLanguage.getTag() != null ? tvLanguage.getTag().toString() : "");
                break;
            case R.id.tv_tag:
                // The tag and intro views have the same ids in every language row, so the language
                // comes from the resource id that initUserAttribute put in the clicked view's tag;
                // an unmatched tag leaves 0 and nothing opens.
                int tagintro = 0;
                switch ((int) v.getTag()) {
                    case R.id.id_zh:
                        tagintro = REQUESTCODE_TAG_ZH;//"tag_"中文
                        break;
                    case R.id.id_en:
                        tagintro = REQUESTCODE_TAG_EN;
                        break;
                    case R.id.id_ja:
                        tagintro = REQUESTCODE_TAG_JA;
                        break;
                    case R.id.id_ko:
                        tagintro = REQUESTCODE_TAG_KO;
                        break;
                }
                if (tagintro != 0) {
                    startActivityForResult(new Intent(activity, EditViewActivity.class)
                            .putExtra("title", activity.getResources().getString(R.string.editprofile_tag))
                            .putExtra("data", ((TextView) v).getText().toString()), tagintro);
                }

                break;
            case R.id.tv_intro:
                // Same lookup as for tags; the intro editor also gets a "lines" extra of 4 along
                // with the current text.
                int REQUESTCODE = 0;
                switch ((int) v.getTag()) {
                    case R.id.id_zh:
                        REQUESTCODE = REQUESTCODE_INTRO_ZH;//"intro_"中文
                        break;
                    case R.id.id_en:
                        REQUESTCODE = REQUESTCODE_INTRO_EN;
                        break;
                    case R.id.id_ja:
                        REQUESTCODE = REQUESTCODE_INTRO_JA;
                        break;
                    case R.id.id_ko:
                        REQUESTCODE = REQUESTCODE_INTRO_KO;
                        break;
                }
                if (REQUESTCODE != 0) {
                    startActivityForResult(new Intent(activity, EditViewActivity.class)
                            .putExtra("title", activity.getResources().getString(R.string.editprofile_intro))
                            .putExtra("data", ((TextView) v).getText().toString())
                            .putExtra("lines", 4), REQUESTCODE);
                }

                break;
        }
    }

    public User getUser() {
        // Rebuilds the User from the views, not from the decoded fields: tags give avatar, photo,
        // sex and language ids, while text gives nickname and age. An empty User is made if none
        // was decoded, and attribute is replaced by a new JSON list.
        if (user == null) {
            user = new User();
        }
        user.avatar = avatar.getTag() != null ? avatar.getTag().toString() : "";
        user.photo = photo.getTag() != null ? photo.getTag().toString() : "";
        user.nickname = editNickname.getText().toString().trim();
        // The sex tag holds an Integer, set either by onCreateView or by createDialog's which + 1;
        // no tag gives 0.
        user.sex = tvSex.getTag() == null ? 0 : (int) tvSex.getTag();
        user.age = tvAge.getText().toString().trim();
        user.language = tvLanguage.getTag() != null ? tvLanguage.getTag().toString() : "";
        // String.split drops trailing empty strings, so the "2," form written by the multi-choice
        // dialog splits to just ["2"]. That gives one attribute with Language "2", filled from the
        // trimmed tag and intro text of the en row; ids with no row or unknown ids add nothing.
        String[] str = user.language.split(",");
        List<User.UserAttribute> list = new ArrayList<>();
        for (String s : str) {
            View view = null;
            User.UserAttribute attribute = new User.UserAttribute();
            switch (s) {
                case "1":
                    view = lvView.findViewWithTag(R.id.id_zh);
                    attribute.Language = "1";
                    break;
                case "2":
                    view = lvView.findViewWithTag(R.id.id_en);
                    attribute.Language = "2";
                    break;
                case "3":
                    view = lvView.findViewWithTag(R.id.id_ja);
                    attribute.Language = "3";
                    break;
                case "4":
                    view = lvView.findViewWithTag(R.id.id_ko);
                    attribute.Language = "4";
                    break;
            }
            if (view != null) {
                TextView tag = (TextView) view.findViewById(R.id.tv_tag);
                TextView intro = (TextView) view.findViewById(R.id.tv_intro);
                attribute.tag = tag.getText().toString().trim();
                attribute.intro = intro.getText().toString().trim();
                list.add(attribute);
            }
        }
        // Stored as a JSON string, the same form that initUserAttribute parses with fromJsonList.
        user.attribute = GsonUtil.toJson(list);
        return user;
    }

    /**
     * A single-choice list that writes the chosen label to the text view and its 1-based position
     * to the tag; cancel only closes the dialog.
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
        builderList.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builderList.setCancelable(true);
        builderList.create();
        builderList.show();
    }

    /**
     * A multi-choice version whose working state lives in selectedNames and selectedIds. Items are
     * appended on check and removed with replace, so the order follows the clicks: checking ko and
     * then zh from empty gives ids "4,1,".
     */
    private void createMultiChoiceDialog(String title, final String[] list, final TextView textView, String selectTag) {
        final AlertDialog.Builder builderList = new AlertDialog.Builder(activity);
        builderList.setTitle(title);
        final boolean[] checkedItem = {false, false, false, false};
        // A dialog dismissed by back or an outside tap left its choice in the shared fields.
        selectedNames = "";
        selectedIds = "";
        // Each digit is tested with contains, so a tag of "1,3" checks items 0 and 2 and starts
        // the strings as the zh and ja names each followed by 、, with ids "1,3,".
        if (selectTag != null) {
            for (int i = 0; i < checkedItem.length; i++) {
                if (selectTag.contains("" + (i + 1))) {
                    checkedItem[i] = true;
                    selectedNames += list[i] + "、";
                    selectedIds += (i + 1) + ",";
                } else {
                    checkedItem[i] = false;
                    selectedNames = selectedNames.replace(list[i] + "、", "");
                    selectedIds = selectedIds.replace((i + 1) + ",", "");
                }
            }
        }
        // checkedItem is the array handed to the dialog as its starting state, and it is updated
        // here as well.
        builderList.setMultiChoiceItems(list, checkedItem, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    checkedItem[which] = true;
                    selectedNames += list[which] + "、";
                    selectedIds += (which + 1) + ",";
                } else {
                    checkedItem[which] = false;
                    selectedNames = selectedNames.replace(list[which] + "、", "");
                    selectedIds = selectedIds.replace((which + 1) + ",", "");
                }
            }
        });

        builderList.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedNames = "";
                selectedIds = "";
                dialog.dismiss();
            }
        });
        builderList.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The trailing 、 is cut from the names, but the ids tag keeps its trailing comma,
                // as in "1,3,"; getUser splits it and initUserAttribute tests it with contains,
                // and both accept that form. With nothing checked, the text and the tag both
                // become empty.
                if (selectedNames.endsWith("、")) {
                    selectedNames = selectedNames.substring(0, selectedNames.length() - 1);
                    textView.setText(selectedNames);
                } else {
                    textView.setText(selectedNames);
                }
                textView.setTag(selectedIds);
                Logger.i("strid:" + selectedIds);
                // Cleared so the next dialog starts from its own preselection.
                selectedNames = "";
                selectedIds = "";
                dialog.dismiss();
                // false keeps the text in rows that already exist; only rows for newly added ids
                // are created, and they start blank.
                initUserAttribute(false);
            }
        });
        builderList.setCancelable(true);
        builderList.create();
        builderList.show();
    }

    /**
     * 检查语言区域按钮
     */
    private void initUserAttribute(boolean isFirst) {
        // Brings lvView's rows in line with the ids in tvLanguage's tag and does nothing if that
        // tag is null. lvView keeps a Boolean under each language resource id telling whether that
        // row is present. A row is added only when its id is present and the flag is not true, and
        // removed only when the id is absent and the flag is not false, so calling this repeatedly
        // adds no duplicates.
        if (tvLanguage.getTag() != null) {
            List<User.UserAttribute> attributeList = null;
            // Saved tag and intro text are applied only when isFirst is true, and only if
            // user.attribute is not empty.
            if (isFirst && attributeList == null && !user.attribute.equals("")) {
                attributeList = GsonUtil.fromJsonList(user.attribute, User.UserAttribute.class);
            }
            String languageId = tvLanguage.getTag().toString();
            /**zh*/
            if (languageId.contains("1") && (lvView.getTag(R.id.id_zh) == null || !((boolean) lvView.getTag(R.id.id_zh)))) { //若标签中含有中文显示中文布局
                UserAttributeView view = new UserAttributeView(activity);
                view.setTag(R.id.id_zh);
                view.setLableLanguage(getResources().getString(R.string.language_zh));
                if (attributeList != null) {
                    for (User.UserAttribute a : attributeList) {
                        if (a.Language.equals("1")) {
                            view.setTvTag(a.tag);
                            view.setTvIntro(a.intro);
                        }
                    }
                }
                TextView tag = (TextView) view.findViewById(R.id.tv_tag);
                TextView intro = (TextView) view.findViewById(R.id.tv_intro);
                tag.setTag(R.id.id_zh);
                intro.setTag(R.id.id_zh);
                tag.setOnClickListener(this);
                intro.setOnClickListener(this);
                // Rows are appended, so within one call they follow id order, but across calls
                // they follow the order in which languages were added.
                lvView.addView(view);
                lvView.setTag(R.id.id_zh, true);
            } else if (!languageId.contains("1") && (lvView.getTag(R.id.id_zh) == null || ((boolean) lvView.getTag(R.id.id_zh)))) {
                // findViewWithTag compares tags with equals, so the Integer resource id finds the
                // row; the flag is set to false whether or not a row was found.
                if (lvView.findViewWithTag(R.id.id_zh) != null) {
                    lvView.removeView(lvView.findViewWithTag(R.id.id_zh));
                }
                lvView.setTag(R.id.id_zh, false);
            }
            /**end*/
            /**en*/
            if (languageId.contains("2") && (lvView.getTag(R.id.id_en) == null || !((boolean) lvView.getTag(R.id.id_en)))) {
                UserAttributeView view = new UserAttributeView(activity);
                view.setTag(R.id.id_en);
                view.setLableLanguage(getResources().getString(R.string.language_en));
                if (attributeList != null) {
                    for (User.UserAttribute a : attributeList) {
                        if (a.Language.equals("2")) {
                            view.setTvTag(a.tag);
                            view.setTvIntro(a.intro);
                        }
                    }
                }
                TextView tag = (TextView) view.findViewById(R.id.tv_tag);
                TextView intro = (TextView) view.findViewById(R.id.tv_intro);
                tag.setTag(R.id.id_en);
                intro.setTag(R.id.id_en);
                tag.setOnClickListener(this);
                intro.setOnClickListener(this);
                lvView.addView(view);
                lvView.setTag(R.id.id_en, true);
            } else if (!languageId.contains("2") && (lvView.getTag(R.id.id_en) == null || ((boolean) lvView.getTag(R.id.id_en)))) {
                if (lvView.findViewWithTag(R.id.id_en) != null) {
                    lvView.removeView(lvView.findViewWithTag(R.id.id_en));
                }
                lvView.setTag(R.id.id_en, false);
            }
            /**end*/
            /**ja*/
            if (languageId.contains("3") && (lvView.getTag(R.id.id_ja) == null || !((boolean) lvView.getTag(R.id.id_ja)))) {
                UserAttributeView view = new UserAttributeView(activity);
                view.setLableLanguage(getResources().getString(R.string.language_ja));
                view.setTag(R.id.id_ja);
                if (attributeList != null) {
                    for (User.UserAttribute a : attributeList) {
                        if (a.Language.equals("3")) {
                            view.setTvTag(a.tag);
                            view.setTvIntro(a.intro);
                        }
                    }
                }
                TextView tag = (TextView) view.findViewById(R.id.tv_tag);
                TextView intro = (TextView) view.findViewById(R.id.tv_intro);
                tag.setTag(R.id.id_ja);
                intro.setTag(R.id.id_ja);
                tag.setOnClickListener(this);
                intro.setOnClickListener(this);
                lvView.addView(view);
                lvView.setTag(R.id.id_ja, true);
            } else if (!languageId.contains("3") && (lvView.getTag(R.id.id_ja) == null || ((boolean) lvView.getTag(R.id.id_ja)))) {
                if (lvView.findViewWithTag(R.id.id_ja) != null) {
                    lvView.removeView(lvView.findViewWithTag(R.id.id_ja));
                }
                lvView.setTag(R.id.id_ja, false);
            }
            /**end*/
            /**ko*/
            if (languageId.contains("4") && (lvView.getTag(R.id.id_ko) == null || !((boolean) lvView.getTag(R.id.id_ko)))) {
                UserAttributeView view = new UserAttributeView(activity);
                view.setLableLanguage(getResources().getString(R.string.language_ko));
                view.setTag(R.id.id_ko);
                if (attributeList != null) {
                    for (User.UserAttribute a : attributeList) {
                        if (a.Language.equals("4")) {
                            view.setTvTag(a.tag);
                            view.setTvIntro(a.intro);
                        }
                    }
                }
                TextView tag = (TextView) view.findViewById(R.id.tv_tag);
                TextView intro = (TextView) view.findViewById(R.id.tv_intro);
                tag.setTag(R.id.id_ko);
                intro.setTag(R.id.id_ko);
                tag.setOnClickListener(this);
                intro.setOnClickListener(this);
                lvView.addView(view);
                lvView.setTag(R.id.id_ko, true);
            } else if (!languageId.contains("4") && (lvView.getTag(R.id.id_ko) == null || ((boolean) lvView.getTag(R.id.id_ko)))) {
                if (lvView.findViewWithTag(R.id.id_ko) != null) {
                    lvView.removeView(lvView.findViewWithTag(R.id.id_ko));
                }
                lvView.setTag(R.id.id_ko, false);
            }
            /**end*/
        }
    }

    /**
     * Working state of the open multi-choice dialog, shared by its item, OK and cancel listeners;
     * names are separated with 、 and ids with a comma.
     */
    private String selectedNames = "";
    private String selectedIds = "";

    private void selectPhoto() {
        // Both sheet items lead to openImageSelectRadioMethod, 1 for the gallery and 2 for the
        // camera; the sheet cannot be cancelled by back or by an outside tap.
        new ActionSheetDialog(activity).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem(getResources().getString(R.string.photo), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                openImageSelectRadioMethod(1);
                            }
                        })
                .addSheetItem(getResources().getString(R.string.camera), ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                openImageSelectRadioMethod(2);
                            }
                        }).show();
    }

    private void openImageSelectRadioMethod(int type) {

        // TakePhoto is fetched from the base class once and then reused; the picked image comes
        // back through takeSuccess.
        if (takePhoto == null) {
            takePhoto = this.getTakePhoto();
        }
        // Both paths enable the same Luban compression with this maximum size, and
        // enableReserveRaw keeps the uncompressed file next to the compressed one.
        LubanOptions option = new LubanOptions.Builder().setMaxSize(307200).create();
        CompressConfig config = CompressConfig.ofLuban(option);
        config.enableReserveRaw(true);
        Uri imageUri;
        if (type == 1) {
            takePhoto.onEnableCompress(config, true);
            takePhoto.onPickFromGallery();// 打开相册
        } else if (type == 2) {
            // Camera output goes to a png named with the current millis under a temp folder on
            // external storage. The folder is created first because the capture writes straight
            // into it; a type other than 1 or 2 does nothing.
            File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".png");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            imageUri = Uri.fromFile(file);
            takePhoto.onEnableCompress(config, true);
            takePhoto.onPickFromCapture(imageUri);
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        // The base handler runs first, then the result's images go to showImg for upload.
        super.takeSuccess(result);
        showImg(result.getImages());
    }

    public void uploadSuccess(String picname, String slot) {
        // Reached through handler. The slot chooses which view gets the new URI and tag, so
        // getUser then returns the uploaded name; an unknown slot is only logged.
        Logger.i("path:" + TravelApi.ImageUrl(picname));
        Uri uri = Uri.parse(TravelApi.ImageUrl(picname));
        if (slot.equals("avatar")) {
            avatar.setImageURI(uri);
            avatar.setTag(picname);
            Logger.i("avatar.getTag():" + avatar.getTag().toString());
        } else if (slot.equals("photo")) {
            // Does what the photo branch of onCreateView does: shows the drawee and clears the
            // prompt hint.
            photo.setVisibility(View.VISIBLE);
            photo.setImageURI(uri);
            photo.setTag(picname);
            tvPhoto.setHint("");
            Logger.i("photo.getTag():" + photo.getTag().toString());
        } else {
            Logger.i(slot);
        }
    }

    private void showImg(ArrayList<TImage> images) {
        // Only the first image is used.
        Logger.i("imageOriginalPath:" + images.get(0).getOriginalPath());
        Logger.i("imageCompressPath:" + images.get(0).getCompressPath());
        String path = "";
        // The compressed path wins; a null or the literal text "null" falls back to the original
        // path.
        if (images.get(0).getCompressPath() == null || images.get(0).getCompressPath().equals("null")) {
            path = images.get(0).getOriginalPath();
        } else {
            path = images.get(0).getCompressPath();
        }
        // The upload name joins uid, the stored userId, the slot and the current millis, for
        // example uid42_avatar_<millis>.png, so every upload gets a new name and a new image URL.
        String userid = SharePreferenceUtil.getPrefString("userId", "");
        final String slot = SimpleDraweeViewID;
        final String picname = "uid"+userid+"_"+slot + "_" + System.currentTimeMillis() + ".png";
        Logger.i("picname:" + picname);
        OssImageUtil.uploadPic(picname, path, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                Logger.i("上传成功：" + result);
                // The name and slot travel in the message bundle to handler, and the view update
                // happens there.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("picname", picname);
                bundle.putString("slot", slot);
                message.setData(bundle);
                handler.sendMessage(message);

            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                Logger.i("上传失败：" + serviceException);
                if (serviceException != null) {
                    Logger.i("上传失败：" + serviceException.getRawMessage());
                }
            }
        }, new OSSProgressCallback() {
            @Override
            public void onProgress(Object o, long l, long l1) {

            }
        });

    }

    public static void clearMemory(Uri uri) {
        // Evicts the URI from Fresco's memory and disk caches so that the next load fetches it
        // again.
        Fresco.getImagePipeline().evictFromMemoryCache(uri);
        Fresco.getImagePipeline().evictFromDiskCache(uri);
        Fresco.getImagePipeline().evictFromCache(uri);
    }

    @Override
    protected void onSaveState(Bundle outState) {

    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with non-null data is applied. Each code writes the returned "data"
        // string into the nickname field, or into the tag or intro text of the row found by its
        // language resource id.
        super.onActivityResult(requestCode, resultCode, data);
        View view;
        TextView tag;
        TextView intro;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_NICKNAME:
                    if (data != null) {
                        editNickname.setText(data.getStringExtra("data"));
                        Logger.i("data:" + data.getStringExtra("data"));
                    }
                    break;
                case REQUESTCODE_TAG_ZH:
                    if (data != null) {
                        // The row is looked up again by its tag at result time instead of being
                        // held in a field, so it matches whatever row is in lvView at that moment.
                        view = lvView.findViewWithTag(R.id.id_zh);
                        tag = (TextView) view.findViewById(R.id.tv_tag);
                        tag.setText(data.getStringExtra("data"));
                        Logger.i("data:" + data.getStringExtra("data"));
                    }
                    break;
                case REQUESTCODE_TAG_EN:
                    if (data != null) {
                        view = lvView.findViewWithTag(R.id.id_en);
                        tag = (TextView) view.findViewById(R.id.tv_tag);
                        tag.setText(data.getStringExtra("data"));
                        Logger.i("data:" + data.getStringExtra("data"));
                    }

                    break;
                case REQUESTCODE_TAG_JA:
                    if (data != null) {
                        view = lvView.findViewWithTag(R.id.id_ja);
                        tag = (TextView) view.findViewById(R.id.tv_tag);
                        tag.setText(data.getStringExtra("data"));
                        Logger.i("data:" + data.getStringExtra("data"));
                    }

                    break;
                case REQUESTCODE_TAG_KO:
                    if (data != null) {
                        view = lvView.findViewWithTag(R.id.id_ko);
                        tag = (TextView) view.findViewById(R.id.tv_tag);
                        tag.setText(data.getStringExtra("data"));
                        Logger.i("data:" + data.getStringExtra("data"));
                    }
                    break;
                case REQUESTCODE_INTRO_ZH:
                    if (data != null) {
                        view = lvView.findViewWithTag(R.id.id_zh);
                        // Intro codes work like tag codes but write the text into tv_intro of the
                        // row.
                        intro = (TextView) view.findViewById(R.id.tv_intro);
                        intro.setText(data.getStringExtra("data"));
                        Logger.i("data:" + data.getStringExtra("data"));
                    }
                    break;
                case REQUESTCODE_INTRO_EN:
                    if (data != null) {
                        view = lvView.findViewWithTag(R.id.id_en);
                        intro = (TextView) view.findViewById(R.id.tv_intro);
                        intro.setText(data.getStringExtra("data"));
                        Logger.i("data:" + data.getStringExtra("data"));
                    }
                    break;
                case REQUESTCODE_INTRO_JA:
                    if (data != null) {
                        view = lvView.findViewWithTag(R.id.id_ja);
                        intro = (TextView) view.findViewById(R.id.tv_intro);
                        intro.setText(data.getStringExtra("data"));
                        Logger.i("data:" + data.getStringExtra("data"));
                    }
                    break;
                case REQUESTCODE_INTRO_KO:
                    if (data != null) {
                        view = lvView.findViewWithTag(R.id.id_ko);
                        intro = (TextView) view.findViewById(R.id.tv_intro);
                        intro.setText(data.getStringExtra("data"));
                        Logger.i("data:" + data.getStringExtra("data"));
                    }
                    break;
            }
        }
    }
}
