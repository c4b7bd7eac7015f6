/*
 * The texts of the framework's messages, looked up by message ID in the resource messages.properties
 * beside this class; arguments are filled in with MessageFormat.
 */
package oracle.ops.verification.framework.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class MessageBundle {
  private ResourceBundle m_bundle = ResourceBundle.getBundle("oracle.ops.verification.framework.util.messages");

  /**
   * @param showId whether the message ID goes before the text
   */
  public String getMessage(String id, boolean showId) {
    return getMessage(id, showId, new String[0]);
  }

  public String getMessage(String id, boolean showId, String[] args) {
    String text = MessageFormat.format(m_bundle.getString(id), (Object[]) args);
    return showId ? id + ": " + text : text;
  }
}
