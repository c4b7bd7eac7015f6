/*
 * One file of a software component: its name and owner, group and permissions, either as expected
 * by the config file (null where nothing is expected) or as a node reported them, with the node's
 * status and error string for the file.
 */
package oracle.ops.verification.framework.engine.task;

public class SoftwareDistributionFileInfo
{
    private String m_status;
    private String m_errorString;
    private String m_fileName;
    private String m_fileOwner;
    private String m_fileGroup;
    private String m_filePermissions;

    public String getStatus()
    {
        return m_status;
    }

    public void setStatus(String status)
    {
        m_status = status;
    }

    public String getErrorString()
    {
        return m_errorString;
    }

    public void setErrorString(String errorString)
    {
        m_errorString = errorString;
    }

    public String getFileName()
    {
        return m_fileName;
    }

    public void setFileName(String fileName)
    {
        m_fileName = fileName;
    }

    public String getFileOwner()
    {
        return m_fileOwner;
    }

    public void setFileOwner(String fileOwner)
    {
        m_fileOwner = fileOwner;
    }

    public String getFileGroup()
    {
        return m_fileGroup;
    }

    public void setFileGroup(String fileGroup)
    {
        m_fileGroup = fileGroup;
    }

    public String getFilePermissions()
    {
        return m_filePermissions;
    }

    public void setFilePermissions(String filePermissions)
    {
        m_filePermissions = filePermissions;
    }
}
