/*
 * Shows one service or story in a web view and lets the user add, collect, follow, comment on and
 * share it. onCreate reads the item id, author id, page URL, item type, author type and a JSON
 * copy of the item from the launching intent, loads the URL and passes the id and a type code to
 * the controller's store_service_info. showStatus sets the follow and collect buttons from a
 * StoryService, and each click handler reads that selected state to decide between adding and
 * removing. FollowSuccess and the two CollectSuccess methods flip a button, adjust a counter kept
 * in shared preferences and broadcast a user-update action. Page scripts can call get_user through
 * the "android" JavaScript bridge to open the author's home page.
 */
package com.soldevik.travel.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.soldevik.travel.R;
import com.soldevik.travel.api.data.Service;
import com.soldevik.travel.api.data.StoryService;
import com.soldevik.travel.api.data.User;
import com.soldevik.travel.constant.Constant;
import com.soldevik.travel.controller.ServiceDetailsActivityController;
import com.soldevik.travel.tools.DialogItem;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.tools.SharePreferenceUtil;
import com.soldevik.travel.tools.StringUtils;
import com.soldevik.travel.view.BottomDialog;
import com.soldevik.travel.xrichtext.RichTextEditor;
import com.sunshine.retrofit.utils.GsonUtil;

import java.util.HashMap;

public class ServiceDetailsActivity extends AbstractImmersionBarActivity {

    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.btn_add)
    ImageButton btnAdd;
    @BindView(R.id.web_detail)
    WebView webDetail;
    /**
     * Filled from intent extras in onCreate; getStringExtra returns null for an absent extra, so
     * these empty defaults are replaced by null in that case.
     */
    private String id = "";
    private String user_id = "";
    private String detailJson = "";
    public static final String ID = "id";
    public static final String URL = "url";
    public static final String USER_ID = "user_id";
    public static final String DETAILJSON = "detailJson";
    public static final String USER_TYPE = "user_type";
    public static final String TYPE = "TYPE";
    /**
     * Values of the TYPE extra; only TYPE_SERVICE and TYPE_STORY are compared against it here.
     * Most reads default a missing TYPE to TYPE_STORY, but the comment button defaults it to
     * TYPE_SERVICE.
     */
    public static final int TYPE_GUIDE = 3;
    public static final int TYPE_TOURIST = 4;
    public static final int TYPE_SERVICE = 1;
    public static final int TYPE_STORY = 2;
    @BindView(R.id.btn_collect)
    ImageButton btnCollect;
    @BindView(R.id.btn_follow)
    ImageButton btnFollow;
    @BindView(R.id.btn_comment)
    ImageButton btnComment;
    @BindView(R.id.btn_share)
    ImageButton btnShare;
    private ServiceDetailsActivityController controller;
    public static final String is_collection = "is_collection";
    public static final String is_follow = "is_follow";

    /**
     * Author type from the USER_TYPE extra, 0 when absent; get_user compares it with
     * Constant.USER_TYPE_GUIDE.
     */
    private int user_type = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_details);
        ButterKnife.bind(this);
        controller = new ServiceDetailsActivityController(this);
        id = getIntent().getStringExtra(ID) ;
        user_id = getIntent().getStringExtra(USER_ID);
        // JavaScript is enabled and the bridge added before loadUrl, so the page's scripts can
        // reach the "android" object as soon as they run.
        WebSettings webSettings = webDetail.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webDetail.addJavascriptInterface(new AndroidtoJs(), "android");
        webDetail.loadUrl(getIntent().getStringExtra(URL));
        // Maps the item type to the code sent to store_service_info: a story, or a missing TYPE,
        // gives 1 and any other value gives 2. For example, TYPE_SERVICE (1) becomes 2.
        int type = getIntent().getIntExtra(TYPE,TYPE_STORY)!=(TYPE_STORY) ? 2 : 1;
        controller.store_service_info(id,type);
        user_type = getIntent().getIntExtra(USER_TYPE,0);
        // May be null; the share button checks for both null and empty before using it.
        detailJson = getIntent().getStringExtra(DETAILJSON);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();

       // Turns on ImmersionBar's soft-keyboard handling before init, so input on the page is not
       // covered by the keyboard.
       mImmersionBar
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Any non-zero is_follow or is_collection counts as set. The selected state set here is what
     * the follow and collect clicks later read to pick between add and remove.
     */
    public void showStatus(final StoryService storyService){
        if(storyService.is_follow==0) btnFollow.setSelected(false);
         else {
            btnFollow.setSelected(true);
             Logger.i(" btnFollow.setSelected(true)");
        }

        if(storyService.is_collection==0) btnCollect.setSelected(false);
        else btnCollect.setSelected(true);
    }

    /**
     * Only is_guide_auth values 0, 2 and 3 open EditProfileActivity in guide-auth mode, with the
     * user serialized to JSON. For example, a value of 1 only shows the toast.
     */
    public void getSuccess(User user) {
        // Guide authentication still in progress: only show a hint
        if(user.is_guide_auth != 0 && user.is_guide_auth != 2 && user.is_guide_auth != 3) {
            showToast(getResources().getString(R.string.mine_toast_authing));
        }else {
            startActivity(new Intent(this, EditProfileActivity.class).putExtra("guide_auth", true).putExtra("userinfo", GsonUtil.toJson(user)));
        }
    }


    @OnClick({R.id.btn_add, R.id.btn_back, R.id.btn_collect, R.id.btn_comment, R.id.btn_follow,R.id.btn_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                // An empty stored userId means nobody is logged in; the same check guards collect
                // and follow.
                if(SharePreferenceUtil.getPrefString("userId","").equals("")) {
                    startActivity(new Intent(this, LoginActivity.class));
                }else {
                    // For a service, guides go straight to the editor and other users go through
                    // controller.get_user_info instead; for a story, the editor opens in story
                    // mode.
                    if(getIntent().getIntExtra(TYPE, TYPE_STORY)==TYPE_SERVICE) {
                        if(SharePreferenceUtil.getPrefInt("userType",Constant.USER_TYPE_TOURIST) == Constant.USER_TYPE_GUIDE)
                        startActivity(new Intent(this, EditServiceActivity.class));
                        else controller.get_user_info();
                    }else {
                        startActivity(new Intent(this, EditServiceActivity.class).putExtra("type",TYPE_STORY));
                    }
                }

                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_collect:
                if(SharePreferenceUtil.getPrefString("userId","").equals("")) {
                    startActivity(new Intent(this, LoginActivity.class));
                }else {
                    // Selected sends action 2 and unselected sends 1, matching the callbacks where
                    // 1 means now collected. The item type is forwarded as the third argument, and
                    // this non-service branch passes TYPE_STORY when TYPE is absent.
                    if(getIntent().getIntExtra(TYPE, TYPE_STORY)!=TYPE_SERVICE) {
                        if(view.isSelected()) controller.collect(id,2,getIntent().getIntExtra(TYPE,TYPE_STORY));
                        else controller.collect(id,1,getIntent().getIntExtra(TYPE,TYPE_STORY));
                    }else {
                        if(view.isSelected()) controller.collect(id,2,getIntent().getIntExtra(TYPE,TYPE_SERVICE));
                        else controller.collect(id,1,getIntent().getIntExtra(TYPE,TYPE_SERVICE));
                    }

                }
                break;
            case R.id.btn_comment:
                // a service's ratings are its author's, a story's comments its own
                String commentsOf = getIntent().getIntExtra(TYPE, TYPE_SERVICE) == TYPE_STORY ? id : user_id;
                // TYPE is forwarded with the same TYPE_SERVICE default used to pick the id, so the
                // type and the id sent always agree.
                startActivity(new Intent(this,CommentListActivity.class).putExtra("type",getIntent().getIntExtra(TYPE, TYPE_SERVICE)).putExtra("id",commentsOf));
                break;
            case R.id.btn_follow:
                if(SharePreferenceUtil.getPrefString("userId","").equals("")) {
                    startActivity(new Intent(this, LoginActivity.class));
                }else {
                    // Following oneself is refused with a toast, and return leaves onViewClicked
                    // before the controller is called.
                    if(user_id.equals(SharePreferenceUtil.getPrefString("userId",""))) {
                        showToast(getResources().getString(R.string.toast_dont_follow_oneself));
                        return;
                    }
                    // As with collect, a selected button sends 2 and an unselected one sends 1;
                    // FollowSuccess treats 1 as now following.
                    if(view.isSelected()) controller.follow(user_id,2);
                    else controller.follow(user_id,1);
                }

                break;
            case R.id.btn_share:
                    // Sharing needs the item JSON from the launching intent; without it the button
                    // does nothing.
                    if(detailJson!=null && !detailJson.equals("")) {
                       BottomDialog bottomDialog= new BottomDialog(this).title(R.string.share_title).layout(0).orientation(0).inflateMenu(R.menu.menu_share, new BottomDialog.OnItemClickListener() {
                            @Override
                            public void click(Dialog dialog, DialogItem item) {

                                // Each option dismisses the dialog, parses detailJson into a
                                // Service afresh and shares it to WeChat chat, WeChat Moments or
                                // Sina Weibo respectively.
                                switch (item.getId()){
                                    case R.id.share_type_wx:
                                        dialog.dismiss();
                                        showShare(GsonUtil.fromJson(detailJson,Service.class),Wechat.NAME);
                                        break;
                                    case R.id.share_type_favorite:
                                        dialog.dismiss();
                                        showShare(GsonUtil.fromJson(detailJson,Service.class), WechatMoments.NAME);
                                        break;
                                    case R.id.share_sina:
                                        dialog.dismiss();
                                        showShare(GsonUtil.fromJson(detailJson,Service.class),SinaWeibo.NAME);
                                        break;
                                }
                            }
                        });
                        bottomDialog.show();
                    }
                break;

        }
    }

    /**
     * Builds a webpage share with the launcher icon as its image, the service title and URL, and a
     * text taken from the content, then hands it to the named ShareSDK platform. The outcome is
     * only logged.
     */
    private void showShare(final Service service ,String platformName) {
        Platform.ShareParams sp = new Platform.ShareParams();
      Bitmap   bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.icon_launcher);

        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setImageData(bitmap);
        if(service.content!=null&&service.content.length()>0) {
            // Use the first non-blank text block of the rich content, falling back to the spot name
            for(RichTextEditor.EditData item : GsonUtil.fromJsonList(service.content, RichTextEditor.EditData.class)) {
                if(item.text!=null&&item.text.trim().length()>0) {
                    sp.setText(item.text);
                    break;
                }
                sp.setText(service.spot_name);
            }
        }else sp.setText(service.spot_name);
        sp.setTitle(service.title);
        sp.setUrl(service.url);
        Platform platform = ShareSDK.getPlatform(platformName );
        //若要实现回调，在此设置 platform.setPlatformActionListener是一个listener
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Logger.i("onComplete");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Logger.i("onError");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Logger.i("onCancel");
            }
        });
        platform.share(sp);
    }

    /**
     * WebView runs these methods on its own background thread, not the UI thread.
     */
    public class AndroidtoJs { //定义JS需要调用的方法
        // 被JS调用的方法必须加入@JavascriptInterface注解
        @JavascriptInterface
        public void get_user() {
            // Guide authors, or any item of TYPE_SERVICE, open the guide home page; everything
            // else opens the tourist home page. Both are keyed by user_id.
            if(user_type==Constant.USER_TYPE_GUIDE || getIntent().getIntExtra(TYPE,TYPE_STORY)==TYPE_SERVICE) {
                Logger.i("TYPE_GUIDE:"+TYPE_GUIDE);
                Logger.i("TYPE_SERVICE:"+TYPE_SERVICE);
                startActivity(new Intent(ServiceDetailsActivity.this, HomePage_guide_Activity.class).putExtra("guide_id", user_id));
            }else
                startActivity(new Intent(ServiceDetailsActivity.this, HomePage_user_Activity.class).putExtra("tourist_id", user_id));

        }
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    /**
     * A type of 1 means the follow took effect: the button is selected and the stored follow_count
     * goes up. Otherwise the button is cleared and the count goes down. The count is never stored
     * below 0, so a stored "0" minus one is written back as "0". The broadcast lets listeners for
     * the user-update action refresh.
     */
    public void FollowSuccess(int type) {
        if(type == 1 ) {
            btnFollow.setSelected(true);
            int count =StringUtils.toInt(SharePreferenceUtil.getPrefString("follow_count","0"),0)+1;
            SharePreferenceUtil.putInfo("follow_count",count<=0 ? "0" : count+"");
        }
        else {
            btnFollow.setSelected(false);
            int count =StringUtils.toInt(SharePreferenceUtil.getPrefString("follow_count","0"),0)-1;
            SharePreferenceUtil.putInfo("follow_count",count<=0 ? "0" : count+"");
        }

        Intent intent = new Intent("COM.ADK.TRAVEL.UPDATEUESR_RECEIVED_ACTION");
        LocalBroadcastManager.getInstance(ServiceDetailsActivity.this).sendBroadcast(intent);
    }
    /**
     * Same scheme as FollowSuccess, applied to the collect button and the stored service_count.
     */
    public void CollectSuccessForService(int type) {
        if(type ==1) {
            btnCollect.setSelected(true);
            int service_count = StringUtils.toInt(SharePreferenceUtil.getPrefString("service_count", "0"),0) +1;
            SharePreferenceUtil.putInfo("service_count",service_count<=0 ? "0" : service_count+"");
        }else {
        btnCollect.setSelected(false);
        int service_count = StringUtils.toInt(SharePreferenceUtil.getPrefString("service_count", "0"),0) -1;
        SharePreferenceUtil.putInfo("service_count",service_count<=0 ? "0" : service_count+"");
        }
        Intent intent = new Intent("COM.ADK.TRAVEL.UPDATEUESR_RECEIVED_ACTION");
        LocalBroadcastManager.getInstance(ServiceDetailsActivity.this).sendBroadcast(intent);
    }

    /**
     * Same scheme again, applied to the stored story_count.
     */
    public void CollectSuccessForStory(int type) {
        if(type==1) {
            btnCollect.setSelected(true);
            int story_count = StringUtils.toInt(SharePreferenceUtil.getPrefString("story_count", "0"),0)+1;
            SharePreferenceUtil.putInfo("story_count",story_count<=0 ? "0" : story_count+"");
        }else {
            btnCollect.setSelected(false);
            int story_count = StringUtils.toInt(SharePreferenceUtil.getPrefString("story_count", "0"),0)-1;
            SharePreferenceUtil.putInfo("story_count",story_count<=0 ? "0" : story_count+"");
        }
        Intent intent = new Intent("COM.ADK.TRAVEL.UPDATEUESR_RECEIVED_ACTION");
        LocalBroadcastManager.getInstance(ServiceDetailsActivity.this).sendBroadcast(intent);

    }

    @Override
    public void onDestroy() {
        // The controller is released first. After super.onDestroy, the web view is detached from
        // its clients, has JavaScript turned off, its cache cleared and its child views removed,
        // and is then destroyed.
        controller.destroy();
        super.onDestroy();

        if (webDetail != null) {
            webDetail.setWebChromeClient(null);
            webDetail.setWebViewClient(null);
            webDetail.getSettings().setJavaScriptEnabled(false);
            webDetail.clearCache(true);
            webDetail.removeAllViews();
            webDetail.destroy();
        }
    }
}
