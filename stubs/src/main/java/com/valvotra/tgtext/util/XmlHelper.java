// Stand-in for the tgtext library: the same XML helpers as XmlUtil under the other name.
package com.valvotra.tgtext.util;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public final class XmlHelper {

    private XmlHelper() {
    }

    public static Document parse(String xml) throws ParserConfigurationException, SAXException, IOException {
        return XmlUtil.parse(xml);
    }

    public static Element getChild(Element parent, String tagName) {
        return XmlUtil.getChild(parent, tagName);
    }
}
