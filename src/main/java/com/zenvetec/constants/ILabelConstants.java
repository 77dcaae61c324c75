/*
 * Spanish button and action labels shared by the user interface. As fields of an interface they
 * are public, static and final even without the modifiers.
 */
package com.zenvetec.constants;

public interface ILabelConstants {

	public static final String OK = "Aceptar";
	public static final String CANCEL = "Cancelar";
	public static final String CLOSE = "Cerrar";
	public static final String DELETE = "Eliminar";
	public static final String ADD = "Agregar";
	public static final String EDIT = "Editar";
	public static final String SAVE = "Guardar";
	public static final String SEND = "Enviar";
	public static final String YES = "Si";
	public static final String NO = "No";
	public static final String UPDATE = "Actualizar";
	public static final String INSTALL = "Instalar";
	public static final String LOGIN = "Entrar";
	public static final String EXIT = "Salir";
}
