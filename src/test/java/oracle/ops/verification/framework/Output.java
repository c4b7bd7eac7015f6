/*
 * Swaps System.out for an in-memory stream while the action runs and returns what it printed. The
 * finally block restores the old stream even when the action throws.
 */
package oracle.ops.verification.framework;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Captures what a piece of code prints to standard output.
 */
public class Output {

  public interface Action {
    void run() throws Exception;
  }

  public static String of(Action action) throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    System.setOut(new PrintStream(bytes, true));
    try {
      action.run();
    } finally {
      System.setOut(out);
    }
    return bytes.toString();
  }
}
