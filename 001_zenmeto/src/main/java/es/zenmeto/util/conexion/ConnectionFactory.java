package es.zenmeto.util.conexion;

import java.sql.Connection;

/** Interfaz para obtener conexiones JDBC con el origen de datos del ELEMENTO.*/
public interface ConnectionFactory {
	
	/**
	 * Proporciona una conexión JDBC con el orígen de datos asociado al ELEMENTO.
	 * Esta conexión no debe mantenerse mas tiempo del necesario y debe cerrarse con el metodo closeConection.
	 * @return Una conexión JDBC.
	 * @throws ConnectionException Generada si ocurre algún error al obtener la conexión con el origen de datos.
	 */
	public Connection getConnection() throws ConnectionException;
	
	/**
	 * Cierra la conexión con la base de datos y la elimina del registro de conexiones.
	 * @param conexion << a cerrar 
	 * @throws ConnectionException Generada si ocurre algún error al cerrar la conexión con el origen de datos.
	 */
	public boolean closeConnection(Connection conexion) throws ConnectionException;

	
	/**
	 * Proporciona una conexión JDBC con el orígen de datos asociado al ELEMENTO.
	 * Las conexiones obtenidas con este metodo no se registran, la responsabilidad de cerrarlas
	 * es del consumidor.
	 * @return Una conexión JDBC.
	 * @throws ConnectionException Generada si ocurre algún error al obtener la conexión con el origen de datos.
	 */
	public Connection getOutSideConnection() throws ConnectionException;
}
