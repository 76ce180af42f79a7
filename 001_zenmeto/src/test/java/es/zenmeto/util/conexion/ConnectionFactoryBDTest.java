/*
 * Checks ConnectionFactoryBD's pool. A connection given to closeConnection is handed out again by
 * getConnection. getOutSideConnection gives a separate one, which the caller closes itself. When
 * more connections are returned than MinimoConexiones, exactly one is closed, and it is the first
 * returned.
 */
package es.zenmeto.util.conexion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zenmeto.Servidores;
import es.zenmeto.util.config.Config;

import java.sql.Connection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConnectionFactoryBDTest {
	@BeforeAll
	static void entorno() throws Exception {
		Servidores.iniciar();
	}

	@Test
	void reutilizaLasConexionesDevueltasYGuardaElMinimo() throws Exception {
		ConnectionFactoryBD factoria = new ConnectionFactoryBD("jdbc:h2:mem:pool@x");
		Connection primera = factoria.getConnection();
		factoria.closeConnection(primera);
		Connection fuera = factoria.getOutSideConnection();
		assertNotSame(primera, fuera);
		assertSame(primera, factoria.getConnection());
		fuera.close();

		// With the default of 5, six connections are returned. Five stay open, and only
		// conexiones[0], the first returned, ends up closed.
		int minimo = Config.getInstance().getProperty("MinimoConexiones", 5);
		Connection[] conexiones = new Connection[minimo + 1];
		conexiones[0] = primera;
		for (int i = 1; i <= minimo; i++)
			conexiones[i] = factoria.getConnection();
		for (Connection con : conexiones)
			factoria.closeConnection(con);
		int cerradas = 0;
		for (Connection con : conexiones)
			cerradas += con.isClosed() ? 1 : 0;
		assertEquals(1, cerradas);
		assertTrue(conexiones[0].isClosed());
	}
}
