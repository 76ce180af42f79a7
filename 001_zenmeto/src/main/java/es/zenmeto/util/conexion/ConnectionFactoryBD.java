/*
 * Keeps a pool of JDBC connections opened through DriverManager against one URL, and loads the
 * driver class named in the configuration when the factory is built. getConnection hands out a
 * free pooled connection or opens a new one, marking it in use. closeConnection marks it free
 * again, then pack closes free connections beyond a configured minimum. The pool methods are
 * synchronized on the factory, so the list and the in-use flags change under one lock.
 */
package es.zenmeto.util.conexion;

import es.zenmeto.util.config.Config;
import es.zenmeto.util.misc.ClavesModulo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;

public class ConnectionFactoryBD implements ConnectionFactory {
    /**
     * Pairs a pooled connection with its in-use flag; getConnection goes by this flag, not by the
     * connection's own state, when it decides whether an entry can be handed out.
     */
    private static final class ConexionUsage {
	private boolean enUso = false;
	private Connection conexion;

	public ConexionUsage(Connection conexion, boolean enUso) {
	    this.enUso = enUso;
	    this.conexion = conexion;
	}

	public boolean isEnUso() {
	    return enUso;
	}

	public void setEnUso(boolean enUso) {
	    this.enUso = enUso;
	}

	/**
	 * @return Returns the conexion.
	 */
	public Connection getConexion() {
	    return conexion;
	}

	/**
	 * @param conexion
	 *                The conexion to set.
	 */
	public void setConexion(Connection conexion) {
	    this.conexion = conexion;
	}
    }

    private ArrayList<ConexionUsage> listaConexiones;
    private String urlBBDD;

    public ConnectionFactoryBD(String urlBD) {
	listaConexiones = new ArrayList<ConexionUsage>();
	urlBBDD = urlBD;
	try {
	    System.out.println("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$Driver_BD: "
		    + Config
		    .getInstance().getProperty(ClavesModulo.DRIVER_BD));
	    Class.forName(Config.getInstance()
		    .getProperty(ClavesModulo.DRIVER_BD));
	} catch (ClassNotFoundException e) {
	    e.printStackTrace();
	}
    }

    public synchronized Connection getConnection() throws ConnectionException {
	try {
	    ConexionUsage conexionUsage = null;
	    // The scan never stops early, so the entry reused is the last free one in the list.
	    for (int i = 0; i < listaConexiones.size(); i++) {
		ConexionUsage temp = listaConexiones.get(i);
		if (!temp.isEnUso()) {
		    conexionUsage = temp;
		}
	    }

	    if ((conexionUsage == null)
		    || (conexionUsage.getConexion().isClosed())) {
		Connection conection = null;
		SQLException e = null;
		// Tries up to five times to open a connection; a successful one is added to the pool
		// already marked in use, and the loop ends at the first success.
		for (int i = 0; (i < 5) && (conection == null); i++) {
		    try {
			conection = DriverManager.getConnection(urlBBDD);
			conexionUsage = new ConexionUsage(conection, true);
			listaConexiones.add(conexionUsage);

		    } catch (SQLException ex) {
			ex.printStackTrace();
			e = ex;
		    }
		}
		// There is still no connection here only when all five attempts failed, so the last
		// failure is rethrown and then wrapped below.
		if ((e != null) && (conection == null)) {
		    throw e;
		}
	    }
	    // a reused free connection must be marked as taken
	    conexionUsage.setEnUso(true);
	    return conexionUsage.getConexion();
	} catch (SQLException e) {
	    e.printStackTrace();
	    throw new ConnectionException(e);
	}
    }

    public synchronized boolean closeConnection(Connection conexion)
	    throws ConnectionException {
	try {
	    for (int i = 0; i < listaConexiones.size(); i++) {
		ConexionUsage conexionUsage = listaConexiones.get(i);
		// Entries are matched by hash code, and every matching entry is marked free before pack
		// trims the pool.
		if (conexionUsage.getConexion().hashCode() == conexion
			.hashCode()) {
		    conexionUsage.setEnUso(false);
		}
	    }

	    pack();
	    return true;
	} catch (SQLException e) {
	    throw new ConnectionException(e);
	}
    }

    private synchronized void pack() throws SQLException {
	int minimoLibres = Config.getInstance().getProperty(
		ClavesModulo.MINIMO_NUMERO_CONEXIONES_ABIERTAS, 5);
	// Walks from the end so that a removal does not shift the indexes still to visit. Free entries
	// count down from the minimum (default 5): with a minimum of 2 and four free entries, the two
	// nearest the end are kept and the other two are closed and removed.
	for (int i = listaConexiones.size() - 1; i >= 0; i--) {
	    ConexionUsage conexionUsage = listaConexiones.get(i);
	    if (!conexionUsage.isEnUso()) {
		minimoLibres--;
		if (minimoLibres < 0) {
		    conexionUsage.getConexion().close();
		    listaConexiones.remove(i);
		}
	    }
	}
    }

    /**
     * Opens a new connection on each call without recording it in the pool, so the caller must
     * close it.
     */
    public Connection getOutSideConnection() throws ConnectionException {
	try {
	    return DriverManager.getConnection(urlBBDD);
	} catch (SQLException e) {
	    e.printStackTrace();
	    throw new ConnectionException(e);
	}
    }
}
