/*
 * Contract for people from any source, exposing their contact data as strings. TIPO_BD and
 * TIPO_LDAP are type codes; MensajeSMTP checks TIPO_BD to choose a Contacto lookup over a Usuario
 * one.
 */
package es.zenmeto.util;

/**
 * Interface que tendran todos los origenes donde existan personas
 */

public interface Persona {
	public final static String TIPO_BD = "0";
	public final static String TIPO_LDAP = "1";
	public String getTipo();
	public String getId();
	public String getNombre();
	public String getApellidos();
	public String getDireccionPostal();
	public String getLocalidad();
	public String getProvincia();
	public String getCodigoPostal();
	public String getTelefonoFijo();
	public String getTelefonoMovil();
	public String getEmail();
	public String getFax();
	public String getEmpresa();
}
