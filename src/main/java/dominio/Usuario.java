/*
 * Maps a program user and keeps the accessible series in one comma-joined column, converting it to
 * and from a list on demand.
 */
package dominio;

import java.util.ArrayList;
import java.util.Arrays;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * Usuario del programa. El perfil es "Administrador", "Facturacion" o "Consulta". Las series a
 * las que tiene acceso se guardan en una sola columna separadas por comas ("A,B"); el usuario
 * solo ve las facturas de esas series.
 */
@Entity
public class Usuario {

	private static final String SEPARADOR_SERIES = ",";

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	private String nombre;

	private String usuario;

	/**
	 * Held and compared as the plain value given to the setter; nothing here transforms it.
	 */
	private String password;

	private String perfil;

	private String series;

	public Integer getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPerfil() {
		return perfil;
	}

	public void setPerfil(String perfil) {
		this.perfil = perfil;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	/**
	 * Las series como lista; nunca null (sin series da una lista vacia).
	 */
	public ArrayList<String> getSeriesArray() {
		if (series == null || series.trim().isEmpty())
			return new ArrayList<String>();
		// split does not trim, so "A, B" gives "A" and " B". It also drops trailing empty pieces,
		// so "A,B," gives two entries.
		return new ArrayList<String>(Arrays.asList(series.split(SEPARADOR_SERIES)));
	}

	public void setSeriesArray(ArrayList<String> seriesArray) {
		// An empty list stores "", which getSeriesArray reads back as an empty list. A series name
		// that contains a comma would come back split in two.
		this.series = String.join(SEPARADOR_SERIES, seriesArray);
	}
}
