/*
 * Builds a JFace dialog for setting up a new series: a series code, one radio button for each
 * document type that TipoDocumentosSingleton supplies, and an issuing-address group that a
 * checkbox reveals. createDialogArea builds, lays out and styles the widgets and wires the
 * checkbox listener. open() must run after it, because it reads the finished shell and address
 * group to set up a Trident Timeline that animates the shell between a collapsed and an expanded
 * height. Toggling the checkbox plays that timeline forwards or backwards and tells the
 * NuevaSerieController in the inherited controller field to add or remove the address fields from
 * validation.
 */
package com.zenvetec.ui.dialogs.configuracion;

import com.zenvetec.e2500.controllers.series.NuevaSerieController;
import com.zenvetec.e2500.dao.actions.TipoDocumentosSingleton;
import com.zenvetec.e2500.ui.Activator;
import com.zenvetec.e2500.ui.forms.FormConstants;
import com.zenvetec.events.UpperCaseVerifyListener;
import com.zenvetec.ui.dialogs.Dialogo;
import com.pfcomponents.common.widgets.ButtonEx;

import dominio.TipoDocumento;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.pushingpixels.trident.Timeline;

public class NewSerieDialog extends Dialogo {

	protected Text 		  text_serie;
	protected Label 	  lblSerie;
	/**
	 * One radio button per TipoDocumento, in the order getDocumentos() returns them, so index i
	 * matches document i; it stays null until createDialogArea runs.
	 */
	protected Button[] btnTiposDocumento;
	protected Group 	  grpTiposDeDocumentos;
	protected Button 	  btnDirEmision;
	protected Text 		  textCalle;
	protected Text 		  textNumExt;
	protected Label 	  lblNumInt;
	protected Text 		  textNumInt;
	protected Label 	  lblColonia;
	protected Text 		  textColonia;
	protected Label 	  lblMunicipio;
	protected Text 		  textMunicipio;
	protected Label 	  lblEstado;
	protected Text 		  textEstado;
	protected Label 	  lblPas;
	protected Text 		  textPais;
	protected Label 	  lblCp;
	protected Text 		  textCp;
	protected Label 	  lblCalle;
	protected Label 	  lblNumExt;
	/**
	 * The height this group has when open() runs decides how far the shell shrinks when the
	 * address is hidden.
	 */
	protected Group       groupDireccion;
	
	
	/**
	 * getInitialSize returns these two values; open() treats whatever size the shell has when it
	 * runs as the size with the address shown, whatever these names say.
	 */
	protected final Integer 
	WIDTH_WITHOUT_ADDRESS   = 566,
	HEIGHT_WITHOUT_ADDRESS  = 300;
	
	/**
	 * Las constantes para determinar los id de los tipos de documento
	 */
	public static final int TIPO_FACTURA = 1, TIPO_NOTA_CREDITO = 2, TIPO_NOTA_CARGO = 3, 
			TIPO_RECIBO_HONORARIO = 4, TIPO_RECIBO_ARRENDAMIENTO = 5;
	
	/**
	 * Animates the shell's size property; play() expands and playReverse() collapses, because of
	 * the direction open() registers.
	 */
	private Timeline showDireccion;
	
	/**
	 * Both computed once in open(): the expanded size is the measured shell size, and the
	 * collapsed size is that minus the address group's height.
	 */
	private Point    shellSizeWithAddons,
	shellSizeWithoutAddons;
	/**
	 * These two fields have getters but no setters, and FormConstants.setFormDataForm positions
	 * them rather than an explicit FormData here.
	 */
	private Text referencia;
	private Text localidad;
	
	/**
	 * Turning help on makes the base dialog build a help control through createHelpControl, which
	 * this class overrides to hide it.
	 */
	public NewSerieDialog( Shell parentShell ){
		super( parentShell );
		setHelpAvailable(true);
	}
	
	@Override
	public int open(){
		// The Timeline targets the shell, so interpolating "size" calls Shell.setSize on every
		// pulse.
		showDireccion = new Timeline( getShell() );
		shellSizeWithAddons = getShell().getSize();
		// Example: a 566x300 shell with an address group 180 px tall gives a collapsed size of
		// 566x120. groupDireccion must already exist here, so the dialog contents have to be built
		// before open() is called.
		shellSizeWithoutAddons = new Point( shellSizeWithAddons.x , shellSizeWithAddons.y - groupDireccion.getSize().y );
		// Starts at the size that matches the checkbox state, so the shell never shows an address
		// group that is unchecked.
		if( getBtnDirEmision().getSelection() )
			getShell().setSize( shellSizeWithAddons );
		else
			getShell().setSize( shellSizeWithoutAddons );
		// Registered from collapsed to expanded, so the forward direction always means showing the
		// address.
		showDireccion.addPropertyToInterpolate("size", shellSizeWithoutAddons , shellSizeWithAddons );
		return super.open();
	}
	
	@Override
	protected Control createDialogArea( Composite parent ){
		setTitle( "Configurar Serie Nueva" );
		Composite areaPadre = (Composite)super.createDialogArea( parent );
		Composite container = new Composite( areaPadre, SWT.NONE );
		container.setLayoutData( new GridData( GridData.FILL_BOTH ));
		FormLayout fl_container = new FormLayout();
		// Only top, left and right margins are set, so the address group's bottom offset of -10 is
		// the only gap above the button bar.
		fl_container.marginTop = 20;
		fl_container.marginRight = 10;
		fl_container.marginLeft = 10;
		container.setLayout( fl_container );
		
		lblSerie = new Label(container, SWT.NONE);
		lblSerie.setLayoutData(new FormData());
		lblSerie.setText("Serie:");
		FormData formData_lblserie = new FormData();
		formData_lblserie.top = new FormAttachment(0, 5);
		lblSerie.setLayoutData( formData_lblserie );
		
		text_serie = new Text(container, SWT.BORDER);
		FormData formData_txtserie = new FormData();
		// The series text stretches from 10 px right of its label to 5 px short of the container's
		// right edge.
		formData_txtserie.left = new FormAttachment( lblSerie , 10 );
		formData_txtserie.right = new FormAttachment(100, -5 );
		formData_txtserie.top = new FormAttachment(0, 5);
		text_serie.setLayoutData(formData_txtserie);
		
		grpTiposDeDocumentos = new Group(container, SWT.NONE);
		grpTiposDeDocumentos.setText("Tipos de Documentos Asociados");
		grpTiposDeDocumentos.setLayout( new FormLayout() );
		FormData  fd_grpTiposDeDocumentos =  new FormData();
		// Both ends hang from text_serie's bottom (top +10, bottom +67), so the group is a fixed
		// 57 px tall however many document types there are.
		fd_grpTiposDeDocumentos.bottom =  new FormAttachment(text_serie, 67, SWT.BOTTOM);
		fd_grpTiposDeDocumentos.right =  new FormAttachment(100, -5);
		fd_grpTiposDeDocumentos.top =  new FormAttachment(text_serie, 10);
		fd_grpTiposDeDocumentos.left =  new FormAttachment(0, 5);
		grpTiposDeDocumentos.setLayoutData( fd_grpTiposDeDocumentos );
		TipoDocumento[] tipoDocumento = TipoDocumentosSingleton.INSTANCE.getDocumentos(); 
		int numeroTiposDocumento = tipoDocumento.length;
		Font font 			= Activator.getDefault().getFontRegistry().get( "defaultFont" );
		Color color			= Activator.getDefault().getColorRegistry().get( "background" );
		// An empty document list gives a zero-length array, so no radio button exists and none is
		// selected.
		btnTiposDocumento = new Button[ numeroTiposDocumento ];
		FormData data=null;
		
		for( int i =0;i<numeroTiposDocumento;i++ ){
			btnTiposDocumento[i]  = new Button(grpTiposDeDocumentos, SWT.RADIO);
			btnTiposDocumento[i].setText( tipoDocumento[i].getDescripcion() );
			data = new FormData();
			data.top = new FormAttachment( 0, 10 );
			// Each button is placed 10 px right of the previous one, so the types form a single
			// row; the first one starts 10 px from the left and is preselected, and SWT radios in
			// the same Group exclude each other.
			if( i > 0 ){
				data.left = new FormAttachment( btnTiposDocumento[i-1] , 10 );
			} else {
				btnTiposDocumento[i].setSelection( true );
				data.left = new FormAttachment( 0, 10 );
			}
			btnTiposDocumento[i].setLayoutData( data );
			btnTiposDocumento[i].setFont( font );
			btnTiposDocumento[i].setBackground( color );
		}
		
		btnDirEmision = new Button(container, SWT.CHECK);
		FormData fd_btnDirEmision = new FormData();
		fd_btnDirEmision.top = new FormAttachment(grpTiposDeDocumentos, 10);
		fd_btnDirEmision.left = new FormAttachment(0, 5);
		btnDirEmision.setLayoutData(fd_btnDirEmision);
		btnDirEmision.setText("Usar direcci\u00F3n de emisi\u00F3n");
		
		groupDireccion = new Group(container, SWT.NONE);
		groupDireccion.setLayout(new FormLayout());
		FormData fd_group = new FormData();
		// The group stretches from below the checkbox to 10 px above the container's bottom, so
		// its height follows the shell's height, which is the height open() subtracts.
		fd_group.bottom = new FormAttachment(100, -10);
		fd_group.right = new FormAttachment(100, -5);
		fd_group.top = new FormAttachment(btnDirEmision, 10);
		fd_group.left = new FormAttachment(0, 5);
		groupDireccion.setLayoutData(fd_group);
		
		lblCalle = new Label(groupDireccion, SWT.NONE);
		FormData fd_lblCalle = new FormData();
		fd_lblCalle.top = new FormAttachment(0, 5);
		lblCalle.setLayoutData(fd_lblCalle);
		lblCalle.setText("Calle:");
		
		textCalle = new Text(groupDireccion, SWT.BORDER);
		FormData fd_textCalle = new FormData();
		fd_textCalle.left = new FormAttachment(lblCalle, 13);
		fd_textCalle.right = new FormAttachment(100, -5);
		fd_textCalle.top = new FormAttachment(0, 5);
		textCalle.setLayoutData(fd_textCalle);
		
		textNumExt = new Text(groupDireccion, SWT.BORDER);
		FormData fd_textNumExt = new FormData();
		// The right side attaches 180 px past textCalle's left edge, and the left side is aligned
		// with that edge, so the exterior-number field is exactly 180 px wide.
		fd_textNumExt.right = new FormAttachment(textCalle, 180);
		fd_textNumExt.left = new FormAttachment(textCalle, 0, SWT.LEFT);
		fd_textNumExt.top = new FormAttachment(textCalle, 3);
		textNumExt.setLayoutData(fd_textNumExt);
		
		lblNumExt = new Label(groupDireccion, SWT.NONE);
		FormData fd_lblNumExt = new FormData();
		// The label's top is aligned with its field's top and its right edge with lblCalle's, so
		// the labels line up in a right-justified column.
		fd_lblNumExt.top = new FormAttachment(textNumExt, 0, SWT.TOP);
		fd_lblNumExt.right = new FormAttachment(lblCalle, 0, SWT.RIGHT);
		lblNumExt.setLayoutData(fd_lblNumExt);
		lblNumExt.setText("Num. Ext.:");
		
		textNumInt = new Text(groupDireccion, SWT.BORDER);
		FormData fd_textNumInt = new FormData();
		fd_textNumInt.top = new FormAttachment(textCalle, 3);
		fd_textNumInt.right = new FormAttachment(100, -5);
		// Its left side is filled in further down, after lblNumInt exists to attach to.
		textNumInt.setLayoutData(fd_textNumInt);
		
		lblNumInt = new Label(groupDireccion, SWT.NONE);
		FormData fd_lblNumInt = new FormData();
		fd_lblNumInt.left = new FormAttachment(textNumExt, 13);
		fd_lblNumInt.top = new FormAttachment(textCalle, 3);
		lblNumInt.setLayoutData(fd_lblNumInt);
		lblNumInt.setText("Num. Int.:");
		
		lblColonia = new Label(groupDireccion, SWT.NONE);
		FormData fd_lblColonia = new FormData();
		// This FormData starts empty and gets its top and right attachments further down, once
		// textColonia and lblMunicipio exist.
		lblColonia.setLayoutData(fd_lblColonia);
		lblColonia.setText("Colonia:");
		
		textColonia = new Text(groupDireccion, SWT.BORDER);
		FormData fd_textColonia = new FormData();
		fd_textColonia.right = new FormAttachment(100, -5);
		fd_textColonia.left = new FormAttachment(textCalle, 0, SWT.LEFT);
		fd_textColonia.top = new FormAttachment(textNumExt, 3);
		textColonia.setLayoutData(fd_textColonia);
		
		lblMunicipio = new Label(groupDireccion, SWT.NONE);
		FormData fd_lblMunicipio = new FormData();
		fd_lblMunicipio.left = new FormAttachment(0, 5);
		lblMunicipio.setLayoutData(fd_lblMunicipio);
		lblMunicipio.setText("Municipio:");
		
		textMunicipio = new Text(groupDireccion, SWT.BORDER);
		FormData fd_textMunicipio = new FormData();
		fd_textMunicipio.right = new FormAttachment(100, -5);
		fd_textMunicipio.top = new FormAttachment(textColonia, 3);
		fd_textMunicipio.left = new FormAttachment(textCalle, 0, SWT.LEFT);
		textMunicipio.setLayoutData(fd_textMunicipio);
		
		lblEstado = new Label(groupDireccion, SWT.NONE);
		FormData fd_lblEstado = new FormData();
		fd_lblEstado.right = new FormAttachment(lblMunicipio, 0, SWT.RIGHT);
		lblEstado.setLayoutData(fd_lblEstado);
		lblEstado.setText("Estado:");
		
		textEstado = new Text(groupDireccion, SWT.BORDER);
		FormData fd_textEstado = new FormData();
		// The state field ends at a fixed 250 px from the group's left edge, leaving the rest of
		// the row to the country label and field.
		fd_textEstado.right = new FormAttachment(0, 250);
		fd_textEstado.left = new FormAttachment(textCalle, 0, SWT.LEFT);
		fd_textEstado.top = new FormAttachment(textMunicipio, 3);
		textEstado.setLayoutData(fd_textEstado);
		
		lblPas = new Label(groupDireccion, SWT.NONE);
		FormData fd_lblPas = new FormData();
		fd_lblPas.left = new FormAttachment(textEstado, 10);
		lblPas.setLayoutData(fd_lblPas);
		lblPas.setText("Pa\u00EDs:");
		
		textPais = new Text(groupDireccion, SWT.BORDER);
		FormData fd_textPais = new FormData();
		fd_textPais.right = new FormAttachment(100, -5);
		fd_textPais.top = new FormAttachment(textMunicipio, 3);
		fd_textPais.left = new FormAttachment(lblPas, 10);
		textPais.setLayoutData(fd_textPais);
		
		lblCp = new Label(groupDireccion, SWT.NONE);
		FormData fd_lblCp = new FormData();
		fd_lblCp.right = new FormAttachment(lblMunicipio, 0, SWT.RIGHT);
		lblCp.setLayoutData(fd_lblCp);
		lblCp.setText("C.P.:");
		
		textCp = new Text(groupDireccion, SWT.BORDER);
		FormData fd_text = new FormData();
		fd_text.left = new FormAttachment( textCalle, 0, SWT.LEFT );
		fd_text.top = new FormAttachment(textEstado, 3);
		// With no right attachment, the postal-code field keeps its default width.
		textCp.setLayoutData(fd_text);
		
		// These FormData objects were set on their controls earlier but are only read when the
		// layout runs, so filling them in now still works. lblMunicipio, pinned 5 px from the
		// left, is the right-edge anchor for the label column.
		fd_lblCalle.right = new FormAttachment(lblMunicipio, 0, SWT.RIGHT );
		fd_textNumInt.left = new FormAttachment(lblNumInt, 13);
		fd_lblColonia.top = new FormAttachment(textColonia, 0, SWT.TOP);
		fd_lblColonia.right = new FormAttachment(lblMunicipio, 0, SWT.RIGHT);
		
		
		fd_lblMunicipio.top = new FormAttachment( textMunicipio, 0, SWT.TOP );
		
		fd_lblEstado.top = new FormAttachment(textEstado, 0, SWT.TOP);
		fd_lblPas.top = new FormAttachment(textPais, 0, SWT.TOP);
		fd_lblCp.top = new FormAttachment(textCp, 0, SWT.TOP);
		// Must run after btnDirEmision is created, because the listener is attached to that field
		// directly.
		addListeners();
		Label lblReferencia = new Label(groupDireccion, SWT.NONE);
		lblReferencia.setText("Ref:");
		
		referencia = new Text(groupDireccion, SWT.BORDER);
		
		Label lblLocalidad = new Label(groupDireccion, SWT.NONE);
		lblLocalidad.setText("Localidad:");
		
		localidad = new Text(groupDireccion, SWT.BORDER);
		// lblCp is passed together with the Localidad and Ref label/field pairs, which get no
		// FormData of their own in this method.
		FormConstants.setFormDataForm( lblCp, new Label[]{lblLocalidad,lblReferencia}, 
				new Control[]{localidad, referencia});
		
		// Every label, both groups, the checkbox and the container take the registry's
		// "background" colour, the same colour the loop gave the radio buttons.
		btnDirEmision.setBackground(color);
		lblCalle.setBackground(color);
		lblColonia.setBackground(color);
		lblCp.setBackground(color);
		lblEstado.setBackground(color);
		lblMunicipio.setBackground(color);
		lblNumExt.setBackground(color);
		lblNumInt.setBackground( color );
		lblPas.setBackground( color );
		lblSerie.setBackground( color);
		groupDireccion.setBackground( color );
		grpTiposDeDocumentos.setBackground( color );
		lblReferencia.setBackground( color );
		lblLocalidad.setBackground( color );
		container.setBackground( color );
		
		// One shared UpperCaseVerifyListener instance is attached to all eleven text fields in the
		// dialog.
		text_serie.addVerifyListener( UpperCaseVerifyListener.INSTANCE );
		textCalle.addVerifyListener( UpperCaseVerifyListener.INSTANCE );
		textColonia.addVerifyListener( UpperCaseVerifyListener.INSTANCE );
		textCp.addVerifyListener( UpperCaseVerifyListener.INSTANCE );
		textEstado.addVerifyListener( UpperCaseVerifyListener.INSTANCE );
		textMunicipio.addVerifyListener( UpperCaseVerifyListener.INSTANCE );
		textNumExt.addVerifyListener( UpperCaseVerifyListener.INSTANCE );
		textNumInt.addVerifyListener( UpperCaseVerifyListener.INSTANCE );
		textPais.addVerifyListener( UpperCaseVerifyListener.INSTANCE );
		localidad.addVerifyListener( UpperCaseVerifyListener.INSTANCE);
		referencia.addVerifyListener( UpperCaseVerifyListener.INSTANCE);
		// Each call looks the font up again under "defaultFont"; the registry key is the single
		// place to change the dialog's font.
		btnDirEmision.setFont( Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblCalle.setFont( Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblColonia.setFont( Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblCp.setFont( Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblEstado.setFont( Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblMunicipio.setFont( Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblNumExt.setFont( Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblNumInt.setFont( Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblPas.setFont( Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblSerie.setFont( Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblReferencia.setFont( Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblLocalidad.setFont( Activator.getDefault().getFontRegistry().get("defaultFont"));

		text_serie.setFont( Activator.getDefault().getFontRegistry().get("defaultFont") );
		textCalle.setFont( Activator.getDefault().getFontRegistry().get("defaultFont"));
		textColonia.setFont( Activator.getDefault().getFontRegistry().get("defaultFont"));
		textCp.setFont( Activator.getDefault().getFontRegistry().get("defaultFont"));
		textMunicipio.setFont( Activator.getDefault().getFontRegistry().get("defaultFont"));
		textNumExt.setFont( Activator.getDefault().getFontRegistry().get("defaultFont"));
		textNumInt.setFont( Activator.getDefault().getFontRegistry().get("defaultFont"));
		textPais.setFont( Activator.getDefault().getFontRegistry().get("defaultFont"));
		referencia.setFont( Activator.getDefault().getFontRegistry().get("defaultFont"));
		localidad.setFont( Activator.getDefault().getFontRegistry().get("defaultFont"));
		// Returns the parent area from super, not the inner container, which is what the base
		// dialog expects back.
		return areaPadre;
	}
	

	
	/**
	 * The listener reads the btnDirEmision field when an event fires, so replacing the field
	 * through its setter changes which checkbox it consults.
	 */
	protected void addListeners(){
		btnDirEmision.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected( SelectionEvent e ){
				// The selection has already flipped when this fires, so true means the user has
				// just checked the box.
				if( btnDirEmision.getSelection() ) {
					showDireccionEmision();
					// controller must hold a NuevaSerieController: any other type throws
					// ClassCastException, and null throws NullPointerException.
					NuevaSerieController c = ( NuevaSerieController )controller;
					c.addAddressValidatingFields();
				} else {
					hideDireccionEmision();
					NuevaSerieController c = ( NuevaSerieController ) controller;
					c.removeAddressValidatingFields();
				}
			}
		});
	}
	
	protected void validateDocumentsChkBox( Button boton ){
	}

	/**
	 * Runs the Timeline forwards towards the expanded size.
	 */
	public void showDireccionEmision(){
		showDireccion.play();
	}
	
	public void hideDireccionEmision(){
		// Runs the Timeline backwards towards the collapsed size.
		showDireccion.playReverse();
	}
	
	protected void createButtonsForButtonBar(  Composite parent ) {
		Color color = Activator.getDefault().getColorRegistry().get( "background" );
		// createButtonEx comes from Dialogo; passing true makes "Aceptar" (OK) the default button,
		// so Enter triggers it.
		ButtonEx button = createButtonEx( parent, IDialogConstants.OK_ID , "Aceptar", true );
		ButtonEx button_1 = createButtonEx( parent, IDialogConstants.CANCEL_ID, "Cancelar", false );
		button.setBackground( color );
		button_1.setBackground( color );
		parent.setBackground( color );
	}
	
	@Override
	protected Control createHelpControl( Composite parent ){
		Color color = Activator.getDefault().getColorRegistry().get( "background" );
		// The help control is still built, because help is on, but hidden, and its parent takes
		// the dialog background.
		Control helpControl = super.createHelpControl( parent );
		helpControl.setVisible( false );
		parent.setBackground( color );
		return helpControl;
	}
	
	@Override
	protected Point getInitialSize() {
		// The base dialog uses this size when it first sizes the shell, before open() measures it.
		return new Point( WIDTH_WITHOUT_ADDRESS, HEIGHT_WITHOUT_ADDRESS );
	}
	
	public Text getText_serie() {
		return text_serie;
	}
	/**
	 * Setters like this replace only the field reference; the old widget stays in the layout and
	 * keeps its listeners.
	 */
	public void setText_serie(Text text_serie) {
		this.text_serie = text_serie;
	}
	public Label getLblSerie() {
		return lblSerie;
	}
	public void setLblSerie(Label lblSerie) {
		this.lblSerie = lblSerie;
	}
	public Group getGrpTiposDeDocumentos() {
		return grpTiposDeDocumentos;
	}
	public void setGrpTiposDeDocumentos(Group grpTiposDeDocumentos) {
		this.grpTiposDeDocumentos = grpTiposDeDocumentos;
	}
	/**
	 * open() reads the checkbox through this getter to pick the starting size.
	 */
	public Button getBtnDirEmision() {
		return btnDirEmision;
	}
	/**
	 * A replacement checkbox is what both open() and the selection listener consult from then on.
	 */
	public void setBtnDirEmision(Button btnDirEmision) {
		this.btnDirEmision = btnDirEmision;
	}
	public Text getTextCalle() {
		return textCalle;
	}
	public void setTextCalle(Text textCalle) {
		this.textCalle = textCalle;
	}
	public Text getTextNumExt() {
		return textNumExt;
	}
	public void setTextNumExt(Text textNumExt) {
		this.textNumExt = textNumExt;
	}
	public Label getLblNumInt() {
		return lblNumInt;
	}
	public void setLblNumInt(Label lblNumInt) {
		this.lblNumInt = lblNumInt;
	}
	public Text getTextNumInt() {
		return textNumInt;
	}
	public void setTextNumInt(Text textNumInt) {
		this.textNumInt = textNumInt;
	}
	public Label getLblColonia() {
		return lblColonia;
	}
	public void setLblColonia(Label lblColonia) {
		this.lblColonia = lblColonia;
	}
	public Text getTextColonia() {
		return textColonia;
	}
	public void setTextColonia(Text textColonia) {
		this.textColonia = textColonia;
	}
	public Label getLblMunicipio() {
		return lblMunicipio;
	}
	public void setLblMunicipio(Label lblMunicipio) {
		this.lblMunicipio = lblMunicipio;
	}
	public Text getTextMunicipio() {
		return textMunicipio;
	}
	public void setTextMunicipio(Text textMunicipio) {
		this.textMunicipio = textMunicipio;
	}
	public Label getLblEstado() {
		return lblEstado;
	}
	public void setLblEstado(Label lblEstado) {
		this.lblEstado = lblEstado;
	}
	public Text getTextEstado() {
		return textEstado;
	}
	public void setTextEstado(Text textEstado) {
		this.textEstado = textEstado;
	}
	public Label getLblPas() {
		return lblPas;
	}
	public void setLblPas(Label lblPas) {
		this.lblPas = lblPas;
	}
	public Text getTextPais() {
		return textPais;
	}
	public void setTextPais(Text textPais) {
		this.textPais = textPais;
	}
	public Label getLblCp() {
		return lblCp;
	}
	public void setLblCp(Label lblCp) {
		this.lblCp = lblCp;
	}
	public Text getTextCp() {
		return textCp;
	}
	public void setTextCp(Text textCp) {
		this.textCp = textCp;
	}
	public Label getLblCalle() {
		return lblCalle;
	}
	public void setLblCalle(Label lblCalle) {
		this.lblCalle = lblCalle;
	}
	public Label getLblNumExt() {
		return lblNumExt;
	}
	public void setLblNumExt(Label lblNumExt) {
		this.lblNumExt = lblNumExt;
	}
	public Group getGroupDireccion() {
		return groupDireccion;
	}
	/**
	 * Replacing the group before open() changes the height that open() subtracts for the collapsed
	 * size.
	 */
	public void setGroupDireccion(Group groupDireccion) {
		this.groupDireccion = groupDireccion;
	}

	/**
	 * Returns the internal array itself, so callers see and can change the dialog's own radio
	 * buttons.
	 */
	public Button[] getBtnTiposDocumento() {
		return btnTiposDocumento;
	}

	public Text getReferencia() {
		return referencia;
	}



	/**
	 * Like getReferencia, it returns a field that stays null until createDialogArea runs.
	 */
	public Text getLocalidad() {
		return localidad;
	}

}
