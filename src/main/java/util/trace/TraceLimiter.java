/*
 * Declares one method that takes a stack-trace array and returns a trimmed array.
 */
package util.trace;

public interface TraceLimiter
{
    StackTraceElement[] trim(StackTraceElement[] elements);
}
