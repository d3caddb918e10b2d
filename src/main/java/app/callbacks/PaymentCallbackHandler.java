/*
 * Receives the payment SDK's transaction outcome for PaymentActivity and, on success, records the
 * subscription on the server. It reads fields that PaymentResponseHandler set earlier on the same
 * activity: customerId, txnAmount, orderId, validity and validityUnit. The payment must therefore
 * start only after those are filled. A successful transaction works out start and end dates, sends
 * them with the order data, and leaves the reply to PaymentResultListener. Failure, pending,
 * cancel and page-load errors only show a message.
 */
package app.callbacks;

import android.os.Bundle;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import math.tricks.shortcuts.activity.PaymentActivity;

import app.data.ApiRequester;

import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

public class PaymentCallbackHandler implements PaytmPaymentTransactionCallback {

    public final PaymentActivity activity;

    public PaymentCallbackHandler(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTransactionResponse(Bundle bundle) {
        Log.d("Payment Transaction response ", bundle.toString());

        // The id is stored before the status check, so it is kept even for failed or pending
        // transactions.
        this.activity.txnId = bundle.getString("TXNID");

        // A status other than these three leaves the screen without any message.
        if (bundle.getString("STATUS").equals("TXN_SUCCESS")) {
            // The dialog is shown while the subscription is saved, and nothing in this method
            // dismisses it.
            this.activity.progressDialog.show();

            // The subscription ends after the validity counted in the given unit
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            // Any unit other than "year" or "month" adds nothing, so the end date equals today.
            // For example, validity "6" with unit "month" ends six months from today. Calendar
            // clamps the day, so one month from the 31st lands on the last day of a shorter month.
            if (this.activity.validityUnit.equals("year")) {
                calendar.add(Calendar.YEAR, Integer.parseInt(this.activity.validity));
            } else if (this.activity.validityUnit.equals("month")) {
                calendar.add(Calendar.MONTH, Integer.parseInt(this.activity.validity));
            }

            // Locale.ENGLISH keeps the digits ASCII whatever the device locale, so the server
            // always gets yyyy-MM-dd.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String startDate = simpleDateFormat.format(new Date());
            String endDate = simpleDateFormat.format(calendar.getTime());

            HashMap<String, String> map = new HashMap<>();
            map.put("userid", this.activity.customerId);
            map.put("payment", this.activity.txnAmount);
            map.put("orderid", this.activity.orderId);
            map.put("txnid", this.activity.txnId);
            // user_type is always sent as "1".
            map.put("user_type", "1");
            map.put("start_date", startDate);
            map.put("end_date", endDate);

            // startDate and endDate are also passed to the listener, so it works with the same
            // dates the server received.
            new ApiRequester(this.activity.context,
                    "http://api.example/mobileapp/saveSubscription",
                    map,
                    new PaymentResultListener(this.activity, startDate, endDate)
            ).sendRequest();

        } else if (bundle.getString("STATUS").equals("TXN_FAILURE")) {
            PaymentActivity.showError(this.activity, "Your transaction is failed");
        } else if (bundle.getString("STATUS").equals("PENDING")) {
            PaymentActivity.showError(this.activity, "Your transaction is pending");
        }
    }


    @Override
    public void onTransactionCancel(String url, Bundle bundle) {
        // The cancel message is the url and the bundle's string form, joined by "---".
        PaymentActivity.showError(this.activity, new StringBuilder().append(url).append("---").append(bundle).toString());
    }

    @Override
    public void onErrorLoadingWebPage(int errorCode, String description, String failingUrl) {
        Log.d("Unable to load webpage ", String.valueOf(errorCode) + "---" + description + "---" + failingUrl);
        PaymentActivity.showError(this.activity, "Your transaction is failed");
    }
}
