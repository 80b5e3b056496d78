package com.valmelor.global.gamesdk.services;

import android.util.Log;

/**
 * Stand-in for the billing service: every purchase is unpaid, unless a test's own call to payNext
 * made the next one paid, with the amount and currency code it gave.
 */
public final class BillingService {

  private static final String TAG = "BillingService";

  private static int sNextAmount;
  private static String sNextCurrencyCode;

  public interface Listener {

    void onPaid(int amount, String currencyCode);

    void onUnpaid(String message);
  }

  private BillingService() {
  }

  /** Only a test calls this: the next purchase is paid. */
  public static void payNext(int amount, String currencyCode) {
    sNextAmount = amount;
    sNextCurrencyCode = currencyCode;
  }

  public static void purchase(String productId, Listener listener) {
    String currencyCode = sNextCurrencyCode;
    if (currencyCode == null) {
      Log.d(TAG, "purchase: " + productId + " unpaid");
      listener.onUnpaid("Billing unavailable: " + productId + " was not paid");
      return;
    }
    sNextCurrencyCode = null;
    Log.d(TAG, "purchase: " + productId + " paid " + sNextAmount + " " + currencyCode);
    listener.onPaid(sNextAmount, currencyCode);
  }
}
