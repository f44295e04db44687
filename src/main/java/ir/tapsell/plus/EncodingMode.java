/*
 * Three constants with no fields or methods; ordinals run 0 to 2 in declared order.
 */
package ir.tapsell.plus;

public enum EncodingMode {
    DEFAULT,
    SIGNED,
    FIXED;
}
