/*
 * Converts a decimal amount into uppercase Spanish words. The integer part is split into millions,
 * thousands and hundreds, and each group is spelled by the same hundreds routine. Then the
 * currency, the cents as NN/100 and the optional texts are added.
 */
package servicios;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Writes an amount in Spanish words, as Mexican invoices print it, e.g. "1234.56", "PESOS", "",
 * "M.N." gives "MIL DOSCIENTOS TREINTA Y CUATRO PESOS 56/100 M.N.".
 */
public class MoneyService {

	/**
	 * Indexed by values 0 to 29, because the irregular words up to 29 are listed whole. UN and
	 * VEINTIUN are the forms that stand before a noun.
	 */
	private static final String[] UNIDADES = { "", "UN", "DOS", "TRES", "CUATRO", "CINCO", "SEIS",
			"SIETE", "OCHO", "NUEVE", "DIEZ", "ONCE", "DOCE", "TRECE", "CATORCE", "QUINCE",
			"DIECISEIS", "DIECISIETE", "DIECIOCHO", "DIECINUEVE", "VEINTE", "VEINTIUN", "VEINTIDOS",
			"VEINTITRES", "VEINTICUATRO", "VEINTICINCO", "VEINTISEIS", "VEINTISIETE", "VEINTIOCHO",
			"VEINTINUEVE" };
	/**
	 * Covers the tens 30 to 90 only, since values below 30 use UNIDADES; the first three entries
	 * stay empty.
	 */
	private static final String[] DECENAS = { "", "", "", "TREINTA", "CUARENTA", "CINCUENTA",
			"SESENTA", "SETENTA", "OCHENTA", "NOVENTA" };
	private static final String[] CENTENAS = { "", "CIENTO", "DOSCIENTOS", "TRESCIENTOS",
			"CUATROCIENTOS", "QUINIENTOS", "SEISCIENTOS", "SETECIENTOS", "OCHOCIENTOS",
			"NOVECIENTOS" };

	private MoneyService() {
	}

	/**
	 * @param amount a non-negative decimal amount such as "1234.56"; cents are rounded to two
	 * digits
	 * @param moneda the currency word written after the integer part, e.g. "PESOS"
	 * @param prefix written first as given, e.g. "MENOS "; null writes nothing
	 * @param postfix written last after a space, e.g. "M.N."; null writes nothing
	 */
	public static String stringToLetters(String amount, String moneda, String prefix, String postfix) {
		BigDecimal value = new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP);
		long enteros = value.longValue();
		// Scale 2 minus scale 0 keeps scale 2, so for 1234.56 this is 0.56 moved two places,
		// giving 56. An input of "10.005" rounds to 10.01 and gives 1.
		int centavos = value.subtract(new BigDecimal(enteros)).movePointRight(2).intValue();

		StringBuilder builder = new StringBuilder();
		if (prefix != null) {
			builder.append(prefix);
		}
		if (enteros == 0) {
			builder.append("CERO");
		} else {
			builder.append(numero(enteros));
			// "UN MILLON DE PESOS", "DOS MILLONES DE PESOS"
			if (enteros % 1000000 == 0) {
				builder.append(" DE");
			}
		}
		builder.append(' ').append(moneda);
		// Pads single digits, so 5 cents prints "05/100".
		builder.append(' ').append(centavos < 10 ? "0" : "").append(centavos).append("/100");
		if (postfix != null) {
			builder.append(' ').append(postfix);
		}
		return builder.toString();
	}

	/** 1 to 999 999 999 999 in words. */
	private static String numero(long n) {
		long millones = n / 1000000;
		long resto = n % 1000000;
		StringBuilder builder = new StringBuilder();
		if (millones > 0) {
			// 1 000 000 gives UN MILLON. 3 500 000 gives TRES MILLONES through miles(3), then
			// QUINIENTOS MIL from the remainder.
			builder.append(millones == 1 ? "UN MILLON" : miles(millones) + " MILLONES");
		}
		if (resto > 0) {
			if (builder.length() > 0) {
				builder.append(' ');
			}
			builder.append(miles(resto));
		}
		return builder.toString();
	}

	/** 1 to 999 999 in words. */
	private static String miles(long n) {
		int miles = (int) (n / 1000);
		int resto = (int) (n % 1000);
		StringBuilder builder = new StringBuilder();
		if (miles > 0) {
			// Exactly one thousand is MIL, not UN MIL; 21 000 gives VEINTIUN MIL.
			builder.append(miles == 1 ? "MIL" : centenas(miles) + " MIL");
		}
		if (resto > 0) {
			if (builder.length() > 0) {
				builder.append(' ');
			}
			builder.append(centenas(resto));
		}
		return builder.toString();
	}

	/** 1 to 999 in words. */
	private static String centenas(int n) {
		// Only exactly 100 is CIEN; 101 takes CENTENAS[1] and gives CIENTO UN.
		if (n == 100) {
			return "CIEN";
		}
		int resto = n % 100;
		StringBuilder builder = new StringBuilder(CENTENAS[n / 100]);
		if (resto > 0) {
			if (builder.length() > 0) {
				builder.append(' ');
			}
			// Below 100, CENTENAS[0] is empty, so no leading space is added. 234 gives DOSCIENTOS
			// TREINTA Y CUATRO, and 25 gives VEINTICINCO.
			if (resto < 30) {
				builder.append(UNIDADES[resto]);
			} else {
				builder.append(DECENAS[resto / 10]);
				if (resto % 10 > 0) {
					builder.append(" Y ").append(UNIDADES[resto % 10]);
				}
			}
		}
		return builder.toString();
	}
}
