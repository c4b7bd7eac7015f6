/*
 * Builds or updates an XML file that lists the files of one software component, taken from one or
 * more map files. main checks the argument count and hands the arguments to generate. generate
 * loads the existing output document, or starts a new SoftwareComponents root, and finds any
 * SoftwareComponent whose Name matches the component. It then asks parseMapFile to build a fresh
 * SoftwareComponent element in that document, puts it under the root and writes the root out
 * through printSoftwareConfFile. parseMapFile uses isCandidate to filter destinations and
 * replacePlatformExtensions to resolve placeholders from the static platformVariables table, which
 * is filled once when the class loads.
 */
package oracle.ops.verification.framework.config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.SystemFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * CRS software files contents are generated from the map file,this class gives 
 * the api(generate) to make the crs software xml entry from the map file to the
 * common software xml
 */
public class SoftwareConfigXMLGenerator {

  public static final void main(String args[])
  {
    // At least four arguments are required: generate reads args[0], args[1] and args[2] as
    // component name, output file and XSD, and treats everything after them as map files, so the
    // fourth argument is the first map file.
    if ( args.length < 4 ) {
      System.err.println("Insufficient arguments.");
      System.err.println("Usage: java SoftwareConfigXMLGenerator <comp_name> <output_file> <map_file_xsd> <map_file1> [map_file2 ...]");
      System.exit(-1);
    }

    // Every checked failure from generate is reported the same way and main then returns normally,
    // so only the argument-count case ends with a non-zero exit.
    try {
      new SoftwareConfigXMLGenerator().generate(args);
    } catch (MalformedURLException e) {
      System.out.println("Error occured while generating XML:");
      e.printStackTrace();
    } catch (IOException e) {
      System.out.println("Error occured while generating XML:");
      e.printStackTrace();
    } catch (SAXException e) {
      System.out.println("Error occured while generating XML:");
      e.printStackTrace();
    } catch (ParserConfigurationException e) {
      System.out.println("Error occured while generating XML:");
      e.printStackTrace();
    } catch (TransformerException e) {
      System.out.println("Error occured while generating XML:");
      e.printStackTrace();
    }
  }

  /**
   * This method takes command line arguments wherein the first argument should be
   * the name of the component for which the software xml file is to be created. 
   * The second argument is the name of the software config xml file wherein
   * the contents are to be written.
   * The third argument is the xsd used to validate the map files.
   * The remaining arguments are the map files that contain the information to
   * populate the software xml file.
   * @param args
   */
  public void generate(String args[]) throws IOException, MalformedURLException,
      SAXException, ParserConfigurationException, TransformerException
  {
    String outputXML = args[1];
    File outputXMLFile = new File(outputXML);
    String componentName = args[0];
    String mapFileXSD = args[2];
    // Map files are the tail of args from index 3; for example, five arguments give a two-element
    // array holding args[3] and args[4].
    String mapFiles[] = new String[args.length - 3];
    System.arraycopy(args,3,mapFiles,0,mapFiles.length);
    Document softwareDocument = null;

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    DocumentBuilder softwareConfBuilder = factory.newDocumentBuilder();
    Element softwareComponentsEle = null;
    Element existingSoftCompEle = null;
    
    if (outputXMLFile.exists()) {
      softwareDocument = softwareConfBuilder.parse(outputXMLFile);
      softwareComponentsEle = softwareDocument.getDocumentElement();
      NodeList softComponentList = softwareComponentsEle
          .getElementsByTagName("SoftwareComponent");
      // If several components share the name, the last match wins because each match overwrites
      // existingSoftCompEle.
      for(int i = 0;i < softComponentList.getLength();i++){
        Element ele = (Element) softComponentList.item(i);
        if(ele.getAttribute("Name").equals(componentName)){
          existingSoftCompEle = ele;
        }
      }
    } else {
      // The new root is created but not attached to the document; serialization in
      // printSoftwareConfFile starts from the element itself, so it is written either way.
      softwareDocument = softwareConfBuilder.newDocument();
      softwareComponentsEle = softwareDocument
          .createElement("SoftwareComponents");
    }
    //validate the map file with the xsd and populates attribute values.
    Element crsSoftwareComponentEle = parseMapFile(mapFileXSD, mapFiles,
        componentName, softwareDocument);
    softwareComponentsEle.appendChild(crsSoftwareComponentEle);
    // When a component of the same name already exists it is replaced in place, so rerunning for
    // that component updates its entry instead of adding another one.
    if ( existingSoftCompEle != null ) {
      softwareComponentsEle.replaceChild(crsSoftwareComponentEle,
          existingSoftCompEle);
    } else {
      softwareComponentsEle.appendChild(crsSoftwareComponentEle);
    }
    
    // The root element, not the document, is passed in, so the same call serves both a parsed file
    // and a newly created document.
    printSoftwareConfFile(softwareComponentsEle, outputXML);

  }

  /**
   * This method validates the map file with the map xsd and 
   * populates attribute values.
   * @param mapFileXSD
   * @param mapFiles
   * @param componentName
   * @param softwareDocument
   * @return
   * @throws ParserConfigurationException
   * @throws SAXException
   * @throws IOException
   */

  private Element parseMapFile(String mapFileXSD, 
      final String mapFiles[],final String componentName,
      Document softwareDocument) throws ParserConfigurationException,
      SAXException,IOException
  {
  //standard xml generation for database software conf
    if(componentName.equals("database")){
      // For the database component only the first map file is read, without XSD validation, and
      // the File children of its matching SoftwareComponent are copied with just their Name and
      // Path attributes.
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder softwareConfBuilder = factory.newDocumentBuilder();
      String mapFile = mapFiles[0];
      if (!mapFile.startsWith("file://"))
          mapFile = new File(mapFile).toURI().toString();
      Document dbSoftDoc = softwareConfBuilder.parse(mapFile);
      Element softwareComponentsEle = dbSoftDoc.getDocumentElement();
      NodeList softComponentList = softwareComponentsEle.getElementsByTagName("SoftwareComponent");
      Element softwareComponentEle = softwareDocument.createElement("SoftwareComponent");
      softwareComponentEle.setAttribute("Name",componentName);
      
      //create each entry of map file and populate attributes.
      for (int i = 0; i < softComponentList.getLength(); i++) {
        Element ele = (Element) softComponentList.item(i);
        if (ele.getAttribute("Name").equals(componentName)) {
          NodeList databaseFileElementList = ele.getElementsByTagName("File");
          for(int j = 0; j < databaseFileElementList.getLength();j++){
            Element databaseFileEle = (Element)databaseFileElementList.item(j);
            Element newDatabaseFileEle = softwareDocument.createElement("File");
            newDatabaseFileEle.setAttribute("Name", databaseFileEle.getAttribute("Name"));
            newDatabaseFileEle.setAttribute("Path", databaseFileEle.getAttribute("Path"));
            softwareComponentEle.appendChild(newDatabaseFileEle);
          }
          // Returning inside the loop stops at the first matching component; if none matches,
          // control leaves the if block and the validated map-file path below also runs for the
          // database name.
          return softwareComponentEle;
         }
      }//for softComponentList.getLength()
    }//if componentName.db
      
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Namespace awareness, validation and the two JAXP schema attributes together make the parser
    // validate each map file against the given XSD rather than against a DTD.
    factory.setNamespaceAware(true);
    factory.setValidating(true);
    factory.setAttribute(
        "http://java.sun.com/xml/jaxp/properties/schemaLanguage",
        "http://www.w3.org/2001/XMLSchema");
    if (!mapFileXSD.startsWith("file://"))
      mapFileXSD = new File(mapFileXSD).toURI().toString();
    factory.setAttribute(
        "http://java.sun.com/xml/jaxp/properties/schemaSource", mapFileXSD);
    
    DocumentBuilder mapFileParser = factory.newDocumentBuilder();
    // Errors, fatal errors and even warnings are printed and rethrown, so any schema problem in
    // any map file aborts the whole run with a SAXException before anything is written.
    ErrorHandler eh = new ErrorHandler() {
      public void error(SAXParseException exception) throws SAXException
      { 
        exception.printStackTrace();
        throw exception;
      }

      public void fatalError(SAXParseException exception) throws SAXException
      { 
        exception.printStackTrace();
        throw exception;
      }

      public void warning(SAXParseException exception) throws SAXException
      { 
        exception.printStackTrace();
        throw exception;
      }
    };
    mapFileParser.setErrorHandler(eh);

    Element softwareComponentEle= softwareDocument.createElement("SoftwareComponent");
    softwareComponentEle.setAttribute("Name",componentName);

    // All map files feed one SoftwareComponent element, so files from later maps are appended
    // after those from earlier ones, and duplicates across maps are kept.
    for (String mapFile : mapFiles) {
      if (!mapFile.startsWith("file://"))
        mapFile = new File(mapFile).toURI().toString();
      Document document = mapFileParser.parse(mapFile);
      NodeList list = document.getElementsByTagName("entry");
      for (int i = 0; i < list.getLength(); i++) {
        Element element = (Element) list.item(i);

        NodeList destinationList = element
            .getElementsByTagName("destination");
        // Only the first destination of an entry is examined; an entry with no destination, or
        // with one that isCandidate rejects, contributes no files.
        if (destinationList.getLength() == 0
            || !isCandidate(destinationList.item(0).getTextContent())) {
          continue;
        }
        NodeList includeList = element.getElementsByTagName("include");
        for(int j = 0;j < includeList.getLength();j++){
          Element includeEle = (Element)includeList.item(j);
          String file = includeEle.getAttribute("file");
          String rename = includeEle.getAttribute("rename");
          Element softwareFileEle = softwareDocument.createElement("File");
          String fileName = "";
          // A non-empty rename wins over file; getAttribute returns an empty string for a missing
          // attribute, so an absent rename falls back to the file name.
          if(rename != null && rename.length() > 0){
            fileName = rename;
          }else{
            fileName = file;
          }
          fileName = replacePlatformExtensions(fileName);
          softwareFileEle.setAttribute("Name",fileName);
          
          // the first token (the Oracle home) is left out of the path
          String pathTokens[] = destinationList.item(0).getTextContent().split("/");
          String path = "";
          boolean oracleHome = true;
          // Every token after the first is kept with a trailing slash; for example,
          // %ORACLE_HOME%/bin gives the path bin/, and %ORACLE_HOME%/($LIB_DIR) gives lib/ after
          // replacement.
          for(String pathToken : pathTokens){
            if(oracleHome){
              oracleHome = false;
            } else {
              path += replacePlatformExtensions(pathToken)+"/";
            }
          }
          softwareFileEle.setAttribute("Path",path);
          softwareComponentEle.appendChild(softwareFileEle);
        }

      }
    }
    return softwareComponentEle;
  }
  
  /**
   * Accepts only destinations of exactly two slash-separated parts, where the first is
   * %ORACLE_HOME% and the second is bin, lib or the unresolved ($LIB_DIR) placeholder. For
   * example, %ORACLE_HOME%/lib passes, %ORACLE_HOME%/bin/x fails with three parts, and null or
   * empty input fails at once.
   */
  private boolean isCandidate(final String path)
  {
    if ( path == null || path.length() == 0 )
      return false;
    
    List<String> candidateList = new ArrayList<String>();
    candidateList.add("bin");
    candidateList.add("lib");
    candidateList.add("($LIB_DIR)");
    
    String pathTokens[] = path.split("/");
    if ( pathTokens.length == 2 
        && pathTokens[0].equals("%ORACLE_HOME%")
        && candidateList.contains(pathTokens[1]) ) {
      return true;
    }
    return false;
  }
  
  /**
   * Replaces every occurrence of each known placeholder with its platform value and leaves unknown
   * text alone; for example, on Unix ($LIB_PREFIX)foo($SO_EXT) becomes libfoo.so and foo($EXE_EXT)
   * becomes foo.
   */
  private String replacePlatformExtensions(String fileName)
  {
    for(String variable : platformVariables.keySet()){
      if(fileName.contains(variable)){
        fileName = fileName.replace(variable,platformVariables.get(variable));
      }
    }
    return fileName;
  }
  
  /**
   * Filled once by the static block below before any instance exists, so replacements depend only
   * on the platform that NativeSystem reports.
   */
  private static Hashtable<String,String> platformVariables = new Hashtable<String, String>();
  static
  {
    NativeSystem nativeSystem = (new SystemFactory()).CreateSystem();

    // The two platforms differ only in the executable and shared-library extensions; the library
    // directory, the library prefix and the empty script extension are the same on both.
    if(nativeSystem.isUnixSystem()) {
      platformVariables.put("($EXE_EXT)","");
      platformVariables.put("($SO_EXT)",".so");
      platformVariables.put("($LIB_DIR)","lib");
      platformVariables.put("($LIB_PREFIX)","lib");
      platformVariables.put("($SCRIPT_EXT_NONE)","");
    }else{
      platformVariables.put("($EXE_EXT)",".exe");
      platformVariables.put("($SO_EXT)",".dll");
      platformVariables.put("($LIB_DIR)","lib");
      platformVariables.put("($LIB_PREFIX)","lib");
      platformVariables.put("($SCRIPT_EXT_NONE)","");
    }
  }
  
  /**
   * A Transformer built without a stylesheet copies the DOM subtree unchanged, so only indentation
   * is added; FileOutputStream replaces any existing file at outputFile.
   */
  private void printSoftwareConfFile(Element rootElement,String outputFile) throws TransformerException, IOException{

    Source xmlSource = new DOMSource(rootElement);
    try (FileOutputStream out = new FileOutputStream(outputFile)) {
      Result result = new StreamResult(out);
      // Transformer serves as an engine for converting xml to
          // other format
      TransformerFactory transformerFactory = TransformerFactory
            .newInstance();
      Transformer transformer = transformerFactory.newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.transform(xmlSource, result);
    }
  }
}
