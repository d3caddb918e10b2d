// Stand-in for the Paytm PG SDK's PaytmClientCertificate (the app passes none).
package com.paytm.pgsdk;

public class PaytmClientCertificate {
}
