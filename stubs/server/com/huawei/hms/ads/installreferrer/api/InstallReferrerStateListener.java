package com.huawei.hms.ads.installreferrer.api;

/**
 * Stand-in (host side) for the Huawei install-referrer library's listener, which no registry here serves. Branch's
 * referrer classes implement it; the JVM's verifier, unlike a device's runtime, loads it as soon as Branch reads its
 * referrer timestamps at a session start. The library's client class stays absent, so Branch skips the Huawei fetch,
 * as on a device without the library.
 */
public interface InstallReferrerStateListener {
  void onInstallReferrerSetupFinished(int responseCode);

  void onInstallReferrerServiceDisconnected();
}
