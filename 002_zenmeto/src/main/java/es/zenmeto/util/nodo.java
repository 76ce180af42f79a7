/*
 * Holds a dn and a description, both starting as empty strings, with plain setters and getters.
 */
package es.zenmeto.util;

public class nodo {
  private String dn="";
  private	String descripcion="";

  public void setDn(String d){
    dn = d;
  }
  public void setDescription(String des){
    descripcion = des;
  }
  public String getDn(){
    return dn;
  }
  public String getDescription(){
    return descripcion;
  }
}
