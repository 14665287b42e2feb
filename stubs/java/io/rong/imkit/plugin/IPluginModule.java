/* Stand-in for the chat SDK's plugin interface (no registry serves it): own simple shape. */
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

/**
 * An action button of the conversation view, registered with RongIM.registerPlugin. A plugin may
 * start an activity with {@code fragment.startActivityForResult} (request code up to 0xffff);
 * every plugin then sees the result through {@link #onActivityResult} and checks its own code.
 */
public interface IPluginModule {

    /** Button text. */
    String obtainTitle(Context context);

    /** Whether the button is shown in a conversation of this type for the current user. */
    boolean isAvailable(Context context, Conversation.ConversationType type);

    void onClick(ConversationFragment fragment);

    void onActivityResult(ConversationFragment fragment, int requestCode, int resultCode, Intent data);
}
