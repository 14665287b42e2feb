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
 * In-memory chat: the connected user, the conversations opened or written to, their messages and
 * the blacklist belong to the session and are dropped by logout (or by connecting as another
 * user). Registered message types, providers and plugins, and the user-info cache, stay for the
 * process. There is no server, so nothing is ever received. Callbacks run on the calling thread.
 */
public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    /** Registered content types with their decoding constructor. */
    private static final Map<Class<?>, Constructor<? extends MessageContent>> messageTypes = new ConcurrentHashMap<>();
    private final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> templates = new ConcurrentHashMap<>();
    private final List<IPluginModule> plugins = new CopyOnWriteArrayList<>();

    private String currentUserId;
    private final Map<String, Conversation> conversations = new HashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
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
     * A non-empty token connects; the token itself serves as the user id. An empty token is
     * reported through onTokenIncorrect, a null one through onError.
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
        INSTANCE.setCurrentUser(token);
        if (callback != null) {
            callback.onSuccess(token);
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

    /** Disconnects and drops the session's conversations, messages and blacklist. */
    public synchronized void logout() {
        clearSession();
        currentUserId = null;
    }

    /**
     * Records the private conversation as opened and launches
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
     * Stores the message in its conversation (created if needed) and reports the stored copy. The
     * content goes through encode and its registered (byte[]) constructor, so an unregistered type
     * fails with UNREGISTERED_MESSAGE_TYPE.
     */
    public void sendMessage(Message message, RongIMClient.ResultCallback<Message> callback) {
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
            content = decoder.newInstance((Object) message.getContent().encode());
        } catch (Exception e) {
            fail(callback, RongIMClient.ErrorCode.MESSAGE_ENCODE_FAILED);
            return;
        }
        Message stored = Message.obtain(message.getTargetId(), message.getConversationType(), content);
        synchronized (this) {
            stored.setMessageId(nextMessageId++);
            stored.setSenderUserId(currentUserId);
            stored.setSentTime(System.currentTimeMillis());
            String key = key(stored.getConversationType(), stored.getTargetId());
            List<Message> list = messages.get(key);
            if (list == null) {
                list = new ArrayList<>();
                messages.put(key, list);
            }
            list.add(stored);
            Conversation conversation = conversation(stored.getConversationType(), stored.getTargetId());
            conversation.setLatestMessage(stored);
            conversation.setUpdateTime(stored.getSentTime());
        }
        if (callback != null) {
            callback.onSuccess(stored);
        }
    }

    /** The messages of a conversation, oldest first. */
    public synchronized List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(type, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    /** The conversations of this session, most recently active first. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>(conversations.values());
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
            blacklist.add(userId);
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
            blacklist.remove(userId);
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
            blocked = blacklist.contains(userId);
        }
        callback.onSuccess(blocked ? RongIMClient.BlacklistStatus.IN_BLACK_LIST : RongIMClient.BlacklistStatus.NOT_IN_BLACK_LIST);
    }

    private synchronized void setCurrentUser(String userId) {
        if (currentUserId != null && !currentUserId.equals(userId)) {
            clearSession();
        }
        currentUserId = userId;
    }

    private synchronized void openConversation(Conversation.ConversationType type, String targetId, String title) {
        Conversation conversation = conversation(type, targetId);
        if (title != null) {
            conversation.setConversationTitle(title);
        }
        conversation.setUpdateTime(System.currentTimeMillis());
    }

    /** Called with the lock held. */
    private Conversation conversation(Conversation.ConversationType type, String targetId) {
        String key = key(type, targetId);
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    private void clearSession() {
        conversations.clear();
        messages.clear();
        blacklist.clear();
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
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
