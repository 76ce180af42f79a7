/*
 * Checks BDproxy against the main database, bound under DataSourcePool. Helper queries open and
 * close their own connection when given null and leave a given one open. ejecutarQueryEnumeration
 * runs its statements as one transaction. getVectorCombo builds LineaCombo lines, and getVector
 * and getEnumeration fill objects such as Grupo from rows. The class setup creates CODIGOS with
 * rows A and B. Tests that add rows delete them, and failed inserts roll back, so the counts of 2
 * and the three combo lines hold.
 */
package es.zenmeto.bd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zenmeto.Servidores;
import es.zenmeto.util.Grupo;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BDproxyTest {
	@BeforeAll
	static void entorno() throws Exception {
		Servidores.iniciar();
		BDproxy.ejecutarQuery(null, "CREATE TABLE CODIGOS (CODIGO VARCHAR(5), DESCRIPCION VARCHAR(20))");
		// Both rows are inserted as one transaction. Every test reads rows A and B.
		BDproxy.ejecutarQueryEnumeration(null, Collections.enumeration(Arrays.asList(
				"INSERT INTO CODIGOS VALUES ('A', 'Alfa')", "INSERT INTO CODIGOS VALUES ('B', 'Beta')")));
	}

	@Test
	void consultaYCierraLaConexionQuePide() throws Exception {
		// Equal session counts before and after show that each call with a null connection closed
		// the one it opened.
		int sesiones = Servidores.sesiones(Servidores.DS);
		assertEquals(2, BDproxy.selectInt(null, "SELECT COUNT(*) FROM CODIGOS"));
		// No matching row gives -1 from selectInt and null from selectString.
		assertEquals(-1, BDproxy.selectInt(null, "SELECT 1 FROM CODIGOS WHERE 1 = 0"));
		assertEquals("Beta", BDproxy.selectString(null, "SELECT DESCRIPCION FROM CODIGOS WHERE CODIGO = 'B'"));
		assertNull(BDproxy.selectString(null, "SELECT DESCRIPCION FROM CODIGOS WHERE CODIGO = 'Z'"));
		assertEquals(Arrays.asList("A", "B"), Collections.list(BDproxy.selectEnumerationString(null, "SELECT CODIGO FROM CODIGOS ORDER BY CODIGO")));
		assertEquals(sesiones, Servidores.sesiones(Servidores.DS));
	}

	@Test
	void dejaAbiertaLaConexionDada() throws Exception {
		try (Connection con = BDproxy.getConnection()) {
			// The update returns the affected row count, 1 for row A, even though the value is
			// unchanged.
			assertEquals(1, BDproxy.ejecutarQuery(con, "UPDATE CODIGOS SET DESCRIPCION = 'Alfa' WHERE CODIGO = 'A'"));
			assertEquals(2, BDproxy.selectInt(con, "SELECT COUNT(*) FROM CODIGOS"));
			assertEquals("Alfa", BDproxy.selectString(con, "SELECT DESCRIPCION FROM CODIGOS WHERE CODIGO = 'A'"));
			assertEquals("A", BDproxy.selectEnumerationString(con, "SELECT CODIGO FROM CODIGOS ORDER BY CODIGO").nextElement());
			// The lines are ignored. The call is here only to show that it too leaves con open.
			BDproxy.getVectorCombo(con, "SELECT * FROM CODIGOS", "CODIGO", "DESCRIPCION", "A", false);
			assertFalse(con.isClosed());

			// Tras una transaccion sobre la conexion dada, lo que se hace despues se confirma solo
			BDproxy.ejecutarQueryEnumeration(con, Collections.enumeration(Arrays.asList("UPDATE CODIGOS SET DESCRIPCION = 'Alfa' WHERE CODIGO = 'A'")));
			BDproxy.ejecutarQuery(con, "INSERT INTO CODIGOS VALUES ('D', 'Delta')");
			assertEquals("Delta", BDproxy.selectString(null, "SELECT DESCRIPCION FROM CODIGOS WHERE CODIGO = 'D'"));
			// Removing D keeps CODIGOS at two rows for the other tests.
			BDproxy.ejecutarQuery(con, "DELETE FROM CODIGOS WHERE CODIGO = 'D'");
		}
	}

	@Test
	void unaTransaccionFallidaSeDeshaceEntera() throws Exception {
		List<String> sentencias = Arrays.asList("INSERT INTO CODIGOS VALUES ('C', 'Gamma')", "INSERT INTO NO_EXISTE VALUES (1)");
		Exception e = assertThrows(Exception.class, () -> BDproxy.ejecutarQueryEnumeration(null, Collections.enumeration(sentencias)));
		assertEquals(-1, BDproxy.selectInt(null, "SELECT 1 FROM CODIGOS WHERE CODIGO = 'C'"));
		assertTrue(e.getMessage().startsWith("BDProxy::ejecutarQuery -> Error SQL"));
		assertThrows(Exception.class, () -> BDproxy.ejecutarQuery(null, "DELETE FROM NO_EXISTE"));
		assertThrows(Exception.class, () -> BDproxy.selectInt(null, "SELECT X FROM NO_EXISTE"));
	}

	@Test
	void cargaLineasDeComboConTodosYSeleccionado() throws Exception {
		// With true, a "*" line comes first with an empty selection. B's code equals the selected
		// value, so only B's line reads "selected", and there are exactly three lines.
		Enumeration<?> lineas = BDproxy.getVectorCombo(null, "SELECT * FROM CODIGOS ORDER BY CODIGO", "CODIGO", "DESCRIPCION", "B", true);
		LineaCombo todos = (LineaCombo) lineas.nextElement(), a = (LineaCombo) lineas.nextElement(), b = (LineaCombo) lineas.nextElement();
		assertEquals("*", todos.nCodigo);
		assertEquals("", todos.seleccionado);
		assertEquals("Alfa", a.nDescripcion);
		assertEquals("", a.seleccionado);
		assertEquals("selected", b.seleccionado);
		assertFalse(lineas.hasMoreElements());
		// With false and a null selection, there is no "*" line and the first line is row A.
		assertEquals("A", ((LineaCombo) BDproxy.getVectorCombo(null, "SELECT * FROM CODIGOS ORDER BY CODIGO", "CODIGO", "DESCRIPCION", null, false).nextElement()).nCodigo);
	}

	@Test
	void rellenaObjetosPersistentes() throws Exception {
		// TAC_GRUPOS comes from the schema script. Each element the calls return is expected to be
		// a Grupo filled from a row.
		BDproxy.ejecutarQuery(null, "INSERT INTO TAC_GRUPOS VALUES ('proxy', 'dueno-proxy', 'Del proxy')");
		Vector<?> grupos = BDproxy.getVector("SELECT * FROM TAC_GRUPOS WHERE ID_USUARIO_PROPIETARIO = 'dueno-proxy'", new Grupo());
		assertEquals(1, grupos.size());
		assertEquals("Del proxy", ((Grupo) grupos.get(0)).getDescripcion());
		Grupo grupo = (Grupo) BDproxy.getEnumeration("SELECT * FROM TAC_GRUPOS WHERE ID_USUARIO_PROPIETARIO = 'dueno-proxy'", new Grupo()).nextElement();
		assertEquals("proxy", grupo.getNombre());
	}
}
