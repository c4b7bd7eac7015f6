/*
 * Stand-in for the outside management library's system factory: it hands out the NativeSystem of
 * this machine.
 */
package oracle.ops.mgmt.nativesystem;

public class SystemFactory {

  public NativeSystem CreateSystem()
  {
    return new NativeSystem();
  }
}
