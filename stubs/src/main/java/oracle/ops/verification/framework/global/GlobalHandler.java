/*
 * Stand-in for running commands on the nodes of a cluster: this machine serves every node name, so
 * each command's node-side work is done here, for real. The one command is
 * "-getfileinfo <list file>": for each line of the list, one record
 * <FILE><STATUS/><ERROR/><NAME/><USER/><GROUP/><PERMISSIONS/></FILE>, with permissions written as
 * rwxr-xr-x; a file whose attributes cannot be read gets STATUS 1 and the reason in ERROR.
 */
package oracle.ops.verification.framework.global;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;

import oracle.ops.verification.framework.command.VerificationCommand;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.engine.ResultSet;

public class GlobalHandler {

  /**
   * Runs each command and records its status under its node, in the ResultSet and on the command:
   * 1 when the list was read, 2 when not or for an unknown command.
   */
  public void submit(VerificationCommand[] commands, int timeout, ResultSet resultSet) {
    for (VerificationCommand command : commands) {
      String[] args = command.getArgs();
      StringBuffer output = new StringBuffer();
      int status = 2;
      if (args.length == 2 && args[0].equals("-getfileinfo")) {
        try {
          for (String fileName : Files.readAllLines(Paths.get(args[1])))
            output.append(getFileInfo(fileName)).append('\n');
          status = 1;
        } catch (IOException e) {
          output.append(e);
        }
      } else {
        output.append("Unknown command: " + String.join(" ", args));
      }
      command.setResult(new Result(status));
      command.setOutput(output.toString());
      resultSet.addResult(command.getNode(), status);
    }
  }

  private String getFileInfo(String fileName) {
    String status = "0";
    String error = "";
    String user = "";
    String group = "";
    String permissions = "";
    try {
      PosixFileAttributes attributes = Files.readAttributes(Paths.get(fileName), PosixFileAttributes.class);
      user = attributes.owner().getName();
      group = attributes.group().getName();
      permissions = PosixFilePermissions.toString(attributes.permissions());
    } catch (IOException | UnsupportedOperationException e) {
      status = "1";
      error = e instanceof NoSuchFileException ? "File does not exist." : e.toString();
    }
    return "<FILE><STATUS>" + status + "</STATUS><ERROR>" + error + "</ERROR><NAME>" + fileName + "</NAME><USER>" +
        user + "</USER><GROUP>" + group + "</GROUP><PERMISSIONS>" + permissions + "</PERMISSIONS></FILE>";
  }
}
