package es.zenmeto.log;

import es.zenmeto.util.config.Config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Extiende la clase Logger de la librería Log4J y permite realizar
 * llamadas que almacenan mensajes en ficheros distintos al del fichero log por defecto.
 *
 */
public class LogUtil extends Logger {
	/** Properties con la configuración de Log4j. */
	private Properties log4jFile;
	/** String con el nivel de log. */
	private String logLevel;

	/** Constantes del log. */
	private static final int LOG_DEBUG = 1, LOG_INFO = 2, LOG_ERROR = 3;
	
	/** Fichero al que escribir. */
	private String logOutFile;
	
	/** Factoria de logs. */
	private static LogExpertFactory factoriaLogs = new LogExpertFactory();
	
	/** Fichero por defecto. */
	private String fileDefault = null;
	
	/** Semáforo para permitir que el uso de una logger sea exclusivo. */
	private static Object semaforo = new Object();
	
	/**
	 * Crea una instancia de LogUtil.
	 * @param name nombre a utilizar para la instancia
	 */
	public LogUtil(String name) {
		// Each new LogUtil reloads the properties and reconfigures log4j globally, so creating a
		// logger also resets every appender.
		super(name);
		try {
			// A configured FILE_LOG4J_PROPERTIES path wins; otherwise the bundled classpath
			// resource is used.
			String log4j = Config.getInstance().getProperty("FILE_LOG4J_PROPERTIES");
			if(log4j == null)
				log4j = "/conf/properties/configLog.properties";

			// If the resource is missing, getResourceAsStream returns null and load throws; that
			// failure is not an IOException, so it leaves the constructor.
			InputStream is = LogUtil.class.getResourceAsStream(log4j);
			log4jFile = new Properties();
			log4jFile.load(is);
			is.close();
			// Runs only after the properties are loaded, since configureLog reads log4jFile.
			configureLog();
		} catch (IOException e) {
			e.printStackTrace();
			System.err.println("Error al configurar el log4j: " + e.toString());
		}
	}
	
	/**
	 * Configura el log.
	 */
	@SuppressWarnings("deprecation")
	private void configureLog() {
		try {
			// Reconfigures log4j from the whole properties set before the level is applied, so the
			// level set next is not overwritten by this call.
			PropertyConfigurator.configure(log4jFile);
			this.setLevelLog();
			// Keeps the configured file path so write can restore it after pointing the appender
			// to another file.
			this.fileDefault = this.log4jFile.getProperty("log4j.appender.fichero.File");
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("Error al configurar el log4j: " + e.toString());
		}
	}
	
	/**
	 * Establece el nivel de log.
	 */
	private void setLevelLog() {
		// The logLevel property is required; if it is absent, equalsIgnoreCase throws and
		// configureLog only prints the error.
		this.logLevel = this.log4jFile.getProperty("logLevel");
		// NONE maps to OFF; any other text goes through Level.toLevel, which falls back to DEBUG
		// for unknown names.
		if(this.logLevel.equalsIgnoreCase("NONE"))
			this.setLevel(Level.OFF);
		else
			this.setLevel(Level.toLevel(this.logLevel));
	}

	/**
	 * Devuelve un LogUtil.
	 * @param clase clase con la que obtener el LogUtil
	 * @return log con el logger de la clase
	 */
	public static LogUtil getLog(Class clase) {
		// Uses the simple class name as the output file, so two classes with the same simple name
		// share one file.
		return getLog(clase, clase.getSimpleName());
	}
	
	/**
	 * Devuelve un LogUtil.
	 * @param name nombre con el que obtener el logger
	 * @return log logger con el nombre pasado.
	 */
	public static LogUtil getLog(String name) {
		// The cast holds only if no logger with this name was created first without this factory.
		return (LogUtil) LogManager.getLogger(name, factoriaLogs);
	}
	
	
	/**
	 * Devuelve un LogUtil con un fichero de log donde se podrá escribir.
	 * @param clase clase con la que obtener el LogUtil
	 * @param outFile fichero en el que se escribirá
	 * @return log devuelve un LogUtil
	 */
	public static LogUtil getLog(Class clase, String outFile) {
		// Looks up by the full class name, so every caller of the same class shares one instance
		// and the last outFile set wins.
		LogUtil logUtil = (LogUtil) LogManager.getLogger(clase.getName(), factoriaLogs);
		//Fijo el fichero de salida
		logUtil.setLogOutFile(outFile);
		return logUtil;
	}
	
	/**
	 * Devuelve el fichero de salida.
	 * @return logOutFile fichero al que se escribe
	 */
	public String getLogOutFile() {
		return logOutFile;
	}

	
	/**
	 * Establece el nombre para que funciones el log4j orientado a ficheros.
	 * @param logOutFile Nombre del fichero a utilizar para que funcione el log4j orientado a ficheros.
	 */
	public void setLogOutFile(String logOutFile) {
		this.logOutFile = logOutFile;
	}
	
	/**
	 * Escribe un mensaje de nivel INFO.
	 * @param msg mensaje que se escribirá si el nivel de info está activado
	 */
	public void infoLog(String msg) {
		// All public log calls go through one static lock so the global reconfiguration in write
		// does not interleave between threads.
		this.sincronizaLogManager('I', msg, this);
	}
	
	/**
	 * Mensaje INFO.
	 * @param msg mensaje que se escribirá si el nivel de info está activado
	 */
	@Override
	@Deprecated
	public void info(Object msg) {
		// A null message is dropped silently instead of being logged as "null".
		if(msg == null)
			return;
		
		this.sincronizaLogManager('I', msg.toString(), this);
	}
	
	/**
	 * Ejecuta el método info de la clase padre.
	 * @param msg mensaje que se escribirá si el nivel de info está activado
	 */
	public void infoSuper(String msg) {
		// Writes straight through log4j with no lock and no file redirection.
		super.info(msg);
	}
	
	/**
	 * Escribe un mensaje de nivel DEBUG.
	 * @param msg mensaje que se escribirá si el nivel de debug está activado
	 */
	public void debugLog(String msg) {
		this.sincronizaLogManager('D', msg, this);
	}
	
	/**
	 * Mensaje de DEBUG.
	 * @param msg mensaje que se escribirá si el nivel de debug está activado
	 */
	@Override
	@Deprecated
	public void debug(Object msg) {
		if(msg == null)
			return;
		
		this.sincronizaLogManager('D', msg.toString(), this);
	}
	
	/**
	 * Ejecuta el método debug de la clase padre.
	 * @param msg mensaje que se escribirá si el nivel de debug está activado
	 */
	public void debugSuper(String msg) {
		super.debug(msg);
	}
	
	/**
	 * Escribe un mensaje de nivel ERROR.
	 * @param msg mensaje que se escribirá si el nivel de error está activado
	 */
	public void errorLog(String msg) {
		this.sincronizaLogManager('E', msg, this);
	}
	
	/**
	 * Mensaje de ERROR.
	 * @param msg mensaje que se escribirá si el nivel de error está activado
	 */
	@Override
	@Deprecated
	public void error(Object msg) {
		if(msg == null)
			return;
		
		this.sincronizaLogManager('E', msg.toString(), this);
	}
	
	/**
	 * Ejecuta el método error de la clase padre.
	 * @param msg mensaje que se escribirá si el nivel de error está activado
	 */
	private void errorSuper(String msg) {
		super.error(msg);
	}
	
	/**
	 * Guarda en el fichero el mensaje de un error.
	 * @param e excepción con el error a mostrar  
	 */
	public void errorLog(Exception e) {
		// Only e.toString() is logged; the stack trace is not passed on.
		this.sincronizaLogManager('E', e.toString(), this);
	}
	
	
	
	/**
	 * Escribe el mensaje con log4j.
	 * @param tipo Tipo del log a rotar(DEBUG,INFO, ERROR)
	 * @param msg mensaje a escribir
	 * @throws IOException con el posible error
	 */
	private void write(int tipo, String msg) throws IOException {
		try {
			// This is the shared Properties object itself, so the File change below also changes
			// log4jFile until it is restored.
			Properties props = this.getLog4jFile();
			
			// Adds the extension once and stores it; for example "Pedidos" becomes "Pedidos.log"
			// and stays that way on later calls.
			if(!this.logOutFile.endsWith(".log"))
				this.setLogOutFile(this.logOutFile.concat(".log"));
			
			// The dir property is required; if it is null, the StringBuilder constructor throws
			// and the message only reaches stderr.
			StringBuilder strBuild = new StringBuilder(props.getProperty("dir"));
			strBuild.append("/").append(this.logOutFile);
			
			// Points the fichero appender to dir/logOutFile, for example dir "/var/log" gives
			// "/var/log/Pedidos.log".
			props.setProperty("log4j.appender.fichero.File", strBuild.toString());
			
			// Reconfigures all of log4j just for this one message; the reconfiguration is undone
			// below.
			PropertyConfigurator.configure(props);
	    	switch(tipo) {
	    		case LOG_DEBUG:
	    			this.debugSuper("DEBUG: " + msg);
	    			
	    			break;
	    		case LOG_INFO:
	    			this.infoSuper("INFO: " + msg);
	    			
	    			break;
	    		case LOG_ERROR:
	    			this.errorSuper("ERROR: " + msg);
	    			break;
	    	}
	    	// Restores the default file and configuration so loggers without an outFile go back to
	    	// writing to the main log.
	    	props.setProperty("log4j.appender.fichero.File", this.fileDefault);
	    	PropertyConfigurator.configure(this.log4jFile);
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("Error al escribir el log " + " MSG: " + msg);
		}
	}
	
	
	
	/**
	 * Devuelve el fichero con la configuración del log4j.
	 * @return log4jFile properties con el fichero de configuración de log4j
	 */
	private Properties getLog4jFile() {
		return log4jFile;
	}
	
	
	/**
	 * Sincroniza todos los LogUtil para evitar los problemas con el FileAppender.
	 * @param nivelLog nivel de log
	 * @param msg mensaje a escribir
	 * @param log log sobre el que debe realizarse la sincronización
	 */
	private static void sincronizaLogManager(char nivelLog, String msg, LogUtil log) {
		// One lock for all instances, because write swaps the global log4j configuration.
		synchronized (semaforo) {
			
			switch (nivelLog) {
				case 'D':
					try {
						// Without an outFile the message goes to the default appender with a level
						// prefix; with one it goes through write.
						if(log.logOutFile == null) {
							log.debugSuper("DEBUG: " + msg);
						}
						else {
							log.write(LOG_DEBUG, msg);
						}
			        }
					catch (Exception e) {
			            e.printStackTrace();
			            System.err.println("Error al escribir el log " + " MSG: " + msg);
			        }
					break;
				case 'I':
					try {
						if(log.logOutFile == null) {
							log.infoSuper("INFO: " + msg);
						}
						else {
							log.write(LOG_INFO, msg);
						}
			        }
					catch (Exception e) {
			            e.printStackTrace();
			            System.err.println("Error al escribir el log " + " MSG: " + msg);
			        }
					break;
				case 'E':
					try {
						if(log.logOutFile == null) {
							log.errorSuper("ERROR: " + msg);
						}
						else {
							log.write(LOG_ERROR, msg);
						}
			        }
					catch (Exception e) {
			            e.printStackTrace();
			            System.err.println("Error al escribir el log " + " MSG: " + msg);
			        }
					break;
			}			
		}
	}
	
}
