/*
 * Reads the tagged text that nodes reply with: records enclosed in <TAG>...</TAG>, holding
 * <KEY>value</KEY> pairs.
 */
package oracle.ops.verification.util;

import java.util.Vector;

public class GenericUtil {

  /**
   * Returns the texts between each <tag> and the </tag> that follows it, in order.
   */
  public static Vector getAllStrByTags(String text, String tag) throws ParsingException {
    Vector strings = new Vector();
    String open = "<" + tag + ">";
    String close = "</" + tag + ">";
    int start = text.indexOf(open);
    while (start >= 0) {
      int end = text.indexOf(close, start + open.length());
      if (end < 0)
        throw new ParsingException("Tag " + open + " is not closed");
      strings.add(text.substring(start + open.length(), end));
      start = text.indexOf(open, end + close.length());
    }
    return strings;
  }

  /**
   * Returns the text between <key> and </key>.
   */
  public static String getValueByKey(String text, String key) throws ParsingException {
    Vector values = getAllStrByTags(text, key);
    if (values.isEmpty())
      throw new ParsingException("Key " + key + " not found");
    return (String) values.get(0);
  }
}
