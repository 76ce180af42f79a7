package es.zenmeto.bd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Proxy de acceso a la BD; abstrae el mecanismo de obtencion de conexiones
 * via ConnectionPool (DataSource obtenido por JNDI).
 */
 public class BDproxy {
    private static InitialContext ctx = null;
    /**
     * Looked up once on first use and then shared by every call; if a lookup fails it stays null,
     * so the next call tries again.
     */
    private static DataSource ds = null;

    /**
     * Two JNDI lookups: the String under java:comp/env/config/DataSourcePool is the JNDI name of
     * the DataSource itself. Naming and SQL errors reach the caller as a plain Exception with only
     * the cause's message.
     */
    public static Connection getConnection() throws Exception {
      String fileConfigDS = null;
      if(ds == null) {
        try {
          // Obtener el nombre del DataSource...
          InitialContext ctx = new InitialContext();
          fileConfigDS = (String)ctx.lookup("java:comp/env/config/DataSourcePool");
          // Obtener el DataSource...
          ds = (DataSource)ctx.lookup(fileConfigDS);
        }
        catch (NamingException en) {
          throw new Exception ("BDProxy::getConnection -> Error al inicializar contexto ("+en.getMessage()+")");
        }
      }
      try {
        // Obtener la conexion (ConnectionPool)...
        return ds.getConnection();
      }
      catch(SQLException en) {
        throw new Exception("BDProxy::getConnection Error -> SQL an obtener la conexion ("+en.getMessage()+")");
      }
    }

    /**
     * Ejecuta una query de actualizacion (INSERT, UPDATE o DELETE)
     */
    public static int ejecutarQuery(Connection con, String sql) throws Exception {
      // Returns the update count. A connection passed in is left open for the caller; one taken
      // here is closed in finally, so each such call runs on its own pooled connection.
      Statement _stm = null;
      boolean _cerrarConexion = false;
      try {
        // si no hemos recibido la conexion la pedimos...
        if(con == null) {
          con = getConnection();
          _cerrarConexion = true;
        }
        _stm = con.createStatement();
        return(_stm.executeUpdate(sql));
      }
      catch(SQLException e) {
        // Only error code 1 reaches the caller as the original SQLException, so it can be told
        // apart; any other code is logged with the SQL and wrapped in a generic Exception.
        if(e.getErrorCode() == 1) {
          // el error 1 se relanza sin envolver
          throw e;
        }
        System.err.println("Error en la query: "+sql+"\nError:"+e);
        throw new Exception("BDProxy::ejecutarQuery -> Error SQL "+e.getErrorCode()+" ("+e.getMessage()+")");
      }
      finally {
        try {
          if(_stm != null) _stm.close();
          if(con != null && _cerrarConexion) con.close();
        }
        catch(Exception e) {
          System.err.println("Error en el cierre de la conexion "+e);
        }
      }
    }

    /**
     * Ejecuta varias query de actualizacion y las
     * Transaccionaliza
     */
    public static void ejecutarQueryEnumeration(Connection con,Enumeration sqls) throws Exception{
      // Every statement runs on one Statement and is committed together; any SQLException rolls
      // back the whole set. An empty enumeration commits with nothing executed.
      Statement _stm = null;
      boolean _cerrarConexion = false;
      // Holds the last statement tried, so the log names the one that failed.
      String query="";
      boolean _autoCommit = true;
      try {
        // si no hemos recibido la conexion la pedimos...
        if(con == null) {
          con = getConnection();
          _cerrarConexion = true;
        }
        // la transaccion se hace sin auto-commit; al acabar se deja la conexion como estaba
        _autoCommit = con.getAutoCommit();
        con.setAutoCommit(false);
        _stm = con.createStatement();
        while (sqls.hasMoreElements()){
          // Elements must be Strings.
          query=(String)sqls.nextElement();
          _stm.executeUpdate(query);
        }
        con.commit();
      }
      catch(SQLException e) {
        // Rollback comes before the error-code check, so error 1 also leaves no partial changes.
        con.rollback();
        if(e.getErrorCode() == 1) {
          // el error 1 se relanza sin envolver
          throw e;
        }
        System.err.println("Error en la query: "+query+"\nError:"+e);
        throw new Exception("BDProxy::ejecutarQuery -> Error SQL "+e.getErrorCode()+" ("+e.getMessage()+")");
      }
      finally {
        try {
          if(_stm != null) _stm.close();
          // The caller's auto-commit mode is put back before close, so a passed-in connection is
          // left as it was found and a pooled one goes back in its original mode.
          if(con != null) con.setAutoCommit(_autoCommit);
		  if(con != null && _cerrarConexion) con.close();
        }
        catch(Exception e) {
          System.err.println("Error en el cierre: "+e);
        }
      }
    }

    /**
     * Devuelve el entero de la primera columna de la primera fila, o -1 si no hay filas
     */
    public static int selectInt(Connection con, String sql) throws Exception {
      // The -1 for "no rows" cannot be told apart from a stored -1, and a SQL NULL reads as 0.
      // Rows after the first are ignored.
      Statement _stm = null;
      ResultSet _rs = null;
      boolean _cerrarConexion = false;
      try {
        // si no hemos recibido la conexion la pedimos...
        if(con == null) {
          con = getConnection();
          _cerrarConexion = true;
        }
        _stm = con.createStatement();
        _rs = _stm.executeQuery(sql);
        if(!_rs.next()) {
          return -1;
        }
        return _rs.getInt(1);
      }
      catch(SQLException e) {
        System.err.println("Error en la query: "+sql+"\nError:"+e);
        throw new Exception("BDProxy::selectInt -> Error SQL "+e.getErrorCode()+" ("+e.getMessage()+")");
      }
      finally {
        try {
          // Closing the Statement also closes its ResultSet.
          if(_stm != null) _stm.close();
          if(con != null && _cerrarConexion) con.close();
        }
        catch(Exception e) {
          System.err.println("Error al cerrar la conexion: "+e);
        }
      }
    }


    /**
     * Devuelve el string de la primera columna de la primera fila, o null si no hay filas
     */
    public static String selectString(Connection con, String sql) throws Exception {
      // A null return means either no rows or a NULL in the first row.
      Statement _stm = null;
      ResultSet _rs = null;
      boolean _cerrarConexion =false;
      try {
        // si no hemos recibido la conexion la pedimos...
        if(con == null) {
		  con = getConnection();
          _cerrarConexion = true;
        }
        _stm = con.createStatement();
        _rs = _stm.executeQuery(sql);
        if(!_rs.next()) {
          return null;
        }
        return _rs.getString(1);
      }
      catch(SQLException e) {
        System.err.println("Error en la query: "+sql+"\nError:"+e);
        throw new Exception("BDProxy::selectString -> Error SQL "+e.getErrorCode()+" ("+e.getMessage()+")");
      }
      finally {
        try {
          if(_stm != null) _stm.close();
          if(con != null && _cerrarConexion) con.close();
        }
        catch(Exception e) {
          System.out.println("Error al cerrar la conexion: "+e);
        }
      }
    }


    /**
     * Devuelve una enumeracion con la primera columna de cada fila
     */
    public static Enumeration selectEnumerationString(Connection con, String sql) throws Exception {
      // Rows are copied into a Vector, so the returned enumeration stays usable after the
      // statement and connection are closed.
      Statement _stm = null;
      ResultSet _rs = null;
      boolean _cerrarConexion =false;
      Vector _v = new Vector();
      try {
        // si no hemos recibido la conexion la pedimos...
        if(con == null) {
          con = getConnection();
          _cerrarConexion = true;
        }
        _stm = con.createStatement();
        _rs = _stm.executeQuery(sql);
        while(_rs.next()) {
          _v.addElement(_rs.getString(1));
        }
        return _v.elements();
      }
      catch(SQLException e) {
        System.err.println("Error en la query: "+sql+"\nError:"+e);
        throw new Exception("BDProxy::selectEnumerationString -> Error SQL "+e.getErrorCode()+" ("+e.getMessage()+")");
      }
      finally {
        try {
          if(_stm != null) _stm.close();
          if(con != null && _cerrarConexion) con.close();
        }
        catch(Exception e) {
          System.out.println("Error al cerrar la conexion: "+e);
        }
      }
    }

    /**
 * Devuelve una enumeracion de LineaCombo con el código de la tabla y la descripcion
 * para cargar los combos directamente desde la b.d.
 */
    public static Enumeration getVectorCombo(Connection con,String sql,String nCodigo, String nDescripcion, String seleccionado, boolean todos) throws Exception {
      // nCodigo and nDescripcion are column labels read from each row, not positions.
      ResultSet _rs = null;
      Statement _stm = null;
      String _nCodigo = null;
      String _nDescripcion = null;
      LineaCombo _lineaCombo = null;
      Vector _lista = null;
      boolean _cerrarConexion =false;

      _lista = new Vector();

      // The "*" entry with an empty description goes first, and is marked selected only when
      // seleccionado is "*".
      if(todos){
        _lineaCombo = new LineaCombo("*","",seleccionado);
        _lista.addElement(_lineaCombo);
      }
      try {
        // si no hemos recibido la conexion la pedimos...
        if(con == null) {
          con = getConnection();
          _cerrarConexion = true;
        }
        _stm = con.createStatement();
        _rs = _stm.executeQuery(sql);

        while (_rs.next()) {
          _nCodigo = _rs.getString(nCodigo);
          _nDescripcion = _rs.getString(nDescripcion);

          _lineaCombo = new LineaCombo(_nCodigo,_nDescripcion,seleccionado);
          _lista.addElement(_lineaCombo);
        }
        return _lista.elements();
      }
      catch(SQLException e) {
        System.err.println("En la query: "+sql+"\nError:"+e);
        throw new Exception("BDProxy::getVectorCombo -> Error SQL "+e.getErrorCode()+" ("+e.getMessage()+")");
      }
      finally {
        try {
          if(_stm != null) _stm.close();
          if(con != null && _cerrarConexion) con.close();
        }
        catch(Exception e) {
          System.err.println("Error al cerrar la conexion: "+e);
        }
      }
    }


    /**
  * Dada una query que devuelve una serie de registros los
  * encapsula en una enumeracion de objetos persistentes
  * No hay mecanismo de paginación, sólo cursor directo.
  */
    public static Enumeration getEnumeration(String query, ObjetoPersistente obj) throws Exception {
      return getVector(query, obj).elements();
    }
    
    /**
     * Always opens and closes its own connection, so it never joins a caller's transaction. obj is
     * only a prototype: its class needs a no-arg constructor, and every row gets a fresh instance,
     * added whatever load returns.
     */
    public static Vector getVector( String query, ObjetoPersistente obj ) throws Exception {

      Vector _vectorObjetosPersistentes = new Vector();
      Connection _con=null;
      Statement _stmt=null;
      try {
        _con=getConnection();
        _stmt = _con.createStatement();
        ResultSet _rs = _stmt.executeQuery(query);
        while (_rs.next()) {
          // InstantiationException and IllegalAccessException are not SQLExceptions, so they pass
          // out unwrapped and unlogged.
          ObjetoPersistente _obj = (ObjetoPersistente) obj.getClass().newInstance();
          _obj.load(_rs);
          _vectorObjetosPersistentes.addElement( _obj );
        }
      }
      catch ( SQLException e ) {
        System.err.println("Error en la query "+query);
        throw new Exception("BDproxy::getEnumeration -> Error SQL "+e.getErrorCode()+" ("+e.getMessage()+")");
      }
      finally {
        try {
          if(_stmt != null) _stmt.close();
          if(_con != null ) _con.close();
        }
        catch(Exception e) {
          System.err.println("Error al cerrar la conexion: "+e);
        }
      }

      return _vectorObjetosPersistentes;
    }
  }
