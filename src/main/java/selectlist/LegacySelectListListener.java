package selectlist;

/**
 * Listener of the deprecated SpectrumSelectList.setListener.
 */
public interface LegacySelectListListener {
}
