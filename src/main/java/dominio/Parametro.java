/*
 * Maps an issuer parameter row whose primary key combines the parameter number and the issuer, so
 * the same number can exist once per issuer.
 */
package dominio;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;

/**
 * Parametro de configuracion de un emisor. El id es el numero de parametro (ParametrosActions,
 * agrupados por centenas) y cada emisor tiene los suyos, asi que la llave es (id, emisor).
 */
@Entity
@IdClass(Parametro.ParametroId.class)
public class Parametro {

	@Id
	private Integer id;

	@Id
	private int emisor;

	private String descripcion;

	private String valor;

	public void setId(Integer id) {
		this.id = id;
	}

	public void setEmisor(int emisor) {
		this.emisor = emisor;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

	/**
	 * Llave compuesta (id, emisor) que Hibernate necesita para la clase.
	 */
	public static class ParametroId implements Serializable {
		private static final long serialVersionUID = 1L;

		private Integer id;
		private int emisor;

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof ParametroId))
				return false;
			ParametroId other = (ParametroId) obj;
			return emisor == other.emisor && (id == null ? other.id == null : id.equals(other.id));
		}

		@Override
		public int hashCode() {
			// Mixes both parts so keys differ when either part does: emisor 2 and id 105 give
			// 31*2+105 = 167. A null id counts as 0, which matches the null handling in equals.
			return 31 * emisor + (id == null ? 0 : id.hashCode());
		}
	}
}
