/*
 * Checks ResultSet's status rules: the overall status is the highest node status, a later 1 never
 * clears an earlier failure, and direct changes to a Result count only after setStatus.
 */
package oracle.ops.verification.framework.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResultSetTest {

  @Test
  public void statusFollowsEveryAddedResult() {
    ResultSet rs = new ResultSet();
    rs.addResult(new String[] {"node1", "node2"}, 1);
    assertEquals(1, rs.getStatus());
    assertTrue(rs.allSuccess());

    // Statuses 1 and 3 give a maximum of 3, while node1 still makes anySuccess true.
    rs.addResult("node2", 3);
    assertEquals(3, rs.getStatus());
    assertFalse(rs.allSuccess());
    assertTrue(rs.anySuccess());
  }

  @Test
  public void laterSuccessHidesNoFailure() {
    ResultSet rs = new ResultSet();
    rs.addResult("node1", 2);
    rs.addResult("node1", 1);
    ResultSet later = new ResultSet();
    later.addResult(new String[] {"node1", "node2"}, 1);
    rs.uploadResultSet(later);

    // node1's 2 survives both the later 1 and the upload. Overall status is max(2, 1) = 2.
    assertEquals(2, ((Result) rs.getResultTable().get("node1")).getStatus());
    assertEquals(2, rs.getStatus());
  }

  @Test
  public void setStatusRecomputesFromChangedResults() {
    ResultSet rs = new ResultSet();
    rs.addResult(new String[] {"node1", "node2"}, 3);
    ((Result) rs.getResultTable().get("node1")).setStatus(1);
    ((Result) rs.getResultTable().get("node2")).setStatus(1);
    // The cached 3 stays until setStatus recomputes max(1, 1) = 1.
    assertEquals(3, rs.getStatus());

    rs.setStatus();
    assertEquals(1, rs.getStatus());
  }
}
