/*
 * Checks that LogUtil writes each message to a log file named after the class it was obtained for,
 * or to defecto.log when it was obtained by a plain name, and that the configured level drops
 * lower messages. Before any test, the shared servers are started and old log files under
 * target/logs are deleted, so every check reads only this run's output. Each test first points
 * FILE_LOG4J_PROPERTIES at a per-level configuration resource, then gets a logger, writes, and
 * reads the file back.
 */
package es.zenmeto.log;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zenmeto.Servidores;
import es.zenmeto.util.Propiedades;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LogUtilTest {
	/**
	 * These empty classes only give getLog distinct classes. The test expects each one's messages
	 * in a file under its simple name.
	 */
	static class Pedidos {}
	static class Avisos {}
	static class Silencio {}

	@BeforeAll
	static void entorno() throws Exception {
		Servidores.iniciar();
		for (String fichero : new String[] {"Pedidos.log", "Avisos.log", "Silencio.log", "defecto.log"})
			new File("target/logs", fichero).delete();
	}

	/**
	 * This is called before getLog in each test. The setting only reaches LogUtil if the
	 * Properties returned by a fresh Propiedades are the shared ones.
	 */
	static void configuracion(String nivel) {
		new Propiedades().getProperties().setProperty("FILE_LOG4J_PROPERTIES", "/pruebas/configLog" + nivel + ".properties");
	}

	static String leer(String fichero) throws Exception {
		File f = new File("target/logs", fichero);
		// A missing file reads as "". At the NONE level the file may never be created, and the
		// assertFalse checks still pass.
		return f.exists() ? new String(Files.readAllBytes(f.toPath())) : "";
	}

	@Test
	void escribeCadaNivelEnElFicheroDeSuClaseOEnElDeDefecto() throws Exception {
		configuracion("DEBUG");
		LogUtil log = LogUtil.getLog(Pedidos.class);
		log.infoLog("uno");
		log.debugLog("dos");
		log.errorLog("tres");
		// A logged exception is expected to appear as its toString text: class name, colon,
		// message.
		log.errorLog(new IllegalStateException("cuatro"));
		LogUtil.getLog("general").infoLog("cinco");

		String pedidos = leer("Pedidos.log");
		for (String linea : new String[] {"INFO: uno\n", "DEBUG: dos\n", "ERROR: tres\n", "ERROR: java.lang.IllegalStateException: cuatro\n"})
			assertTrue(pedidos.contains(linea), pedidos);
		// A logger obtained by name must not write into a class's file. Its message goes to
		// defecto.log.
		assertFalse(pedidos.contains("cinco"), pedidos);
		assertTrue(leer("defecto.log").contains("INFO: cinco\n"));
	}

	@Test
	void elNivelDejaFueraLosMensajesMenores() throws Exception {
		configuracion("ERROR");
		LogUtil avisos = LogUtil.getLog(Avisos.class);
		avisos.infoLog("fuera");
		avisos.errorLog("dentro");
		assertTrue(leer("Avisos.log").contains("ERROR: dentro"));
		assertFalse(leer("Avisos.log").contains("fuera"));

		configuracion("NONE");
		LogUtil.getLog(Silencio.class).errorLog("nunca");
		assertFalse(leer("Silencio.log").contains("nunca"));
	}
}
