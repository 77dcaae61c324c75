/*
 * Shows the user's print templates in a single-column list and, on the right, a PDF preview of the
 * selected one with zoom controls. Selecting a row calls loadingPreview, which decodes the
 * template's preview bytes on a background thread, shows a spinner through setLoading, and hands
 * the parsed PDF to the ReportViewer back on the UI thread. The zoom slider, its plus and minus
 * buttons and the percentage label stay in step through the slider's position listener. The new,
 * change and delete buttons forward to the inherited controller, which must be a
 * ConfigurarPlantillaController; the controller reaches the list through getTableViewer.
 */
package com.zenvetec.ui.dialogs.configuracion;

import com.zenvetec.e2500.controllers.configuracion.ConfigurarPlantillaController;
import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.pfgrid.render.ButtonExRendererOffice;
import com.zenvetec.pfgrid.render.LeakFreeTreeListRenderer;
import com.zenvetec.ui.dialogs.Dialogo;
import com.zenvetec.ui.widgets.CoolSlider;
import com.zenvetec.ui.widgets.LoadingSpinner;
import com.elsanex.designer.viewer.ReportViewer;
import com.pfcomponents.common.widgets.ButtonClickListener;
import com.pfcomponents.common.widgets.ButtonEx;
import com.pfcomponents.grid.TreeListCell;
import com.pfcomponents.grid.TreeListColumn;
import com.pfcomponents.grid.TreeListElement;
import com.pfcomponents.grid.TreeListRow;
import com.pfcomponents.grid.TreeListView;
import com.pfcomponents.grid.enums.Align;
import com.pfcomponents.grid.enums.SelectionType;
import com.pfcomponents.grid.jface.TreeListTableViewer;
import com.richclientgui.toolbox.button.CoolButton;
import com.richclientgui.toolbox.button.CoolButtonSelectionEvent;
import com.richclientgui.toolbox.button.CoolButtonSelectionListener;
import com.richclientgui.toolbox.slider.CoolSliderPositionChangeListener;
import com.sun.pdfview.PDFFile;

import dominio.Template;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.EventObject;
import java.util.StringTokenizer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ConfigurarPlantillaDialog extends Dialogo {
	/**
	 * Layout container for the list, preview region, zoom row and action buttons; kept as a field
	 * but only set up in createDialogArea.
	 */
	private Composite container;
	private TreeListTableViewer viewer;
	private ReportViewer reportViewer;
	/**
	 * Lives inside rightRegion next to the viewer control; setLoading swaps between the two.
	 */
	private LoadingSpinner spinner;
	private Control reportViewerControl;
	/**
	 * Its position is a zoom percentage: the listener shows it as text and divides it by 100 for
	 * the viewer.
	 */
	private CoolSlider slide;
	private Composite rightRegion;

	/**
	 * Called with true before a preview load and with false from the UI thread when it ends. The
	 * true branch centers the spinner in the middle 40% of the region (30% to 70% on both axes)
	 * and hides the viewer; the false branch checks disposal because the end call is queued and
	 * may arrive after the dialog has closed.
	 */
	public void setLoading(boolean loading) {
		if (loading) {
			spinner.start();
			FormData fd_spinner=new FormData();
			fd_spinner.left = new FormAttachment(30);
			fd_spinner.right = new FormAttachment(70);
			fd_spinner.top = new FormAttachment(30);
			fd_spinner.bottom = new FormAttachment(70);
			spinner.getCanvas().setLayoutData(fd_spinner);
			spinner.getCanvas().setBackground(Activator.getDefault()
					.getColorRegistry().get("background"));
			reportViewerControl.setVisible(false);
			// Re-lays out the region so the new spinner attachment and the viewer's visibility
			// take effect.
			rightRegion.layout();
		} else {
			spinner.stop();

			if (!reportViewerControl.isDisposed()) {
				reportViewerControl.setVisible(true);
				rightRegion.layout();
			}
		}
	}

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public ConfigurarPlantillaDialog(Shell parentShell) {
		super(parentShell);
		setHelpAvailable(true);
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {

		setTitle("Configuración de Plantillas");
		setMessage("Configure como se verá la representación impresa de su documento CFDI.");
		getShell().setText("Configuración de Plantillas");
		getShell().setImage(
				Activator.getDefault().getImageRegistry()
						.get("facturaConfigTemplateAction"));

		Composite area = (Composite) super.createDialogArea(parent);

		container = new Composite(area, SWT.NONE);

		container.setLayout(new FormLayout());
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Left column of fixed width: from 10 px to 378 px from the left edge, ending 30 px above
		// the bottom to leave room for the button row.
		final Composite tbComposite = new Composite(container, SWT.BORDER);
		FormData fd_tbComposite = new FormData();
		fd_tbComposite.left = new FormAttachment(0, 10);
		fd_tbComposite.bottom = new FormAttachment(100, -30);
		fd_tbComposite.right = new FormAttachment(0, 378);
		fd_tbComposite.top = new FormAttachment(0, 5);
		tbComposite.setLayoutData(fd_tbComposite);
		tbComposite.setLayout(new FillLayout(SWT.HORIZONTAL | SWT.VERTICAL));

		viewer = new TreeListTableViewer(tbComposite, SWT.SINGLE);
		viewer.getTable().addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e) {
				// Lets Escape inside the list close the dialog, but only when the dialog allows
				// the shell close event.
				if (e.keyCode == SWT.ESC && canHandleShellCloseEvent()) {
					handleShellCloseEvent();
				}
			}
		});

		TreeListView table = viewer.getTable();

		// A read-only, single-row selection list with no group box or row header, so each
		// selection event carries at most one template.
		table.setAllowEdit(false);
		table.setAllowColumnResize(false);
		table.setShowGroupbox(false);
		table.setShowRowHeader(false);
		table.setSelectionType(SelectionType.Row);
		table.setMultiSelect(false);
		table.setRenderer(new LeakFreeTreeListRenderer());

		TreeListColumnCustom colName = new TreeListColumnCustom(table);
		colName.setAllowEdit(true);
		colName.setText("Formato");
		colName.setWidth(360);

		Color color = Activator.getDefault().getColorRegistry()
				.get("background");
		area.setBackground(color);
		container.setBackground(color);

		// Fills the space right of the list; its bottom is tied to the list's bottom so both panes
		// end at the same height.
		rightRegion = new Composite(container, SWT.BORDER);
		rightRegion.setLayout(new FormLayout());
		rightRegion.setBackground(Activator.getDefault().getColorRegistry()
				.get("background"));

		FormData layoutData = new FormData();
		layoutData.top = new FormAttachment(0, 5);
		layoutData.left = new FormAttachment(tbComposite, 5);
		layoutData.bottom = new FormAttachment(tbComposite, 0, SWT.BOTTOM);
		layoutData.right = new FormAttachment(100, -5);

		rightRegion.setLayoutData(layoutData);
		reportViewer = new ReportViewer(SWT.NONE);
		// The viewer's control fills the whole region; the spinner created later shares the region
		// and setLoading toggles between them.
		reportViewerControl = reportViewer.createControl(rightRegion);
		reportViewerControl.setBackground(color);

		FormData fd_reportViewer = new FormData();
		fd_reportViewer.top = new FormAttachment(0);
		fd_reportViewer.left = new FormAttachment(0);
		fd_reportViewer.bottom = new FormAttachment(100);
		fd_reportViewer.right = new FormAttachment(100);

		reportViewerControl.setLayoutData(fd_reportViewer);

		ButtonEx usesButton = new ButtonEx(container, SWT.NULL);

		// Created after the viewer control, so it must get its layout data in setLoading before it
		// is placed.
		spinner = new LoadingSpinner(rightRegion);

		// Load slide images
		Image slideimage = Activator.getDefault().getImageRegistry()
				.get("slide");

		Image slideimagePressed = Activator.getDefault().getImageRegistry()
				.get("slidePressed");

		Image slideimageHover = Activator.getDefault().getImageRegistry()
				.get("slideHover");

		Image minusZoom = Activator.getDefault().getImageRegistry()
				.get("minusZoom");

		Image plusZoom = Activator.getDefault().getImageRegistry()
				.get("plusZoom");
		Image minusZoomPressed = Activator.getDefault().getImageRegistry()
				.get("minusZoomPressed");

		Image plusZoomPressed = Activator.getDefault().getImageRegistry()
				.get("plusZoomPressed");

		Image minusZoomHover = Activator.getDefault().getImageRegistry()
				.get("minusZoomHover");

		Image plusZoomHover = Activator.getDefault().getImageRegistry()
				.get("plusZoomHover");

		Image lineSlide = Activator.getDefault().getImageRegistry()
				.get("lineSlide");

		Color backgroundColor = Activator.getDefault().getColorRegistry()
				.get("background");

		// The zoom row is laid out right to left under the preview: the plus button's right edge
		// sits at 80% of the width minus 5 px, then the 150 px slider, the minus button, and the
		// 30 px percentage label 8 px further left.
		CoolButton btnZoomPlus = new CoolButton(container, plusZoom,
				plusZoomHover, plusZoomPressed);

		btnZoomPlus.setBackground(backgroundColor);

		FormData fd_btnZoomPlus = new FormData();
		fd_btnZoomPlus.right = new FormAttachment(80, -5);
		fd_btnZoomPlus.top = new FormAttachment(rightRegion, 5);

		btnZoomPlus.setLayoutData(fd_btnZoomPlus);

		slide = new CoolSlider(container, 1, lineSlide,
				lineSlide, slideimage, slideimageHover, slideimagePressed,
				lineSlide, lineSlide);

		FormData slideData = new FormData();
		slide.setBackground(backgroundColor);

		slideData.right = new FormAttachment(btnZoomPlus, 0);
		slideData.width = 150;
		slideData.top = new FormAttachment(rightRegion, 5);

		slide.setLayoutData(slideData);

		CoolButton btnZoomMinus = new CoolButton(container, minusZoom,
				minusZoomHover, minusZoomPressed);

		btnZoomMinus.setBackground(backgroundColor);

		FormData fd_btnZoomMinus = new FormData();
		fd_btnZoomMinus.right = new FormAttachment(slide);
		fd_btnZoomMinus.top = new FormAttachment(rightRegion, 5);
		btnZoomMinus.setLayoutData(fd_btnZoomMinus);

		final Label lblZoomValue = new Label(container, SWT.NONE);
		lblZoomValue.setBackground(backgroundColor);

		FormData fd_lblZoomValue = new FormData();
		fd_lblZoomValue.right = new FormAttachment(btnZoomMinus, -8);
		fd_lblZoomValue.width = 30;
		fd_lblZoomValue.top = new FormAttachment(rightRegion, 5);

		lblZoomValue.setLayoutData(fd_lblZoomValue);

		slide.addPositionChangeListener(new CoolSliderPositionChangeListener() {

			// Example: position 125.7 shows "125%" (the int cast truncates) and sets the viewer
			// zoom to 1.257. The zoom call is queued with asyncExec so it runs after this listener
			// returns.
			public void positionChanged(double position) {
				 final double p=position;
				
				int perc=(int) position;

				lblZoomValue.setText(Integer.toString(perc) + "%");
				lblZoomValue.redraw();
				Display.getCurrent().asyncExec(new Runnable() {

					public void run() {
						reportViewer.setZoom(p / 100);
					}
				});

			}
		});

		slide.setSnapValues(200, 50, 1);
		// Starts the slider at 100, the value the listener reads as 100 percent.
		slide.setValueToSnap(100.0);

		btnZoomMinus.addSelectionListener(new CoolButtonSelectionListener() {

			public void selectionOnPress(final CoolButtonSelectionEvent event) {

			}

			public void selectionOnRelease(CoolButtonSelectionEvent event) {
				// Zoom buttons act on release only and step the slider, which then updates the
				// label and viewer through its listener.
				slide.movePrevious();

			}

		});

		btnZoomPlus.addSelectionListener(new CoolButtonSelectionListener() {

			public void selectionOnPress(final CoolButtonSelectionEvent event) {

			}

			public void selectionOnRelease(CoolButtonSelectionEvent event) {
				slide.moveNext();

			}

		});

		usesButton.addButtonClickListener(new ButtonClickListener() {

			public void onClick(EventObject event) {
				// The inherited controller field must be a ConfigurarPlantillaController, or this
				// cast throws when clicked.
				ConfigurarPlantillaController c = (ConfigurarPlantillaController) controller;
				c.nuevaPlantilla();

			}
		});

		final ButtonEx importButton = new ButtonEx(container, SWT.NULL);
		importButton.setText("Cambiar Plantilla");
		importButton.setRenderer(new ButtonExRendererOffice());

		usesButton.setText("Nueva Plantilla");

		FormData buttonData = new FormData();
		buttonData.top = new FormAttachment(tbComposite, 5);
		buttonData.left = new FormAttachment(tbComposite, 20, SWT.LEFT);

		usesButton.setLayoutData(buttonData);

		FormData buttonDataimport = new FormData();
		buttonDataimport.top = new FormAttachment(tbComposite, 5);
		buttonDataimport.left = new FormAttachment(usesButton, 10);

		importButton.setLayoutData(buttonDataimport);

		usesButton.setRenderer(new ButtonExRendererOffice());

		final ButtonEx removeButton = new ButtonEx(container, SWT.NULL);
		removeButton.setText("Eliminar Plantilla");
		removeButton.setRenderer(new ButtonExRendererOffice());

		FormData removeButtond = new FormData();
		removeButtond.top = new FormAttachment(tbComposite, 5);
		removeButtond.left = new FormAttachment(importButton, 10);

		removeButton.setLayoutData(removeButtond);

		removeButton.addButtonClickListener(new ButtonClickListener() {

			public void onClick(EventObject event) {
				ConfigurarPlantillaController c = (ConfigurarPlantillaController) controller;
				ISelection selection = getTableViewer().getSelection();

				// With single selection, the first element is the only one; an empty selection
				// does nothing.
				if (!selection.isEmpty()
						&& selection instanceof StructuredSelection) {
					StructuredSelection structuredSelection = (StructuredSelection) selection;
					Template plantilla = (Template) structuredSelection
							.getFirstElement();

					if (plantilla != null) {
						c.eliminarPlantilla(plantilla);
					}
				}

			}
		});

		importButton.addButtonClickListener(new ButtonClickListener() {

			public void onClick(EventObject event) {
				ConfigurarPlantillaController c = (ConfigurarPlantillaController) controller;
				c.importarPlantilla();
			}
		});

		viewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				ISelection selection = event.getSelection();

				// Cast without a type check; an empty selection gives a null first element, which
				// skips loading.
				StructuredSelection structuredSelection = (StructuredSelection) selection;
				Template plantilla = (Template) structuredSelection
						.getFirstElement();

				if (plantilla != null) {
					loadingPreview(plantilla, false);
					// Copies the viewer's current zoom back to the slider, e.g. 0.75 becomes 75.
					// It is read before the new document is set, since setDocument is queued on
					// the UI thread.
					slide.setValueToSnap(reportViewer.getZoom() * 100);
				}

			}
		});

		Font defaultFont = Activator.getDefault().getFontRegistry()
				.get("defaultFont");
		viewer.getTable().setFont(defaultFont);
		slide.setFont(defaultFont);
		reportViewerControl.setFont(defaultFont);
		btnZoomMinus.setFont(defaultFont);
		btnZoomPlus.setFont(defaultFont);
		importButton.setFont(defaultFont);
		lblZoomValue.setFont(defaultFont);
		removeButton.setFont(defaultFont);
		usesButton.setFont(defaultFont);

		return area;
	}

	/**
	 * Does nothing for a null template. Parsing the preview bytes runs on a new thread so the UI
	 * stays responsive; the second argument is not read.
	 */
	public void loadingPreview(final Template plantilla, boolean embeded) {
		if (plantilla != null) {
			setLoading(true);

			new Thread() {
				public void run() {

					try {
						// The buffer is sized exactly to the preview bytes; a null preview array
						// throws here, which the finally block still follows.
						ByteBuffer buf = ByteBuffer.allocate(plantilla
								.getVistaPrevia().length);
						buf.put(plantilla.getVistaPrevia());
						final PDFFile decode_pdf = new PDFFile(buf);

						Display.getDefault().asyncExec(new Runnable() {

							public void run() {

								// The parse may finish after the dialog has closed, so the queued
								// setDocument is dropped once the viewer control is disposed.
								if (reportViewerControl.isDisposed()) {
									return;
								}
								reportViewer.setDocument(decode_pdf);
							}

						});

					} catch (IOException e) {
						// On a parse failure the viewer keeps its previous document and the error
						// only goes to standard error.
						e.printStackTrace();
					} finally {
						// Runs on every exit path, including runtime exceptions, so the spinner is
						// always stopped and the viewer shown again on the UI thread.
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								setLoading(false);
							}

						});

					}
				}
			}.start();

		}
	}

	/**
	 * Exposes the viewer so other code can fill and read the list; the delete action also reads
	 * its selection through here.
	 */
	public TreeListTableViewer getTableViewer() {
		return viewer;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Color color = Activator.getDefault().getColorRegistry()
				.get("background");

		// The only bar button, labeled "Cerrar", uses the OK id.
		ButtonEx button = createButtonEx(parent, IDialogConstants.OK_ID,
				"Cerrar", true);

		button.setBackground(color);

		parent.setBackground(color);

		Font defaultFont = Activator.getDefault().getFontRegistry()
				.get("defaultFont");
		button.setFont(defaultFont);
	}

	@Override
	protected Control createHelpControl(Composite parent) {
		parent.setBackground(Activator.getDefault().getColorRegistry()
				.get("background"));
		Control helpControl = super.createHelpControl(parent);
		helpControl.setVisible(false);

		return helpControl;
	}

	@Override
	protected Point getInitialSize() {
		// Fixed starting size of 1024 by 768 pixels.
		return new Point(1024, 768);
	}

	/**
	 * Column used for the "Formato" list; cell creation is passed straight to the base column.
	 */
	class TreeListColumnCustom extends TreeListColumn {

		public TreeListColumnCustom(TreeListView treeListView) {
			super(treeListView);

		}

		public TreeListCell createCell(TreeListRow row) {
			return super.createCell(row);
		}

	}

	/**
	 * Cell that draws its text as a bold title line and a second description line.
	 */
	class TreeListCellCustom extends TreeListCell {

		public TreeListCellCustom(TreeListRow parent) {
			super(parent);

		}

		public void paintCellText(GC gc, TreeListRow row, Rectangle bounds,
				String elliptify, Align align, Point textExtent) {

			// The cell text must hold a title and a description separated by a newline; with fewer
			// than two tokens nextToken throws.
			StringTokenizer tkn = new StringTokenizer(getText(), "\n");
			String title = tkn.nextToken();
			String description = tkn.nextToken();
			TreeListElement.ShortText st = new TreeListElement.ShortText(this, title,
					false);
			boolean wordWrap = getParentColumn().isWordWrap();
			// With word wrap off, the title is measured against the width left after the text
			// offset, and isTextCut records whether it would be cut.
			if (!wordWrap) {
				st = getShortText(gc, title,
						bounds.width - (getTextPosition().x - bounds.x),
						elliptify);
				isTextCut = st.isTextCut();
			}

			// PAINT TITLE
			Point p = getTextPosition();
			// The title baseline is 15 px below the cell top, and the description is drawn another
			// 15 px lower.
			p.y = bounds.y + 15;

			FontData[] fD = gc.getFont().getFontData();
			// Bold comes from the first FontData entry of the GC's current font.
			fD[0].setStyle(SWT.BOLD);
			Font font = new Font(gc.getDevice(), fD[0]);
			gc.setFont(font);
			font.dispose();
			gc.drawText(title, p.x, p.y, true);
			p.y = p.y + 15;
			row.getTreeListView()
					.getRenderer()
					.paintCellText(gc, description, row, this, p, wordWrap);

		}
	}
}
