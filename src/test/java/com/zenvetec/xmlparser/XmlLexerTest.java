/*
 * Pins the token stream of XmlLexer. lex calls yylex until null and renders each token as its type
 * plus the source text cut out by start and length, so a wrong offset shows as wrong text. Element
 * names come out as TYPE, attribute names as IDENTIFIER, values as STRING, markup as OPERATOR,
 * text as DEFAULT and comments as COMMENT. The last tests check character offsets and parse, which
 * lexes one line from a given start state.
 */
package com.zenvetec.xmlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Segment;

import org.junit.Test;

public class XmlLexerTest {

	/** Each token as TYPE[text]. */
	private static List<String> lex(String xml) throws IOException {
		XmlLexer lexer = new XmlLexer(new StringReader(xml));
		List<String> out = new ArrayList<String>();
		Token token;
		while ((token = lexer.yylex()) != null) {
			// start and length must be UTF-16 char offsets into the same string for this substring
			// to match.
			out.add(token.type + "[" + xml.substring(token.start, token.start + token.length) + "]");
		}
		return out;
	}

	@Test
	public void elementNameIsTypeAfterMarkup() throws IOException {
		assertEquals("[OPERATOR[<], TYPE[cfdi:Emisor], OPERATOR[/>]]", lex("<cfdi:Emisor/>").toString());
	}

	@Test
	public void attributeNameIsIdentifierAndValueIsString() throws IOException {
		assertEquals("[OPERATOR[<], TYPE[a], IDENTIFIER[rfc], OPERATOR[=], STRING[\"AAA010101AAA\"], OPERATOR[>]]",
				lex("<a rfc=\"AAA010101AAA\">").toString());
	}

	@Test
	public void singleQuotedValueIsString() throws IOException {
		assertEquals("STRING['1.0']", lex("<a v='1.0'>").get(4));
	}

	@Test
	public void closingTagAndDeclarationMarkup() throws IOException {
		assertEquals("[OPERATOR[</], TYPE[a], OPERATOR[>]]", lex("</a>").toString());
		assertEquals("[OPERATOR[<?], TYPE[xml], IDENTIFIER[version], OPERATOR[=], STRING[\"1.0\"], OPERATOR[?>]]",
				lex("<?xml version=\"1.0\"?>").toString());
	}

	@Test
	public void textBetweenTagsIsDefaultWithoutSurroundingWhitespace() throws IOException {
		// The text token leaves out the surrounding newlines and indentation: "\n  uno dos\n"
		// comes out as DEFAULT[uno dos].
		assertEquals("[OPERATOR[<], TYPE[a], OPERATOR[>], DEFAULT[uno dos], OPERATOR[</], TYPE[a], OPERATOR[>]]",
				lex("<a>\n  uno dos\n</a>").toString());
	}

	@Test
	public void commentIsOneToken() throws IOException {
		assertEquals("[COMMENT[<!-- <a b=\"c\"> -->], OPERATOR[<], TYPE[a], OPERATOR[/>]]",
				lex("<!-- <a b=\"c\"> --><a/>").toString());
	}

	@Test
	public void cdataIsOneDefaultToken() throws IOException {
		// Index 3 is the first token after <, a and >.
		assertEquals("DEFAULT[<![CDATA[<b>]]>]", lex("<a><![CDATA[<b>]]></a>").get(3));
	}

	@Test
	public void offsetsAreCharacterOffsets() throws IOException {
		// ñ and ú are one char each. The STRING starts after <, a, space, n and =, at 5, and spans
		// 5 letters plus 2 quotes = 7. Byte offsets in UTF-8 would differ.
		String xml = "<a n=\"ñandú\"/>";
		XmlLexer lexer = new XmlLexer(new StringReader(xml));
		Token token = null;
		for (int i = 0; i < 5; i++) {
			token = lexer.yylex();
		}
		assertEquals(TokenType.STRING, token.type);
		assertEquals(5, token.start);
		assertEquals(7, token.length);
		// After the value only /> remains, as one OPERATOR, then null ends the stream.
		assertEquals(TokenType.OPERATOR, lexer.yylex().type);
		assertNull(lexer.yylex());
	}

	@Test
	public void parseLexesALineFromTheGivenState() {
		char[] text = "xx--> <b/>".toCharArray();
		List<Token> tokens = new ArrayList<Token>();
		// The lexer's own reader is empty; parse works only on the Segment, from start state 2,
		// under which the test expects "xx-->" as one COMMENT token of 5 chars.
		new XmlLexer(new StringReader("")).parse(new Segment(text, 0, text.length), 2, tokens);
		assertEquals(TokenType.COMMENT, tokens.get(0).type);
		assertEquals(0, tokens.get(0).start);
		assertEquals(5, tokens.get(0).length);
		// The space at 5 gives no token, so index 1 is < at 6 and index 2 is the name b at 7.
		assertEquals(TokenType.TYPE, tokens.get(2).type);
		assertEquals(7, tokens.get(2).start);
	}
}
