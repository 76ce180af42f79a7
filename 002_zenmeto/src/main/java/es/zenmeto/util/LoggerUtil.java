/*
 * Writes timestamped lines to a log file whose name, directory, size limit and level come from a
 * properties file, under keys prefixed by a class name. The constructor configures and creates the
 * file. Each write reopens it with RandomAccessFile, rotates it first once it has reached the size
 * limit, appends at the end and closes it, so no handle stays open between calls. The writing
 * methods are synchronized on the instance.
 */
package es.zenmeto.util;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.Properties;

public class LoggerUtil {

	//Fichero log
	private File logFile;
	private String logFName;

	// Nombre del directorio de logs
	private String logDName;

	//Directorio log
	private File logDir;

	//Tamaño que excedido dispara la rotación
	private long logMaxSize; 
	private RandomAccessFile logRAF;

	/**
	 * Stays 0 when logLevel is NONE or an unrecognised value, so write(String, int) then writes
	 * nothing for levels 1 to 4.
	 */
	private int level = 0; //NINGUN MENSAJE

	public final static int LOG_ERROR = 1; //ERROR (MENSAJES DE ERROR DE LA APLICACION)
	public final static int LOG_INFO = 2; //INFO (MENSAJES INFORMATIVOS DE LA APLICACION)
	public final static int LOG_DEBUG = 3; //DEBUG (TODOS LOS MENSAJES EN MODO DEBUG)
	public final static int LOG_IGNORE = 4; //TODOS LOS MENSAJES

	/**
	 * Se recogen las propiedades relativas al Log
	 */
	private synchronized void configure(String props, String className) throws IOException {

		Properties fileProps = new Properties();
		try (InputStream is = new FileInputStream(props)) {
			fileProps.load(is);
		}

		logFName = fileProps.getProperty(className + ".logFileName");
		logDName = fileProps.getProperty(className + ".logDir");
		// All four keys must be present: a missing logMaxLength makes parseLong throw, and a
		// missing logLevel makes the equals call throw.
		logMaxSize = Long.parseLong(fileProps.getProperty(className + ".logMaxLength"));

		if (fileProps.getProperty(className + ".logLevel").equals("ALL")) {
			level = LOG_IGNORE;
		} else if (fileProps.getProperty(className + ".logLevel").equals("DEBUG")) {
			level = LOG_DEBUG;
		} else if (fileProps.getProperty(className + ".logLevel").equals("INFO")) {
			level = LOG_INFO;
		} else if (fileProps.getProperty(className + ".logLevel").equals("ERROR")) {
			level = LOG_ERROR;
		} else if (fileProps.getProperty(className + ".logLevel").equals("NONE")) {
			level = 0;
		}
	}

	/**
	 * Constructor
	 */
	public LoggerUtil(String propsFile, String className) throws IOException {

		configure(propsFile, className);
		Calendario ahora=new Calendario();
		// Definir el directorio
		logDir = new File(logDName);
		logFile = new File(logDir, logFName);
		try {
			logRAF = new RandomAccessFile(logFile, "rw");
			// Only an empty file gets the creation header; an existing log is kept and later
			// writes append to it.
			if (logRAF.length() == 0) {
				logRAF.writeBytes(ahora.getFechaFormato("dd.MM.yy HH:mm:ss") + " " + "Log creado\r\n");
			}
			logRAF.close();
		} catch (IOException e) {
			System.out.println("****Error LoggerUtil(String propsFile, String className): " + e);
			// I/O failures become an IOException naming the directory; other exceptions are only
			// printed, and the object is still built.
			throw new IOException("No se puede crear fichero log: " + logDir);
		}
		catch (Exception e) {
			System.out.println("****Error LoggerUtil(String propsFile, String className): " + e);
		}
	}

	/**
	 * Método que permite escribir un mensaje en el Log
	 */
	public synchronized void write(String msg, int logLevel) throws IOException {
		try {

			// A message is written when its level is at most the configured one: with INFO (2),
			// LOG_ERROR (1) and LOG_INFO (2) pass, but LOG_DEBUG (3) is dropped.
			if (level >= logLevel) {
				logRAF = new RandomAccessFile(logFile, "rw");

				// Rotation happens before writing once the file has reached logMaxSize bytes, so a
				// file can exceed the limit by its last message.
				if (logRAF.length() >= logMaxSize) {
					logRAF.close();
					rotate();
					logRAF = new RandomAccessFile(logFile, "rw");
				}
				// Seeking to the length makes the write an append; without it, "rw" mode would
				// overwrite from the start.
				logRAF.seek(logRAF.length());

				Calendario ahora=new Calendario();
				msg = ahora.getFechaFormato("dd.MM.yy HH:mm:ss") + " " + msg;
				logRAF.writeBytes(msg + "\r\n");
				logRAF.close();
			}


		} catch (IOException e) {
			System.out.println("****Error write(String msg,int logLevel): " + e);
			System.out.println("****Error write(String msg,int logLevel) TRAZA: " + msg);
			throw new IOException("Log Error");
		}
		catch (Exception e) {
			System.out.println("****Error write(String msg,int logLevel): " + e);
			System.out.println("****Error write(String msg,int logLevel) TRAZA: " + msg);
		}
	}

	/**
	 * Método que permite escribir un mensaje en el Log de una Exception
	 */
	public synchronized void write(Exception e) throws IOException {
		try {
			// Unlike write(String, int), exceptions are logged whatever the configured level, as a
			// message line followed by the full stack trace.
			logRAF = new RandomAccessFile(logFile, "rw");

			if (logRAF.length() >= logMaxSize) {
				logRAF.close();
				rotate();
				logRAF = new RandomAccessFile(logFile, "rw");
			}

			logRAF.seek(logRAF.length());
			Calendario ahora=new Calendario();
			String msg = ahora.getFechaFormato("dd.MM.yy HH.mm:ss") + " " + e.getMessage();
			logRAF.writeBytes(msg + "\r\n");

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			PrintWriter p = new PrintWriter(bytes, true);
			e.printStackTrace(p);
			logRAF.writeBytes(bytes.toString());
			FileOutputStream fout = new FileOutputStream("error");
			new BufferedWriter(new OutputStreamWriter(fout));
			fout.close();
			logRAF.close();


		} catch (IOException ioe) {
			System.out.println("****Error write(Exception e): " + ioe);
			System.out.println("****Error write(Exception e) TRAZA: " + e);
			throw new IOException("Log Error");
		}
		catch (Exception ex) {
			System.out.println("****Error write(Exception e): " + ex);
			System.out.println("****Error write(Exception e) TRAZA: " + e);
		}
	}

	/**
	 * Método que rota el log
	 */
	public synchronized void rotate() throws IOException {
		try {
			Calendario ahora=new Calendario();
			String hoy = ahora.getFechaFormato("yyyyMMddHHmmss");

			// The rotated file takes the log name plus a yyyyMMddHHmmss stamp and .rot; an earlier
			// rotation within the same second is deleted to free that name.
			File oldLogFile = new File(logDir, logFName + "." + hoy + ".rot");
			if (oldLogFile.exists()){
				oldLogFile.delete();
			}
			logFile.renameTo(oldLogFile);

			// A fresh file is created under the original name with its creation header, so the
			// caller's reopen finds it.
			logRAF = new RandomAccessFile(logFile, "rw");
			logRAF.writeBytes(ahora.getFechaFormato("dd.MM.yy HH:mm:ss") + " " + "Log creado\r\n");
			logRAF.close();
		} catch (IOException e) {
			System.out.println("****Error rotate(): " + e);
			throw new IOException("Log Error");
		}
		catch (Exception ex) {
			System.out.println("****Error rotate(): " + ex);
		}
	}
}
