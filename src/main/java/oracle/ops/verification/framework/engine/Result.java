/*
 * The outcome of a check on one node: its status (1 successful, 2 execution failed, 3 verification
 * failed) and the information the node returned, such as a user name and ID.
 */
package oracle.ops.verification.framework.engine;

import java.util.Vector;

public class Result {
  private int m_status;
  private Vector m_resultInfoSet = new Vector();

  public Result(int status) {
    m_status = status;
  }

  public int getStatus() {
    return m_status;
  }

  public void setStatus(int status) {
    m_status = status;
  }

  public Vector getResultInfoSet() {
    return m_resultInfoSet;
  }
}
