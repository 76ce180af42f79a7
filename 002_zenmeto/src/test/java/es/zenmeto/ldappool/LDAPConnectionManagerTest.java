/*
 * Checks LDAPConnectionManager against the in-memory directory that Servidores starts, using pools
 * set in the written entornos.properties. PRUEBA holds one connection shared by two clients,
 * COMPARTIDO shares connections between two clients, and LDAP_USER is the plain entry. The tests
 * cover sharing and timed waits, releasing a pool, the cleaner thread leaving a used connection
 * alone, and a new manager once every client has released. dc reads the base entry's dc attribute
 * to prove a connection works.
 */
package es.zenmeto.ldappool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.zenmeto.Servidores;

import java.lang.reflect.Field;

import javax.naming.directory.DirContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LDAPConnectionManagerTest {
	@BeforeAll
	static void entorno() throws Exception {
		Servidores.iniciar();
	}

	static String dc(DirContext con) throws Exception {
		return con.getAttributes("dc=zenmeto,dc=es").get("dc").get().toString();
	}

	@Test
	void compartePorNombreLimitaYLibera() throws Exception {
		LDAPConnectionManager manager = LDAPConnectionManager.obtainInstance("entornos.properties");
		// Each obtainInstance call registers a client. The third test unwinds that count through
		// the static clients field.
		LDAPConnectionManager.obtainInstance("entornos.properties");
		// An unknown pool name gives null, with or without a timeout.
		assertNull(manager.getConnection("NO_EXISTE"));
		assertNull(manager.getConnection("NO_EXISTE", 10));

		DirContext uno = manager.getConnection("PRUEBA");
		DirContext dos = manager.getConnection("PRUEBA");
		// PRUEBA has one connection for two clients, so both requests get the same object.
		assertSame(uno, dos);
		assertEquals("zenmeto", dc(dos));
		long inicio = System.currentTimeMillis();
		// Both client slots are taken, so a third request waits the full 300 ms and then gets
		// null.
		assertNull(manager.getConnection("PRUEBA", 300));
		assertTrue(System.currentTimeMillis() - inicio >= 300);

		// Freeing one hold lets the timed request get the same connection again.
		manager.freeConnection("PRUEBA", dos);
		assertSame(uno, manager.getConnection("PRUEBA", 300));
		manager.freeConnection("PRUEBA", uno);
		// Three gets need three frees. This one gives back the last hold.
		manager.freeConnection("PRUEBA", uno);

		// After the pool is released, the next request builds a new connection.
		manager.release("PRUEBA");
		DirContext nueva = manager.getConnection("PRUEBA");
		assertNotSame(uno, nueva);
		assertEquals("zenmeto", dc(nueva));
		manager.freeConnection("PRUEBA", nueva);
		assertEquals("zenmeto", dc(manager.getConnection("LDAP_USER")));
	}

	@Test
	void elCleanerNoCierraUnaConexionCompartidaEnUso() throws Exception {
		LDAPConnectionManager manager = LDAPConnectionManager.obtainInstance("entornos.properties");
		DirContext con = manager.getConnection("COMPARTIDO");
		assertEquals("zenmeto", dc(con));
		// The wait spans two cleaner periods plus a second, so the cleaner runs at least twice
		// while the connection is held.
		Thread.sleep(2 * LDAPConnectionManager.SLEEP_TIME + 1000);
		assertEquals("zenmeto", dc(con));
		manager.freeConnection("COMPARTIDO", con);
	}

	@Test
	void trasLiberarloElUltimoClienteSeCreaOtroManager() throws Exception {
		Field clientes = LDAPConnectionManager.class.getDeclaredField("clients");
		clientes.setAccessible(true);
		LDAPConnectionManager viejo = LDAPConnectionManager.obtainInstance("entornos.properties");
		// The loop releases until one client is left, and the call after it brings the count to
		// zero. Only then does obtainInstance build a new manager.
		while (clientes.getInt(null) > 1)
			viejo.release();
		viejo.release();

		LDAPConnectionManager nuevo = LDAPConnectionManager.obtainInstance("entornos.properties");
		assertNotSame(viejo, nuevo);
		DirContext con = nuevo.getConnection("LDAP_USER");
		assertEquals("zenmeto", dc(con));
		nuevo.freeConnection("LDAP_USER", con);
	}
}
