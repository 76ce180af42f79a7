package es.zenmeto.util.conexion;

public interface TratadorRegistros {
    
    /**
     * trata cada registro de la consulta
     */
    boolean trataRegistro(Registro reg);
    

}
