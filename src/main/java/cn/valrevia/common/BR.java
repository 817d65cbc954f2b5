package cn.valrevia.common;

/**
 * A generated class to hold resource bindings.
 */
public class BR {
  /**
   * Id 0 is the data-binding catch-all that refreshes every bound property.
   */
  public static final int _all = 0;
}
