/*
 * Abstract class with no members; subclasses can extend it, but it cannot be instantiated.
 */
package ir.tapsell.plus;

public abstract class EmptyMarker {}
