/*
 * Thrown when tagged text from a node cannot be parsed.
 */
package oracle.ops.verification.util;

public class ParsingException extends Exception {
  public ParsingException(String message) {
    super(message);
  }
}
