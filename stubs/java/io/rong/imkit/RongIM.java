/* Stand-in for the chat SDK's RongIM (no registry serves it): in-memory, called members only. */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-memory chat, standing in for the chat server too: each user's conversations, messages and
 * blacklist are kept for the life of the process, and logout only disconnects. A private message
 * is stored in the sender's conversation with the peer and delivered into the peer's conversation
 * with the sender, unless the peer has blocked the sender. Registered message types, providers and
 * plugins, and the user-info cache, also stay for the process. Callbacks run on the calling thread.
 */
public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    /** Registered content types with their decoding constructor. */
    private static final Map<Class<?>, Constructor<? extends MessageContent>> messageTypes = new ConcurrentHashMap<>();
    private final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> templates = new ConcurrentHashMap<>();
    private final List<IPluginModule> plugins = new CopyOnWriteArrayList<>();

    private String currentUserId;
    /** Keyed by the owner's user id, then the conversation's type and target (see key). */
    private final Map<String, Conversation> conversations = new HashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
    /** "owner/blocked user" pairs. */
    private final Set<String> blacklist = new HashSet<>();
    private int nextMessageId = 1;

    private RongIM() {
    }

    /** Registers the built-in text message type and its provider. */
    public static void init(Context context) {
        registerMessageType(TextMessage.class);
        INSTANCE.registerMessageTemplate(new TextMessageItemProvider());
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * A non-empty token connects as the user whose id ends the token, after its last '-' (the
     * backend stand-in issues its chat tokens so). An empty token is reported through
     * onTokenIncorrect, a null one through onError.
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (token == null) {
            if (callback != null) {
                callback.onError(RongIMClient.ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if (token.trim().isEmpty()) {
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return;
        }
        String userId = token.substring(token.lastIndexOf('-') + 1);
        synchronized (INSTANCE) {
            INSTANCE.currentUserId = userId;
        }
        if (callback != null) {
            callback.onSuccess(userId);
        }
    }

    /**
     * Registers a content type. It needs {@link MessageTag} and a public (byte[]) constructor,
     * otherwise IllegalArgumentException.
     */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        if (type == null || type.getAnnotation(MessageTag.class) == null) {
            throw new IllegalArgumentException("message type needs @MessageTag: " + type);
        }
        try {
            messageTypes.put(type, type.getConstructor(byte[].class));
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("message type needs a public (byte[]) constructor: " + type, e);
        }
    }

    /** Registers the provider named by its {@link ProviderTag}, replacing one for the same type. */
    public void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new IllegalArgumentException("message provider needs @ProviderTag: " + provider);
        }
        templates.put(tag.messageContent(), provider);
    }

    /** The provider registered for a content type, or null. */
    public IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<? extends MessageContent> type) {
        return type == null ? null : templates.get(type);
    }

    /** Adds a plugin button to conversation views; a second plugin of the same class is ignored. */
    public void registerPlugin(IPluginModule plugin) {
        for (IPluginModule p : plugins) {
            if (p.getClass() == plugin.getClass()) {
                return;
            }
        }
        plugins.add(plugin);
    }

    public List<IPluginModule> getPlugins() {
        return new ArrayList<>(plugins);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    /** The connected user's id, or null. */
    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    /** Disconnects; the user's chats stay for the next connect. */
    public synchronized void logout() {
        currentUserId = null;
    }

    /**
     * Records the private conversation as opened by the connected user and launches
     * rong://PACKAGE/conversation/private?targetId=..&title=.. (ACTION_VIEW).
     */
    public void startPrivateChat(Context context, String targetUserId, String title) {
        if (context == null || targetUserId == null || targetUserId.isEmpty()) {
            return;
        }
        openConversation(Conversation.ConversationType.PRIVATE, targetUserId, title);
        Uri.Builder builder = baseUri(context).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.name().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetUserId);
        if (title != null) {
            builder.appendQueryParameter("title", title);
        }
        launch(context, builder.build());
    }

    /** Launches rong://PACKAGE/conversationlist (ACTION_VIEW). */
    public void startConversationList(Context context) {
        if (context == null) {
            return;
        }
        launch(context, baseUri(context).buildUpon().appendPath("conversationlist").build());
    }

    /**
     * Stores the message in the sender's conversation (created if needed), delivers a private one
     * to the peer unless the peer blocked the sender, and reports the sender's copy. The content
     * goes through encode and its registered (byte[]) constructor, so an unregistered type fails
     * with UNREGISTERED_MESSAGE_TYPE. Without a connected user it fails with NOT_CONNECTED.
     */
    public void sendMessage(Message message, RongIMClient.ResultCallback<Message> callback) {
        if (getCurrentUserId() == null) {
            fail(callback, RongIMClient.ErrorCode.NOT_CONNECTED);
            return;
        }
        if (message == null || message.getContent() == null || message.getConversationType() == null
                || message.getTargetId() == null || message.getTargetId().isEmpty()) {
            fail(callback, RongIMClient.ErrorCode.PARAMETER_ERROR);
            return;
        }
        Constructor<? extends MessageContent> decoder = messageTypes.get(message.getContent().getClass());
        if (decoder == null) {
            fail(callback, RongIMClient.ErrorCode.UNREGISTERED_MESSAGE_TYPE);
            return;
        }
        MessageContent content;
        try {
            content = decoder.newInstance(message.getContent().encode());
        } catch (Exception e) {
            fail(callback, RongIMClient.ErrorCode.MESSAGE_ENCODE_FAILED);
            return;
        }
        Conversation.ConversationType type = message.getConversationType();
        String peer = message.getTargetId();
        Message stored;
        synchronized (this) {
            String sender = currentUserId;
            long now = System.currentTimeMillis();
            stored = store(sender, Message.obtain(peer, type, content), sender, now);
            if (type == Conversation.ConversationType.PRIVATE && !blacklist.contains(peer + "/" + sender)) {
                store(peer, Message.obtain(sender, type, content), sender, now);
            }
        }
        if (callback != null) {
            callback.onSuccess(stored);
        }
    }

    /** The messages of the connected user's conversation, oldest first. */
    public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(currentUserId, type, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    /** The connected user's conversations, most recently active first. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        for (Map.Entry<String, Conversation> entry : conversations.entrySet()) {
            if (entry.getKey().startsWith(currentUserId + "/")) {
                list.add(entry.getValue());
            }
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getUpdateTime(), a.getUpdateTime());
            }
        });
        return list;
    }

    public void addToBlacklist(String userId, RongIMClient.OperationCallback callback) {
        if (userId == null || userId.isEmpty()) {
            if (callback != null) {
                callback.onError(RongIMClient.ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        synchronized (this) {
            blacklist.add(currentUserId + "/" + userId);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void removeFromBlacklist(String userId, RongIMClient.OperationCallback callback) {
        if (userId == null || userId.isEmpty()) {
            if (callback != null) {
                callback.onError(RongIMClient.ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        synchronized (this) {
            blacklist.remove(currentUserId + "/" + userId);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void getBlacklistStatus(String userId, RongIMClient.ResultCallback<RongIMClient.BlacklistStatus> callback) {
        if (callback == null) {
            return;
        }
        if (userId == null || userId.isEmpty()) {
            callback.onError(RongIMClient.ErrorCode.PARAMETER_ERROR);
            return;
        }
        boolean blocked;
        synchronized (this) {
            blocked = blacklist.contains(currentUserId + "/" + userId);
        }
        callback.onSuccess(blocked ? RongIMClient.BlacklistStatus.IN_BLACK_LIST : RongIMClient.BlacklistStatus.NOT_IN_BLACK_LIST);
    }

    private synchronized void openConversation(Conversation.ConversationType type, String targetId, String title) {
        if (currentUserId == null) {
            return;
        }
        Conversation conversation = conversation(currentUserId, type, targetId);
        if (title != null) {
            conversation.setConversationTitle(title);
        }
        conversation.setUpdateTime(System.currentTimeMillis());
    }

    /** The owner's copy of a message, added to the owner's conversation with its target. Called with the lock held. */
    private Message store(String owner, Message message, String sender, long sentTime) {
        message.setMessageId(nextMessageId++);
        message.setSenderUserId(sender);
        message.setSentTime(sentTime);
        String key = key(owner, message.getConversationType(), message.getTargetId());
        List<Message> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key, list);
        }
        list.add(message);
        Conversation conversation = conversation(owner, message.getConversationType(), message.getTargetId());
        conversation.setLatestMessage(message);
        conversation.setUpdateTime(sentTime);
        return message;
    }

    /** Called with the lock held. */
    private Conversation conversation(String owner, Conversation.ConversationType type, String targetId) {
        String key = key(owner, type, targetId);
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    private static String key(String owner, Conversation.ConversationType type, String targetId) {
        return owner + "/" + type + "/" + targetId;
    }

    private static void fail(RongIMClient.ResultCallback<?> callback, RongIMClient.ErrorCode code) {
        if (callback != null) {
            callback.onError(code);
        }
    }

    private static Uri baseUri(Context context) {
        return new Uri.Builder().scheme("rong").authority(context.getPackageName()).build();
    }

    private static void launch(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
