/*
 * Checks MoneyService.stringToLetters, which spells an amount in upper-case Spanish words followed
 * by the currency, the cents as two digits over 100 and an optional postfix. pesos fixes the
 * currency to PESOS, an empty prefix and M.N. as postfix. The cases cover units, teens, tens
 * joined with Y, CIEN against CIENTO, MIL, and MILLON or MILLONES with DE before the currency when
 * the amount is exact millions.
 */
package servicios;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MoneyServiceTest {

	private static String pesos(String amount) {
		return MoneyService.stringToLetters(amount, "PESOS", "", "M.N.");
	}

	@Test
	public void units() {
		assertEquals("CERO PESOS 00/100 M.N.", pesos("0.00"));
		// The number is UN but the currency word stays PESOS; the currency is never put in the
		// singular.
		assertEquals("UN PESOS 00/100 M.N.", pesos("1.00"));
		assertEquals("NUEVE PESOS 00/100 M.N.", pesos("9.00"));
	}

	@Test
	public void teensAndTens() {
		assertEquals("QUINCE PESOS 00/100 M.N.", pesos("15.00"));
		assertEquals("DIECISIETE PESOS 00/100 M.N.", pesos("17.00"));
		assertEquals("VEINTIUN PESOS 00/100 M.N.", pesos("21.00"));
		assertEquals("CUARENTA Y CINCO PESOS 00/100 M.N.", pesos("45.00"));
		assertEquals("NOVENTA PESOS 00/100 M.N.", pesos("90.00"));
	}

	@Test
	public void hundreds() {
		assertEquals("CIEN PESOS 00/100 M.N.", pesos("100.00"));
		assertEquals("CIENTO UN PESOS 00/100 M.N.", pesos("101.00"));
		assertEquals("QUINIENTOS SETENTA Y TRES PESOS 00/100 M.N.", pesos("573.00"));
	}

	@Test
	public void thousands() {
		assertEquals("MIL DOSCIENTOS TREINTA Y CUATRO PESOS 56/100 M.N.", pesos("1234.56"));
		assertEquals("VEINTIUN MIL QUINCE PESOS 00/100 M.N.", pesos("21015.00"));
		assertEquals("CIEN MIL PESOS 00/100 M.N.", pesos("100000.00"));
	}

	@Test
	public void millions() {
		// DE comes before the currency only when nothing follows the millions. 2300001 has no DE.
		assertEquals("UN MILLON DE PESOS 00/100 M.N.", pesos("1000000.00"));
		assertEquals("DOS MILLONES TRESCIENTOS MIL UN PESOS 00/100 M.N.", pesos("2300001.00"));
		// A thousand millions is MIL MILLONES; there is no separate word for it.
		assertEquals("MIL MILLONES DE PESOS 00/100 M.N.", pesos("1000000000.00"));
	}

	@Test
	public void centsAreTwoDigitsOver100() {
		assertEquals("CERO PESOS 05/100 M.N.", pesos("0.05"));
		assertEquals("DIEZ PESOS 99/100 M.N.", pesos("10.99"));
	}

	@Test
	public void prefixAndNoPostfix() {
		// The prefix is put first verbatim, with its own trailing space. A null postfix leaves
		// nothing after the cents, not even a space.
		assertEquals("MENOS OCHO USD 50/100", MoneyService.stringToLetters("8.50", "USD", "MENOS ", null));
	}
}
