/*
 * Turns an XML input stream into a KioskDto. It builds a DOM document with entity expansion,
 * external entities and external DTD loading switched off, then hands the root element to the
 * parser the shared registry holds for that element's name. Parser setup and XML syntax failures
 * reach callers as IOException.
 */
package com.raltalor.purple.android.kiosk.purple.parser;

import com.raltalor.purple.android.kiosk.purple.model.network.KioskDto;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public final class KioskParser {
    /**
     * This is the single shared instance, since the private constructor prevents creating others.
     */
    public static final KioskParser instance = new KioskParser();

    private KioskParser() {
    }

    public final KioskDto parse(InputStream inputStream) throws IOException {
        KioskDto dto = null;

        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // These settings keep the DOM builder from expanding entity references, reading
            // external general or parameter entities, or loading an external DTD. Parsing
            // therefore uses only the stream's own content.
            documentBuilderFactory.setExpandEntityReferences(false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

            // parses InputStream
            Document document = documentBuilder.parse(inputStream);
            Node firstChild = document.getDocumentElement();
            String elementName = firstChild.getNodeName();
            // The root element's name picks the parser, and the cast assumes that name maps to a
            // KioskDtoParser, which declares kiosk as its element name.
            KioskDtoParser kioskDtoParser = (KioskDtoParser) XmlNodeParserRegistry.INSTANCE
                    .getParser(elementName);
            // The result is returned without a null check, unlike the child results inside
            // KioskDtoParser.
            dto = (KioskDto) kioskDtoParser.parse(firstChild);

        } catch (ParserConfigurationException e) {
            // Checked XML exceptions are wrapped with their cause, so the method declares only
            // IOException.
            throw new IOException(e);
        } catch (SAXException e) {
            throw new IOException(e);
        } catch (IOException e) {
            throw new IOException(e);
        }
        return dto;
    }
}
