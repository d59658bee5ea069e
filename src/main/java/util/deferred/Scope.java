/*
 * Declares a scope that runs a Block and returns the block's result.
 */
package util.deferred;

public interface Scope {

    interface Block<T>
    {
        T run();
    }

    <T> T runWith(Block<T> block);

}
