/*
 * Read-only mapping of document types: only getters exist, so rows come from the database and the
 * key is not generated.
 */
package dominio;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Tipo de documento (Factura, Nota de Crédito...) de una serie. Las facturas guardan su
 * descripcion en documentName.
 */
@Entity
public class TipoDocumento {

	@Id
	private Integer id;

	private String descripcion;

	public Integer getId() {
		return id;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
