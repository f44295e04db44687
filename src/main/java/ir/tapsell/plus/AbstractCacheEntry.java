/*
 * Abstract subtype of AbstractKeyTemplate that adds no members of its own.
 */
package ir.tapsell.plus;

public abstract class AbstractCacheEntry extends AbstractKeyTemplate {
}
