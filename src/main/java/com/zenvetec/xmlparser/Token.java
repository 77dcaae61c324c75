/*
 * Immutable record of one token, where start is an offset relative to whatever base the lexer
 * used. toString gives text such as "TYPE(1,4)" for debugging.
 */
package com.zenvetec.xmlparser;

/**
 * One lexed piece of text: its kind, the character offset where it starts and its length in
 * characters.
 */
public class Token {
	public final TokenType type;
	public final int start;
	public final int length;

	public Token(TokenType type, int start, int length) {
		this.type = type;
		this.start = start;
		this.length = length;
	}

	@Override
	public String toString() {
		return type + "(" + start + "," + length + ")";
	}
}
