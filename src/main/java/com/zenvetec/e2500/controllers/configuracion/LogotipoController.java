/*
 * Manages two images, a logo and a cedula, stored as Base64 text parameters through
 * ParametrosActions. loadData reads both stored strings; setupDialog puts the ASIGNADO placeholder
 * in both path boxes and decodes any stored image into the dialog's previews. aceptar converts
 * each image whose path box no longer holds the placeholder to JPEG, Base64-encodes it and stores
 * it under its parameter, then shows the restart notice. A box still holding the placeholder
 * leaves its stored image untouched.
 */
package com.zenvetec.e2500.controllers.configuracion;

import com.zenvetec.e2500.controllers.DialogoController;
import com.zenvetec.e2500.dao.actions.ParametrosActions;
import com.zenvetec.ui.dialogs.MessageReiniciarConector;
import com.zenvetec.ui.dialogs.configuracion.LogotipoDialogo;
import com.sun.xml.messaging.saaj.util.ByteInputStream;
import com.sun.xml.messaging.saaj.util.ByteOutputStream;

import java.io.IOException;

import org.apache.commons.ssl.Base64;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

public class LogotipoController extends DialogoController<LogotipoDialogo>
{
	// Placeholder shown in the path fields while the stored image is kept unchanged
	private static final String ASIGNADO = "*Asignado*";
	private String logotipo;
	private String cedula;

	public LogotipoController(LogotipoDialogo dialogo)
	{
		super(dialogo);
	}

	@Override
	protected boolean aceptar()
	{
		final LogotipoDialogo dialogo = this.dialogo;
		final Base64 b64 = new Base64(-1);

		final String pathLogo = dialogo.getImagePath().getText();
		// Only a changed path triggers conversion; the exact placeholder text skips this image.
		if (!pathLogo.equals(ASIGNADO))
		{
			// showWhile runs the task on the calling thread and shows a busy cursor until it
			// finishes.
			BusyIndicator.showWhile(null, new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						ByteOutputStream byteStream = new ByteOutputStream();
						// The file is read in any format SWT can load and re-saved as JPEG, so the
						// stored value is JPEG whatever the input was; dispose frees the native
						// image afterwards.
						Image logo = new Image(Display.getDefault(), pathLogo);
						ImageLoader loader = new ImageLoader();

						loader.data = new ImageData[] { logo.getImageData() };
						loader.save(byteStream, SWT.IMAGE_JPEG);
						byteStream.flush();
						logo.dispose();
						// The whole JPEG byte array becomes one Base64 string stored under the
						// logo parameter.
						ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.IMAGEN_LOGOTIPO, b64.encodeToString(byteStream.getBytes()), "Logotipo para los formatos");
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			});
		}

		final String pathCedula = dialogo.getCedulaPath().getText();
		if (!pathCedula.equals(ASIGNADO))
		{
			// Same steps as for the logo, stored under the cedula parameter.
			BusyIndicator.showWhile(null, new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						ByteOutputStream byteStream = new ByteOutputStream();
						Image cedula = new Image(Display.getDefault(), pathCedula);
						ImageLoader loader = new ImageLoader();
						loader.data = new ImageData[] { cedula.getImageData() };
						loader.save(byteStream, SWT.IMAGE_JPEG);
						byteStream.flush();
						cedula.dispose();
						ParametrosActions.INSTANCE.createOrUpdateParam(ParametrosActions.IMAGEN_CEDULA, b64.encodeToString(byteStream.getBytes()), "Cedula para los formatos");
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			});
		}

		MessageReiniciarConector dialog = new MessageReiniciarConector(dialogo.getShell());
		dialog.open();

		// Returns true whether or not either image changed.
		return true;
	}

	@Override
	public boolean loadData()
	{
		// setupDialog treats an empty value as no stored image.
		logotipo = ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.IMAGEN_LOGOTIPO);
		cedula = ParametrosActions.INSTANCE.getParamOrEmpty(ParametrosActions.IMAGEN_CEDULA);
		return true;
	}

	@Override
	protected void setupDialog()
	{
		final Base64 b64 = new Base64(-1);

		// Both boxes start with the placeholder, so accepting without choosing files keeps both
		// stored images.
		dialogo.getCedulaPath().setText(ASIGNADO);
		dialogo.getImagePath().setText(ASIGNADO);

		try
		{
			// Each image is decoded in its own try, so a bad logo still lets the cedula load and
			// the reverse.
			if (!logotipo.equals(""))
			{
				byte[] bytes = b64.decode(logotipo);
				Image image = new Image(dialogo.getShell().getDisplay(), new ByteInputStream(bytes, bytes.length));
				dialogo.setLogoImage(image);
			}
		}
		catch (Exception e)
		{
			System.err.println("No se pudo cargar el logotipo");
		}

		try
		{
			if (!cedula.equals(""))
			{
				byte[] bytes = b64.decode(cedula);
				Image image = new Image(dialogo.getShell().getDisplay(), new ByteInputStream(bytes, bytes.length));
				dialogo.setCedulaImage(image);
			}
		}
		catch (Exception e)
		{
			System.err.println("No se pudo cargar la cedula");
		}
	}
}
