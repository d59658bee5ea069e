package com.adobe.firefly.home;

import O.p1_2;

import R.i0_2;

import U8.w_2;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import u9.D_2;

import webview.WebUrl;
import webview.WebUrlState;

/**
 * Composable body for the home screen, invoked with the composer and the changed-flags integer.
 */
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
            HomeViewModel viewModel = activity.getViewModel();
            i0_2 snapshotFactory = t0.c_2.f(new D_2<>(viewModel.state, null), composer);
            String url = activity.appendLocale(activity.getServiceAccount().getLocale());
            // Each startReplaceableGroup must be closed by an endReplaceableGroup in reverse
            // order, or the composition slot table goes out of step.
            composer.startReplaceableGroup(-621718745);
            w_2 loginHandler = w_2.p;
            composer.startReplaceableGroup(1332449375);
            Object rememberedValue = composer.rememberedValue();
            // The state is created only on first composition; later passes reuse the remembered
            // instance.
            if (rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new WebUrlState(new WebUrl(url, loginHandler));
                composer.updateRememberedValue(rememberedValue);
            }

            WebUrlState webUrlState = (WebUrlState) rememberedValue;

            composer.endReplaceableGroup();
            String component1 = url;
            w_2 component2 = loginHandler;
            WebUrl webUrl = new WebUrl(component1, component2);
            // Every pass pushes a fresh WebUrl into the remembered state, so a changed locale url
            // reaches the web view without recreating the state.
            webUrlState.state.setValue(webUrl);
            composer.endReplaceableGroup();
            p1_2.a(t0.c_2.J(androidx.compose.foundation.layout.e_2.b), null, null, null,
                    null, 0, 0L, 0L, null, Z.b_2.b(1488154593,
                            new HomeContent(snapshotFactory, activity, webUrlState), composer), composer, 805306368);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
