package es.zenmeto.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import es.zenmeto.Servidores;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MensajeSMTPTest {
	@BeforeAll
	static void entorno() throws Exception {
		Servidores.iniciar();
		new Usuario().grabarUsuario(UsuarioTest.nuevo("remite", "Rita", "Mena"));
		new Usuario().grabarUsuario(UsuarioTest.nuevo("destino", "Dani", "Sol"));
	}

	@Test
	void asignaUnDestinatarioDelDirectorio() throws Exception {
		MensajeSMTP mensaje = new MensajeSMTP();
		mensaje.asignaCorreoRemitente("remite", "destino", "1");
		assertEquals("remite@zenmeto.es", mensaje.getRemitente());
		assertEquals("destino@zenmeto.es", mensaje.getDestinatario());
	}
}
