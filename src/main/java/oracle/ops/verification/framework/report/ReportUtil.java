/*
 * Prints a check's report to standard output, records in aligned columns. blankln, println,
 * writeColHeaders and writeRecord print only in verbose mode (system property
 * verification.verbose=true); the sure... methods, printError, printResult and printErrorNodes
 * always print.
 */
package oracle.ops.verification.framework.report;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.engine.ResultSet;
import oracle.ops.verification.framework.util.VerificationUtil;

public class ReportUtil {
  public static final String EXIST = "yes";
  public static final String NOTEXIST = "no";
  public static final String NOT_APPLICABLE = "N/A";
  public static final String UNKNOWN = "unknown";
  public static final String NODENAME = "Node Name";
  public static final String STATUS = "Status";
  public static final String REF_STATUS = "Ref. node status";
  public static final String COMMENT = "Comment";
  public static final String MATCHED = "matched";
  public static final String MISMATCHED = "mismatched";
  public static final String COMPONENT = "Component";

  private static final int COLUMN_WIDTH = 20;

  public static boolean isVerbose() {
    return Boolean.getBoolean("verification.verbose");
  }

  public static void blankln() {
    if (isVerbose())
      sureblankln();
  }

  public static void println(String text) {
    if (isVerbose())
      sureprintln(text);
  }

  public static void writeColHeaders(String... headers) {
    if (isVerbose())
      surewriteColHeaders(headers);
  }

  public static void writeRecord(String... columns) {
    if (isVerbose())
      surewriteRecord(columns);
  }

  public static void sureblankln() {
    System.out.println();
  }

  public static void sureprintln(String text) {
    System.out.println(text);
  }

  /**
   * Writes the headers as a record, underlined column by column.
   */
  public static void surewriteColHeaders(String... headers) {
    surewriteRecord(headers);
    String[] lines = new String[headers.length];
    for (int i = 0; i < headers.length; i++)
      lines[i] = "-".repeat(Math.max(headers[i].length(), COLUMN_WIDTH - 2));
    surewriteRecord(lines);
  }

  /**
   * Writes the columns on one line, each but the last padded to the column width.
   */
  public static void surewriteRecord(String... columns) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < columns.length - 1; i++)
      sb.append(String.format("%-" + COLUMN_WIDTH + "s", columns[i] + " "));
    sb.append(columns[columns.length - 1]);
    sureprintln(sb.toString());
  }

  public static void sureprintNodelist(Vector nodes) {
    sureprintln("  " + VerificationUtil.strVect2List(nodes));
  }

  public static void printError(String message) {
    sureprintln("ERROR: " + message);
  }

  public static void printResult(String message) {
    sureprintln(message);
  }

  /**
   * Prints the nodes whose status is not 1.
   */
  public static void printErrorNodes(ResultSet resultSet) {
    Vector nodes = new Vector();
    Hashtable t = resultSet.getResultTable();
    Enumeration e = t.keys();
    while (e.hasMoreElements()) {
      String node = (String) e.nextElement();
      if (((Result) t.get(node)).getStatus() != 1)
        nodes.add(node);
    }
    sureprintln("Check failed on nodes:");
    sureprintNodelist(nodes);
  }
}
