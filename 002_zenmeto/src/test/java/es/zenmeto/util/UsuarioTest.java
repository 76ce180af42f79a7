/*
 * Exercises Usuario against the directory: create, load, modify, password change, delete, DNI
 * search, filtered listing and group membership at creation. Results come back as ErrorUsuario
 * objects, and the tests check their flag and, in several cases, the exact message text. The nuevo
 * and vector helpers are also used by other tests in this document. Entries with attributes or
 * children that Usuario is not asked to create are added directly through Servidores.ldap.
 */
package es.zenmeto.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zenmeto.Servidores;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UsuarioTest {
	/**
	 * Users are stored under this base as cn=<id>, while group members are written as uid=<id>.
	 */
	static final String USUARIOS = "ou=usuarios,dc=zenmeto,dc=es";

	@BeforeAll
	static void entorno() throws Exception {
		Servidores.iniciar();
	}

	/**
	 * Builds a complete user with office phone, an email derived from the id and a password.
	 */
	static Usuario nuevo(String id, String nombre, String apellido) {
		Usuario usuario = new Usuario();
		usuario.setIdUsuario(id);
		usuario.setNombre(nombre);
		usuario.setApellido1(apellido);
		usuario.setTelefonoOfi("910000000");
		usuario.setEmail(id + "@zenmeto.es");
		usuario.setUserpassword("clave");
		return usuario;
	}

	static Vector<String> vector(String... valores) {
		return new Vector<String>(Arrays.asList(valores));
	}

	@Test
	void daDeAltaCargaModificaYBorraUnUsuario() throws Exception {
		assertEquals("El Usuario fué dado de alta corréctamente.", new Usuario().grabarUsuario(nuevo("pepe", "Pepe", "Gomez")).getDescripcion());
		// A second create with the same id must fail with the duplicate message.
		ErrorUsuario otraVez = new Usuario().grabarUsuario(nuevo("pepe", "Pepe", "Gomez"));
		assertTrue(otraVez.getHayError());
		assertEquals("Ya Existe ese usuario. ", otraVez.getDescripcion());

		Usuario leido = new Usuario();
		assertFalse(leido.cargarUsuario("pepe").getHayError());
		assertEquals("pepe", leido.getIdUsuario());
		assertEquals("Pepe", leido.getNombre());
		assertEquals("Gomez", leido.getApellido1());
		assertEquals("pepe@zenmeto.es", leido.getEmail());
		assertEquals("910000000", leido.getTelefonoOfi());
		assertTrue(leido.getF_alta().matches("\\d\\d/\\d\\d/\\d{4}-\\d\\d:\\d\\d:\\d\\d"), leido.getF_alta());
		// BuscarUsuario returns the full DN for an id, and an empty string once the user is gone.
		assertEquals("cn=pepe," + USUARIOS, new Usuario().BuscarUsuario("pepe"));

		// The second argument names the user to change, and the object carries the new values.
		assertFalse(new Usuario().modificarUsuario(nuevo("pepe", "José", "Gómez"), "pepe").getHayError());
		Usuario modificado = new Usuario();
		modificado.cargarUsuario("pepe");
		assertEquals("José", modificado.getNombre());
		assertEquals("Gómez", modificado.getApellido1());
		assertFalse(new Usuario().modiPassAdmin("pepe", "nueva").getHayError());
		// Binding with the new password shows that modiPassAdmin stored it; the test fails if the
		// bind does.
		Servidores.ldap.bind("cn=pepe," + USUARIOS, "nueva");

		// A child entry makes the delete fail, because LDAP does not allow deleting an entry that
		// still has children.
		Servidores.ldap.add("dn: cn=hijo,cn=pepe," + USUARIOS, "objectClass: organizationalRole", "cn: hijo");
		assertTrue(new Usuario().borrarUsuario(leido).getHayError());
		Servidores.ldap.delete("cn=hijo,cn=pepe," + USUARIOS);
		assertFalse(new Usuario().borrarUsuario(leido).getHayError());
		assertEquals("", new Usuario().BuscarUsuario("pepe"));
		// Loading a deleted id gives this privileges message, not a not-found text.
		assertEquals("Usuario sin privilegios.", new Usuario().cargarUsuario("pepe").getDescripcion());
	}

	@Test
	void daDeAltaSinTelefonoNiCorreo() throws Exception {
		Usuario usuario = nuevo("sinfono", "Sin", "Fono");
		// Null phone and email must not stop the create, either without a group list or with an
		// empty one.
		usuario.setTelefonoOfi(null);
		usuario.setEmail(null);
		assertFalse(new Usuario().grabarUsuario(usuario).getHayError());
		usuario.setIdUsuario("sinfono2");
		assertFalse(new Usuario().grabarUsuario(usuario, vector()).getHayError());
	}

	@Test
	void buscaPorDni() throws Exception {
		// The DNI is stored in employeeNumber.
		Servidores.ldap.add("dn: cn=dni1," + USUARIOS, "objectClass: inetOrgPerson", "cn: dni1", "sn: Diaz", "employeeNumber: 12345678Z");
		ErrorUsuario encontrado = new Usuario().BuscarDni("12345678Z");
		// The flag is inverted here: hayError is true when the DNI is found and false when it is
		// not.
		assertTrue(encontrado.getHayError());
		assertEquals("Encontrado Dni 12345678Z en al Directorio.", encontrado.getDescripcion());
		assertFalse(new Usuario().BuscarDni("00000000T").getHayError());
		// '*' must not match the entry above as a wildcard.
		assertFalse(new Usuario().BuscarDni("*").getHayError());
	}

	@Test
	void listaUsuariosConFiltros() throws Exception {
		new Usuario().grabarUsuario(nuevo("lista1", "Ana", "Ruiz"));
		new Usuario().grabarUsuario(nuevo("lista2", "Luis", "Ruiz"));
		new Usuario().grabarUsuario(nuevo("lista3", "Ana", "Sanz"));
		// lista4 gets ou, homePhone and givenName, which the node filter and phone checks below
		// rely on.
		Servidores.ldap.add("dn: cn=lista4," + USUARIOS, "objectClass: inetOrgPerson", "cn: lista4", "sn: Ruiz", "givenName: Ana", "ou: Censos",
				"telephoneNumber: 910000001", "homePhone: 910000002");

		// Filters are an id fragment, first name, surname and a fourth value, and an empty string
		// or null leaves that filter off. 'lista' matches all four ids; adding Ana and Ruiz keeps
		// lista1 and lista4; Ruiz alone keeps lista1, lista2 and lista4.
		assertEquals(4, Usuario.ListarUsuarios("lista", "", "", "").size());
		assertEquals(2, Usuario.ListarUsuarios("lista", "Ana", "Ruiz", "").size());
		assertEquals(3, Usuario.ListarUsuarios(null, null, "Ruiz", null).size());
		// The node filter adds an ou: of the three Ana entries only lista4 is in Censos.
		Vector<?> enNodo = Usuario.ListarUsuariosNodo("lista", "Ana", "", "", "Censos");
		assertEquals(1, enNodo.size());
		assertEquals("lista4", ((Usuario) enNodo.get(0)).getIdUsuario());
		// ou maps to ramaOrganizativa, telephoneNumber to telefonoOfi and homePhone to
		// telefonoFijo.
		assertEquals("Censos", ((Usuario) enNodo.get(0)).getRamaOrganizativa());
		assertEquals("910000001", ((Usuario) enNodo.get(0)).getTelefonoOfi());
		assertEquals("910000002", ((Usuario) enNodo.get(0)).getTelefonoFijo());

		// The no-argument listing returns DNs and leaves out lista4, the entry added directly with
		// only the attributes shown.
		Vector<?> dns = new Usuario().ListarUsuarios();
		assertTrue(dns.containsAll(Arrays.asList("cn=lista1," + USUARIOS, "cn=lista3," + USUARIOS)));
		assertFalse(dns.contains("cn=lista4," + USUARIOS));
	}

	@Test
	void daDeAltaEnGruposYListaLosGruposDelUsuario() throws Exception {
		String lectores = "cn=lectores,cn=INE,dc=zenmeto,dc=es", revisores = "cn=revisores,cn=INE,dc=zenmeto,dc=es";
		// Each group starts with a different single member, so the additions below can be told
		// apart.
		new GrupoLdap("lectores", "Lectores", vector("uid=m1," + USUARIOS)).grabar();
		new GrupoLdap("revisores", "Revisores", vector("uid=m2," + USUARIOS)).grabar();

		// Creating a user with group DNs also adds uid=eva to each group's members.
		assertFalse(new Usuario().grabarUsuario(nuevo("eva", "Eva", "Mora"), vector(lectores, revisores)).getHayError());
		GrupoLdap grupo = new GrupoLdap("revisores");
		grupo.cargarUsuarios();
		assertEquals(new HashSet<Object>(Arrays.asList("uid=m2," + USUARIOS, "uid=eva," + USUARIOS)), new HashSet<Object>(grupo.getVUsuarios()));
		// GruposUsuario returns the DN of every group that lists the user.
		assertEquals(new HashSet<Object>(Arrays.asList(lectores, revisores)), new HashSet<Object>(new Usuario().GruposUsuario("eva")));

		String noexiste = "cn=noexiste,cn=INE,dc=zenmeto,dc=es";
		// A missing group fails the whole create, whether it is alone or follows a valid group: no
		// user entry is left behind and the missing group is not created.
		for (Vector<String> grupos : Arrays.asList(vector(noexiste), vector(lectores, noexiste))) {
			ErrorUsuario sinGrupo = new Usuario().grabarUsuario(nuevo("ivan", "Ivan", "Mora"), grupos);
			assertTrue(sinGrupo.getHayError());
			assertEquals("El Usuario No se puedo crear. Compruebe los grupos del usuario", sinGrupo.getDescripcion());
			assertEquals("", new Usuario().BuscarUsuario("ivan"));
			assertNull(Servidores.ldap.getEntry(noexiste));
		}
	}
}
