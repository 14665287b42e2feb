/*
 * Plugs order messages into the chat list. The conversation UI inflates a card with newView, fills
 * it for each message in bindView, shows getContentSummary as the preview, and calls onItemClick
 * on taps. Each of these three parses the order again through CustomizationMessage.getOrder and
 * handles a null result. A message whose JSON does not parse therefore shows an empty card and
 * does nothing when tapped.
 */
package com.soldevik.travel.rongdiy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldevik.travel.R;
import com.soldevik.travel.activity.OrderDetailsActivity;
import com.soldevik.travel.api.data.Order;
import com.soldevik.travel.tools.DateUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Shows an order message as a card (title, destination, total, travel date); a tap opens the
 * order's details.
 */
@ProviderTag(messageContent = CustomizationMessage.class)
public class CustomizationMessageItemProvider extends IContainerItemProvider.MessageProvider<CustomizationMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.item_conversation_order, group, false);
    }

    @Override
    public void bindView(View v, int position, CustomizationMessage content, Message message) {
        Order order = content.getOrder();
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_order_msg_title);
        TextView tvSpot = (TextView) v.findViewById(R.id.tv_order_msg_spot);
        TextView tvTotal = (TextView) v.findViewById(R.id.tv_order_msg_total);
        TextView tvDate = (TextView) v.findViewById(R.id.tv_order_msg_date);
        // Card views are reused, so every field is reset and the date line hidden here, rather
        // than keeping a previous order's text.
        if (order == null) {
            tvTitle.setText("");
            tvSpot.setText("");
            tvTotal.setText("");
            tvDate.setVisibility(View.GONE);
            return;
        }
        Context context = v.getContext();
        tvTitle.setText(order.title);
        // A missing spot or total prints as nothing after the label, e.g. the label and ": "
        // alone.
        tvSpot.setText(context.getString(R.string.main_tab_spot) + ": " + nonNull(order.spot_name));
        tvTotal.setText(context.getString(R.string.custom_total) + ": $ " + nonNull(order.total));
        // travel_date is a timestamp in seconds; without a usable one the date line is hidden.
        String date = DateUtils.getStrTime(order.travel_date, "yyyy-MM-dd");
        tvDate.setText(date);
        tvDate.setVisibility(date.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public CharSequence getContentSummary(CustomizationMessage content) {
        Order order = content.getOrder();
        // An order with no title, or an unparsable message, gives just "[Order] ".
        return "[Order] " + (order == null ? "" : nonNull(order.title));
    }

    @Override
    public void onItemClick(View view, int position, CustomizationMessage content, Message message) {
        Order order = content.getOrder();
        // Without an order id there is no details screen to open, so the tap is ignored.
        if (order == null || TextUtils.isEmpty(order.order_id)) {
            return;
        }
        view.getContext().startActivity(new Intent(view.getContext(), OrderDetailsActivity.class)
                .putExtra(OrderDetailsActivity.ORDERID, order.order_id));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
