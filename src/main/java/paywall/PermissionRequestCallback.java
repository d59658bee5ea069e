/*
 * Restore-result listener that resumes a permission flow in PaywallManager once a restore attempt
 * ends. It keeps the requester, activity, permission list and granted action given at
 * construction. Both onSuccess and onFailure pass these unchanged to
 * PaywallManager.checkRestoreStatus, so the restore outcome does not change what is called next.
 */
package paywall;

import android.app.Activity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PermissionRequestCallback implements AbpRestoreHandler.RestoreResultListener {

  public final PaywallManager requester;
  public final Activity activity;
  public final ArrayList<String> permissions;
  public final Function0<Unit> onGranted;

  public PermissionRequestCallback(
      PaywallManager requester,
      Activity activity,
      ArrayList<String> permissions,
      Function0<Unit> onGranted
  ) {
    this.requester = requester;
    this.activity = activity;
    this.permissions = permissions;
    this.onGranted = onGranted;
  }

  @Override
  public final void onFailure() {
    PaywallManager.checkRestoreStatus(requester, activity, permissions, onGranted);
  }

  @Override
  public final void onSuccess(boolean fulfilled) {
    PaywallManager.checkRestoreStatus(requester, activity, permissions, onGranted);
  }
}
