/*
 * A TypedException built from a character sequence and its prefix, both passed to the parent
 * constructor.
 */
package app.text;

import app.errors.TypedException;

public final class PrefixedSequence extends TypedException {
  public PrefixedSequence(CharSequence value, String prefix) {
    super(value, prefix);
  }
}
