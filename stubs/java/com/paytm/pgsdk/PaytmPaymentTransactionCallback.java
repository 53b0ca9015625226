/*
 * Stand-in for the Paytm payment SDK (see PaytmPGService): the transaction's outcomes.
 */
package com.paytm.pgsdk;

import android.os.Bundle;

/**
 * This stub's PaytmPGService only ever calls onTransactionFailure.
 */
public interface PaytmPaymentTransactionCallback {
    void someUIErrorOccurred(String inErrorMessage);

    void onTransactionSuccess(Bundle inResponse);

    void onTransactionFailure(String inErrorMessage, Bundle inResponse);

    void networkNotAvailable();

    void clientAuthenticationFailed(String inErrorMessage);

    void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl);

    void onBackPressedCancelTransaction();
}
