/*
 * Composable content block for the home activity, run by Compose as a two-argument function of the
 * composer and its change flags. It collects the view model's navigation data as state and builds
 * the locale-appended base URL. It keeps one remembered WebViewState whose URL is refreshed on
 * each run, then hands the navigation state, the activity and that web view state to HomeContent.
 */
package com.adobe.firefly.home;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;

import java.util.Map;

import webview.WebUrl;
import webview.WebViewState;

public final class HomeScreenContent implements Function2 {
    public final FFHomeActivity activity;

    public HomeScreenContent(final FFHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj, Object i) {
        Composer composer = (Composer) obj;
        // skip when nothing changed and the composer allows skipping
        if ((((Number) i).intValue() & 11) != 2 || !composer.getSkipping()) {
            FFActivityViewModel viewModel = activity.getViewModel();
            State snapshotFactory = SnapshotStateKt.collectAsState(viewModel.getNavigationData(), null, composer, 0, 1);
            String url = activity.appendLocale(activity.getServiceAccount().getBaseUrl());
            composer.startReplaceableGroup(-621718745);
            Map<String, String> loginHandler = MapsKt.emptyMap();
            composer.startReplaceableGroup(1332449375);
            Object rememberedValue = composer.rememberedValue();
            // The state object is built only on first composition; later runs reuse it, so web
            // view state survives recomposition.
            if (rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new WebViewState(new WebUrl(url, loginHandler));
                composer.updateRememberedValue(rememberedValue);
            }

            WebViewState webUrlState = (WebViewState) rememberedValue;

            composer.endReplaceableGroup();
            String component1 = url;
            Map<String, String> component2 = loginHandler;
            WebUrl webUrl = new WebUrl(component1, component2);
            // Setting a new WebUrl on every run keeps the remembered state pointing at the URL
            // computed in this run.
            webUrlState.state.setValue(webUrl);
            composer.endReplaceableGroup();
            HomeContentKt.HomeContent(snapshotFactory, activity, webUrlState, composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
