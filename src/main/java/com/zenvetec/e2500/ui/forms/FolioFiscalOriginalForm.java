/*
 * Builds the panel for the original fiscal folio data: UUID, date, time, amount and series, each
 * shown as a label with its input to the right. The constructor creates all widgets and lets
 * FormConstants.setFormDataForm install FormData on every label and input. It then edits those
 * FormData objects to tighten the vertical spacing and fix the date and time heights. The date and
 * the clock time live in two widgets, a DateTime and a CDateTime. getFechaYHoraFolioFiscalOriginal
 * and setFechaYHoraFolioFiscalOriginal merge them into, and split them from, one
 * java.util.Calendar.
 */
package com.zenvetec.e2500.ui.forms;

import com.zenvetec.events.UpperCaseVerifyListener;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class FolioFiscalOriginalForm extends Composite {
  private Text txtFolioFiscalOriginal;
  private Text txtSerieFolioFiscalOriginal;
  private DateTime txtFechaFolioFiscalOriginal;
  private CDateTime txtHoraFolioFiscalOriginal;
  private Text txtMontoFolioFiscalOriginal;
  private Label lblFolioFiscalOriginal;
  private Label lblSerieFolioFiscalOriginal;
  private Label lblFechaFolioFiscalOriginal;
  private Label lblHoraFolioFiscalOriginal;
  private Label lblMontoFolioFiscalOriginal;

  /**
   * Create the composite.
   */
  public FolioFiscalOriginalForm(Composite parent, int style) {
    super(parent, style);
    setLayout(new FormLayout());

    this.txtFolioFiscalOriginal = new Text(this, SWT.BORDER);
    this.txtFechaFolioFiscalOriginal = new DateTime(this, SWT.BORDER | SWT.DATE | SWT.DROP_DOWN);
    // CDT style 1 (border), format 8388608 (24-hour clock)
    this.txtHoraFolioFiscalOriginal = new CDateTime(this, 1);
    txtHoraFolioFiscalOriginal.setFormat(8388608);
    // The clock starts at the moment the form is built. The pattern shows hours, minutes and
    // seconds without zero padding, so 9:05:07 displays as 9:5:7.
    txtHoraFolioFiscalOriginal.setSelection(new GregorianCalendar().getTime());
    txtHoraFolioFiscalOriginal.setPattern("H:m:s");
    this.txtMontoFolioFiscalOriginal = new Text(this, SWT.BORDER);
    this.txtSerieFolioFiscalOriginal = new Text(this, SWT.BORDER);

    this.lblFechaFolioFiscalOriginal = new Label(this, SWT.NONE);
    this.lblHoraFolioFiscalOriginal = new Label(this, SWT.NONE);
    this.lblFolioFiscalOriginal = new Label(this, SWT.NONE);
    this.lblMontoFolioFiscalOriginal = new Label(this, SWT.NONE);
    this.lblSerieFolioFiscalOriginal = new Label(this, SWT.NONE);

    lblFechaFolioFiscalOriginal.setText("Fecha:");
    lblHoraFolioFiscalOriginal.setText("Hora:");
    lblFolioFiscalOriginal.setText("UUID:");
    lblMontoFolioFiscalOriginal.setText("Monto:");
    lblSerieFolioFiscalOriginal.setText("Serie:");

    FormData formData = new FormData();
    formData.left = new FormAttachment(0, 12);
    formData.top = new FormAttachment(0, 0);
    // The labels' right edges land at x=40, with the first label 10 px from the top, and each
    // later label is right-aligned under the one before. Every input runs from 13 px right of its
    // label to the composite's right border. Both arrays must list matching rows in the same
    // order.
    FormConstants.setFormDataForm(40, 10, new Label[] { lblFolioFiscalOriginal, lblFechaFolioFiscalOriginal, lblHoraFolioFiscalOriginal, lblMontoFolioFiscalOriginal, lblSerieFolioFiscalOriginal }, new Control[] { txtFolioFiscalOriginal, txtFechaFolioFiscalOriginal, txtHoraFolioFiscalOriginal, txtMontoFolioFiscalOriginal, txtSerieFolioFiscalOriginal });

    // These casts rely on the call above having installed a FormData on every label and input. The
    // label tops are rewritten: the first sits 3 px from the top, and each later one sits 9 px
    // below the previous label instead of 15 px. The inputs follow because their tops are attached
    // to their labels.
    formData = (FormData) lblFolioFiscalOriginal.getLayoutData();
    formData.top = new FormAttachment(0, 3);
    formData = (FormData) lblFechaFolioFiscalOriginal.getLayoutData();
    formData.top = new FormAttachment(lblFolioFiscalOriginal, 9);
    formData = (FormData) lblHoraFolioFiscalOriginal.getLayoutData();
    formData.top = new FormAttachment(lblFechaFolioFiscalOriginal, 9);
    formData = (FormData) lblMontoFolioFiscalOriginal.getLayoutData();
    formData.top = new FormAttachment(lblHoraFolioFiscalOriginal, 9);
    formData = (FormData) lblSerieFolioFiscalOriginal.getLayoutData();
    formData.top = new FormAttachment(lblMontoFolioFiscalOriginal, 9);
    formData = (FormData) txtFechaFolioFiscalOriginal.getLayoutData();
    // The date and time widgets are pinned to 16 px tall.
    formData.height = 16;
    formData = (FormData) txtHoraFolioFiscalOriginal.getLayoutData();
    formData.height = 16;

    txtFolioFiscalOriginal.setToolTipText("El número de folio fiscal(UUID) del comprobante que se hubiese expedido por el valor total del comprobante.");
    txtFechaFolioFiscalOriginal.setToolTipText("La fecha de expedición del comprobante que se hubiese emitido por el valor total del comprobante.");
    txtMontoFolioFiscalOriginal.setToolTipText("El total del comprobante que se hubiese expedido por el valor total de la operación.");
    txtSerieFolioFiscalOriginal.setToolTipText("La serie del folio del comprobante que se hubiese expedido por el valor total del comprobante.");

    // The same shared listener instance is attached to the three free-text fields; the date and
    // time widgets do not get it.
    txtFolioFiscalOriginal.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
    txtMontoFolioFiscalOriginal.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
    txtSerieFolioFiscalOriginal.addVerifyListener(UpperCaseVerifyListener.INSTANCE);
  }

  @Override
  public void setBackground(Color color) {
    super.setBackground(color);
    // Each label is colored explicitly; the inputs keep their own background.
    this.lblFechaFolioFiscalOriginal.setBackground(color);
    this.lblFolioFiscalOriginal.setBackground(color);
    this.lblMontoFolioFiscalOriginal.setBackground(color);
    this.lblSerieFolioFiscalOriginal.setBackground(color);
    this.lblHoraFolioFiscalOriginal.setBackground(color);
  }

  /**
   * @return the txtFolioFiscalOriginal
   */
  public Text getTxtFolioFiscalOriginal() {
    return txtFolioFiscalOriginal;
  }

  /**
   * @return the txtSerieFolioFiscalOriginal
   */
  public Text getTxtSerieFolioFiscalOriginal() {
    return txtSerieFolioFiscalOriginal;
  }

  /**
   * @return the txtFechaFolioFiscalOriginal
   */
  public DateTime getTxtFechaFolioFiscalOriginal() {
    return txtFechaFolioFiscalOriginal;
  }

  /**
   * @return the txtMontoFolioFiscalOriginal
   */
  public Text getTxtMontoFolioFiscalOriginal() {
    return txtMontoFolioFiscalOriginal;
  }

  public Calendar getFechaYHoraFolioFiscalOriginal() {
    // Both calendars start at the current instant. The time of day is copied from the CDateTime
    // selection and the date from the DateTime, whose zero-based month matches Calendar.MONTH and
    // is copied unchanged.
    Calendar fecha = new GregorianCalendar();
    Calendar time = new GregorianCalendar();
    time.setTime(txtHoraFolioFiscalOriginal.getSelection());
    fecha.set(Calendar.SECOND, time.get(Calendar.SECOND));
    fecha.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
    fecha.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
    fecha.set(Calendar.DAY_OF_MONTH, txtFechaFolioFiscalOriginal.getDay());
    fecha.set(Calendar.MONTH, txtFechaFolioFiscalOriginal.getMonth());
    fecha.set(Calendar.YEAR, txtFechaFolioFiscalOriginal.getYear());
    // A cleared millisecond counts as 0 when the calendar recomputes, so two reads of unchanged
    // inputs give equal instants. Clearing both offsets makes the calendar derive them again from
    // its time zone for the new date, rather than keeping the offsets from the moment it was
    // created.
    fecha.clear(Calendar.MILLISECOND);
    fecha.clear(Calendar.ZONE_OFFSET);
    fecha.clear(Calendar.DST_OFFSET);
    return fecha;
  }

  public void setFechaYHoraFolioFiscalOriginal(Calendar calendar) {
    // The CDateTime receives the full instant but displays only its time. The DateTime takes the
    // year, zero-based month and day. calendar must not be null.
    txtHoraFolioFiscalOriginal.setSelection(calendar.getTime());
    txtFechaFolioFiscalOriginal.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
  }

  @Override
  public void setFont(Font font) {
    super.setFont( font);
    this.lblFechaFolioFiscalOriginal.setFont( font);
    this.lblFolioFiscalOriginal.setFont( font);
    this.lblMontoFolioFiscalOriginal.setFont( font);
    this.lblSerieFolioFiscalOriginal.setFont( font);
    this.txtFechaFolioFiscalOriginal.setFont( font);
    this.txtFechaFolioFiscalOriginal.layout();
    this.txtFolioFiscalOriginal.setFont( font);
    this.txtMontoFolioFiscalOriginal.setFont( font);
    this.txtSerieFolioFiscalOriginal.setFont( font);
    this.lblHoraFolioFiscalOriginal.setFont( font);
    // Every label and input gets the font directly so all rows match.
    this.txtHoraFolioFiscalOriginal.setFont( font);
  }

  /**
   * @return the txtHoraFolioFiscalOriginal
   */
  public CDateTime getTxtHoraFolioFiscalOriginal() {
    return txtHoraFolioFiscalOriginal;
  }
}
