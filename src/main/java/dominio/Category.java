/*
 * JPA entity for a user-made invoice label. Its id is generated by the database, so getId returns
 * null until the entity is persisted. New categories start active, and Invoice refers to one
 * through its category join column.
 */
package dominio;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * Categoria (etiqueta) que el usuario asigna a una factura. El color es el indice en la paleta de
 * ColorComboItemsArray.
 */
@Entity
public class Category {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	private String name;

	private Integer color;

	private boolean active = true;

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getColor() {
		return color;
	}

	public void setColor(Integer color) {
		this.color = color;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
