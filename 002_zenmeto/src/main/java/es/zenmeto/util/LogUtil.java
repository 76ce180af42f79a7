package es.zenmeto.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtil {
	/**
	 * Levels rise with severity; a message is written when its level is at least logLevel, and
	 * with LOG_BROWSER as the minimum every level passes.
	 */
	public static final int LOG_BROWSER = 0;
	public static final int LOG_INFO = 1;
	public static final int LOG_MINOR = 2;
	public static final int LOG_MAJOR = 3;
	public static final int LOG_CATASTHROPHE = 4;
	private static int logLevel= LOG_BROWSER;
	private static int traceLevel= 100;
	
	static class LogWriter {
		private static PrintWriter out=null;
		private static String fileName;
		/**
		 * Inicializa la traza escribiendo sobre un fichero de texto
		 * @param properties_file fichero de propiedades
		 * @throws Exception exepcion general
		 */
		public static void setLogWriter(String properties_file) throws Exception {
			try {
				Propiedades p = new Propiedades();
				fileName = p.getProperties().getProperty("logFile");
				
				
				out = new PrintWriter(new BufferedWriter(new FileWriter(fileName, true), 1024));
				
			}catch(Exception e) {
				System.out.println(e);
			}
		}
		
		/**
		 * Escribe la información de la traza en el fichero de texto. Maneja un rotado de la traza
		 * para crear uno nuevo al llegar a un determinado tamaño
		 * 
		 * @param s información que será escrita.
		 */
		static void log(String s) {
			// Once the file exceeds 2,000,000 bytes, it is kept under another name and writing
			// goes on in a new, empty file.
			if ((new File(fileName)).length() > 2000000)
				newLogWriter();
			out.println(s);
			out.flush();
		}
		
		private static void newLogWriter() {
			File oldFile = new File(fileName);
			// The full file keeps its content under its name plus the time of the rotation.
			File newFile = new File(fileName + "." + new Calendario().getClave() + ".rot");
			out.close();
			oldFile.renameTo(newFile);
			try {
				// The old writer is closed; a failure to open the new file is swallowed.
				out = new PrintWriter(new BufferedWriter(new FileWriter(fileName), 1024));
			} catch (Exception e) {
			}
		}
		
	}
	/**
	 * Obtiene el stacktrace de la excepción
	 * 
	 * @param throwable excepción de la que obtener la traza.
	 */
	private static String getStackTrace(Throwable throwable) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		throwable.printStackTrace(printWriter);
		printWriter.close();
		return stringWriter.toString();
	}
	
	/**
	 * Método log: 
	 * 
	 * @param nivel nivel de error, será contrastado con el nivel mínimo establecido para que
	 * active la inicialización de las clases necesarias y la escritura de la información sobre
	 * el fichero.
	 * 
	 * @param object objeto a escribir en la traza.
	 * @param properties_file fichero de propiedades
	 */
	public static void log(int nivel,Object object, String properties_file) {
		if(logLevel <= nivel ) {
			try {
				// The file named by logFile is opened on the first logged call and kept open; a
				// failed open is tried again on the next call.
				if(LogWriter.out == null){
					LogWriter.setLogWriter(properties_file);
				}
				// Throwables are logged with their full stack trace; any other object through
				// toString, so a null object ends in the catch below.
				if (object instanceof Throwable)
					LogWriter.log(getStackTrace((Throwable)object));
				else
					LogWriter.log(object.toString());
				
			}catch(UnsatisfiedLinkError exc) {
				System.out.println(exc);
			}catch(Exception exc) {
				System.out.println(exc);
			}
		}
	}
}
