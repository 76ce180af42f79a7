package es.zenmeto.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zenmeto.Servidores;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GrupoLdapTest {
	static final String INE = "cn=INE,dc=zenmeto,dc=es";
	static final String A = "uid=a,ou=usuarios,dc=zenmeto,dc=es", B = "uid=b,ou=usuarios,dc=zenmeto,dc=es";

	@BeforeAll
	static void entorno() throws Exception {
		Servidores.iniciar();
	}

	@Test
	void grabaCargaAnadeYBorraUnGrupo() {
		Vector<String> miembros = new Vector<String>(Arrays.asList(A, B));
		assertFalse(new GrupoLdap("editores", "Editores", miembros).grabar().getHayError());
		assertEquals("Ya Existe ese Grupo. ", new GrupoLdap("editores", "Editores", miembros).grabar().getDescripcion());

		GrupoLdap grupo = new GrupoLdap("editores");
		assertFalse(grupo.cargarDatos().getHayError());
		assertEquals("Editores", grupo.getDescripcion());
		assertEquals(2, grupo.getNum_Usuarios());
		assertTrue(grupo.getF_alta().matches("\\d\\d/\\d\\d/\\d{4}-\\d\\d:\\d\\d:\\d\\d"), grupo.getF_alta());
		assertTrue(grupo.EsMiembro(B));
		assertFalse(grupo.EsMiembro("uid=z,ou=usuarios,dc=zenmeto,dc=es"));

		assertFalse(grupo.addUser("c").getHayError());
		GrupoLdap leido = new GrupoLdap("editores");
		assertFalse(leido.cargarDatos().getHayError());
		assertEquals(new HashSet<String>(Arrays.asList(A, B, "uid=c,ou=usuarios,dc=zenmeto,dc=es")), new HashSet<String>(Arrays.asList(leido.getUsuarios())));
		assertEquals("Editores", leido.getDescripcion());

		assertFalse(leido.borrar().getHayError());
		assertTrue(new GrupoLdap("editores").cargarDatos().getHayError());
	}

	@Test
	void listaLosGrupos() {
		new GrupoLdap("lista", "Lista de prueba", new Vector<String>(Arrays.asList(A))).grabar();
		GrupoLdap grupos = new GrupoLdap();
		assertTrue(grupos.ListarNomGrupos().contains("cn=lista," + INE));
		List<String> descripciones = new ArrayList<String>();
		for (Object grupo : grupos.ListarGrupos())
			descripciones.add(((GrupoLdap) grupo).getCn() + ":" + ((GrupoLdap) grupo).getDescripcion());
		assertTrue(descripciones.contains("lista:Lista de prueba"), descripciones.toString());
	}

	@Test
	void cargaElOrganigramaPorNiveles() throws Exception {
		Servidores.ldap.add("dn: ou=Estadistica," + INE, "objectClass: organizationalUnit", "ou: Estadistica", "description: Estadistica");
		Servidores.ldap.add("dn: ou=Censos,ou=Estadistica," + INE, "objectClass: organizationalUnit", "ou: Censos", "description: Censos");
		Servidores.ldap.add("dn: ou=Padron,ou=Censos,ou=Estadistica," + INE, "objectClass: organizationalUnit", "ou: Padron", "description: Padron");
		GrupoLdap grupo = new GrupoLdap();
		grupo.CargarOrganigrama();
		List<String> nodos = new ArrayList<String>();
		for (Object nodo : grupo.getOrganigrama())
			nodos.add(((nodo) nodo).getDn() + "=" + ((nodo) nodo).getDescription());
		assertEquals(Arrays.asList("Estadistica=Estadistica", "Censos=->Censos", "Padron=- ->Padron"), nodos);
		assertEquals("Padron", grupo.getOrganigramaValor().get("Padron"));
	}
}
