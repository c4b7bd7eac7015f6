/*
 * Runs SoftwareConfigXMLGenerator.generate with the arguments component, output file, schema and
 * map files, then parses the output and compares its File entries, listed per component, with the
 * expected ones. The tests cover several map files merged into one component, relative paths, a
 * rerun for a component already in the output, the database component copied from an existing
 * config file, and a map file that breaks the schema.
 */
package oracle.ops.verification.framework.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SoftwareConfigXMLGeneratorTest {
  /**
   * A relative File resolves against the working directory, so these paths only find the map files
   * when the tests run from the project root.
   */
  private static final String MAPS = new File("src/main/resources/mapfiles").getAbsolutePath();
  private static final String XSD = MAPS + "/mapfile.xsd";
  private static final String BIN_MAP = MAPS + "/bin.map.xml";
  private static final String LIB_MAP = MAPS + "/lib.map.xml";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Lists the output's files as "component:path+name", in document order.
   */
  private static List<String> files(File output) throws Exception {
    // Path and Name are joined with no separator, so an entry reads like "bin/svcctl" only because
    // Path ends in a slash, as "bin/" plus "svcctl". The parent of each File is taken to be its
    // SoftwareComponent.
    List<String> files = new ArrayList<String>();
    NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(output)
        .getElementsByTagName("File");
    for (int i = 0; i < list.getLength(); i++) {
      Element file = (Element) list.item(i);
      files.add(((Element) file.getParentNode()).getAttribute("Name") + ":" + file.getAttribute("Path")
          + file.getAttribute("Name"));
    }
    return files;
  }

  @Test
  public void twoMapFilesMakeOneComponentOfCandidateFiles() throws Exception {
    File output = new File(tmp.getRoot(), "software.xml");
    new SoftwareConfigXMLGenerator().generate(new String[] {"core", output.getPath(), XSD, BIN_MAP, LIB_MAP});

    // bin.map.xml is expected to give two files and lib.map.xml one, all under the one component
    // core, in the order the map files were passed.
    assertEquals(Arrays.asList("core:bin/svcctl", "core:bin/svcd", "core:lib/libsvc.so"), files(output));
  }

  @Test
  public void relativePathsAreReadFromTheWorkingDirectory() throws Exception {
    File output = new File(tmp.getRoot(), "software.xml");
    // The schema and map paths here are relative, so they are resolved from the working directory.
    new SoftwareConfigXMLGenerator().generate(new String[] {"core", output.getPath(),
        "src/main/resources/mapfiles/mapfile.xsd", "src/main/resources/mapfiles/lib.map.xml"});

    assertEquals(Arrays.asList("core:lib/libsvc.so"), files(output));
  }

  @Test
  public void rerunReplacesItsComponentInPlaceAndKeepsTheOthers() throws Exception {
    String output = new File(tmp.getRoot(), "software.xml").getPath();
    SoftwareConfigXMLGenerator generator = new SoftwareConfigXMLGenerator();
    generator.generate(new String[] {"core", output, XSD, BIN_MAP});
    generator.generate(new String[] {"extra", output, XSD, LIB_MAP});
    generator.generate(new String[] {"core", output, XSD, LIB_MAP});

    // After core, extra, then core again, core holds only lib's file and still comes before extra.
    // The rerun is expected to replace core's entry where it stands rather than append a second
    // one.
    assertEquals(Arrays.asList("core:lib/libsvc.so", "extra:lib/libsvc.so"), files(new File(output)));
  }

  @Test
  public void databaseCopiesNameAndPathOfItsComponentWithoutSchema() throws Exception {
    File source = tmp.newFile("source.xml");
    Files.writeString(source.toPath(), "<SoftwareComponents>"
        + "<SoftwareComponent Name=\"core\"><File Name=\"svcctl\" Path=\"bin/\"/></SoftwareComponent>"
        + "<SoftwareComponent Name=\"database\"><File Name=\"db.dat\" Path=\"data/\" Owner=\"x\"/></SoftwareComponent>"
        + "</SoftwareComponents>");
    File output = new File(tmp.getRoot(), "software.xml");
    // The schema path does not exist, yet generation is expected to succeed for database. Only
    // database's entry appears, and its Owner attribute is dropped, as the next two assertions
    // check.
    new SoftwareConfigXMLGenerator().generate(
        new String[] {"database", output.getPath(), "/no/such.xsd", source.getPath()});

    assertEquals(Arrays.asList("database:data/db.dat"), files(output));
    assertFalse(Files.readString(output.toPath()).contains("Owner"));
  }

  @Test
  public void mapFileBreakingTheSchemaFailsAndWritesNothing() throws Exception {
    File map = tmp.newFile("bad.map.xml");
    // This entry is expected to break mapfile.xsd, so the run should fail with a SAXException even
    // though BIN_MAP comes first.
    Files.writeString(map.toPath(),
        "<map><entry><destination>%ORACLE_HOME%/bin</destination><include rename=\"x\"/></entry></map>");
    File output = new File(tmp.getRoot(), "software.xml");

    assertThrows(SAXException.class, () -> new SoftwareConfigXMLGenerator()
        .generate(new String[] {"core", output.getPath(), XSD, BIN_MAP, map.getPath()}));
    // With no output file after the failure, every map file is checked before anything is written.
    assertFalse(output.exists());
  }
}
