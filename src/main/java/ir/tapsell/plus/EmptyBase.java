/*
 * Abstract class with no members; it can be extended but never instantiated directly.
 */
package ir.tapsell.plus;

public abstract class EmptyBase {}
