/* Stand-in for the chat SDK's conversation fragment (no registry serves it): in-memory, simple views built in code. */
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One conversation: reads the type (last path segment) and targetId from the hosting activity's
 * intent data, lists the conversation's messages through their registered providers, shows the
 * available plugins as buttons and a text input. Messages are re-read in onResume and after each
 * send, so a message a plugin sends from onActivityResult shows up when the view resumes.
 */
public class ConversationFragment extends Fragment {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private final List<Message> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private EditText input;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getActivity() == null ? null : getActivity().getIntent().getData();
        if (data != null) {
            targetId = data.getQueryParameter("targetId");
            String segment = data.getLastPathSegment();
            try {
                conversationType = segment == null ? null
                        : Conversation.ConversationType.valueOf(segment.toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                conversationType = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int pad = dp(context, 8);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        ListView listView = new ListView(context);
        listView.setDivider(null);
        listView.setStackFromBottom(true);
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout pluginBar = new LinearLayout(context);
        pluginBar.setOrientation(LinearLayout.HORIZONTAL);
        // Each available plugin gets its own button in one scrolling row, unlike the SDK's
        // fragment, which puts plugins on a board opened from the plus button of its extension
        // bar.
        for (final IPluginModule plugin : RongIM.getInstance().getPlugins()) {
            if (!plugin.isAvailable(context, conversationType)) {
                continue;
            }
            Button button = new Button(context);
            button.setText(plugin.obtainTitle(context));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    plugin.onClick(ConversationFragment.this);
                }
            });
            pluginBar.addView(button);
        }
        if (pluginBar.getChildCount() > 0) {
            HorizontalScrollView scroll = new HorizontalScrollView(context);
            scroll.addView(pluginBar);
            root.addView(scroll);
        }

        // Only text input is offered here, while the SDK's input bar also offers voice and emoji
        // input.
        LinearLayout inputRow = new LinearLayout(context);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        inputRow.setPadding(pad, 0, pad, 0);
        input = new EditText(context);
        input.setMaxLines(4);
        inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        inputRow.addView(send);
        root.addView(inputRow);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (IPluginModule plugin : RongIM.getInstance().getPlugins()) {
            plugin.onActivityResult(this, requestCode, resultCode, data);
        }
        refresh();
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** Re-reads the conversation's messages. */
    public void refresh() {
        // The list changes only when refresh runs, unlike the SDK's fragment, which adds arriving
        // messages as they come in.
        messages.clear();
        if (conversationType != null && targetId != null) {
            messages.addAll(RongIM.getInstance().getMessages(conversationType, targetId));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void sendText() {
        final String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, TextMessage.obtain(text)),
                new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        input.setText("");
                        refresh();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Not sent: " + errorCode, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    /** Rows are built anew each time, each from the provider of its message's content type. */
    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(final int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            final Message message = getItem(position);
            boolean mine = TextUtils.equals(message.getSenderUserId(), RongIM.getInstance().getCurrentUserId());
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setGravity(mine ? Gravity.END : Gravity.START);
            int pad = dp(context, 8);
            row.setPadding(pad, pad / 2, pad, pad / 2);

            final IContainerItemProvider.MessageProvider<MessageContent> provider =
                    (IContainerItemProvider.MessageProvider<MessageContent>) RongIM.getInstance()
                            .getMessageTemplate(message.getContent().getClass());
            if (provider == null) {
                TextView unknown = new TextView(context);
                unknown.setText("[unsupported message]");
                row.addView(unknown);
                return row;
            }
            final View item = provider.newView(context, row);
            provider.bindView(item, position, message.getContent(), message);
            row.addView(item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    provider.onItemClick(item, position, message.getContent(), message);
                }
            });
            return row;
        }
    }
}
