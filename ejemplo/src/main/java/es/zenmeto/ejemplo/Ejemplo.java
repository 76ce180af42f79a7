/*
 * Ports and bind credentials come from the properties that Propiedades loads, so the servers match
 * what the library then reads. The JNDI tree is built by hand with Tomcat's naming classes:
 * config/DataSourcePool holds the name jdbc/zenmeto, under which the H2 data source is bound.
 * After that the steps run as a caller would: create and reload a user, store two contacts and
 * list them, then create a group with one member of each type and print its members. All output
 * goes to standard out, and the process ends through System.exit.
 */
package es.zenmeto.ejemplo;

import es.zenmeto.util.Contacto;
import es.zenmeto.util.Grupo;
import es.zenmeto.util.Persona;
import es.zenmeto.util.Propiedades;
import es.zenmeto.util.Usuario;

import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.util.Collections;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

import org.h2.jdbcx.JdbcDataSource;
import org.h2.tools.RunScript;

/**
 * Ejemplo de uso de la libreria. Primero hace de servidores, en 127.0.0.1 y los puertos de
 * /tmp/entornos.properties: un directorio LDAP en memoria con zenmeto.ldif y una base de datos H2
 * con zenmeto.sql bajo java:comp/env/config/DataSourcePool. Despues, como una aplicacion, da de
 * alta un usuario con sus contactos y un grupo.
 */
public class Ejemplo {
	public static void main(String[] args) throws Exception {
		Properties entorno = new Propiedades().getProperties();
		// The in-memory directory accepts entries under this base, and the bind credentials from
		// the properties are registered before it starts.
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=zenmeto,dc=es");
		config.addAdditionalBindCredentials(entorno.getProperty("LDAP_USER.userLDAP"), entorno.getProperty("LDAP_USER.passwordLDAP"));
		int puerto = URI.create(entorno.getProperty("LDAP_USER.urlLDAP")).getPort();
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), puerto, null));
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
		// The true argument clears the directory before the LDIF resource is imported.
		ldap.importFromLDIF(true, new LDIFReader(Ejemplo.class.getResourceAsStream("/zenmeto.ldif")));
		ldap.startListening();

		JdbcDataSource ds = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the script's connection
		// closes; without it the schema would be lost.
		ds.setURL("jdbc:h2:mem:zenmeto;DB_CLOSE_DELAY=-1");
		try (Connection con = ds.getConnection()) {
			RunScript.execute(con, new InputStreamReader(Ejemplo.class.getResourceAsStream("/zenmeto.sql"), StandardCharsets.UTF_8));
		}
		// The java: URL context factory from Tomcat's naming package lets a plain JVM create and
		// bind java:comp names.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.naming.java.javaURLContextFactory");
		System.setProperty(Context.URL_PKG_PREFIXES, "org.apache.naming");
		InitialContext ctx = new InitialContext();
		// Each level of the path is created in order, since a bind needs its parent context to
		// exist.
		for (String nombre : new String[] {"java:", "java:comp", "java:comp/env", "java:comp/env/config", "java:comp/env/jdbc"})
			ctx.createSubcontext(nombre);
		// The pool entry is bound to the data source's name, not to the data source itself.
		ctx.bind("java:comp/env/config/DataSourcePool", "java:comp/env/jdbc/zenmeto");
		ctx.bind("java:comp/env/jdbc/zenmeto", ds);

		Usuario usuario = new Usuario();
		usuario.setIdUsuario("pepe");
		usuario.setNombre("Pepe");
		usuario.setApellido1("Gomez");
		usuario.setTelefonoOfi("910000000");
		usuario.setEmail("pepe@zenmeto.es");
		usuario.setUserpassword("secreto");
		// One Usuario writes and a separate one reads, so the printed fields come from loading the
		// stored entry.
		System.out.println("Alta: " + new Usuario().grabarUsuario(usuario).getDescripcion());
		Usuario leido = new Usuario();
		System.out.println("Carga: " + leido.cargarUsuario("pepe").getDescripcion());
		System.out.println("Usuario: " + leido.getIdUsuario() + ", " + leido.getNombre() + " " + leido.getApellidos() + ", " + leido.getEmail() + ", alta " + leido.getF_alta());

		// Each row is the id, name and email of a contact owned by pepe.
		String[][] contactos = {{"c1", "Ana", "ana@ejemplo.es"}, {"c2", "Luis", "luis@ejemplo.es"}};
		for (String[] datos : contactos) {
			Contacto contacto = new Contacto();
			contacto.setId(datos[0]);
			contacto.setUsuarioPropietario("pepe");
			contacto.setNombre(datos[1]);
			contacto.setEmail(datos[2]);
			System.out.println("Contacto " + datos[0] + " guardado: " + contacto.insert(null));
		}
		for (Object contacto : Collections.list(Contacto.getContactosUsuario("pepe")))
			System.out.println("Contacto de pepe: " + ((Contacto) contacto).getId() + ", " + ((Contacto) contacto).getNombre() + ", " + ((Contacto) contacto).getEmail());

		Grupo grupo = new Grupo();
		grupo.setNombre("amigos");
		grupo.setIdPropietario("pepe");
		grupo.setDescripcion("Amigos de pepe");
		System.out.println("Grupo guardado: " + grupo.insert(null));
		// One member of each type: c1 from the contacts stored above and pepe from the directory.
		grupo.addIntegrante(null, "c1", Persona.TIPO_BD);
		grupo.addIntegrante(null, "pepe", Persona.TIPO_LDAP);
		for (Object miembro : Collections.list(grupo.getUsuarios())) {
			Persona persona = (Persona) miembro;
			System.out.println("Miembro de amigos (tipo " + persona.getTipo() + "): " + persona.getId() + ", " + persona.getNombre() + ", " + persona.getEmail());
		}
		// El pool LDAP de la libreria deja sus hilos en marcha
		System.exit(0);
	}
}
