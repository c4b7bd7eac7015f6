/*
 * Stand-in for the outside management library's tracing: writes to standard error only when the
 * system property verification.trace is true, otherwise it stays silent.
 */
package oracle.ops.mgmt.trace;

public class Trace {

  public static boolean isTraceEnabled()
  {
    return Boolean.getBoolean("verification.trace");
  }

  public static void out(String message)
  {
    if (isTraceEnabled())
      System.err.println(message);
  }

  public static void out(Throwable t)
  {
    if (isTraceEnabled())
      t.printStackTrace();
  }
}
