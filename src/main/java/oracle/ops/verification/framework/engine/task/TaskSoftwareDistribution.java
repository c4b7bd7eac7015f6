/*
 * Checks that the files listed for each software component carry the expected owner, group and
 * permissions on every node, and that these agree across nodes. performTask calls
 * performSoftwareChecks, which writes the reference file names to a temporary list, copies that
 * list to every node and runs a file-info command on each node. It parses the replies into
 * per-node tables and hands them, with the reference, to reportResults for comparison and
 * printing. Every stage records into the inherited m_resultSet, and its allSuccess alone decides
 * pass or fail. The component, component home and node list setters must be called before
 * performTask, because the fields are read only when the check runs.
 */
package oracle.ops.verification.framework.engine.task;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.ops.mgmt.trace.Trace;
import oracle.ops.verification.framework.command.VerificationCommand;
import oracle.ops.verification.framework.config.VDMUtil;
import oracle.ops.verification.framework.engine.Result;
import oracle.ops.verification.framework.engine.ResultSet;
import oracle.ops.verification.framework.global.GlobalExecution;
import oracle.ops.verification.framework.global.GlobalHandler;
import oracle.ops.verification.framework.report.ReportUtil;
import oracle.ops.verification.framework.util.VerificationUtil;
import oracle.ops.verification.util.GenericUtil;
import oracle.ops.verification.util.ParsingException;

/**
 * Task for software distribution verification
 */
public class TaskSoftwareDistribution extends Task
{
    /**
     * STATUS value in a node's file record that makes reportResults report the node's error string
     * for that file instead of comparing its attributes.
     */
    private final static String FILE_STATUS_FAILED               = "1";
    /**
     * Suffix shared by the local list file and the remote destination name, both created in
     * VerificationUtil.getDestLoc().
     */
    private final static String SD_FILE_LIST_SUFFIX              = ".txt";
    private final static String SD_FILE_LIST_PREFIX              = "softwareDistributionFileList";
    /**
     * Tag that encloses each file's record in the file-info output; GenericUtil.getAllStrByTags
     * splits the output on it.
     */
    private final static String TAG_FILE                         = "FILE";

    /**
     * When non-null, only the component whose name matches it, ignoring case, is written to the
     * file list; it is also passed to the config loader.
     */
    private String m_softwareComponent;
    /**
     * Passed unchanged to CompSoftwareConfigLoader; this class never reads it otherwise.
     */
    private String m_softwareComponentHome;
    /**
     * Overwritten at the start of every performSoftwareChecks run from VDMUtil, so nothing set
     * earlier survives into a check.
     */
    private String m_configFile;
    /**
     * Array order fixes the order in which commands are built and results are read back; index j
     * in fileInfoCmdArray is node j here.
     */
    protected String[] m_nodeList;

    /**
     * Constructor
     * 
     * @param nodeList
     */
    public TaskSoftwareDistribution(String[] nodeList)
    {
        // Chains through the three-argument constructor with no multi-task handler and completion
        // action 1, which go to Task unchanged.
        this(nodeList, null, 1);
    }

    /**
     * Constructor
     * 
     * @param nodeList
     * @param configFile
     * @param multiTaskHandler
     */
    public TaskSoftwareDistribution(String[] nodeList, String configFile, MultiTaskHandler multiTaskHandler)
    {
        // Only the handler reaches the superclass, with completion action 1; the config file the
        // check uses is always taken from VDMUtil in performSoftwareChecks.
        this(nodeList, multiTaskHandler, 1);
    }

    /**
     * Constructor
     * 
     * @param nodeList
     * @param multiTaskHandler
     * @param actionOnCompletion
     */
    public TaskSoftwareDistribution(String[] nodeList, MultiTaskHandler multiTaskHandler, int actionOnCompletion)
    {
        // The handler and completion action are stored by Task; this class keeps only the node
        // list.
        super(multiTaskHandler, actionOnCompletion);
        m_nodeList = nodeList;
    }

    /**
     * Driver method for software verification checks.
     * 
     * @see oracle.ops.verification.framework.engine.task.Task#performTask()
     */
    @Override
    public boolean performTask()
    {
        if (Trace.isTraceEnabled())
            Trace.out("Performing Software verification task... ");
        ReportUtil.sureprintln(LSEP + "Check: Software");

        // Any exception escaping the checks records status 2 for every node and prints its
        // message, so the final allSuccess test reports failure instead of the task aborting.
        try {
            performSoftwareChecks();
        } catch (Exception e) {
            m_resultSet.addResult(m_nodeList, 2);
            ReportUtil.printError(e.getMessage());
            Trace.out("==== Error while performing software check: ");
            Trace.out(e);
        }

        // Results from the copy, the file-info commands and the attribute comparisons all
        // accumulate here, so one bad result anywhere makes the whole check fail.
        if (m_resultSet.allSuccess()) {
            ReportUtil.sureprintln(LSEP + "Software check passed.");
            return true;
        } else {
            ReportUtil.sureprintln(LSEP + "Software check failed.");
            return false;
        }
    }

    /**
     * Software verification check.
     */
    private void performSoftwareChecks()
    {
        // Read again on each run, so the loader always uses the current configuration data file
        // name.
        m_configFile = VDMUtil.getSoftwareConfigDataFilename();

        ResultSet resultSet;
        // Sizes the command array; every node gets exactly one file-info command.
        int nodeCount = m_nodeList.length;
        String destinationfileName = null;
        String sourceFile = null;
        /**
         * Reference HashMap <br>
         * <ul>
         * <li>Key: Component name; Value: List of instances of
         * SoftwareDistributionFileInfo belonging to the component</li>
         * </ul>
         */
        HashMap compFileList = null;
        BufferedWriter writer = null;

        // Create a List of all files, copy it to the nodes
        try {

            // Lets create a File Config Loader
            CompSoftwareConfigLoader loader = new CompSoftwareConfigLoader(m_configFile, m_softwareComponent, m_softwareComponentHome
                );

            // Given the component/s, create a file with all files, copy it to
            // nodes
            File tmpFile = File.createTempFile(SD_FILE_LIST_PREFIX, SD_FILE_LIST_SUFFIX, new File(VerificationUtil
                .getDestLoc()));
            // The local list is removed only when the JVM exits; the copy placed on the nodes is
            // deleted explicitly at the end of this method.
            tmpFile.deleteOnExit();
            FileWriter tmpFileWriter = new FileWriter(tmpFile);
            writer = new BufferedWriter(tmpFileWriter);

            // Load all the files
            compFileList = loader.load();
            // HashMap iteration order is unspecified, so the order in which components' files
            // appear in the list is not fixed.
            Iterator compIter = compFileList.keySet().iterator();
            while (compIter.hasNext()) {
                String comp = compIter.next().toString();

                // Check if the user wants info only for specific component
                if (m_softwareComponent != null) {
                    // Case-insensitive match: a requested component "abc" keeps files of key "ABC"
                    // and skips every other key.
                    if (!m_softwareComponent.equalsIgnoreCase(comp)) {
                        Trace.out("Check for component " + m_softwareComponent + " requested. Skipping files for component: " +
                            comp);
                        continue;
                    }
                }

                // Each file name goes on its own line, using the platform line separator, which is
                // the format the remote -getfileinfo command reads back.
                List fileList = (List) compFileList.get(comp);
                for (int i = 0; i < fileList.size(); i++) {
                    SoftwareDistributionFileInfo file = (SoftwareDistributionFileInfo) fileList.get(i);
                    writer.write(file.getFileName() + System.getProperty("line.separator"));
                }

            }
            // Closing flushes the buffer; the copy below must see the complete list on disk, so
            // this has to run before the copy.
            writer.close();

            // The local list's absolute path is the copy source for every node.
            sourceFile = tmpFile.getAbsolutePath();
            // A second local temp file is created only to get a unique name in the destination
            // directory; that same path is used as the target on every node.
            destinationfileName = File.createTempFile(SD_FILE_LIST_PREFIX, SD_FILE_LIST_SUFFIX, new File(VerificationUtil
                .getDestLoc())).getAbsolutePath();

        } catch (CompSoftwareConfigLoaderException e) {
            // A configuration failure marks all nodes with status 2 and stops before anything is
            // copied.
            m_resultSet.addResult(m_nodeList, 2);
            ReportUtil.printError(e.getMessage());
            Trace.out("==== Error while reading software distribution configuration: " + e);
            return;
        } catch (IOException e) {
            // An I/O failure creating or writing the list is handled the same way: all nodes get
            // status 2 and nothing is copied.
            m_resultSet.addResult(m_nodeList, 2);
            ReportUtil.printError(e.getMessage());
            Trace.out("==== Error while reading software distribution configuration: " + e);
            return;
        } finally {
            try {
                if (writer != null)
                    writer.close();
            } catch (IOException e) {
                Trace.out(e);
            }
        }

        // Copy the List of files to nodes
        resultSet = new ResultSet();
        // The same instance is reused at the end to delete the copied list from the nodes.
        GlobalExecution globalExec = new GlobalExecution();
        // Per-node copy outcomes land in the local resultSet, so the anySuccess test below
        // reflects only this copy.
        globalExec.copyFile(m_nodeList, sourceFile, destinationfileName, resultSet);

        // Upload result of task to resultset
        m_resultSet.uploadResultSet(resultSet);

        // check if any succeeded
        if (resultSet.anySuccess() == false) {
            // if none successful then return
            String message = "Error occured while copying software distribution configuration to the nodes.";
            // If the list reached no node, there is nothing to query; the per-node failures were
            // already uploaded above.
            ReportUtil.printError(message);
            return;
        }

        // Get the properties of the list of files
        VerificationCommand[] fileInfoCmdArray = new VerificationCommand[nodeCount];
        // One command per node, built in node-list order, so later loops can pair command j with
        // node j.
        for (int j = 0; j < nodeCount; j++) {

            // Every node is asked for information on each file named in the list at the shared
            // destination path; no environment is passed.
            String arg[] = { "-getfileinfo", destinationfileName };
            fileInfoCmdArray[j] = new VerificationCommand(m_nodeList[j], arg, null);
        }
        // A fresh ResultSet keeps the copy results out of the anySuccess test for the file-info
        // stage.
        resultSet = new ResultSet();
        (new GlobalHandler()).submit(fileInfoCmdArray, 0, resultSet);

        // Per-node command outcomes are merged into the task's results before any parsing, so
        // failed commands already count.
        m_resultSet.uploadResultSet(resultSet);

        // check if any succeeded
        if (resultSet.anySuccess() == false) {
            // if none successful then return
            String message = "Failed to retrieve file information from all nodes";
            // Stops before reportResults when every node's command failed, so no comparison is
            // printed; the copied list is still deleted from the nodes.
            ReportUtil.printError(message);
            globalExec.deleteFile(m_nodeList, destinationfileName, new ResultSet());
            return;
        }

        // Use the refHashMap with the result and report
        Hashtable nodeValues = new Hashtable(); // Key:NodeName Value:Hashtable
                                                // Key:filename
                                                // Value:SDFileInfo
        Vector execTaskFailedNodes = new Vector();

        // Each node with a usable reply gets its own table in nodeValues; each node without one is
        // recorded as failed.
        for (int nodeIndex = 0; nodeIndex < nodeCount; nodeIndex++) {
            VerificationCommand fileInfoCmd = fileInfoCmdArray[nodeIndex];
            // Collect the command result
            Result result = fileInfoCmd.getResult();
            // Only output from commands whose status is 1 is parsed; any other status records
            // status 2 for the node and lists it as failed.
            if (result.getStatus() == 1) {
                String node = fileInfoCmd.getNode();
                String output = fileInfoCmd.getOutput();

                // Key: file name; Value: SDFileInfo
                Hashtable fileList = new Hashtable();
                // The table is registered before parsing, so a node whose parse throws still
                // appears in nodeValues, holding whatever records were added before the exception.
                nodeValues.put(node, fileList);

                Vector infStrs = null;
                try {
                    // Newlines are stripped so the tagged records and their key values are read as
                    // single strings.
                    output = output.replaceAll("\n", "");

                    // Create a List ofindividual string containing the
                    // information of file.
                    infStrs = GenericUtil.getAllStrByTags(output, TAG_FILE);

                    // Parse each information string and created a
                    // SDInfo
                    for (int i = 0; i < infStrs.size(); i++) {
                        // Each tagged string holds the keys STATUS, ERROR, NAME, USER, GROUP and
                        // PERMISSIONS, read below with GenericUtil.getValueByKey.
                        String fmtdStr = (String) infStrs.get(i);

                        SoftwareDistributionFileInfo fileInfo = new SoftwareDistributionFileInfo();
                        fileInfo.setStatus(GenericUtil.getValueByKey(fmtdStr, "STATUS"));
                        fileInfo.setErrorString(GenericUtil.getValueByKey(fmtdStr, "ERROR"));
                        // NAME becomes the table key, so it must equal the reference file name
                        // exactly for reportResults to find it; a repeated name replaces the
                        // earlier record.
                        fileInfo.setFileName(GenericUtil.getValueByKey(fmtdStr, "NAME"));
                        fileInfo.setFileOwner(GenericUtil.getValueByKey(fmtdStr, "USER"));
                        fileInfo.setFileGroup(GenericUtil.getValueByKey(fmtdStr, "GROUP"));
                        fileInfo.setFilePermissions(GenericUtil.getValueByKey(fmtdStr, "PERMISSIONS"));

                        // Add this to the Reference Hashtable
                        fileList.put(fileInfo.getFileName(), fileInfo);
                    }

                } catch (ParsingException p) {
                    // A malformed reply marks that node with status 2 and adds it to the
                    // failed-node list printed below.
                    Trace.out(p);
                    m_resultSet.addResult(fileInfoCmd.getNode(), 2);
                    execTaskFailedNodes.add(fileInfoCmd.getNode());
                }

            } else {
                m_resultSet.addResult(fileInfoCmd.getNode(), 2);
                execTaskFailedNodes.add(fileInfoCmd.getNode());
            }
        }
        // Printed only when at least one node failed at the command or parsing stage.
        if (!execTaskFailedNodes.isEmpty()) {
            ReportUtil.sureblankln();
            ReportUtil
                .sureprintln("Failed to retrieve distribution software files information from the following nodes: ");
            ReportUtil.sureprintNodelist(execTaskFailedNodes);
        }

        // Compares every reference component's files against the per-node tables and prints the
        // mismatches.
        reportResults(compFileList, nodeValues);

        // Delete the List of files
        resultSet = new ResultSet();
        // Removes the copied list from every node; the deletion results go into a new ResultSet
        // that is not checked afterwards.
        globalExec.deleteFile(m_nodeList, destinationfileName, resultSet);

    }

    /**
     * Report the results.
     * 
     * @param refCompFileTable
     * @param nodeExecTaskValues
     */
    private void reportResults(HashMap refCompFileTable, Hashtable nodeExecTaskValues)
    {
        // refCompFileTable: Key:CompName Value:List of instances of
        // SoftwareDistributionFileInfo
        // nodeExecTaskValues: Key:nodeName Value:Hashtable Key:fileName
        // Value:SoftwareDistributionFileInfo

        // Iterate through the file list for each component
        // For each file get the value from node
        // Compare each value, populate a common List
        // Display the failed nodes
        // Perform this action per component
        Iterator refCompFileIter = refCompFileTable.keySet().iterator();
        // Each component is processed and printed on its own; results are gathered first and
        // printed once all its files have been compared.
        while (refCompFileIter.hasNext()) {
            String compName = (String) refCompFileIter.next();

            // Maps each node to a list of tables, one per file that failed on that node, each
            // holding FILE_NAME, ERROR and sometimes DETAILED_ERROR.
            Hashtable nodeBasedResultTable = new Hashtable();

            // Iterate each of the files
            List refFileList = (List) refCompFileTable.get(compName);
            for (int i = 0; i < refFileList.size(); i++) {
                // Get the reference information for each file
                SoftwareDistributionFileInfo refFileInfo = (SoftwareDistributionFileInfo) refFileList.get(i);
                // The file name is the lookup key into each node's table of file records.
                String refFileName = refFileInfo.getFileName();
                // A null reference owner, group or permission means there is no expected value;
                // that attribute is then checked only for agreement among nodes.
                String refOwner = refFileInfo.getFileOwner();
                String refGroup = refFileInfo.getFileGroup();
                String refPermissions = refFileInfo.getFilePermissions();

                // Check the File information from nodes
                HashMap fileOwnerMap = new HashMap();
                HashMap fileGroupMap = new HashMap();
                HashMap filePermissionsMap = new HashMap();

                // Nodes whose record for this file was not marked failed; only these take part in
                // the cross-node consistency checks and the final merge.
                List successfulNodes = new ArrayList();
                // Maps each node to its list of reference mismatches, each a table with ATTRIBUTE
                // and MESSAGE.
                Hashtable referenceAttributeMismatchMap = new Hashtable();
                Iterator nodeExeTaskValueIter = nodeExecTaskValues.keySet().iterator();
                while (nodeExeTaskValueIter.hasNext()) {
                    String node = (String) nodeExeTaskValueIter.next();
                    Hashtable nodeFileInfoTable = (Hashtable) nodeExecTaskValues.get(node);
                    SoftwareDistributionFileInfo nodeFileInfo = (SoftwareDistributionFileInfo) nodeFileInfoTable
                        .get(refFileName);
                    // A node whose reply holds no record of this file, as after a parse failure,
                    // cannot be checked for it and gets status 2.
                    if (nodeFileInfo == null) {
                        m_resultSet.addResult(node, 2);
                        continue;
                    }

                    // A failed file status records status 3, adds the node's own error string
                    // under this file, and skips all attribute checks for that node.
                    if (FILE_STATUS_FAILED.equals(nodeFileInfo.getStatus())) {
                        List nodeFailedFileList = (List) nodeBasedResultTable.get(node);
                        if (nodeFailedFileList == null) {
                            nodeFailedFileList = new ArrayList();
                            nodeBasedResultTable.put(node, nodeFailedFileList);
                        }
                        Hashtable fileTable = new Hashtable();
                        fileTable.put("FILE_NAME", refFileName);
                        fileTable.put("ERROR", nodeFileInfo.getErrorString());
                        nodeFailedFileList.add(fileTable);
                        m_resultSet.addResult(node, 3);
                        continue;
                    }

                    // Match the owner
                    if (refOwner != null) {
                        // A node reporting no owner also counts as a mismatch here, since a
                        // non-null reference never equals null.
                        if (!refOwner.equals(nodeFileInfo.getFileOwner())) {
                            m_resultSet.addResult(node, 3);
                            String errorMessage = "Owner of file \"" + refFileName +
                                "\" did not match the expected value. [Expected = \"" + refOwner + "\" ; Found = \"" +
                                nodeFileInfo.getFileOwner() + "\"].";

                            // ATTRIBUTE : Owner
                            // MESSAGE : errorMessage
                            Hashtable mismatchAttributeMap = new Hashtable();
                            mismatchAttributeMap.put("ATTRIBUTE", "Owner");
                            mismatchAttributeMap.put("MESSAGE", errorMessage);

                            List mismatchAttributeList = (List) referenceAttributeMismatchMap.get(node);
                            if (mismatchAttributeList == null) {
                                mismatchAttributeList = new ArrayList();
                                referenceAttributeMismatchMap.put(node, mismatchAttributeList);
                            }
                            mismatchAttributeList.add(mismatchAttributeMap);
                        }
                    } else {
                        // Null owners are left out of the consistency map, so a node that reports
                        // none cannot make owners look inconsistent.
                        if (nodeFileInfo.getFileOwner() != null) {
                            List nodeList = (List) fileOwnerMap.get(nodeFileInfo.getFileOwner());
                            if (nodeList == null) {
                                nodeList = new ArrayList();
                                fileOwnerMap.put(nodeFileInfo.getFileOwner(), nodeList);
                            }
                            nodeList.add(node);
                        }
                    }

                    // Match the group
                    if (refGroup != null) {
                        // The group check follows the owner check exactly: status 3 and a
                        // reference mismatch entry when the node's value differs.
                        if (!refGroup.equals(nodeFileInfo.getFileGroup())) {
                            m_resultSet.addResult(node, 3);
                            String errorMessage = "Group of file \"" + refFileName +
                                "\" did not match the expected value. [Expected = \"" + refGroup + "\" ; Found = \"" +
                                nodeFileInfo.getFileGroup() + "\"].";

                            // ATTRIBUTE : Group
                            // MESSAGE : errorMessage
                            Hashtable mismatchAttributeMap = new Hashtable();
                            mismatchAttributeMap.put("ATTRIBUTE", "Group");
                            mismatchAttributeMap.put("MESSAGE", errorMessage);

                            List mismatchAttributeList = (List) referenceAttributeMismatchMap.get(node);
                            if (mismatchAttributeList == null) {
                                mismatchAttributeList = new ArrayList();
                                referenceAttributeMismatchMap.put(node, mismatchAttributeList);
                            }
                            mismatchAttributeList.add(mismatchAttributeMap);
                        }
                    } else {
                        // With no reference group, non-null node values are collected by value for
                        // the consistency test.
                        if (nodeFileInfo.getFileGroup() != null) {
                            List nodeList = (List) fileGroupMap.get(nodeFileInfo.getFileGroup());
                            if (nodeList == null) {
                                nodeList = new ArrayList();
                                fileGroupMap.put(nodeFileInfo.getFileGroup(), nodeList);
                            }
                            nodeList.add(node);
                        }
                    }

                    // Match the permissions
                    if (refPermissions != null) {
                        // The permissions string is compared exactly, so any difference in its
                        // text counts as a mismatch.
                        if (!refPermissions.equals(nodeFileInfo.getFilePermissions())) {
                            m_resultSet.addResult(node, 3);
                            String errorMessage = "Permissions of file \"" + refFileName +
                                "\" did not match the expected value. [Expected = \"" + refPermissions +
                                "\" ; Found = \"" + nodeFileInfo.getFilePermissions() + "\"].";

                            // ATTRIBUTE : Permissions
                            // MESSAGE : errorMessage
                            Hashtable mismatchAttributeMap = new Hashtable();
                            mismatchAttributeMap.put("ATTRIBUTE", "Permissions");
                            mismatchAttributeMap.put("MESSAGE", errorMessage);

                            List mismatchAttributeList = (List) referenceAttributeMismatchMap.get(node);
                            if (mismatchAttributeList == null) {
                                mismatchAttributeList = new ArrayList();
                                referenceAttributeMismatchMap.put(node, mismatchAttributeList);
                            }
                            mismatchAttributeList.add(mismatchAttributeMap);
                        }
                    } else {
                        // With no reference permissions, nodes are grouped by their reported
                        // permissions string.
                        if (nodeFileInfo.getFilePermissions() != null) {
                            List nodeList = (List) filePermissionsMap.get(nodeFileInfo.getFilePermissions());
                            if (nodeList == null) {
                                nodeList = new ArrayList();
                                filePermissionsMap.put(nodeFileInfo.getFilePermissions(), nodeList);
                            }
                            nodeList.add(node);
                        }
                    }

                    // Add to successful nodes
                    successfulNodes.add(node);
                }

                // Check that all are matched across nodes, else mark the nodes
                // as violations
                Hashtable nodeAttributeMismatchMap = new Hashtable();
                // When nodes disagree, every node in successfulNodes is flagged, majority
                // included: owners {x=[n1,n2], y=[n3]} give size 2, so n1, n2 and n3 all get
                // status 3 and the same message.
                if (fileOwnerMap.size() > 1) {
                    for (int j = 0; j < successfulNodes.size(); j++) {
                        m_resultSet.addResult(successfulNodes.get(j).toString(), 3);
                    }
                    String errorMessage = "Owner of file \"" + refFileName +
                        "\" inconsistent across nodes. [Found = \"" + fileOwnerMap.toString() + "\"]";

                    for (int j = 0; j < successfulNodes.size(); j++) {
                        String node = (String) successfulNodes.get(j);
                        Hashtable mismatchAttributeMap = new Hashtable();
                        mismatchAttributeMap.put("ATTRIBUTE", "Owner");
                        mismatchAttributeMap.put("MESSAGE", errorMessage);

                        List mismatchAttributeList = (List) nodeAttributeMismatchMap.get(node);
                        if (mismatchAttributeList == null) {
                            mismatchAttributeList = new ArrayList();
                            nodeAttributeMismatchMap.put(node, mismatchAttributeList);
                        }
                        mismatchAttributeList.add(mismatchAttributeMap);
                    }
                }

                // Same rule for groups: two or more distinct non-null groups flag every node in
                // successfulNodes.
                if (fileGroupMap.size() > 1) {
                    for (int j = 0; j < successfulNodes.size(); j++) {
                        m_resultSet.addResult(successfulNodes.get(j).toString(), 3);
                    }
                    String errorMessage = "Group of file \"" + refFileName +
                        "\" incosistent across nodes. [Found = \"" + fileGroupMap.toString() + "\"]";
                    for (int j = 0; j < successfulNodes.size(); j++) {
                        String node = (String) successfulNodes.get(j);
                        Hashtable mismatchAttributeMap = new Hashtable();
                        mismatchAttributeMap.put("ATTRIBUTE", "Group");
                        mismatchAttributeMap.put("MESSAGE", errorMessage);

                        List mismatchAttributeList = (List) nodeAttributeMismatchMap.get(node);
                        if (mismatchAttributeList == null) {
                            mismatchAttributeList = new ArrayList();
                            nodeAttributeMismatchMap.put(node, mismatchAttributeList);
                        }
                        mismatchAttributeList.add(mismatchAttributeMap);
                    }
                }

                // Same rule for permissions: two or more distinct non-null values flag every node
                // in successfulNodes.
                if (filePermissionsMap.size() > 1) {
                    for (int j = 0; j < successfulNodes.size(); j++) {
                        m_resultSet.addResult(successfulNodes.get(j).toString(), 3);
                    }
                    String errorMessage = "Permissions of file \"" + refFileName +
                        "\" inconsistent across nodes. [Found = \"" + filePermissionsMap.toString() + "\"]";
                    for (int j = 0; j < successfulNodes.size(); j++) {
                        String node = (String) successfulNodes.get(j);
                        Hashtable mismatchAttributeMap = new Hashtable();
                        mismatchAttributeMap.put("ATTRIBUTE", "Permissions");
                        mismatchAttributeMap.put("MESSAGE", errorMessage);

                        List mismatchAttributeList = (List) nodeAttributeMismatchMap.get(node);
                        if (mismatchAttributeList == null) {
                            mismatchAttributeList = new ArrayList();
                            nodeAttributeMismatchMap.put(node, mismatchAttributeList);
                        }
                        mismatchAttributeList.add(mismatchAttributeMap);
                    }
                }

                // Add the compiled list to the nodeBasedResult associated
                // with the component
                // Node: Key:List of mismatched attributes across nodes
                // Reference: Key:List ofmismatched attributes across reference
                for (int j = 0; j < successfulNodes.size(); j++) {
                    // Merges each node's cross-node and reference mismatches for this file into
                    // one failed-file entry.
                    String node = (String) successfulNodes.get(j);
                    List nodeMismatchedList = (List) nodeAttributeMismatchMap.get(node);
                    List referenceMismatchedList = (List) referenceAttributeMismatchMap.get(node);

                    List attributesMismatched = new ArrayList();
                    List detailedMessage = new ArrayList();
                    // The two summary sentences are appended with no separator, cross-node first,
                    // then reference.
                    StringBuffer errorMessage = new StringBuffer();
                    boolean mismatchFound = false;

                    if (nodeMismatchedList != null) {
                        mismatchFound = true;
                        for (int k = 0; k < nodeMismatchedList.size(); k++) {
                            Hashtable mismatchedAttributeMap = (Hashtable) nodeMismatchedList.get(k);
                            attributesMismatched.add(mismatchedAttributeMap.get("ATTRIBUTE"));
                            detailedMessage.add(mismatchedAttributeMap.get("MESSAGE"));
                        }
                        String message = "\"" +
                            VerificationUtil
                                .strArr2List((String[]) attributesMismatched.toArray(new String[0])) +
                            "\" did not match across nodes.";
                        errorMessage.append(message);
                    }

                    // Reset so the reference sentence names only reference mismatches;
                    // detailedMessage keeps accumulating both kinds.
                    attributesMismatched = new ArrayList();
                    if (referenceMismatchedList != null) {
                        mismatchFound = true;
                        for (int k = 0; k < referenceMismatchedList.size(); k++) {
                            Hashtable mismatchedAttributeMap = (Hashtable) referenceMismatchedList.get(k);
                            attributesMismatched.add(mismatchedAttributeMap.get("ATTRIBUTE"));
                            detailedMessage.add(mismatchedAttributeMap.get("MESSAGE"));
                        }
                        String message = "\"" +
                            VerificationUtil
                                .strArr2List((String[]) attributesMismatched.toArray(new String[0])) +
                            "\" did not match reference.";
                        errorMessage.append(message);
                    }
                    // Only nodes with at least one mismatch get an entry, and only these entries
                    // carry DETAILED_ERROR; failed-status entries have just FILE_NAME and ERROR.
                    if (mismatchFound) {
                        List nodeFailedFileList = (List) nodeBasedResultTable.get(node);
                        if (nodeFailedFileList == null) {
                            nodeFailedFileList = new ArrayList();
                            nodeBasedResultTable.put(node, nodeFailedFileList);
                        }
                        Hashtable fileTable = new Hashtable();
                        fileTable.put("FILE_NAME", refFileName);
                        fileTable.put("ERROR", errorMessage.toString());
                        fileTable.put("DETAILED_ERROR", detailedMessage);
                        nodeFailedFileList.add(fileTable);
                    }
                }
            }

            // The component header is printed only when some node has at least one failed file for
            // it.
            if (nodeBasedResultTable.size() > 0) {
                ReportUtil.sureblankln();
                ReportUtil.surewriteRecord(ReportUtil.COMPONENT + ": " + compName);
                ReportUtil.sureblankln();

                Iterator nodeBasedResultIter = nodeBasedResultTable.keySet().iterator();
                boolean firstNode = true;
                while (nodeBasedResultIter.hasNext()) {

                    // Separates node blocks with a blank line, with none before the first.
                    if (firstNode)
                        firstNode = false;
                    else
                        ReportUtil.sureblankln();

                    String node = (String) nodeBasedResultIter.next();
                    ReportUtil.surewriteRecord(ReportUtil.NODENAME + ": " + node);
                    int failedCount = 0;

                    List nodeBasedFileList = (List) nodeBasedResultTable.get(node);
                    for (int j = 0; j < nodeBasedFileList.size(); j++) {
                        Hashtable failedFileTable = (Hashtable) nodeBasedFileList.get(j);
                        // Show at most five failed files unless verbose
                        if (++failedCount <= 5 || ReportUtil.isVerbose()) {
                            ReportUtil.surewriteRecord("  " + failedFileTable.get("FILE_NAME") + "..." +
                                failedFileTable.get("ERROR"));
                        }

                        // The detailed messages are written for every entry, including those past
                        // the five-entry summary limit.
                        List detailedErrors = (List) failedFileTable.get("DETAILED_ERROR");
                        if (detailedErrors != null) {
                            for (int k = 0; k < detailedErrors.size(); k++) {
                                ReportUtil.writeRecord("  \t" + detailedErrors.get(k));
                            }
                        }
                    }
                    // With seven failed files and no verbose mode, five summary lines are printed,
                    // then "...2 more error".
                    if (failedCount > 5 && !ReportUtil.isVerbose()) {
                        String message = "..." + Integer.toString(failedCount - 5) + " more error";
                        ReportUtil.surewriteRecord("  " + message);
                    }
                }
            }

            // Counts all reference files listed for the component, whether or not any failed.
            String message = Integer.toString(refFileList.size()) + " files verified.";
            ReportUtil.sureblankln();
            ReportUtil.surewriteRecord(message);
        }
    }

    /**
     * Method to set the MB Software Distribution Software component
     * 
     * @param softwareComponent
     */
    public void setSoftwareComponent(String softwareComponent)
    {
        // Stored until the next run, which uses it both to filter the file list and to configure
        // the loader.
        m_softwareComponent = softwareComponent;
    }

    /**
     * Method to set the MB Software Distribution Software Component Home
     * 
     * @param softwareComponentHome
     */
    public void setSoftwareComponentHome(String softwareComponentHome)
    {
        // Stored until the next run, which passes it to CompSoftwareConfigLoader.
        m_softwareComponentHome = softwareComponentHome;
    }
 
    /**
     * Replaces the nodes used by the next performTask run; all node loops read this field when the
     * check runs.
     */
    public void setNodeList(String[] nodeList) {
    	m_nodeList = nodeList;
    }
}
