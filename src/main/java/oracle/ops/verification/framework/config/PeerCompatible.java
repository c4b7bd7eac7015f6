/*
 * A constraint that can also compare the nodes with each other, or with a reference node, and
 * report that comparison.
 */
package oracle.ops.verification.framework.config;

import oracle.ops.verification.framework.engine.ResultSet;

public interface PeerCompatible {
  boolean checkCompatibility(String[] nodeList, String refNode, ResultSet resultSet)
      throws InvalidConstraintDataException;

  void reportCompatibility(ResultSet resultSet);

  void reportCompatibility(String refNode, ResultSet resultSet);
}
