/* Stand-in for the unserved Iconic rich text editor (com.iconic.richtexteditor): a toolbar of the
 * feature set's actions over an SWT StyledText. Bold, italic, underline, strikeout and colour apply
 * to the selection, or with none to the text typed next; the toolbar follows the format at the caret.
 * The text is given and taken as HTML through the HTMLConverter. No registration key is needed. */
package com.iconic.richtexteditor;

import com.iconic.richtexteditor.html.HTMLColorModel;
import com.iconic.richtexteditor.html.HTMLColorSelectionFactory;
import com.iconic.richtexteditor.html.HTMLConverter;
import com.iconic.richtexteditor.html.HTMLTextModel;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CaretEvent;
import org.eclipse.swt.custom.CaretListener;
import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.ExtendedModifyListener;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class RichTextEditorWidget<T extends HTMLTextModel, C extends HTMLColorModel> extends Composite {

	private final HTMLConverter converter;
	private final HTMLColorSelectionFactory colorSelectionFactory;
	private final StyledText styledText;
	private final Map<RichTextEditorWidgetToolBarItemId, ToolItem> items = new EnumMap<RichTextEditorWidgetToolBarItemId, ToolItem>(
			RichTextEditorWidgetToolBarItemId.class);
	private final List<Image> images = new ArrayList<Image>();
	/** The colour CHANGE_COLOR applies. */
	private HTMLColorModel chosenColor;
	/** The colour of the text typed next; null for the default. */
	private Color typingColor;
	/** The format for the text being inserted, taken before the insertion moves the caret. */
	private StyleRange insertFormat;
	private boolean settingText;

	/**
	 * @param style the style of this composite
	 * @param toolBarStyle added to SWT.FLAT for the toolbar
	 * @param textStyle the style of the StyledText
	 */
	public RichTextEditorWidget(RichTextEditorWidgetFeatureSet featureSet, HTMLConverter converter,
			HTMLColorSelectionFactory colorSelectionFactory, IStyledTextWidgetImageCreator imageCreator, Composite parent,
			String toolTipText, int style, int toolBarStyle, int textStyle) {
		super(parent, style);
		this.converter = converter;
		this.colorSelectionFactory = colorSelectionFactory;
		chosenColor = colorSelectionFactory.getColors().get(0);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = layout.marginHeight = 0;
		layout.verticalSpacing = 2;
		setLayout(layout);

		ToolBar toolBar = new ToolBar(this, SWT.FLAT | toolBarStyle);
		toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		styledText = new StyledText(this, textStyle);
		styledText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		if (toolTipText != null) {
			styledText.setToolTipText(toolTipText);
		}

		RichTextEditorWidgetToolBarItemId previous = null;
		for (RichTextEditorWidgetToolBarItemId id : RichTextEditorWidgetToolBarItemId.values()) {
			if (!featureSet.contains(id)) {
				continue;
			}
			if (previous != null && group(previous) != group(id)) {
				new ToolItem(toolBar, SWT.SEPARATOR);
			}
			previous = id;
			ToolItem item = new ToolItem(toolBar, group(id) <= 1 ? SWT.CHECK : SWT.PUSH);
			Image image = imageCreator != null ? imageCreator.createButtonImage(id) : null;
			if (image != null) {
				images.add(image);
				item.setImage(image);
			} else {
				item.setText(label(id));
			}
			item.setToolTipText(label(id));
			item.setData(id);
			item.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					run((ToolItem) e.widget);
				}
			});
			items.put(id, item);
		}

		styledText.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				insertFormat = typingFormat();
			}
		});
		styledText.addExtendedModifyListener(new ExtendedModifyListener() {
			@Override
			public void modifyText(ExtendedModifyEvent event) {
				inserted(event.start, event.length);
			}
		});
		styledText.addCaretListener(new CaretListener() {
			@Override
			public void caretMoved(CaretEvent event) {
				followCaret();
			}
		});
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				for (Image image : images) {
					image.dispose();
				}
			}
		});
	}

	public static void setRegistrationKey(String key) {
	}

	public void setFormattedText(T model) {
		checkWidget();
		settingText = true;
		try {
			converter.toStyledText(model, styledText);
		} finally {
			settingText = false;
		}
		followCaret();
	}

	public HTMLTextModel getFormattedTextModel() {
		checkWidget();
		return converter.toModel(styledText);
	}

	public void addVerifyListener(VerifyListener listener) {
		styledText.addVerifyListener(listener);
	}

	@Override
	public void addTraverseListener(TraverseListener listener) {
		styledText.addTraverseListener(listener);
	}

	@Override
	public void setFont(Font font) {
		super.setFont(font);
		styledText.setFont(font);
	}

	@Override
	public boolean setFocus() {
		return styledText.setFocus();
	}

	private void run(ToolItem item) {
		RichTextEditorWidgetToolBarItemId id = (RichTextEditorWidgetToolBarItemId) item.getData();
		Point selection = styledText.getSelectionRange();
		final boolean on = item.getSelection();
		switch (id) {
		case BOLD:
		case ITALIC:
			final int fontStyle = id == RichTextEditorWidgetToolBarItemId.BOLD ? SWT.BOLD : SWT.ITALIC;
			restyle(selection.x, selection.y, new Restyler() {
				@Override
				public void restyle(StyleRange range) {
					range.fontStyle = on ? range.fontStyle | fontStyle : range.fontStyle & ~fontStyle;
				}
			});
			break;
		case UNDERLINE:
			restyle(selection.x, selection.y, new Restyler() {
				@Override
				public void restyle(StyleRange range) {
					range.underline = on;
				}
			});
			break;
		case STRIKEOUT:
			restyle(selection.x, selection.y, new Restyler() {
				@Override
				public void restyle(StyleRange range) {
					range.strikeout = on;
				}
			});
			break;
		case BULLET_LIST:
			int first = styledText.getLineAtOffset(selection.x);
			int last = styledText.getLineAtOffset(selection.x + selection.y);
			styledText.setLineBullet(first, last - first + 1, on ? converter.getBullet() : null);
			break;
		case CUT:
			styledText.cut();
			break;
		case COPY:
			styledText.copy();
			break;
		case PASTE:
			styledText.paste();
			break;
		case ERASE:
			for (RichTextEditorWidgetToolBarItemId format : new RichTextEditorWidgetToolBarItemId[] {
					RichTextEditorWidgetToolBarItemId.BOLD, RichTextEditorWidgetToolBarItemId.ITALIC,
					RichTextEditorWidgetToolBarItemId.UNDERLINE, RichTextEditorWidgetToolBarItemId.STRIKEOUT }) {
				if (items.containsKey(format)) {
					items.get(format).setSelection(false);
				}
			}
			typingColor = null;
			restyle(selection.x, selection.y, new Restyler() {
				@Override
				public void restyle(StyleRange range) {
					range.fontStyle = SWT.NORMAL;
					range.underline = false;
					range.strikeout = false;
					range.foreground = null;
				}
			});
			break;
		case CHANGE_COLOR:
			applyColor(chosenColor);
			break;
		case COLOR_PICKER:
			showColorMenu(item);
			break;
		default:
			break;
		}
		styledText.setFocus();
	}

	private void applyColor(HTMLColorModel color) {
		chosenColor = color;
		typingColor = new Color(color.getRGB());
		Point selection = styledText.getSelectionRange();
		restyle(selection.x, selection.y, new Restyler() {
			@Override
			public void restyle(StyleRange range) {
				range.foreground = typingColor;
			}
		});
	}

	private void showColorMenu(ToolItem item) {
		final Menu menu = new Menu(getShell(), SWT.POP_UP);
		final List<Image> swatches = new ArrayList<Image>();
		for (final HTMLColorModel color : colorSelectionFactory.getColors()) {
			MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
			menuItem.setText(color.getName());
			Image swatch = new Image(getDisplay(), 12, 12);
			GC gc = new GC(swatch);
			gc.setBackground(new Color(color.getRGB()));
			gc.fillRectangle(0, 0, 12, 12);
			gc.dispose();
			swatches.add(swatch);
			menuItem.setImage(swatch);
			menuItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					applyColor(color);
					styledText.setFocus();
				}
			});
		}
		menu.addListener(SWT.Hide, new Listener() {
			@Override
			public void handleEvent(Event event) {
				// The chosen item's selection comes after Hide.
				getDisplay().asyncExec(new Runnable() {
					@Override
					public void run() {
						menu.dispose();
						for (Image swatch : swatches) {
							swatch.dispose();
						}
					}
				});
			}
		});
		Rectangle bounds = item.getBounds();
		menu.setLocation(item.getParent().toDisplay(bounds.x, bounds.y + bounds.height));
		menu.setVisible(true);
	}

	/** The format the toolbar asks for the text typed next. */
	private StyleRange typingFormat() {
		StyleRange format = new StyleRange();
		format.fontStyle = (checked(RichTextEditorWidgetToolBarItemId.BOLD) ? SWT.BOLD : 0)
				| (checked(RichTextEditorWidgetToolBarItemId.ITALIC) ? SWT.ITALIC : 0);
		format.underline = checked(RichTextEditorWidgetToolBarItemId.UNDERLINE);
		format.strikeout = checked(RichTextEditorWidgetToolBarItemId.STRIKEOUT);
		format.foreground = typingColor;
		return format;
	}

	private void inserted(int start, int length) {
		if (settingText || length == 0 || insertFormat == null) {
			return;
		}
		final StyleRange format = insertFormat;
		insertFormat = null;
		restyle(start, length, new Restyler() {
			@Override
			public void restyle(StyleRange range) {
				range.fontStyle = format.fontStyle;
				range.underline = format.underline;
				range.strikeout = format.strikeout;
				range.foreground = format.foreground;
			}
		});
		// New lines made inside a bullet list stay in it.
		int first = styledText.getLineAtOffset(start);
		int last = styledText.getLineAtOffset(start + length);
		if (last > first && styledText.getLineBullet(first) != null) {
			styledText.setLineBullet(first + 1, last - first, converter.getBullet());
		}
		followCaret();
	}

	/** Shows on the toolbar the format of the text before the caret (or after it at a line start). */
	private void followCaret() {
		int offset = styledText.getCaretOffset();
		int line = styledText.getLineAtOffset(offset);
		if (offset > styledText.getOffsetAtLine(line)) {
			offset--;
		}
		StyleRange range = offset < styledText.getCharCount() ? styledText.getStyleRangeAtOffset(offset) : null;
		check(RichTextEditorWidgetToolBarItemId.BOLD, range != null && (range.fontStyle & SWT.BOLD) != 0);
		check(RichTextEditorWidgetToolBarItemId.ITALIC, range != null && (range.fontStyle & SWT.ITALIC) != 0);
		check(RichTextEditorWidgetToolBarItemId.UNDERLINE, range != null && range.underline);
		check(RichTextEditorWidgetToolBarItemId.STRIKEOUT, range != null && range.strikeout);
		check(RichTextEditorWidgetToolBarItemId.BULLET_LIST, styledText.getLineBullet(line) != null);
		typingColor = range != null ? range.foreground : null;
	}

	private boolean checked(RichTextEditorWidgetToolBarItemId id) {
		return items.containsKey(id) && items.get(id).getSelection();
	}

	private void check(RichTextEditorWidgetToolBarItemId id, boolean on) {
		if (items.containsKey(id)) {
			items.get(id).setSelection(on);
		}
	}

	/** Changes the format of each character from start on, keeping what the restyler leaves. */
	private void restyle(int start, int length, Restyler restyler) {
		if (length <= 0) {
			return;
		}
		StyleRange[] formats = HTMLConverter.formats(styledText, start, length);
		for (int i = 0; i < length; i++) {
			StyleRange range = new StyleRange();
			if (formats[i] != null) {
				range.fontStyle = formats[i].fontStyle;
				range.underline = formats[i].underline;
				range.strikeout = formats[i].strikeout;
				range.foreground = formats[i].foreground;
			}
			restyler.restyle(range);
			formats[i] = range;
		}
		styledText.replaceStyleRanges(start, length, HTMLConverter.ranges(formats, start));
	}

	private static int group(RichTextEditorWidgetToolBarItemId id) {
		switch (id) {
		case BOLD:
		case ITALIC:
		case UNDERLINE:
		case STRIKEOUT:
			return 0;
		case BULLET_LIST:
			return 1;
		case CUT:
		case COPY:
		case PASTE:
			return 2;
		case ERASE:
			return 3;
		default:
			return 4;
		}
	}

	private static String label(RichTextEditorWidgetToolBarItemId id) {
		switch (id) {
		case BOLD:
			return "Negrita";
		case ITALIC:
			return "Cursiva";
		case UNDERLINE:
			return "Subrayado";
		case STRIKEOUT:
			return "Tachado";
		case BULLET_LIST:
			return "Lista con viñetas";
		case CUT:
			return "Cortar";
		case COPY:
			return "Copiar";
		case PASTE:
			return "Pegar";
		case ERASE:
			return "Quitar formato";
		case CHANGE_COLOR:
			return "Aplicar color";
		default:
			return "Elegir color";
		}
	}

	private interface Restyler {
		void restyle(StyleRange range);
	}
}
