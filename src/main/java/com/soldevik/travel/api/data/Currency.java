/*
 * Describes an exchange pair from from_exchange to to_exchange; exchange_rate nests one rate
 * record of the same type, and all_currency holds a list of them.
 */
package com.soldevik.travel.api.data;

import java.util.List;

public class Currency {
    /**
     * from_exchange : CNY
     * to_exchange : USD
     * exchange_rate : {"name":"美元兑人民币","currency":"645.20000","from_exchange":"USD","to_exchange":"CNY"}
     */

    public String from_exchange;
    public String to_exchange;
    public Currency exchange_rate;
    public List<Currency> all_currency;
    public String name;
    public String currency;
}
