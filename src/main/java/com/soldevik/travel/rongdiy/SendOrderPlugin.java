/*
 * Adds an order button to the chat's extension panel, for guides in private chats only. onClick
 * opens TemplateListActivity in select mode for the chat peer under REQUESTCODE_SEND_ORDER. The
 * result comes back to onActivityResult, which wraps the returned order JSON in a
 * CustomizationMessage and sends it to the same conversation. Sending is asynchronous: success is
 * only logged, while failure is logged and also shown as a toast when the fragment still has an
 * activity.
 */
package com.soldevik.travel.rongdiy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.TemplateListActivity;
import com.soldevik.travel.constant.Constant;
import com.soldevik.travel.tools.Logger;
import com.soldevik.travel.tools.SharePreferenceUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * "Send order" button of a private chat, shown to guides: picks a template in select mode
 * (TemplateListActivity, then EditTemplateActivity creates the order for the peer) and sends the
 * returned order JSON into the conversation as a CustomizationMessage.
 */
public class SendOrderPlugin implements IPluginModule {
    private static final String TAG = "SendOrderPlugin";
    /**
     * onActivityResult acts only on results that carry this code.
     */
    public static final int REQUESTCODE_SEND_ORDER = 1201;

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.send_order);
    }

    @Override
    public boolean isAvailable(Context context, Conversation.ConversationType type) {
        // The user type comes from shared preferences. When none is stored it counts as a tourist,
        // so the button stays hidden until a guide type has been saved.
        return type == Conversation.ConversationType.PRIVATE
                && SharePreferenceUtil.getPrefInt(Constant.USER_TYPE, Constant.USER_TYPE_TOURIST) == Constant.USER_TYPE_GUIDE;
    }

    @Override
    public void onClick(ConversationFragment fragment) {
        // A detached fragment, or a conversation without a target id, starts nothing.
        if (fragment.getActivity() == null || TextUtils.isEmpty(fragment.getTargetId())) {
            return;
        }
        // Started from the fragment rather than its activity, so the result returns to the
        // conversation fragment. The target id goes along as the tourist the order is made for.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), TemplateListActivity.class)
                        .putExtra(TemplateListActivity.ISSELECT, true)
                        .putExtra(TemplateListActivity.TOURIST_ID, fragment.getTargetId()),
                REQUESTCODE_SEND_ORDER);
    }

    @Override
    public void onActivityResult(final ConversationFragment fragment, int requestCode, int resultCode, Intent data) {
        // Other request codes, cancelled picks and results without data send nothing.
        if (requestCode != REQUESTCODE_SEND_ORDER || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String json = data.getStringExtra("json");
        // An empty or absent "json" extra also sends nothing.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // The target id and conversation type are read from the fragment when the result arrives.
        Message message = Message.obtain(fragment.getTargetId(), fragment.getConversationType(), new CustomizationMessage(json));
        RongIM.getInstance().sendMessage(message, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message sent) {
                Logger.i(TAG, "order sent to " + sent.getTargetId());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.e(TAG, "order not sent: " + errorCode);
                // The callback can arrive after the chat has been left, so the toast is skipped
                // when the fragment has no activity.
                if (fragment.getActivity() != null) {
                    Toast.makeText(fragment.getActivity(), "Order not sent: " + errorCode, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
