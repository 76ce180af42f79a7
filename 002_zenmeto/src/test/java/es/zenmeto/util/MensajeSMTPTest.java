/*
 * Sends mail with MensajeSMTP through the test SMTP server in Servidores.smtp and inspects what
 * arrives. Setup stores two directory users and one contact owned by the sender, so a recipient
 * can be resolved from either source by id and type. Each test empties every mailbox first and
 * then either reads back exactly one message or checks that none came.
 */
package es.zenmeto.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import es.zenmeto.Servidores;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MensajeSMTPTest {
	@BeforeAll
	static void entorno() throws Exception {
		Servidores.iniciar();
		new Usuario().grabarUsuario(UsuarioTest.nuevo("remite", "Rita", "Mena"));
		new Usuario().grabarUsuario(UsuarioTest.nuevo("destino", "Dani", "Sol"));
		// Contact amigo is owned by remite, the sender used in the first test.
		ContactoTest.contacto("amigo", "remite", "Amigo").insert(null);
	}

	@BeforeEach
	void buzonVacio() throws Exception {
		// Emptied before each test so that unicoRecibido sees only this test's message.
		Servidores.smtp.purgeEmailFromAllMailboxes();
	}

	static MimeMessage unicoRecibido() {
		// Waits up to five seconds for one message because delivery can lag the send; the count is
		// asserted afterwards.
		Servidores.smtp.waitForIncomingEmail(5000, 1);
		MimeMessage[] recibidos = Servidores.smtp.getReceivedMessages();
		assertEquals(1, recibidos.length);
		return recibidos[0];
	}

	@Test
	void enviaAUnContactoDelRemitenteConSuFirma() throws Exception {
		MensajeSMTP mensaje = new MensajeSMTP();
		// Type 0 resolves the recipient among the sender's contacts; type 1 resolves it in the
		// directory.
		mensaje.asignaCorreoRemitente("remite", "amigo", "0");
		mensaje.setSubject("Saludo");
		mensaje.setBody("Hola, amigo");
		// The signature ends up after the body on its own line.
		mensaje.seFirmaRemitente("Rita Mena");
		mensaje.enviar();

		MimeMessage recibido = unicoRecibido();
		assertEquals("remite@zenmeto.es", recibido.getFrom()[0].toString());
		assertEquals("amigo@ejemplo.es", recibido.getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals("Saludo", recibido.getSubject());
		// Line endings are normalized because the received text uses CRLF.
		assertEquals("Hola, amigo\nRita Mena", recibido.getContent().toString().replace("\r\n", "\n"));
	}

	@Test
	void enviaAUnUsuarioDelDirectorio() throws Exception {
		MensajeSMTP mensaje = new MensajeSMTP();
		mensaje.asignaCorreoRemitente("remite", "destino", "1");
		assertEquals("remite@zenmeto.es", mensaje.getRemitente());
		assertEquals("destino@zenmeto.es", mensaje.getDestinatario());
		mensaje.setSubject("Aviso");
		mensaje.setBody("Sin firma");
		mensaje.enviar();

		MimeMessage recibido = unicoRecibido();
		assertEquals("destino@zenmeto.es", recibido.getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals("Sin firma", recibido.getContent().toString().trim());
	}

	@Test
	void sinAsuntoNoEnvia() throws Exception {
		MensajeSMTP mensaje = new MensajeSMTP();
		mensaje.asignaCorreoRemitente("remite", "destino", "1");
		mensaje.setBody("Sin asunto");
		// A missing subject makes enviar throw with this message.
		assertEquals("El subject no está informado", assertThrows(Exception.class, mensaje::enviar).getMessage());
		// A short wait gives any message sent despite the error time to arrive before the mailbox
		// is checked.
		Thread.sleep(200);
		assertEquals(0, Servidores.smtp.getReceivedMessages().length);
	}
}
