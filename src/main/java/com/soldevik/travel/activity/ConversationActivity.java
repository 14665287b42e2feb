/*
 * Hosts a RongIM chat with one target and lets the user block or unblock that target from the
 * title bar. The conversation type, target id and fallback title all come from the data URI of the
 * launching intent, so the activity needs one. RongIM callbacks never touch views directly: each
 * posts a message code to mHandler, which sets the right-hand label or shows a confirm dialog. The
 * blacklist state is read on every onStart and again on each tap, so the label and the dialog
 * follow the state RongIM reports at that moment rather than the last label shown.
 */
package com.soldevik.travel.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevik.travel.R;
import com.soldevik.travel.tools.Logger;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.Locale;

public class ConversationActivity extends AbstractConversationActivity implements View.OnClickListener {

    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    private Conversation.ConversationType mConversationType;
    /**
     * Message codes for mHandler: the first two set the block label, the last two open a confirm
     * dialog.
     */
    private final static int IN_BLACK_LIST = 1;
    private final static int NOT_IN_BLACK_LIST = 2;
    private final static int CANCEL_IS_BLACK = 3;
    private final static int ADD_IS_BLACK = 4;
    /**
     * Fallback title taken from the title query parameter of the data URI.
     */
    private String title;
    private String mTargetId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        ButterKnife.bind(this);
        /**
         * 获取会话列表由 intent 传入，包含会话类型和 targetId
         */
        Intent intent = getIntent();
        // The last path segment names the type, e.g. a segment of private becomes PRIVATE; a
        // segment that is not a ConversationType constant makes valueOf throw, and a missing data
        // URI fails here as well.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.ROOT));
        title = intent.getData().getQueryParameter("title");
        mTargetId = intent.getData().getQueryParameter("targetId");
        Logger.i("title:" + title);
        Logger.i("mTargetId:" + mTargetId);
        Logger.i("mConversationType:" + mConversationType);

        //设置标题名称
        setActionBarTitle(mConversationType, mTargetId);

        btnBack.setOnClickListener(this);
        btnBack.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Rechecked on each start so the label matches the current blacklist state after returning
        // from another screen.
        getBlackStatus(mTargetId);
    }

    /*
     *设置标题
     */
    private void setActionBarTitle(Conversation.ConversationType conversationType, String targetId) {

        // For a private chat the name comes from RongIM's cached user info, falling back to the
        // URI title when the cache has no entry; a null type leaves the title as the layout set
        // it.
        if (conversationType == null) {

        } else if (conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            if (targetId != null) {
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
                if (userInfo != null) {
                    tvTitle.setText(userInfo.getName());
                    Logger.i("userInfo_name:" + userInfo.getName());
                } else {
                    Logger.i("userInfo==null");
                    tvTitle.setText(title);
                }
            } else {
                // No target id, so the default subtitle is shown.
                tvTitle.setText(R.string.de_actionbar_sub_defult);
            }
        } else if (conversationType.equals(Conversation.ConversationType.GROUP)) {
            // title left unchanged
        } else if (conversationType.equals(Conversation.ConversationType.DISCUSSION)) {
            // title left unchanged
        } else if (conversationType.equals(Conversation.ConversationType.CHATROOM)) {
            tvTitle.setText(title);
        } else if (conversationType.equals(Conversation.ConversationType.SYSTEM)) {
            tvTitle.setText(R.string.de_actionbar_system);
        } else if (conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
            // title left unchanged
        } else if (conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)) {
            // title left unchanged
        } else {
            tvTitle.setText(R.string.de_actionbar_sub_defult);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_right:
                // The block action first asks RongIM for the current status; actionBlack then
                // picks the dialog.
                actionBlack(mTargetId);
                break;
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and may touch views even though the RongIM callbacks that post to it may not.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // a reply that comes after the user left shows no label or dialog
            if (isFinishing()) return;
            switch (msg.what) {
                case IN_BLACK_LIST:
                    //在黑名单中
                    tvRight.setText(getResources().getString(R.string.not_black));
                    break;
                case NOT_IN_BLACK_LIST:
                    //不在黑名单中
                    tvRight.setText(getResources().getString(R.string.shielding));
                    break;
                case CANCEL_IS_BLACK:
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ConversationActivity.this);
                    // On confirm the target is removed from the blacklist, and only on success
                    // does NOT_IN_BLACK_LIST flip the label; on error the label stays and the code
                    // is only logged. The cancel button just closes the dialog.
                    builder1.setTitle(getResources().getString(R.string.dialog_cancel_is_black)).setNegativeButton(getResources().getString(R.string.cancel), null).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RongIM.getInstance().removeFromBlacklist(mTargetId, new RongIMClient.OperationCallback() {
                                @Override
                                public void onSuccess() {
                                    Message msg = new Message();
                                    msg.what = NOT_IN_BLACK_LIST;
                                    mHandler.sendMessage(msg);
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    Logger.i(errorCode.toString());
                                }
                            });
                        }
                    }).create().show();
                    break;
                case ADD_IS_BLACK:
                    AlertDialog.Builder builder = new AlertDialog.Builder(ConversationActivity.this);
                    // Same flow in reverse: confirming adds the target to the blacklist, and
                    // success posts IN_BLACK_LIST so the label offers unblocking.
                    builder.setTitle(getResources().getString(R.string.dialog_is_black)).setNegativeButton(getResources().getString(R.string.cancel), null).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RongIM.getInstance().addToBlacklist(mTargetId, new RongIMClient.OperationCallback() {

                                @Override
                                public void onSuccess() {
                                    Message msg = new Message();
                                    msg.what = IN_BLACK_LIST;
                                    mHandler.sendMessage(msg);
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    Logger.i(errorCode.toString());
                                }
                            });

                        }
                    }).create().show();
                    break;
            }
        }
    };

    /**
     * 获取拉黑状态
     *
     * @param userID
     */
    private void getBlackStatus(String userID) {
        // Any status other than NOT_IN_BLACK_LIST counts as blocked. Errors are ignored, leaving
        // the label at whatever the layout or an earlier reply set.
        RongIM.getInstance().getBlacklistStatus(userID, new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
            @Override
            public void onSuccess(RongIMClient.BlacklistStatus blacklistStatus) {
                Message msg = new Message();
                if (blacklistStatus == RongIMClient.BlacklistStatus.NOT_IN_BLACK_LIST) {
                    msg.what = NOT_IN_BLACK_LIST;
                } else {
                    msg.what = IN_BLACK_LIST;
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    //拉黑/删除拉黑
    private void actionBlack(String userID) {
        // Reads the status fresh instead of trusting the label: not blocked leads to the block
        // dialog, any other status to the unblock dialog. On error nothing is shown and the code
        // is only logged.
        RongIM.getInstance().getBlacklistStatus(userID, new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
            @Override
            public void onSuccess(RongIMClient.BlacklistStatus blacklistStatus) {
                Message msg = new Message();
                if (blacklistStatus == RongIMClient.BlacklistStatus.NOT_IN_BLACK_LIST) {
                    msg.what = ADD_IS_BLACK;
                } else {
                    msg.what = CANCEL_IS_BLACK;
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.i(errorCode.toString());
            }
        });
    }
}
