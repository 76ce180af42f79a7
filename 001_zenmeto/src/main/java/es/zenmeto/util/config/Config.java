package es.zenmeto.util.config;

import es.zenmeto.util.Propiedades;

/**
 * Da acceso a los valores del fichero de propiedades del programa (entornos.properties),
 * leído por {@link Propiedades}.
 */
public class Config {
	/** Instancia. */
	private static Config instance = new Config();

	/** Construye una instancia de Config. */
	private Config() {}

	/**
	 * Devuelve la instancia de Config.
	 * @return la instancia
	 */
	public static Config getInstance() {
		return instance;
	}

	/**
	 * Devuelve el valor de una propiedad.
	 * @param clave nombre de la propiedad
	 * @return el valor, o null si no está
	 */
	public String getProperty(String clave) {
		// A new Propiedades is built on every call, so Config keeps no value of its own between
		// calls.
		return new Propiedades().getProperties().getProperty(clave);
	}

	/**
	 * Devuelve el valor numérico de una propiedad.
	 * @param clave nombre de la propiedad
	 * @param defecto valor si no está o no es un número
	 * @return el valor
	 */
	public int getProperty(String clave, int defecto) {
		try {
			// A missing key gives null, and its trim() throws. That and a non-numeric value both
			// fall back to defecto. For example, " 5 " gives 5, and "abc" gives defecto.
			return Integer.parseInt(getProperty(clave).trim());
		} catch (Exception e) {
			return defecto;
		}
	}
}
