/*
 * Parses the server's XML replies into the two reply entities with a DOM parser that rejects
 * DOCTYPE declarations where the parser supports that. Both methods read only the direct children
 * of the root element, whatever the root's name, and pick out elements by name. Parse errors are
 * printed and rethrown, so NetSMSQuery and NetSessionKey fall back to a default entity. An empty
 * input gives null from parseSMSNeedBackup but a default entity from parseSessionKey.
 */
package com.nearme.ocloud.detection.sms.network;

import android.text.TextUtils;

import com.nearme.ocloud.detection.sms.modle.SMSNeedBackupEntity;
import com.nearme.ocloud.detection.sms.modle.SessionKeyEntity;
import com.nearme.ocloud.detection.sms.util.Utilities;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLParser {

    /**
     * For <r><smsNum>3</smsNum><list><md5>a</md5><md5>b</md5></list></r> the result has total 3
     * and the list [a, b]. Children with other names are skipped.
     */
    public static SMSNeedBackupEntity parseSMSNeedBackup(String xmlResponse) throws Exception {

        SMSNeedBackupEntity smsNeedBackupEntity = null;

        // Returns null here, so NetSMSQuery's later setStatusCode call on it lands in
        // NetSMSQuery's catch block.
        if (TextUtils.isEmpty(xmlResponse))
            return smsNeedBackupEntity;

        smsNeedBackupEntity = new SMSNeedBackupEntity();

        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
        // refuse DOCTYPE declarations so no external entities are resolved
        try {
            domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // the parser does not support this feature
        }
        // Leaves entity references as reference nodes instead of replacing them with their text.
        domfac.setExpandEntityReferences(false);

        try {
            DocumentBuilder dombuilder = domfac.newDocumentBuilder();
            // The string is turned back into bytes with the platform default charset before
            // parsing.
            InputStream is = new ByteArrayInputStream(xmlResponse.getBytes());
            Document doc = dombuilder.parse(is);
            Element root = doc.getDocumentElement();
            NodeList rootList = root.getChildNodes();
            if (rootList != null) {
                for (int i = 0; i < rootList.getLength(); i++) {
                    Node rootTag = rootList.item(i);
                    if (rootTag.getNodeType() == Node.ELEMENT_NODE && rootTag.getNodeName().equals("smsNum")) {
                        // An empty smsNum element has no first child, so getFirstChild returns
                        // null and this line throws, which fails the whole parse.
                        smsNeedBackupEntity.setSmsTotal(Utilities.getInt(rootTag.getFirstChild().getNodeValue()));
                        rootTag = rootTag.getNextSibling();
                    } else if (rootTag.getNodeType() == Node.ELEMENT_NODE && rootTag.getNodeName().equals("list")) {
                        List<String> smsMD5List = new ArrayList<String>();
                        // Walks the list's children directly and keeps only md5 elements that have
                        // content, so whitespace text nodes and empty md5 tags are skipped.
                        Node nodeTag = rootTag.getFirstChild();
                        while (null != nodeTag) {
                            if (nodeTag.hasChildNodes() && nodeTag.getNodeName().equals("md5")) {
                                smsMD5List.add(nodeTag.getFirstChild().getNodeValue());
                            }
                            nodeTag = nodeTag.getNextSibling();
                        }
                        // A later list element would replace this one, since setSmsMD5List swaps
                        // in the whole list.
                        smsNeedBackupEntity.setSmsMD5List(smsMD5List);
                        rootTag = rootTag.getNextSibling();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown after printing so the callers' catch blocks choose the default entity.
            throw e;
        }
        return smsNeedBackupEntity;
    }

    /**
     * For <r><result>0</result><sessionid>abc</sessionid></r> the entity gets result 0 and key
     * abc. A missing element keeps the constructor default, result 1 or an empty key.
     */
    public static SessionKeyEntity parseSessionKey(String xmlResponse) throws Exception {
        SessionKeyEntity sessionKeyEntity;

        if (TextUtils.isEmpty(xmlResponse))
            return new SessionKeyEntity();

        sessionKeyEntity = new SessionKeyEntity();

        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
        // refuse DOCTYPE declarations so no external entities are resolved
        try {
            domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // the parser does not support this feature
        }
        domfac.setExpandEntityReferences(false);

        try {
            DocumentBuilder dombuilder = domfac.newDocumentBuilder();
            InputStream is = new ByteArrayInputStream(xmlResponse.getBytes());
            Document doc = dombuilder.parse(is);
            Element root = doc.getDocumentElement();
            NodeList rootList = root.getChildNodes();
            if (rootList != null) {
                for (int i = 0; i < rootList.getLength(); i++) {
                    Node rootTag = rootList.item(i);
                    if (rootTag.getNodeType() == Node.ELEMENT_NODE && rootTag.getNodeName().equals("result")) {
                        // An empty result or sessionid element has no child, so getFirstChild
                        // returns null and the parse fails with an exception.
                        sessionKeyEntity.setResult(Utilities.getInt(rootTag.getFirstChild().getNodeValue()));
                    } else if (rootTag.getNodeType() == Node.ELEMENT_NODE && rootTag.getNodeName().equals("sessionid")) {
                        sessionKeyEntity.setSessionKey(rootTag.getFirstChild().getNodeValue());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return sessionKeyEntity;
    }
}
