package circleloader;

/**
 * Sizes of SpectrumCircleLoader; the variant attribute is an index into these values.
 */
public enum CircleLoaderVariant {
    SMALL,
    MEDIUM,
    LARGE
}
