/*
 * The base of every verification task: it keeps the handler that runs it and the action on
 * completion, and gathers its outcome per node in m_resultSet.
 */
package oracle.ops.verification.framework.engine.task;

import oracle.ops.verification.framework.engine.ResultSet;

public abstract class Task
{
    protected static final String LSEP = System.getProperty("line.separator");

    protected MultiTaskHandler m_multiTaskHandler;
    protected int m_actionOnCompletion;
    protected ResultSet m_resultSet = new ResultSet();

    public Task(MultiTaskHandler multiTaskHandler, int actionOnCompletion)
    {
        m_multiTaskHandler = multiTaskHandler;
        m_actionOnCompletion = actionOnCompletion;
    }

    /**
     * Runs the task and tells whether it passed.
     */
    public abstract boolean performTask();
}
