/*
 * Lists the connected user's private chats. The conversations list is shared state: onResume
 * rebuilds it from the chat client each time the screen comes back, the inner adapter draws rows
 * from it, and the click handler indexes into it. A row position therefore maps straight to a list
 * index. displayName and summary are static look-ups used both when drawing a row and when opening
 * a chat.
 */
package com.soldevik.travel.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.soldevik.travel.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The connected user's chats, most recent first, opened by rong://PACKAGE/conversationlist. Each
 * row shows the peer's cached name and avatar (else the conversation title or id) and the last
 * message's summary; a tap reopens the chat.
 */
public class ConversationListActivity extends AbstractConversationActivity {

    @BindView(R.id.tv_conversation_empty)
    TextView tvEmpty;
    @BindView(R.id.lv_conversation)
    ListView listView;

    /**
     * Read by the adapter and by the click handler, and changed only in onResume, which always
     * follows the change with notifyDataSetChanged.
     */
    private final List<Conversation> conversations = new ArrayList<>();
    private ConversationAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversationlist);
        ButterKnife.bind(this);
        // The adapter starts with an empty list and gets its rows from the first onResume.
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
    }

    @OnClick(R.id.btn_back)
    public void onBack() {
        finish();
    }

    @OnItemClick(R.id.lv_conversation)
    public void onConversationClicked(int position) {
        // Safe to index because the list shown is this same list and it is not changed between
        // drawing and the tap.
        Conversation conversation = conversations.get(position);
        // Passes the same label the row shows as the chat title, so both screens name the peer the
        // same way.
        RongIM.getInstance().startPrivateChat(this, conversation.getTargetId(), displayName(conversation));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps repeated resumes from adding each chat again.
        conversations.clear();
        for (Conversation conversation : RongIM.getInstance().getConversationList()) {
            // Only private chats can be reopened from here.
            if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                conversations.add(conversation);
            }
        }
        adapter.notifyDataSetChanged();
        // The empty label shows when no private chat is left after filtering.
        tvEmpty.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Picks the label in this order: the cached user name, then the conversation title, then the
     * target id. A null or empty value counts as missing. For example, a peer never put in the
     * cache and a chat with no title show the raw id.
     */
    private static String displayName(Conversation conversation) {
        UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
        if (userInfo != null && userInfo.getName() != null && !userInfo.getName().isEmpty()) {
            return userInfo.getName();
        }
        if (conversation.getConversationTitle() != null && !conversation.getConversationTitle().isEmpty()) {
            return conversation.getConversationTitle();
        }
        return conversation.getTargetId();
    }

    @SuppressWarnings("unchecked")
    private static CharSequence summary(Message message) {
        // A chat with no latest message shows an empty summary.
        if (message == null) {
            return "";
        }
        // The summary text comes from the message template registered for the content's class. The
        // cast is unchecked, hence the annotation. A content type with no template gives an empty
        // summary.
        IContainerItemProvider.MessageProvider<MessageContent> provider =
                (IContainerItemProvider.MessageProvider<MessageContent>) RongIM.getInstance()
                        .getMessageTemplate(message.getContent().getClass());
        return provider == null ? "" : provider.getContentSummary(message.getContent());
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Conversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is only the position, so it does not follow a chat across refills.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, and every field is set again below, so no data
            // from a previous chat stays. The portrait is set to null when the peer is not cached,
            // which also clears a recycled image. The time is the chat's update time in the
            // pattern MM-dd HH:mm, so a chat updated at 9:05 on 3 July shows 07-03 09:05.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_list, parent, false);
            Conversation conversation = getItem(position);
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(conversation.getTargetId());
            Uri portrait = userInfo == null ? null : userInfo.getPortraitUri();
            ((SimpleDraweeView) view.findViewById(R.id.img_conversation_portrait)).setImageURI(portrait);
            ((TextView) view.findViewById(R.id.tv_conversation_name)).setText(displayName(conversation));
            ((TextView) view.findViewById(R.id.tv_conversation_summary)).setText(summary(conversation.getLatestMessage()));
            ((TextView) view.findViewById(R.id.tv_conversation_time)).setText(
                    new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(conversation.getUpdateTime())));
            return view;
        }
    }
}
