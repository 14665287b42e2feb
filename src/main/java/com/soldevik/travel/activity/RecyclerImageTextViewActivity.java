/*
 * Lets the user edit a mix of text blocks and images and returns the result to the caller. The
 * editor is first filled from a JSON list passed in the "json" extra. Picking an image goes
 * through an action sheet, the TakePhoto crop and compress flow, an upload to object storage, and
 * then a Handler that inserts the uploaded name into the editor. Saving turns the editor's
 * EditData list back into JSON and finishes with RESULT_OK. Leaving through the back key or the
 * title bar asks for confirmation and finishes without setting a result.
 */
package com.soldevik.travel.activity;

import android.app.Dialog;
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
import com.soldevik.travel.view.RichTextEditor;
import com.soldevik.travel.view.TitleBarView;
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

public class RecyclerImageTextViewActivity extends AbstractTakePhotoActivity implements TitleBarView.OnItemClickListener, TitleBarView.OnRightClickListener{
    @BindView(R.id.titlebar)
    TitleBarView titlebar;
    @BindView(R.id.richEditor)
    RichTextEditor richEditor;
    private Dialog dialog;
    /**
     * Created on the first image pick and reused for later picks.
     */
    private TakePhoto takePhoto;
    @BindView(R.id.tv_image)
    TextView tvImage;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerimagetext);
        ButterKnife.bind(this);
        titlebar.setTitleText(getResources().getString(R.string.service_detail));
        titlebar.setRightText(getResources().getString(R.string.save));
        titlebar.setOnItemClickListener(this);
        titlebar.setOnRightClickListener(this);

        // A missing or empty "json" extra leaves the editor empty. Entries are replayed in order,
        // and an entry's text, when non-empty, is added before its picture, so an entry holding
        // both gives a text block followed by an image.
        if (getIntent().getStringExtra("json")!=null){
            Logger.i("json:"+getIntent().getStringExtra("json"));
            if (!getIntent().getStringExtra("json").equals(""))
            {
                final List<RichTextEditor.EditData> editList= GsonUtil.fromJsonList( getIntent().getStringExtra("json"),RichTextEditor.EditData.class);
                for (RichTextEditor.EditData data:editList){
                    if (data.text!=null&&!data.text.equals("")){
                        richEditor.addEditTextAtIndex(data.text);
                    }
                    if (data.pic!=null&&!data.pic.equals(""))
                    {
                        richEditor.insertImage(data.pic);
                    }
                }
            }

        }

    }
    /**
     * Called with the editor's current blocks. The whole list goes back as the "json" extra, in
     * the same shape onCreate reads, so a later launch can restore it. The "text" extra holds the
     * text of the last entry that has any: blocks [text "a", pic, text "b"] give "b". The result
     * is put on the launching intent, and finishing here ends the screen.
     */
    protected void dealEditData(List<RichTextEditor.EditData> editList) {
        String json=GsonUtil.toJson(editList);
        int i=0;
        String text="";
        for (RichTextEditor.EditData itemData : editList) {
            i++;
            Logger.i("i:"+i);
            if (itemData.text != null) {
                // text is only assigned when some entry has text; with no text entries "text"
                // stays "".
                text =itemData.text;
                Logger.d("RichEditor", "commit inputStr=" + itemData.text);
            } else if (itemData.pic != null) {
                Logger.d("RichEditor", "commit imgePath=" + itemData.pic);
            }
        }
        Intent intent = getIntent();
        intent.putExtra("text",  text);
        intent.putExtra("json", json);
        setResult(RESULT_OK, intent);
        finish();
    }
    @OnClick(R.id.tv_image)
    public void onViewClicked() {
        selectPhoto();
    }
    private void selectPhoto() {
        // Option 1 picks from the gallery and option 2 from the camera; touching outside the sheet
        // does not dismiss it.
        new ActionSheetDialog(RecyclerImageTextViewActivity.this).builder()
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
    /**
     * Type 1 opens the gallery and type 2 the camera; any other value only creates the temp
     * directory and does nothing more. Both paths crop into a new file named by the current
     * millisecond count under temp on external storage. The result is compressed to at most
     * 800x800 pixels and 300 KB, and the raw file is kept.
     */
    private void openImageSelectRadioMethod(int type) {


        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".png");
        // The parent directories are created first so the crop has somewhere to write its output
        // file.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);
        if (takePhoto==null){
            takePhoto=getTakePhoto();
        }
        LubanOptions option=new LubanOptions.Builder()
                .setMaxHeight(800)
                .setMaxWidth(800)
                .setMaxSize(300*1024)
                .create();
        CompressConfig config=CompressConfig.ofLuban(option);
        config.enableReserveRaw(true);
        if (type==1) {

            takePhoto.onEnableCompress(config,true);

            takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
        } else if (type==2) {

            takePhoto.onEnableCompress(config,true);

            takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
        }
    }
    /**
     * Fixes the crop frame to a 1:1 aspect ratio.
     */
    private CropOptions getCropOptions() {
        boolean isCrop=true;
        CropOptions.Builder builder=new CropOptions.Builder();
        builder.setAspectX(1).setAspectY(1);
        builder.setWithOwnCrop(isCrop);//是否启动自带编辑
        return builder.create();
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        showImg(result.getImages());
    }
    /**
     * The message's what is never set, so it arrives as 0 and is ignored here.
     */
    private void uploadSuccess(String path,int what) {
        Logger.i("path:" +  path);
        richEditor.insertImage(path );
    }
    /**
     * Prefers the compressed file and falls back to the original when the compressed path is null
     * or the literal string "null". The image is decoded only to read its size, which becomes part
     * of the upload name. For example, user id 42, a clock of 123456 ms and an 800x600 image give
     * userid_42_123456_800x600.png. The bitmap is recycled right away because nothing else uses
     * it.
     */
    private void showImg(ArrayList<TImage> images) {
        Logger.i("image1:" + images.get(0).getOriginalPath());
        Logger.i("image2:" + images.get(0).getCompressPath());
        String path;
        if (images.get(0).getCompressPath()==null||images.get(0).getCompressPath().equals("null"))
        {
            path=images.get(0).getOriginalPath();
        }else {
            path=images.get(0).getCompressPath();
        }

        File file=new File(path);
        Bitmap bitmap= BitmapFactory.decodeFile(file.getPath());
        String name=bitmap.getWidth()+"x"+bitmap.getHeight();
        bitmap.recycle();



        String userid=SharePreferenceUtil.getPrefString("userId","");
        String picname="userid_"+userid+"_"+System.currentTimeMillis()+"_"+name+".png";
        OssImageUtil.uploadPic(picname, path, new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                Logger.i("上传成功：" + result);
                Logger.i(TravelApi.ImageUrl(picname));
                String path=picname;
                Message message=new Message();
                Bundle bundle=new Bundle();
                bundle.putString("path",path);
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
            public void onProgress(Object request, long currentSize, long totalSize) {
                Logger.i("上传：currentSize" + currentSize+",totalSize:"+totalSize);
            }
        });
    }
    /**
     * Created while the activity is constructed, so it is bound to the main looper; that is where
     * uploadSuccess and the editor insert run.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            uploadSuccess(msg.getData().getString("path"),msg.what);
            return false;
        }
    });

    @Override
    public void onItemClick(TitleBarView.RightItem item, ImageButton button) {
    }
    @Override
    public void onRightClick() {
        dealEditData(richEditor.buildEditData());
    }

    @Override
    public void onBack() {
        backDialog();
    }
    @Override
    public void onBackPressed() {
        backDialog();
    }
    /**
     * Cancel only dismisses the dialog. The positive button finishes without calling setResult, so
     * nothing edited here reaches the caller.
     */
    private void backDialog() {
        AlertDialog.Builder d = new AlertDialog.Builder(this);
        d.setTitle(getResources().getString(R.string.dialog_is_save))
                .setNegativeButton(getResources().getString(R.string.cancel), null)
                .setPositiveButton(getResources().getString(R.string.back), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create().show();
    }
}
