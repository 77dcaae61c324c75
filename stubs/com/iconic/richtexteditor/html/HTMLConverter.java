/* Stand-in for the unserved Iconic rich text editor (com.iconic.richtexteditor.html): moves a
 * formatted text between HTML and a StyledText. Reads <b>/<strong>, <i>/<em>, <u>, <s>/<strike>/<del>,
 * <font color>, <span style="color:..; font-weight:bold; ...">, <br>, block tags (<p>, <div>, ...) as
 * line breaks and <ul>/<ol><li> as bullet lines; other tags are dropped, and so is the content of
 * <head>, <style>, <script> and <title>. Writes lines joined by <br>, bullet lines as <ul><li>, and
 * each run of equal format as <span style="color:#rrggbb"><b><i><u><s>text</s></u></i></b></span>. */
package com.iconic.richtexteditor.html;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.Bullet;
import org.eclipse.swt.custom.ST;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.graphics.RGB;

public class HTMLConverter {

	private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[A-Za-z]+);");
	private static final Pattern ATTRIBUTE = Pattern.compile("([A-Za-z-]+)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)");
	private static final Pattern RGB_FUNCTION = Pattern.compile("rgb\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*\\)");
	private static final Map<String, Character> ENTITIES = new HashMap<String, Character>();
	private static final Map<String, RGB> COLOR_NAMES = new HashMap<String, RGB>();
	private static final Set<String> BLOCKS = new HashSet<String>();
	private static final Set<String> HIDDEN = new HashSet<String>();

	static {
		String[] entities = { "amp", "&", "lt", "<", "gt", ">", "quot", "\"", "apos", "'", "nbsp", "\u00a0",
				"aacute", "\u00e1", "eacute", "\u00e9", "iacute", "\u00ed", "oacute", "\u00f3", "uacute", "\u00fa",
				"Aacute", "\u00c1", "Eacute", "\u00c9", "Iacute", "\u00cd", "Oacute", "\u00d3", "Uacute", "\u00da",
				"ntilde", "\u00f1", "Ntilde", "\u00d1", "uuml", "\u00fc", "Uuml", "\u00dc", "iexcl", "\u00a1",
				"iquest", "\u00bf", "deg", "\u00b0", "ordf", "\u00aa", "ordm", "\u00ba", "copy", "\u00a9", "reg",
				"\u00ae", "euro", "\u20ac", "laquo", "\u00ab", "raquo", "\u00bb", "middot", "\u00b7" };
		for (int i = 0; i < entities.length; i += 2) {
			ENTITIES.put(entities[i], entities[i + 1].charAt(0));
		}
		Object[] colors = { "black", new RGB(0, 0, 0), "white", new RGB(255, 255, 255), "gray", new RGB(128, 128, 128),
				"grey", new RGB(128, 128, 128), "silver", new RGB(192, 192, 192), "red", new RGB(255, 0, 0),
				"maroon", new RGB(128, 0, 0), "orange", new RGB(255, 165, 0), "yellow", new RGB(255, 255, 0),
				"olive", new RGB(128, 128, 0), "lime", new RGB(0, 255, 0), "green", new RGB(0, 128, 0),
				"aqua", new RGB(0, 255, 255), "teal", new RGB(0, 128, 128), "blue", new RGB(0, 0, 255),
				"navy", new RGB(0, 0, 128), "fuchsia", new RGB(255, 0, 255), "purple", new RGB(128, 0, 128) };
		for (int i = 0; i < colors.length; i += 2) {
			COLOR_NAMES.put((String) colors[i], (RGB) colors[i + 1]);
		}
		for (String block : new String[] { "p", "div", "ul", "ol", "h1", "h2", "h3", "h4", "h5", "h6", "table",
				"tr", "blockquote", "pre", "hr", "body" }) {
			BLOCKS.add(block);
		}
		for (String hidden : new String[] { "head", "style", "script", "title" }) {
			HIDDEN.add(hidden);
		}
	}

	private Bullet bullet = newBullet();

	/** The bullet of the bullet-list lines of the text last given to toStyledText. */
	public Bullet getBullet() {
		return bullet;
	}

	private static Bullet newBullet() {
		StyleRange bulletStyle = new StyleRange();
		bulletStyle.metrics = new GlyphMetrics(0, 0, 16);
		return new Bullet(ST.BULLET_DOT, bulletStyle);
	}

	/** Replaces the text, styles and bullets of the StyledText with the model's. */
	public void toStyledText(HTMLTextModel model, StyledText styledText) {
		Reader reader = new Reader();
		reader.read(model.getHtml());
		styledText.setText(reader.text.toString());
		styledText.setStyleRanges(ranges(reader.formats.toArray(new StyleRange[reader.formats.size()]), 0));
		// A Bullet keeps the lines it was on, so a new text gets a new one.
		styledText.setLineBullet(0, styledText.getLineCount(), null);
		bullet = newBullet();
		for (Integer line : reader.bulletLines) {
			if (line < styledText.getLineCount()) {
				styledText.setLineBullet(line, 1, bullet);
			}
		}
	}

	/** The StyledText's text, styles and bullets as HTML. */
	public HTMLTextModel toModel(StyledText styledText) {
		StyleRange[] formats = formats(styledText, 0, styledText.getCharCount());
		StringBuilder html = new StringBuilder();
		boolean inList = false;
		boolean previousEmpty = false;
		for (int line = 0; line < styledText.getLineCount(); line++) {
			int offset = styledText.getOffsetAtLine(line);
			String text = styledText.getLine(line);
			boolean bulleted = styledText.getLineBullet(line) != null;
			if (bulleted) {
				if (!inList) {
					// <ul> itself ends a line that has text; an empty one needs its own break.
					if (line > 0 && previousEmpty) {
						html.append("<br>");
					}
					html.append("<ul>");
					inList = true;
				}
				html.append("<li>");
				appendLine(html, text, formats, offset);
				html.append("</li>");
			} else {
				if (inList) {
					html.append("</ul>");
					inList = false;
					if (text.isEmpty()) {
						html.append("<br>");
					}
				} else if (line > 0) {
					html.append("<br>");
				}
				appendLine(html, text, formats, offset);
			}
			previousEmpty = text.isEmpty();
		}
		if (inList) {
			html.append("</ul>");
		}
		return new HTMLTextModel(html.toString());
	}

	/** The format of each character of the StyledText from start on (null: plain). */
	public static StyleRange[] formats(StyledText styledText, int start, int length) {
		StyleRange[] formats = new StyleRange[length];
		for (StyleRange range : styledText.getStyleRanges(start, length)) {
			for (int i = range.start; i < range.start + range.length; i++) {
				formats[i - start] = range;
			}
		}
		return formats;
	}

	/** The style ranges of per-character formats from start on: one for each run of similar formats. */
	public static StyleRange[] ranges(StyleRange[] formats, int start) {
		List<StyleRange> ranges = new ArrayList<StyleRange>();
		StyleRange last = null;
		for (int i = 0; i < formats.length; i++) {
			StyleRange format = formats[i];
			if (format == null || format.isUnstyled()) {
				last = null;
			} else if (last != null && last.similarTo(format)) {
				last.length++;
			} else {
				last = (StyleRange) format.clone();
				last.start = start + i;
				last.length = 1;
				ranges.add(last);
			}
		}
		return ranges.toArray(new StyleRange[ranges.size()]);
	}

	private static void appendLine(StringBuilder html, String text, StyleRange[] formats, int offset) {
		int start = 0;
		while (start < text.length()) {
			StyleRange format = formats[offset + start];
			int end = start + 1;
			while (end < text.length() && same(format, formats[offset + end])) {
				end++;
			}
			boolean bold = format != null && (format.fontStyle & SWT.BOLD) != 0;
			boolean italic = format != null && (format.fontStyle & SWT.ITALIC) != 0;
			boolean underline = format != null && format.underline;
			boolean strikeout = format != null && format.strikeout;
			RGB color = format != null && format.foreground != null ? format.foreground.getRGB() : null;
			if (color != null) {
				html.append(String.format("<span style=\"color:#%02x%02x%02x\">", color.red, color.green, color.blue));
			}
			html.append(bold ? "<b>" : "").append(italic ? "<i>" : "").append(underline ? "<u>" : "")
					.append(strikeout ? "<s>" : "");
			for (int i = start; i < end; i++) {
				char c = text.charAt(i);
				if (c == '&') {
					html.append("&amp;");
				} else if (c == '<') {
					html.append("&lt;");
				} else if (c == '>') {
					html.append("&gt;");
				} else if (c == '"') {
					html.append("&quot;");
				} else if (c == '\u00a0' || (c == ' ' && (i == 0 || text.charAt(i - 1) == ' '))) {
					html.append("&nbsp;");
				} else if (c > 127) {
					html.append("&#").append((int) c).append(';');
				} else {
					html.append(c);
				}
			}
			html.append(strikeout ? "</s>" : "").append(underline ? "</u>" : "").append(italic ? "</i>" : "")
					.append(bold ? "</b>" : "");
			if (color != null) {
				html.append("</span>");
			}
			start = end;
		}
	}

	private static boolean same(StyleRange a, StyleRange b) {
		return a == b || (a != null && b != null && a.similarTo(b));
	}

	/** Reads HTML into text, one format per character (null: plain) and the bullet lines. */
	private static class Reader {

		final StringBuilder text = new StringBuilder();
		final List<StyleRange> formats = new ArrayList<StyleRange>();
		final Set<Integer> bulletLines = new HashSet<Integer>();
		/** Open format tags, each with the format in force before it. */
		private final Deque<Object[]> open = new ArrayDeque<Object[]>();
		private StyleRange format;
		private int hidden;
		private int line;
		private int listItemLine = -1;
		/** A block boundary was passed: the next content starts on a new line. */
		private boolean pendingBreak;

		void read(String html) {
			int i = 0;
			while (i < html.length()) {
				if (html.startsWith("<!--", i)) {
					int end = html.indexOf("-->", i);
					i = end < 0 ? html.length() : end + 3;
				} else if (html.charAt(i) == '<' && html.indexOf('>', i) > 0) {
					int end = html.indexOf('>', i);
					tag(html.substring(i + 1, end).trim());
					i = end + 1;
				} else {
					int end = html.indexOf('<', i + 1);
					if (end < 0) {
						end = html.length();
					}
					text(html.substring(i, end));
					i = end;
				}
			}
		}

		private void tag(String tag) {
			boolean closing = tag.startsWith("/");
			String name = tag.replaceFirst("^/", "").split("[\\s/]", 2)[0].toLowerCase();
			if (name.isEmpty() || name.startsWith("!") || name.startsWith("?")) {
				return;
			}
			if (HIDDEN.contains(name)) {
				hidden = Math.max(0, hidden + (closing ? -1 : 1));
			} else if (name.equals("br")) {
				lineBreak();
			} else if (name.equals("li")) {
				pendingBreak = true;
				if (!closing) {
					flush();
					if (listItemLine == line) {
						newLine();
					}
					listItemLine = line;
					bulletLines.add(line);
				}
			} else if (BLOCKS.contains(name)) {
				pendingBreak = true;
			} else if (closing) {
				for (Object[] element : open) {
					if (element[0].equals(name)) {
						while (open.peek() != element) {
							open.pop();
						}
						open.pop();
						format = (StyleRange) element[1];
						break;
					}
				}
			} else if (!tag.endsWith("/")) {
				StyleRange next = format == null ? new StyleRange() : (StyleRange) format.clone();
				if (name.equals("b") || name.equals("strong")) {
					next.fontStyle |= SWT.BOLD;
				} else if (name.equals("i") || name.equals("em")) {
					next.fontStyle |= SWT.ITALIC;
				} else if (name.equals("u") || name.equals("ins")) {
					next.underline = true;
				} else if (name.equals("s") || name.equals("strike") || name.equals("del")) {
					next.strikeout = true;
				} else if (name.equals("font") || name.equals("span")) {
					Map<String, String> attributes = attributes(tag);
					RGB color = color(attributes.get("color"));
					String style = attributes.get("style");
					if (style != null) {
						for (String declaration : style.split(";")) {
							String[] pair = declaration.split(":", 2);
							if (pair.length < 2) {
								continue;
							}
							String property = pair[0].trim().toLowerCase();
							String value = pair[1].trim().toLowerCase();
							if (property.equals("color")) {
								color = color(value);
							} else if (property.equals("font-weight") && (value.equals("bold") || value.matches("[6-9]00"))) {
								next.fontStyle |= SWT.BOLD;
							} else if (property.equals("font-style") && value.equals("italic")) {
								next.fontStyle |= SWT.ITALIC;
							} else if (property.equals("text-decoration")) {
								next.underline |= value.contains("underline");
								next.strikeout |= value.contains("line-through");
							}
						}
					}
					if (color != null) {
						next.foreground = new Color(color);
					}
				} else {
					return;
				}
				open.push(new Object[] { name, format });
				format = next.isUnstyled() ? null : next;
			}
		}

		private void text(String raw) {
			if (hidden > 0) {
				return;
			}
			String value = decode(raw.replaceAll("[ \\t\\r\\n\\f]+", " "));
			if (value.equals(" ") && (text.length() == 0 || pendingBreak)) {
				return;
			}
			flush();
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				if (c == ' ' && (text.length() == 0 || text.charAt(text.length() - 1) == '\n'
						|| text.charAt(text.length() - 1) == ' ')) {
					continue;
				}
				text.append(c);
				formats.add(format);
			}
		}

		/** A <br>: ends the line, or is the break a passed block boundary asked for. */
		private void lineBreak() {
			boolean pending = pendingBreak && text.length() > 0 && text.charAt(text.length() - 1) != '\n';
			flush();
			if (!pending) {
				newLine();
			}
		}

		private void flush() {
			if (pendingBreak) {
				pendingBreak = false;
				if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
					newLine();
				}
			}
		}

		private void newLine() {
			if (text.length() > 0 && text.charAt(text.length() - 1) == ' ') {
				text.setLength(text.length() - 1);
				formats.remove(formats.size() - 1);
			}
			text.append('\n');
			formats.add(null);
			line++;
		}

		private static Map<String, String> attributes(String tag) {
			Map<String, String> attributes = new HashMap<String, String>();
			Matcher matcher = ATTRIBUTE.matcher(tag);
			while (matcher.find()) {
				String value = matcher.group(2);
				if (value.startsWith("\"") || value.startsWith("'")) {
					value = value.substring(1, value.length() - 1);
				}
				attributes.put(matcher.group(1).toLowerCase(), decode(value));
			}
			return attributes;
		}

		private static RGB color(String value) {
			if (value == null) {
				return null;
			}
			value = value.trim().toLowerCase();
			try {
				if (value.matches("#[0-9a-f]{6}")) {
					int rgb = Integer.parseInt(value.substring(1), 16);
					return new RGB(rgb >> 16, (rgb >> 8) & 0xff, rgb & 0xff);
				}
				if (value.matches("#[0-9a-f]{3}")) {
					int r = Integer.parseInt(value.substring(1, 2), 16);
					int g = Integer.parseInt(value.substring(2, 3), 16);
					int b = Integer.parseInt(value.substring(3, 4), 16);
					return new RGB(r * 17, g * 17, b * 17);
				}
				Matcher matcher = RGB_FUNCTION.matcher(value);
				if (matcher.matches()) {
					return new RGB(Math.min(255, Integer.parseInt(matcher.group(1))),
							Math.min(255, Integer.parseInt(matcher.group(2))),
							Math.min(255, Integer.parseInt(matcher.group(3))));
				}
			} catch (NumberFormatException e) {
				return null;
			}
			return COLOR_NAMES.get(value);
		}

		private static String decode(String value) {
			if (value.indexOf('&') < 0) {
				return value;
			}
			Matcher matcher = ENTITY.matcher(value);
			StringBuffer decoded = new StringBuffer();
			while (matcher.find()) {
				String entity = matcher.group(1);
				String replacement = null;
				try {
					if (entity.startsWith("#x") || entity.startsWith("#X")) {
						replacement = new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
					} else if (entity.startsWith("#")) {
						replacement = new String(Character.toChars(Integer.parseInt(entity.substring(1))));
					} else if (ENTITIES.containsKey(entity)) {
						replacement = String.valueOf(ENTITIES.get(entity));
					}
				} catch (IllegalArgumentException e) {
					replacement = null;
				}
				matcher.appendReplacement(decoded, Matcher.quoteReplacement(replacement != null ? replacement : matcher.group()));
			}
			matcher.appendTail(decoded);
			return decoded.toString();
		}
	}
}
