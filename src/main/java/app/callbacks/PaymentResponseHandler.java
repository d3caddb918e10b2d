/*
 * Takes the server's payment parameters for PaymentActivity and starts the payment. onError
 * receives the raw reply, copies each entry of its paramList object onto the activity's fields,
 * then calls startPayment, which works from them. onSuccess gets only a message and shows it. Both
 * paths dismiss the activity's progress dialog.
 */
package app.callbacks;

import math.tricks.shortcuts.activity.PaymentActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.data.ResponseListener;

public class PaymentResponseHandler implements ResponseListener {

    public final PaymentActivity activity;

    public PaymentResponseHandler(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String message) {
        this.activity.progressDialog.dismiss();
        PaymentActivity.showError(this.activity, message);
    }

    @Override
    public void onError(String response) {
        try {
            // Every key must be present. If one is missing, the fields after it keep their old
            // values and startPayment is skipped, but the dialog is still dismissed below.
            JSONObject jsonObject = new JSONObject(response).getJSONObject("paramList");

            this.activity.merchantId = jsonObject.getString("MID");
            this.activity.orderId = jsonObject.getString("ORDER_ID");
            this.activity.customerId = jsonObject.getString("CUST_ID");
            this.activity.mobileNumber = jsonObject.getString("MOBILE_NO");
            this.activity.email = jsonObject.getString("EMAIL");
            this.activity.industryTypeId = jsonObject.getString("INDUSTRY_TYPE_ID");
            this.activity.channelId = jsonObject.getString("CHANNEL_ID");
            this.activity.txnAmount = jsonObject.getString("TXN_AMOUNT");
            this.activity.website = jsonObject.getString("WEBSITE");
            this.activity.callbackUrl = jsonObject.getString("CALLBACK_URL");
            this.activity.checksumHash = jsonObject.getString("CHECKSUM");
            // VALIDITY and UNIT are kept for PaymentCallbackHandler, which turns them into the
            // subscription end date after a successful transaction.
            this.activity.validity = jsonObject.getString("VALIDITY");
            this.activity.validityUnit = jsonObject.getString("UNIT");

            PaymentActivity.startPayment(this.activity);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.activity.progressDialog.dismiss();
    }
}
