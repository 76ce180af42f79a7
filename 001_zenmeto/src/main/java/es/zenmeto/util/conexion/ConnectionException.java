package es.zenmeto.util.conexion;

/**
 * Clase que se usa para generar excepciones de tipo Conexion sobre fuentes externas al gestor Stramer.
 */
public class ConnectionException extends Exception {
	/** Serial version UID. */
	private static final long serialVersionUID = 1953084695868676818L;
	/** Excepcion que envuelve. */
	private Exception wrapperException;

	/**
	 * Construye una ConnectionException envolviendo la Excepcion pasada como parametro.
	 * @param wrapper envuelve la exception
	 */
	public ConnectionException(Exception wrapper) {
		// The wrapped exception is not passed to the superclass, so getCause and the message stay
		// empty; use getWrapperException.
		this.wrapperException = wrapper;
	}

	/**
	 * Devuelve la Excepcion almacenada.
	 * @return Exception que envuelve
	 */
	public Exception getWrapperException() {
		return this.wrapperException;
	}

}
