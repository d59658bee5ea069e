package selectlist;

/**
 * Variant of SpectrumSelectList.
 */
public enum SelectListVariant {
    SELECTLIST
}
