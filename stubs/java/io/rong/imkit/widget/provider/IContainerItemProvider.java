/* Stand-in for the chat SDK's IContainerItemProvider (no registry serves it): the message-provider shape only. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Item providers of the chat views.
 */
public interface IContainerItemProvider {

    /**
     * Displays one message content type (named by {@link io.rong.imkit.model.ProviderTag}) in the
     * conversation view and summarises it in the conversation list.
     */
    abstract class MessageProvider<T extends MessageContent> {

        /** Creates the item view; the conversation view adds it to {@code group}. */
        public abstract View newView(Context context, ViewGroup group);

        /** Shows {@code content} in a view made by {@link #newView}. */
        public abstract void bindView(View v, int position, T content, Message message);

        /** One-line text for the conversation list. */
        public abstract CharSequence getContentSummary(T content);

        /** Called when the item is tapped. */
        public abstract void onItemClick(View view, int position, T content, Message message);
    }
}
