/*
 * Helpers shared by the checks: grouping nodes by a value, joining node names into one
 * comma-separated list, and the directory that holds the files sent to the nodes.
 */
package oracle.ops.verification.framework.util;

import java.util.Hashtable;
import java.util.Vector;

public class VerificationUtil {

  /**
   * Adds the node to the Vector of nodes kept under the key, creating the Vector on first use.
   */
  public static void updateResultMap(Hashtable resultMap, String key, String node) {
    Vector nodes = (Vector) resultMap.get(key);
    if (nodes == null) {
      nodes = new Vector();
      resultMap.put(key, nodes);
    }
    nodes.add(node);
  }

  public static String strVect2List(Vector strings) {
    return String.join(",", strings);
  }

  public static String strArr2List(String[] strings) {
    return String.join(",", strings);
  }

  /**
   * The directory for the file list, locally and on the nodes: the system's temporary directory.
   */
  public static String getDestLoc() {
    return System.getProperty("java.io.tmpdir");
  }
}
