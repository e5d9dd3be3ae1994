package com.raltalor.purple.storytellingengine.android;

import com.raltalor.purple.storytellingengine.android.parser.DefaultWidgetRegistry;
import com.raltalor.purple.storytellingengine.android.parser.WidgetRegistry;
import com.raltalor.purple.storytellingengine.android.parser.widget.AttributeParser;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageWidget;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * A {@link StageParser} is used to parse a stage.xml document.
 */
public final class StageParser {

    private final static Logger logger = LoggerFactory.getLogger(StageParser.class);

    /**
     * Parses the XML contained in the given {@link InputStream} and builds a {@link StageWidget}.
     *
     * @throws StorytellingParserException if the document cannot be read or parsed
     */
    public static StageWidget parse(StorytellingEngine engine, InputStream stream)
            throws StorytellingParserException {
        try {
            WidgetRegistry widgetRegistry = new DefaultWidgetRegistry(engine);
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Entity references stay as reference nodes in the tree instead of being replaced by
            // their text.
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // external entities are never resolved
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            Document document = builder.parse(stream);
            Node root = document.getDocumentElement();
            // The root element's name selects the parser. A registered parser that is not an
            // AttributeParser, or a result that is not a StageWidget, ends in a
            // ClassCastException, which is not wrapped.
            final AttributeParser parser = (AttributeParser) widgetRegistry.lookup(root.getNodeName());
            // The root widget has no parent, hence null.
            return (StageWidget) parser.parse(root, null);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            // Only configuration, XML and I/O failures are wrapped; the cause is kept.
            throw new StorytellingParserException(e);
        }
    }

    /**
     * Private constructor to prevent instantiation of this class
     */
    private StageParser() {
    }
}
