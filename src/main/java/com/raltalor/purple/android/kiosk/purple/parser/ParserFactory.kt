package com.raltalor.purple.android.kiosk.purple.parser

/** Creates the [XmlNodeParser] of one element name. */
typealias ParserFactory = (XmlNodeParserRegistry) -> XmlNodeParser<*>
