/*
 * Declares a generic factory whose create method returns a value of type T.
 */
package util.supplier;

public interface Factory<T> {
    T create();
}
