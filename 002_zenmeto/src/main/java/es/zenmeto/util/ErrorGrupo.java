/*
 * Carries an error flag and its description for a caller to check; setAtributos sets both and
 * returns the same object, so it can be filled and returned in one expression.
 */
package es.zenmeto.util;

public class ErrorGrupo
{
  private boolean hayError;
  private String descripcionError;
  
  /**
   * Asigna los atributos pasados como argumentos y devuelve este mismo objeto
   */
  public ErrorGrupo setAtributos(boolean error, String descripcion){
    setHayError(error);
    setDescripcion(descripcion);
    return this;
  }
  
  public boolean getHayError(){
    return hayError;
  }
  
  public String getDescripcion(){
    return descripcionError;
  }
  
  public void setHayError(boolean error){
    hayError = error;
  }
  
  public void setDescripcion(String descripcion){
    descripcionError = descripcion;
  }
}
