/*
 * Obtains connections from a DataSource found by its JNDI name. The lookup is done on the first
 * request and the DataSource is reused afterwards. Closing closes the connection directly, and the
 * outside connection is just an ordinary one.
 */
package es.zenmeto.util.conexion;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class ConnectionFactoryNaming implements ConnectionFactory {

    private DataSource dataSource = null;
    private String dsName = null;

    public ConnectionFactoryNaming(String strDsName) {
	dsName = strDsName;
    }

    public boolean closeConnection(Connection conexion)
	    throws ConnectionException {
	try {
	    conexion.close();
	    return true;
	} catch (SQLException e) {
	    throw new ConnectionException(e);
	}

    }

    public Connection getConnection() throws ConnectionException {
	try {
	    // The lookup runs only while nothing is cached, so a lookup that fails is tried again on
	    // the next call.
	    if (dataSource == null) {
		InitialContext ctx = new InitialContext();
		dataSource = (DataSource) ctx.lookup(dsName);
	    }
	    return dataSource.getConnection();
	} catch (NamingException en) {
	    en.printStackTrace();
	    throw new ConnectionException(en);
	} catch (SQLException e) {
	    e.printStackTrace();
	    throw new ConnectionException(e);
	}

    }

    public Connection getOutSideConnection() throws ConnectionException {
	return getConnection();
    }
}
