package storage;

import androidx.lifecycle.MutableLiveData;

import java.util.EnumMap;

/**
 * The app's feature toggles, each a live value that the feature's code observes. Each starts on;
 * the remote source that would switch them is not in the app.
 */
public final class FeatureFlags {
    public enum FeatureFlag {
        TLP
    }

    private static final EnumMap<FeatureFlag, MutableLiveData<Boolean>> FLAGS = new EnumMap<>(FeatureFlag.class);

    public static synchronized MutableLiveData<Boolean> get(FeatureFlag flag) {
        return FLAGS.computeIfAbsent(flag, f -> new MutableLiveData<>(Boolean.TRUE));
    }
}
