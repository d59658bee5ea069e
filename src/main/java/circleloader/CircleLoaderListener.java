package circleloader;

/**
 * Told by SpectrumCircleLoader when its progress or its indeterminate mode changes.
 */
public interface CircleLoaderListener {
    void onIndeterminateChanged();

    void onProgressChanged();
}
