/*
 * Tests UserConstraint, using the user running the tests (user.name) as a user that exists and
 * NO_USER as one that does not, on both node names. Printed reports are captured with Output.of
 * and matched against the expected text. The tests cover applying and reporting, compatibility
 * with a reference node, with none and with one not among the nodes, tables that validate rejects,
 * and a constraint built from parts.
 */
package oracle.ops.verification.framework.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import oracle.ops.verification.framework.Output;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.engine.ResultSet;

import org.junit.Test;

public class UserConstraintTest {
  private static final String USER = System.getProperty("user.name");
  private static final String NO_USER = "no_such_user_x9";
  private static final String[] NODES = {"node1", "node2"};

  /**
   * Builds a table that passes validation. validateRejectsBadTables changes one key of it at a
   * time.
   */
  private static Hashtable<String, String> table(String user) {
    Hashtable<String, String> ht = new Hashtable<String, String>();
    ht.put("Type", "USER");
    ht.put("Qualifier", "EXIST");
    ht.put("FallbackAction", "REPORT");
    ht.put("KeyData", user);
    return ht;
  }

  /**
   * Reads one node's status straight from the result table. It throws NullPointerException if the
   * node has no Result.
   */
  private static int status(ResultSet rs, String node) {
    return ((Result) rs.getResultTable().get(node)).getStatus();
  }

  @Test
  public void existingUserPassesOnEveryNode() throws Exception {
    UserConstraint constraint = new UserConstraint(table(USER));
    ResultSet rs = new ResultSet();
    String out = Output.of(() -> {
      assertTrue(constraint.applyConstraint(NODES, rs));
      constraint.report(rs);
    });
    // The exact match expects the single result line, ended by "\n", and nothing else printed.
    assertEquals("Check of user existence for user \"" + USER + "\" passed.\n", out);
  }

  @Test
  public void missingUserFailsAndNamesTheNodes() throws Exception {
    UserConstraint constraint = new UserConstraint(table(NO_USER));
    ResultSet rs = new ResultSet();
    String out = Output.of(() -> {
      assertFalse(constraint.applyConstraint(NODES, rs));
      constraint.report(rs);
    });
    // 3 is the status for a failed verification.
    assertEquals(3, rs.getStatus());
    assertTrue(out, out.contains("for user \"" + NO_USER + "\" failed."));
    assertTrue(out, out.contains("node1") && out.contains("node2"));
  }

  @Test
  public void compatibilityWithReferenceNodeRewritesStatuses() throws Exception {
    // The user is missing everywhere: every node matches the reference, so all pass.
    UserConstraint missing = new UserConstraint(table(NO_USER));
    ResultSet rs = new ResultSet();
    String out = Output.of(() -> {
      // checkCompatibility returns false here, yet after the report the overall status is 1,
      // because each node's "no" matches node1's "no".
      assertFalse(missing.checkCompatibility(NODES, "node1", rs));
      missing.reportCompatibility("node1", rs);
    });
    assertEquals(1, rs.getStatus());
    // Columns are padded to 20 characters: "node2" plus a space is padded with 14 more spaces,
    // followed by the node's value, the reference value and the comment.
    assertTrue(out, out.contains("node2               no                  no                  matched"));
    assertTrue(out, out.contains("Compatibility check of user existence passed."));

    // node2 failed before the check: it no longer matches the reference, which has the user.
    UserConstraint existing = new UserConstraint(table(USER));
    ResultSet failed = new ResultSet();
    // node2 already holds 3, so it is reported as "no" against node1's "yes" and keeps 3, while
    // node1 gets 1.
    failed.addResult("node2", 3);
    out = Output.of(() -> {
      existing.checkCompatibility(NODES, "node1", failed);
      existing.reportCompatibility("node1", failed);
    });
    assertEquals(1, status(failed, "node1"));
    assertEquals(3, status(failed, "node2"));
    assertTrue(out, out.contains("node2               no                  yes                 mismatched"));
    assertTrue(out, out.contains("Compatibility check of user existence failed."));
  }

  @Test
  public void compatibilityWithoutReferenceNodeReportsEachNode() throws Exception {
    UserConstraint constraint = new UserConstraint(table(USER));
    ResultSet rs = new ResultSet();
    String out = Output.of(() -> {
      // With a null reference node the nodes are compared with one another, and the report has no
      // reference column.
      assertTrue(constraint.checkCompatibility(NODES, null, rs));
      constraint.reportCompatibility(rs);
    });
    assertTrue(out, out.contains("node1               yes") && out.contains("node2               yes"));
    assertTrue(out, out.contains("Compared user existence for user \"" + USER + "\" across nodes."));
  }

  @Test
  public void referenceNodeNotAmongTheNodesFailsEveryNode() throws Exception {
    ResultSet rs = new ResultSet();
    // node3 is not in NODES, so every node is expected to get 2, the execution-failed status, and
    // the check returns false.
    assertFalse(new UserConstraint(table(USER)).checkCompatibility(NODES, "node3", rs));
    assertEquals(2, status(rs, "node1"));
    assertEquals(2, status(rs, "node2"));
  }

  @Test
  public void validateRejectsBadTables() {
    // Each pair changes one key of a valid table: a wrong Type or Qualifier, a removed KeyData or
    // FallbackAction (null means remove), or an unknown extra key. Each change is expected to make
    // the constructor throw.
    String[][] changes = {
        {"Type", "GROUP"}, {"Qualifier", "MATCH"}, {"KeyData", null}, {"FallbackAction", null}, {"Extra", "x"}};
    for (String[] change : changes) {
      Hashtable<String, String> ht = table(USER);
      if (change[1] == null)
        ht.remove(change[0]);
      else
        ht.put(change[0], change[1]);
      // The key is the assertion message, so a failure names the change that was let through.
      assertThrows(change[0], InvalidConstraintDataException.class, () -> new UserConstraint(ht));
    }
  }

  @Test
  public void constraintBuiltFromPartsStaysInvalid() {
    // Built from parts without a table, the constraint is expected to stay invalid, so both
    // applying and checking it throw.
    UserConstraint constraint = new UserConstraint("EXIST", "REPORT", USER);
    assertThrows(InvalidConstraintDataException.class, () -> constraint.applyConstraint(NODES, new ResultSet()));
    assertThrows(InvalidConstraintDataException.class,
        () -> constraint.checkCompatibility(NODES, "node1", new ResultSet()));
  }
}
