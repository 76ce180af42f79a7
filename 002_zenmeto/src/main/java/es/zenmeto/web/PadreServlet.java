package es.zenmeto.web;

import es.zenmeto.util.Parseador;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * PadreServlet :  Clase abstracta base para los Servlets. 
 * Proporciona :
 *                - Acceso a nivel trazas general
 *                - Mecanismos y estandarizacion de captura de parametros. 
 *                - Mecanismo y estandarizacion de envio de mensajes de error y errores al Log.      
 *            
 */
public abstract class PadreServlet extends HttpServlet {

	/** doGet: m\u00e9todo heredado que permite la captura de
	 *  peticiones GET.
	 *  Unificada para todos las operaciones
	*/
	public void doGet(HttpServletRequest req, HttpServletResponse res)
					throws IOException {
			// GET and POST share one handler, so manejarRequest must not rely on the HTTP method.
			manejarRequest(req,res);

	}

	/** doPost: m\u00e9todo heredado que permite la captura de
	 * peticiones POST.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res)
					throws IOException {
			manejarRequest(req,res);
	}

	
	/**
	 * manejarRequest: M\u00E9todo que realiza las operaciones necesarias en funci\u00F3n de la request.
	 */
	public abstract  void manejarRequest(HttpServletRequest req, HttpServletResponse res)
			throws IOException;
			
	/** sendMensajeErrorHTML: escribe directamente en la respuesta una pagina HTML con el mensaje de error. 
	 * @param res Response en la que se escribe la pagina.	 
	 * @param msgError El mensaje de error a mostrar. 
	 */
	public void sendMensajeErrorHTML(HttpServletResponse res, String msgError) 
		throws IOException {
				res.setContentType("text/html");
				// getWriter throws IllegalStateException if getOutputStream was already used on
				// this response.
				PrintWriter _out = res.getWriter();
				_out.println("<HTML>");
				_out.println("<HEAD>");
				_out.println("<TITLE>ERROR EN LA APLICACION </TITLE>");
				_out.println("</HEAD>");
				_out.println("<BODY>");
				_out.println("ERROR");
				// msgError is written into the HTML as is, with no escaping; a null message prints
				// the text "null".
				_out.println("<BR> " + msgError + " <BR> " );
				_out.println("</BODY>");
				_out.println("</HTML>");
				// Flushing commits the response, so no forward or header change is possible after
				// this call.
				_out.flush();
	}

	/** getParameter: Obtiene un parametro pasado al Servlet.
	 * Si no viene o viene vacio devuelve el valor por defecto.
	 */
	public String getParameter(HttpServletRequest req, String name,
					String _defaultValue)  {
				String _valor = req.getParameter(name);
				// A value of only blanks is not empty and is returned unchanged; only null and ""
				// fall back to the default.
				if (_valor == null || _valor.equals(""))
						_valor = _defaultValue;
				return _valor;
	}

	/**
	 * getParameterParseado: Obtiene un parametro pasado al Servlet
	 * (o el valor por defecto si no viene o viene vacio) tratado con Parseador.ParseaTextoHTML.
	 */
	public String getParameterParseado(HttpServletRequest req, String name,
					String _defaultValue)  {
			String _valor = req.getParameter(name);
			if (_valor == null || _valor.equals(""))
					_valor = _defaultValue;
			// The default value also passes through Parseador.ParseaTextoHTML, so a null default
			// reaches it as null.
			return Parseador.ParseaTextoHTML(_valor);

	}

        /**
         * Método que escribe en las trazas los parámetros que han sido pasados al Servlet.
         * @param req Request cuyos parámetros se listan.
         */
        public void getListParameter(HttpServletRequest req)
        {

          String _valor = null;
          String _nombre = null;
         Enumeration _listaNombres = req.getParameterNames();
         infoLog("************PARAMETROS DE LLEGADA DEL SERVLET : ");
         while (_listaNombres.hasMoreElements()){
           _nombre = (String) _listaNombres.nextElement();
           // For a name with several values only the first one is logged.
           _valor = req.getParameter(_nombre);
            trazaLog("* Param -> " + _nombre + "=" + _valor+ "<-");
         }
         infoLog("************ FIN PARAMETROS DE LLEGADA DEL SERVLET : ");


        }


	/**
	 * sendMensajeErrorJSP: env\u00EDa (mediante forward) a un JSP de error, dejando en el request 
	 * los atributos titulo, comentario y accion. 
	 * @param req Request con el que se formaliza la llamada al JSP.
	 * @param res Response con el que se formaliza la llamada al JSP.
	 * @param titulo T\u00EDtulo para el mensaje de error.
	 * @param msgError Mensaje de error a mostrar.
	 * @param nombreJSP Nombre del JSP a llamar.
	 * @param accionSiguiente accion que debe realizar la ventana padre
	 */
	public void sendMensajeErrorJSP( HttpServletRequest req, HttpServletResponse res, String titulo, String msgError,String nombreJSP, String accionSiguiente)  {
				// Forward fails with IllegalStateException if the response is already committed,
				// so this must run before anything has been written or flushed to the response.
				res.setContentType("text/html");
				req.setAttribute("titulo", titulo);
				req.setAttribute("comentario", msgError);
				req.setAttribute("accion", accionSiguiente);
				// getRequestDispatcher only accepts a path starting with "/", relative to the
				// context root; otherwise it throws IllegalArgumentException. It returns null when
				// no resource can be dispatched, and then the forward call below throws
				// NullPointerException, which the catch blocks here do not handle.
				RequestDispatcher _dispatcher = getServletContext().getRequestDispatcher(nombreJSP );			
				try {
						_dispatcher.forward(req, res);
				} catch (ServletException e) {
						errorLog("Excepcion : " + e);
				} catch (IOException e) {
					errorLog("Excepcion : " + e);
				}
	}


	/**
	 * sendMensajeErrorJSPPadre: igual que sendMensajeErrorJSP, pero antes marca en el request
	 * el atributo parametroNulo con el valor "vacio".
	 * @param req Request con el que se formaliza la llamada al JSP.
	 * @param res Response con el que se formaliza la llamada al JSP.
	 * @param titulo T\u00EDtulo para el mensaje de error.
	 * @param msgError Mensaje de error a mostrar.
	 * @param nombreJSP Nombre del JSP a llamar.
	 * @param accionSiguiente accion que realizara la ventana padre
	 */
	public void sendMensajeErrorJSPPadre( HttpServletRequest req, HttpServletResponse res, String titulo, String msgError, String nombreJSP, String accionSiguiente)  {

		            // Set before delegating so the JSP sees parametroNulo together with titulo,
		            // comentario and accion in the same forward.
		            req.setAttribute("parametroNulo","vacio");
				sendMensajeErrorJSP(req, res, titulo, msgError, nombreJSP, accionSiguiente);
	}




	/**  trazaLog permite acceder a la version de trazas.
	 * Escribe en la salida estandar.
	 *
	 */

	public void trazaLog(String cadena){

		System.out.println(cadena);


	}

	/**
         * infoLog permite acceder a la version de informacion.
	 * Escribe en la salida estandar.
	 */
         public void infoLog(String cadena){
         System.out.println(cadena);
         }


	/**
         * errorLog permite acceder a la version de errores.
	 * Escribe en la salida de errores.
	 */
	public void errorLog(String cadena){
		System.err.println(cadena);
	}

}
