/*
 * Runs the logo command twice through Pantalla.Dialogos. The first run fills the dialog with two
 * generated PNG files and accepts, answering the configuration confirmation; the stored parameters
 * are then decoded from Base64 and checked to be JPEG with the source sizes. The second run checks
 * that the dialog shows the stored images scaled and that accepting again keeps the stored logo at
 * full size. Fixture saves both parameters before each test and puts them back after, so the
 * images already configured survive the test.
 */
package com.zenvetec.e2500.uitest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvetec.e2500.dao.actions.ParametrosActions;
import com.zenvetec.ui.dialogs.configuracion.LogotipoDialogo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * "Imagen Logotipo" stores the chosen logo and cédula images (as JPEG) and shows the stored
 * ones, scaled, when it opens again.
 */
public class LogotipoTest {

	private static final String COMANDO = "com.zenvetec.e2500.commands.editarLogo";

	/**
	 * Parameter values as found before the test, keyed by parameter id, handed back to
	 * Fixture.restaurar.
	 */
	private Map<Integer, String> originales;

	@Before
	public void guardarOriginales() {
		originales = Fixture.guardar(ParametrosActions.IMAGEN_LOGOTIPO, ParametrosActions.IMAGEN_CEDULA);
	}

	@After
	public void restaurar() {
		Fixture.restaurar(originales);
	}

	@Test
	public void guardaYMuestraLogotipoYCedula() throws Exception {
		final File logo = imagen(700, 200, SWT.COLOR_DARK_BLUE);
		final File cedulaFiscal = imagen(120, 160, SWT.COLOR_DARK_GREEN);
		final Pantalla.Dialogos dialogos = new Pantalla.Dialogos();
		dialogos.cuando(LogotipoDialogo.class, shell -> {
			LogotipoDialogo dialogo = (LogotipoDialogo) shell.getData();
			// what the "..." buttons do with the file the user picks
			dialogo.setLogoImage(new Image(shell.getDisplay(), logo.getPath()));
			dialogo.getImagePath().setText(logo.getPath());
			dialogo.setCedulaImage(new Image(shell.getDisplay(), cedulaFiscal.getPath()));
			dialogo.getCedulaPath().setText(cedulaFiscal.getPath());
			// The answer is scheduled before pressing Aceptar, because the confirmation opens
			// modally inside that press and its step has to run in that loop.
			dialogos.responder("Cambios en la configuración", "Aceptar");
			Pantalla.pulsar(shell, "Aceptar");
			assertTrue(shell.isDisposed());
		});
		dialogos.ejecutar(COMANDO);

		ImageData guardado = guardada(ParametrosActions.IMAGEN_LOGOTIPO);
		assertEquals(700, guardado.width);
		assertEquals(200, guardado.height);
		assertEquals(120, guardada(ParametrosActions.IMAGEN_CEDULA).width);

		final Pantalla.Dialogos otraVez = new Pantalla.Dialogos();
		otraVez.cuando(LogotipoDialogo.class, shell -> {
			LogotipoDialogo dialogo = (LogotipoDialogo) shell.getData();
			// The 700×200 logo is shown at 350×100, half its size with the same 7:2 ratio; the
			// 120×160 cédula keeps its height of 160.
			assertEquals(350, dialogo.getLogo().getBounds().width);
			assertEquals(100, dialogo.getLogo().getBounds().height);
			assertEquals(160, dialogo.getCedula().getBounds().height);
			otraVez.responder("Cambios en la configuración", "Aceptar");
			Pantalla.pulsar(shell, "Aceptar");
		});
		otraVez.ejecutar(COMANDO);
		// Accepting without picking a new file must still store the 700 px original, not the 350
		// px preview.
		assertEquals(700, guardada(ParametrosActions.IMAGEN_LOGOTIPO).width);
	}

	private static ImageData guardada(Integer parametro) {
		// The stored value is Base64 text; decoded and loaded with ImageLoader, its first frame
		// must be a JPEG.
		byte[] jpeg = Base64.getDecoder().decode(ParametrosActions.INSTANCE.getParamOrEmpty(parametro));
		ImageLoader loader = new ImageLoader();
		loader.load(new ByteArrayInputStream(jpeg));
		assertEquals(SWT.IMAGE_JPEG, loader.data[0].type);
		return loader.data[0];
	}

	/** A PNG of one colour, as a user's logo file. */
	private static File imagen(int ancho, int alto, int color) throws Exception {
		// Display.getCurrent() is null off the UI thread, so this helper only works there.
		Display display = Display.getCurrent();
		Image image = new Image(display, ancho, alto);
		GC gc = new GC(image);
		gc.setBackground(display.getSystemColor(color));
		gc.fillRectangle(0, 0, ancho, alto);
		// The GC and, after its pixels are copied out, the image are native resources, released at
		// once.
		gc.dispose();
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { image.getImageData() };
		image.dispose();
		// Each call makes a new temporary file; the PNG is written to it by ImageLoader.save.
		File file = Files.createTempFile("k1-imagen", ".png").toFile();
		loader.save(file.getPath(), SWT.IMAGE_PNG);
		return file;
	}
}
