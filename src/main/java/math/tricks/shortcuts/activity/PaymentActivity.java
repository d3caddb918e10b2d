/*
 * Opening this screen asks the server for a payment order and starts the gateway transaction with
 * that order's parameters. onCreate shows the progress dialog and sends the order request for the
 * session user. startPayment reads the public order fields at call time, so every one of them must
 * be filled in before it runs. showError reports problems as a snackbar on rootLayout.
 */
package math.tricks.shortcuts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;

import common.dialog.DialogUtil;
import common.util.RequestParams;

import app.callbacks.PaymentCallbackHandler;
import app.callbacks.PaymentResponseHandler;
import app.data.ApiRequester;
import app.data.Notifier;
import app.data.SessionManager;

import java.util.HashMap;

import math.tricks.shortcuts.R;

/**
 * Buys the subscription. The order of the plan is asked for on opening; PaymentResponseHandler
 * keeps its parameters here and starts the Paytm transaction, PaymentCallbackHandler saves a paid
 * one and PaymentResultListener then opens the screen the "menu" extra names.
 */
public class PaymentActivity extends AppCompatActivity {

    public Context context;
    public RelativeLayout rootLayout;
    public ProgressDialog progressDialog;
    /**
     * Shows the snackbars for showError.
     */
    public Notifier helper;
    public SessionManager session;

    // Order parameters from the server, passed to Paytm
    public String merchantId, orderId, customerId, mobileNumber, email, industryTypeId, channelId,
            txnAmount, website, callbackUrl, checksumHash, validity, validityUnit;
    public String txnId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Subscription");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        progressDialog = DialogUtil.createProgressDialog(this);
        helper = new Notifier();
        rootLayout = findViewById(R.id.rlRoot);
        session = new SessionManager(context);

        // Order of the plan for the logged-in user
        HashMap<String, String> params = RequestParams.createParams(progressDialog);
        // The map came from createParams, which already showed progressDialog, so the dialog is up
        // while the order request runs.
        params.put("userid", session.getUserDetails().get("userid"));
        // The order reply goes to PaymentResponseHandler, which is given this activity to store
        // the order fields on.
        new ApiRequester(context, "http://api.example/mobileapp/createOrder", params, new PaymentResponseHandler(this)).sendRequest();
    }

    public static void showError(PaymentActivity activity, String message) {
        activity.helper.showSnackbar(activity.rootLayout, message);
    }

    public static void startPayment(PaymentActivity activity) {
        // Keys are the gateway's parameter names, and each value is copied from the matching
        // field. A field still null is put into the map as null.
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("MID", activity.merchantId);
        paramMap.put("ORDER_ID", activity.orderId);
        paramMap.put("CUST_ID", activity.customerId);
        paramMap.put("MOBILE_NO", activity.mobileNumber);
        paramMap.put("EMAIL", activity.email);
        paramMap.put("INDUSTRY_TYPE_ID", activity.industryTypeId);
        paramMap.put("CHANNEL_ID", activity.channelId);
        paramMap.put("TXN_AMOUNT", activity.txnAmount);
        paramMap.put("WEBSITE", activity.website);
        paramMap.put("CALLBACK_URL", activity.callbackUrl);
        paramMap.put("CHECKSUMHASH", activity.checksumHash);

        // Uses the gateway's production service, so a started transaction charges real money.
        PaytmPGService service = PaytmPGService.getProductionService();
        // No client certificate is passed; the order map is the only input.
        service.initialize(new PaytmOrder(paramMap), null);
        // Transaction results are delivered to a PaymentCallbackHandler bound to this activity.
        service.startPaymentTransaction(activity, true, true, new PaymentCallbackHandler(activity));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
