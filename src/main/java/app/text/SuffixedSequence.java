/*
 * A TypedException built from a character sequence and its suffix, both passed to the parent
 * constructor.
 */
package app.text;

import app.errors.TypedException;

public final class SuffixedSequence extends TypedException {
  public SuffixedSequence(CharSequence value, String suffix) {
    super(value, suffix);
  }
}
