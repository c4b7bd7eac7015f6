/*
 * Thrown when a constraint's data is rejected or an invalid constraint is applied.
 */
package oracle.ops.verification.framework.config;

public class InvalidConstraintDataException extends Exception {
  public InvalidConstraintDataException(String message) {
    super(message);
  }
}
