/*
 * Builds the application's bottom status bar, which shows state and certificate-validity labels on
 * the left, a pending-task count beside an animated loading bar on the right, and two page
 * selectors (invoices and clients) centred in the same spot. The constructor chains labels with
 * FormLayout attachments, then creates a Trident Timeline that animates the progress bar's
 * FormData width between 0 and PROGRESS_BAR_WIDTH through FormDataHelper, laying the bar out again
 * on every pulse. configurePaginator runs last and wires both paginators to NotificationCenter. A
 * page change writes the page into the matching filter singleton and broadcasts an update, while
 * incoming notifications refresh page counts, the current page and which paginator is visible.
 */
package com.zenvetec.e2500.ui;

import com.zenvetec.e2500.ui.filtros.FiltroClientes;
import com.zenvetec.e2500.ui.filtros.FiltroFacturas;
import com.zenvetec.e2500.ui.pagination.Paginador;
import com.zenvetec.e2500.ui.pagination.PaginadorRunner;
import com.zenvetec.notifications.NotificationCenter;
import com.zenvetec.notifications.NotificationRunnable;
import com.zenvetec.ui.widgets.Stage1LoadingProgress;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.pushingpixels.trident.Timeline;
import org.pushingpixels.trident.callback.TimelineCallback;

/**
 * Barra de informacion del programa. En esta se muestran las tareas pendientes,
 * el estado del programa y la vigencia del certificado.
 * 
 */
public class E2500StatusBar extends StatusBar {

	public static final String ESTADO_LISTO = "Listo";
	public static final String VIGENCIA_SIN_CERTIFICADO = "Sin certificado";
	public static final int PROGRESS_BAR_WIDTH = 180;

	private Stage1LoadingProgress loadingProgress;
	private Label lblTareas;
	private Label lblEstado;
	private Label lblVigenciaCertificado;
	/**
	 * Last requested loading state; setLoadingVisible reads and writes it under the monitor of
	 * this, so each real transition plays the timeline once.
	 */
	private boolean loading = false;
	private Timeline timeline;
	/**
	 * Last page number received through either refresh notification; the invoice and client
	 * handlers both overwrite it.
	 */
	private Integer page = 0;
	private Paginador facturas_paginator;
	private Paginador clientes_paginator;

	/**
	 * Must run after the constructor has installed and configured the FormLayout, because it
	 * attaches FormData to children of this composite.
	 */
	private void configurePaginator() {
		// Picking a page copies it into FiltroFacturas and broadcasts INVOICE_NEEDS_UPDATE, so
		// invoice listeners reload with that page.
		this.facturas_paginator = new Paginador(this, SWT.NONE, new PaginadorRunner() {
			@Override
			public void changePage() {
				FiltroFacturas.getInstance().setPage(E2500StatusBar.this.facturas_paginator.getPage());
				NotificationCenter.INSTANCE.notify("INVOICE_NEEDS_UPDATE", null);
			}
		});
		this.facturas_paginator.pack();
		// Half the packed width centres the paginator: attaching its left edge at 50% minus the
		// offset puts its middle at the bar's centre. For example, a packed width of 200 gives an
		// offset of 100, so on a 1000-pixel bar the left edge sits at 400. The clients paginator
		// reuses this same offset, so both occupy one position.
		Integer offset_paginator = this.facturas_paginator.getSize().x / 2;
		FormData fd_Paginator = new FormData();
		fd_Paginator.top = new FormAttachment(0);
		fd_Paginator.left = new FormAttachment(50, -1 * offset_paginator);
		fd_Paginator.height = 25;
		this.facturas_paginator.setLayoutData(fd_Paginator);
		
		// Same wiring as the invoice paginator, but it feeds FiltroClientes and broadcasts
		// CLIENT_UPDATE.
		this.clientes_paginator = new Paginador(this, SWT.NONE, new PaginadorRunner() {
			@Override
			public void changePage() {
				FiltroClientes.getInstance().setPage(E2500StatusBar.this.clientes_paginator.getPage());
				NotificationCenter.INSTANCE.notify("CLIENT_UPDATE", null);
			}
		});
		fd_Paginator = new FormData();
		fd_Paginator.top = new FormAttachment(0);
		fd_Paginator.left = new FormAttachment(50, -1*offset_paginator);
		fd_Paginator.height = 25;
		this.clientes_paginator.setLayoutData(fd_Paginator);
		

		// When the invoice table finishes loading, its page count from FiltroFacturas resizes the
		// paginator's page numbers; layout(true) recomputes child sizes so the changed contents
		// fit.
		NotificationCenter.INSTANCE.suscribe("load_tableview", new NotificationRunnable() {

			@Override
			public void run(Object notificationObject) {
				Integer n = FiltroFacturas.getInstance().getNumberOfPages();
				E2500StatusBar.this.facturas_paginator.refreshPageNumbers(n);
				E2500StatusBar.this.layout(true);
			}
		});
		
		NotificationCenter.INSTANCE.suscribe("load_tableview_clients", new NotificationRunnable() {

			@Override
			public void run(Object notificationObject) {
				Integer n = FiltroClientes.getInstance().getNumberOfPages();
				E2500StatusBar.this.clientes_paginator.refreshPageNumbers(n);
				E2500StatusBar.this.layout(true);
			}
		});

		// The payload is cast to Integer, stored in page and shown as the clients paginator's
		// current page.
		NotificationCenter.INSTANCE.suscribe("refresh_page_statusbar_clients", new NotificationRunnable() {
			@Override
			public void run(Object notificationObject) {
				E2500StatusBar.this.page = (Integer) notificationObject;
				E2500StatusBar.this.clientes_paginator.setPage(E2500StatusBar.this.page);
			}
		});

		NotificationCenter.INSTANCE.suscribe("refresh_page_statusbar", new NotificationRunnable() {
			@Override
			public void run(Object notificationObject) {
				E2500StatusBar.this.page = (Integer) notificationObject;
				E2500StatusBar.this.facturas_paginator.setPage(E2500StatusBar.this.page);
			}
		});

		
		// The two paginators overlap, so the invoice one starts visible and the client one hidden.
		this.facturas_paginator.setVisible(true);
		this.clientes_paginator.setVisible(false);
		
		// The payload must be a non-null Boolean, since the if unboxes it: true shows the invoice
		// paginator, and false shows the client one.
		NotificationCenter.INSTANCE.suscribe("notification_hide_pagination", new NotificationRunnable() {
			@Override
			public void run(Object notificationObject) {
				Boolean visible = (Boolean) notificationObject;
				if(visible){
					E2500StatusBar.this.facturas_paginator.setVisible(true);
					E2500StatusBar.this.clientes_paginator.setVisible(false);
				}else{
					E2500StatusBar.this.clientes_paginator.setVisible(true);
					E2500StatusBar.this.facturas_paginator.setVisible(false);
				}
			}
		});
		
	}

	public E2500StatusBar(Composite parent) {
		super(parent);

		// The cast holds because StatusBar installs a FormLayout in its constructor.
		FormLayout layout = (FormLayout) this.getLayout();
		layout.marginTop = 5;

		Label lblEstadoTitulo = new Label(this, SWT.NONE);
		lblEstadoTitulo.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblEstadoTitulo.setText("Estado:");

		lblEstado = new Label(this, SWT.NONE);
		lblEstado.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblEstado.setText(ESTADO_LISTO);

		Label lblVigenciaCertificadoTitulo = new Label(this, SWT.NONE);
		lblVigenciaCertificadoTitulo.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblVigenciaCertificadoTitulo.setText("Certificado vigente hasta:");

		lblVigenciaCertificado = new Label(this, SWT.NONE);
		lblVigenciaCertificado.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblVigenciaCertificado.setText(VIGENCIA_SIN_CERTIFICADO);

		// progress bar
		loadingProgress = new Stage1LoadingProgress(this);

		Label lblTareasPendientesTitulo = new Label(this, SWT.NONE);
		lblTareasPendientesTitulo.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblTareasPendientesTitulo.setText("Tareas pendientes:");

		lblTareas = new Label(this, SWT.NONE);
		lblTareas.setFont(Activator.getDefault().getFontRegistry().get("defaultFont"));
		lblTareas.setText("0");

		// The left group is a chain: the state title sits 10 px from the left, each value 2 px
		// after its title, and the certificate title 30 px after the state value, all 5 px from
		// the top.
		FormData formData = null;
		formData = new FormData();
		formData.left = new FormAttachment(0, 10);
		formData.top = new FormAttachment(0, 5);

		lblEstadoTitulo.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(lblEstadoTitulo, 2);
		formData.top = new FormAttachment(0, 5);

		lblEstado.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(lblEstado, 30);
		formData.top = new FormAttachment(0, 5);

		lblVigenciaCertificadoTitulo.setLayoutData(formData);

		formData = new FormData();
		formData.left = new FormAttachment(lblVigenciaCertificadoTitulo, 2);
		formData.top = new FormAttachment(0, 5);

		lblVigenciaCertificado.setLayoutData(formData);

		// The progress bar is pinned 4 px from the right edge with width 0, so it starts invisible
		// and the timeline grows this width. The task labels hang off its left side, so they slide
		// left as it widens.
		formData = new FormData();
		formData.right = new FormAttachment(100, -4);
		formData.width = 0;
		formData.height = 15;

		loadingProgress.setLayoutData(formData);

		formData = new FormData();
		formData.right = new FormAttachment(loadingProgress, -5);
		formData.top = new FormAttachment(0, 5);

		lblTareas.setLayoutData(formData);

		formData = new FormData();
		formData.right = new FormAttachment(lblTareas, -2);
		formData.top = new FormAttachment(0, 5);

		lblTareasPendientesTitulo.setLayoutData(formData);

		Color background = Activator.getDefault().getColorRegistry().get("background");

		lblVigenciaCertificadoTitulo.setBackground(background);
		lblVigenciaCertificado.setBackground(background);
		lblEstadoTitulo.setBackground(background);
		lblEstado.setBackground(background);
		lblTareasPendientesTitulo.setBackground(background);
		lblTareas.setBackground(background);

		// Timeline that animates the width of the progress bar
		formData = (FormData) loadingProgress.getLayoutData();
		// The helper wraps the very FormData attached to loadingProgress, so widths the timeline
		// writes take effect at the next layout().
		FormDataHelper helper = new FormDataHelper(formData);
		timeline = new Timeline(helper);
		timeline.setDuration(500);
		// Both callbacks queue the relayout with asyncExec so it runs on the SWT UI thread. The
		// isDisposed check skips it if the bar has been disposed by the time it runs.
		timeline.addCallback(new TimelineCallback() {
			public void onTimelineStateChanged(Timeline.TimelineState oldState, Timeline.TimelineState newState,
					float durationFraction, float timelinePosition) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (!E2500StatusBar.this.isDisposed())
							E2500StatusBar.this.layout();
					}
				});
			}

			public void onTimelinePulse(float durationFraction, float timelinePosition) {
				// Force the laying out
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (!E2500StatusBar.this.isDisposed())
							E2500StatusBar.this.layout();
					}
				});
			}
		});
		// Trident reaches the "width" property through FormDataHelper.setWidth, animating from 0
		// to 180 over the 500 ms set above.
		timeline.addPropertyToInterpolate("width", 0, PROGRESS_BAR_WIDTH);
		
		this.configurePaginator();

	}

	/**
	 * Plays forward to full width when loading starts and in reverse back to 0 when it ends. A
	 * call repeating the current state does nothing, so the animation is not restarted.
	 */
	public void setLoadingVisible(boolean visible) {
		// Don't set the visibility if the status did not change
		synchronized (this) {
			if (loading != visible) {

				loading = visible;
				if (visible) {
					timeline.play();
				} else {
					timeline.playReverse();
				}
				loadingProgress.setLoading(visible);
			}
		}

	}

	/**
	 * Skipped once the label is disposed; numeroTareas must be non-null because toString is called
	 * on it.
	 */
	public void setNumeroTareas(Integer numeroTareas) {
		if (!lblTareas.isDisposed()) {
			lblTareas.setText(numeroTareas.toString());
		}
	}

	public void setEstado(String estado) {
		this.lblEstado.setText(estado);
	}

	/**
	 * Lays out again after setting the text so the label takes the new text's width; setEstado
	 * does not do this.
	 */
	public void setVigencia(String vigencia) {
		this.lblVigenciaCertificado.setText(vigencia);
		this.layout();
	}

	/**
	 * Helper class to manipulate the progress bar width
	 * 
	 */
	public static class FormDataHelper {
		/**
		 * The FormData shared with loadingProgress; setWidth only changes the stored value, and
		 * the bar resizes at the next layout.
		 */
		FormData form;

		public FormDataHelper(FormData form) {
			super();
			this.form = form;
		}

		public void setWidth(int width) {
			this.form.width = width;
		}

		public int getWidth() {
			return this.form.width;
		}
	}

}
