package app.common;

/**
 * Callback that receives the result of an operation.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
