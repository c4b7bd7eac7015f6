/*
 * Pins down two tag readers: getAllStrByTags returns the inner text of every FILE record, skipping
 * text between records, and getValueByKey returns the first value of a key, empty for an empty
 * element. An unclosed tag or an absent key throws ParsingException.
 */
package oracle.ops.verification.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;

import org.junit.Test;

public class GenericUtilTest {

  @Test
  public void readsRecordsAndKeys() throws Exception {
    String text = "x<FILE><NAME>a</NAME><ERROR></ERROR></FILE>y<FILE><NAME>b</NAME></FILE>";
    assertEquals(Arrays.asList("<NAME>a</NAME><ERROR></ERROR>", "<NAME>b</NAME>"),
        GenericUtil.getAllStrByTags(text, "FILE"));
    assertEquals("a", GenericUtil.getValueByKey(text, "NAME"));
    assertEquals("", GenericUtil.getValueByKey(text, "ERROR"));
  }

  @Test
  public void openTagsAndAbsentKeysFail() {
    assertThrows(ParsingException.class, () -> GenericUtil.getAllStrByTags("<FILE><NAME>a</NAME>", "FILE"));
    assertThrows(ParsingException.class, () -> GenericUtil.getValueByKey("<NAME>a", "NAME"));
    assertThrows(ParsingException.class, () -> GenericUtil.getValueByKey("<USER>a</USER>", "NAME"));
  }
}
