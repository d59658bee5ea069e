/*
 * Runnable for two startup jobs chosen by index. Index 0 loads remote config into ConfigRegistry
 * unless an active payment request exists; any other index starts WarmupManager. Each job is
 * skipped while CrashGuard has disabled its key, and any Throwable is reported to CrashGuard
 * against that key rather than escaping the thread.
 */
package app.startup.tasks;

import app.observable.SdkUtils;

import app.warmup.WarmupManager;

import app.settings.PaymentRequest;
import app.settings.ProductsCallback;
import app.settings.SettingsStore;

import app.safety.CrashGuard;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigLoadTask implements Runnable {
    public final int index;

    public ConfigLoadTask(int index) {
        this.index = index;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                if (!CrashGuard.isDisabled(ConfigHolder.class)) {
                    try {
                        PaymentRequest request = PaymentRequest.Companion.lookup(SdkUtils.getAppContext());
                        // Config is loaded only when there is no payment request or the request is
                        // inactive; otherwise initialized is left unchanged.
                        if (request == null || !request.active) {
                            ConfigHolder holder = ConfigHolder.INSTANCE;
                            if (!CrashGuard.isDisabled(holder)) {
                                try {
                                    SettingsStore store = SettingsStore.INSTANCE;
                                    ProductsCallback settings = SettingsStore.fetch(SdkUtils.getAppId(), false);
                                    if (settings != null) {
                                        String configJson = settings.configJson;
                                        if (configJson != null) {
                                            try {
                                                // Entries are cleared before the JSON is parsed, so
                                                // if parsing fails the registry is left empty.
                                                ConfigRegistry.entries().clear();
                                                ConfigRegistry.Companion.load(new JSONObject(configJson));
                                            } catch (JSONException e) {
                                                // a malformed config is ignored
                                            }
                                        }
                                    }
                                } catch (Throwable e) {
                                    CrashGuard.report(e, holder);
                                }
                            }
                            // Set even when fetching or parsing failed, because those errors are
                            // caught above; the flag shows only that loading ran, not that it
                            // succeeded.
                            ConfigHolder.initialized = true;
                        }
                    } catch (Throwable e) {
                        CrashGuard.report(e, ConfigHolder.class);
                    }
                }
                return;
            default:
                if (!CrashGuard.isDisabled(WarmupManager.class)) {
                    try {
                        WarmupManager.INSTANCE.start();
                    } catch (Throwable e) {
                        CrashGuard.report(e, WarmupManager.class);
                    }
                }
                return;
        }
    }
}
