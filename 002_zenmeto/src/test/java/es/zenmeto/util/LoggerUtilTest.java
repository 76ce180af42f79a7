/*
 * Checks LoggerUtil, which takes a properties file and a prefix and reads that prefix's file name,
 * directory, maximum length and level. Setup writes one properties file with two prefixes into a
 * new temporary directory: Info with a 100000-byte limit and INFO level, and Rota with a 40-byte
 * limit and ALL level. Lines end in CRLF, and each new log starts with a 'Log creado' line.
 */
package es.zenmeto.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LoggerUtilTest {
	/**
	 * Temporary directory shared by both tests, holding the properties file and both logs.
	 */
	static Path dir;
	static String propiedades;

	@BeforeAll
	static void configuracion() throws Exception {
		dir = Files.createTempDirectory("loggerutil");
		propiedades = dir.resolve("log.properties").toString();
		try (FileWriter out = new FileWriter(propiedades)) {
			// Keys take the form <prefix>.logFileName, .logDir, .logMaxLength and .logLevel.
			out.write("Info.logFileName=info.log\nInfo.logDir=" + dir + "\nInfo.logMaxLength=100000\nInfo.logLevel=INFO\n");
			out.write("Rota.logFileName=rota.log\nRota.logDir=" + dir + "\nRota.logMaxLength=40\nRota.logLevel=ALL\n");
		}
	}

	static String leer(String fichero) throws Exception {
		return new String(Files.readAllBytes(dir.resolve(fichero)));
	}

	@Test
	void elNivelDeLaClaseDejaPasarLosMensajes() throws Exception {
		LoggerUtil log = new LoggerUtil(propiedades, "Info");
		// Building the logger already writes the creation line.
		assertTrue(leer("info.log").endsWith(" Log creado\r\n"));
		log.write("pasa", LoggerUtil.LOG_INFO);
		// DEBUG is below this prefix's INFO level, so nothing is written.
		log.write("no pasa", LoggerUtil.LOG_DEBUG);
		log.write(new IllegalStateException("roto"));
		String texto = leer("info.log");
		assertTrue(texto.contains(" pasa\r\n"));
		assertFalse(texto.contains("no pasa"));
		// An exception is logged as its message on one line, then the full stack trace.
		assertTrue(texto.contains(" roto\r\njava.lang.IllegalStateException: roto"), texto);
		assertTrue(texto.contains("at es.zenmeto.util.LoggerUtilTest."));

		int abiertos = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 5; i++)
			log.write(new IllegalStateException("roto"));
		// Five exception writes must add fewer than five open descriptors; reading /proc/self/fd
		// makes this check Linux-only.
		assertTrue(new File("/proc/self/fd").list().length < abiertos + 5);
	}

	@Test
	void rotaElFicheroAlLlegarAlMaximo() throws Exception {
		LoggerUtil log = new LoggerUtil(propiedades, "Rota");
		// With a 40-byte limit this first message fills the file, so the next write rotates it.
		log.write("primer mensaje, que llena el fichero", LoggerUtil.LOG_DEBUG);
		log.write("segundo", LoggerUtil.LOG_ERROR);
		// The rotated copy is named rota.log, a fourteen-digit stamp and .rot.
		File[] rotados = dir.toFile().listFiles((d, nombre) -> nombre.matches("rota\\.log\\.\\d{14}\\.rot"));
		assertEquals(1, rotados.length);
		assertTrue(new String(Files.readAllBytes(rotados[0].toPath())).contains(" primer mensaje"));
		String actual = leer("rota.log");
		// The new file holds a fresh creation line and the second message, and nothing of the
		// first.
		assertTrue(actual.contains(" Log creado\r\n") && actual.endsWith(" segundo\r\n"), actual);
		assertFalse(actual.contains("primer"));
	}
}
