package com.soldevik.travel.rongdiy;

import com.soldevik.travel.api.data.Order;
import com.sunshine.retrofit.utils.GsonUtil;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * Chat message carrying an order a guide sent to a tourist: the Order JSON that
 * EditTemplateActivity returns as "json" in select mode.
 */
@MessageTag("app:CustomizationMsg")
public class CustomizationMessage extends MessageContent {
    private final String json;

    public CustomizationMessage(String json) {
        this.json = json == null ? "" : json;
    }

    /**
     * Decodes what {@link #encode()} produced.
     */
    public CustomizationMessage(byte[] data) {
        this(new String(data, StandardCharsets.UTF_8));
    }

    @Override
    public byte[] encode() {
        return json.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The order, or null if the JSON does not parse.
     */
    public Order getOrder() {
        try {
            return GsonUtil.fromJson(json, Order.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
