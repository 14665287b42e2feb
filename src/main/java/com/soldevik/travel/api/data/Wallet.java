/*
 * Holds a balance as a string, with the inner Balance class describing one ledger entry whose
 * flowing list nests more entries of the same type.
 */
package com.soldevik.travel.api.data;

import java.util.List;

/**
 * @description：我的钱包
 */

public class Wallet {

    /**
     * balance : 10
     * flowing : {"type":"6","money":23,"serial_number":"sdjsahd","add_subtract":3}
     */

    public String balance;

    /**
     * Inner non-static class, so creating one with new needs an enclosing Wallet instance.
     */
    public class Balance {
        /**
         * type : 6
         * money : 23
         * serial_number : sdjsahd
         * add_subtract : 3
         */

        public int type;
        public String ctime;
        public int add_subtract;
        public String money;
        public String serial_number;
        public String order_id;
        public List<Balance> flowing;
    }
}
