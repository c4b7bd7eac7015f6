/*
 * Exercises the software distribution task against a real config and a real directory tree. setUp
 * generates a config for component core from the bin and lib map files, points
 * verification.softwareConfigFile at it and creates three empty files under a temporary home.
 * check then runs the task for two node names and captures both its verdict and its printed lines.
 * A test may swap in its own config after setUp.
 */
package oracle.ops.verification.framework.engine.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import oracle.ops.verification.framework.Output;
import oracle.ops.verification.framework.config.SoftwareConfigXMLGenerator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TaskSoftwareDistributionTest {
  private static final String MAPS = new File("src/main/resources/mapfiles").getAbsolutePath();

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  private File home;
  private String output;

  @Before
  public void setUp() throws Exception {
    File config = new File(tmp.getRoot(), "software.xml");
    new SoftwareConfigXMLGenerator().generate(new String[] {"core", config.getPath(), MAPS + "/mapfile.xsd",
        MAPS + "/bin.map.xml", MAPS + "/lib.map.xml"});
    // The task finds its config only through this property, so it must be set before check runs;
    // tearDown clears it so it cannot leak into later tests.
    System.setProperty("verification.softwareConfigFile", config.getPath());
    home = tmp.newFolder("home");
    // The passing test expects exactly these three files to be counted, as "3 files verified."
    for (String file : new String[] {"bin/svcctl", "bin/svcd", "lib/libsvc.so"}) {
      new File(home, file).getParentFile().mkdirs();
      new File(home, file).createNewFile();
    }
  }

  @After
  public void tearDown() {
    System.clearProperty("verification.softwareConfigFile");
  }

  private boolean check(String component) throws Exception {
    TaskSoftwareDistribution task = new TaskSoftwareDistribution(new String[] {"node1", "node2"});
    task.setSoftwareComponent(component);
    task.setSoftwareComponentHome(home.getPath());
    // A lambda cannot assign a local variable, so the verdict travels out through this one-element
    // array while Output.of returns the printed text.
    boolean[] passed = new boolean[1];
    output = Output.of(() -> passed[0] = task.performTask());
    return passed[0];
  }

  @Test
  public void allFilesPresentPasses() throws Exception {
    // The config names the component core, yet the test expects the upper-case name to be found as
    // well.
    assertTrue(check("CORE"));
    assertTrue(output, output.contains("3 files verified."));
    assertTrue(output, output.contains("Software check passed."));
  }

  @Test
  public void missingFileFailsAndIsNamed() throws Exception {
    new File(home, "bin/svcd").delete();
    assertFalse(check("core"));
    assertTrue(output, output.contains("bin/svcd...File does not exist."));
    assertTrue(output, output.contains("Software check failed."));
  }

  @Test
  public void referenceAttributeThatDiffersFails() throws Exception {
    File config = tmp.newFile("reference.xml");
    // This one-file reference names an owner that no real file has, so the owner read from
    // bin/svcctl cannot match.
    Files.writeString(config.toPath(), "<SoftwareComponents><SoftwareComponent Name=\"core\">"
        + "<File Name=\"svcctl\" Path=\"bin/\" Owner=\"no_such_owner\"/></SoftwareComponent></SoftwareComponents>");
    System.setProperty("verification.softwareConfigFile", config.getPath());
    assertFalse(check("core"));
    assertTrue(output, output.contains("bin/svcctl...\"Owner\" did not match reference."));
  }

  @Test
  public void componentMissingFromConfigFailsWithItsMessage() throws Exception {
    assertFalse(check("other"));
    assertTrue(output, output.contains("Component other not found in software config file"));
  }
}
