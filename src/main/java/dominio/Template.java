/*
 * Plain entity holding one print template per format name. Callers assign the key themselves,
 * since nothing generates it.
 */
package dominio;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Plantilla de impresion: el formato (su nombre) es la llave; la plantilla va en Base64 y la
 * vista previa es un PDF.
 */
@Entity
public class Template {

	@Id
	private String formato;

	private String plantilla;

	private byte[] vistaPrevia;

	/**
	 * Stored as given; nothing here computes it or checks it against the template.
	 */
	private String checksum;

	public String getFormato() {
		return formato;
	}

	public void setFormato(String formato) {
		this.formato = formato;
	}

	public String getPlantilla() {
		return plantilla;
	}

	public void setPlantilla(String plantilla) {
		this.plantilla = plantilla;
	}

	/**
	 * Returns the stored array itself, not a copy, so changing its contents changes this entity's
	 * preview.
	 */
	public byte[] getVistaPrevia() {
		return vistaPrevia;
	}

	public void setVistaPrevia(byte[] vistaPrevia) {
		this.vistaPrevia = vistaPrevia;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}
}
