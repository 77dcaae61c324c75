/*
 * Holds fixed values and lookups: invoice state codes with a label mapper, send-status codes with
 * theirs, and two shared number formats. Both formats use Mexican Spanish symbols, where a point
 * separates the decimals and a comma groups the thousands.
 */
package dominio;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Constantes del programa: titulo y version, estados de las facturas y de su envio, y los formatos
 * de numeros.
 */
public class Constants {

	public static final String APP_TITLE = "E3000";

	/**
	 * Version "x.x.x.x" que Updater compara con la del servidor de actualizaciones.
	 */
	public static final String VERSION = "1.0.0";

	/**
	 * Direccion a la que se avisa cada factura autorizada; null la desactiva.
	 */
	public static final String URL_CORREO_SEGUIMIENTO = null;

	// Estados de una factura (Invoice.state).
	public static final Integer FACTURA_ERROR = 2;
	public static final Integer FACTURA_AUTORIZADA = 3;
	public static final Integer FACTURA_GUARDADA = 4;
	public static final Integer FACTURA_CANCELADA = 5;

	/**
	 * Estados en el orden en que los ofrece el filtro.
	 */
	public static final Integer[] FACTURA_ESTADOS = { FACTURA_AUTORIZADA, FACTURA_CANCELADA, FACTURA_GUARDADA,
			FACTURA_ERROR };

	// Estado del envio por correo (Invoice.enviado guarda "S" o "N").
	public static final int ESTADO_ENVIADO = 1;
	public static final int ESTADO_NO_ENVIADO = 0;

	public static final Integer[] ESTADOS_ENVIO = { ESTADO_ENVIADO, ESTADO_NO_ENVIADO };

	private static final DecimalFormatSymbols SIMBOLOS_MX = new DecimalFormatSymbols(Locale.forLanguageTag("es-MX"));

	/**
	 * Hasta 30 enteros y 6 decimales, sin separador de miles, legible por new BigDecimal(String).
	 */
	public static final DecimalFormat DECIMAL_FORMAT30DOT6 = _format("0.000000");

	/**
	 * Importes: "$1,234.50".
	 */
	public static final DecimalFormat MONETARY_FORMAT30DOT2 = _format("$#,##0.00");

	/**
	 * Caps the integer part at 30 digits; DecimalFormat drops any higher-order digits beyond that.
	 * Rounding is half-even, so 0.1234567 gives "0.123457" in the six-decimal format.
	 */
	private static DecimalFormat _format(String pattern) {
		DecimalFormat format = new DecimalFormat(pattern, SIMBOLOS_MX);
		format.setMaximumIntegerDigits(30);
		return format;
	}

	public static String facturaEstadoFromId(Integer estado) {
		// The codes are boxed, so they are compared with equals. null or an unlisted code falls
		// through to "Desconocido".
		if (FACTURA_ERROR.equals(estado))
			return "Error";
		if (FACTURA_AUTORIZADA.equals(estado))
			return "Autorizada";
		if (FACTURA_GUARDADA.equals(estado))
			return "Guardada";
		if (FACTURA_CANCELADA.equals(estado))
			return "Cancelada";
		return "Desconocido";
	}

	public static String fromTipoEnvio(Integer tipo) {
		// The null check must come first, because == unboxes tipo here. null therefore reads as
		// "No enviado".
		if (tipo != null && tipo == ESTADO_ENVIADO)
			return "Enviado";
		return "No enviado";
	}
}
