/* Stand-in for the chat SDK's text message provider (no registry serves it): a plain text bubble. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Shows a {@link TextMessage} as a text bubble. RongIM.init registers it.
 */
@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        // This stub builds a plain TextView with fixed padding and colours in code, unlike the SDK
        // provider, which inflates its own item layout.
        TextView textView = new TextView(context);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setBackgroundColor(Color.parseColor("#E8F0FE"));
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(15);
        return textView;
    }

    @Override
    public void bindView(View v, int position, TextMessage content, Message message) {
        ((TextView) v).setText(content.getContent());
    }

    @Override
    public CharSequence getContentSummary(TextMessage content) {
        return content.getContent();
    }

    @Override
    public void onItemClick(View view, int position, TextMessage content, Message message) {
    }
}
