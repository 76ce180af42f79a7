/*
 * Exercises GrupoLdap against the directory that Servidores.iniciar brings up once before all
 * tests. Group entries are written with grabar, read back with cargarDatos or cargarUsuarios,
 * changed with addUser and removed with borrar. Each reread uses a fresh GrupoLdap, so every check
 * goes through the directory and not through an object's memory. Entries for the listing and
 * organigram checks are added directly through Servidores.ldap. The pool test holds every
 * LDAP_USER connection and returns them in a finally block, so later tests can still connect.
 */
package es.zenmeto.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zenmeto.Servidores;
import es.zenmeto.ldappool.LDAPConnectionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.naming.directory.DirContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GrupoLdapTest {
	/**
	 * Base entry under which the listing test expects group DNs, in the form cn=<name>,INE.
	 */
	static final String INE = "cn=INE,dc=zenmeto,dc=es";
	/**
	 * Member DNs in uid= form, the same form addUser builds from a bare uid, as the expected set
	 * further down shows.
	 */
	static final String A = "uid=a,ou=usuarios,dc=zenmeto,dc=es", B = "uid=b,ou=usuarios,dc=zenmeto,dc=es";

	@BeforeAll
	static void entorno() throws Exception {
		Servidores.iniciar();
	}

	@Test
	void grabaCargaAnadeYBorraUnGrupo() {
		Vector<String> miembros = new Vector<String>(Arrays.asList(A, B));
		assertFalse(new GrupoLdap("editores", "Editores", miembros).grabar().getHayError());
		// A second grabar of the same cn must report the duplicate through its description,
		// trailing space included, instead of throwing.
		assertEquals("Ya Existe ese Grupo. ", new GrupoLdap("editores", "Editores", miembros).grabar().getDescripcion());

		GrupoLdap grupo = new GrupoLdap("editores");
		assertFalse(grupo.cargarDatos().getHayError());
		assertEquals("Editores", grupo.getDescripcion());
		assertEquals(2, grupo.getNum_Usuarios());
		// The creation stamp must be a two-digit day and month, a four-digit year, a dash, then
		// hours, minutes and seconds.
		assertTrue(grupo.getF_alta().matches("\\d\\d/\\d\\d/\\d{4}-\\d\\d:\\d\\d:\\d\\d"), grupo.getF_alta());
		assertTrue(grupo.EsMiembro(B));
		assertFalse(grupo.EsMiembro("uid=z,ou=usuarios,dc=zenmeto,dc=es"));

		// addUser takes a bare uid and stores it as uid=c,ou=usuarios,dc=zenmeto,dc=es, as the
		// reread below expects.
		assertFalse(grupo.addUser("c").getHayError());
		GrupoLdap leido = new GrupoLdap("editores");
		assertFalse(leido.cargarDatos().getHayError());
		// Compared as sets because LDAP does not fix the order of an attribute's values.
		assertEquals(new HashSet<String>(Arrays.asList(A, B, "uid=c,ou=usuarios,dc=zenmeto,dc=es")), new HashSet<String>(Arrays.asList(leido.getUsuarios())));
		assertEquals("Editores", leido.getDescripcion());

		GrupoLdap recargado = new GrupoLdap("editores");
		// cargarUsuarios runs before cargarDatos, and the vector count must still be 3 after both,
		// so the second load must neither drop nor double the members.
		recargado.cargarUsuarios();
		recargado.cargarDatos();
		assertEquals(3, recargado.getVNum_Usuarios());

		assertFalse(leido.borrar().getHayError());
		// Once the group is deleted, loading the same cn reports an error instead of returning
		// empty data.
		assertTrue(new GrupoLdap("editores").cargarDatos().getHayError());
	}

	@Test
	void grabaUnGrupoSinMiembrosYLeAnadeUno() {
		// The two-argument constructor makes a group with no members.
		assertFalse(new GrupoLdap("vacio", "Vacio").grabar().getHayError());
		GrupoLdap grupo = new GrupoLdap("vacio");
		assertFalse(grupo.cargarDatos().getHayError());
		assertEquals(0, grupo.getNum_Usuarios());
		assertFalse(grupo.addUser("ana").getHayError());
		GrupoLdap leido = new GrupoLdap("vacio");
		leido.cargarDatos();
		assertEquals(Arrays.asList("uid=ana,ou=usuarios,dc=zenmeto,dc=es"), Arrays.asList(leido.getUsuarios()));
		// Deletes the group so the cn is free for any later grabar of it.
		leido.borrar();
	}

	@Test
	void sinConexionLibreAnadirDevuelveUnError() throws Exception {
		LDAPConnectionManager manager = LDAPConnectionManager.obtainInstance("entornos.properties");
		List<DirContext> ocupadas = new ArrayList<DirContext>();
		try {
			// Dos pasadas: la cache del pool puede anadir una conexion tras la primera
			for (int pasada = 0; pasada < 2; pasada++) {
				// Takes connections until getConnection returns null, which is taken to mean none
				// are free.
				for (DirContext con; (con = manager.getConnection("LDAP_USER")) != null;)
					ocupadas.add(con);
				// The half-second pause lets a connection added by the pool show up before the
				// next pass takes it too.
				Thread.sleep(500);
			}
			// With every connection held, addUser must report the failure through its result.
			assertTrue(new GrupoLdap("lleno").addUser("ana").getHayError());
		} finally {
			// Every held connection goes back to the pool even when the assertion fails, so the
			// other tests are not starved.
			for (DirContext con : ocupadas)
				manager.freeConnection("LDAP_USER", con);
		}
	}

	@Test
	void listaLosGrupos() throws Exception {
		new GrupoLdap("lista", "Lista de prueba", new Vector<String>(Arrays.asList(A))).grabar();
		GrupoLdap grupos = new GrupoLdap();
		// ListarNomGrupos returns full DNs, so the cn is joined to the INE base.
		assertTrue(grupos.ListarNomGrupos().contains("cn=lista," + INE));
		List<String> descripciones = new ArrayList<String>();
		for (Object grupo : grupos.ListarGrupos())
			descripciones.add(((GrupoLdap) grupo).getCn() + ":" + ((GrupoLdap) grupo).getDescripcion());
		assertTrue(descripciones.contains("lista:Lista de prueba"), descripciones.toString());

		// An organizationalRole under INE acts as a container, so the next check covers a group
		// one level deeper.
		Servidores.ldap.add("dn: cn=Area," + INE, "objectClass: organizationalRole", "cn: Area");
		Servidores.ldap.add("dn: cn=sub,cn=Area," + INE, "objectClass: groupOfUniqueNames", "cn: sub", "uniqueMember: " + A);
		assertTrue(grupos.ListarNomGrupos().contains("cn=sub,cn=Area," + INE));
	}

	@Test
	void cargaElOrganigramaPorNiveles() throws Exception {
		// Three nested organizational units form a chain of three levels under INE.
		Servidores.ldap.add("dn: ou=Estadistica," + INE, "objectClass: organizationalUnit", "ou: Estadistica", "description: Estadistica");
		Servidores.ldap.add("dn: ou=Censos,ou=Estadistica," + INE, "objectClass: organizationalUnit", "ou: Censos", "description: Censos");
		Servidores.ldap.add("dn: ou=Padron,ou=Censos,ou=Estadistica," + INE, "objectClass: organizationalUnit", "ou: Padron", "description: Padron");
		GrupoLdap grupo = new GrupoLdap();
		grupo.CargarOrganigrama();
		List<String> nodos = new ArrayList<String>();
		for (Object nodo : grupo.getOrganigrama())
			nodos.add(((nodo) nodo).getDn() + "=" + ((nodo) nodo).getDescription());
		// Each node keeps only the ou value as dn, and its description gets one prefix per depth,
		// listed parent first: none at the top, '->' one level down, '- ->' two levels down.
		assertEquals(Arrays.asList("Estadistica=Estadistica", "Censos=->Censos", "Padron=- ->Padron"), nodos);
		// getOrganigramaValor maps each ou to its plain description, without the depth prefix.
		assertEquals("Padron", grupo.getOrganigramaValor().get("Padron"));
	}
}
