/*
 * Holds one integer resource identifier as a public constant.
 */
package android.support.v7.a;

public final class b
{
  public static final int default_gap = 2131296273;
}
