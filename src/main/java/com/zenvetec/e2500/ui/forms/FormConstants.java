/*
 * Provides static helpers that build FormData attachments for forms laid out as label-and-input
 * rows. Every overload places the input the same way: left edge 13 px right of its label, right
 * edge at the composite's right border, top 2 px above the label's top. The overloads differ in
 * how each label is anchored: to the label above by its right or left edge, at an absolute offset,
 * or at the origin. The array overloads walk the rows in order and make each label the anchor for
 * the next, so the rows stack downward.
 */
package com.zenvetec.e2500.ui.forms;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class FormConstants {

  // Distancia en pixeles para separar elementos en la forma verticalmente
  public static final int VERTICAL_DISTANCE_BETWEEN_ELEMENTS = 15;
  // Distancia en pixeles para separar Labels de Text horizontalmente
  public static final int HORIZONTAL_DISTANCE_BETWEEN_ELEMENTS = 13;
  // Distancia para alinear verticalmente textos con labels
  public static final int VERTICAL_DISTANCE_BETWEEN_TEXT_AND_LABEL = -2;
  // Distancia para alinear verticalmente textos con Botones
  public static final int VERTICAL_DISTANCE_BETWEEN_TEXT_AND_BUTTON = -2;

  /**
   * Metodo estatico que devuelve el ancho del label con texto mas grande
   */
  public static int getMaxWidth(Label[] labels) {
    int width = 0;
    for (Label label : labels) {
      // pack resizes each label to its preferred size, and the labels keep that size afterwards.
      // An empty array yields 0.
      label.pack();
      width = Math.max(width, label.getSize().x);
    }
    return width;
  }
  
  public static void setFormDataForm(Control topControl, Label label, Control control){
    FormData formData = null;
    formData = new FormData();
    // The label's right edge lines up with topControl's right edge, and its top sits 15 px below
    // topControl's bottom. For example, a topControl ending at y=40 puts the label at y=55 and its
    // input at y=53.
    formData.right = new FormAttachment(topControl, 0, SWT.RIGHT);
    formData.top = new FormAttachment(topControl, VERTICAL_DISTANCE_BETWEEN_ELEMENTS);
    label.setLayoutData(formData);
    formData = new FormData();
    formData.left = new FormAttachment(label, HORIZONTAL_DISTANCE_BETWEEN_ELEMENTS);
    formData.right = new FormAttachment(100);
    formData.top = new FormAttachment(label, VERTICAL_DISTANCE_BETWEEN_TEXT_AND_LABEL, SWT.TOP);
    control.setLayoutData(formData);
  }
  
  public static void setFormDataForm(Control topControl, Label[] labels, Control[] controls){
    // The length check runs only with assertions enabled. Without it, a shorter controls array
    // throws ArrayIndexOutOfBoundsException, and extra controls are left untouched.
    assert (labels.length == controls.length): "Invalid number of labels and texts received";
    for(int i = 0 ; i <labels.length ; i ++){
      setFormDataForm(topControl, labels[i], controls[i]);
      // The parameter is reused as the running anchor, so each row hangs under the label of the
      // row before it.
      topControl = labels[i];
    }
  }
  
  /**
   * El primer label queda sin anclas y su control se extiende hasta
   * el borde derecho. Los demas se colocan debajo del anterior.
   */
  public static void setFormDataForm(Label[] labels, Control[] controls){
    if (labels.length > 0) {
      FormData formData = null;
      formData = new FormData();
      // A FormData with no attachments puts the first label at the composite's top-left corner.
      // Empty arrays leave everything unset.
      labels[0].setLayoutData(formData);
      formData = new FormData();
      formData.left = new FormAttachment(labels[0], HORIZONTAL_DISTANCE_BETWEEN_ELEMENTS);
      formData.right = new FormAttachment(100);
      formData.top = new FormAttachment(labels[0], VERTICAL_DISTANCE_BETWEEN_TEXT_AND_LABEL, SWT.TOP);
      controls[0].setLayoutData(formData);
    }
    Control topControl = labels.length > 0 ? labels[0] : null;
    for(int i = 1 ; i < labels.length ; i ++){
      setFormDataForm(topControl, labels[i], controls[i]);
      topControl = labels[i];
    }
  }

  /**
   * Labels alineados a la izquierda con width especificado.
   */
  public static void setFormDataForm(int width, Control topLabel, Label label, Control control) {
    FormData formData = null;
    formData = new FormData();
    formData.left = new FormAttachment(topLabel, 0, SWT.LEFT);
    formData.top = new FormAttachment(topLabel, VERTICAL_DISTANCE_BETWEEN_ELEMENTS);
    // Giving every label the same fixed width makes the inputs to their right share one left edge.
    formData.width = width;
    label.setLayoutData(formData);
    formData = new FormData();
    formData.left = new FormAttachment(label, HORIZONTAL_DISTANCE_BETWEEN_ELEMENTS);
    formData.right = new FormAttachment(100);
    formData.top = new FormAttachment(label, VERTICAL_DISTANCE_BETWEEN_TEXT_AND_LABEL, SWT.TOP);
    control.setLayoutData(formData);
  }

  /**
   * Controles e etiquetas alineados a la izquierda
   */
  public static void setFormDataForm(int width, Control topLabel, Label[] labels, Control[] controls) {
    assert (labels.length == controls.length): "Invalid number of labels and texts received";
    for (int i = 0; i < labels.length; i++) {
      setFormDataForm(width, topLabel, labels[i], controls[i]);
      topLabel = labels[i];
    }
  }

  /**
   * Label posicionado con offsets absolutos desde la esquina superior izquierda
   */
  public static void setFormDataForm(int rightOffset, int topOffset, Label label, Control control) {
    FormData formData = null;
    formData = new FormData();
    // The label's right edge is fixed at rightOffset px from the left border, so the label extends
    // leftward. With rightOffset 40, a 30 px wide label spans x=10 to x=40.
    formData.right = new FormAttachment(0, rightOffset);
    formData.top = new FormAttachment(0, topOffset);
    label.setLayoutData(formData);
    formData = new FormData();
    formData.left = new FormAttachment(label, HORIZONTAL_DISTANCE_BETWEEN_ELEMENTS);
    formData.right = new FormAttachment(100);
    formData.top = new FormAttachment(label, VERTICAL_DISTANCE_BETWEEN_TEXT_AND_LABEL, SWT.TOP);
    control.setLayoutData(formData);
  }
  
  /**
   * Labels con ejes derechos unidos
   */
  public static void setFormDataForm(int rightOffset, int topOffset, Label[] labels, Control[] controls){
    assert (labels.length == controls.length): "Invalid number of labels and texts received";
    if (labels.length > 0) {
      setFormDataForm(rightOffset, topOffset, labels[0], controls[0]);
    }
    for(int i = 1 ; i < labels.length ; i ++){
      // Later rows use the right-aligned overload, so every label's right edge matches the first
      // one at rightOffset, and each label sits 15 px below the previous one.
      Label topLabel = labels[i-1];
      setFormDataForm(topLabel, labels[i], controls[i]);
    }
  }
  
  /**
   * Creación inline de labels
   */
  public static Label[] createLabels(Composite parent, int style, String... labels){
    Label[] lblArray = new Label[labels.length];
    for(int i = 0 ; i < labels.length ; i ++){
      // All labels share the given style and appear in argument order. They get no layout data
      // here.
      lblArray[i] = new Label(parent, style);
      lblArray[i].setText(labels[i]);
    }
    return lblArray;
  }
  
  /**
   * The private constructor blocks instantiation, since every member is static.
   */
  private FormConstants() {

  }

}
