/*
 * Checks that Contacto is kept in TAC_CONTACTOS keyed by contact id and owning user, so the same
 * id under two owners gives separate rows. It also checks that apostrophes survive an update, that
 * null names are not saved as the text "null", and that contacts can be listed by owner and by
 * group.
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
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ContactoTest {
	@BeforeAll
	static void entorno() throws Exception {
		Servidores.iniciar();
	}

	static Contacto contacto(String id, String propietario, String nombre) {
		Contacto contacto = new Contacto();
		contacto.setId(id);
		contacto.setUsuarioPropietario(propietario);
		contacto.setNombre(nombre);
		contacto.setEmail(id + "@ejemplo.es");
		return contacto;
	}

	@Test
	void guardaLeeModificaYBorraPorIdYPropietario() throws Exception {
		assertTrue(contacto("c1", "ana", "Pedro").insert(null));
		assertTrue(contacto("c1", "luis", "Otro").insert(null));
		Contacto oneil = contacto("c1", "ana", null);
		assertTrue(oneil.select(null));
		assertEquals("Pedro", oneil.getNombre());
		assertEquals("c1@ejemplo.es", oneil.getEmail());

		oneil.setApellidos("O'Neil");
		oneil.setLocalidad("L'Hospitalet");
		assertTrue(oneil.update(null));
		Contacto leido = contacto("c1", "ana", null);
		leido.select(null);
		assertEquals("O'Neil", leido.getApellidos());
		assertEquals("L'Hospitalet", leido.getLocalidad());

		assertTrue(leido.delete(null));
		assertFalse(contacto("c1", "ana", null).select(null));
		assertTrue(contacto("c1", "luis", null).select(null));

		// Un contacto sin nombre ni apellidos se vuelve a guardar sin el texto "null"
		BDproxy.ejecutarQuery(null, "INSERT INTO TAC_CONTACTOS (ID_CONTACTO, ID_USUARIO_PROPIETARIO) VALUES ('c2', 'ana')");
		Contacto sinNombre = contacto("c2", "ana", null);
		sinNombre.select(null);
		assertTrue(sinNombre.update(null));
		assertEquals(0, BDproxy.selectInt(null, "SELECT COUNT(*) FROM TAC_CONTACTOS WHERE NOMBRE = 'null' OR APELLIDOS = 'null'"));
	}

	@Test
	void listaLosContactosDeUnUsuarioYDeUnGrupo() throws Exception {
		contacto("c1", "marta", "Uno").insert(null);
		contacto("c2", "marta", "Dos").insert(null);
		contacto("c1", "pablo", "Ajeno").insert(null);
		ArrayList<String> nombres = new ArrayList<String>();
		// The list by owner must hold only that owner's two contacts. Its order is not assumed, so
		// the names are sorted before comparing.
		for (Object c : Collections.list(Contacto.getContactosUsuario("marta")))
			nombres.add(((Contacto) c).getNombre());
		Collections.sort(nombres);
		assertEquals(Arrays.asList("Dos", "Uno"), nombres);

		Grupo grupo = new Grupo();
		grupo.setNombre("amigos");
		grupo.setIdPropietario("marta");
		grupo.insert(null);
		// The two calls differ only in their last argument. Only the contact added with "0" is
		// expected back from getContactosGrupo.
		grupo.addIntegrante(null, "c2", "0");
		grupo.addIntegrante(null, "c1", "1");
		Vector<?> enGrupo = Contacto.getContactosGrupo("marta", "amigos");
		assertEquals(1, enGrupo.size());
		assertEquals("Dos", ((Contacto) enGrupo.get(0)).getNombre());
	}
}
