/*
 * Checks that Config reads the entornos.properties written by Servidores: string lookup, null for
 * a missing key, and integer lookup that falls back to the default.
 */
package es.zenmeto.util.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import es.zenmeto.Servidores;
import es.zenmeto.util.Propiedades;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfigTest {
	@BeforeAll
	static void entorno() throws Exception {
		Servidores.iniciar();
	}

	@Test
	void leeLasPropiedadesDelFicheroDeEntornos() {
		// Matching logFile proves that the file read is the one the tests wrote.
		assertEquals(Servidores.entorno.getProperty("logFile"), new Propiedades().getProperties().getProperty("logFile"));
		Config config = Config.getInstance();
		assertEquals("org.h2.Driver", config.getProperty("DriverBD"));
		assertEquals(Integer.parseInt(Servidores.entorno.getProperty("MinimoConexiones")), config.getProperty("MinimoConexiones", -1));
		assertNull(config.getProperty("NoExiste"));
		assertEquals(7, config.getProperty("NoExiste", 7));
		// DriverBD holds a class name, so the number parse fails and the default 7 comes back.
		assertEquals(7, config.getProperty("DriverBD", 7));
	}
}
