package selectlist;

/**
 * Listener that SpectrumSelectList takes through setListener.
 */
public interface SelectListListener {
}
