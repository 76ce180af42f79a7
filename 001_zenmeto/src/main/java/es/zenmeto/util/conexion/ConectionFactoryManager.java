package es.zenmeto.util.conexion;

import es.zenmeto.util.config.Config;
import es.zenmeto.util.misc.ClavesModulo;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Caches one ConnectionFactory per source string, building it by reflection the first time that
 * string is asked for.
 */
public class ConectionFactoryManager {
	/** Instancia. */
	private static ConectionFactoryManager instance;
	
	/** Conexiones. */
	private HashMap<String, ConnectionFactory> conexiones;
	
	
	/** Construye una instancia de ConectionFactoryManager. */
	private ConectionFactoryManager() {
		this.conexiones = new HashMap<String, ConnectionFactory>();
		
	}
	
	/**
	 * Proporciona el ConectionFactory asociado al LDAPUrl recibido.
	 * @param db LDAPUrl del element
	 * @return ConectionFactory. 
	 */
	public synchronized ConnectionFactory  getFactory(String db) {
		ConnectionFactory factory = this.conexiones.get(db);
		if(factory == null){
			// A global ConectorManager property overrides the URL-based choice for every source.
			String clase = Config.getInstance().getProperty(ClavesModulo.CONECTOR_MANAGER);
			if(clase == null)
				clase = this.selectSource(db);
			try {
				// The class must have a public constructor that takes the source string.
				Class<?> classInstance = Class.forName(clase);
				Constructor<?> constructor = classInstance.getConstructor(new Class[]{String.class});
				factory = (ConnectionFactory) constructor.newInstance(new Object[]{db});
				this.conexiones.put(db, factory);
			}
			catch (InstantiationException e) {
				// Any reflection failure is only printed and null is returned; nothing is cached,
				// so the next call tries again.
				e.printStackTrace();
			} 
			catch (IllegalAccessException e) {
				e.printStackTrace();
			} 
			catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			catch (SecurityException e) {
				e.printStackTrace();
			}
			catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return factory;	
	}
	
	/**
	 * Indica la factoria de conexiones que se debe utilizar segun el sourceUrl.
	 * @param url identifica el ELEMENTO con el que obtener la conexión
	 * @return le nombre de la factoria de conexiones a utilizar
	 */
	private String selectSource(String url) {
		url = url.toLowerCase();
		if(url.startsWith("jdbc:") && url.indexOf("@", 5) != -1) {
			// Usar un DriverManager.getConnection para obtener la conexio
			return "es.zenmeto.util.conexion.ConnectionFactoryBD";
		}
		// Usar un naming context
		return "es.zenmeto.util.conexion.ConnectionFactoryNaming";
	}

	/**
	 * Lazy creation, synchronized so that concurrent first calls share one manager.
	 */
	public static synchronized ConectionFactoryManager getInstance() {
		if(instance == null)
			instance = new ConectionFactoryManager();
		return instance;
	}

}
