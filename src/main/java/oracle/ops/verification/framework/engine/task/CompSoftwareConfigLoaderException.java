/*
 * Thrown when the software config file cannot be read or lacks the requested component.
 */
package oracle.ops.verification.framework.engine.task;

public class CompSoftwareConfigLoaderException extends Exception
{
    public CompSoftwareConfigLoaderException(String message)
    {
        super(message);
    }
}
