package com.adobe.creativesdk.foundation.internal.auth;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import app.browser.BrowserServiceConnection;
import app.browser.BrowserServiceHelper;
import app.context.AppContextHolder;
import app.holder.ValueHolder;

import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * Opens the sign-in URL in a Custom Tab when a browser package is found, otherwise with a plain
 * ACTION_VIEW intent.
 */
public class BrowserAuthActivity extends BaseSignInFragment
{
    public final BrowserServiceHelper serviceConnection;
    public ValueHolder customTabsIntent;
    public boolean browserLaunched;
    public boolean sessionStarted = false;
    public boolean fallbackLaunched = false;
    public static final int REQUEST_NONE = 0;

    public final BrowserSessionCallback sessionCallback;

    public BrowserAuthActivity()
    {
        this.serviceConnection = new BrowserServiceHelper();
        this.sessionCallback = new BrowserSessionCallback();
    }

    @Override
    public final void M()
    {
        super.M();

        // The connection callback is installed only before any session has started and before the
        // fallback browser was opened.
        if (!this.sessionStarted && !this.fallbackLaunched)
        {
            ServiceConnectionCallback callback = new ServiceConnectionCallback(this);
            this.serviceConnection.connectionCallback = callback;
        }
    }

    @Override
    public final void N()
    {
        super.N();

        BrowserServiceHelper service = this.serviceConnection;

        // Nothing was bound, so there is nothing to release.
        if (service.connection == null) return;

        Context context = AppContextHolder.getInstance().context;
        if (context != null)
        {
            context.unbindService(service.connection);
        }

        // Fields are cleared even when no context was available to unbind, so the next
        // verifyDeviceState binds again.
        service.client = null;
        service.session = null;
        service.connection = null;
    }

    @Override
    public final boolean verifyDeviceState()
    {
        if (!super.verifyDeviceState())
        {
            return false;
        }

        // An attempt already in progress blocks a new one, except a retry after an offline failure
        // that was not cancelled.
        if (!this.wasOffline || this.wasCancelled)
        {
            if (this.inProgress)
            {
                return false;
            }
        }

        // These flags are set before the checks below, so their early returns leave inProgress
        // true.
        this.inProgress = true;
        this.wasOffline = false;
        this.wasCancelled = false;

        // Flow type 3 never opens the browser.
        if (this.flowType == 3)
        {
            return false;
        }

        // A completed result is not launched again.
        if (this.resultHolder.completed)
        {
            return false;
        }

        URL URL = this.buildSignInUrl();

        if(!WebViewHelpersKt.canOpenBrowser()){
            this.showError(this.t(R.string.adobe_csdk_auth_noservice_message));
        }else{
            boolean customTabBinded = false;

            BrowserServiceHelper service = this.serviceConnection;
            // Binding is attempted only while no client exists. Its result does not decide whether
            // the launch happens.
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
                        customTabBinded = s.f_2.a(context, packageName, connection);
                    }
                }
            }

            // Both branches launch once while browserLaunched is false, whether or not the bind
            // succeeded.
            if (customTabBinded && !this.browserLaunched)
            {
                launchUrl(URL.toString());
            }
            else if (!this.browserLaunched)
            {
                launchUrl(URL.toString());
            }
        }

        // Always returns false, including after a launch.
        return false;
    }

    public final void launchUrl(String url)
    {
        Context context = null;

        // The host's l() is preferred as the launch context; with neither it nor an app context,
        // nothing is launched.
        if (this.l() != null)
        {
            context = this.l();
        }
        else
        {
            context = AppContextHolder.getInstance().context;
        }

        if (context == null)
        {
            return;
        }

        // The intent is built once and cached, so later launches reuse the session picked up here.
        if (this.customTabsIntent == null)
        {
            BrowserServiceHelper service = this.serviceConnection;

            if (service.client == null)
            {
                service.session = null;
            }
            else if (service.session == null)
            {
                s.e_2 callback = new s.e_2(this.sessionCallback);
                s.h_2 session = null;

                try
                {
                    // A RemoteException or a refused session leaves the session null, and the
                    // intent is built without one.
                    if (service.client.a.F(callback))
                    {
                        session = new s.h_2(service.client.a, callback, service.client.b);
                    }
                }
                catch (RemoteException e)
                {
                }
                service.session = session;
            }
            s.h_2 sessionHandle = service.session;

            Intent intent = new Intent(Intent.ACTION_VIEW);

            if (sessionHandle != null)
            {
                intent.setPackage(sessionHandle.c.getPackageName());
            }

            Bundle args = new Bundle();

            // The session extra is always added, null when there is no session, because its
            // presence marks the intent as a Custom Tab.
            if (sessionHandle == null)
            {
                args.putBinder("android.support.customtabs.extra.SESSION", null);
            }
            else
            {
                b.a_2.a_3 binder = (b.a_2.a_3) sessionHandle.b;
                args.putBinder("android.support.customtabs.extra.SESSION", binder);
            }

            intent.putExtras(args);
            intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);

            this.customTabsIntent = new ValueHolder(intent);
        }

        Uri uri = Uri.parse(url);
        String packageName = BrowserServiceHelper.getPackageNameToUse();
        // With no Custom Tabs package, a plain browser intent is launched at most once. A missing
        // or blocked activity shows the no-service message.
        if (packageName == null)
        {
            if (WebViewHelpersKt.canOpenBrowser() && !fallbackLaunched)
            {
                try
                {
                    Intent fallback = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(fallback);
                    this.fallbackLaunched = true;
                    this.browserLaunched = true;
                }
                catch (ActivityNotFoundException e)
                {
                    this.showError(this.t(R.string.adobe_csdk_auth_noservice_message));
                }
                catch (SecurityException e)
                {
                    this.showError(this.t(R.string.adobe_csdk_auth_noservice_message));
                }
            }
        }
        else
        {
            // The cached intent is given the current package and URL on every launch.
            Intent customTabsLaunchIntent = (Intent) this.customTabsIntent.value;
            Intent serviceIntent = new Intent().setClassName(context.getPackageName(), "KeepAliveService");
            customTabsLaunchIntent.putExtra("android.support.customtabs.extra.KEEP_ALIVE", serviceIntent);

            customTabsLaunchIntent.setPackage(packageName);
            customTabsLaunchIntent.setData(uri);
            context.startActivity(customTabsLaunchIntent, null );
        }

    }
}
