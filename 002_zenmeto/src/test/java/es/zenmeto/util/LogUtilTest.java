package es.zenmeto.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zenmeto.Servidores;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class LogUtilTest {
	@Test
	void escribeMensajesYTrazasEnElFicheroDelEntorno() throws Exception {
		Servidores.iniciar();
		String marca = "marca-" + System.nanoTime();
		LogUtil.log(LogUtil.LOG_INFO, marca + " informativo", "entornos.properties");
		LogUtil.log(LogUtil.LOG_MAJOR, new IllegalStateException(marca + " fallo"), "entornos.properties");
		LogUtil.log(LogUtil.LOG_BROWSER - 1, marca + " oculto", "entornos.properties");

		String log = new String(Files.readAllBytes(Paths.get(Servidores.entorno.getProperty("logFile"))));
		assertTrue(log.contains(marca + " informativo\n"));
		assertTrue(log.contains("java.lang.IllegalStateException: " + marca + " fallo\n\tat es.zenmeto.util.LogUtilTest."), log);
		assertFalse(log.contains(marca + " oculto"));
	}
}
