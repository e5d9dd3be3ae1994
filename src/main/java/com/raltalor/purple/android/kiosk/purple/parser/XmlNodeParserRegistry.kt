package com.raltalor.purple.android.kiosk.purple.parser

import java.util.HashMap
import mu.KLogging

/**
 * A [ParserRegistry] providing registered [XmlNodeParser] instances through their
 * corresponding element name.
 */
object XmlNodeParserRegistry : KLogging() {

    private val parserFactoryMap = HashMap<String, ParserFactory>(15)

    // Parsers are created lazily on first request and cached here.
    private val parserMap = HashMap<String, XmlNodeParser<*>>(15)

    /**
     * @see ParserRegistry.getParser
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : XmlNodeParser<*>> getParser(elementName: String): T {
        // Each factory runs at most once per element name, and every caller then shares that
        // instance. The cast to T is unchecked, so asking for the wrong parser type fails at the
        // call site.
        return parserMap.getOrPut(elementName) {
            // The registry passes itself in, so a parser can look up the parsers of its child
            // elements.
            parserFactoryMap[elementName]?.invoke(this)
                ?: throw IllegalArgumentException("Unknown element name $elementName")
        } as T
    }

    /**
     * @param elementName which is the identifier of the element in the XML.
     * @param parserFactory A function which creates the parser for the element.
     */
    fun registerParser(elementName: String, parserFactory: ParserFactory) {
        // The default element names are registered during init, so registering any of them again
        // throws.
        if (parserFactoryMap.containsKey(elementName)) {
            throw IllegalStateException("Cannot override parser for element $elementName")
        }
        parserFactoryMap[elementName] = parserFactory
    }

    /**
     * Registers all supported [XmlNodeParser].
     */
    private fun registerDefaultParsers() {
        registerParser("asset") { xmlNodeParserRegistry -> AssetDtoParser(xmlNodeParserRegistry) }
        registerParser("category") { xmlNodeParserRegistry -> CategoryDtoParser(xmlNodeParserRegistry) }
        registerParser("contentBundle") { xmlNodeParserRegistry -> ContentBundleDtoParser(xmlNodeParserRegistry) }
        registerParser("issue") { xmlNodeParserRegistry -> IssueDtoParser(xmlNodeParserRegistry) }
        registerParser("kiosk") { xmlNodeParserRegistry -> KioskDtoParser(xmlNodeParserRegistry) }
        registerParser("preview") { xmlNodeParserRegistry -> PreviewIssueDtoParser(xmlNodeParserRegistry) }
        registerParser("promoContent") { xmlNodeParserRegistry -> PromoContentDtoParser(xmlNodeParserRegistry) }
        registerParser("property") { xmlNodeParserRegistry -> PropertyDtoParser(xmlNodeParserRegistry) }
        registerParser("publication") { xmlNodeParserRegistry -> PublicationDtoParser(xmlNodeParserRegistry) }
        registerParser("subscription") { xmlNodeParserRegistry -> SubscriptionDtoParser(xmlNodeParserRegistry) }
        registerParser("thumbnail") { xmlNodeParserRegistry -> ThumbnailDtoParser(xmlNodeParserRegistry) }
        registerParser("tocSettings") { xmlNodeParserRegistry -> TocSettingsDtoParser(xmlNodeParserRegistry) }
    }

    /**
     * Runs after the two map initializers above because Kotlin initializes in textual order, so
     * both maps must stay declared before this block.
     */
    init {
        registerDefaultParsers()
    }
}
