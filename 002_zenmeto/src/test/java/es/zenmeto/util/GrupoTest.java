/*
 * Exercises the database-backed Grupo, whose rows are keyed by group name and owner. Groups are
 * inserted, updated, read and deleted, and members are added either as the owner's contacts or as
 * directory users. Every data call passes null as its first argument. The grupo helper builds the
 * key-only object that each test starts from.
 */
package es.zenmeto.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zenmeto.Servidores;
import es.zenmeto.bd.BDproxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GrupoTest {
	@BeforeAll
	static void entorno() throws Exception {
		Servidores.iniciar();
	}

	/**
	 * Sets only name and owner, the pair that selects a row.
	 */
	static Grupo grupo(String nombre, String propietario) {
		Grupo grupo = new Grupo();
		grupo.setNombre(nombre);
		grupo.setIdPropietario(propietario);
		return grupo;
	}

	@Test
	void guardaModificaYLeeGruposDeSuPropietario() throws Exception {
		Grupo grupo = grupo("trabajo", "rosa");
		grupo.setDescripcion("Del trabajo");
		assertTrue(grupo.insert(null));
		// One more group for the same owner and one with the same name for another owner, so the
		// owner filter is checked both ways.
		grupo("casa", "rosa").insert(null);
		grupo("trabajo", "otro").insert(null);
		grupo.setDescripcion("De la oficina");
		assertTrue(grupo.update(null));

		// A name padded with spaces must still find the row.
		Grupo leido = grupo(" trabajo ", "rosa");
		assertTrue(leido.select(null));
		assertEquals("De la oficina", leido.getDescripcion());
		// For rosa this must be trabajo and casa only; the trabajo group of otro is left out.
		List<?> grupos = Collections.list(Grupo.getGrupos("rosa"));
		assertEquals(2, grupos.size());
	}

	@Test
	void anadeQuitaYBorraIntegrantesConElGrupo() throws Exception {
		Grupo grupo = grupo("equipo", "jose");
		grupo.insert(null);
		// The third argument is the member type: 0 for a contact, 1 for a directory user, as the
		// last test shows.
		assertTrue(grupo.addIntegrante(null, "c1", "0"));
		assertTrue(grupo.addIntegrante(null, "c2", "0"));
		assertTrue(grupo.deleteIntegrante(null, "c1"));
		// Removing the same member twice, or one that was never added, returns false.
		assertFalse(grupo.deleteIntegrante(null, "c1"));
		assertFalse(grupo.deleteIntegrante(null, "nadie"));

		// Deleting the group must also remove its member rows, checked by counting the owner's
		// rows in TAC_COMPONENTES_GRUPOS.
		assertTrue(grupo.delete(null));
		assertEquals(0, BDproxy.selectInt(null, "SELECT COUNT(*) FROM TAC_COMPONENTES_GRUPOS WHERE ID_USUARIO_PROPIETARIO = 'jose'"));
		assertFalse(grupo("equipo", "jose").select(null));
	}

	@Test
	void daLosContactosYLosUsuariosDelDirectorioDelGrupo() throws Exception {
		// A directory user and a contact of the owner are created so that both member types can be
		// resolved.
		new Usuario().grabarUsuario(UsuarioTest.nuevo("gema", "Gema", "Diez"));
		ContactoTest.contacto("c9", "dueno", "Carmen").insert(null);
		Grupo grupo = grupo("mixto", "dueno");
		grupo.insert(null);
		grupo.addIntegrante(null, "c9", "0");
		grupo.addIntegrante(null, "gema", "1");
		List<String> miembros = new ArrayList<String>();
		for (Object persona : Collections.list(grupo.getUsuarios()))
			miembros.add(((Persona) persona).getTipo() + ":" + ((Persona) persona).getNombre() + ":" + ((Persona) persona).getEmail());
		// The members come back in this order, each as a Persona whose name and email are taken
		// from the contact for type 0 and from the directory for type 1.
		assertEquals(Arrays.asList("0:Carmen:c9@ejemplo.es", "1:Gema:gema@zenmeto.es"), miembros);
	}
}
