package app.model;

/**
 * Interface for pairs of values and labels
 */
public interface ValueLabel {

  /**
   * The value part of the pair.
   *
   * @return The value for this pair.
   */
  Object getValue();

  /**
   * The label part of the pair.
   *
   * @return The label.
   */
  String getLabel();
}
