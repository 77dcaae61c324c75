/*
 * A read-only, wrapped XML view with syntax colours. setText parses the input with external
 * entities and DTD loading off, then writes it back with a declaration and two-space indentation
 * and shows the result. It then runs XmlLexer over that same text and turns TYPE, IDENTIFIER and
 * STRING tokens into bold tag, grey attribute and blue content style ranges. Failures are only
 * printed, and if parsing fails the control keeps its previous text.
 */
package com.zenvetec.ui.widgets;

import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.xmlparser.Token;
import com.zenvetec.xmlparser.TokenType;
import com.zenvetec.xmlparser.XmlLexer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class SyntaxXmlViewer {
	
	private Color tagColor = new Color(Display.getCurrent(), 0, 102, 153);
	private Color contentColor = new Color(Display.getCurrent(), 0, 0, 255);
	private Color attributeColor = new Color(Display.getCurrent(), 128, 128, 128);

	private StyledText styledText;
	
	public StyledText getControl() { return styledText; }
	
	/**
	 * Normalises the layout by parsing the string into a DOM and writing it back through an
	 * identity Transformer as indented UTF-8 text.
	 */
	private String transform(String in) throws SAXException, IOException, ParserConfigurationException, TransformerException {
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities or DTDs
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        Document doc = null;
        InputStream is = new ByteArrayInputStream(in.getBytes("UTF-8"));
        doc = docBuilder.parse(is);

        // Use a Transformer for output
        TransformerFactory transFactory = TransformerFactory.newInstance();
        Transformer transformer = transFactory.newTransformer();
        transformer.setOutputProperty(javax.xml.transform.OutputKeys.ENCODING, "UTF-8");
        // Keeps the XML declaration in the output and indents nested elements by two spaces per
        // level through the Apache indent-amount property.
        transformer.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "no");
        transformer.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        DOMSource source = new DOMSource(doc);
        transformer.transform(source, result);
        
        return writer.toString();
	}

	public SyntaxXmlViewer(Composite parent) {
        styledText = new StyledText(parent, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
        styledText.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
	}
	
	public void setText(String content) {
		try {
			
			String internalCont = transform(content);
			styledText.setText(internalCont);
			styledText.setEditable(false);
	        List<StyleRange> ranges = new ArrayList<StyleRange>();
	        // Lexing the displayed string rather than the input makes token offsets refer to the
	        // text just set; the bytes are decoded back with the same UTF-8 charset.
	        InputStream is = new ByteArrayInputStream(internalCont.getBytes("UTF-8"));
	        Token token = null;
	        Reader r = new InputStreamReader(is, "UTF8");
	        XmlLexer lexer = new XmlLexer(r);
	        // yylex returns null at end of input, and tokens of any other type get no style.
	        while ( (token = lexer.yylex()) != null) {
	            if (token.type == TokenType.TYPE) {
	                ranges.add(new StyleRange(token.start, token.length, tagColor, null, SWT.BOLD));
	            }
	            if (token.type == TokenType.IDENTIFIER) {
	                ranges.add(new StyleRange(token.start, token.length, attributeColor, null, SWT.NONE));
	            }
	            if (token.type == TokenType.STRING) {
	                ranges.add(new StyleRange(token.start, token.length, contentColor, null, SWT.NONE));
	            }
	        }
	        // Ranges arrive in lexer order and replace all styles over the whole text; when no
	        // token was styled, the call is skipped.
	        if (!ranges.isEmpty())
	        	styledText.replaceStyleRanges(0, internalCont.length(), ranges.toArray(new StyleRange[0]));
	            
		} catch (Exception e) {
			// Parse, transform, encoding and lexer errors all end here, and none reaches the
			// caller.
			e.printStackTrace();
		}
	}
}
