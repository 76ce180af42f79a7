package es.zenmeto;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Prepara, una vez por JVM de pruebas, el entorno que lee la libreria: /tmp/entornos.properties,
 * copia del de ejemplo apuntando a ficheros de target.
 */
public class Servidores {
	public static Properties entorno;

	public static synchronized void iniciar() throws Exception {
		if (entorno != null)
			return;
		entorno = new Properties();
		entorno.load(Servidores.class.getResourceAsStream("/entornos.properties"));
		entorno.setProperty("logFile", new File("target/zenmeto-util.log").getAbsolutePath());
		try (FileOutputStream out = new FileOutputStream("/tmp/entornos.properties")) {
			entorno.store(out, "Escrito por las pruebas");
		}
	}
}
