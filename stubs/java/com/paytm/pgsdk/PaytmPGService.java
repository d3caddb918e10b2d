// Stand-in for the Paytm PG SDK's PaytmPGService: there is no payment gateway here, so every
// transaction answers unpaid (STATUS TXN_FAILURE) on the main thread, unless a test has called
// payNextTransaction(): then the next transaction, and only that one, answers TXN_SUCCESS.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class PaytmPGService {
    private static boolean payNext;
    private PaytmOrder order;

    public static PaytmPGService getStagingService() {
        return new PaytmPGService();
    }

    /**
     * The same as the staging service here, since neither one reaches a server.
     */
    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    /** Test only: the next transaction is paid. */
    public static void payNextTransaction() {
        payNext = true;
    }

    public void initialize(PaytmOrder order, PaytmClientCertificate certificate) {
        // The certificate is ignored in this stub.
        this.order = order;
    }

    /**
     * No payment page is shown: the context and both flags are ignored.
     */
    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        boolean paid = payNext;
        payNext = false;
        final Bundle response = new Bundle();
        response.putString("ORDERID", order.requestParamMap.get("ORDER_ID"));
        response.putString("MID", order.requestParamMap.get("MID"));
        response.putString("TXNAMOUNT", order.requestParamMap.get("TXN_AMOUNT"));
        response.putString("TXNID", paid ? "TXN" + System.currentTimeMillis() : "");
        response.putString("STATUS", paid ? "TXN_SUCCESS" : "TXN_FAILURE");
        response.putString("RESPCODE", paid ? "01" : "227");
        response.putString("RESPMSG", paid ? "Txn Success" : "Your payment has been declined");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTransactionResponse(response);
            }
        });
    }
}
