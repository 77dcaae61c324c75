package com.zenvetec.xmlparser;

/**
 * Kinds of XmlLexer tokens.
 */
public enum TokenType {
	/** Markup: {@code <}, {@code </}, {@code <?}, {@code <!}, {@code >}, {@code />}, {@code ?>}, {@code =}. */
	OPERATOR,
	/** An element name, e.g. {@code cfdi:Comprobante}, also {@code xml} in {@code <?xml}. */
	TYPE,
	/** An attribute name. */
	IDENTIFIER,
	/** An attribute value with its quotes. */
	STRING,
	/** A comment, {@code <!--} to {@code -->}. */
	COMMENT,
	/** Text between tags and CDATA sections. */
	DEFAULT
}
