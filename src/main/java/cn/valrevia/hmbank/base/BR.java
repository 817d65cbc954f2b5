/*
 * Holds the data binding id constant _all, fixed at 0.
 */
package cn.valrevia.hmbank.base;

public class BR {
    public static final int _all = 0;
}
