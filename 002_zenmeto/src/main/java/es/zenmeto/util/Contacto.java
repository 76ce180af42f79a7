/*
 * Holds one contact row of table TAC_CONTACTOS and builds the SQL text to insert, update, select
 * and delete it, with every value quoted through escaparComillas. load fills the fields from a
 * result row by column name. The two static queries pass their SQL and a new Contacto to
 * BDproxy.getVector to get lists of contacts. Each statement on a single contact filters on both
 * ID_CONTACTO and ID_USUARIO_PROPIETARIO, so id and owner must be set before getUpdate, getSelect
 * or getDelete. Column names written by the statements and read by load must stay identical.
 */
package es.zenmeto.util;

import es.zenmeto.bd.BDproxy;
import es.zenmeto.bd.ObjetoPersistente;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

public class Contacto extends ObjetoPersistente implements Persona
{
    /**
     * Nombre, Apellidos, id and usuarioPropietario have getters without a null check, so they can
     * return null after load reads a SQL NULL; the other fields turn null into empty text.
     */
    private String Nombre;
    private String Apellidos;
    private String Puesto;
    private String DireccionPostal;
    private String Localidad;
    private String Provincia;
    private String Pais;
    private String CodigoPostal;
    private String TelefonoFijo;
    private String TelefonoMovil;
    private String Email;
    private String Fax;
    private String Empresa;
    private String id;
    private String usuarioPropietario;


    /**
     * Starts every field as empty text so each getter returns "" rather than null before any load.
     */
    public Contacto() {
        setId("");
        setNombre("");
        setApellidos("");
        setEmpresa("");
        setPuesto("");
        setDireccionPostal("");
        setCodigoPostal("");
        setLocalidad("");
        setProvincia("");
        setPais("");
        setTelefonoFijo("");
        setTelefonoMovil("");
        setFax("");
        setEmail("");
        setUsuarioPropietario("");
    }
       /**
        * Sets every data column but leaves ID_CONTACTO and the owner unchanged, since those two
        * choose the row; if no row matches both, nothing changes.
        */
       public String getUpdate(){
       String _miCadena = new StringBuffer().append("UPDATE TAC_CONTACTOS SET ")
       .append("NOMBRE = '").append(escaparComillas(getNombre())).append("'")
       .append(", APELLIDOS  = '").append(escaparComillas(getApellidos())).append("'")
       .append(", COMP  = '").append(escaparComillas(getEmpresa())).append("'")
       .append(", PUESTO  = '").append(escaparComillas(getPuesto())).append("'")
       .append(", DIRECCION  = '").append(escaparComillas(getDireccionPostal())).append("'")
       .append(", CODIGO_POSTAL  = '").append(escaparComillas(getCodigoPostal())).append("'")
       .append(", LOCALIDAD  = '").append(escaparComillas(getLocalidad())).append("'")
       .append(", PROVINCIA  = '").append(escaparComillas(getProvincia())).append("'")
       .append(", PAIS  = '").append(escaparComillas(getPais())).append("'")
       .append(", TELEFONO_FIJO  = '").append(escaparComillas(getTelefonoFijo())).append("'")
       .append(", TELEFONO_MOVIL  = '").append(escaparComillas(getTelefonoMovil())).append("'")
       .append(", FAX  = '").append(escaparComillas(getFax())).append("'")
       .append(", MAIL  = '").append(escaparComillas(getEmail())).append("'")
       .append(" WHERE ID_CONTACTO ='").append(escaparComillas(getId())).append("'")
       .append(" AND ID_USUARIO_PROPIETARIO ='").append(escaparComillas(getUsuarioPropietario())).append("'")
       .toString();
       return _miCadena;
   }
   /**
    * Values follow the column list one for one, id first and owner last; a new column must be
    * added at the same position in both lists.
    */
   public String getInsert(){
       String _miCadena = new StringBuffer().append("INSERT INTO TAC_CONTACTOS")
       .append(" (ID_CONTACTO,NOMBRE,APELLIDOS,COMP,PUESTO,DIRECCION,CODIGO_POSTAL,LOCALIDAD,PROVINCIA,PAIS,TELEFONO_FIJO,TELEFONO_MOVIL,FAX,MAIL,ID_USUARIO_PROPIETARIO)")
       .append(" VALUES ('").append(escaparComillas(getId())).append("'")
       .append(",'").append(escaparComillas(getNombre())).append("'")
       .append(",'").append(escaparComillas(getApellidos())).append("'")
       .append(",'").append(escaparComillas(getEmpresa())).append("'")
       .append(",'").append(escaparComillas(getPuesto())).append("'")
       .append(",'").append(escaparComillas(getDireccionPostal())).append("'")
       .append(",'").append(escaparComillas(getCodigoPostal())).append("'")
       .append(",'").append(escaparComillas(getLocalidad())).append("'")
       .append(",'").append(escaparComillas(getProvincia())).append("'")
       .append(",'").append(escaparComillas(getPais())).append("'")
       .append(",'").append(escaparComillas(getTelefonoFijo())).append("'")
       .append(",'").append(escaparComillas(getTelefonoMovil())).append("'")
       .append(",'").append(escaparComillas(getFax())).append("'")
       .append(",'").append(escaparComillas(getEmail())).append("'")
       .append(",'").append(escaparComillas(getUsuarioPropietario())).append("')")
       .toString();
       return _miCadena;
   }
    /**
     * Selects the same fifteen columns that load reads by name.
     */
    public String getSelect(){
       String _miCadena =
           new StringBuffer().append("SELECT ")
        .append("ID_CONTACTO,NOMBRE,APELLIDOS,COMP,PUESTO,DIRECCION,CODIGO_POSTAL,LOCALIDAD,PROVINCIA,PAIS,TELEFONO_FIJO,TELEFONO_MOVIL,FAX,MAIL,ID_USUARIO_PROPIETARIO")
        .append(" FROM TAC_CONTACTOS WHERE ID_CONTACTO = '").append(escaparComillas(getId())).append("'")
        .append(" AND ID_USUARIO_PROPIETARIO='").append(escaparComillas(getUsuarioPropietario())).append("'").toString();
       return _miCadena;
   }
   /**
    * Reads by column name, so column order in the query does not matter but the names do. On an
    * SQLException it prints the error and returns false. Fields read before the failing column
    * keep their new values and the rest keep their old ones.
    */
   public boolean load(ResultSet r){
       try{
           setId(r.getString("ID_CONTACTO"));
           setNombre(r.getString("NOMBRE"));
           setApellidos(r.getString("APELLIDOS"));
           setEmpresa(r.getString("COMP"));
           setPuesto(r.getString("PUESTO"));
           setDireccionPostal(r.getString("DIRECCION"));
           setCodigoPostal(r.getString("CODIGO_POSTAL"));
           setLocalidad(r.getString("LOCALIDAD"));
           setProvincia(r.getString("PROVINCIA"));
           setPais(r.getString("PAIS"));
           setTelefonoFijo(r.getString("TELEFONO_FIJO"));
           setTelefonoMovil(r.getString("TELEFONO_MOVIL"));
           setFax(r.getString("FAX"));
           setEmail(r.getString("MAIL"));
           setUsuarioPropietario(r.getString("ID_USUARIO_PROPIETARIO"));
       } catch(SQLException e){
           System.err.println(new StringBuffer().append("Contacto::load::Error SQL").append(e.getMessage()).toString());
           e.printStackTrace(System.err);
           return false;
       }
       return true;
   }

   /**
    * Removes a row only when both id and owner match.
    */
   public String getDelete(){
       String _miCadena = new StringBuffer().append("DELETE FROM TAC_CONTACTOS ")
       .append(" WHERE ID_CONTACTO = '").append(escaparComillas(getId())).append("'")
       .append(" AND ID_USUARIO_PROPIETARIO='").append(escaparComillas(getUsuarioPropietario())).append("'")
       .toString();
       return _miCadena;
   }

   /**
    * Doubles single quotes so a value cannot close the literal, for example O'Neil becomes
    * O''Neil. A null value gives an empty text, as the getters of the other fields do.
    */
   private static String escaparComillas(String valor) {
       if (valor == null)
           return "";
       return valor.replace("'", "''");
   }
/**
 * Lists every contact of one owner; exceptions from BDproxy.getVector reach the caller. Returns an
 * Enumeration over the vector, while getContactosGrupo returns the Vector itself.
 */
public static Enumeration getContactosUsuario(String uPropietario) throws Exception{


       String miCadena = new StringBuffer().append("SELECT ID_CONTACTO,NOMBRE,APELLIDOS,COMP,PUESTO,DIRECCION,CODIGO_POSTAL,LOCALIDAD,PROVINCIA,PAIS,TELEFONO_FIJO,TELEFONO_MOVIL,FAX,MAIL,ID_USUARIO_PROPIETARIO")
       .append(" FROM TAC_CONTACTOS WHERE ID_USUARIO_PROPIETARIO='")
       .append(escaparComillas(uPropietario)).append("'").toString();


        Vector vectorContactos = BDproxy.getVector(miCadena,new Contacto());
        return vectorContactos.elements();

}

/**
 * Keeps the owner's contacts whose id appears as ID_COMPONENTE among the members of group
 * nombreGrupo with TIPO_USUARIO '0'. The owner is quoted into both the outer query and the
 * subquery, so a group of the same name under another owner adds no rows.
 */
public static Vector getContactosGrupo(String uPropietario,String nombreGrupo) throws Exception{


       String miCadena = new StringBuffer().append("SELECT ID_CONTACTO,NOMBRE,APELLIDOS,COMP,PUESTO,DIRECCION,CODIGO_POSTAL,LOCALIDAD,PROVINCIA,PAIS,TELEFONO_FIJO,TELEFONO_MOVIL,FAX,MAIL,ID_USUARIO_PROPIETARIO")
       .append(" FROM TAC_CONTACTOS WHERE ID_USUARIO_PROPIETARIO='")
       .append(escaparComillas(uPropietario)).append("'")
       .append(" AND ID_CONTACTO IN")
       .append("(SELECT ID_COMPONENTE FROM TAC_COMPONENTES_GRUPOS WHERE ID_USUARIO_PROPIETARIO='").append(escaparComillas(uPropietario)).append("'")
       .append(" AND NOMBRE_GRUPO='").append(escaparComillas(nombreGrupo)).append("'")
       .append(" AND TIPO_USUARIO='0')")
       .toString();

       Vector vectorContactos = BDproxy.getVector(miCadena,new Contacto());
       return vectorContactos;
}

public String getTipo(){
    return TIPO_BD;
}


/**
 * Returns the raw field, which may be null after load; the SQL builders pass it through
 * escaparComillas, which turns null into empty text.
 */
public String getNombre() {
    return Nombre;
}

public void setNombre(String newNombre) {
    Nombre = newNombre;
}



public String getApellidos() {
	return Apellidos;
}

public void setApellidos(String newApellidos) {
	Apellidos = newApellidos;
}

/**
 * Null becomes "", so callers and the SQL builders get empty text for a missing address; the other
 * getters with a null check follow the same rule.
 */
public String getDireccionPostal() {
    if (DireccionPostal==null)
        return "";
    else
        return DireccionPostal;
}

public void setDireccionPostal(String newDireccionPostal) {
    DireccionPostal = newDireccionPostal;
}

public String getLocalidad() {
    if (Localidad==null)
        return "";
    else
        return Localidad;
}

public void setLocalidad(String newLocalidad) {
    Localidad = newLocalidad;
}

public String getProvincia() {
    if (Provincia==null)
        return "";
    else
        return Provincia;
}

public void setProvincia(String newProvincia) {
    Provincia = newProvincia;
}

public String getCodigoPostal() {
    if (CodigoPostal==null)
        return "";
    else
        return CodigoPostal;
}

public void setCodigoPostal(String newCodigoPostal) {
    CodigoPostal = newCodigoPostal;
}

public String getTelefonoFijo() {
    if (TelefonoFijo==null)
        return "";
    else
        return TelefonoFijo;
}

public void setTelefonoFijo(String newTelefonoFijo) {
    TelefonoFijo = newTelefonoFijo;
}

public String getTelefonoMovil() {
    if (TelefonoMovil==null)
        return "";
    else
        return TelefonoMovil;
}

public void setTelefonoMovil(String newTelefonoMovil) {
    TelefonoMovil = newTelefonoMovil;
}

public String getEmail() {
    if (Email==null)
        return "";
    else
        return Email;
}

public void setEmail(String newEmail) {
    Email = newEmail;
}

public String getFax() {
    if (Fax==null)
        return "";
    else
        return Fax;
}

public void setFax(String newFax) {
    Fax = newFax;
}

public String getEmpresa() {
    if (Empresa==null)
        return "";
    else
        return Empresa;
}

public void setEmpresa(String newEmpresa) {
    Empresa = newEmpresa;
}

/**
 * Returned as is; an id read as null from the database reaches SQL as empty text through
 * escaparComillas.
 */
public String getId() {
    return id;
}

public void setId(String newId) {
    id = newId;
}

/**
 * Every single-row statement filters on this value, so it must be set together with the id.
 */
public String getUsuarioPropietario() {
    return usuarioPropietario;
}

public void setUsuarioPropietario(String newUsuarioPropietario) {
    usuarioPropietario = newUsuarioPropietario;
}

public String getPuesto() {
    if (Puesto==null)
        return "";
    else
        return Puesto;
}

public void setPuesto(String newPuesto) {
    Puesto = newPuesto;
}

public String getPais() {
    if (Pais==null)
        return "";
    else
        return Pais;
}

public void setPais(String newPais) {
    Pais = newPais;
}
}
