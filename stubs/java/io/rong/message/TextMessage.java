/* Stand-in for the chat SDK's TextMessage (no registry serves it): plain text content. */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * A plain text message, typed into the conversation view.
 */
@MessageTag("RC:TxtMsg")
public class TextMessage extends MessageContent {
    private final String content;

    public static TextMessage obtain(String content) {
        return new TextMessage(content);
    }

    private TextMessage(String content) {
        this.content = content == null ? "" : content;
    }

    public TextMessage(byte[] data) {
        this(new String(data, StandardCharsets.UTF_8));
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        return content.getBytes(StandardCharsets.UTF_8);
    }
}
