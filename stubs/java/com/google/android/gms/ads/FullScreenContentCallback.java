// Stand-in for play-services-ads' FullScreenContentCallback (app-open ads): never called here.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
}
