/*
 * A command to run on one node, with its arguments and environment; the handler that runs it fills
 * in its Result and output.
 */
package oracle.ops.verification.framework.command;

import oracle.ops.verification.framework.engine.Result;

public class VerificationCommand {
  private String m_node;
  private String[] m_args;
  private String[] m_env;
  private Result m_result;
  private String m_output;

  public VerificationCommand(String node, String[] args, String[] env) {
    m_node = node;
    m_args = args;
    m_env = env;
  }

  public String getNode() {
    return m_node;
  }

  public String[] getArgs() {
    return m_args;
  }

  public Result getResult() {
    return m_result;
  }

  public void setResult(Result result) {
    m_result = result;
  }

  public String getOutput() {
    return m_output;
  }

  public void setOutput(String output) {
    m_output = output;
  }
}
