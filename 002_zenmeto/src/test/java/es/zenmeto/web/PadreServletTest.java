/*
 * Runs PadreServlet inside an embedded Tomcat on a free local port and calls it over HTTP. The
 * nested Servlet subclass answers according to the accion parameter, either echoing a parameter or
 * sending one of three error responses. PaginaError is mapped at /error.jsp and prints the request
 * attributes that the error forwards set. trazaLog is overridden to collect trace lines in trazas
 * for the assertions. Tomcat is started once before all tests and stopped and destroyed after
 * them.
 */
package es.zenmeto.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PadreServletTest {
	static Tomcat tomcat;
	static int puerto;
	/**
	 * A Vector, whose methods are synchronized, so request threads can add lines while the test
	 * thread reads them.
	 */
	static List<String> trazas = new Vector<String>();

	/** Servlet de una aplicacion: responde segun el parametro accion. */
	public static class Servlet extends PadreServlet {
		public void manejarRequest(HttpServletRequest req, HttpServletResponse res) throws IOException {
			// Called for its side effect: each request parameter is passed to trazaLog, as the
			// first test expects.
			getListParameter(req);
			// The third argument is returned when the parameter is absent; the POST with an empty
			// texto shows that an empty value gets it too.
			String accion = getParameter(req, "accion", "eco");
			if (accion.equals("html"))
				sendMensajeErrorHTML(res, getParameter(req, "msg", "sin mensaje"));
			else if (accion.equals("jsp"))
				sendMensajeErrorJSP(req, res, "Titulo", "Fallo", "/error.jsp", "volver");
			else if (accion.equals("padre"))
				sendMensajeErrorJSPPadre(req, res, "Titulo", "Fallo", "/error.jsp", "cerrar");
			else
				res.getWriter().print(req.getMethod() + "|" + getParameter(req, "texto", "defecto") + "|" + getParameterParseado(req, "texto", "<vacio>"));
		}

		public void trazaLog(String cadena) {
			trazas.add(cadena);
		}
	}

	/** Pagina de error: devuelve los atributos que recibe. */
	public static class PaginaError extends HttpServlet {
		protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
			// Prints all four attributes so each forward's settings can be compared; an unset one
			// prints as null.
			res.getWriter().print(req.getAttribute("titulo") + "|" + req.getAttribute("comentario") + "|" + req.getAttribute("accion") + "|" + req.getAttribute("parametroNulo"));
		}
	}

	@BeforeAll
	static void arrancar() throws Exception {
		tomcat = new Tomcat();
		tomcat.setBaseDir(Files.createTempDirectory("tomcat").toString());
		Connector conector = tomcat.getConnector();
		// Port 0 lets the system choose a free port, read back after start.
		conector.setPort(0);
		conector.setProperty("address", "127.0.0.1");
		// The empty path makes this the root context, and the null base directory means no files
		// are served.
		Context contexto = tomcat.addContext("", null);
		Tomcat.addServlet(contexto, "padre", new Servlet());
		contexto.addServletMappingDecoded("/padre", "padre");
		Tomcat.addServlet(contexto, "error", new PaginaError());
		contexto.addServletMappingDecoded("/error.jsp", "error");
		tomcat.start();
		puerto = conector.getLocalPort();
	}

	@AfterAll
	static void parar() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	/**
	 * Sends a GET when cuerpo is null, and otherwise a form-encoded POST of cuerpo.
	 */
	static String pedir(String consulta, String cuerpo) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + puerto + "/padre" + consulta).openConnection();
		if (cuerpo != null) {
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = con.getOutputStream()) {
				out.write(cuerpo.getBytes(StandardCharsets.UTF_8));
			}
		}
		// getInputStream throws for an error status, so each call here must get a success
		// response.
		try (InputStream in = con.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void getYPostLleganAManejarRequestConSusParametros() throws Exception {
		// a<b & "c" comes back escaped as &lt;, &amp; and &quot;; the query is decoded before the
		// servlet reads it.
		assertEquals("GET|a<b & \"c\"|a&lt;b &amp; &quot;c&quot;", pedir("?texto=a%3Cb+%26+%22c%22", null));
		assertTrue(trazas.contains("* Param -> texto=a<b & \"c\"<-"), trazas.toString());
		// An empty texto yields 'defecto', and getParameterParseado escapes its own default,
		// turning <vacio> into &lt;vacio&gt;.
		assertEquals("POST|defecto|&lt;vacio&gt;", pedir("", "texto="));
		// A single quote is escaped as &#39;.
		assertEquals("POST|O'Neil|O&#39;Neil", pedir("", "texto=O%27Neil"));
	}

	@Test
	void enviaLosMensajesDeError() throws Exception {
		String pagina = pedir("?accion=html&msg=Sin+datos", null);
		assertTrue(pagina.contains("<TITLE>ERROR EN LA APLICACION </TITLE>") && pagina.contains("<BR> Sin datos <BR>"), pagina);
		// The JSP variant forwards with titulo, comentario and accion set and leaves parametroNulo
		// unset; the Padre variant sets it to 'vacio'.
		assertEquals("Titulo|Fallo|volver|null", pedir("?accion=jsp", null));
		assertEquals("Titulo|Fallo|cerrar|vacio", pedir("", "accion=padre"));
	}
}
