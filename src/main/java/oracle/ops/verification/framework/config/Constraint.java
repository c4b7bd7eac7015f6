/*
 * The base of every constraint: its type, qualifier and fallback action, whether it is valid, and
 * the message bundle its reports use. validate rejects a table that lacks one of the keys every
 * constraint has; subclasses add their own rules.
 */
package oracle.ops.verification.framework.config;

import java.util.Hashtable;

import oracle.ops.verification.framework.engine.ResultSet;
import oracle.ops.verification.framework.util.MessageBundle;

public abstract class Constraint {
  protected static MessageBundle s_msgBundle = new MessageBundle();

  private String m_type;
  protected String m_qualifier;
  protected String m_fbAction;
  private boolean m_valid;

  public Constraint(String type) {
    m_type = type;
  }

  public Constraint(String type, String qualifier, String fallbackAction) {
    this(type);
    m_qualifier = qualifier;
    m_fbAction = fallbackAction;
  }

  public boolean isValid() {
    return m_valid;
  }

  public void setValid(boolean valid) {
    m_valid = valid;
  }

  public void validate(Hashtable ht) throws InvalidConstraintDataException {
    String[] keys = {"Type", "Qualifier", "FallbackAction"};
    for (String key : keys) {
      if (!ht.containsKey(key))
        throw new InvalidConstraintDataException("Missing " + key);
    }
  }

  public abstract boolean applyConstraint(String[] nodeList, ResultSet rset)
      throws InvalidConstraintDataException;

  public abstract void report(ResultSet rsltSet);
}
