/*
 * Base parsing for every widget element: it maps the common XML attributes onto a Widget, parses
 * nested event and style children through handlers looked up in the shared registry, and checks
 * the finished widget for an id. Ids seen so far are kept in the parse context, so duplicates are
 * detected across every widget parsed with that context, not only among siblings. Subclasses
 * handle their own attribute and child names and pass the rest up to this class.
 */
package com.raltalor.purple.storytellingengine.android.parser.widget;

import android.text.TextUtils;

import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.parser.ElementHandler;
import com.raltalor.purple.storytellingengine.android.parser.ParseContext;
import com.raltalor.purple.storytellingengine.android.widget.LayoutMode;
import com.raltalor.purple.storytellingengine.android.widget.Trigger;
import com.raltalor.purple.storytellingengine.android.widget.Widget;
import com.raltalor.purple.storytellingengine.android.widget.style.WidgetStyle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

/**
 * Base class for all {@link com.raltalor.purple.storytellingengine.android.widget.Widget} parsers.
 */
public abstract class AbstractWidgetParser<W extends Widget> extends ElementHandler<W, Widget> {

    /**
     * Used only for unknown-attribute warnings; other problems are written to the inherited
     * storytelling log instead.
     */
    private static final Logger logger = LoggerFactory.getLogger(AbstractWidgetParser.class);

    protected AbstractWidgetParser(ParseContext parseContext) {
        super(parseContext);
    }

    /**
     * Final check on a built widget: a null or empty id is logged as an error naming the widget
     * type and the parent's id, or "<no-id>" when there is no parent. Nothing is thrown and the
     * widget is left unchanged.
     */
    @Override
    protected void applyToWidget(Widget parentWidget, W widget) {
        final String widgetId = widget.getIdentifier();
        if (TextUtils.isEmpty(widgetId)) {
            log.log(StorytellingLog.LogMessage.builder(AbstractWidgetParser.class.getSimpleName())
                    .setLevel(StorytellingLog.LogMessage.LogLevel.ERROR)
                    .setFormattedText("'%s' has no valid id for widget '%s'", widget.getTypeName(), parentWidget != null ? parentWidget.getIdentifier() : "<no-id>")
                    .build());
        }
    }

    @Override
    protected void applyAttribute(W widget, String name, String stringValue, Widget parentWidget) {
        // A repeated id is logged as an error but still assigned, so two widgets can end up with
        // the same id. Only the first occurrence is added to the context's id set.
        if ("id".equals(name)) {
            if(context.getIds().contains(stringValue)) {
                final StorytellingLog.LogMessage message = StorytellingLog.LogMessage.builder(AbstractWidgetParser.class.getSimpleName())
                        .setLevel(StorytellingLog.LogMessage.LogLevel.ERROR)
                        .setFormattedText("Duplicate widget id found: %s", stringValue)
                        .build();
                log.log(message);
            } else {
                context.addId(stringValue);
            }
            widget.setIdentifier(stringValue);
        } else if ("alias".equals(name)) {
            widget.setAlias(stringValue);
        } else if ("x".equals(name)) {
            // Integer attributes go through parseInt below, so "12.7" becomes 12 rather than
            // failing.
            widget.setX(parseInt(stringValue));
        } else if ("y".equals(name)) {
            widget.setY(parseInt(stringValue));
        } else if ("z".equals(name)) {
            widget.setZ(parseInt(stringValue));
        } else if ("viewPosition".equals(name)) {
            widget.setViewPosition(parseInt(stringValue));
        } else if ("name".equals(name)) {
            widget.setName(stringValue);
        } else if ("width".equals(name)) {
            widget.setWidth(parseInt(stringValue));
        } else if ("height".equals(name)) {
            widget.setHeight(parseInt(stringValue));
        } else if ("contentsWidth".equals(name)) {
            widget.setContentsWidth(parseInt(stringValue));
        } else if ("contentsHeight".equals(name)) {
            widget.setContentsHeight(parseInt(stringValue));
        } else if ("layoutMode".equals(name)) {
            widget.setLayoutMode(LayoutMode.parse(stringValue));
        } else if ("rotationX".equals(name)) {
            widget.setRotationX(parseFloat(stringValue));
        } else if ("rotationY".equals(name)) {
            widget.setRotationY(parseFloat(stringValue));
        } else if ("rotationZ".equals(name)) {
            // rotationZ is stored through setRotation, not through a Z-specific setter.
            widget.setRotation(parseFloat(stringValue));
        } else if ("rotationCenterX".equals(name)) {
            widget.setRotationCenterX(parseFloat(stringValue));
        } else if ("rotationCenterY".equals(name)) {
            widget.setRotationCenterY(parseFloat(stringValue));
        } else if ("alpha".equals(name)) {
            widget.setAlpha(parseFloat(stringValue));
        } else {
            // Unknown attributes are not treated as errors; they are only logged in debug mode.
            if (verbose) {
                logger.warn("Unknown element attribute for {}: {}", widget, name);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void applyChild(W widget, String nodeName, Node childNode, Widget parentWidget) {
        // The child's own DOM name is used here instead of the nodeName argument, and it also
        // serves as the registry key.
        String nodeNameFromNode = childNode.getNodeName();
        if ("event".equals(nodeNameFromNode)) {
            ElementHandler<? extends Trigger, Widget> parser = (ElementHandler<? extends Trigger, Widget>) registry.lookup(nodeNameFromNode);
            // If no event handler is registered, or the handler returns null, the event is dropped
            // without any log entry.
            if (parser != null) {
                Trigger event = parser.parse(childNode, widget);
                if (event != null) {
                    widget.addTrigger(event);
                }
            }
        } else if ("style".equals(nodeNameFromNode)) {
            final ElementHandler<WidgetStyle, Widget> styleParser = (ElementHandler<WidgetStyle, Widget>) registry.lookup(nodeNameFromNode);
            if (styleParser != null) {
                final WidgetStyle style = styleParser.parse(childNode, widget);
                // The parsed style is set even when the handler returns null. Child names other
                // than event and style are ignored at this level.
                widget.setStyle(style);
            }
        }
    }

    /**
     * Parses the text as a float, then truncates toward zero: "12.7" gives 12 and "-3.9" gives -3.
     * Non-numeric text throws NumberFormatException and null throws NullPointerException. Values
     * beyond the int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
     */
    protected static int parseInt(String value) {
        return (int) Float.parseFloat(value);
    }

    protected static float parseFloat(String value) {
        return Float.parseFloat(value);
    }

    /**
     * Only "true", in any letter case, yields true; anything else, including null or "1", yields
     * false.
     */
    protected static boolean parseBoolean(String value) {
        return Boolean.parseBoolean(value);
    }
}
