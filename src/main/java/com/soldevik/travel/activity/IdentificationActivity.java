/*
 * Lets the user view and replace five identity document images: two ID card sides, a passport, a
 * driver's license and a diploma. onCreate loads each image from the name passed in the intent and
 * stores that name as the view's tag. Clicking an image records the chosen slot in
 * SimpleDraweeViewID and opens a gallery-or-camera sheet. TakePhoto hands the picture to
 * takeSuccess, and showImg uploads it to OSS under a new name. The upload callback then posts a
 * message whose what field encodes the slot to handler, which updates that view and its tag.
 * Leaving by the title bar or the back key returns the five tags as the result.
 */
package com.soldevik.travel.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldevik.travel.R;
import com.soldevik.travel.api.TravelApi;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.tools.OSSClientFactory;
import com.soldevik.travel.tools.OssImageUtil;
import com.soldevik.travel.tools.SharePreferenceUtil;
import com.soldevik.travel.view.ActionSheetDialog;
import com.soldevik.travel.view.MyDialog;
import com.soldevik.travel.view.TitleBarView;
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
import com.jph.takephoto.permission.InvokeListener;

import java.io.File;
import java.util.ArrayList;

public class IdentificationActivity extends AbstractTakePhotoActivity implements TitleBarView.OnItemClickListener
        , InvokeListener {
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.lv_photo)
    LinearLayout lvPhoto;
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
    private Dialog dialog;
    private TakePhoto takePhoto;

    /**
     * Slot chosen by the last image click: one of "IDCardOne", "IDCardtwo", "PASSPORT", "DRIVERS"
     * or "DIPLOMA". The same strings are the result keys in onBack. It stays empty until an image
     * is clicked.
     */
    private String SimpleDraweeViewID = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identification);
        ButterKnife.bind(this);
        titlebar.setTitleText(getResources().getString(R.string.editprofile_identification));
        titlebar.setOnItemClickListener(this);
        dialog = new MyDialog().getLoadingDialog(this, false, null);
        // Called before any upload can start; its return value is not kept.
        OSSClientFactory.getInstance();
        Intent intent = getIntent();
        imageIdCardOne.setImageURI(Uri.parse(TravelApi.ImageUrl(intent.getStringExtra("id_card_one"))));
        imageIdCardTwo.setImageURI(Uri.parse(TravelApi.ImageUrl(intent.getStringExtra("id_card_two"))));
        imagePassport.setImageURI(Uri.parse(TravelApi.ImageUrl(intent.getStringExtra("passport"))));
        imageDriversLicenseOne.setImageURI(Uri.parse(TravelApi.ImageUrl(intent.getStringExtra("drivers_license_one"))));
        imageDiploma.setImageURI(Uri.parse(TravelApi.ImageUrl(intent.getStringExtra("diploma"))));

        // Tags hold the bare image names, not the URLs, so leaving without changes returns the
        // names that came in; each finished upload overwrites its slot's tag.
        imageIdCardOne.setTag(intent.getStringExtra("id_card_one"));
        imageIdCardTwo.setTag(intent.getStringExtra("id_card_two"));
        imagePassport.setTag(intent.getStringExtra("passport"));
        imageDriversLicenseOne.setTag(intent.getStringExtra("drivers_license_one"));
        imageDiploma.setTag(intent.getStringExtra("diploma"));
    }


    @Override
    public void onBack() {
        // The launching intent is reused as the result, so its incoming extras go back along with
        // the five keys. A view whose tag is null reports null.
        Intent intent = getIntent();
        intent.putExtra("IDCardOne", imageIdCardOne.getTag() != null ? imageIdCardOne.getTag().toString() : null);
        intent.putExtra("IDCardtwo", imageIdCardTwo.getTag() != null ? imageIdCardTwo.getTag().toString() : null);
        intent.putExtra("PASSPORT", imagePassport.getTag() != null ? imagePassport.getTag().toString() : null);
        intent.putExtra("DRIVERS", imageDriversLicenseOne.getTag() != null ? imageDriversLicenseOne.getTag().toString() : null);
        intent.putExtra("DIPLOMA", imageDiploma.getTag() != null ? imageDiploma.getTag().toString() : null);
        IdentificationActivity.this.setResult(Activity.RESULT_OK, intent);
        IdentificationActivity.this.finish();
    }

    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton button) {

    }


    /**
     * Each click first records the slot and then opens the picker, so the upload that follows
     * knows which view it belongs to.
     */
    @OnClick({R.id.image_diploma, R.id.image_drivers_license_one, R.id.image_id_card_one, R.id.image_id_card_two, R.id.image_passport})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_diploma:
                SimpleDraweeViewID = "DIPLOMA";
                selectPhoto();
                break;
            case R.id.image_drivers_license_one:
                SimpleDraweeViewID = "DRIVERS";
                selectPhoto();
                break;
            case R.id.image_id_card_one:
                SimpleDraweeViewID = "IDCardOne";
                selectPhoto();
                break;
            case R.id.image_id_card_two:
                SimpleDraweeViewID = "IDCardtwo";
                selectPhoto();
                break;
            case R.id.image_passport:
                SimpleDraweeViewID = "PASSPORT";
                selectPhoto();
                break;
        }
    }

    private void selectPhoto() {
        // The sheet can't be dismissed by cancel or by an outside touch. The first item opens the
        // gallery (type 1) and the second opens the camera (type 2).
        new ActionSheetDialog(IdentificationActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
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
        // The TakePhoto instance is fetched once and reused for later picks.
        if (takePhoto == null) {
            takePhoto = getTakePhoto();
        }
        // 设置是否使用鲁班compress库
        LubanOptions option = new LubanOptions.Builder().setMaxSize(300 * 1024).create();//最大大小 300kb
        CompressConfig config = CompressConfig.ofLuban(option);
        config.enableReserveRaw(true); //设置压缩后是否保留原图
        // Compression is enabled for both sources; any type other than 1 or 2 opens nothing.
        if (type == 1) {
            takePhoto.onEnableCompress(config, true);// 设置压缩
            takePhoto.onPickFromGallery();
        } else if (type == 2) {
            // The camera writes to a new file named by the current time in milliseconds, for
            // example 1000.png, under a temp folder on external storage. The folder is created
            // first if it doesn't exist.
            final String FileDir = Environment.getExternalStorageDirectory() + "/temp/";
            final String mPhotoName = System.currentTimeMillis() + ".png";
            File mImageFile = new File(FileDir, mPhotoName);
            if (!mImageFile.getParentFile().exists()) {
                mImageFile.getParentFile().mkdirs();
            }

            Uri mImageUri = Uri.fromFile(mImageFile);
            takePhoto.onEnableCompress(config, true);// 设置拍照压缩
            takePhoto.onPickFromCapture(mImageUri);
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only the first picked image is used.
        showImg(result.getImages());
    }

    private void uploadSuccess(String path, int what) {
        Logger.i("path:" + path);
        // The default matters when what is outside 1 to 5: the first ID card view is then the one
        // updated.
        SimpleDraweeView images = imageIdCardOne;
        switch (what) {
            case 1:
                images = imageIdCardOne;
                break;
            case 2:
                images = imageIdCardTwo;
                break;
            case 3:
                images = imagePassport;
                break;
            case 4:
                images = imageDriversLicenseOne;
                break;
            case 5:
                images = imageDiploma;
                break;
        }
        // The view loads the image from its full URL, while the tag keeps the bare name that
        // onBack returns.
        images.setImageURI(Uri.parse(TravelApi.ImageUrl(path)));
        images.setTag(path);
    }

    /**
     * The handler is built with the activity on the main thread, so the upload callback's message
     * runs uploadSuccess on that thread, where the views may be touched.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            uploadSuccess(msg.getData().getString("path"), msg.what);
            return false;
        }
    });


    private void showImg(ArrayList<TImage> images) {
        Logger.i("image1:" + images.get(0).getOriginalPath());
        Logger.i("image2:" + images.get(0).getCompressPath());
        String picPath = null;
        // A compressed path that is null or the literal text "null" counts as no compression, and
        // the original file is uploaded instead.
        if (images.get(0).getCompressPath() == null || images.get(0).getCompressPath().equals("null")) {
            picPath = images.get(0).getOriginalPath();
        } else {
            picPath = images.get(0).getCompressPath();
        }
        String userid = SharePreferenceUtil.getPrefString("userId", "");
        // New object name for the upload. For example, userId "42" at 1000 ms gives
        // "userid42_1000.png", and an empty stored id gives "userid_1000.png".
        final String picname = "userid" + userid + "_" + System.currentTimeMillis() + ".png";
        final String slot = SimpleDraweeViewID;
        OssImageUtil.uploadPic(picname, picPath, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                Logger.i("上传成功：" + result);
                final String path = picname;
                Logger.i(TravelApi.ImageUrl(picname));
                //清除缓存
                clearMemory(Uri.parse(TravelApi.ImageUrl(path)));
                // The name travels in the message bundle under "path". The what field carries the
                // slot number 1 to 5, which uploadSuccess maps back to a view.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("path", path);
                message.setData(bundle);
                // The slot is the one picked when the upload started, even if another slot is
                // picked meanwhile.
                switch (slot) {
                    case "IDCardOne":
                        message.what = 1;
                        break;
                    case "IDCardtwo":
                        message.what = 2;
                        break;
                    case "PASSPORT":
                        message.what = 3;
                        break;
                    case "DRIVERS":
                        message.what = 4;
                        break;
                    case "DIPLOMA":
                        message.what = 5;
                        break;
                }

                handler.sendMessage(message);
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                Logger.i("上传失败：" + serviceException);
                // On failure only logs are written; the view and its tag keep their previous
                // image, so the result still reports the old name.
                if (serviceException != null) {
                    Logger.i("上传失败：" + serviceException.getRawMessage());
                }
            }
        }, new OSSProgressCallback() {
            @Override
            public void onProgress(Object request, long currentSize, long totalSize) {
                Logger.i("上传：currentSize" + currentSize + ",totalSize:" + totalSize);
            }
        });
    }

    /**
     * 清除图片缓存
     */
    public static void clearMemory(Uri path) {
        //清除该uri的内存缓存
        Fresco.getImagePipeline().evictFromMemoryCache(path);
        //清除该uri的硬盘缓存
        Fresco.getImagePipeline().evictFromDiskCache(path);
        //清除该uri的所有缓存
        Fresco.getImagePipeline().evictFromCache(path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // Builds the same result as onBack, so the hardware back key and the title bar's back both
        // report the current tags with RESULT_OK.
        Intent intent = getIntent();
        intent.putExtra("IDCardOne", imageIdCardOne.getTag() != null ? imageIdCardOne.getTag().toString() : null);
        intent.putExtra("IDCardtwo", imageIdCardTwo.getTag() != null ? imageIdCardTwo.getTag().toString() : null);
        intent.putExtra("PASSPORT", imagePassport.getTag() != null ? imagePassport.getTag().toString() : null);
        intent.putExtra("DRIVERS", imageDriversLicenseOne.getTag() != null ? imageDriversLicenseOne.getTag().toString() : null);
        intent.putExtra("DIPLOMA", imageDiploma.getTag() != null ? imageDiploma.getTag().toString() : null);

        IdentificationActivity.this.setResult(Activity.RESULT_OK, intent);
        IdentificationActivity.this.finish();

    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }
}
