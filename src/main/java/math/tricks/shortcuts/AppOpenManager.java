package math.tricks.shortcuts;

/**
 * Holder of the app-open ad that AppOpenAdapter keeps; the ad service is a stand-in that serves
 * nothing, so no app-open ad is fetched or shown.
 */
public class AppOpenManager {
}
