/*
 * The handler that runs several tasks; a Task keeps the one it belongs to, or null when it runs
 * alone.
 */
package oracle.ops.verification.framework.engine.task;

public class MultiTaskHandler
{
}
