package es.zenmeto.util;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class Propiedades {
	private static Properties objetoPropiedades=null;

	/**
	 * Devuelve las propiedades, cargándolas la primera vez
	 */
	public Properties getProperties() {
		// Loaded once and cached in a static field shared by all instances; if the file can't be
		// read, the properties stay empty and it is not read again.
		if (objetoPropiedades == null) {
			cargarFichero();
		}
		return (objetoPropiedades);
	}

	/**
	 * Método que carga el fichero entornos.properties.
	 */
	private void cargarFichero() {
		try {

			String separator = System.getProperty("file.separator");
			String systema =  System.getProperty("os.name");
			String properties_file = "entornos.properties";
			String file_properties = null;

			// Only an exact "Windows 2000" name selects the C: path; every other system reads
			// entornos.properties from /tmp.
			if(systema.equalsIgnoreCase("Windows 2000")){
				file_properties="file:/C:"+separator+
				   "proyectos"+separator+
				   "ine"+separator+
				   "java"+separator+
				   "OrgUsuarios"+separator+
				   "IeciJar"+separator+
				   "src"+separator+
				   "properties"+separator+ properties_file;
			}
			else
			{
				file_properties="file:/tmp"+separator+properties_file;
			}

			System.out.println("Cargando el fichero de propiedades: "+file_properties);
			URL url = new URL (file_properties);
			objetoPropiedades = new Properties();
			try (InputStream in = url.openStream()) {
				objetoPropiedades.load(in);
			}
		} catch (Exception e) {
			System.err.println(e);

		}
	}
}
