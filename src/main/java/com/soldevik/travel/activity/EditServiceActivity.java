/*
 * Shows a form for adding or editing one record with a title, city, language, rich-text detail and
 * cover image, and hands the filled record to EditServiceActivityController. When an id extra is
 * present, onCreate parses the JSON content extra and fills the form; otherwise the form starts
 * empty. Each field keeps its display text in the view and its submit value in the view's tag, and
 * submit reads only those tags. Title, detail and city come back from child screens through
 * onActivityResult. The image is picked, cropped, compressed and uploaded to OSS, and its stored
 * name reaches the image view's tag through the handler.
 */
package com.soldevik.travel.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldevik.travel.R;
import com.soldevik.travel.api.TravelApi;
import com.soldevik.travel.api.data.Service;
import com.soldevik.travel.constant.Constant;
import com.soldevik.travel.controller.EditServiceActivityController;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.tools.OssImageUtil;
import com.soldevik.travel.tools.SharePreferenceUtil;
import com.soldevik.travel.view.ActionSheetDialog;
import com.soldevik.travel.view.TitleBarView;
import com.soldevik.travel.xrichtext.RichTextEditor;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.sunshine.retrofit.utils.GsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 提交游记/玩法界面
 */
public class EditServiceActivity extends AbstractTakePhotoActivity implements TitleBarView.OnItemClickListener {
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.tv_language)
    TextView tvLanguage;
    @BindView(R.id.tv_service_city)
    TextView tvServiceCity;
    @BindView(R.id.tv_servicetitle)
    TextView tvServicetitle;
    @BindView(R.id.btn_submit)
    TextView btnSubmit;
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.image_service)
    SimpleDraweeView imageService;
    @BindView(R.id.btn_action)
    TextView btnAction;
    private TakePhoto takePhoto;
    /**
     * Mode values read from the EXTRA_TYPE extra; the mode picks the title text and is passed to
     * the controller on submit, with service mode as the default.
     */
    public static final int EXTRA_TYPE_SERVICE = 1;
    public static final int EXTRA_TYPE_STORY = 2;

    private Dialog dialog;
    private EditServiceActivityController controller;
    /**
     * Request codes that route each child screen's reply to its field in onActivityResult.
     */
    private final int REQUESTCODE_TITLE = 1101;
    private final int REQUESTCODE_DETAIL = 1102;
    private final int REQUESTCODE_SPOT = 1103;

    /**
     * Null means a new record; otherwise it is the id of the record being edited and is copied
     * into the submitted Service.
     */
    String service_id;
    public static final String EXTRA_SERVICE_ID = "service_id";
    public static final String EXTRA_SERVICE_CONTENT = "service_content";
    public static final String EXTRA_TYPE = "type";
    /**
     * JSON of the record being edited, read only when service_id is set.
     */
    String content;

    private void initData() {
        this.service_id = getIntent().getStringExtra(EXTRA_SERVICE_ID);
        controller=new EditServiceActivityController(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editservice);
        // Runs before binding because it only reads extras and builds the controller; initView
        // below needs the bound views.
        initData();
        ButterKnife.bind(this);
        int type_add = getIntent().getIntExtra(EXTRA_TYPE, EXTRA_TYPE_SERVICE);
        if (type_add == EXTRA_TYPE_SERVICE) {
            titlebar.setTitleText(getResources().getString(R.string.title_edit_service));
        } else {
            titlebar.setTitleText(getResources().getString(R.string.title_edit_story));
        }
        titlebar.setOnItemClickListener(this);
        // Edit mode shows the extra action button and pre-fills the form; add mode hides the
        // button and leaves every tag null.
        if (service_id != null) {
            btnAction.setVisibility(View.VISIBLE);
            content = getIntent().getStringExtra(EXTRA_SERVICE_CONTENT);
            initView();
        } else {
            btnAction.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // Tags set here are what submit reads back, so an edited record can be resubmitted
        // unchanged. For example, the city tag gets spot_id while the text gets spot_name.
        Service service = GsonUtil.fromJson(content, Service.class);
        Logger.i("Service:" + content);
        tvServicetitle.setText(service.title);
        tvServiceCity.setText(service.spot_name);
        tvServiceCity.setTag(service.spot_id);
        // Only the four known language codes get a label and a tag; any other code leaves the
        // language tag null, which submit turns into 0.
        switch (service.language) {
            case Constant.ZH_CODE:
                tvLanguage.setText(getResources().getString(R.string.language_zh));
                tvLanguage.setTag(service.language);
                break;
            case Constant.EN_CODE:
                tvLanguage.setText(getResources().getString(R.string.language_en));
                tvLanguage.setTag(service.language);
                break;
            case Constant.JA_CODE:
                tvLanguage.setText(getResources().getString(R.string.language_ja));
                tvLanguage.setTag(service.language);
                break;
            case Constant.KO_CODE:
                tvLanguage.setText(getResources().getString(R.string.language_ko));
                tvLanguage.setTag(service.language);
                break;
        }
        Logger.i("Service.detail:" + service.content);
        // The tag keeps the full detail JSON, while the label shows only the first block with
        // non-blank text. For example, blocks [image, "  ", "Day one"] show "Day one".
        if (service.content != null && service.content.trim().length() > 0) {
            tvDetail.setTag(service.content);
            List<RichTextEditor.EditData> dataList = GsonUtil.fromJsonList(service.content, RichTextEditor.EditData.class);
            for (RichTextEditor.EditData itemData : dataList) {
                if (itemData.text != null && itemData.text.trim().length() > 0) {
                    tvDetail.setText(itemData.text);
                    break;
                }
            }
        }
        imageService.setImageURI(Uri.parse(TravelApi.ImageUrl(service.image)));
        imageService.setTag(service.image);
    }

    /**
     * Returns RESULT_OK with an empty intent to the screen that opened this one, then closes.
     */
    public void getSuccess() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @OnClick({R.id.tv_servicetitle, R.id.tv_service_city, R.id.tv_language, R.id.tv_detail, R.id.image_service, R.id.btn_action, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Builds the record only from view tags and trimmed title text; a missing tag
                // becomes "" (or 0 for language).
                Service service=new Service();
                service.service_id=service_id;
                service.title=tvServicetitle.getText().toString().trim();
                service.spot_id=(tvServiceCity.getTag()==null?"":tvServiceCity.getTag().toString());
                service.country_id=(tvServiceCity.getTag(R.id.id_country)==null?"":tvServiceCity.getTag(R.id.id_country).toString());
                service.image=(imageService.getTag()==null?"":imageService.getTag().toString());
                service.language=tvLanguage.getTag()!=null?(int)tvLanguage.getTag():0;
                service.detail=(tvDetail.getTag()==null?"":tvDetail.getTag().toString());
                // Submits only when title, city, image and detail are all non-empty; otherwise it
                // just shows a hint. The record type comes from the same extra that set the title.
                if(service.title.length()==0 || service.spot_id.length()==0 || service.image.length()==0 || service.detail.length()==0){
                    showToast(getResources().getString(R.string.service_hint_isnull));
                }else {
                    int type= getIntent().getIntExtra(EXTRA_TYPE,EXTRA_TYPE_SERVICE);
                    controller.add_guide_characteristic_recommend(service,type);
                }
                uploadSuccess(service.image);
                break;
            case R.id.tv_servicetitle:
                startActivityForResult(new Intent(this, EditViewActivity.class).putExtra("title", getResources().getString(R.string.service_title)).putExtra("data", tvServicetitle.getText().toString()), REQUESTCODE_TITLE);
                break;
            case R.id.tv_service_city:
                startActivityForResult(new Intent(this, SelectCityActivity.class), REQUESTCODE_SPOT);
                break;
            case R.id.image_service:
                selectPhoto();
                break;
            case R.id.tv_language:
                createLanguageDialog(getResources().getString(R.string.select_language), new String[]{getResources().getString(R.string.language_zh), getResources().getString(R.string.language_en), getResources().getString(R.string.language_ja),getResources().getString(R.string.language_ko) });
                break;
            case R.id.tv_detail:
                // Passes the stored detail JSON so the editor can reopen it; isadd is true when no
                // detail has been saved yet.
                startActivityForResult(new Intent(this, EditStoryDetailActivity.class).putExtra("contentjson", view.getTag() == null ? "" : view.getTag().toString()).putExtra("isadd", view.getTag() == null), REQUESTCODE_DETAIL);
                break;
        }
    }

    private void selectPhoto() {
        // Non-cancellable sheet with two choices: the first opens the gallery path (1), the second
        // the camera path (2).
        new ActionSheetDialog(this)
                .builder()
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

    // 选择语言的提示框
    private void createLanguageDialog(String title, final String[] list) {
        AlertDialog.Builder builderList = new AlertDialog.Builder(this);
        builderList.setTitle(title);
        builderList.setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvLanguage.setText(list[which]);
                // The tag stores the list position plus one, so the third entry is stored as 3;
                // submit casts this Integer tag to the language int.
                tvLanguage.setTag(which + 1);
            }
        });
        builderList.setNegativeButton(getResources().getString(R.string.cancel), null);
        builderList.setCancelable(true);
        builderList.create();
        builderList.show();
    }

    // 调用系统相册或相机-选择图片（1：相册，2：相机）
    private void openImageSelectRadioMethod(int method) {
        // A new timestamped PNG under the external storage temp folder is the crop target; its
        // parent folder is created on first use.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        // The TakePhoto instance is created lazily and reused for later picks.
        if (takePhoto == null) {
            takePhoto = getTakePhoto();
        }
        // Luban compression with a 300 * 1024 = 307200 byte cap; enableReserveRaw keeps the
        // original file next to the compressed one. Any method other than 1 or 2 does nothing.
        LubanOptions option = new LubanOptions.Builder().setMaxSize(300 * 1024).create();
        CompressConfig config = CompressConfig.ofLuban(option);
        config.enableReserveRaw(true);
        if (method == 1) {
            takePhoto.onEnableCompress(config, true);
            takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
        } else if (method == 2) {
            takePhoto.onEnableCompress(config, true);
            takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
        }
    }

    private CropOptions getCropOptions() {
        CropOptions.Builder builder = new CropOptions.Builder();
        boolean withOwnCrop = true;
        // Fixes the crop box to a 5:3 ratio and uses TakePhoto's own crop screen rather than the
        // system one.
        builder.setAspectX(5).setAspectY(3);
        builder.setWithOwnCrop(withOwnCrop);
        return builder.create();
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // After the base class handling, starts the upload of the picked image.
        showImg(result.getImages());
    }

    /**
     * Shows the uploaded image by building its URL from the stored name, and keeps that name as
     * the tag that submit sends.
     */
    private void uploadSuccess(String path) {
        Logger.i("path:" + path);
        imageService.setImageURI(Uri.parse(TravelApi.ImageUrl(path)));
        imageService.setTag(path);
    }

    private void showImg(ArrayList<TImage> images) {
        Logger.i("image1:" + images.get(0).getOriginalPath());
        Logger.i("image2:" + images.get(0).getCompressPath());
        String path;
        // Uses only the first image. Prefers the compressed file but falls back to the original
        // when the compressed path is null or the literal text "null".
        if (images.get(0).getCompressPath() == null || images.get(0).getCompressPath().equals("null")) {
            path = images.get(0).getOriginalPath();
        } else {
            path = images.get(0).getCompressPath();
        }
        String userid = SharePreferenceUtil.getPrefString("userId", "");
        // The object name combines the saved userId preference (or "" if none) with the current
        // time in milliseconds, so repeated uploads by one user get distinct names.
        String picname = "userid_" + userid + "_" + System.currentTimeMillis() + ".png";
        OssImageUtil.uploadPic(picname, path, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest ossRequest, OSSResult ossResult) {
                Logger.i("上传成功：" + ossResult);
                Logger.i(TravelApi.ImageUrl(picname));
                // The OSS callback does not touch views; the name travels in a Message bundle to
                // the handler, which updates the image view.
                final String path = picname;
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("path", path);
                message.setData(bundle);
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(OSSRequest ossRequest, ClientException e, ServiceException e1) {
                Logger.i("上传失败：" + e1);
                // On failure only logging happens, so the image tag keeps its previous value.
                if (e1 != null) {
                    Logger.i("上传失败：" + e1.getRawMessage());
                }
            }
        }, new OSSProgressCallback() {
            @Override
            public void onProgress(Object o, long currentSize, long totalSize) {
                Logger.i("上传：" + "currentSize" + currentSize + ",totalSize:" + totalSize);
            }
        });
    }

    @Override
    public void onBack() {
        // The title-bar back button and the system back key both go through the same confirm
        // dialog.
        backDialog();
    }

    @Override
    public void onBackPressed() {
        backDialog();
    }

    /**
     * Cancel dismisses the dialog and stays on the form; only the positive button finishes,
     * dropping unsubmitted edits.
     */
    private void backDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.dialog_is_subimt))
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .setPositiveButton(getResources().getString(R.string.back), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create().show();
    }
    /**
     * No right-side title-bar items are handled here.
     */
    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton clickview) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Replies are applied only on RESULT_OK with a non-null intent, so cancelling a child
        // screen keeps the current value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_TITLE:
                    if (data != null) {
                        tvServicetitle.setText(data.getStringExtra("data"));
                        Logger.i("data:" + data.getStringExtra("data"));
                    }
                    break;
                case REQUESTCODE_DETAIL:
                    if (data != null) {
                        // The editor returns both a plain-text preview for the label and the full
                        // JSON for the tag that submit sends.
                        tvDetail.setText(data.getStringExtra("text"));
                        tvDetail.setTag(data.getStringExtra("json"));
                        Logger.i("json:" + data.getStringExtra("json"));
                    }
                    break;
                case REQUESTCODE_SPOT:
                    if (data != null) {
                        tvServiceCity.setText(data.getStringExtra("city_name"));
                        // The country id goes under the id_country keyed tag and the city id under
                        // the default tag; submit reads both.
                        tvServiceCity.setTag(R.id.id_country,data.getStringExtra("country_id"));
                        tvServiceCity.setTag(data.getStringExtra("city_id"));
                    }
                    break;
            }
        }
    }

    /**
     * Built during field initialisation on the thread that creates the activity, so uploadSuccess
     * runs on that thread instead of the OSS callback's thread. Returning false lets the handler's
     * own handleMessage run too.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            uploadSuccess(message.getData().getString("path"));
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        // Releases the controller before the base class tears the activity down.
        controller.destroy();
        super.onDestroy();
    }
}
