/*
 * Checks LogUtil writing to the file named by the logFile property of the environment that
 * Servidores.iniciar loads. The first test covers plain messages, stack traces and level
 * filtering, then counts the process's open descriptors under /proc/self/fd, which only exists on
 * Linux. The second test fills the file past its size limit and checks that it is rotated.
 */
package es.zenmeto.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zenmeto.Servidores;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class LogUtilTest {
	@Test
	void escribeMensajesYTrazasEnElFicheroDelEntorno() throws Exception {
		Servidores.iniciar();
		// nanoTime makes the marker unique, so a match cannot come from any other text already in
		// the shared file.
		String marca = "marca-" + System.nanoTime();
		LogUtil.log(LogUtil.LOG_INFO, marca + " informativo", "entornos.properties");
		LogUtil.log(LogUtil.LOG_MAJOR, new IllegalStateException(marca + " fallo"), "entornos.properties");
		// A level just below LOG_BROWSER must be dropped.
		LogUtil.log(LogUtil.LOG_BROWSER - 1, marca + " oculto", "entornos.properties");

		String log = new String(Files.readAllBytes(Paths.get(Servidores.entorno.getProperty("logFile"))));
		assertTrue(log.contains(marca + " informativo\n"));
		// An exception is written with its class and message, then its stack trace with one
		// tab-indented frame per line.
		assertTrue(log.contains("java.lang.IllegalStateException: " + marca + " fallo\n\tat es.zenmeto.util.LogUtilTest."), log);
		assertFalse(log.contains(marca + " oculto"));

		// Los mensajes siguientes se escriben con el mismo fichero abierto
		int abiertos = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 5; i++)
			LogUtil.log(LogUtil.LOG_INFO, marca, "entornos.properties");
		// Five writes must add fewer than five descriptors, so each write is not leaving a new
		// file open.
		assertTrue(new File("/proc/self/fd").list().length < abiertos + 5);
	}

	@Test
	void alPasarDelMaximoGuardaElFicheroYEmpiezaOtro() throws Exception {
		Servidores.iniciar();
		File fichero = new File(Servidores.entorno.getProperty("logFile"));
		try (RandomAccessFile lleno = new RandomAccessFile(fichero, "rw")) {
			// 2000001 bytes puts the file one byte over 2000000, the size the rotated copy is
			// later checked against.
			lleno.setLength(2000001);
		}
		LogUtil.log(LogUtil.LOG_INFO, "tras llenar", "entornos.properties");
		// Rotated copies take the file's name, a fourteen-digit stamp and .rot.
		File[] rotados = fichero.getParentFile().listFiles((d, nombre) -> nombre.matches(fichero.getName() + "\\.\\d{14}\\.rot"));
		assertEquals(1, rotados.length);
		assertTrue(rotados[0].length() > 2000000);
		// The live file starts again holding only the new message.
		assertEquals("tras llenar\n", new String(Files.readAllBytes(fichero.toPath())));
		// Deleting the copy keeps the count at one if the test runs again.
		rotados[0].delete();
	}
}
