package es.zenmeto.log;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

/**
 * Implementa LoggerFactory para devolver una instancia de tipo {@link LogUtil}. 
 *
 */
class LogExpertFactory implements LoggerFactory {
	
	/**
	 * Crea una instancia de tipo {@link LogUtil} en función del nombre
	 * pasado como parámetro.
	 * 
	 */
	public Logger makeNewLoggerInstance(String name) {
		// Returns a new LogUtil for every name; LogManager caches it, so a second lookup by the
		// same name gets this instance back.
		return new LogUtil(name);
	}

}
