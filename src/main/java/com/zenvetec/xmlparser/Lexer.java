package com.zenvetec.xmlparser;

import java.util.List;

import javax.swing.text.Segment;

/**
 * 
 * Implemented by any XML parsing lexer
 * 
 */
public interface Lexer {

  /**
   * Parses a line.
   * 
   * @param line The line to parse, as a segment for efficiency
   * @param state The initial state of the line being passed in - allows
   * begin/end delimiter parsing
   * @param tokens The token list to parse into
   */
  void parse(Segment line, int state, List<Token> tokens);
}

/* end Lexer.java */
