/* Stand-in for the chat SDK's Conversation (no registry serves it): in-memory, called members only. */
package io.rong.imlib.model;

/**
 * A conversation with one target: its title and latest message.
 */
public class Conversation {

    /** Conversation kinds; the lower-cased name is the last path segment of a conversation URI. */
    public enum ConversationType {
        PRIVATE,
        GROUP,
        DISCUSSION,
        CHATROOM,
        SYSTEM,
        APP_PUBLIC_SERVICE,
        PUBLIC_SERVICE
    }

    private final ConversationType conversationType;
    private final String targetId;
    private String conversationTitle;
    private Message latestMessage;
    private long updateTime;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    /** The last message sent into the conversation, or null. */
    public Message getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(Message latestMessage) {
        this.latestMessage = latestMessage;
    }

    /** Time of the last opening or message, in milliseconds. */
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
