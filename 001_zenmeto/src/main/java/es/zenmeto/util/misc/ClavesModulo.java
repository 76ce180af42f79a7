package es.zenmeto.util.misc;

public class ClavesModulo {
    // Claves basicas para que la util de conectores funcione correctamente
    public static final String DRIVER_BD = "DriverBD";
    /**
     * Read by the database factory as the number of free connections to keep open.
     */
    public static final String MINIMO_NUMERO_CONEXIONES_ABIERTAS = "MinimoConexiones";
    public static final String CONECTOR_MANAGER = "ConectorManager";

}
