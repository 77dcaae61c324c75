/*
 * Only checks that, after getInstance creates the printer, its quote template is not null.
 */
package servicios.print;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** The report templates ship compiled with the main code, where CFDIPrinter looks them up. */
public class CFDIPrinterTest {

	@Test
	public void cargaLaPlantillaDeCotizacionAlCrearse() {
		assertNotNull(CFDIPrinter.getInstance().getActualCotizacionTemplate());
	}
}
