/*
 * Holds one result row: its values in the order they were added, plus a list of column names, read
 * back either by position or by name ignoring case.
 */
package es.zenmeto.util.conexion;

import java.util.ArrayList;

public class Registro {
    private ArrayList<Object> listaElementos;
    private ArrayList<String> listaCampos;

    public Registro() {
	super();
	listaElementos = new ArrayList<Object>();
	listaCampos = new ArrayList<String>();
    }

    public void addValue(Object value) {
	listaElementos.add(value);
    }

    public Object getValueAt(int pos) {
	if (pos < listaElementos.size()) {
	    return listaElementos.get(pos);
	} else {
	    return null;
	}
    }

    public Object getValueAt(String nombreCampo) {
	if (nombreCampo == null) {
	    return null;
	}
	int pos = -1;
	// Stops at the first name that matches ignoring case, so with duplicate names the earliest
	// wins; its position then indexes the values.
	for (int i = 0; (i < listaCampos.size()) && (pos == -1); i++) {
	    String nom = listaCampos.get(i);
	    if (nom.equalsIgnoreCase(nombreCampo)) {
		pos = i;
	    }
	}
	if (pos != -1) {
	    return listaElementos.get(pos);
	} else {
	    return null;
	}
    }

    public int getNumCampos() {
	return listaElementos.size();
    }

    public void addListaNombresCampo(ArrayList<String> listaCampos) {
	this.listaCampos = listaCampos;
    }

    public String getNombreCampo(int i) {
	return this.listaCampos.get(i);
    }
}
