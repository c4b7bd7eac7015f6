/*
 * Where the verification data lives: the software config file comes from the system property
 * verification.softwareConfigFile.
 */
package oracle.ops.verification.framework.config;

public class VDMUtil {

  public static String getSoftwareConfigDataFilename() {
    return System.getProperty("verification.softwareConfigFile");
  }
}
