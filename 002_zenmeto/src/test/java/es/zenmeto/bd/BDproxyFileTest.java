/*
 * Checks that BDproxyFile works on its own database, the one bound under DataSourcePoolFile, apart
 * from BDproxy's. Fichero, a subclass of ObjetoPersistenteFile, supplies SQL text and loads itself
 * from a ResultSet, and the inherited insert, update, select and delete run that SQL. The helper
 * queries return -1 or null when no row matches. Given a null connection they open and close their
 * own; given a connection they leave it open. A failed multi-statement run is undone as a whole.
 */
package es.zenmeto.bd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zenmeto.Servidores;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BDproxyFileTest {
	/** Fichero guardado en la tabla FICHEROS, como lo definiria una aplicacion. */
	public static class Fichero extends ObjetoPersistenteFile {
		/**
		 * Every statement is built from these two fields, so nombre must be set before select,
		 * update or delete.
		 */
		String nombre, contenido;

		/**
		 * It returns false when a column can't be read, and true once both fields are set.
		 */
		public boolean load(ResultSet rs) {
			try {
				nombre = rs.getString("NOMBRE");
				contenido = rs.getString("CONTENIDO");
				return true;
			} catch (SQLException e) {
				return false;
			}
		}
		public String getUpdate() { return "UPDATE FICHEROS SET CONTENIDO = '" + contenido + "' WHERE NOMBRE = '" + nombre + "'"; }
		public String getInsert() { return "INSERT INTO FICHEROS VALUES ('" + nombre + "', '" + contenido + "')"; }
		public String getSelect() { return "SELECT * FROM FICHEROS WHERE NOMBRE = '" + nombre + "'"; }
		public String getDelete() { return "DELETE FROM FICHEROS WHERE NOMBRE = '" + nombre + "'"; }
	}

	@BeforeAll
	static void entorno() throws Exception {
		Servidores.iniciar();
		// The table is created once for the class on the file database. iniciar must run first so
		// the JNDI names exist.
		BDproxyFile.ejecutarQuery(null, "CREATE TABLE FICHEROS (NOMBRE VARCHAR(20), CONTENIDO VARCHAR(20))");
	}

	@Test
	void trabajaSobreSuPropiaBaseDeDatos() throws Exception {
		int sesiones = Servidores.sesiones(Servidores.DS_FILE);
		Fichero fichero = new Fichero();
		fichero.nombre = "a.txt";
		fichero.contenido = "uno";
		assertTrue(fichero.insert(null));
		fichero.contenido = "dos";
		assertTrue(fichero.update(null));
		Fichero leido = new Fichero();
		leido.nombre = "a.txt";
		assertTrue(leido.select(null));
		assertEquals("dos", leido.contenido);
		// FICHEROS exists only in the file database, so BDproxy, on the main one, fails.
		assertThrows(Exception.class, () -> BDproxy.selectInt(null, "SELECT COUNT(*) FROM FICHEROS"));

		assertEquals(1, BDproxyFile.selectInt(null, "SELECT COUNT(*) FROM FICHEROS"));
		// No matching row gives -1 from selectInt and null from selectString.
		assertEquals(-1, BDproxyFile.selectInt(null, "SELECT 1 FROM FICHEROS WHERE 1 = 0"));
		assertEquals("dos", BDproxyFile.selectString(null, "SELECT CONTENIDO FROM FICHEROS"));
		assertNull(BDproxyFile.selectString(null, "SELECT CONTENIDO FROM FICHEROS WHERE 1 = 0"));
		assertEquals(Arrays.asList("a.txt"), Collections.list(BDproxyFile.selectEnumerationString(null, "SELECT NOMBRE FROM FICHEROS")));
		Vector<?> ficheros = BDproxyFile.getVector("SELECT * FROM FICHEROS", new Fichero());
		assertEquals("dos", ((Fichero) ficheros.get(0)).contenido);
		assertEquals("a.txt", ((Fichero) BDproxyFile.getEnumeration("SELECT * FROM FICHEROS", new Fichero()).nextElement()).nombre);
		// The true flag puts a line with code "*" first. The row whose code equals "a.txt" is
		// marked "selected".
		Enumeration<?> lineas = BDproxyFile.getVectorCombo(null, "SELECT * FROM FICHEROS", "NOMBRE", "CONTENIDO", "a.txt", true);
		assertEquals("*", ((LineaCombo) lineas.nextElement()).nCodigo);
		assertEquals("selected", ((LineaCombo) lineas.nextElement()).seleccionado);
		assertEquals(sesiones, Servidores.sesiones(Servidores.DS_FILE));

		assertTrue(leido.delete(null));
		assertFalse(leido.select(null));
	}

	@Test
	void unaTransaccionFallidaSeDeshaceEnteraYLaConexionDadaSigueAbierta() throws Exception {
		try (Connection con = BDproxyFile.getConnectionFile()) {
			assertThrows(Exception.class, () -> BDproxyFile.ejecutarQueryEnumeration(con, Collections.enumeration(Arrays.asList(
					"INSERT INTO FICHEROS VALUES ('b.txt', 'tres')", "INSERT INTO NO_EXISTE VALUES (1)"))));
			assertFalse(con.isClosed());
			assertEquals(-1, BDproxyFile.selectInt(con, "SELECT 1 FROM FICHEROS WHERE NOMBRE = 'b.txt'"));
			BDproxyFile.ejecutarQueryEnumeration(con, Collections.enumeration(Arrays.asList("INSERT INTO FICHEROS VALUES ('b.txt', 'tres')")));
			assertEquals("tres", BDproxyFile.selectString(con, "SELECT CONTENIDO FROM FICHEROS WHERE NOMBRE = 'b.txt'"));
			assertEquals(1, BDproxyFile.ejecutarQuery(con, "DELETE FROM FICHEROS WHERE NOMBRE = 'b.txt'"));
			assertEquals(-1, BDproxyFile.selectInt(null, "SELECT 1 FROM FICHEROS WHERE NOMBRE = 'b.txt'"));
			assertFalse(con.isClosed());
		}
	}
}
