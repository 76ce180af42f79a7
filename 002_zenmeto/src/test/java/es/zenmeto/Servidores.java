package es.zenmeto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

import org.h2.jdbcx.JdbcDataSource;
import org.h2.tools.RunScript;

/**
 * Arranca, una vez por JVM de pruebas, los servidores con los que habla la libreria, en
 * 127.0.0.1, y escribe el entorno que lee (/tmp/entornos.properties), copia del de ejemplo
 * apuntando a ellos:
 * - un directorio LDAP en memoria con las entradas de zenmeto.ldif y el usuario de LDAP_USER, y
 *   dos pools mas: PRUEBA, de una sola conexion compartida por dos clientes, y COMPARTIDO, de
 *   conexiones compartidas por dos clientes, sin minimo ni cache;
 * - un servidor SMTP (GreenMail);
 * - bases de datos H2 con el esquema zenmeto.sql, bajo los nombres JNDI que leen BDproxy
 *   (java:comp/env/config/DataSourcePool) y BDproxyFile (java:comp/env/config/DataSourcePoolFile).
 */
public class Servidores {
	public static final String DS = "java:comp/env/jdbc/zenmeto";
	public static final String DS_FILE = "java:comp/env/jdbc/zenmetoFile";
	public static Properties entorno;
	public static InMemoryDirectoryServer ldap;
	public static GreenMail smtp;

	public static synchronized void iniciar() throws Exception {
		// entorno is only assigned at the end of this method, so a non-null value marks a
		// completed start and later calls return at once.
		if (entorno != null)
			return;
		// org.apache.naming supplies an in-memory java: context, so the JNDI lookups work outside
		// a server.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.naming.java.javaURLContextFactory");
		System.setProperty(Context.URL_PKG_PREFIXES, "org.apache.naming");
		InitialContext ctx = new InitialContext();
		// Each parent context must exist before a name below it is bound, so the list runs from
		// the root down.
		for (String nombre : new String[] {"java:", "java:comp", "java:comp/env", "java:comp/env/config", "java:comp/env/jdbc"})
			ctx.createSubcontext(nombre);
		// The config entries hold the JNDI name of a data source, and that data source is bound
		// under that name just after.
		ctx.bind("java:comp/env/config/DataSourcePool", DS);
		ctx.bind(DS, baseDatos("zenmeto"));
		ctx.bind("java:comp/env/config/DataSourcePoolFile", DS_FILE);
		ctx.bind(DS_FILE, baseDatos("zenmetoFile"));

		Properties entorno = new Properties();
		entorno.load(Servidores.class.getResourceAsStream("/entornos.properties"));
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=zenmeto,dc=es");
		config.addAdditionalBindCredentials(entorno.getProperty("LDAP_USER.userLDAP"), entorno.getProperty("LDAP_USER.passwordLDAP"));
		// Port 0 lets the system pick a free port. The real port is read after startListening.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		ldap = new InMemoryDirectoryServer(config);
		ldap.importFromLDIF(true, new LDIFReader(Servidores.class.getResourceAsStream("/zenmeto.ldif")));
		ldap.startListening();
		String url = "ldap://127.0.0.1:" + ldap.getListenPort();
		entorno.setProperty("LDAP_USER.urlLDAP", url);
		// PRUEBA and COMPARTIDO reuse LDAP_USER's provider, user and password against the same
		// server. clientsLDAP 2 lets two clients share one connection.
		for (String pool : new String[] {"PRUEBA.", "COMPARTIDO."}) {
			for (String clave : new String[] {"providerLDAP", "userLDAP", "passwordLDAP"})
				entorno.setProperty(pool + clave, entorno.getProperty("LDAP_USER." + clave));
			entorno.setProperty(pool + "urlLDAP", url);
			entorno.setProperty(pool + "clientsLDAP", "2");
		}
		// With exactly one connection, a third request on PRUEBA has to wait.
		entorno.setProperty("PRUEBA.maxconnLDAP", "1");
		entorno.setProperty("PRUEBA.minconnLDAP", "1");
		// dynamicPort takes a free port, and the port actually used is written to mail.smtp.port.
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		smtp.start();
		entorno.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
		File logFile = new File("target/zenmeto-util.log");
		logFile.delete();
		entorno.setProperty("logFile", logFile.getAbsolutePath());
		// The file is written only after every port and path is known, since the library reads its
		// settings from it.
		try (FileOutputStream out = new FileOutputStream("/tmp/entornos.properties")) {
			entorno.store(out, "Escrito por las pruebas");
		}
		Servidores.entorno = entorno;
	}

	/** Base de datos en memoria con el esquema de la libreria. */
	private static JdbcDataSource baseDatos(String nombre) throws Exception {
		JdbcDataSource ds = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes.
		// Without it, the schema loaded below would be lost when con closes.
		ds.setURL("jdbc:h2:mem:" + nombre + ";DB_CLOSE_DELAY=-1");
		try (Connection con = ds.getConnection()) {
			RunScript.execute(con, new InputStreamReader(Servidores.class.getResourceAsStream("/zenmeto.sql"), StandardCharsets.UTF_8));
		}
		return ds;
	}

	/** Sesiones abiertas en la base de datos del nombre JNDI dado, contando la de la consulta. */
	public static int sesiones(String nombreJndi) throws Exception {
		// The count includes this query's own session. Callers compare a before and an after value
		// instead of expecting a fixed number.
		try (Connection con = ((DataSource) new InitialContext().lookup(nombreJndi)).getConnection();
				ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")) {
			rs.next();
			return rs.getInt(1);
		}
	}
}
