/*
 * Exercises AccesoBD's prepared updates and selects over H2, both on connections it opens itself
 * from a JDBC URL or a JNDI name and on a connection the caller passes in. It also covers how
 * ConectionFactoryManager picks a factory. Parameters are positional Object arrays, optionally
 * paired with java.sql.Types codes, which the null and BLOB cases need. Rows come back as a Vector
 * of Registro, or are pushed to a TratadorRegistros that stops the loop by returning false. Errors
 * reach the caller as ConnectionException or as SQLException.
 */
package es.zenmeto.util.conexion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zenmeto.Servidores;
import es.zenmeto.util.Propiedades;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Vector;

import javax.naming.NamingException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AccesoBDTest {
	@BeforeAll
	static void entorno() throws Exception {
		Servidores.iniciar();
	}

	@Test
	void eligeLaFactoriaSegunElOrigen() {
		ConectionFactoryManager manager = ConectionFactoryManager.getInstance();
		// A jdbc: URL is expected to yield ConnectionFactoryBD, and the JNDI name bound by
		// Servidores ConnectionFactoryNaming.
		assertInstanceOf(ConnectionFactoryBD.class, manager.getFactory("jdbc:h2:mem:eleccion@x"));
		assertInstanceOf(ConnectionFactoryNaming.class, manager.getFactory(Servidores.DS));
		// ConectorManager names the factory class to use. It is removed in finally, so later tests
		// get the default choice even if the assertion fails.
		new Propiedades().getProperties().setProperty("ConectorManager", ConnectionFactoryBD.class.getName());
		try {
			assertInstanceOf(ConnectionFactoryBD.class, manager.getFactory("jdbc:h2:mem:conector"));
		} finally {
			new Propiedades().getProperties().remove("ConectorManager");
		}
	}

	@Test
	void actualizaYConsultaConValoresPorPosicion() throws Exception {
		AccesoBD bd = new AccesoBD("jdbc:h2:mem:acceso@x");
		// A null parameter array serves statements that have no placeholders.
		bd.executePreparedUpdate("CREATE TABLE PERSONAS (ID INT, NOMBRE VARCHAR(20))", null);
		assertEquals(1, bd.executePreparedUpdate("INSERT INTO PERSONAS VALUES (?, ?)", new Object[] {1, "Ana"}));
		// The types array matches the values by position. Here Types.VARCHAR lets the null in slot
		// 1 be bound as a typed null.
		assertEquals(1, bd.executePreparedUpdate("INSERT INTO PERSONAS VALUES (?, ?)", new Object[] {2, null}, new Integer[] {Types.INTEGER, Types.VARCHAR}));

		Vector<Registro> filas = bd.executePreparedSelect("SELECT ID, NOMBRE FROM PERSONAS WHERE ID = ?", new Object[] {1});
		assertEquals(1, filas.size());
		Registro fila = filas.get(0);
		assertEquals(1, fila.getValueAt(0));
		// A column name is looked up ignoring case. An unknown name, or index 2 when there are
		// only two columns (0 and 1), gives null rather than an exception.
		assertEquals("Ana", fila.getValueAt("nOmBrE"));
		assertNull(fila.getValueAt("NO_EXISTE"));
		assertNull(fila.getValueAt(2));
		assertEquals(2, fila.getNumCampos());

		// Unlike "=", IS NOT DISTINCT FROM matches NULL, so a bound typed null finds row 2.
		Vector<Registro> nulos = bd.executePreparedSelect("SELECT ID FROM PERSONAS WHERE NOMBRE IS NOT DISTINCT FROM ?",
				new Object[] {null}, new Integer[] {Types.VARCHAR});
		assertEquals(2, nulos.get(0).getValueAt("ID"));
	}

	@Test
	void elTratadorParaCuandoDevuelveFalse() throws Exception {
		AccesoBD bd = new AccesoBD(Servidores.DS);
		bd.executePreparedUpdate("CREATE TABLE NUMEROS (N INT)", null);
		for (int i = 1; i <= 3; i++)
			bd.executePreparedUpdate("INSERT INTO NUMEROS VALUES (?)", new Object[] {i});
		ArrayList<Object> tratados = new ArrayList<Object>();
		// The handler records the value and then always returns false, so only the first row is
		// handled. Over rows 1, 2, 3, the list grows by one.
		TratadorRegistros primero = registro -> tratados.add(registro.getValueAt(0)) && false;
		bd.executePreparedSelect("SELECT N FROM NUMEROS ORDER BY N", null, primero);
		assertEquals(1, tratados.size());
		// N > NULL is never true in SQL, so no row reaches the handler and the size stays 1.
		bd.executePreparedSelect("SELECT N FROM NUMEROS WHERE N > ? ORDER BY N", new Object[] {null}, new Integer[] {Types.INTEGER}, primero);
		assertEquals(1, tratados.size());
		// N > 1 yields 2 then 3. The handler stops after 2, so element 1 of the list is 2.
		bd.executePreparedSelect("SELECT N FROM NUMEROS WHERE N > ? ORDER BY N", new Object[] {1}, new Integer[] {Types.INTEGER}, primero);
		assertEquals(2, tratados.get(1));
	}

	@Test
	void trabajaSobreLaConexionDelLlamanteYLeeBlobs() throws Exception {
		AccesoBD bd = new AccesoBD(Servidores.DS);
		Connection con = bd.getConnection();
		bd.executePreparedUpdate(con, "CREATE TABLE OBJETOS (ID INT, DATO BLOB)", null);
		ArrayList<String> objeto = new ArrayList<String>();
		objeto.add("guardado");
		// An ArrayList bound as Types.BLOB is expected to come back from the select as an equal
		// list. This also holds for a typed null BLOB.
		assertEquals(1, bd.executePreparedUpdate(con, "INSERT INTO OBJETOS VALUES (?, ?)", new Object[] {1, objeto}, new Integer[] {Types.INTEGER, Types.BLOB}));
		assertEquals(1, bd.executePreparedUpdate(con, "INSERT INTO OBJETOS VALUES (?, ?)", new Object[] {2, null}, new Integer[] {Types.INTEGER, Types.BLOB}));

		assertEquals(objeto, bd.executePreparedSelect(con, "SELECT DATO FROM OBJETOS WHERE ID = ?", new Object[] {1}).get(0).getValueAt(0));
		assertEquals(2, bd.executePreparedSelect(con, "SELECT ID FROM OBJETOS WHERE DATO IS NOT DISTINCT FROM ?",
				new Object[] {null}, new Integer[] {Types.BLOB}).get(0).getValueAt(0));
		ArrayList<Object> tratados = new ArrayList<Object>();
		// The first handler stops after ID 1. The second always returns true, but only ID 2 is
		// above 1, so the list ends as [1, 2].
		bd.executePreparedSelect(con, "SELECT ID FROM OBJETOS ORDER BY ID", null, registro -> tratados.add(registro.getValueAt(0)) && false);
		bd.executePreparedSelect(con, "SELECT ID FROM OBJETOS WHERE ID > ?", new Object[] {1}, new Integer[] {Types.INTEGER},
				registro -> tratados.add(registro.getValueAt(0)));
		assertEquals(2, tratados.size());
		assertEquals(2, tratados.get(1));
		assertEquals(1, bd.executePreparedUpdate(con, "DELETE FROM OBJETOS WHERE ID = ?", new Object[] {2}));

		// None of the calls that take a connection close it; only closeConnection does.
		assertFalse(con.isClosed());
		bd.closeConnection(con);
		assertTrue(con.isClosed());
	}

	@Test
	void unBlobQueNoSeLeeOEscribeDaError() throws Exception {
		AccesoBD bd = new AccesoBD(Servidores.DS);
		Connection con = bd.getConnection();
		bd.executePreparedUpdate(con, "CREATE TABLE ROTOS (ID INT, DATO BLOB)", null);
		assertThrows(ConnectionException.class, () -> bd.executePreparedUpdate(con, "INSERT INTO ROTOS VALUES (?, ?)",
				new Object[] {1, new Object()}, new Integer[] {Types.INTEGER, Types.BLOB}));
		assertEquals(0, bd.executePreparedSelect(con, "SELECT ID FROM ROTOS", null).size());

		// Raw bytes written without a type are expected to make each of the four select overloads
		// throw ConnectionException when DATO is read.
		bd.executePreparedUpdate(con, "INSERT INTO ROTOS VALUES (?, ?)", new Object[] {2, new byte[] {1, 2, 3}});
		String sql = "SELECT DATO FROM ROTOS WHERE ID = ?";
		Object[] id = {2};
		Integer[] tipos = {Types.INTEGER};
		assertThrows(ConnectionException.class, () -> bd.executePreparedSelect(sql, id));
		assertThrows(ConnectionException.class, () -> bd.executePreparedSelect(con, sql, id));
		assertThrows(ConnectionException.class, () -> bd.executePreparedSelect(sql, id, tipos));
		assertThrows(ConnectionException.class, () -> bd.executePreparedSelect(con, sql, id, tipos));
		bd.closeConnection(con);
	}

	@Test
	void losErroresLleganAlLlamante() {
		// An unknown JNDI name surfaces as a ConnectionException wrapping the NamingException. A
		// bad table in an update surfaces as SQLException itself.
		ConnectionException sinNombre = assertThrows(ConnectionException.class,
				() -> new AccesoBD("java:comp/env/jdbc/noExiste").executePreparedSelect("SELECT 1", null));
		assertInstanceOf(NamingException.class, sinNombre.getWrapperException());
		assertThrows(SQLException.class, () -> new AccesoBD(Servidores.DS).executePreparedUpdate("DELETE FROM NO_EXISTE", null));
	}
}
