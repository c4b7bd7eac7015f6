/*
 * An example caller of the verification framework: checks a software component's files and a
 * user on a set of nodes.
 *
 * Usage: java -cp target/classes -Dverification.softwareConfigFile=<config.xml>
 *        example/VerifyCluster.java <node1,node2,...> <component> <component_home> <user>
 *
 * Exits with 0 when every check passed, else 1.
 */
import java.util.Hashtable;

import oracle.ops.verification.framework.config.UserConstraint;
import oracle.ops.verification.framework.engine.ResultSet;
import oracle.ops.verification.framework.engine.task.TaskSoftwareDistribution;

public class VerifyCluster {

  public static void main(String[] args) throws Exception {
    if (args.length != 4) {
      System.err.println("Usage: VerifyCluster <node1,node2,...> <component> <component_home> <user>");
      System.exit(1);
    }
    String[] nodes = args[0].split(",");

    TaskSoftwareDistribution task = new TaskSoftwareDistribution(nodes);
    task.setSoftwareComponent(args[1]);
    task.setSoftwareComponentHome(args[2]);
    boolean passed = task.performTask();

    Hashtable<String, String> ht = new Hashtable<String, String>();
    ht.put("Type", "USER");
    ht.put("Qualifier", "EXIST");
    ht.put("FallbackAction", "REPORT");
    ht.put("KeyData", args[3]);
    UserConstraint constraint = new UserConstraint(ht);

    ResultSet resultSet = new ResultSet();
    constraint.applyConstraint(nodes, resultSet);
    constraint.report(resultSet);

    ResultSet compatResultSet = new ResultSet();
    constraint.checkCompatibility(nodes, nodes[0], compatResultSet);
    constraint.reportCompatibility(nodes[0], compatResultSet);

    passed = passed && resultSet.allSuccess() && compatResultSet.allSuccess();
    System.exit(passed ? 0 : 1);
  }
}
