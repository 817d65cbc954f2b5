/*
 * Maps binding variable ids; the only entry is _all, id 0.
 */
package cn.valrevia.hmbank.ui;

public class BR {
  public static final int _all = 0;
}
