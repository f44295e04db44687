/*
 * Abstract class that takes on PrimitiveInterface without implementing any of it here.
 */
package ir.tapsell.plus;

public abstract class AbstractPrimitiveAdapter implements PrimitiveInterface {
}
