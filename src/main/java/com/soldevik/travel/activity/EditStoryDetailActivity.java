/*
 * Lets the user build a story detail from text blocks and uploaded images in a rich text editor,
 * then returns the result to the caller. The launching intent selects add mode or edit mode; edit
 * mode parses a JSON list of blocks on an io thread and rebuilds the editor on the main thread. A
 * picked or captured image is cropped and compressed, uploaded under a generated name, and that
 * name is inserted through a main-thread handler and a second io-to-main chain. Saving serialises
 * the editor blocks back to JSON as the activity result.
 */
package com.soldevik.travel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldevik.travel.R;
import com.soldevik.travel.api.TravelApi;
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

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditStoryDetailActivity extends AbstractTakePhotoActivity implements TitleBarView.OnItemClickListener, TitleBarView.OnRightClickListener {
    /**
     * Intent extra carrying the JSON list of editor blocks to show in edit mode.
     */
    public static final String CONTENTJSON = "contentjson";
    /**
     * Intent extra choosing add mode; when it is missing, onCreate treats the screen as add mode.
     */
    public static final String ISADD = "isadd";
    private Subscription subsLoading;
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.richEditor)
    RichTextEditor richEditor;
    private boolean isAdd = false;
    private Subscription subsInsert;
    private String content_json = "";

    @BindView(R.id.tv_addimage)
    TextView tvAddimage;

    private TakePhoto takePhoto;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_story_detail);
        ButterKnife.bind(this);

        titlebar.setTitleText(getResources().getString(R.string.service_detail));
        titlebar.setRightText(getResources().getString(R.string.save));
        titlebar.setOnItemClickListener(this);
        titlebar.setOnRightClickListener(this);
        Intent intent = getIntent();
        // The extra defaults to true, so only an explicit false loads existing content.
        isAdd = intent.getBooleanExtra(ISADD, true);
        Logger.i("isAdd:" + isAdd);
        content_json = intent.getStringExtra(CONTENTJSON);
        Logger.i("content_json:" + content_json);

        if (!isAdd) {
            // Posting defers clearing and filling the editor until the view has been attached and
            // laid out.
            richEditor.post(new Runnable() {
                @Override
                public void run() {
                    richEditor.clearAllLayout();
                    if (content_json != null && content_json.length() > 0) {
                        showDataAsync(content_json);
                    }
                }
            });
        }
    }

    @OnClick(R.id.tv_addimage)
    public void onViewClicked() {
        callGallery();
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        backDialog();
    }

    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton button) {

    }

    @Override
    public void onRightClick() {
        getEditData();
    }

    private void showDataAsync(final String json) {
        // Items are parsed and emitted on an io thread and applied to the editor on the main
        // thread, in list order.
        subsLoading = Observable.create(new Observable.OnSubscribe<RichTextEditor.EditData>() {
            @Override
            public void call(Subscriber<? super RichTextEditor.EditData> subscriber) {
                showEditData(subscriber, json);
            }
        })
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RichTextEditor.EditData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(e.toString());
                    }

                    @Override
                    public void onNext(RichTextEditor.EditData editData) {
                        // A block gets a text field if it has non-blank text or a non-blank hint,
                        // but only its text is inserted. This is how the trailing hint-only block
                        // from showEditData becomes an empty field.
                        if ((editData.text != null && editData.text.trim().length() > 0) || (editData.hint != null && editData.hint.trim().length() > 0)) {
                            richEditor.addEditTextAtIndex(richEditor.getLastIndex(), editData.text);
                        }

                        // A block may carry both text and a picture; the text field is added first
                        // and the image goes after it.
                        if (editData.pic != null && editData.pic.trim().length() > 0) {
                            richEditor.addImageViewAtIndex(richEditor.getLastIndex(), editData.pic);
                        }
                    }
                });
    }

    /**
     * Emits each parsed block in order. When the last block has null or empty text, it adds an
     * empty block with a hint and completes, so the editor ends on a text field. An empty or
     * unparsable list throws inside the try block and is passed to onError, which only logs it.
     */
    protected void showEditData(Subscriber<? super RichTextEditor.EditData> subscriber, String content_json) {
        try {
            List<RichTextEditor.EditData> textList = GsonUtil.fromJsonList(content_json, RichTextEditor.EditData.class);
            for (int i = 0; i < textList.size(); i++) {
                RichTextEditor.EditData itemData = textList.get(i);
                subscriber.onNext(itemData);
            }

            if (textList.get(textList.size() - 1).text == null || textList.get(textList.size() - 1).text.equals("")) {
                RichTextEditor.EditData editData = new RichTextEditor.EditData();
                editData.pic = "";
                editData.text = "";
                editData.hint = "lalalala";
                subscriber.onNext(editData);
                subscriber.onCompleted();
            }
        } catch (Exception e) {
            e.printStackTrace();
            subscriber.onError(e);
        }
    }

    /**
     * 获取文本编辑内容
     */
    private void getEditData() {
        // Stays empty when no block has non-blank text.
        String content_text = "";
        List<RichTextEditor.EditData> editList = richEditor.buildEditData();
        for (RichTextEditor.EditData itemData : editList) {
            // The first block with non-blank text becomes the plain-text summary; later blocks are
            // still included in the JSON.
            if (itemData.text != null && itemData.text.trim().length() > 0) {
                content_text = itemData.text;
                break;
            }
        }

        Logger.i("content:" + GsonUtil.toJson(editList));
        // The launching intent is reused as the result, so its original extras are returned with
        // "text" and "json".
        Intent intent = getIntent();
        intent.putExtra("text", content_text);
        intent.putExtra("json", GsonUtil.toJson(editList));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 选择图片来源：相册或相机
     */
    private void callGallery() {

        new ActionSheetDialog(this).builder()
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
                        })
                .show();
    }

    /**
     * A type of 1 picks from the gallery and 2 captures with the camera; any other value builds
     * the file and config but starts nothing.
     */
    private void openImageSelectRadioMethod(int type) {
        // Each pick gets its own target file under a temp directory on external storage, named by
        // the current time in milliseconds.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);

        if (takePhoto == null) {
            takePhoto = getTakePhoto();
        }
        // Compressed output is kept within 800 by 800 pixels and 300 * 1024 = 307200 bytes.
        LubanOptions option = new LubanOptions.Builder().setMaxHeight(800).setMaxWidth(800).setMaxSize(300 * 1024).create();
        CompressConfig config = CompressConfig.ofLuban(option);
        // Keeps the uncompressed file as well, so showImg can fall back to the original path.
        config.enableReserveRaw(true);
        if (type == 1) {
            takePhoto.onEnableCompress(config, true);
            takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
        } else if (type == 2) {
            takePhoto.onEnableCompress(config, true);
            takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
        }
    }

    private CropOptions getCropOptions() {
        boolean withOwnCrop = true;

        CropOptions.Builder builder = new CropOptions.Builder();
        // Forces a square crop with a 1:1 aspect ratio.
        builder.setAspectX(1).setAspectY(1);
        builder.setWithOwnCrop(withOwnCrop);
        return builder.create();
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only the first image of the result is used.
        showImg(result.getImages());
    }

    private void showImg(ArrayList<TImage> images) {
        Logger.i("image1:" + images.get(0).getOriginalPath());
        Logger.i("image2:" + images.get(0).getCompressPath());

        final String path;
        // A compress path that is null or the literal text "null" means no compressed file, so the
        // original is uploaded instead.
        if (images.get(0).getCompressPath() == null || images.get(0).getCompressPath().equals("null")) {
            path = images.get(0).getOriginalPath();
        } else {
            path = images.get(0).getCompressPath();
        }

        File file = new File(path);
        // The whole bitmap is decoded only to read its size, then recycled at once.
        Bitmap bm = BitmapFactory.decodeFile(file.getPath());
        String imageSize = bm.getWidth() + "x" + bm.getHeight();
        bm.recycle();

        final String userid = SharePreferenceUtil.getPrefString("userId", "");
        // For example, user id 42 and an 800 by 600 image give "userid_42_<millis>_800x600.png";
        // an unset user id leaves "userid__".
        final String picname = "userid_" + userid + "_" + System.currentTimeMillis() + "_" + imageSize + ".png";

        OssImageUtil.uploadPic(picname, path, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest ossRequest, OSSResult ossResult) {
                Logger.i("上传成功：" + ossResult);
                Logger.i(TravelApi.ImageUrl(picname));
                // 回到主线程插入图片
                Message message = new Message();
                Bundle bundle = new Bundle();
                // Only the remote name is sent on, not the local path, so the editor inserts the
                // uploaded name.
                bundle.putString("path", picname);
                message.setData(bundle);
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(OSSRequest ossRequest, ClientException e, ServiceException e1) {
                Logger.i("上传失败：" + e1);
                if (e1 != null) {
                    Logger.i("上传失败：" + e1.getRawMessage());
                }
            }
        }, new OSSProgressCallback() {
            @Override
            public void onProgress(Object o, long currentSize, long totalSize) {
                Logger.i("上传：currentSize" + currentSize + ",totalSize:" + totalSize);
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so upload callbacks from other
     * threads are handled on the main looper. Returning false lets the Handler's own handleMessage
     * run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The message never sets what, so it arrives as 0; uploadSuccess ignores it.
            uploadSuccess(msg.getData().getString("path"), msg.what);
            return false;
        }
    });

    private void uploadSuccess(String path, int what) {
        insertImagesAsync(path);
    }

    /**
     * 异步方式插入图片
     */
    private void insertImagesAsync(final String imagePath) {

        // The image name is emitted from an io thread after measuring the editor, and insertion
        // happens on the main thread.
        subsInsert = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    richEditor.measure(0, 0);
                    subscriber.onNext(imagePath);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        })
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {
                        // After each inserted image, an edit text holding a single space is
                        // appended at the end so typing can continue below the picture.
                        richEditor.addEditTextAtIndex(richEditor.getLastIndex(), " ");
                        showToast("图片插入成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("图片插入失败:" + e.getMessage());
                    }

                    @Override
                    public void onNext(String imagePath) {
                        richEditor.insertImage(imagePath);
                    }
                });
    }

    /**
     * Cancel only closes the dialog. Back finishes without calling setResult, so the caller does
     * not receive the edited content; saving happens only through the title bar's right action.
     */
    private void backDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.dialog_is_save))
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .setPositiveButton(getResources().getString(R.string.back), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create().show();
    }
}
