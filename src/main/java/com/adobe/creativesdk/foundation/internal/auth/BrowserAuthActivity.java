/*
 * Signs the user in through an external browser, preferring a Custom Tab and falling back to a
 * plain view intent. verifyDeviceState, after the base checks, builds the sign-in URL, binds the
 * browser's custom tabs service when a browser package is found, and hands the URL to launchUrl.
 * launchUrl builds a CustomTabsIntent once, with the bound client's session if there is one, and
 * starts it in the chosen package, or starts an ACTION_VIEW intent when no package is found.
 * onPause unbinds the service and drops client, session and connection, so the next
 * verifyDeviceState binds again.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;

import app.browser.BrowserServiceConnection;
import app.browser.BrowserServiceHelper;
import app.context.AppContextHolder;
import com.adobe.firefly.R;

import java.lang.ref.WeakReference;
import java.net.URL;

public class BrowserAuthActivity extends BaseSignInFragment
{
    /**
     * Holds the bound client, session and connection; onPause clears all three together.
     */
    public final BrowserServiceHelper serviceConnection;
    public CustomTabsIntent customTabsIntent;
    /**
     * Blocks launches in verifyDeviceState; in this class it is set only after a fallback launch.
     */
    public boolean browserLaunched;
    public boolean sessionStarted = false;
    /**
     * Limits the plain ACTION_VIEW launch to once per fragment instance.
     */
    public boolean fallbackLaunched = false;
    public static final int REQUEST_NONE = 0;

    public final BrowserSessionCallback sessionCallback;

    public BrowserAuthActivity()
    {
        this.serviceConnection = new BrowserServiceHelper();
        this.sessionCallback = new BrowserSessionCallback();
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        if (!this.sessionStarted && !this.fallbackLaunched)
        {
            ServiceConnectionCallback callback = new ServiceConnectionCallback(this);
            this.serviceConnection.connectionCallback = callback;
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();

        BrowserServiceHelper service = this.serviceConnection;

        // Nothing to release when no bind happened or it was already undone.
        if (service.connection == null) return;

        Context context = AppContextHolder.getInstance().context;
        if (context != null)
        {
            // Unbinds with the holder's app context, the same context the bind used.
            context.unbindService(service.connection);
        }

        // With client cleared, the next verifyDeviceState binds again.
        service.client = null;
        service.session = null;
        service.connection = null;
    }

    /**
     * Always returns false; its effect is the launch. It stops early when the base check fails,
     * when a sign-in is in progress unless the last attempt was offline and not cancelled, when
     * flowType is 3, or when the result holder's request is running.
     */
    @Override
    public final boolean verifyDeviceState()
    {
        if (!super.verifyDeviceState())
        {
            return false;
        }

        if (!this.wasOffline || this.wasCancelled)
        {
            if (this.inProgress)
            {
                return false;
            }
        }

        // Set before the flowType and resultHolder checks, so those early returns leave it set.
        this.inProgress = true;
        this.wasOffline = false;
        this.wasCancelled = false;

        if (this.flowType == 3)
        {
            return false;
        }

        // A sign-in whose token request is under way is not launched again.
        if (this.resultHolder.inProgress)
        {
            return false;
        }

        URL URL = this.buildSignInUrl();

        // With no browser able to open the URL, only the no-service message is shown.
        if(!WebViewHelpersKt.canOpenBrowser()){
            this.showError(this.getString(R.string.adobe_csdk_auth_noservice_message));
        }else{
            boolean customTabBinded = false;

            BrowserServiceHelper service = this.serviceConnection;
            // Binds only when no client is connected yet; an existing client is reused.
            if (service.client == null)
            {
                Context context = AppContextHolder.getInstance().context;

                if (context != null)
                {
                    String packageName = BrowserServiceHelper.getPackageNameToUse();

                    if (packageName != null)
                    {
                        BrowserServiceConnection connection = new BrowserServiceConnection();
                        connection.helperRef = new WeakReference<>(service);
                        service.connection = connection;
                        // This returns only whether binding started; the client arrives later
                        // through the connection, which holds the helper weakly, so this first
                        // launch may have no session.
                        customTabBinded = CustomTabsClient.bindCustomTabsService(context, packageName, connection);
                    }
                }
            }

            // A launch happens whenever browserLaunched is false, bound or not.
            if (customTabBinded && !this.browserLaunched)
            {
                launchUrl(URL.toString());
            }
            else if (!this.browserLaunched)
            {
                launchUrl(URL.toString());
            }
        }

        return false;
    }

    public final void launchUrl(String url)
    {
        Context context = null;

        // The host's getContext() is preferred as the launch context; with neither it nor an app
        // context, nothing is launched.
        if (this.getContext() != null)
        {
            context = this.getContext();
        }
        else
        {
            context = AppContextHolder.getInstance().context;
        }

        if (context == null)
        {
            return;
        }

        // Built once per fragment and reused for later launches.
        if (this.customTabsIntent == null)
        {
            BrowserServiceHelper service = this.serviceConnection;

            // Without a bound client the session is dropped; with a client but no session, a new
            // one is opened with sessionCallback.
            if (service.client == null)
            {
                service.session = null;
            }
            else if (service.session == null)
            {
                service.session = service.client.newSession(this.sessionCallback);
            }
            CustomTabsSession sessionHandle = service.session;

            // The builder gives the intent the session's package, and always adds the session
            // extra, null when there is no session, because its presence marks the intent as a
            // Custom Tab; instant apps are enabled.
            this.customTabsIntent = new CustomTabsIntent.Builder(sessionHandle).build();
        }

        Uri uri = Uri.parse(url);
        String packageName = BrowserServiceHelper.getPackageNameToUse();
        if (packageName == null)
        {
            // Launches only when a browser can open the URL and no fallback has run yet.
            if (WebViewHelpersKt.canOpenBrowser() && !fallbackLaunched)
            {
                try
                {
                    Intent fallback = new Intent(Intent.ACTION_VIEW, uri);
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                    if (!(context instanceof Activity))
                    {
                        fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(fallback);
                    this.fallbackLaunched = true;
                    this.browserLaunched = true;
                }
                catch (ActivityNotFoundException e)
                {
                    // No installed app handles the view intent.
                    this.showError(this.getString(R.string.adobe_csdk_auth_noservice_message));
                }
                catch (SecurityException e)
                {
                    this.showError(this.getString(R.string.adobe_csdk_auth_noservice_message));
                }
            }
        }
        else
        {
            Intent customTabsLaunchIntent = this.customTabsIntent.intent;
            // The browser may bind this service to keep the app's process alive while the tab is
            // open.
            Intent serviceIntent = new Intent().setClassName(context.getPackageName(), "KeepAliveService");
            customTabsLaunchIntent.putExtra("android.support.customtabs.extra.KEEP_ALIVE", serviceIntent);

            // Pins the intent to the chosen browser package, replacing any package the builder set
            // from the session.
            customTabsLaunchIntent.setPackage(packageName);
            customTabsLaunchIntent.setData(uri);
            if (!(context instanceof Activity))
            {
                customTabsLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(customTabsLaunchIntent, null );
        }

    }
}
