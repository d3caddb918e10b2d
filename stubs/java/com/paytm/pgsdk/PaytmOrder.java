// Stand-in for the Paytm PG SDK's PaytmOrder: the order's request parameters (MID, ORDER_ID, TXN_AMOUNT ...).
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {
    final Map<String, String> requestParamMap;

    public PaytmOrder(Map<String, String> requestParamMap) {
        this.requestParamMap = new HashMap<>(requestParamMap);
    }
}
