/*
 * Stand-in for the Paytm payment SDK (see PaytmPGService): the merchant's checksum addresses.
 */
package com.paytm.pgsdk;

public class PaytmMerchant {
    private final String generateChecksumUrl;
    private final String verifyChecksumUrl;

    public PaytmMerchant(String generateChecksumUrl, String verifyChecksumUrl) {
        this.generateChecksumUrl = generateChecksumUrl;
        this.verifyChecksumUrl = verifyChecksumUrl;
    }
}
