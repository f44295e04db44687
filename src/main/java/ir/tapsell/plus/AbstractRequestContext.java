/*
 * Abstract class with an empty body: no fields, constructors or methods.
 */
package ir.tapsell.plus;

public abstract class AbstractRequestContext {
}
