package com.dalritra.aa.webserver.server;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.mortbay.jetty.security.Password;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The configuration for the Web Server
 */
public class WSConfig implements Cloneable {
    /** Cert Validation modes */
    public enum ClientAuth {
        /**
         * These names are written to the sslport element's clientauth attribute and read back
         * after lowercasing.
         */
        none,
        request,
        required
    }

    /**
     * Defaults to request in the constructor, but a loaded sslport element without a clientauth
     * attribute sets it to none.
     */
    private ClientAuth clientAuthl;

    /**
     * Each entry is written as an interface element; loading adds each interface found to this
     * list.
     */
    private List<String> ipAddressesToBindTo;
    private int port;
    private int sslport;
    // path to the trust-store file
    private String trustStorePath;
    // password for the trust store
    private String trustStorePassword;
    // path to the key store file
    private String keyStorePath;
    // password for the key store
    private String keyStorePassword;
    // path to the persisted DB
    private String workingDir;
    // path to the directory holding the set of war files
    private String warFileDir;
    // The war files to deploy on server start
    private List<String> warFileList;

    private String adminUserId;
    private String adminPassword;

    /**
     * The defaults are port 8080, SSL port 8443, admin for both user id and password, empty
     * strings for the paths and store passwords, and empty lists. With no null field, makeXmlDoc
     * emits every element for a fresh instance.
     */
    public WSConfig() {
        adminPassword = "admin";
        adminUserId = "admin";
        ipAddressesToBindTo = new ArrayList<>();
        keyStorePassword = "";
        keyStorePath = "";
        port = 8080;
        sslport = 8443;
        clientAuthl = ClientAuth.request;
        trustStorePassword = "";
        trustStorePath = "";
        warFileDir = "";
        workingDir = "";
        warFileList = new ArrayList<>();
    }

    public ClientAuth getClientAuthl() {
        return clientAuthl;
    }

    public void setClientAuthl(ClientAuth clientAuthl) {
        this.clientAuthl = clientAuthl;
    }

    /**
     * Returns the list object itself, so changes made by the caller change this configuration.
     */
    public List<String> getIpAddressesToBindTo() {
        return ipAddressesToBindTo;
    }

    public void setIpAddressesToBindTo(List<String> ipAddressesToBindTo) {
        this.ipAddressesToBindTo = ipAddressesToBindTo;
    }

    public String getKeyStorePassword() {
        return keyStorePassword;
    }

    public void setKeyStorePassword(String keyStorePassword) {
        this.keyStorePassword = keyStorePassword;
    }

    public String getKeyStorePath() {
        return keyStorePath;
    }

    public void setKeyStorePath(String keyStorePath) {
        this.keyStorePath = keyStorePath;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getSslport() {
        return sslport;
    }

    public void setSslport(int sslport) {
        this.sslport = sslport;
    }

    public String getTrustStorePassword() {
        return trustStorePassword;
    }

    public void setTrustStorePassword(String trustStorePassword) {
        this.trustStorePassword = trustStorePassword;
    }

    public String getTrustStorePath() {
        return trustStorePath;
    }

    public void setTrustStorePath(String trustStorePath) {
        this.trustStorePath = trustStorePath;
    }

    public String getWarFileDir() {
        return warFileDir;
    }

    public void setWarFileDir(String warFileDir) {
        this.warFileDir = warFileDir;
    }

    public String getWorkingDir() {
        return workingDir;
    }

    public void setWorkingDir(String workingDir) {
        this.workingDir = workingDir;
    }

    public List<String> getWarFileList() {
        return warFileList;
    }

    public void setWarFileList(List<String> warFileList) {
        this.warFileList = warFileList;
    }

    public String getAdminPassword() {
        return adminPassword;
    }

    public void setAdminPassword(String adminPassword) {
        this.adminPassword = adminPassword;
    }

    public String getAdminUserId() {
        return adminUserId;
    }

    public void setAdminUserId(String adminUserId) {
        this.adminUserId = adminUserId;
    }

    /**
     * Write the current configuration to the specified OutputStream and close it
     * @param out
     * @throws Exception
     */
    public void writeToFile(OutputStream out) throws Exception {
        Document doc = makeXmlDoc();
        Source source = new DOMSource(doc);
        Result result = new StreamResult(out);

        Transformer xformer;
        // An identity Transformer copies the DOM unchanged to the stream; the INDENT property only
        // asks for indented output.
        xformer = TransformerFactory.newInstance().newTransformer();
        xformer.setOutputProperty( OutputKeys.INDENT, "yes");
        xformer.transform(source, result);

        // The stream is closed here, so callers must not write to it afterwards.
        out.flush();
        out.close();

    }

    private String readPassword(String value) throws DOMException {
        String ret;
        if (value != null && value.startsWith("OBF:")) {
            ret = Password.deobfuscate(value);
        } else {
            ret = value;
        }
        return ret;
    }

    private String encodePassord(String plain) {
        String cipher = Password.obfuscate(plain);
        return cipher;
    }

    private Document makeXmlDoc() throws Exception {
        DocumentBuilder builder;
        builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

        Document doc = builder.newDocument();


        Element root;

        root = doc.createElement("config");

        // Attach the version #
        Attr attrib = doc.createAttribute("version");
        // The version attribute is written as 1; loadDataFromXmlStream does not read it.
        attrib.setTextContent("1");
        root.getAttributes().setNamedItemNS(attrib);

        doc.appendChild(root);

        Element infs = doc.createElement("interfaces");
        root.appendChild(infs);

        // One interface element per address, all inside one interfaces element, which is written
        // even when the list is empty.
        for (String inf : ipAddressesToBindTo) {
            appendElement(doc, infs, "interface", inf);
        }

        appendElement(doc, root, "port", String.valueOf(port));
        // appendElement returns the new sslport element so the clientauth attribute can be
        // attached to it.
        Element tmpElem = appendElement(doc, root, "sslport", String.valueOf(sslport));

        attrib = doc.createAttribute("clientauth");
        // clientauth holds the enum constant's name, for example request for the default.
        attrib.setTextContent(clientAuthl.name());
        tmpElem.getAttributes().setNamedItemNS( attrib);


        tmpElem = appendElement(doc, root, "keystore", keyStorePath);
        attrib = doc.createAttribute("password");
        attrib.setTextContent(encodePassord(keyStorePassword));
        tmpElem.getAttributes().setNamedItemNS(attrib);

        // A null trust store path is written as an empty string, so appendElement still returns an
        // element to carry the password attribute.
        tmpElem = appendElement(doc, root, "truststore", trustStorePath == null ? "" : trustStorePath);
        attrib = doc.createAttribute("password");
        attrib.setTextContent(encodePassord(trustStorePassword));
        tmpElem.getAttributes().setNamedItemNS(attrib);

        tmpElem = appendElement( doc, root, "workingdir", workingDir);

        tmpElem = appendElement(doc, root, "warfilesdir", warFileDir);

        tmpElem = appendElement(doc, root, "adminuser", adminUserId);
        attrib = doc.createAttribute("password");
        attrib.setTextContent(encodePassord(adminPassword));
        tmpElem.getAttributes().setNamedItemNS(attrib);


        Element warfiles = doc.createElement("warfiles");
        root.appendChild(warfiles);

        // One warfile element per list entry, in list order.
        for ( String s : warFileList )
            appendElement(doc, warfiles, "warfile", s);

        return doc;
    }

    /**
     * Append a simple Element with a text content..
     * @param doc
     * @param parentElem
     * @param name
     * @param value
     * @return
     */
    private static Element appendElement(Document doc, Element parentElem, String name, String value) {
        // A null value creates no element and returns null, so a caller that adds attributes to
        // the result needs a non-null value.
        Element e = null;
        if (value != null) {
            e = doc.createElement(name);
            e.appendChild(doc.createTextNode(value));
            parentElem.appendChild(e);
        }
        return e;
    }

    /**
     * Read the data from an InputStream and replace the backing entries. That is, Re-load the configuration from an
     * InputStream. This will change the values in an existing WSConfig instance
     * @param in
     * @throws Exception
     */
    public void loadDataFromXmlStream(InputStream in) throws Exception {
        // A null stream leaves every field unchanged.
        if (in == null) {
            return;
        }


        DocumentBuilder builder;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // no DOCTYPE, so no external entities
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        builder = factory.newDocumentBuilder();

        Document doc = builder.parse(in);

        // Only the first config element in the document is used.
        NodeList rootElem = doc.getElementsByTagName("config");
        Node root = rootElem.item(0);


        // Walks the direct children of config; whitespace text nodes between elements come up too
        // but match no branch and are passed over.
        NodeList arrayElements = root.getChildNodes();

        for ( int i = 0; i < arrayElements.getLength(); i++ ) {
            String elemName;
            Node elem = arrayElements.item(i);
            elemName = elem.getNodeName();
            Node textElem = elem.getChildNodes().item(0);

            String value = null;
            // value is the text of the element's first child, or null for an empty element; for
            // example <port>8080</port> gives 8080.
            textElem = elem.getChildNodes().item(0);
            if ( textElem != null )
                value = textElem.getTextContent();


            // Each interface child's text is added to the bind list; whitespace text children fail
            // the name check and are not added.
            if ( "interfaces".equals(elemName) ) {
                NodeList childNodes = elem.getChildNodes();
                for ( int j=0; j < childNodes.getLength(); j++ ) {
                    Node child = childNodes.item(j);
                    textElem = child.getChildNodes().item(0);
                    if ( textElem != null )
                        value = textElem.getTextContent();
                    String nodeName = child.getNodeName();
                    if ( "interface".equals(nodeName))
                        ipAddressesToBindTo.add(value);
                }
            } else if ( "port".equals(elemName) )
                this.port = Integer.parseInt(value);
            else if ( "sslport".equals(elemName) ) {
                Node idAttr;
                // The attribute is lowercased before valueOf, so Required maps to required; a name
                // outside the enum throws IllegalArgumentException.
                idAttr = elem.getAttributes().getNamedItem("clientauth");
                if ( idAttr != null ) {
                    String id = idAttr.getNodeValue();
                    id = id.toLowerCase();
                    this.clientAuthl = ClientAuth.valueOf(id);
                } else {
                    this.clientAuthl = ClientAuth.none;
                }

                // Missing or non-numeric text makes parseInt throw NumberFormatException, which
                // ends the load with the earlier elements already applied.
                this.sslport = Integer.parseInt(value);
            } else if ( "keystore".equals(elemName) ) {
                // If there is no password attribute, the current key store password is kept.
                setKeyStorePath(value);
                Node idAttr;
                idAttr = elem.getAttributes().getNamedItem("password");
                if ( idAttr != null )
                    this.keyStorePassword = this.readPassword(idAttr.getNodeValue());
            } else if ( "truststore".equals(elemName) ) {
                this.trustStorePath = value;
                setTrustStorePath(value);
                Node idAttr;
                idAttr = elem.getAttributes().getNamedItem("password");
                if ( idAttr != null )
                    this.trustStorePassword = this.readPassword(idAttr.getNodeValue());
            } else if ( "adminuser".equals(elemName) ) {
                // An empty adminuser element sets the id to null; a password attribute, if
                // present, replaces the admin password.
                this.adminUserId = value;
                Node idAttr;
                idAttr = elem.getAttributes().getNamedItem("password");
                if ( idAttr != null )
                    this.adminPassword = this.readPassword(idAttr.getNodeValue());
            } else if ( "workingdir".equals(elemName) )
                this.workingDir = value;
            else if ( "warfilesdir".equals(elemName) )
                this.warFileDir = value;
            else if ( "warfiles".equals(elemName)) {
                // Each warfile child's text is added to warFileList in document order.
                NodeList childNodes = elem.getChildNodes();
                for ( int j=0; j < childNodes.getLength(); j++ ) {
                    Node child = childNodes.item(j);
                    textElem = child.getChildNodes().item(0);
                    if ( textElem != null )
                        value = textElem.getTextContent();
                    String nodeName = child.getNodeName();
                    if ( "warfile".equals(nodeName))
                        warFileList.add(value);
                }
            }
        }
    }

    /**
     * Compares every setting except the bind address list and the war file list.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final WSConfig other = (WSConfig) obj;
        if (this.port != other.port) {
            return false;
        }
        if (this.sslport != other.sslport) {
            return false;
        }
        if (this.clientAuthl != other.clientAuthl) {
            return false;
        }
        if ((this.trustStorePath == null) ? (other.trustStorePath != null) : !this.trustStorePath.equals(other.trustStorePath)) {
            return false;
        }
        if ((this.trustStorePassword == null) ? (other.trustStorePassword != null) : !this.trustStorePassword.equals(other.trustStorePassword)) {
            return false;
        }
        if ((this.keyStorePath == null) ? (other.keyStorePath != null) : !this.keyStorePath.equals(other.keyStorePath)) {
            return false;
        }
        if ((this.keyStorePassword == null) ? (other.keyStorePassword != null) : !this.keyStorePassword.equals(other.keyStorePassword)) {
            return false;
        }
        if ((this.workingDir == null) ? (other.workingDir != null) : !this.workingDir.equals(other.workingDir)) {
            return false;
        }
        // Empty war file directories are mapped to null, so "" and null count as equal here.
        String w1 = this.warFileDir == null ? null : this.warFileDir.length() == 0 ? null : this.warFileDir;
        String w2 = other.warFileDir == null ? null : other.warFileDir.length() == 0 ? null : other.warFileDir;

        if (w1 == null ? w2 != null : !this.warFileDir.equals(other.warFileDir)) {
            return false;
        }
        if ((this.adminUserId == null) ? (other.adminUserId != null) : !this.adminUserId.equals(other.adminUserId)) {
            return false;
        }
        if ((this.adminPassword == null) ? (other.adminPassword != null) : !this.adminPassword.equals(other.adminPassword)) {
            return false;
        }

        return true;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field, and the two lists are then replaced by new ArrayLists
        // holding the same strings. Adding to the copy's lists therefore leaves the original's
        // lists unchanged. The scalar assignments that follow set the same values again.
        WSConfig ret = (WSConfig) super.clone();
        ret.ipAddressesToBindTo = new ArrayList<>();
        ret.ipAddressesToBindTo.addAll(this.ipAddressesToBindTo);
        ret.port = this.port;
        ret.sslport = this.sslport;
        ret.clientAuthl = this.clientAuthl;
        ret.trustStorePath = this.trustStorePath;
        ret.trustStorePassword = this.trustStorePassword;
        ret.keyStorePath = this.keyStorePath;
        ret.keyStorePassword = this.keyStorePassword;
        ret.workingDir = this.workingDir;
        ret.warFileDir = this.warFileDir;
        ret.warFileList = new ArrayList<>();
        ret.warFileList.addAll(warFileList);
        ret.adminUserId = adminUserId;
        ret.adminPassword = adminPassword;
        return ret;
    }
}
