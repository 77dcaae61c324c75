/*
 * Tokenises XML with a state machine over a char buffer. yylex reads the whole Reader once and
 * then returns one token per call, while parse lexes a single line from a state the caller
 * supplies and appends all of that line's tokens to a list. Both drive next, which dispatches on
 * state. token advances pos and shifts each offset by base. parse saves and restores every field,
 * so it can run between yylex calls without disturbing them.
 */
package com.zenvetec.xmlparser;

import java.io.IOException;
import java.io.Reader;
import java.util.List;

import javax.swing.text.Segment;

/**
 * Splits XML text into tokens: element names (TYPE), attribute names (IDENTIFIER), attribute values
 * (STRING), markup (OPERATOR), comments (COMMENT) and the text between tags (DEFAULT). Whitespace
 * between tokens gives no token. Offsets count characters from the start of the text read (yylex)
 * or of the line (parse).
 */
public class XmlLexer implements Lexer {
	/** Lexer states; parse takes them as its initial state. */
	private static final int TEXT = 0;
	private static final int TAG = 1;
	private static final int COMMENT = 2;
	private static final int CDATA = 3;

	private Reader reader;
	private char[] buf;
	/**
	 * pos is the next unread index and end is exclusive. Every scan stops at end, never at
	 * buf.length, because a Segment's array can extend past the line.
	 */
	private int pos;
	private int end;
	/**
	 * Added to each buffer index to give the reported offset: 0 for yylex and -line.offset for
	 * parse.
	 */
	private int base;
	private int state;
	/** Just after '<': the next name is the element's. */
	private boolean expectName;

	public XmlLexer(Reader reader) {
		this.reader = reader;
	}

	/**
	 * Returns the next token of the text the reader gives, or null at its end. The whole text is
	 * read on the first call.
	 */
	public Token yylex() throws IOException {
		// A null buf marks the first call. After that the reader is never read again.
		if (buf == null) {
			StringBuilder builder = new StringBuilder();
			char[] chunk = new char[4096];
			int read;
			while ((read = reader.read(chunk)) != -1) {
				builder.append(chunk, 0, read);
			}
			buf = builder.toString().toCharArray();
			pos = 0;
			end = buf.length;
			base = 0;
			state = TEXT;
		}
		return next();
	}

	/**
	 * Lexes one line. The state says where the line starts: 0 in text, 1 inside a tag, 2 inside a
	 * comment, 3 inside a CDATA section. Token offsets count from the start of the line.
	 */
	@Override
	public void parse(Segment line, int state, List<Token> tokens) {
		char[] savedBuf = buf;
		int savedPos = pos, savedEnd = end, savedBase = base, savedState = this.state;
		boolean savedExpectName = expectName;

		buf = line.array;
		pos = line.offset;
		end = line.offset + line.count;
		// Example: for a segment starting at array index 100, a token at index 105 gets start 5.
		base = -line.offset;
		this.state = state;
		// A line that starts inside a tag has no preceding '<', so its first name is lexed as an
		// IDENTIFIER.
		expectName = false;
		Token token;
		while ((token = next()) != null) {
			tokens.add(token);
		}

		buf = savedBuf;
		pos = savedPos;
		end = savedEnd;
		base = savedBase;
		this.state = savedState;
		expectName = savedExpectName;
	}

	private Token next() {
		while (pos < end) {
			switch (state) {
			// Continues a comment or CDATA section left open on an earlier line, searching for the
			// closing mark from the very first character.
			case COMMENT:
				return block(TokenType.COMMENT, pos, "-->");
			case CDATA:
				return block(TokenType.DEFAULT, pos, "]]>");
			case TAG:
				char c = buf[pos];
				if (Character.isWhitespace(c)) {
					pos++;
				} else if (c == '<') {
					// a tag left open: lex it as text, which starts a new tag
					state = TEXT;
				} else if (c == '>') {
					state = TEXT;
					return token(TokenType.OPERATOR, pos, 1);
				} else if ((c == '/' || c == '?') && pos + 1 < end && buf[pos + 1] == '>') {
					state = TEXT;
					return token(TokenType.OPERATOR, pos, 2);
				} else if (c == '"' || c == '\'') {
					// Only the same quote character closes the value, so the other kind may appear
					// inside it. An unclosed value runs to end.
					int close = indexOf(String.valueOf(c), pos + 1);
					int stop = close < 0 ? end : close + 1;
					expectName = false;
					return token(TokenType.STRING, pos, stop - pos);
				} else if (isNameChar(c)) {
					int stop = pos;
					while (stop < end && isNameChar(buf[stop])) {
						stop++;
					}
					// Only the first name after the opening operator is the element name, and any
					// token clears expectName. Example: <a href="x"> gives OPERATOR(0,1),
					// TYPE(1,1), IDENTIFIER(3,4), OPERATOR(7,1), STRING(8,3), OPERATOR(11,1).
					TokenType type = expectName ? TokenType.TYPE : TokenType.IDENTIFIER;
					expectName = false;
					return token(type, pos, stop - pos);
				} else {
					expectName = false;
					return token(TokenType.OPERATOR, pos, 1);
				}
				// Reached only after skipping whitespace or switching to TEXT. The loop then
				// rereads the same position in the new state.
				break;
			// TEXT and any unknown state value both land here.
			default:
				// Checked before the plain '<' case so that comments are not lexed as a tag. The
				// search for --> starts after <!--, so <!--> does not close itself.
				if (startsWith("<!--", pos)) {
					state = COMMENT;
					return block(TokenType.COMMENT, pos + 4, "-->");
				}
				if (startsWith("<![CDATA[", pos)) {
					state = CDATA;
					return block(TokenType.DEFAULT, pos + 9, "]]>");
				}
				if (buf[pos] == '<') {
					int length = 1;
					// </, <? and <! become one two-character operator, and the name that follows,
					// such as xml in <?xml, becomes the TYPE.
					if (pos + 1 < end && (buf[pos + 1] == '/' || buf[pos + 1] == '?' || buf[pos + 1] == '!')) {
						length = 2;
					}
					state = TAG;
					expectName = true;
					return token(TokenType.OPERATOR, pos, length);
				}
				if (Character.isWhitespace(buf[pos])) {
					pos++;
					break;
				}
				int stop = indexOf("<", pos);
				if (stop < 0) {
					stop = end;
				}
				// Trailing whitespace is cut from the token but still consumed, because pos moves
				// to stop. The loop cannot run below pos, since buf[pos] is neither whitespace nor
				// '<'.
				int last = stop;
				while (Character.isWhitespace(buf[last - 1])) {
					last--;
				}
				Token text = token(TokenType.DEFAULT, pos, last - pos);
				pos = stop;
				return text;
			}
		}
		// Returns null only once pos reaches end, so a blank line gives no tokens.
		return null;
	}

	/**
	 * A comment or CDATA token from the current position through the closing mark, looked for from
	 * searchFrom, or to the end of the text when the mark is missing (the state then stays).
	 */
	private Token block(TokenType type, int searchFrom, String closing) {
		// The token starts at pos, so it includes the opening mark when entered from text and
		// includes the closing mark whenever that mark is found.
		int start = pos;
		int close = indexOf(closing, searchFrom);
		int stop;
		if (close < 0) {
			stop = end;
		} else {
			stop = close + closing.length();
			state = TEXT;
		}
		return token(type, start, stop - start);
	}

	private Token token(TokenType type, int start, int length) {
		// Every token consumed in next passes through here, which is how pos moves past it.
		pos = start + length;
		return new Token(type, base + start, length);
	}

	private boolean startsWith(String s, int from) {
		if (from + s.length() > end) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (buf[from + i] != s.charAt(i)) {
				return false;
			}
		}
		return true;
	}

	private int indexOf(String s, int from) {
		// Brute-force scan that returns the first match at or after from, or -1 when there is
		// none.
		for (int i = from; i + s.length() <= end; i++) {
			if (startsWith(s, i)) {
				return i;
			}
		}
		return -1;
	}

	private static boolean isNameChar(char c) {
		// A prefixed name such as cfdi:Comprobante stays a single token, because ':' counts as a
		// name character.
		return Character.isLetterOrDigit(c) || c == '_' || c == ':' || c == '-' || c == '.';
	}
}
