/*
 * A constraint of type USER that checks, through GlobalExecution.checkUser, whether a required
 * user exists on a set of nodes, and reports the outcome per node. Built directly from its parts
 * it starts invalid; built from a Hashtable it is first checked by validate and then marked valid.
 * applyConstraint and checkCompatibility refuse to run while the constraint is invalid.
 * applyConstraint stores the node list that report later uses, and checkCompatibility stores the
 * reference status that the two-argument reportCompatibility reads, so each report follows its
 * matching check.
 */
package oracle.ops.verification.framework.config;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.engine.ResultSet;
import oracle.ops.verification.framework.global.GlobalExecution;
import oracle.ops.verification.framework.report.ReportUtil;
import oracle.ops.verification.framework.util.VerificationUtil;

public class UserConstraint extends Constraint implements PeerCompatible {
  /**
   * Display name passed as the first argument of every report message.
   */
  private static String CONSTRAINT_NAME = s_msgBundle.getMessage("1059", false);
  private String m_reqUser;
  // result status codes: 1 = successful, 2 = execution failed, 3 = verification failed
  private int m_refStatus = 2;
  /**
   * Set by applyConstraint and used by report to flag every checked node when the user IDs
   * disagree.
   */
  private String[] m_nodeList;

  /**
   * This constructor skips validate and leaves the constraint invalid, so applyConstraint and
   * checkCompatibility throw while it stays so.
   */
  public UserConstraint(String quali, String fbaction, String val) {
    super("USER", quali, fbaction);

    m_reqUser = val;
    setValid(false);
  }

  /**
   * validate runs before any field is assigned, so a rejected table throws before construction
   * completes; KeyData holds the required user name.
   */
  public UserConstraint(Hashtable ht) throws InvalidConstraintDataException {
    super("USER");
    validate(ht);

    m_qualifier = (String) ht.get("Qualifier");
    m_fbAction = (String) ht.get("FallbackAction");
    m_reqUser = (String) ht.get("KeyData");

    setValid(true);
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer(getClass().getName());
    sb.append("[Qualifier: " + m_qualifier);
    sb.append(", FallbackAction: " + m_fbAction);
    sb.append(", User : " + m_reqUser + "]");
    return sb.toString();
  }

  @Override
  public void validate(Hashtable ht) throws InvalidConstraintDataException {
    super.validate(ht);
    if (!((String) ht.get("Type")).equals("USER")) {
      throw new InvalidConstraintDataException(
          "Constraint type does not match");

    }

    // Only the EXIST and COMPARE qualifiers are accepted; any other value is rejected with the
    // class name in the message.
    String quali = (String) ht.get("Qualifier");
    if (!(quali.equals("EXIST") || quali
        .equals("COMPARE"))) {
      throw new InvalidConstraintDataException("Qualifier '" + quali
          + "' is not supported for " + getClass().getName());
    }
    if (!ht.containsKey("KeyData")) {
      throw new InvalidConstraintDataException("Missing KeyData");
    }

    // The table must hold exactly four entries in total, so an extra key fails even when Type,
    // Qualifier and KeyData are all valid.
    int dsetlen = 4;
    if (ht.size() != dsetlen) {
      String errtxt = "Invalid data set for " + getClass().getName() + ". EXPECTED: " + dsetlen + ", FOUND: " + ht.size();
      throw new InvalidConstraintDataException(errtxt);
    }    
  }

  @Override
  public boolean applyConstraint(String[] nodeList, ResultSet rset) throws InvalidConstraintDataException {

    if (!isValid())
      throw new InvalidConstraintDataException("Can not apply invalid constraint");

  	m_nodeList = nodeList;
    GlobalExecution globalExec = new GlobalExecution();
    return globalExec.checkUser(nodeList, m_reqUser, rset);
  }

  /**
   * First runs the same user check on all nodes and then rewrites each status relative to the
   * reference node. A status equal to the reference's becomes 1, a different one becomes 3, and
   * execution errors stay 2. For example, with reference status 3 (user missing), a node with 3
   * becomes 1 and a node with 1 becomes 3.
   */
  public boolean checkCompatibility(String[] nodeList, String refNode, ResultSet resultSet) throws InvalidConstraintDataException {
    Trace.out("Checking compatibility:" + this);
    
    if (!isValid())
      throw new InvalidConstraintDataException("Invalid constraint. Compatibility check can not proceed");

    GlobalExecution globalExec = new GlobalExecution();
    boolean cmdStatus = globalExec.checkUser(nodeList, m_reqUser, resultSet);

    // Without a reference node the raw check result is returned and statuses stay as checkUser set
    // them.
    if ((refNode == null) || (refNode.trim().length() == 0))
      return cmdStatus;

    Hashtable ht = resultSet.getResultTable();
    // If the reference result is missing or failed, no comparison is possible, so every node is
    // added with status 2 and false is returned.
    if (!ht.containsKey(refNode)) {
      Trace.out("==== ERROR: refnode data missing");
      resultSet.addResult(nodeList, 2);
      resultSet.setStatus();
      return false;
    }

    Result refResult = (Result) ht.get(refNode);
    if (refResult.getStatus() == 2) {
      Trace.out("==== ERROR: execution error at refnode");
      resultSet.addResult(nodeList, 2);
      resultSet.setStatus();
      return false;
    } else
      m_refStatus = refResult.getStatus();

    Trace.out("==== Reference data: " + refResult.getStatus());
    Enumeration e = ht.keys();
    while (e.hasMoreElements()) {
      String node = (String) e.nextElement();
      Result result = (Result) ht.get(node);
      if (node.equals(refNode)) {
        // The reference node always counts as matching itself.
        result.setStatus(1);
      } else {
        // check for execution error
        if (result.getStatus() == 2)
          continue;
        Trace.out("==== Refdata:" + refResult.getStatus() + "Nodedata: " + result.getStatus());
        boolean compStatus = (refResult.getStatus() == result.getStatus());
        if (compStatus) {
          result.setStatus(1);
          Trace.out("==== Result status reset to op_successful");
        } else {
          result.setStatus(3);
          Trace.out("==== Result status reset to vf_failed");
        }
      }
    }
    resultSet.setStatus();
    // The return value is still the outcome of checkUser; the comparison shows only in the
    // per-node statuses.
    return cmdStatus;
  }

  @Override
  public void report(ResultSet rsltSet) {
    ReportUtil.blankln();
    ReportUtil.println(s_msgBundle.getMessage("1012", false,
        new String[] {CONSTRAINT_NAME, m_reqUser}));

    ReportUtil.writeColHeaders(s_msgBundle.getMessage("8000", false),
        s_msgBundle.getMessage("8018", false), s_msgBundle.getMessage("8033", false));

    // Maps each user ID to the nodes reporting it; the ID is read from index 1 of the info set of
    // each node with status 1.
    Hashtable userIdTable = new Hashtable();
    Hashtable t = rsltSet.getResultTable();
    Enumeration e = t.keys();
    while (e.hasMoreElements()) {
      String node = (String) e.nextElement();
      Result result = (Result) t.get(node);
      if (result.getStatus() == 1) {
        String usrID = (String) result.getResultInfoSet().elementAt(1);
        VerificationUtil.updateResultMap(userIdTable, usrID, node);
        ReportUtil.writeRecord(node, ReportUtil.EXIST, usrID);
      } else if (result.getStatus() == 3)
        ReportUtil.writeRecord(node, ReportUtil.NOTEXIST,
            ReportUtil.NOT_APPLICABLE);
      else {
        ReportUtil.writeRecord(node, ReportUtil.UNKNOWN, ReportUtil.UNKNOWN);
        Trace.out("User check couldn't be performed on node: " + node);
      }
    }

    // More than one distinct ID means the user has different IDs on different nodes, so each ID is
    // printed with its nodes and all checked nodes are added with status 2 before the overall
    // status is tested.
    if (userIdTable.size() > 1) {
      String errorMsg = s_msgBundle.getMessage("4109", false, new String[] {m_reqUser});
      ReportUtil.printError(errorMsg);

      e = userIdTable.keys();
      while (e.hasMoreElements()) {
        String key = (String) e.nextElement();
        Vector nodeVector = (Vector) userIdTable.get(key);
        String nodes = VerificationUtil.strVect2List(nodeVector);
        String errorMessage = s_msgBundle.getMessage("4110", false, new String[] {key, nodes});

        ReportUtil.sureprintln(errorMessage);
      }

      rsltSet.addResult(m_nodeList, 2);
    }
    
    if (rsltSet.getStatus() == 1) {
      ReportUtil.printResult(s_msgBundle.getMessage(
          "1002", false, new String[] {CONSTRAINT_NAME, m_reqUser}));
    } else {
      ReportUtil.printResult(s_msgBundle.getMessage(
          "1004", false, new String[] {CONSTRAINT_NAME, m_reqUser}));
      ReportUtil.printErrorNodes(rsltSet);
    }
  }

  public void reportCompatibility(ResultSet resultSet) {
    ReportUtil.sureblankln();
    ReportUtil.sureprintln(s_msgBundle.getMessage(
        "1006", false, new String[] {CONSTRAINT_NAME, m_reqUser}));

    ReportUtil.surewriteColHeaders(ReportUtil.NODENAME, ReportUtil.STATUS);

    Hashtable t = resultSet.getResultTable();
    Enumeration e = t.keys();
    while (e.hasMoreElements()) {
      String node = (String) e.nextElement();
      Result result = (Result) t.get(node);
      String extStatus;
      if (result.getStatus() == 1)
        extStatus = ReportUtil.EXIST;
      else if (result.getStatus() == 3)
        extStatus = ReportUtil.NOTEXIST;
      else
        extStatus = ReportUtil.UNKNOWN;
      ReportUtil.surewriteRecord(node, extStatus);
    }
    // The closing message is printed only when more than one node was compared.
    if (t.size() > 1)
      ReportUtil.sureprintln(s_msgBundle.getMessage("1008",
          false, new String[] {CONSTRAINT_NAME, m_reqUser}));

  }

  public void reportCompatibility(String refNode, ResultSet resultSet) {
    ReportUtil.sureblankln();
    ReportUtil.sureprintln(s_msgBundle.getMessage("1010",
        false, new String[] {CONSTRAINT_NAME, m_reqUser, refNode}));

    ReportUtil.surewriteColHeaders(ReportUtil.NODENAME, ReportUtil.STATUS, ReportUtil.REF_STATUS,
        ReportUtil.COMMENT);

    Hashtable ht = resultSet.getResultTable();
    String refStatus;
    String oppRefStat;

    // A node with status 3 is shown with the opposite of the reference's state, because
    // checkCompatibility sets 3 only on a mismatch; for example, reference EXIST with node status
    // 3 shows NOTEXIST.
    if (m_refStatus == 1) {
      refStatus = ReportUtil.EXIST;
      oppRefStat = ReportUtil.NOTEXIST;
    } else if (m_refStatus == 3) {
      refStatus = ReportUtil.NOTEXIST;
      oppRefStat = ReportUtil.EXIST;
    } else {
      refStatus = ReportUtil.UNKNOWN;
      oppRefStat = ReportUtil.UNKNOWN;
    }

    Enumeration e = ht.keys();
    while (e.hasMoreElements()) {
      String node = (String) e.nextElement();
      // The reference node is skipped because its state already appears in the reference column.
      if (node.equals(refNode))
        continue;
      Result result = (Result) ht.get(node);
      String cnStatus;
      String comment;
      if (result.getStatus() == 1) {
        cnStatus = refStatus;
        comment = ReportUtil.MATCHED;
      } else if (result.getStatus() == 3) {
        cnStatus = oppRefStat;
        comment = ReportUtil.MISMATCHED;
      } else {
        cnStatus = ReportUtil.UNKNOWN;
        comment = ReportUtil.MISMATCHED;
      }
      ReportUtil.surewriteRecord(node, cnStatus, refStatus, comment);
    }

    if (resultSet.getStatus() == 1)
      ReportUtil.sureprintln(s_msgBundle.getMessage(
          "1001", false, new String[] {CONSTRAINT_NAME}));
    else
      ReportUtil.sureprintln(s_msgBundle.getMessage(
          "1003", false, new String[] {CONSTRAINT_NAME}));
  }
}
