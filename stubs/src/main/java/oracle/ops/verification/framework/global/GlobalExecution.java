/*
 * Stand-in for reaching the nodes of a cluster: this machine serves every node name, so each
 * operation is done here, for real, once for each node, and its outcome recorded under that node
 * (1 successful, 2 execution failed, 3 verification failed).
 */
package oracle.ops.verification.framework.global;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.engine.ResultSet;

public class GlobalExecution {

  /**
   * Looks the user up on each node with "id -u": found gives status 1 and the info set [user, user
   * ID], not found 3, a look-up that could not run 2. Returns true when every node has status 1.
   */
  public boolean checkUser(String[] nodes, String user, ResultSet resultSet) {
    boolean allFound = true;
    for (String node : nodes) {
      String userId = null;
      int status;
      try {
        Process process = new ProcessBuilder("id", "-u", user).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes()).trim();
        if (process.waitFor() == 0) {
          userId = output;
          status = 1;
        } else {
          status = 3;
        }
      } catch (IOException | InterruptedException e) {
        status = 2;
      }
      resultSet.addResult(node, status);
      if (userId != null) {
        Result result = (Result) resultSet.getResultTable().get(node);
        result.getResultInfoSet().add(user);
        result.getResultInfoSet().add(userId);
      }
      allFound &= status == 1;
    }
    return allFound;
  }

  /**
   * Copies source to destination for each node, replacing what is there: status 1, or 2 on failure.
   */
  public void copyFile(String[] nodes, String source, String destination, ResultSet resultSet) {
    for (String node : nodes) {
      try {
        Files.copy(Paths.get(source), Paths.get(destination), StandardCopyOption.REPLACE_EXISTING);
        resultSet.addResult(node, 1);
      } catch (IOException e) {
        resultSet.addResult(node, 2);
      }
    }
  }

  /**
   * Deletes the file for each node, if it is still there: status 1, or 2 on failure.
   */
  public void deleteFile(String[] nodes, String file, ResultSet resultSet) {
    for (String node : nodes) {
      try {
        Files.deleteIfExists(Paths.get(file));
        resultSet.addResult(node, 1);
      } catch (IOException e) {
        resultSet.addResult(node, 2);
      }
    }
  }
}
