package es.zenmeto.util.conexion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Proporciona métodos genéricos para realizar operaciones sobre una BD.
 */
public class AccesoBD {
	/** Factoria de conexiones. */
	private ConnectionFactory conectionFactory;

	/** Crea una instancia de AccesoBD sin ConnectionFactory asociado. */
	public AccesoBD() {}

	/**
	 * Crea una instancia de AccesoBD cuyo ConnectionFactory será proporcionado por el ConectionFactoryManager.
	 * @param urlElement identifica el ELEMENTO con el que obtener la conexión
	 */
	public AccesoBD(String urlElement) {
		// The factory is cached by the ConectionFactoryManager for each urlElement; with the
		// no-argument constructor it stays null, so any method that uses it fails.
		this.conectionFactory = ConectionFactoryManager.getInstance().getFactory(urlElement);
	}

	/**
	 * Indica la factoria de conexiones que se debe utilizar segun el sourceUrl.
	 * @param url identifica el ELEMENTO con el que obtener la conexión
	 * @return le nombre de la factoria de conexiones a utilizar
	 */
	private String selectSource(String url) {
		// Decides by lowercase URL: "jdbc:" with an "@" after position 5 selects the DriverManager
		// factory, for example "jdbc:oracle:thin:@host:1521:sid"; anything else is treated as a
		// naming lookup.
		url = url.toLowerCase();
		if(url.startsWith("jdbc:") && url.indexOf("@", 5) != -1) {
			// Usar un DriverManager.getConnection para obtener la conexio
			return "es.zenmeto.util.conexion.ConnectionFactoryBD";
		}

		// Usar un naming context
		return "es.zenmeto.util.conexion.ConnectionFactoryNaming";
	}

	/**
	 * Proporciona un mecanismo genérico para realizar una operación SELECT preparada y devolver el objeto resultante en
	 * un vector.
	 * @param sql << sentencia SQL a ejecutar
	 * @param values << valores de los parametros SQL
	 * @return Vector de registros formados a partir de los objetos recibidos en el ResultSet
	 * @throws ConnectionException Generada por el objeto factory del ELEMENTO si ocurre algún error al obtener la
	 * conexión con el origen de datos
	 * @throws SQLException Generada por jdbc al ejecutar la sentencia SQL
	 */
	public Vector<Registro> executePreparedSelect(String sql, Object[] values) throws ConnectionException, SQLException {
		// Collects every row into a list; the collector always returns true, so the full result
		// set is read.
		final Vector<Registro> vector = new Vector<Registro>();
		this.executePreparedSelect(sql, values, new TratadorRegistros() {
			public boolean trataRegistro(Registro registro) {
				vector.add(registro);
				return true;
			}
		});
		return vector;
	}

	/**
	 * Proporciona un mecanismo genérico para realizar una operación SELECT preparada y devolver el objeto resultante en
	 * un vector. Este método utiliza la conexion dada como parametro. No la cierra.
	 * @param con Conexion con la base de datos
	 * @param sql << sentencia SQL a ejecutar
	 * @param values << valores de los parametros SQL
	 * @return Vector de registros formados a partir de los objetos recibidos en el ResultSet
	 * @throws ConnectionException Generada por el objeto factory del ELEMENTO si ocurre algún error al obtener la
	 * conexión con el origen de datos
	 * @throws SQLException Generada por jdbc al ejecutar la sentencia SQL
	 */
	public Vector<Registro> executePreparedSelect(Connection con, String sql, Object[] values) throws ConnectionException,
	SQLException {
		final Vector<Registro> vector = new Vector<Registro>();
		this.executePreparedSelect(con, sql, values, new TratadorRegistros() {
			public boolean trataRegistro(Registro registro) {
				vector.add(registro);
				return true;
			}
		});
		return vector;
	}

	/**
	 * Proporciona un mecanismo generico para realizar una operación SELECT y permitir tratar el resultado con el
	 * controyador dado.
	 * @param sql << sentencia SQL a ejecutar
	 * @param values << valores de los parametros SQL
	 * @param tratador Tratardor
	 * @throws ConnectionException Generada por el objeto factory del ELEMENTO si ocurre algún error al obtener la
	 * conexión con el origen de datos
	 * @throws SQLException Generada por jdbc al ejecutar la sentencia SQL
	 */
	public void executePreparedSelect(String sql, Object[] values, TratadorRegistros tratador) throws ConnectionException , SQLException {
		// Gets and releases its own connection from the factory; the caller never sees it.
		ResultSet resultSet = null;
		Connection conexion = null;
		PreparedStatement prepared = null;
		try {
			conexion = conectionFactory.getConnection();
			prepared = conexion.prepareStatement(sql);

			if(values != null) {
				for(int i = 0; i < values.length; i++) {
					// JDBC parameters are 1-based, so array position i binds to placeholder i + 1;
					// a null array binds nothing.
					prepared.setObject(i + 1, values[i]);
				}
			}

			resultSet = prepared.executeQuery();
			// Column names are read once and the same list is attached to every Registro.
			int columnCount = prepared.getMetaData().getColumnCount();

			ArrayList<String> listaCampos = new ArrayList<String>();
			for(int i = 1; i <= columnCount; i++)
				listaCampos.add(prepared.getMetaData().getColumnName(i));
			boolean tratar = true;
			// resultSet.next() is evaluated before tratar, so one extra row is fetched after the
			// handler returns false.
			while(resultSet.next() && tratar) {
				Registro registro = new Registro();
				for(int i = 1; i <= columnCount; i++) {
					Object obj = resultSet.getObject(i);
					// Blob columns are taken to hold a Java-serialized object and are deserialized
					// in place of the raw Blob.
					if (obj instanceof Blob) {
						Blob blob = (Blob) obj;
						InputStream io = blob.getBinaryStream();
						ObjectInputStream obje = new ObjectInputStream(io);
						obj = obje.readObject();
					}
					registro.addValue(obj);
				}
				registro.addListaNombresCampo(listaCampos);
				tratar = tratador.trataRegistro(registro);
			}
		}
		catch (ConnectionException e) {
			throw e;
		}
		catch (SQLException e) {
			throw e;
		}
		catch (IOException e) {
			// A Blob that can't be deserialized ends the select with an error for the caller.
			throw new ConnectionException(e);
		} catch (ClassNotFoundException e) {
			throw new ConnectionException(e);
		}
		finally {
			// Closes in reverse order of opening; the connection goes back through the factory,
			// not con.close().
			if(resultSet != null) {
				resultSet.close();
				resultSet = null;
			}
			if(prepared != null) {
				prepared.close();
				prepared = null;
			}
			if(conexion != null) {
				conectionFactory.closeConnection(conexion);
				conexion = null;
			}
		}
	}

	/**
	 * Proporciona un mecanismo generico para realizar una operación SELECT y permitir tratar el resultado con el
	 * controyador dado. Este método utiliza la conexion dada como parametro. No la cierra.
	 * @param con Conexion con la base de datos
	 * @param sql << sentencia SQL a ejecutar
	 * @param values << valores de los parametros SQL
	 * @param tratador Tratardor
	 * @throws ConnectionException Generada por el objeto factory del ELEMENTO si ocurre algún error al obtener la
	 * conexión con el origen de datos
	 * @throws SQLException Generada por jdbc al ejecutar la sentencia SQL
	 */
	public void executePreparedSelect(Connection con, String sql, Object[] values, TratadorRegistros tratador) throws ConnectionException,
	SQLException {
		ResultSet resultSet = null;
		PreparedStatement prepared = null;
		try {
			// The caller owns con; only the statement and result set are closed here.
			prepared = con.prepareStatement(sql);

			if(values != null) {
				for(int i = 0; i < values.length; i++) {
					prepared.setObject(i + 1, values[i]);
				}
			}
			resultSet = prepared.executeQuery();
			int columnCount = prepared.getMetaData().getColumnCount();

			ArrayList<String> listaCampos = new ArrayList<String>();
			for(int i = 1; i <= columnCount; i++) {
				listaCampos.add(prepared.getMetaData().getColumnName(i));
			}
			boolean tratar = true;
			while(resultSet.next() && tratar) {
				Registro registro = new Registro();
				for(int i = 1; i <= columnCount; i++) {
					Object obj = resultSet.getObject(i);
					if (obj instanceof Blob) {
						Blob blob = (Blob) obj;
						InputStream io = blob.getBinaryStream();
						ObjectInputStream obje = new ObjectInputStream(io);
						obj = obje.readObject();
					}
					registro.addValue(obj);
				}

				registro.addListaNombresCampo(listaCampos);
				tratar = tratador.trataRegistro(registro);
			}
		}
		catch (SQLException e) {
			throw e;
		}
		catch (IOException e) {
			throw new ConnectionException(e);
		} catch (ClassNotFoundException e) {
			throw new ConnectionException(e);
		}
		finally {
			if(resultSet != null) {
				resultSet.close();
				resultSet = null;
			}
			if(prepared != null) {
				prepared.close();
				prepared = null;
			}
		}
	}

	/**
	 * Proporciona un mecanismo genérico para realizar una operación SELECT preparada y devolver el objeto resultante en
	 * un vector.
	 * @param sql << sentencia SQL a ejecutar
	 * @param values << valores de los parametros SQL
	 * @param tipos tipos SQL de los parametros, usados para los valores nulos
	 * @return Vector de registros formados a partir de los objetos recibidos en el ResultSet
	 * @throws ConnectionException Generada por el objeto factory del ELEMENTO si ocurre algún error al obtener la
	 * conexión con el origen de datos
	 * @throws SQLException Generada por jdbc al ejecutar la sentencia SQL
	 */
	public Vector<Registro> executePreparedSelect(String sql, Object[] values, Integer[] tipos) throws ConnectionException,
	SQLException {
		final Vector<Registro> vector = new Vector<Registro>();
		this.executePreparedSelect(sql, values, tipos, new TratadorRegistros() {
			public boolean trataRegistro(Registro registro) {
				vector.add(registro);
				return true;
			}
		});
		return vector;
	}

	/**
	 * Proporciona un mecanismo genérico para realizar una operación SELECT preparada y devolver el objeto resultante en
	 * un vector. Este método utiliza la conexion dada como parametro. No la cierra.
	 * @param con Conexion con la base de datos
	 * @param sql << sentencia SQL a ejecutar
	 * @param values << valores de los parametros SQL
	 * @param tipos tipos SQL de los parametros, usados para los valores nulos
	 * @return Vector de registros formados a partir de los objetos recibidos en el ResultSet
	 * @throws ConnectionException Generada por el objeto factory del ELEMENTO si ocurre algún error al obtener la
	 * conexión con el origen de datos
	 * @throws SQLException Generada por jdbc al ejecutar la sentencia SQL
	 */
	public Vector<Registro> executePreparedSelect(Connection con, String sql, Object[] values, Integer[] tipos) throws
	ConnectionException, SQLException {
		final Vector<Registro> vector = new Vector<Registro>();
		this.executePreparedSelect(con, sql, values, tipos, new TratadorRegistros() {
			public boolean trataRegistro(Registro registro) {
				vector.add(registro);
				return true;
			}
		});
		return vector;
	}

	/**
	 * Proporciona un mecanismo generico para realizar una operación SELECT y permitir tratar el resultado con el
	 * controyador dado.
	 * @param sql << sentencia SQL a ejecutar
	 * @param values << valores de los parametros SQL
	 * @param tipos tipos SQL de los parametros, usados para los valores nulos
	 * @param tratador Tratardor
	 * @throws ConnectionException Generada por el objeto factory del ELEMENTO si ocurre algún error al obtener la
	 * conexión con el origen de datos
	 * @throws SQLException Generada por jdbc al ejecutar la sentencia SQL
	 */
	public void executePreparedSelect(String sql, Object[] values, Integer[] tipos, TratadorRegistros tratador) throws ConnectionException ,
	SQLException {
		ResultSet resultSet = null;
		Connection conexion = null;
		PreparedStatement prepared = null;
		try {
			conexion = conectionFactory.getConnection();
			prepared = conexion.prepareStatement(sql);

			if(values != null) {
				for(int i = 0; i < values.length; i++) {
					if(values[i] == null) {
						// A null value needs its SQL type from tipos at the same position, so
						// tipos must be at least as long as values wherever nulls appear.
						prepared.setNull(i + 1, tipos[i]);
					}
					else {
						prepared.setObject(i + 1, values[i]);
					}
				}
			}

			resultSet = prepared.executeQuery();
			int columnCount = prepared.getMetaData().getColumnCount();

			ArrayList<String> listaCampos = new ArrayList<String>();
			for(int i = 1; i <= columnCount; i++)
				listaCampos.add(prepared.getMetaData().getColumnName(i));
			boolean tratar = true;
			while(resultSet.next() && tratar) {
				Registro registro = new Registro();
				for(int i = 1; i <= columnCount; i++) {
					Object obj = resultSet.getObject(i);
					if (obj instanceof Blob) {
						Blob blob = (Blob) obj;
						InputStream io = blob.getBinaryStream();
						ObjectInputStream obje = new ObjectInputStream(io);
						obj = obje.readObject();
					}
					registro.addValue(obj);
				}
				registro.addListaNombresCampo(listaCampos);
				tratar = tratador.trataRegistro(registro);
			}
		}
		catch (ConnectionException e) {
			throw e;
		}
		catch (SQLException e) {
			throw e;
		}
		catch (IOException e) {
			throw new ConnectionException(e);
		} catch (ClassNotFoundException e) {
			throw new ConnectionException(e);
		}
		finally {
			if(resultSet != null) {
				resultSet.close();
				resultSet = null;
			}
			if(prepared != null) {
				prepared.close();
				prepared = null;
			}
			if(conexion != null) {
				conectionFactory.closeConnection(conexion);
				conexion = null;
			}
		}
	}

	/**
	 * Proporciona un mecanismo generico para realizar una operación SELECT y permitir tratar el resultado con el
	 * controyador dado. Este método utiliza la conexion dada como parametro. No la cierra.
	 * @param con Conexion con la base de datos
	 * @param sql << sentencia SQL a ejecutar
	 * @param values << valores de los parametros SQL
	 * @param tipos tipos SQL de los parametros, usados para los valores nulos
	 * @param tratador Tratardor
	 * @throws ConnectionException Generada por el objeto factory del ELEMENTO si ocurre algún error al obtener la
	 * conexión con el origen de datos
	 * @throws SQLException Generada por jdbc al ejecutar la sentencia SQL
	 */
	public void executePreparedSelect(Connection con, String sql, Object[] values,Integer[] tipos, TratadorRegistros tratador)
	throws ConnectionException, SQLException {
		ResultSet resultSet = null;
		PreparedStatement prepared = null;
		try {
			prepared = con.prepareStatement(sql);
			if(values != null) {
				for(int i = 0; i < values.length; i++) {
					if(values[i] == null) {
						prepared.setNull(i + 1, tipos[i]);
					}
					else {
						prepared.setObject(i + 1, values[i]);
					}
				}
			}
			resultSet = prepared.executeQuery();
			int columnCount = prepared.getMetaData().getColumnCount();

			ArrayList<String> listaCampos = new ArrayList<String>();
			for(int i = 1; i <= columnCount; i++) {
				listaCampos.add(prepared.getMetaData().getColumnName(i));
			}
			boolean tratar = true;
			while(resultSet.next() && tratar) {
				Registro registro = new Registro();
				for(int i = 1; i <= columnCount; i++) {
					Object obj = resultSet.getObject(i);
					if (obj instanceof Blob) {
						Blob blob = (Blob) obj;
						InputStream io = blob.getBinaryStream();
						ObjectInputStream obje = new ObjectInputStream(io);
						obj = obje.readObject();
					}
					registro.addValue(obj);
				}
				registro.addListaNombresCampo(listaCampos);
				tratar = tratador.trataRegistro(registro);
			}
		}
		catch (SQLException e) {
			throw e;
		}
		catch (IOException e) {
			throw new ConnectionException(e);
		} catch (ClassNotFoundException e) {
			throw new ConnectionException(e);
		}
		finally {
			if(resultSet != null) {
				resultSet.close();
				resultSet = null;
			}
			if(prepared != null) {
				prepared.close();
				prepared = null;
			}
		}
	}

	/**
	 * Proporciona un mecanismo génerico para realizar una operación UPDATE preparada.
	 * @param sql << sentencia SQL a ejecutar
	 * @param values << valores de los parametros SQL
	 * @return El número de filas afectadas por la operación.
	 * @throws ConnectionException Generada por el objeto factory del ELEMENTO si ocurre algún error al obtener la
	 * conexión con el origen de datos
	 * @throws SQLException Generada por jdbc al ejecutar la sentencia SQL
	 */
	public int executePreparedUpdate(String sql, Object[] values) throws ConnectionException, SQLException {
		Connection conexion = null;
		PreparedStatement prepared = null;
		try {
			conexion = conectionFactory.getConnection();
			// Turns off autocommit on the factory connection so the single update is committed
			// explicitly below.
			conexion.setAutoCommit(false);
			prepared = conexion.prepareStatement(sql);

			if(values != null) {
				for(int i = 0; i < values.length; i++) {
					prepared.setObject(i + 1, values[i]);
				}
			}

			// If executeUpdate throws, no rollback is issued before the connection is handed back
			// to the factory.
			int result = prepared.executeUpdate();
			conexion.commit();
			return result;

		}
		catch (ConnectionException e) {
			throw e;
		}
		catch (SQLException ee) {
			ee.printStackTrace();
			throw ee;
		} finally {
			if(prepared != null) {
				prepared.close();
				prepared = null;
			}
			if(conexion != null) {
				conectionFactory.closeConnection(conexion);
				conexion = null;
			}
		}
	}

	/**
	 * Proporciona un mecanismo génerico para realizar una operación UPDATE preparada. Este método utiliza la conexion
	 * dada como parametro. No la cierra.
	 * @param con Conexion con la base de datos
	 * @param sql << sentencia SQL a ejecutar
	 * @param values << valores de los parametros SQL
	 * @return El número de filas afectadas por la operación.
	 * @throws ConnectionException Generada por el objeto factory del ELEMENTO si ocurre algún error al obtener la
	 * conexión con el origen de datos
	 * @throws SQLException Generada por jdbc al ejecutar la sentencia SQL
	 */
	public int executePreparedUpdate(Connection con, String sql, Object[] values) throws ConnectionException, SQLException {
		PreparedStatement prepared = null;
		try {
			// Runs on the caller's connection with no commit, so the caller controls the
			// transaction.
			prepared = con.prepareStatement(sql);

			if(values != null) {
				for(int i = 0; i < values.length; i++) {
					prepared.setObject(i + 1, values[i]);
				}
			}

			int result = prepared.executeUpdate();
			return result;
		}
		catch (SQLException ee) {
			throw ee;
		}
		finally {
			if(prepared != null) {
				prepared.close();
				prepared = null;
			}
		}
	}

	/**
	 * Proporciona un mecanismo génerico para realizar una operación UPDATE preparada.
	 * @param sql << sentencia SQL a ejecutar
	 * @param values << valores de los parametros SQL
	 * @param sqlTypes tipos SQL de los parametros, usados para los valores nulos
	 * @return El número de filas afectadas por la operación.
	 * @throws ConnectionException Generada por el objeto factory del ELEMENTO si ocurre algún error al obtener la
	 * conexión con el origen de datos
	 * @throws SQLException Generada por jdbc al ejecutar la sentencia SQL
	 */
	public int executePreparedUpdate(String sql, Object[] values, Integer[] sqlTypes) throws ConnectionException, SQLException {
		Connection conexion = null;
		PreparedStatement prepared = null;
		try {
			conexion = conectionFactory.getConnection();
			// Same as the untyped version, but nulls are bound with setNull using the matching
			// sqlTypes entry.
			conexion.setAutoCommit(false);
			prepared = conexion.prepareStatement(sql);
			if(values != null) {
				for(int i = 0; i < values.length; i++) {
					if(values[i] == null)
						prepared.setNull(i + 1, sqlTypes[i]);
					else
						prepared.setObject(i + 1, values[i]);
				}
			}

			int result = prepared.executeUpdate();
			conexion.commit();
			return result;
		}
		catch (ConnectionException e) {
			throw e;
		}
		catch (SQLException ee) {
			throw ee;
		}
		finally {
			if(prepared != null) {
				prepared.close();
				prepared = null;
			}
			if(conexion != null) {
				conectionFactory.closeConnection(conexion);
				conexion = null;
			}
		}
	}

	/**
	 * Proporciona un mecanismo génerico para realizar una operación UPDATE preparada. Este método utiliza la conexion
	 * dada como parametro. No la cierra. Los valores de tipo BLOB se guardan serializados.
	 * @param con Conexion con la base de datos
	 * @param sql << sentencia SQL a ejecutar
	 * @param values << valores de los parametros SQL
	 * @param sqlTypes tipos SQL de los parametros
	 * @return El número de filas afectadas por la operación.
	 * @throws ConnectionException Generada por el objeto factory del ELEMENTO si ocurre algún error al obtener la
	 * conexión con el origen de datos
	 * @throws SQLException Generada por jdbc al ejecutar la sentencia SQL
	 */
	public int executePreparedUpdate(Connection con, String sql, Object[] values, Integer[] sqlTypes) throws ConnectionException,
	SQLException {
		PreparedStatement prepared = null;
		try {
			prepared = con.prepareStatement(sql);
			if(values != null) {
				for(int i = 0; i < values.length; i++) {
					if(values[i] == null) {
						prepared.setNull(i + 1, sqlTypes[i]);
					}
					else if(sqlTypes[i] == Types.BLOB) {
						// sqlTypes must have an entry for every value here, not only for nulls,
						// since each non-null value checks its type.
						ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
						try {
							ObjectOutputStream obje = new ObjectOutputStream(byteArray);
							obje.writeObject(values[i]);
						}
						catch (IOException e) {
							// A value that can't be serialized is not stored.
							throw new ConnectionException(e);
						}
						byte[] bites = byteArray.toByteArray();
						ByteArrayInputStream bais = new ByteArrayInputStream(bites);
						prepared.setBinaryStream(i + 1, bais, bites.length);
					}
					else {
						prepared.setObject(i + 1, values[i]);
					}
				}
			}
			int result = prepared.executeUpdate();
			return result;
		}
		catch (SQLException ee) {
			throw ee;
		}
		finally {
			if(prepared != null) {
				prepared.close();
				prepared = null;
			}
		}
	}

	/**
	 * Proporciona una conexión JDBC con el orígen de datos asociado al ELEMENTO. Esta conexión no debe mantenerse mas
	 * tiempo del necesario y debe cerrarse con el metodo closeConection que proporciona esta clase (AccesoBD).
	 * Utilizar este método provocara que el organismo asumara toda la responsabilidad de la conexion.
	 * @return Una conexión JDBC.
	 * @throws ConnectionException Generada por el objeto factory del ELEMENTO si ocurre algún error al obtener la
	 * conexión con el origen de datos.
	 */
	public Connection getConnection() throws ConnectionException {
		// Connections from here are not tracked by the factory; the caller must close them.
		return conectionFactory.getOutSideConnection();
	}

	/**
	 * Cierra la conexión con la base de datos y la elimina del registro de conexiones.
	 * @param conexion << a cerrar
	 * @throws ConnectionException Generada por el objeto factory del ELEMENTO si ocurre algún error al cerrar la
	 * conexión con el origen de datos.
	 */
	public void closeConnection(Connection conexion) throws ConnectionException {
		conectionFactory.closeConnection(conexion);
	}

	/**
	 * Cierra la conexión con la base de datos y la elimina del registro de conexiones.
	 * @param conexion << a cerrar
	 * @throws ConnectionException Generada por el objeto factory del ELEMENTO si ocurre algún error al cerrar la
	 * conexión con el origen de datos.
	 */
	public void close(Connection conexion) throws ConnectionException {
		conectionFactory.closeConnection(conexion);
	}

	/**
	 * Cierra un ResultSet envolviendo las posibles excepciones.
	 * @param rs El ResultSet a cerrar.
	 * @throws ConnectionException Envuelve las posibles SQLException
	 */
	protected void close(ResultSet rs) throws ConnectionException {
		try {
			if(rs == null)
				return ;

			rs.close();
			// Setting rs to null only clears the local parameter.
			rs = null;
		}
		catch (SQLException e) {
			throw new ConnectionException(e);
		}
	}

	/**
	 * Cierra el Statement envolviendo las posibles excepciones.
	 * @param statement El Statement a cerrar
	 * @throws ConnectionException Envuelve las posibles SQLException
	 */
	protected void close(Statement statement) throws ConnectionException {
		try {
			if(statement == null)
				return ;

			statement.close();
			statement = null;
		}
		catch (SQLException e) {
			throw new ConnectionException(e);
		}
	}
}
