/*
 * Build step (process-classes): compiles the JasperReports sources (*.jrxml) of a folder into
 * *.jasper files of the same name in another folder, where the program loads them from the
 * class path. Run as a single source file: java -cp <classes and libraries> CompilarPlantillas.java <from> <to>
 */
import java.io.File;

import net.sf.jasperreports.engine.JasperCompileManager;

public class CompilarPlantillas {

	/**
	 * args[0] is the folder of .jrxml sources and args[1] the output folder. With fewer than two
	 * arguments, the array access throws.
	 */
	public static void main(String[] args) throws Exception {
		File origen = new File(args[0]);
		File destino = new File(args[1]);
		destino.mkdirs();
		File[] fuentes = origen.listFiles((dir, nombre) -> nombre.endsWith(".jrxml"));
		// listFiles returns null when origen is not a readable folder, and an empty array when it
		// holds no sources, in which case nothing is compiled.
		if (fuentes == null)
			throw new IllegalArgumentException("No existe la carpeta " + origen);
		for (File fuente : fuentes) {
			// Only the trailing extension is replaced: factura.jrxml becomes factura.jasper.
			String nombre = fuente.getName().replaceFirst("\\.jrxml$", ".jasper");
			JasperCompileManager.compileReportToFile(fuente.getPath(), new File(destino, nombre).getPath());
			System.out.println("Plantilla compilada: " + nombre);
		}
	}
}
