/*
 * Manages LDAP groupOfUniqueNames entries under the branch cn=INE plus a configured base DN. It
 * can create, delete and rewrite a group entry, load the group's members and attributes, list the
 * groups, and build a shared tree of organizational units. Each directory operation borrows a
 * DirContext from the LDAPConnectionManager pool under the key LDAP_USER, uses it, and hands it
 * back in a finally block. Instance state holds one group's names, description, dates and members,
 * with two flags that cache loads until setCn changes the group. The static baseDN is read once
 * when the class loads and can be replaced by getbaseDN(String); the static organization chart is
 * filled once and shared by every instance.
 */
package es.zenmeto.util;

import es.zenmeto.ldappool.LDAPConnectionManager;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Rdn;

/**
 * An instance stands for one group identified by cn. cn is the only name field used to build the
 * group's DN; nombre is only stored and returned.
 */
public class GrupoLdap implements Serializable {

    /**
     * Resource name passed to the pool and to every LogUtil call; getbaseDN(String) also reloads
     * this file.
     */
    private static String propiedades = "entornos.properties";
    /**
     * Key of the pooled connection set, and prefix of the property that holds the base DN
     * (LDAP_USER.baseDNGRINE).
     */
    private static String id_LDAP = "LDAP_USER";
    /**
     * RDN of the branch that holds the groups; every group DN and every search base is built as
     * r_grupos + "," + the base DN.
     */
    private static String r_grupos = "cn=INE";
    /**
     * Static list of nodo objects in depth-first order, shared by all instances. CargarOrganigrama
     * fills it only while it is empty, and nothing here clears it, so the first load lasts as long
     * as the class stays loaded.
     */
    private static ArrayList Organigrama = new ArrayList();
    /**
     * Static map from an organizational unit's ou value to its unindented description. A repeated
     * ou value overwrites the earlier map entry, while Organigrama keeps both nodes.
     */
    private static Hashtable OrganigramaValor = new Hashtable();
    // datos del grupo
    private String cn = "";
    /**
     * Display name. The one- to three-argument constructors and ListarGrupos set it equal to cn,
     * but DN building never reads it.
     */
    private String nombre = "";
    /**
     * descripcion and description hold the same text after every constructor and load; only
     * description is written to the directory.
     */
    private String descripcion = "";
    private String description = "";
    /**
     * Creation and modification times as text formatted by PrintTime; only cargarDatos sets them.
     */
    private String Fcreacion = "";
    private String Fmodificacion = "";
    /**
     * Outcome holder for every write and load method. Each result comes from setAtributos, where
     * true marks a failure and false a success.
     */
    private ErrorGrupo error;
    /**
     * Base DN shared by every instance and used by dnGrupo. The static initializer sets it, and
     * each call to getbaseDN(String) overwrites it.
     */
    public static String baseDN = "";
    // Lista de Usuarios
    private String[] usuarios = new String[0];
    /**
     * Members as a Vector of Strings. grabar and addUser prefer it over usuarios whenever it is
     * non-empty and write its entries as complete DNs, whereas usuarios entries passed to a
     * constructor are bare uids.
     */
    private Vector user;
    private Usuario usua;
    /**
     * Load-cache flags. datos is set only by cargarDatos, while both loads set all_usuarios.
     * cargarUsuarios skips the directory when all_usuarios is true, cargarDatos only when both
     * flags are true, and setCn clears both.
     */
    private boolean datos = false;
    private boolean all_usuarios = false;

    static {
        // Runs once when the class loads. If the key is absent, baseDN is null and is concatenated
        // as the text "null" into every DN built from it until getbaseDN(String) replaces it.
        Propiedades p = new Propiedades();
        baseDN = p.getProperties().getProperty(id_LDAP + ".baseDNGRINE");
        LogUtil.log(LogUtil.LOG_BROWSER, "GRUPOLDAP.JAVA:m_getbaseDN--> **" + baseDN, propiedades);
    }

    /**
     * Creates a group with no name or members; ListarGrupos uses it and then fills cn, nombre and
     * both descriptions through the setters.
     */
    public GrupoLdap() {
        LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> bASEdn 1 CONS " + baseDN, propiedades);
        try {
            user = new Vector();
            error = new ErrorGrupo();
        } catch (Exception x) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Error al crear al Grupo con parametros" + x, propiedades);
        }
    }

    /**
     * The single name becomes both cn, which is used in the DN, and nombre. The description stays
     * empty and the group has no members.
     */
    public GrupoLdap(String Nombre) {
        cn = Nombre;
        nombre = Nombre;
        LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> bASEdn 1 CONS " + baseDN, propiedades);
        try {
            user = new Vector();
            error = new ErrorGrupo();
        } catch (Exception x) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Error al crear al Grupo con parametros" + x, propiedades);
        }
    }

    /**
     * Sets both description fields to the same text, so grabar writes it and getDescripcion
     * returns it.
     */
    public GrupoLdap(String Nombre, String Descripcion) {
        cn = Nombre;
        nombre = Nombre;
        descripcion = Descripcion;
        description = Descripcion;
        LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> bASEdn 1 CONS " + baseDN, propiedades);
        try {
            user = new Vector();
            error = new ErrorGrupo();
        } catch (Exception x) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Error al crear al Grupo con parametros" + x, propiedades);
        }
    }

    /**
     * Copies the array element by element into usuarios, so later changes to the caller's array do
     * not affect the group. user stays empty, which makes grabar take the array path and wrap each
     * entry as uid=...,ou=usuarios,baseDN. A null array throws NullPointerException before the
     * try, so construction fails.
     */
    public GrupoLdap(String Nombre, String Descripcion, String[] Usu) {
        cn = Nombre;
        nombre = Nombre;
        descripcion = Descripcion;
        description = Descripcion;
        int x = 0;
        usuarios = new String[Usu.length];
        for (x = 0; x < Usu.length; x++) {
            this.usuarios[x] = Usu[x];
        }
        try {
            user = new Vector();
            error = new ErrorGrupo();
        } catch (Exception e) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Error al crear al Grupo con parametros" + x, propiedades);
        }
    }

    /**
     * Copies each element into both user and usuarios. Because user is then non-empty, grabar
     * writes these entries as given, only trimmed, so they must already be full member DNs. A
     * non-String element throws ClassCastException, which the catch only logs.
     */
    public GrupoLdap(String Nombre, String Descripcion, Vector Usuario) {
        cn = Nombre;
        nombre = Nombre;
        descripcion = Descripcion;
        description = Descripcion;
        try {
            user = new Vector();
            usuarios = new String[Usuario.size()];
            int x = 0;
            for (x = 0; x < Usuario.size(); x++) {
                this.user.add((String) Usuario.elementAt(x));
                this.usuarios[x] = (String) Usuario.elementAt(x);
            }
            error = new ErrorGrupo();
        } catch (Exception e) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Error al crear al Grupo con parametros" + e, propiedades);
        }
    }

    /**
     * Creates the group entry with bind, so an existing DN fails with NameAlreadyBoundException
     * and is reported as an existing group. The entry gets cn, description, objectclass top and
     * groupofuniquenames, plus uniquemember when members are present.
     */
    public ErrorGrupo grabar() {

        DirContext conLdap = null;
        LDAPConnectionManager ldapPool = null;
        try {

            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Intentamos Obtener Conexion del POOL LDAP", propiedades);
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Obteniendo conexion POOLMANAGER LDAP: " + id_LDAP, propiedades);

            ldapPool = LDAPConnectionManager.obtainInstance(propiedades);
            conLdap = ldapPool.getConnection(id_LDAP);
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Conexion obtenida a LDAP", propiedades);

            // The true argument makes attribute IDs case-insensitive, so "objectclass" and
            // "objectClass" name the same attribute in this set.
            BasicAttributes bAttr = new BasicAttributes(true);
            bAttr.put("cn", this.cn);
            bAttr.put("description", this.description);
            //crear objeto de atributos para incluir los usuarios
            BasicAttribute u = new BasicAttribute("uniquemember");
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Atributos iniciales", propiedades);
            // usuarios starts empty, so a group built from its name alone is bound with no members.
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Existen usuarios en el Array " + usuarios.length, propiedades);
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Existen usuarios en el Vector " + user.size(), propiedades);
            int x = 0;
            // The Vector wins whenever it has entries; the array is used only when the Vector is
            // empty, so members are never taken from both sources.
            if (!user.isEmpty() || usuarios.length > 0) {
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Existen Usuarios para el Nuevo Grupo", propiedades);
                if (!user.isEmpty()) {
                    for (x = 0; x < user.size(); x++) {
                        LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:GRABAR--> " + "Valores de usuarios " + user.elementAt(x) + " vez: " + x, propiedades);
                        // Vector entries are written as full DNs, only trimmed and not escaped,
                        // matching the form in which loads store them.
                        u.add(((String) user.elementAt(x)).trim());
                    }
                } else {
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> " + "Insertamos desde el array de String " + usuarios.length, propiedades);
                    if (usuarios.length > 0) {
                        // The loop stops at the first null or empty entry, so later members are
                        // not written; for the array ["a", "", "b"], only the DN for uid a is
                        // added.
                        for (x = 0; x < usuarios.length && usuarios[x] != null && !usuarios[x].equals(""); x++) {
                            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> " + "Valores de usuarios " + usuarios[x] + " vez: " + x, propiedades);
                            // Rdn.escapeValue escapes DN special characters, so the uid "a,b"
                            // becomes uid=a\,b instead of splitting the RDN at the comma.
                            u.add("uid=" + Rdn.escapeValue(usuarios[x]) + ",ou=usuarios," + baseDN);
                        }
                    }
                }
                // Putting the attribute inside this branch keeps an attribute with no values from
                // being sent.
                bAttr.put(u);
            }
            BasicAttribute bA = new BasicAttribute("objectclass");
            bA.add("top");
            bA.add("groupofuniquenames");
            bAttr.put(bA);

            // Binding a null object stores only the attributes. The target DN comes from the
            // current cn and the static baseDN at the moment of the call.
            conLdap.bind(dnGrupo(), null, bAttr);
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Realizado bind a LDAP: ", propiedades);
            return error.setAtributos(false, "El Grupo fué dado de alta o reconstruido.");

        } catch (NameAlreadyBoundException exite) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> ERROR EN LDAP: Ya existe ese Grupo" + exite, propiedades);
            return error.setAtributos(true, "Ya Existe ese Grupo. ");
        } catch (InvalidAttributesException attribu) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> ERROR EN LDAP: " + attribu, propiedades);
            return error.setAtributos(true, "Error en los atributos del Gruppo. ");
        } catch (NamingException nn) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> ERROR EN LDAP: " + nn, propiedades);
            return error.setAtributos(true, "El Grupo NO fué dado de alta o reconstruido correctámente. ");
        } catch (Exception e) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> ERROR EN GRUPO: " + e, propiedades);
            return error.setAtributos(true, "El grupo NO fué dado de alta o reconstruido correctámente. ");
        } finally {
            // Returns the connection to the pool on every path once it has been obtained. If
            // obtainInstance or getConnection failed, conLdap is still null and nothing is freed.
            // A freeing error is only logged and does not change the result already chosen.
            try {
                if (conLdap != null) {
                    ldapPool.freeConnection(id_LDAP, conLdap);
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Devuelta conexion POOLMANAGER LDAP: " + id_LDAP, propiedades);
                }
            } catch (Exception ec) {
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Error al liberar conexiones -Grabar Grupo- " + ec, propiedades);
            }
        }
    }

    //borrar
    public ErrorGrupo borrar() {

        // Deletes the group entry by unbinding its DN. The members live inside the entry, so they
        // go with it, and the user entries they point to are not touched. On success the in-memory
        // fields and load flags are left as they were.
        DirContext conLdap = null;
        LDAPConnectionManager ldapPool = null;
        try {

            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Intentamos Obtener Conexion del POOL LDAP", propiedades);
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Obteniendo conexion POOLMANAGER LDAP: " + id_LDAP, propiedades);

            ldapPool = LDAPConnectionManager.obtainInstance(propiedades);
            conLdap = ldapPool.getConnection(id_LDAP);
            // Deleting an entry that still has children fails on the LDAP server; the failure
            // arrives as a NamingException and is reported as not deleted.
            conLdap.unbind(dnGrupo());

            return error.setAtributos(false, "El Grupo fué borrado.");

        } catch (NamingException nn) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> ERROR EN LDAP: " + nn, propiedades);
            return error.setAtributos(true, "El Grupo NO fué borrado correctámente. ");
        } catch (Exception e) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> ERROR EN BBDD: " + e, propiedades);
            return error.setAtributos(true, "El grupo NO fué borrado correctámente. ");
        } finally {
            try {
                if (conLdap != null) {
                    ldapPool.freeConnection(id_LDAP, conLdap);
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Devuelta conexion POOLMANAGER LDAP: " + id_LDAP, propiedades);
                }
            } catch (Exception ec) {
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Error al liberar conexiones -Grabar Grupo- " + ec, propiedades);
            }
        }
    }

    //ANADIR USUARIOS
    public ErrorGrupo addUser(String User) {

        // Adds one member by rewriting the whole entry with rebind, which replaces the entry if it
        // exists and creates it if not. Only cn, description, objectclass and uniquemember are
        // written, all taken from this object, so the description and current members must be
        // loaded first, for example by cargarDatos, or the entry gets whatever this object holds.
        // The new member is not added to user or usuarios, and the load flags are unchanged.
        DirContext conLdap = null;
        LDAPConnectionManager ldapPool = null;
        try {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:addUser--> Intentamos Obtener Conexion del POOL LDAP", propiedades);
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:addUser--> Obteniendo conexion POOLMANAGER LDAP: " + id_LDAP, propiedades);
            ldapPool = LDAPConnectionManager.obtainInstance(propiedades);
            conLdap = ldapPool.getConnection(id_LDAP);
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:addUser--> Conexion obtenida a LDAP", propiedades);
            BasicAttributes bAttr = new BasicAttributes(true);
            bAttr.put("cn", this.cn);
            bAttr.put("description", this.description);
            // crear objeto de atributos para incluir los usuarios
            BasicAttribute u = new BasicAttribute("uniquemember");

            int x = 0;
            if (!user.isEmpty()) {
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:addUser--> : add usuario primeo vector", propiedades);
                String ff = "";
                for (x = 0; x < user.size(); x++) {
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:addUser--> : add usuario " + x, propiedades);
                    ff = ((String) user.get(x));
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:addUser--> : add usuario obtenido" + ff, propiedades);
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:addUser--> : add usuario preparado" + x, propiedades);
                    // Loaded members are already full DNs, so they are kept as they are, apart
                    // from trimming.
                    u.add(ff.trim());
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:addUser--> : add usuarioa u " + x, propiedades);

                }
                // The new member is passed as a uid and wrapped: "u1" becomes
                // "uid=u1,ou=usuarios," + baseDN. If that DN exactly matches a loaded one, the
                // unordered attribute keeps a single copy.
                u.add("uid=" + Rdn.escapeValue(User.trim()) + ",ou=usuarios," + baseDN);
            } else {
                // Array entries are treated as bare uids and wrapped into DNs here, unlike
                // Vector entries; with neither, the new user is the only member.
                for (x = 0; x < usuarios.length; x++) {
                    u.add("uid=" + Rdn.escapeValue(usuarios[x]) + ",ou=usuarios," + baseDN);
                }
                u.add("uid=" + Rdn.escapeValue(User.trim()) + ",ou=usuarios," + baseDN);
            }

            // Unlike grabar, this branch always has at least the new member, so uniquemember is
            // always sent.
            bAttr.put(u);
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:addUser--> anado: add usuario anadir", propiedades);
            BasicAttribute bA = new BasicAttribute("objectclass");
            bA.add("top");
            bA.add("groupofuniquenames");
            bAttr.put(bA);

            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:addUser--> REALIZO: add usuario bind", propiedades);
            // The DN comes from cn, so cn must name the group whose members were loaded, or
            // another group's entry is replaced.
            conLdap.rebind(dnGrupo(), null, bAttr);
            return error.setAtributos(false, "El Grupo fué dado de alta.");

        } catch (NameAlreadyBoundException exite) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:addUser--> ERROR EN LDAP: Ya existe ese Grupo" + exite, propiedades);
            return error.setAtributos(true, "Ya Existe ese Grupo.");
        } catch (InvalidAttributesException attribu) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:addUser--> ERROR EN LDAP: " + attribu, propiedades);
            return error.setAtributos(true, "Error en los atributos del Gruppo. ");
        } catch (NamingException nn) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:addUser--> ERROR EN LDAP: " + nn, propiedades);
            return error.setAtributos(true, "El Grupo NO fué dado de alta correctámente. ");
        } catch (Exception e) {
            try {
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:addUser--> ERROR General: " + e, propiedades);
                if (conLdap != null)
                    conLdap.unbind("uid=" + Rdn.escapeValue(this.getCn()) + "," + r_grupos + "," + baseDN);
                return error.setAtributos(true, "El grupo NO fué dado de alta correctámente. ");
            } catch (NamingException ne) {
                return error.setAtributos(true, "Se produjo un error al realizar la operacion. Póngase en contacto con el Administrador.");
            }
        } finally {
            try {
                if (conLdap != null) {
                    ldapPool.freeConnection(id_LDAP, conLdap);
                    LogUtil.log(LogUtil.LOG_BROWSER, "USUARIO.JAVA:addUser--> Devuelta conexion POOLMANAGER LDAP: " + id_LDAP, propiedades);
                }
            } catch (Exception ec) {
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:addUser--> Error al liberar conexiones -Grabar Grupo- " + ec, propiedades);
            }

        }
    }

    //CARGAR LA LISTA DE USUARIOS DE UN GRUPO 	
    public ErrorGrupo cargarUsuarios() {

        // Loads the members of the group named by cn unless all_usuarios shows they are already
        // loaded; in that case it returns success at once without a directory call. After a load,
        // user and usuarios both hold the uniquemember values, which are full DNs.
        if (all_usuarios == false) {
            DirContext conLdap = null;
            LDAPConnectionManager ldapPool = null;
            try {
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:-->  Intentamos Obtener Conexion del POOL LDAP", propiedades);
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:-->  Obteniendo conexion POOLMANAGER LDAP: " + id_LDAP, propiedades);
                ldapPool = LDAPConnectionManager.obtainInstance(propiedades);
                conLdap = ldapPool.getConnection(id_LDAP);
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Conexion obtenida a LDAP", propiedades);

                SearchControls scope = new SearchControls();
                scope.setSearchScope(SearchControls.SUBTREE_SCOPE);
                String[] returnAttrs = {"uniquemember"};

                conLdap.getAttributes(dnGrupo(), returnAttrs);
                // Subtree search rooted at the group's own DN, so the group entry itself matches
                // the filter. A missing group throws a NamingException, which is reported as a
                // search error and leaves the flags false.
                NamingEnumeration namingEnumeration = conLdap.search(dnGrupo(), "objectclass=groupofuniquenames", scope);

                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Usuario encontrado en LDAP", propiedades);
                int x = 0;
                String[] MY_ATTRS = {"uniquemember"};
                // A reload replaces the members loaded before.
                this.user = new Vector();
                while (namingEnumeration.hasMore()) {
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:T--> Hay masssssss", propiedades);
                    SearchResult sr = (SearchResult) namingEnumeration.next();

                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:T--> Hecho el shearr: " + sr.getName().toString(), propiedades);

                    // Every match reads the members of this group's own DN, not of the matched
                    // entry, whose name is only logged.
                    String dn = dnGrupo();
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:T--> Hecho el shearr con this " + dn, propiedades);
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:T--> obtenido: " + dn, propiedades);

                    // Asking for uniquemember alone limits the reply to that attribute; a group
                    // without members returns no such attribute.
                    Attributes ar = conLdap.getAttributes(dn, MY_ATTRS);

                    if (ar != null) {
                        LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:T--> ar no es null", propiedades);
                        for (int i = 0; i < MY_ATTRS.length; i++) {
                            Attribute attr = ar.get(MY_ATTRS[i]);
                            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:T--> Atributo: " + MY_ATTRS[i], propiedades);
                            // When the attribute is absent, usuarios keeps its previous contents
                            // while user has already been replaced by an empty Vector; cargarDatos
                            // instead resets usuarios to an empty array.
                            if (attr != null) {
                                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:----------> Atributo: " + MY_ATTRS[i] + ":", propiedades);

                                // The array is sized to the number of values, and x is the write
                                // index; user receives the same values in the same order. For a
                                // group with three members, both end up holding three DNs.
                                this.usuarios = new String[attr.size()];
                                Enumeration vals = attr.getAll();
                                while (vals.hasMoreElements()) {
                                    this.usuarios[x] = (String) vals.nextElement();
                                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:----> Valor Introducido en el array: " + usuarios[x], propiedades);
                                    x++;
                                    this.user.add(usuarios[x - 1]);
                                }
                            }
                        }

                    }

                }
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Usuarios Cargados correctamente ", propiedades);
                // The flag is set only after the whole enumeration has succeeded, so a failed load
                // lets the next call try again.
                all_usuarios = true;
                return error.setAtributos(false, "Usuarios cargados correctamente.");
            } catch (NamingException ne) {
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Error al buscar en LDAP" + ne, propiedades);
                return error.setAtributos(true, "Error en busqueda de LDAP.");
            } catch (Exception e) {
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Error en LDAP" + e, propiedades);
                return error.setAtributos(true, "ERROR en LDAP.");
            } finally {
                try {
                    if (conLdap != null) {
                        ldapPool.freeConnection(id_LDAP, conLdap);
                        LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Devuelta conexion POOLMANAGER LDAP: " + id_LDAP, propiedades);
                    }
                } catch (Exception ec) {
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Error al liberar conexiones" + ec, propiedades);
                }
            }
        } else {
            return error.setAtributos(false, "Usuarios ya estaban cargados.");
        }
    }

    //CARGAR LOS DATOS DE UN GRUPO
    public ErrorGrupo cargarDatos() {
        // Skips the directory only when both flags are set. After cargarUsuarios alone it still
        // runs, reads the description and dates, and reloads the members as well.
        if (datos == true && all_usuarios == true) {
            return error.setAtributos(false, "Datos de grupo ya estaban cargados correctamente.");
        } else {

            DirContext conLdap = null;
            LDAPConnectionManager ldapPool = null;
            try {
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:-->  Intentamos Obtener Conexion del POOL LDAP", propiedades);
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:-->  Obteniendo conexion POOLMANAGER LDAP: " + id_LDAP, propiedades);
                ldapPool = LDAPConnectionManager.obtainInstance(propiedades);
                conLdap = ldapPool.getConnection(id_LDAP);
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Conexion obtenida a LDAP", propiedades);

                SearchControls scope = new SearchControls();
                scope.setSearchScope(SearchControls.SUBTREE_SCOPE);

                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:T----------> CN del Grupo del cual se cargan datos: " + this.getCn(), propiedades);

                // Same subtree search as cargarUsuarios. Members are read from the group's DN for
                // each match, and a missing group fails here before any attribute is read.
                NamingEnumeration namingEnumeration = conLdap.search(dnGrupo(), "objectclass=groupofuniquenames", scope);
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Usuario encontrado en LDAP1", propiedades);
                int x = 0;
                String[] MY_ATTRS = {"uniquemember"};
                // A reload replaces the members loaded before.
                this.user = new Vector();
                while (namingEnumeration.hasMore()) {
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:T--> Hay masssssss", propiedades);
                    SearchResult sr = (SearchResult) namingEnumeration.next();

                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:T--> Hecho el shearr: " + sr.getName().toString(), propiedades);

                    String dn = dnGrupo();
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:T--> Hecho el shearr con this " + dn, propiedades);
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:T--> obtenido: " + dn, propiedades);

                    Attributes ar = conLdap.getAttributes(dn, MY_ATTRS);

                    if (ar != null) {
                        LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:T--> ar no es null", propiedades);
                        for (int i = 0; i < MY_ATTRS.length; i++) {
                            Attribute attr = ar.get(MY_ATTRS[i]);
                            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:T--> Atributo: " + MY_ATTRS[i], propiedades);
                            if (attr != null) {
                                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:----------> Atributo: " + MY_ATTRS[i] + ":", propiedades);

                                this.usuarios = new String[attr.size()];
                                Enumeration vals = attr.getAll();
                                while (vals.hasMoreElements()) {
                                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:----------> Entro en el for: " + x, propiedades);
                                    this.usuarios[x] = (String) vals.nextElement();
                                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:----> Valor Introducido en el array: " + usuarios[x], propiedades);
                                    this.user.add(usuarios[x]);
                                    x++;
                                }
                            } else {
                                // A group without uniquemember gets an empty array, so
                                // getNum_Usuarios and getVNum_Usuarios both report 0.
                                this.usuarios = new String[0];
                            }
                        }

                    }

                }
                // Second read, for the descriptive attributes. modifytimestamp and createtimestamp
                // are operational attributes, which LDAP servers return only when they are
                // requested by name, as here.
                String[] returnAttrs = {"description", "modifytimestamp", "createtimestamp"};

                Attributes misAtributos = conLdap.getAttributes(dnGrupo(), returnAttrs);
                NamingEnumeration UnAtributos = misAtributos.getAll();
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:----------> Numero de Atributos cargados: " + misAtributos.size(), propiedades);
                while (UnAtributos.hasMore()) {//aqui hay varios
                    Attribute atributouno = (Attribute) UnAtributos.next();
                    String nomAtribute = atributouno.getID();
                    // Only the first value of each attribute is used. An attribute the entry lacks
                    // is simply absent from misAtributos and leaves its field unchanged.
                    String val = (atributouno.get()).toString();

                    if (nomAtribute.equalsIgnoreCase("description")) {
                        LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:-->Dato cargado description " + val, propiedades);
                        this.description = val;
                        this.descripcion = val;
                    }
                    if (nomAtribute.equalsIgnoreCase("modifytimestamp")) {
                        LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:-->Dato cargado modifytimestamp " + val, propiedades);
                        // PrintTime turns the directory's generalized-time text into
                        // day/month/year-hour:minute:second form.
                        this.Fmodificacion = (PrintTime(val));
                    }
                    if (nomAtribute.equalsIgnoreCase("createtimestamp")) {
                        LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:-->Dato cargado createtimestamp " + val, propiedades);
                        this.Fcreacion = (PrintTime(val));
                    }
                }
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Datos Cargados correctamente ", propiedades);
                // Both flags are set together, so later calls, EsMiembro included, reuse this
                // state until setCn clears it.
                datos = true;
                all_usuarios = true;
                return error.setAtributos(false, "Datos de grupo cargados correctamente.");
            } catch (NamingException ne) {
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Error al buscar en LDAP" + ne, propiedades);
                return error.setAtributos(true, "Error en busqueda de LDAP.");
            } catch (Exception e) {
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Error en LDAP" + e, propiedades);
                return error.setAtributos(true, "ERROR en LDAP.");
            } finally {
                try {
                    if (conLdap != null) {
                        ldapPool.freeConnection(id_LDAP, conLdap);
                        LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Devuelta conexion POOLMANAGER LDAP: " + id_LDAP, propiedades);
                    }
                } catch (Exception ec) {
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Error al liberar conexiones" + ec, propiedades);
                }
            }
        }
    }

//EL GRUPO ES MIEMBRO..........................  
    public boolean EsMiembro(String miembro) {
        // Reports whether miembro is one of the loaded uniquemember values. It loads data through
        // cargarDatos and ignores that call's result. The test uses Vector.contains, an exact,
        // case-sensitive String match, so miembro must be a full DN in the stored form, such as
        // "uid=u1,ou=usuarios," plus the base DN, not a bare uid.
        String usuarioT = "";
        int user = 0;
        try {
            //miro si lo tengo cargado: cargarDatos
            this.cargarDatos();
            user = this.getVNum_Usuarios();
            if (user > 0) {
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO:EsMiembro --------> Usuario a comprobar: " + miembro, propiedades);
                // The first pass of the loop decides the answer with contains over the whole
                // Vector, so the result equals a single contains check on the loaded members.
                for (int i = 0; i < this.user.size(); i++) {
                    usuarioT = (String) this.user.elementAt(i);
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO:EsMiembro -------->Todos Usuarios del grupo: " + usuarioT, propiedades);
                    if (this.user.contains(miembro)) {
                        LogUtil.log(LogUtil.LOG_BROWSER, "Es Miembro : " + miembro + " del grupo " + this.getCn(), propiedades);
                        return true;
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }

        } catch (Exception e) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Error en LDAP" + e, propiedades);
            return false;
        }
        return false;
    }

//OBTENER LOS NOMBRES DE LOS GRUPOS
    public Vector ListarNomGrupos() {
        // Returns, as Strings, the absolute DNs of every groupofuniquenames entry at any depth
        // under r_grupos and the base DN. Errors are logged and the method returns what it
        // gathered so far, possibly nothing, so callers cannot tell an empty branch from a
        // failure.
        Hashtable env = new Hashtable();
        Vector lusuario = new Vector();
        String snodo = "";
        DirContext conLdap = null;
        SearchControls constraints = new SearchControls();
        LDAPConnectionManager ldapPool = null;
        try {
            ldapPool = LDAPConnectionManager.obtainInstance(propiedades);
            conLdap = ldapPool.getConnection(id_LDAP);
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> Conexion obtenida a LDAP", propiedades);

            new InitialDirContext(env);

            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            String sFiltro = "(&(objectclass=groupofuniquenames))";
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos: sFiltro: " + sFiltro, propiedades);

            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> 1Bus: " + r_grupos + "," + getbaseDN(propiedades), propiedades);
            // getbaseDN(propiedades) rereads the properties file on each call and overwrites the
            // static baseDN, which every instance's dnGrupo then uses.
            NamingEnumeration results2 = conLdap.search(r_grupos + "," + getbaseDN(propiedades), sFiltro, constraints);

            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> Realizo busqueda: ", propiedades);
            if (!results2.hasMore()) {
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> No se encontraron grupos ", propiedades);
            } else {
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> ENCONTRADOS GRUPOS ", propiedades);

                while (results2.hasMore()) {
                    SearchResult si2 = (SearchResult) results2.next();
                    // Search results are named relative to the search base, for example "cn=X" or
                    // "cn=X,ou=Y" for a group below a sub-container.
                    snodo = si2.getName();
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> :::::::snodo: " + snodo, propiedades);
                    // The relative name is rebuilt into an absolute DN under the group branch.
                    lusuario.add(snodo + "," + r_grupos + "," + getbaseDN(propiedades));
                }
            }
        } catch (NamingException e) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--->ERROR:\n" + e, propiedades);
        } catch (Exception ex) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--->ERROR:\n" + ex, propiedades);
        } finally {
            try {
                if (conLdap != null) {
                    ldapPool.freeConnection(id_LDAP, conLdap);
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> Devuelta conexion POOLMANAGER LDAP: " + id_LDAP, propiedades);
                }
            } catch (Exception ec) {
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> Error al liberar conexiones" + ec, propiedades);
            }
        }
        // Reached after a success or after a logged error alike; the Vector is never null.
        return lusuario;

    }

//FECHAS
    public String PrintTime(String utc) {
        // convierte yyyyMMddHHmmss... a dd/MM/yyyy-HH:mm:ss
        String sdate = "";
        // The positions are fixed: 0-4 year, 4-6 month, 6-8 day, 8-10 hour, 10-12 minute, 12-14
        // second, and anything after the seconds is dropped. Input shorter than 14 characters
        // makes substring throw; the handler evaluates the same expression, so the exception
        // reaches the caller, and cargarDatos reports it as "ERROR en LDAP.".
        try {
            sdate = utc.substring(6, 8) + "/" + utc.substring(4, 6) + "/" + utc.substring(0, 4) + "-" + utc.substring(8, 10) + ":" + utc.substring(10, 12) + ":" + utc.substring(12, 14);
            return sdate;
        } catch (Exception pe) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Error al parsear fecha, se hace a manopla" + pe, propiedades);
            return utc.substring(6, 8) + "/" + utc.substring(4, 6) + "/" + utc.substring(0, 4) + "-" + utc.substring(8, 10) + ":" + utc.substring(10, 12) + ":" + utc.substring(12, 14);
        }
    }

// LISTAR TODOS LOS GRUPOS
    public Vector ListarGrupos() {
        // Works like ListarNomGrupos but returns one GrupoLdap per group found, with cn, nombre
        // and both descriptions taken from the search result's attributes. Members and dates are
        // not loaded, so each object's load flags start false. Errors are logged and the method
        // returns the groups gathered so far.
        Hashtable env = new Hashtable();
        Vector lusuario = new Vector();
        String snodo = "";
        DirContext conLdap = null;
        SearchControls constraints = new SearchControls();
        LDAPConnectionManager ldapPool = null;
        Attributes attrs = null;
        try {
            ldapPool = LDAPConnectionManager.obtainInstance(propiedades);
            conLdap = ldapPool.getConnection(id_LDAP);
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> Conexion obtenida a LDAP", propiedades);

            new InitialDirContext(env);

            constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
            String sFiltro = "(&(objectclass=groupofuniquenames))";
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos: sFiltro: " + sFiltro, propiedades);

            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> 1Bus: " + r_grupos + "," + getbaseDN(propiedades), propiedades);
            NamingEnumeration results2 = conLdap.search(r_grupos + "," + getbaseDN(propiedades), sFiltro, constraints);

            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> Realizo busqueda: ", propiedades);
            if (!results2.hasMore()) {
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> No se encontraron grupos ", propiedades);
            } else {
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> ENCONTRADOS GRUPOS ", propiedades);
                while (results2.hasMore()) {
                    SearchResult si2 = (SearchResult) results2.next();
                    snodo = si2.getName();
                    // Keeps the text after the first comma of the relative name; for a name
                    // without a comma, indexOf gives -1 and the whole name is kept. The result is
                    // only logged.
                    snodo = snodo.substring(snodo.indexOf(",") + 1);
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> :::::::snodo: " + snodo, propiedades);
                    // With default SearchControls, every user attribute of the entry comes back
                    // with the result, so cn and description are read without a second request.
                    attrs = si2.getAttributes();
                    if (attrs == null) {
                        LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> :::::: no tiene attributos", propiedades);
                    } else {
                        LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> ::::::Los atributos son:" + attrs, propiedades);

                        GrupoLdap gru = new GrupoLdap();
                        if (attrs.get("cn") != null) {
                            // Attribute.toString has the form "cn: value", and ParseaCadena keeps
                            // the part after the first colon, so each object gets the bare value.
                            gru.setNombre(this.ParseaCadena(attrs.get("cn").toString(), ":"));
                            // setCn also clears the new object's members and load flags, which are
                            // already empty at this point.
                            gru.setCn(this.ParseaCadena(attrs.get("cn").toString(), ":"));
                        }
                        if (attrs.get("description") != null) {
                            gru.setDescripcion(this.ParseaCadena(attrs.get("description").toString(), ":"));
                            gru.setDescription(this.ParseaCadena(attrs.get("description").toString(), ":"));
                        }
                        lusuario.add(gru);
                    }
                }
            }
        } catch (NamingException e) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--->ERROR:\n" + e, propiedades);
        } catch (Exception ex) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--->ERROR:\n" + ex, propiedades);
        } finally {
            try {
                if (conLdap != null) {
                    ldapPool.freeConnection(id_LDAP, conLdap);
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> Devuelta conexion POOLMANAGER LDAP: " + id_LDAP, propiedades);
                }
            } catch (Exception ec) {
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> Error al liberar conexiones" + ec, propiedades);
            }
        }
        return lusuario;

    }

//---------------ORGANIGRAMA
    //CARGAR LOS GRUPOS DE UN GRUPO DESDO LA RAIZ
    public void CargarOrganigrama() {
        // Builds the static organization chart. A one-level search finds the organizationalUnit
        // entries directly under r_grupos and the base DN, and each one is followed by a
        // depth-first descent through ObtenersubRama. Every unit is therefore appended before its
        // children, and its children before the next sibling. Top-level descriptions are stored as
        // found; deeper ones are indented by level.
        System.out.println("Grupo::: Entro a cargar Organigrama");
        // The tree is loaded only while the list is empty, so it is read once. A load that failed
        // after adding some nodes is not repeated, because the list is then non-empty.
        if (Organigrama == null || Organigrama.isEmpty()) {
            System.out.println("Grupo::: Organigrama vacio");
            Hashtable env = new Hashtable();
            String snodo = "";
            String ncn = "";
            String ndes = "";
            int nivel = 0;
            int contador = 0;

            DirContext conLdap = null;
            SearchControls constraints = new SearchControls();
            LDAPConnectionManager ldapPool = null;
            Attributes attrs = null;
            nodo nod = new nodo();
            try {
                ldapPool = LDAPConnectionManager.obtainInstance(propiedades);
                conLdap = ldapPool.getConnection(id_LDAP);
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> Conexion obtenida a LDAP", propiedades);

                new InitialDirContext(env);

                // ONELEVEL_SCOPE returns only immediate children, which keeps the levels apart for
                // the recursion to walk. A subtree search would return every unit at once with no
                // level information.
                constraints.setSearchScope(SearchControls.ONELEVEL_SCOPE);
                String sFiltro = "(&(objectclass=organizationalUnit))";
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos: sFiltro: " + sFiltro, propiedades);

                // Uses the static baseDN as it currently stands, without rereading the properties
                // file as the group listings do.
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> 1Bus: " + r_grupos + "," + getbaseDN(), propiedades);
                NamingEnumeration results2 = conLdap.search(r_grupos + "," + getbaseDN(), sFiltro, constraints);

                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> Realizo busqueda: ", propiedades);
                if (!results2.hasMore()) {
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> No se encontraron grupos ", propiedades);
                } else {
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> ENCONTRADOS GRUPOS ", propiedades);
                    while (results2.hasMore()) {

                        SearchResult si2 = (SearchResult) results2.next();
                        contador++;
                        ncn = "";
                        ndes = "";
                        snodo = si2.getName();
                        LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> :::::::snodo: " + snodo, propiedades);
                        attrs = si2.getAttributes();
                        if (attrs == null) {
                            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> :::::: no tiene attributos", propiedades);
                        } else {
                            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> ::::::Los atributos son:" + attrs, propiedades);
                            if (attrs.get("ou") != null) {
                                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Cargar Org:--> dn:", propiedades);
                                // ncn is the unit's ou value, used both as the nodo's dn and as
                                // the key in OrganigramaValor.
                                ncn = this.ParseaCadena(attrs.get("ou").toString(), ":");
                                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Cargar Org:--> dn:" + ncn, propiedades);
                            }
                            if (attrs.get("description") != null) {
                                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Cargar Org:--> description:", propiedades);
                                ndes = this.ParseaCadena(attrs.get("description").toString(), ":");
                                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Cargar Org:--> description:" + ndes, propiedades);
                            }
                            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Cargar Org:-->Inserto key ncn: " + ncn, propiedades);
                            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Cargar Org:-->Inserto value ndes: " + ndes, propiedades);
                            nod = new nodo();
                            nod.setDn(ncn);
                            nod.setDescription(ndes);
                            // The same ncn is recorded twice: in the ordered list for display and
                            // in the map for lookup by ou.
                            Organigrama.add(nod);
                            // The descent then starts from this unit's absolute DN, rebuilt from
                            // its relative name, at level 1, with the same filter, scope and open
                            // connection.
                            OrganigramaValor.put(ncn, ndes);

                            //realizo recursividad
                            ObtenersubRama(nivel + 1, sFiltro, constraints, snodo + "," + r_grupos + "," + getbaseDN(), conLdap, contador);
                        }
                    }
                }
            } catch (NamingException e) {
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--->ERROR:\n" + e, propiedades);
            } catch (Exception ex) {
                LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--->ERROR:\n" + ex, propiedades);
            } finally {
                try {
                    if (conLdap != null) {
                        ldapPool.freeConnection(id_LDAP, conLdap);
                        LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> Devuelta conexion POOLMANAGER LDAP: " + id_LDAP, propiedades);
                    }
                } catch (Exception ec) {
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> Error al liberar conexiones" + ec, propiedades);
                }
            }
        }
    }

    /**
     * Appends to the static chart every organizationalUnit directly below dn, each followed
     * immediately by its own descendants one level deeper. Organigrama gets descriptions indented
     * by ntochar for nivel, while OrganigramaValor gets the plain text. The connection belongs to
     * the caller, which frees it. A NamingException here is logged and ends only this level, so
     * the caller goes on with its next sibling and the nodes already added stay. The recursion
     * goes as deep as the units are nested.
     */
    private void ObtenersubRama(int nivel, String sFiltro, SearchControls crons, String dn, DirContext conLdap, int index) {
        try {
            NamingEnumeration results = conLdap.search(dn, sFiltro, crons);
            Attributes attrs = null;
            String pndes = "";
            String ncn = "";
            String ndes = "";
            int contador = 0;
            nodo nod = new nodo();
            while (results.hasMore()) {
                SearchResult si2 = (SearchResult) results.next();
                index++;
                contador++;
                ncn = "";
                ndes = "";
                attrs = si2.getAttributes();
                if (attrs == null) {
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> :::::: no tiene attributos", propiedades);
                } else {
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--> ::::::Los atributos son:" + attrs, propiedades);
                    if (attrs.get("ou") != null) {
                        LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -ObtenersubRama:--> dn:", propiedades);
                        ncn = this.ParseaCadena(attrs.get("ou").toString(), ":");
                        LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -ObtenersubRama:--> dn:" + ncn, propiedades);
                    }
                    if (attrs.get("description") != null) {
                        LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -ObtenersubRama:--> description:", propiedades);
                        ndes = this.ParseaCadena(attrs.get("description").toString(), ":");
                        LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -ObtenersubRama:--> description:" + ndes, propiedades);
                    }
                    // Only the list copy is indented; the map below stores ndes unchanged.
                    pndes = ntochar(ndes, nivel);
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -ObtenersubRama:-->Inserto key ncn: " + ncn, propiedades);
                    LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -ObtenersubRama:-->Inserto value ndes: " + ndes, propiedades);
                    nod = new nodo();
                    nod.setDn(ncn);
                    nod.setDescription(pndes);
                    Organigrama.add(nod);
                    // The child DN is the relative name from the one-level search joined to dn:
                    // ou=B found under "ou=A,cn=INE," plus the base gives "ou=B,ou=A,cn=INE," plus
                    // the base.
                    OrganigramaValor.put(ncn, ndes);
                    //Llamada recursiva
                    ObtenersubRama(nivel + 1, sFiltro, crons, si2.getName() + "," + dn, conLdap, index);

                }
            }
        } catch (NamingException e) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -ObtenersubRama:--->ERROR:\n" + e, propiedades);
        } catch (Exception ex) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA -Listar Grupos:--->ERROR:\n" + ex, propiedades);
        }
    }

    // DN del grupo a partir de su cn
    private String dnGrupo() {
        // The DN depends on the static baseDN at call time, so a call to getbaseDN(String) between
        // two operations can change which DN later operations address.
        return "cn=" + Rdn.escapeValue(this.getCn()) + "," + r_grupos + "," + baseDN;
    }

    // sangra la descripcion segun el nivel del nodo
    private String ntochar(String des, int nivel) {
        // nivel 1 gives "->X", nivel 2 gives "- ->X" and nivel 3 gives "- - ->X"; nivel 0 or below
        // also gives "->X", because the loop does not run.
        String rdes = "->" + des;
        for (int niv = 1; niv < nivel; niv++) {
            rdes = "- " + rdes;
        }
        return rdes;
    }

    /**
     * Attribute.toString gives "id: value". This returns the trimmed text after the first
     * delimiter, so "description: Sales" gives "Sales" and "cn: a:b" gives "a:b". Input with a
     * single token throws NoSuchElementException. Empty input returns "".
     */
    public String ParseaCadena(String sCadena, String sdelimitador) {
        StringTokenizer st = new StringTokenizer(sCadena, sdelimitador);
        String sr = "";
        if (st.hasMoreTokens()) {
            st.nextToken();
            // nextToken("") switches to an empty delimiter set, so the token is everything left,
            // starting with the delimiter that ended the first token; substring(1) then drops that
            // delimiter.
            sr = st.nextToken("").substring(1);
            sr = sr.trim();
        }
        return sr;
    }

    /**
     * Rereads the base DN from the properties resource found by the system class loader, stores it
     * in the static baseDN and returns it. A missing key returns null and also sets baseDN to
     * null.
     */
    public String getbaseDN(String file_properties) {

        Properties fileProps = new Properties();
        URL url = ClassLoader.getSystemResource(file_properties);
        String base = "";
        try {

            // try-with-resources closes the stream even when load throws.
            try (InputStream in = url.openStream()) {
                fileProps.load(in);
            }
            base = fileProps.getProperty(id_LDAP + ".baseDNGRINE");
            // Every instance sees this change, since baseDN is static and dnGrupo reads it on each
            // call.
            baseDN = base;
            return base;

        } catch (Exception e) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Error en metodo getBaseDn al obtenet el fichero de propiedades" + e, propiedades);
            // Any failure, including a resource the system class loader cannot find (url is null),
            // returns this fixed DN and leaves baseDN unchanged.
            return "cn=Groups,dc=ine,dc=es";
        }
    }

    /**
     * Returns the shared value without reading the file; CargarOrganigrama relies on this.
     */
    public String getbaseDN() {
        return baseDN;
    }

    public String getF_alta() {
        return Fcreacion;
    }

    public String getF_modi() {
        return Fmodificacion;
    }

    public String getCn() {
        return cn;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the array itself, so a caller's changes to its elements show in this object.
     */
    public String[] getUsuarios() {
        return usuarios;
    }

    /**
     * After a load this counts the uniquemember values; after the Vector constructor it equals the
     * Vector's size.
     */
    public int getNum_Usuarios() {
        try {
            return usuarios.length;
        } catch (Exception e) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Error en longitud de l array" + e, propiedades);
            return 0;
        }
    }

    /**
     * Returns the live Vector. Loads and setCn swap in a new Vector, so a reference taken earlier
     * stops tracking this object.
     */
    public Vector getVUsuarios() {
        return user;
    }

    /**
     * EsMiembro uses this count to decide whether to look for the member at all.
     */
    public int getVNum_Usuarios() {
        try {
            return user.size();
        } catch (Exception e) {
            LogUtil.log(LogUtil.LOG_BROWSER, "GRUPO.JAVA:--> Error en longitud del vector de usuarios" + e, propiedades);
            return 0;
        }
    }

    /**
     * Returns the shared static list itself; every instance returns the same object, filled only
     * by CargarOrganigrama.
     */
    public ArrayList getOrganigrama() {
        return Organigrama;
    }

    /**
     * Returns the shared static map, keyed by ou value, with unindented descriptions.
     */
    public Hashtable getOrganigramaValor() {
        return OrganigramaValor;
    }

    private void setF_alta(String Fecha_alta) {
        this.Fcreacion = Fecha_alta;
    }

    private void setF_modi(String Fecha_modi) {
        this.Fmodificacion = Fecha_modi;
    }

    /**
     * Changing cn invalidates both load caches and drops the loaded members, because they belong
     * to the old DN.
     */
    public void setCn(String Cn) {
        this.cn = Cn;
        this.user = new Vector();
        this.all_usuarios = false;
        this.datos = false;
    }

    /**
     * Changes only the display name; the DN still comes from cn.
     */
    public void setNombre(String Nombre) {
        this.nombre = Nombre;
    }

    /**
     * Sets only descripcion. grabar and addUser write description, so changing what is saved needs
     * setDescription as well.
     */
    public void setDescripcion(String Descripcion) {
        this.descripcion = Descripcion;
    }

    /**
     * This is the value sent as the description attribute by grabar and addUser.
     */
    public void setDescription(String Description) {
        this.description = Description;
    }

}// FIN CLASS
