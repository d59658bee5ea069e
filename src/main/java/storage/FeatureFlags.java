package storage;

import androidx.lifecycle.MutableLiveData;

import java.util.EnumMap;

/**
 * The app's feature toggles, each a live value that the feature's code observes. A toggle that was
 * never set holds no value.
 */
public final class FeatureFlags {
    public enum FeatureFlag {
        TLP
    }

    private static final EnumMap<FeatureFlag, MutableLiveData<Boolean>> FLAGS = new EnumMap<>(FeatureFlag.class);

    public static synchronized MutableLiveData<Boolean> get(FeatureFlag flag) {
        return FLAGS.computeIfAbsent(flag, f -> new MutableLiveData<>());
    }
}
