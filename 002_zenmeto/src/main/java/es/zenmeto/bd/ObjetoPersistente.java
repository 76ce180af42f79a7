package es.zenmeto.bd;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Esta clase es la base para mantener objetos persistentes...
 * El acceso a datos la centraliza BDproxy
 */
public abstract class ObjetoPersistente implements Serializable {
    /** Metodo que cargara el objeto desde un ResultSet */
    public abstract boolean load( ResultSet rs );

    /** Estos 4 metodos se implementaran cada uno
    * para devolver la sentencia SQL sobre el objeto */
    public abstract String getUpdate();
    public abstract String getInsert();
    public abstract String getSelect();
    public abstract String getDelete();

    /** Estos metodos se utilizaran para el manejo de los objetos...*/
    public boolean update(Connection con) throws Exception {
        // True only when exactly one row changed; 0 or several rows give false after the statement
        // has already run. A null connection makes BDproxy open and close its own.
        int _res = BDproxy.ejecutarQuery(con,getUpdate());
        if(_res == 1) return true;
        else return false;
    }
    public boolean insert(Connection con) throws Exception {
        int _res = BDproxy.ejecutarQuery(con,getInsert());
        if(_res == 1) return true;
        else return false;
    }
    public boolean delete(Connection con) throws Exception {
        int _res = BDproxy.ejecutarQuery(con,getDelete());
        if(_res == 1) return true;
        else return false;
    }
    /**
     * Only the first row is loaded; false when there are no rows or load returns false.
     */
    public boolean select(Connection con) throws Exception {
        ResultSet _rs = null;
        boolean _cerrarConexion =false;
        Statement _stm = null;
        boolean _res = false;
        try {
            // si no hemos recibido la conexion la pedimos...
            if(con == null) {
                con = BDproxy.getConnection();
                _cerrarConexion = true;
            }
            _stm = con.createStatement();
            _rs = _stm.executeQuery(getSelect());
            if(_rs.next()) {
                _res = load(_rs);
            }
        }
        catch(SQLException e) {
            System.err.println("ObjetoPersistente::select:: -> Error SQL "+getSelect()+"\nError:"+e);
            throw new Exception("ObjetoPersistente::select:: -> Error SQL "+e.getErrorCode()+" ("+e.getMessage()+")");
        }
        finally {
            try {
                // Each close has its own catch so a failure on one still lets the next run.
                if(_rs != null){
                    try{
                        _rs.close();
                        _rs = null;
                    } catch(Exception exRs){}
                }
                if(_stm != null ){
                    try{
                        _stm.close();
                        _stm = null;
                    } catch(Exception exStm){}
                }
                // Closes only a connection opened here, and skips one already closed.
                if(con != null && _cerrarConexion && !con.isClosed()) {
                    con.close();
                    con = null;
                }
            }
            catch(Exception ec) {
                System.out.println("Error en el cierre: "+ec);
            }
        }
        return _res;
    }
}
