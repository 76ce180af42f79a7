package es.zenmeto.bd;

/**
 * Linea de un combo: codigo, descripcion y marca de seleccion
 */
public class LineaCombo{
  public String nCodigo = null;
  public String nDescripcion = null;
  public String seleccionado = null;

  public LineaCombo(String nCodigo,String nDescripcion, String seleccionado){
    this.nCodigo = nCodigo;
    this.nDescripcion = nDescripcion;
    // Exact, case-sensitive match; a null code is never selected, and a non-match gets "" rather
    // than null.
    if(nCodigo != null && nCodigo.equals(seleccionado)) this.seleccionado = "selected";
    else this.seleccionado = "";
  }
}
