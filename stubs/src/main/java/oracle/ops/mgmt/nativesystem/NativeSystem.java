/*
 * Stand-in for the outside management library's native system: it only tells whether this machine
 * is a Unix system, read from the os.name property.
 */
package oracle.ops.mgmt.nativesystem;

public class NativeSystem {

  /**
   * True on every system but Windows.
   */
  public boolean isUnixSystem()
  {
    return !System.getProperty("os.name").startsWith("Windows");
  }
}
