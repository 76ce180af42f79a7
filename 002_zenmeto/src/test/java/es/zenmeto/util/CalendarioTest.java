/*
 * Checks that Calendario parses dd/MM/yyyy dates with or without HH:mm:ss, formats them, reads
 * weekday and month, adds days and compares. For this class the JVM's default zone is set to
 * another one and restored afterwards, so any dependence on the default zone would show.
 */
package es.zenmeto.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CalendarioTest {
	static TimeZone zona;

	/** Calendario trabaja en la zona de Madrid, sea cual sea la de la JVM: las pruebas usan otra. */
	@BeforeAll
	static void otraZona() {
		// The saved zone is restored in restaurar, so later test classes in the same JVM keep the
		// original default.
		zona = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
	}

	@AfterAll
	static void restaurar() {
		TimeZone.setDefault(zona);
	}

	@Test
	void leeFechasConYSinHora() throws Exception {
		Calendario martes = new Calendario("05/03/2024 10:20:30");
		assertEquals("05/03/2024 10:20:30", martes.getFormatoFechaHora());
		assertEquals(2, martes.getDiaSemana());
		assertEquals(3, martes.getMes());
		assertEquals("to_date('05/03/2024 10:20:30','dd/mm/yyyy hh24:mi:ss')", martes.getSQLFormat());
		assertEquals("10", martes.getFechaFormato("HH"));

		// A date without time is set to 00:00:00. 29 February is valid because 2024 is a leap
		// year.
		martes.setFecha("29/02/2024");
		assertEquals("29/02/2024 00:00:00", martes.getFormatoFechaHora());
		// A two-digit year and an empty string are each rejected with IOException.
		assertThrows(IOException.class, () -> new Calendario("05/03/24 10:20:30"));
		assertThrows(IOException.class, () -> martes.setFecha("05/03/24"));
		assertThrows(IOException.class, () -> new Calendario(""));
	}

	@Test
	void sumaDiasYCompara() throws Exception {
		Calendario domingo = new Calendario("31/03/2024");
		assertEquals(7, domingo.getDiaSemana());
		Calendario antes = new Calendario("30/03/2024 23:59:59");
		// 31 March 2024 is the last Sunday of March, when Madrid moves to summer time. Adding one
		// day must still give midnight on 1 April, a Monday, month 4.
		domingo.sumarDia(1);
		assertEquals("01/04/2024 00:00:00", domingo.getFormatoFechaHora());
		assertEquals(1, domingo.getDiaSemana());
		assertEquals(4, domingo.getMes());
		assertTrue(antes.isBefore(domingo));
		assertFalse(domingo.isBefore(antes));
	}
}
