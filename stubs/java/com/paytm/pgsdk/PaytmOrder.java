/*
 * Stand-in for the Paytm payment SDK (see PaytmPGService): the order's parameters.
 */
package com.paytm.pgsdk;

import java.util.Map;

public class PaytmOrder {
    private final Map<String, String> params;

    public PaytmOrder(Map<String, String> params) {
        this.params = params;
    }
}
