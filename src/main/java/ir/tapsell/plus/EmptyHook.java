/*
 * Abstract holder of a static call() method whose body is empty, so calling it does nothing.
 */
package ir.tapsell.plus;

public abstract class EmptyHook {
    public static void call() {}
}
