/*
 * Reads the software config file that SoftwareConfigXMLGenerator writes: SoftwareComponents holding
 * SoftwareComponent elements (Name) with File elements (Name, Path, and the optional reference
 * attributes Owner, Group and Permissions).
 */
package oracle.ops.verification.framework.engine.task;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CompSoftwareConfigLoader
{
    private String m_configFile;
    private String m_component;
    private String m_componentHome;

    /**
     * @param configFile the software config file
     * @param component the component to load, matched ignoring case; null loads all
     * @param componentHome the directory that the files' paths start from
     */
    public CompSoftwareConfigLoader(String configFile, String component, String componentHome)
    {
        m_configFile = configFile;
        m_component = component;
        m_componentHome = componentHome;
    }

    /**
     * Returns a HashMap with Key: component name; Value: List of SoftwareDistributionFileInfo, whose
     * file name is the component home, then Path, then Name.
     */
    public HashMap load() throws CompSoftwareConfigLoaderException
    {
        if (m_configFile == null)
            throw new CompSoftwareConfigLoaderException("No software config file is set.");
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(m_configFile));
        } catch (IOException e) {
            throw new CompSoftwareConfigLoaderException("Cannot read software config file " + m_configFile + ": " + e);
        } catch (SAXException e) {
            throw new CompSoftwareConfigLoaderException("Invalid software config file " + m_configFile + ": " + e);
        } catch (ParserConfigurationException e) {
            throw new CompSoftwareConfigLoaderException(e.toString());
        }

        HashMap compFileList = new HashMap();
        NodeList compList = document.getElementsByTagName("SoftwareComponent");
        for (int i = 0; i < compList.getLength(); i++) {
            Element compEle = (Element) compList.item(i);
            String comp = compEle.getAttribute("Name");
            if (m_component != null && !m_component.equalsIgnoreCase(comp))
                continue;
            List fileList = new ArrayList();
            NodeList fileEleList = compEle.getElementsByTagName("File");
            for (int j = 0; j < fileEleList.getLength(); j++) {
                Element fileEle = (Element) fileEleList.item(j);
                SoftwareDistributionFileInfo fileInfo = new SoftwareDistributionFileInfo();
                fileInfo.setFileName(new File(new File(m_componentHome, fileEle.getAttribute("Path")),
                    fileEle.getAttribute("Name")).getPath());
                fileInfo.setFileOwner(attribute(fileEle, "Owner"));
                fileInfo.setFileGroup(attribute(fileEle, "Group"));
                fileInfo.setFilePermissions(attribute(fileEle, "Permissions"));
                fileList.add(fileInfo);
            }
            compFileList.put(comp, fileList);
        }
        if (m_component != null && compFileList.isEmpty())
            throw new CompSoftwareConfigLoaderException("Component " + m_component + " not found in software config file " +
                m_configFile + ".");
        return compFileList;
    }

    /**
     * The attribute's value, or null where the element lacks it.
     */
    private static String attribute(Element element, String name)
    {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }
}
