/*
 * The Results of one check, one per node, and the overall status drawn from them: the highest
 * status of its nodes, so 1 only when every node has 1. A node that has failed keeps its
 * failure when a later stage reports it successful, so uploads of later stages hide no earlier
 * failure. An empty set has status 2, as nothing was run.
 */
package oracle.ops.verification.framework.engine;

import java.util.Enumeration;
import java.util.Hashtable;

public class ResultSet {
  private Hashtable m_resultTable = new Hashtable();
  private int m_status = 2;

  /**
   * Key: node name; Value: its Result.
   */
  public Hashtable getResultTable() {
    return m_resultTable;
  }

  public void addResult(String node, int status) {
    Result result = (Result) m_resultTable.get(node);
    if (result == null)
      m_resultTable.put(node, new Result(status));
    else if (status != 1)
      result.setStatus(status);
    setStatus();
  }

  public void addResult(String[] nodes, int status) {
    for (String node : nodes)
      addResult(node, status);
  }

  /**
   * Adds the status of each node of another ResultSet under the same rules as addResult.
   */
  public void uploadResultSet(ResultSet resultSet) {
    Hashtable t = resultSet.getResultTable();
    Enumeration e = t.keys();
    while (e.hasMoreElements()) {
      String node = (String) e.nextElement();
      addResult(node, ((Result) t.get(node)).getStatus());
    }
  }

  public int getStatus() {
    return m_status;
  }

  /**
   * Recomputes the overall status from the Results in the table, for use after their statuses were
   * changed directly.
   */
  public void setStatus() {
    int status = m_resultTable.isEmpty() ? 2 : 1;
    Enumeration e = m_resultTable.elements();
    while (e.hasMoreElements()) {
      status = Math.max(status, ((Result) e.nextElement()).getStatus());
    }
    m_status = status;
  }

  public boolean allSuccess() {
    return m_status == 1;
  }

  public boolean anySuccess() {
    Enumeration e = m_resultTable.elements();
    while (e.hasMoreElements()) {
      if (((Result) e.nextElement()).getStatus() == 1)
        return true;
    }
    return false;
  }
}
