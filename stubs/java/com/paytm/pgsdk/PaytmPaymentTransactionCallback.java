// Stand-in for the Paytm PG SDK's transaction callback (the methods the app's handler implements).
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {
    void onTransactionResponse(Bundle inResponse);

    void onTransactionCancel(String inErrorMessage, Bundle inResponse);

    void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl);
}
