/*
 * Callback interface that takes one element of type ET and returns nothing.
 */
package app.common;

public interface Consumer<ET> {
    void accept(ET element);
}
