/*
 * Base fragment for the sign-in screen: it reads the flow from its arguments, checks connectivity
 * on each start and, when online, runs a device SSO check whose outcome reaches the session's
 * sign-in task through AccountInfoCallback. onStart acquires the reachability helper that
 * onResume, the network observer and the sign-in actions rely on, and onStop releases it, so
 * connectivity is usable only between the two. The loader, message fragment and error container
 * set up in onViewCreated are shared by showMessage and showLoader, which switch between spinner
 * and message. buildSignInUrl maps the flow type to one of several IMS URL builders on the shared
 * identity service.
 */
package com.adobe.creativesdk.foundation.internal.auth;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.spectrum.spectrumcircleloader.SpectrumCircleLoader;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.network2.ConnectivityMonitor;
import com.adobe.firefly.R;
import errorview.AccountDeletionErrorFragment;
import network.NetworkReachability;
import notification.AuthNotificationCenter;
import notification.AuthNotificationEvent;
import notification.AuthNotificationType;

public abstract class BaseSignInFragment extends Fragment {

    /**
     * Set to true whenever onSignInClicked or showError puts up a message, and back to false in
     * initialize.
     */
    public boolean isLoading;
    /**
     * Set in prepare(); gates both the DeviceCheckState created in onCreateView and the SSO check
     * in verifyDeviceState.
     */
    public boolean checkRequired;
    public DeviceCheckState deviceCheckState;
    public NetworkStatusObserver networkObserver = null;
    /**
     * Bound to the session's sign-in task in prepare(); AccountInfoCallback casts it to
     * AuthSignInTask to deliver SSO results.
     */
    public AuthRedirectHandler resultHolder;
    /**
     * Defaults to 1, which buildSignInUrl treats like any value outside 2 to 8: it builds the
     * cross-device registration URL.
     */
    public int flowType = 1;
    public SpectrumCircleLoader loader;
    public AccountDeletionErrorFragment messageFragment;
    public View errorContainer;
    /**
     * Cleared by onSignInClicked, showError and showNetworkError.
     */
    public boolean inProgress = false;
    public boolean wasOffline = false;
    public boolean wasCancelled = false;
    /**
     * Non-null only between onStart and onStop; onResume, onSignInClicked and
     * NetworkStatusObserver dereference it, so they must run within that window.
     */
    public NetworkReachability connectivity = null;

    /**
     * True while the spinner is visible and false while the message container is; showLoader and
     * showMessage keep it in step.
     */
    public boolean showingLoader = false;
    /** Set once the page has handed over a code or token: the page stays hidden while tokens are fetched. */
    public boolean webViewHidden = false;


    /**
     * Captures the enclosing fragment so AccountInfoCallback can reach its activity and
     * resultHolder; verifyDeviceState makes a fresh instance for each check.
     */
    public final class DeviceCheckState {
        // Keeps the owning fragment for callbacks that live outside this class.
        final BaseSignInFragment fragment;

        DeviceCheckState() {
            this.fragment = BaseSignInFragment.this;
        }
    }


    /**
     * onCreate is final and delegates to prepare(), so subclasses change setup by overriding
     * prepare rather than onCreate.
     */
    @Override
    public final void onCreate( Bundle b ) {
        super.onCreate( b );

        prepare();
    }

    /** Takes the flow from the arguments and reports to the session's sign-in task. */
    public void prepare() {
        // Without arguments, or without the FLOW_TYPE key, flowType keeps its current value.
        if( getArguments() != null ) {
            flowType = getArguments().getInt( AdobeAuthSignInActivity.FLOW_TYPE, flowType );
        }
        checkRequired = true;
        resultHolder = AuthSessionManager.getInstance().signInTask;
    }

    @Override
    public final View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // onViewCreated later looks up the loader and the error container in this inflated layout.
        View v = inflater.inflate( R.layout.fragment_blank, container, false );

        // verifyDeviceState replaces this instance before it starts a check.
        if( checkRequired ) {
            deviceCheckState = new DeviceCheckState();
        }
        return v;
    }

    @Override
    public void onStop() {
        // Releases the reachability helper acquired in onStart.
        ConnectivityMonitor.Companion.release();
        connectivity = null;
        super.onStop();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // onStop drops connectivity, so it is acquired on every start, before onResume uses it too.
        this.connectivity = ConnectivityMonitor.Companion.acquire();
        // In the fragment lifecycle onViewCreated runs before onStart, so initialize and
        // showNetworkError find the views they toggle.
        if( this.connectivity.isOnline() ) {
            this.initialize();
        } else {
            this.showNetworkError();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new observer each time; onPause removes this same instance, so network updates are
        // handled only while the fragment is resumed.
        this.networkObserver = new NetworkStatusObserver();
        AuthNotificationCenter.getInstance().addObserver( AuthNotificationType.AdobeNetworkStatusChangeNotification, networkObserver );

        // Uses the connectivity helper acquired in onStart, which always precedes onResume.
        this.connectivity.startMonitoring( this.getActivity() );
    }

    @Override
    public void onPause() {
        super.onPause();

        AuthNotificationCenter.getInstance().removeObserver( AuthNotificationType.AdobeNetworkStatusChangeNotification, networkObserver );
        this.networkObserver = null;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        FragmentManager fm = getChildFragmentManager();
        // After recreation the child fragment manager restores the message fragment, so it is
        // reused and a new one is added only when none is found, which keeps a single copy in the
        // container.
        this.messageFragment = (AccountDeletionErrorFragment) fm.findFragmentById( R.id.error_container_layout );
        if( this.messageFragment == null ) {
            this.messageFragment = new AccountDeletionErrorFragment();
            FragmentTransaction t = fm.beginTransaction();
            t.add( R.id.error_container_layout, messageFragment, null );
            t.commit();
        }

        this.loader = (SpectrumCircleLoader) view.findViewById( R.id.progress_spinner_loader );
        this.loader.setIndeterminate( true );

        // The same container view hosts the message fragment; showMessage and showLoader switch
        // its visibility.
        this.errorContainer = view.findViewById( R.id.error_container_layout );
    }

    public final void initialize() {
        // The two calls leave the container hidden, and the loader's visibility is left as it was.
        this.errorContainer.setVisibility( View.VISIBLE );
        this.errorContainer.setVisibility( View.GONE );

        this.isLoading = false;

        // initialize runs on every start while online and on each status change to online, so the
        // SSO check can run more than once.
        this.verifyDeviceState();
    }

    /**
     * Empty hook for subclasses.
     */
    public void onReset() {
    }

    public void onSignInClicked() {
        // getString needs the fragment attached to its activity, so a detached fragment does
        // nothing here.
        if( !this.isAdded() ) {
            return;
        }
        this.isLoading = true;
        this.inProgress = false;

        // Offline shows the connectivity message; online shows the signUp_action text in the
        // message container.
        if( !this.connectivity.isOnline() ) {
            this.showNetworkError();
        } else {
            this.showMessage( this.getString( R.string.signUp_action ) );
        }
    }

    public void showError( String message ) {
        // Same attachment guard as onSignInClicked, since the message fragment and views belong to
        // an attached fragment.
        if( !this.isAdded() ) {
            return;
        }
        this.isLoading = true;
        this.inProgress = false;
        this.showMessage( message );
    }

    /**
     * Builds the IMS URL for the current flow type, or returns null when it cannot be built.
     */
    public final URL buildSignInUrl() {
        int flowType = this.flowType;
        // Example: flowType 2 builds the sign-up URL, 3 returns the service's sign-in URL
        // unchanged, 4 to 8 build provider or passkeys deep links, and any other value, such as
        // the default 1, builds the cross-device registration URL.
        if( flowType == 2 ) {
            return buildSignUpUrl();
        } else if( flowType == 3 ) {
            return AdobeAuthIdentityManagementService.getSharedInstance().getSignInUrl();
        } else if( flowType == 4 ) {
            return buildAppleSignInUrl();
        } else if( flowType == 5 ) {
            return buildMicrosoftSignInUrl();
        } else if( flowType == 6 ) {
            return buildPasskeysSignInUrl();
        } else if( flowType == 7 ) {
            return buildLineSignInUrl();
        } else if( flowType == 8 ) {
            return buildKakaoSignInUrl();
        } else {
            return buildXDeviceRegistrationUrl();
        }
    }

    public boolean verifyDeviceState() {
        // Returns false when an asynchronous check has been started, whose outcome arrives later
        // through AccountInfoCallback; returns true when no check runs because none is required or
        // SSO is unavailable.
        if( this.checkRequired ) {
            this.deviceCheckState = new DeviceCheckState();
            if( DeviceTokenHelper.isSsoAvailable( this.getActivity() ) ) {
                BaseSignInFragment.DeviceCheckState checkState = this.deviceCheckState;
                DeviceTokenHelper helper = DeviceTokenHelper.getInstance();
                // checkState.fragment is this fragment, so this is the same activity already
                // tested above.
                FragmentActivity activity = checkState.fragment.getActivity();
                AccountInfoCallback callback = new AccountInfoCallback( checkState );
                DeviceTokenHelper.SsoRequest request = helper.new SsoRequest( activity, callback );
                // The request is posted to the main looper, where SerialTaskLauncher starts it on
                // AsyncTask's serial executor; AsyncTask must be started from the main thread, and
                // the serial executor runs such requests one at a time.
                new Handler( Looper.getMainLooper() ).post( new SerialTaskLauncher( request ) );
                return false;
            }
        }
        return true;
    }

    /** The page redirected with a code or device token: the loader shows while tokens are fetched. */
    public void onTokenRequestStarted() {
        webViewHidden = true;
        showLoader();
    }

    /** The page's redirect could not be used. */
    public void onRedirectFailed() {
        showError( AuthResponseParser.getDefaultErrorMessage() );
    }

    public boolean shouldInterceptBack() {
        // Subclasses override this to claim the back press; the base class never does.
        return false;
    }

    public final void showMessage( String message ) {

        // A null message keeps the text already set but still swaps the loader for the message
        // container.
        if( null != message ) {
            this.messageFragment.setMessage( message );
        }
        showingLoader = false;
        this.loader.setVisibility( View.GONE );
        this.errorContainer.setVisibility( View.VISIBLE );
    }


    public void showLoader() {
        showingLoader = true;
        this.loader.setVisibility( View.VISIBLE );
        this.errorContainer.setVisibility( View.GONE );
    }


    public final void showNetworkError() {
        // isLoading is left unchanged here, unlike in onSignInClicked and showError.
        this.inProgress = false;
        this.showMessage( this.getString( R.string.connectivity_error_message ) );
    }

    public final class NetworkStatusObserver implements Observer {
        NetworkStatusObserver() {
        }

        @Override
        public final void update( Observable observable, Object data ) {
            // data must be an AuthNotificationEvent; notifications of other types are ignored.
            AuthNotificationEvent event = (AuthNotificationEvent) data;
            if( event.type != AuthNotificationType.AdobeNetworkStatusChangeNotification ) {
                return;
            }
            // Going offline shows the connectivity message; coming back online reruns initialize,
            // which hides the message and repeats the device check.
            if( !BaseSignInFragment.this.connectivity.isOnline() ) {
                BaseSignInFragment.this.showNetworkError();
            } else {
                BaseSignInFragment.this.initialize();
            }
        }
    }

    private URL buildXDeviceRegistrationUrl() {

        AdobeAuthIdentityManagementService authManager = AdobeAuthIdentityManagementService.getSharedInstance();

        // A null deep-link URL, or a built string that is not a valid URL, yields null.
        URL registrationUrl = authManager.getDeepLinkUrl();

        if( null != registrationUrl ) {
            String url = registrationUrl.toString();
            AuthSessionManager authSessionManager = AuthSessionManager.getInstance();
            // Example: with t2Only set the request carries idp_flow=login_t2_only, otherwise
            // idp_flow=login.
            String flow = authSessionManager.t2Only ? "login_t2_only" : "login";
            Uri.Builder b = Uri.parse( url ).buildUpon().appendQueryParameter( "redirect_uri", "signin://complete" ).appendQueryParameter( "idp_flow", flow ).appendQueryParameter( "client_id", authManager.getClientId() ).appendQueryParameter( "dc", String.valueOf( authSessionManager.dataCenter ) );

            b.appendQueryParameter( "client_version", "null_null" ).appendQueryParameter( "prompt", "login" ).appendQueryParameter( "locale", AdobeAuthIdentityManagementService.getLocale() );

            // puser is appended only when it is non-empty.
            if( !TextUtils.isEmpty( authSessionManager.puser ) ) {
                b.appendQueryParameter( "puser", authSessionManager.puser );
            }

            // Common parameters are added after the flow-specific ones, just before the URI is
            // built.
            AdobeAuthIdentityManagementService.addCommonParams( b );

            Uri uri = b.build();
            url = uri.toString();
            try {
                return new URL( url );
            } catch( MalformedURLException e ) {
                return null;
            }
        } else {
            return null;
        }

    }

    private URL buildSignUpUrl() {
        AdobeAuthIdentityManagementService manager = AdobeAuthIdentityManagementService.getSharedInstance();
        // Starts from the service's sign-in URL rather than the deep-link URL, and is the only
        // builder here that sends scope.
        String url = manager.getSignInUrl().toString();
        AuthSessionManager sessionManager = AuthSessionManager.getInstance();
        Uri.Builder b = Uri.parse( url ).buildUpon().appendQueryParameter( "redirect_uri", "signin://complete" ).appendQueryParameter( "scope", manager.getScope() ).appendQueryParameter( "idp_flow", "create_account" ).appendQueryParameter( "client_id", manager.getClientId() ).appendQueryParameter( "dc", String.valueOf( sessionManager.dataCenter ) ).appendQueryParameter( "client_version", "null_null" ).appendQueryParameter( "locale", AdobeAuthIdentityManagementService.getLocale() );
        if( !TextUtils.isEmpty( sessionManager.puser ) ) {
            b.appendQueryParameter( "puser", sessionManager.puser );
        }

        AdobeAuthIdentityManagementService.addCommonParams( b );
        url = b.build().toString();
        // Grant parameters are added for every grant type except authorization.
        if( manager.grantType != IMSGrantType.AdobeAuthIMSGrantTypeAuthorization ) {
            url = manager.appendGrantParams( url );
        }
        // Signing runs last, after all parameters have been appended to the string.
        url = manager.signUrl( url );
        try {
            return new URL( url );
        } catch( MalformedURLException e ) {
            return null;
        }
    }

    private URL buildMicrosoftSignInUrl() {
        AdobeAuthIdentityManagementService manager = AdobeAuthIdentityManagementService.getSharedInstance();
        URL signInUrl = manager.getDeepLinkUrl();

        if( null != signInUrl ) {
            String url = signInUrl.toString();
            // Microsoft, Apple, Kakao and Line share idp_flow social.deep_link.web and differ in
            // provider_id; the Kakao and Line builders also omit client_version.
            Uri uri = Uri.parse( url ).buildUpon().appendQueryParameter( "redirect_uri", manager.getRedirectUri() ).appendQueryParameter( "idp_flow", "social.deep_link.web" ).appendQueryParameter( "provider_id", "microsoft" ).appendQueryParameter( "client_id", manager.getClientId() ).appendQueryParameter( "client_version", "null_null" ).appendQueryParameter( "locale", AdobeAuthIdentityManagementService.getLocale() ).build();
            try {
                return new URL( uri.toString() );
            } catch( MalformedURLException e ) {
                return null;
            }
        } else {
            return null;
        }
    }

    private URL buildAppleSignInUrl() {
        AdobeAuthIdentityManagementService manager = AdobeAuthIdentityManagementService.getSharedInstance();
        URL signInUrl = manager.getDeepLinkUrl();

        if( null != signInUrl ) {
            String url = signInUrl.toString();
            Uri uri = Uri.parse( url ).buildUpon().appendQueryParameter( "redirect_uri", manager.getRedirectUri() ).appendQueryParameter( "idp_flow", "social.deep_link.web" ).appendQueryParameter( "provider_id", "apple" ).appendQueryParameter( "client_id", manager.getClientId() ).appendQueryParameter( "client_version", "null_null" ).appendQueryParameter( "locale", AdobeAuthIdentityManagementService.getLocale() ).build();
            try {
                return new URL( uri.toString() );
            } catch( MalformedURLException e ) {
                return null;
            }
        } else {
            return null;
        }
    }

    private URL buildPasskeysSignInUrl() {
        AdobeAuthIdentityManagementService manager = AdobeAuthIdentityManagementService.getSharedInstance();
        URL signInUrl = manager.getDeepLinkUrl();

        if( null != signInUrl ) {
            String url = signInUrl.toString();
            // Passkeys use their own idp_flow and send no provider_id.
            Uri uri = Uri.parse( url ).buildUpon().appendQueryParameter( "redirect_uri", manager.getRedirectUri() ).appendQueryParameter( "idp_flow", "passkeys.deep_link.web" ).appendQueryParameter( "client_id", manager.getClientId() ).appendQueryParameter( "client_version", "null_null" ).appendQueryParameter( "locale", AdobeAuthIdentityManagementService.getLocale() ).build();
            try {
                return new URL( uri.toString() );
            } catch( MalformedURLException e ) {
                return null;
            }
        } else {
            return null;
        }
    }

    private URL buildKakaoSignInUrl() {
          AdobeAuthIdentityManagementService manager = AdobeAuthIdentityManagementService.getSharedInstance();
          URL signInUrl = manager.getDeepLinkUrl();
          if (null != signInUrl) {
              String url = signInUrl.toString();
              // Same shape as the Microsoft builder, with provider_id kakao and without
              // client_version.
              Uri uri = Uri.parse(url).buildUpon()
                      .appendQueryParameter("redirect_uri", manager.getRedirectUri())
                      .appendQueryParameter("idp_flow", "social.deep_link.web")
                      .appendQueryParameter("provider_id", "kakao")
                      .appendQueryParameter("client_id", manager.getClientId())
                      .appendQueryParameter("locale", AdobeAuthIdentityManagementService.getLocale())
                      .build();
              try {
                  return new URL(uri.toString());
              } catch (MalformedURLException e) {
                  return null;
              }
          } else {
              return null;
         }
    }

    private URL buildLineSignInUrl() {
         AdobeAuthIdentityManagementService manager = AdobeAuthIdentityManagementService.getSharedInstance();
         URL signInUrl = manager.getDeepLinkUrl();
         if (null != signInUrl) {
             String url = signInUrl.toString();
             // Same shape as the Kakao builder, with provider_id line.
             Uri uri = Uri.parse(url).buildUpon()
                     .appendQueryParameter("redirect_uri", manager.getRedirectUri())
                     .appendQueryParameter("idp_flow", "social.deep_link.web")
                     .appendQueryParameter("provider_id", "line")
                     .appendQueryParameter("client_id", manager.getClientId())
                     .appendQueryParameter("locale", AdobeAuthIdentityManagementService.getLocale())
                     .build();
             try {
                 return new URL(uri.toString());
             } catch (MalformedURLException e) {
                 return null;
             }
         } else {
             return null;
         }
    }
}
