/*
 * JPA entity keyed by the ERP folio, the same key Invoice uses, so there is at most one row per
 * invoice folio. es and formato are stored as plain strings.
 */
package dominio;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Cotizacion que el conector guarda para un folio del ERP: la estacion de servicio (es) y el
 * formato con que se imprime.
 */
@Entity
public class Cotizaciones {

	@Id
	private String folioErp;

	private String es;

	private String formato;

	public String getFolioErp() {
		return folioErp;
	}

	public void setFolioErp(String folioErp) {
		this.folioErp = folioErp;
	}

	public String getEs() {
		return es;
	}

	public void setEs(String es) {
		this.es = es;
	}
}
