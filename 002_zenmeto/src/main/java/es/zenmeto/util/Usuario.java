/*
 * Represents one directory person of class inetOrgPerson and reads, creates, changes and deletes
 * its entry through pooled LDAP connections. Each method that talks to the directory takes a
 * connection from LDAPConnectionManager under the key LDAP_USER. It builds either a DN of the form
 * cn=<escaped id>,<baseDN> or a search filter, and hands the connection back in a finally block.
 * Single-entry operations report through ErrorUsuario values. The search and list methods return
 * Strings or Vectors and only log their errors. Loaded attributes pass through loadValores and
 * ParseaCadena, which strip the "name: " prefix from each Attribute's text and fill both an
 * LDAP-named field and a Spanish-named one. The static baseDN is read once when the class loads
 * and is shared by every instance; the datos flag lets cargarUsuario skip repeat loads until an
 * identifying setter clears it.
 */
package es.zenmeto.util;

import es.zenmeto.ldappool.LDAPConnectionManager;
import es.zenmeto.ldappool.LDAPInitException;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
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

public class Usuario implements Serializable, Persona {
	
	/**
	 * Name of the properties resource given to each LogUtil.log call and to
	 * LDAPConnectionManager.obtainInstance, so logging and the pool are configured from the same
	 * source.
	 */
	private static String propiedades = "entornos.properties";
	/**
	 * Key passed to getConnection and freeConnection, and prefix of the "LDAP_USER.baseDN"
	 * property read in the static block.
	 */
	private static String id_LDAP = "LDAP_USER";

	private static String r_usuarios = "";
	/**
	 * Serves both as the first RDN of every user DN ("cn=" + escaped id + "," + baseDN) and as the
	 * left side of the cn terms in search filters, so changing it moves both at once.
	 */
	private static String r_cId = "cn=";
	/**
	 * Attribute name used for the first-name prefix term in the list filters.
	 */
	private static String r_cNombre = "givenname";
	
	//LDAP
	private String idUsuario;
	private String nombre;
	private String apellido1;
	private String apellido2;
	private String email;
	private String departamento;
	private String n_cuenta;
	private String dni;
	private String cod_tecnico;
	private String tec_i_e;
	private String fax;
	private String telefonoOfi;
	private String telefonoCasa;
	private String TelefonoMovil;
	private String codigoPostal;
	private String provincia;
	private String localidad;
	private String direccionPostal;
	private String empresa;
	//CAMPOS LDAP
	private String dn;
	private String objectclass;
	/**
	 * The LDAP-named fields from here on are filled by loadValores together with their
	 * Spanish-named counterparts above (givenname with nombre, sn with apellido1, mail with email,
	 * telephonenumber with telefonoOfi). For name, surname, phone and mail, the write methods read
	 * only the Spanish-named fields.
	 */
	private String givenname; // nombre
	private String cn; //ident
	private String sn; //apellidos
	private String uid;
	private String userpassword;
	private String telephonenumber; // telefono
	private String mail;
	// -------------------------------------------
	private String departmentnumber;
	private String internationalisdnnumber;
	private String employeenumber;
	private String businesscategory;
	private String employeetype;
	private String homePhone;
	private String o;
	private String street;
	private String l;
	private String st;
	private String postalcode;
	private String mobile;
	private String facsimiletelephonenumber;
	private String ou;
	private String RamaOrganizativa;
	//--------------------------------------------
	private ErrorUsuario error;
	/**
	 * Public and static, so one value serves all instances, and any assignment changes every DN
	 * built afterwards; the static block fills it when the class is initialized.
	 */
	public static String baseDN="";
	private String fecha_alta;
	private String fecha_modi;
	private String[] grupos;
	/**
	 * Set to true only at the end of a successful cargarUsuario; setIdUsuario, setDn and setUid
	 * set it back to false so the next cargarUsuario queries the directory again.
	 */
	private boolean datos;
	
	private boolean permisos;
	
	// -- statico de la clase Usuario para todas.
	static{
		// Runs once, when the class is first initialized and before any constructor, so baseDN is
		// ready for the first DN any method builds.
		Propiedades p = new Propiedades();
		baseDN = p.getProperties().getProperty(id_LDAP+".baseDN");
	}
	
	/**
	 * Leaves every user field null, and the getters turn those into "". If ErrorUsuario's
	 * constructor throws, the failure is only logged and error stays null.
	 */
	public Usuario(){
		LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> bASEdn User vacio" +baseDN,propiedades);
		try{
			error = new ErrorUsuario();
		}catch (Exception x){
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Error al crear al Usuario con parametros" +x,propiedades);
		}
	}
	
	/**
	 * Sets uid and cn but not idUsuario, so getIdUsuario and getCn return the identifier while
	 * GetIdUsuario returns "" until setIdUsuario or loadValores runs.
	 */
	public Usuario( String identificador){
		uid = identificador;
		cn = identificador;
		try{
            error = new ErrorUsuario();
        }catch (Exception x){
        	LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Error al crear al Usuario con parametros" +x,propiedades);
        }
	}
	/**
	 * Método para cargar los datos del objeto que está instanciado con los que se encuentran en LDAP
	 * en el nodo que referencia el CN del objeto. Éste debe estar relleno, el resto de atributos del
	 * objeto se irán rellenando con los encontrados en LDAP.
	 * @return Objeto ErrorUsuario, con información sobre si la búsqueda ha sido satisfactoria y
	 * de si se ha encontrado al usuario deseado.
	 */
	public ErrorUsuario cargarUsuario(){
		// Uses the cn field as the key. On an instance where nothing set cn, getCn gives "" and
		// the search base becomes "cn=,<baseDN>".
		return cargarUsuario(getCn());
	}
	
	/**
	 * Método para cargar todos los usuarios que se encuentran en LDAP para los CN's que vienen
	 * en la enumeración listaCN.
	 * @param listaCN
	 * @return Vector con todos los usuarios.
	 */
	public static Vector getUsuarios(Enumeration listaCN){
		// Passing null makes the two-argument form start from a fresh Vector.
		return getUsuarios(null, listaCN);
	}
	
	/**
	 * Método para cargar todos los usuarios que se encuentran en LDAP para los CN's que vienen
	 * en la enumeración listaCN.
	 * @param listaCN
	 * @return Vector con todos los usuarios.
	 */
	public static Vector getUsuarios(Vector listaUsuarios, Enumeration listaCN) {
		// A caller-supplied Vector is appended to and returned. Each CN gets its own new Usuario,
		// loaded with cargarUsuario and added whatever the returned ErrorUsuario says. Example:
		// CNs "a" and "b", where "b" is absent, give two elements, the second with getters
		// returning "". Non-String elements in listCN throw ClassCastException.
		if (listaUsuarios == null) listaUsuarios = new Vector();
		Usuario usr = null;
		String cnUsr = "";
		while (listaCN.hasMoreElements()){
			cnUsr = (String)listaCN.nextElement();
			usr = new Usuario();
			System.out.println("****************** Cargando usuario: "+cnUsr);
			usr.cargarUsuario(cnUsr);
			listaUsuarios.add(usr);
		}
		return listaUsuarios;
	}
	
	
	/**
	 * Método para cargar los datos del objeto que vienen en el parámetro clave en LDAP. El objeto
	 * Usuario sobre el que se desea hacer las modificaciones es el "this".
	 * @return Objeto ErrorUsuario, con información sobre si la búsqueda ha sido satisfactoria y
	 * de si se ha encontrado al usuario deseado.
	 */
	public ErrorUsuario cargarUsuario(String clave){
		
		// When datos is already true, no directory call is made and the fields stay as they are.
		if (!datos){
			
			DirContext conLdap = null;
			LDAPConnectionManager ldapPool = null;
			try{
				LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:-->  Intentamos Obtener Conexion del POOL LDAP",propiedades);
				LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:-->  Obteniendo conexion POOLMANAGER LDAP: "+ id_LDAP,propiedades);
				
				// Obtaining the pool or a connection can throw LDAPInitException, caught below.
				// conLdap then stays null, so finally skips freeConnection.
				ldapPool = LDAPConnectionManager.obtainInstance(propiedades);
				conLdap = ldapPool.getConnection(id_LDAP);
				LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Conexion obtenida a LDAP",propiedades);
				SearchControls scope = new SearchControls();
				// With the user's own DN as base, SUBTREE_SCOPE covers that entry and everything
				// beneath it, and the filter keeps only inetOrgPerson objects. Example: clave
				// "a,b" is escaped to "a\,b", giving the base "cn=a\,b,<baseDN>".
				scope.setSearchScope(SearchControls.SUBTREE_SCOPE);

				//TODOS LOS ATRIBUTOS
				NamingEnumeration namingEnumeration=conLdap.search(r_cId+escaparDN(clave)+","+baseDN,"objectclass=inetorgperson",scope);

				// An empty result means no inetOrgPerson at or under the DN. A base that does not
				// exist raises NameNotFoundException instead, a NamingException caught below with
				// the same message.
				if(!namingEnumeration.hasMore()){
					LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Usuario no encontrado en LDAP",propiedades);
					return error.setAtributos(true,"Usuario sin privilegios.");
				}

				//else continua
				LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Usuario encontrado en LDAP",propiedades);
				// Only the first result is read; further matches below the DN are ignored.
				SearchResult misResultados=(SearchResult)namingEnumeration.next();
				//Obtenemos los atributos
				Attributes misAtributos=misResultados.getAttributes();
				//cargamos aqui los datos
				loadValores(misAtributos);

				// Operational attributes such as createTimeStamp and modifytimestamp come back
				// only when asked for by name, so the same DN is read a second time requesting
				// them explicitly.
				String[] returnAttrs = {"createTimeStamp","modifytimestamp","dn"};
				misAtributos = conLdap.getAttributes(r_cId+escaparDN(clave)+","+baseDN, returnAttrs);
				NamingEnumeration UnAtributos=misAtributos.getAll();

				while (UnAtributos.hasMore()){
					Attribute atributouno=(Attribute)UnAtributos.next();
					String nomAtribute=atributouno.getID();
					// get() returns only the first value, which is the whole value for these
					// single-valued timestamps.
					String val=atributouno.get().toString();
					if(nomAtribute.equalsIgnoreCase("createtimestamp")){
						LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:-->cargar usuario createtimestamp"+val,propiedades);
						// PrintTime throws on a value shorter than 14 characters. Neither catch
						// here handles that exception, so it leaves the method, though finally
						// still frees the connection.
						setF_alta(PrintTime(val));
					}
					if(nomAtribute.equalsIgnoreCase("modifytimestamp")){
						LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> cargar usuario modifytimestamp"+val,propiedades);
						setF_modi(PrintTime(val));
					}
					if(nomAtribute.equalsIgnoreCase("dn")){
						LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> cargar usuario dn"+val,propiedades);
						// setDn clears datos. That is harmless here because datos is set only
						// after this loop.
						setDn(ParseaCadena(val,":"));
					}
						
				}

			}catch (NamingException ne){
				LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Error al buscar en LDAP"+ne,propiedades);
				// A naming failure gets the same message as a missing entry. If it happens after
				// loadValores, the fields are already filled but datos stays false.
				return error.setAtributos(true,"Usuario sin privilegios.");
			}catch(LDAPInitException inie){
				LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Error al buscar en LDAP"+inie,propiedades);
				return error.setAtributos(true,"Error en la busqueda.");
			}finally {
				try {
					if( conLdap != null ){
						// The connection goes back under the key it was taken with. finally runs
						// on every return path above, including the early not-found return.
						ldapPool.freeConnection(id_LDAP, conLdap);
						LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Devuelta conexion POOLMANAGER LDAP: "+ id_LDAP,propiedades);
					}
				}catch(Exception ec){
					LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Error al liberar conexiones"+ec,propiedades);
				}
			}
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Usuario Cargado correctamente ",propiedades);
			// Must stay after loadValores and the timestamp loop: setUid, setIdUsuario and setDn
			// all reset datos to false, so setting it earlier would be undone.
			datos = true;
			return error.setAtributos(false,"Usuario cargado correctamente.");
		}else{
			return error.setAtributos(false,"Usuario ya estaba cargado correctamente.");
		}
		
	}

	/**
	 * Searches the whole subtree under baseDN for an entry whose employeeNumber equals the escaped
	 * dni. The setAtributos flag is false for no match or a missing base, and true both for a
	 * match and for any other error, so the description tells those cases apart.
	 */
	public ErrorUsuario BuscarDni(String dni){
		DirContext conLdap = null;
		
		LDAPConnectionManager ldapPool = null;
		try{
			// A null dni throws NullPointerException here, before any connection is taken; the
			// generic catch turns it into an error result and finally has nothing to free.
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:-->DNI l "+dni.length(),propiedades);
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:-->DNI "+dni.trim(),propiedades);
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:-->  Intentamos Obtener Conexion del POOL LDAP",propiedades);
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:-->  Obteniendo conexion POOLMANAGER LDAP: "+ id_LDAP,propiedades);
			
			ldapPool = LDAPConnectionManager.obtainInstance(propiedades);
			conLdap = ldapPool.getConnection(id_LDAP);
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Conexion obtenida a LDAP",propiedades);
			SearchControls scope = new SearchControls();
			scope.setSearchScope(SearchControls.SUBTREE_SCOPE);

			// escaparFiltro keeps filter characters literal: dni "1*" becomes
			// "employeeNumber=1\2a", an exact match rather than a wildcard.
			NamingEnumeration namingEnumeration=conLdap.search(baseDN,"employeeNumber="+escaparFiltro(dni),scope);

			if(!namingEnumeration.hasMore()){
				LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Dni no encontrado en LDAP",propiedades);
				return error.setAtributos(false,"Usuario sin privilegios.");
			}

			//else continua
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> DNI encontrado en LDAP",propiedades);
			// Only the existence of a match matters; the result's contents are not read.
			SearchResult misResultados=(SearchResult)namingEnumeration.next();
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Encontrado Dni en Ldap",propiedades);
			return error.setAtributos(true,"Encontrado Dni " + dni +" en al Directorio.");
		}catch (NameNotFoundException nodni){
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> No existe ese DNI "+nodni,propiedades);
			return error.setAtributos(false,"No existe el DNI.");
			
		}catch (NamingException ne){
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Error al buscar en LDAP DNI"+ne,propiedades);
			return error.setAtributos(true,"Error al Buscar El DNI.");
			
		}catch(Exception e){
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Error en metodo BuscarDNI "+e,propiedades);
			return error.setAtributos(true,"Error al Buscar El DNI.");
		}finally {
			try {
				if( conLdap != null ){
					ldapPool.freeConnection(id_LDAP, conLdap);
					LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Devuelta conexion POOLMANAGER LDAP: "+ id_LDAP,propiedades);
				}
			}catch(Exception ec){
				LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Error al liberar conexiones"+ec,propiedades);
			}
		}
	}
	
	
	/**
	 * Reorders an LDAP generalized-time string by fixed positions: characters 0-3 year, 4-5 month,
	 * 6-7 day, 8-9 hour, 10-11 minute, 12-13 second, giving "dd/MM/yyyy-HH:mm:ss". Anything from
	 * position 14 on (fraction, Z or offset) is dropped, and no time-zone conversion is done. The
	 * catch runs the same expression, so a null or too-short input still throws.
	 */
	public String PrintTime(String utc){
		String sdate="";
		try{
			sdate = utc.substring(6,8) + "/" + utc.substring(4,6) + "/" + utc.substring(0,4) + "-" + utc.substring(8,10) + ":" + utc.substring(10,12) + ":" + utc.substring(12,14);
			return sdate;
			}catch(Exception pe){
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Error al parsear fecha, se hace a manopla"+pe,propiedades);
			sdate = utc.substring(6,8) + "/" + utc.substring(4,6) + "/" + utc.substring(0,4) + "-" + utc.substring(8,10) + ":" + utc.substring(10,12) + ":" + utc.substring(12,14);
			return sdate;
			}

		}

	
	/**
	 * Método para alta de usuario, recibe de entrada un Usuario con los datos de
	 * este nuevo usuario y lo da de alta en LDAP. El método devuelve un
	 * objeto ErrorUsuario donde se recoge la información relativa a si se ha 
	 * dado de alta o no el usuario con éxito.
	 * @return Objeto ErrorUsuario, con información sobre si el alta ha sido satisfactoria.
	 */
	public ErrorUsuario grabarUsuario(Usuario usuario ){
		// Binds a new entry at cn=<escaped getIdUsuario()>,<baseDN>. getIdUsuario returns the uid
		// field, so uid must be set first (setIdUsuario does that); an empty uid gives
		// "cn=,<baseDN>".
		DirContext conLdap = null;
		LDAPConnectionManager ldapPool = null;
		
	

		try{
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Intentamos Obtener Conexion del POOL LDAP",propiedades);
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Obteniendo conexion POOLMANAGER LDAP: "+ id_LDAP,propiedades);
			
			ldapPool = LDAPConnectionManager.obtainInstance(propiedades);
			conLdap = ldapPool.getConnection(id_LDAP);
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Conexion obtenida a LDAP",propiedades);
			//Los grabamos en LDAP
			BasicAttributes bAttr=new BasicAttributes(true); 
			bAttr.put("uid", usuario.getIdUsuario() );
			bAttr.put("givenname", usuario.getNombre()); 
			bAttr.put("sn", usuario.getApellido1());
			// The directory takes no empty value, so a missing phone or mail is left out.
			if(usuario.getTelefonoOfi().length()>0) bAttr.put("telephonenumber", usuario.getTelefonoOfi());
			if(usuario.getEmail().length()>0) bAttr.put("mail", usuario.getEmail()); 

			// The password is always sent, as "" when unset, because the getter never returns
			// null.
			bAttr.put("userpassword", usuario.getUserpassword()); 
			
			
			// Entries get the full chain top, Person, organizationalPerson, inetOrgPerson.
			// cargarUsuario and the list methods filter on objectclass=inetorgperson, so entries
			// created here are found by them.
			BasicAttribute bA = 	new BasicAttribute("objectclass");
			bA.add("top");
			bA.add("Person");
			bA.add("organizationalPerson");
			bA.add("inetOrgPerson");
			bAttr.put(bA); 
			
			
			// bind with a null object and an attribute set creates the entry from the attributes
			// alone; an existing DN raises NameAlreadyBoundException, caught first below.
			conLdap.bind(r_cId+escaparDN(usuario.getIdUsuario())+","+baseDN, null,bAttr);
			

		}catch(NameAlreadyBoundException exite){
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> ERROR EN LDAP: Ya existe ese Usuario"+exite,propiedades);
			return error.setAtributos(true,"Ya Existe ese usuario. ");
		
		}catch(InvalidAttributesException attribu){
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> ERROR EN LDAP: "+attribu,propiedades);
			return error.setAtributos(true,"Error en los atributos del usuario. ");
			
		}catch(NamingException nn){
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> ERROR EN LDAP: "+nn,propiedades);
			return error.setAtributos(true,"El Usuario NO fué dado de alta corréctamente. ");
		
		}catch(Exception e){
			try{
				LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> ERROR EN BBDD: "+e,propiedades);
				// Only non-naming errors reach this point, and the rollback unbinds the DN built
				// from the same id, through the connection if one was obtained.
				if(conLdap != null) conLdap.unbind(r_cId+escaparDN(usuario.getIdUsuario())+","+baseDN);
				return error.setAtributos(true,"El Usuario NO fué dado de alta corréctamente. ");
			}catch(NamingException ne){
				return error.setAtributos(true,"Se produjo un error al realizar la operacion. Póngase en contacto con el Administrador.");
			}
		}finally {
			try {
				if( conLdap != null ){
					ldapPool.freeConnection(id_LDAP, conLdap);
					LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Devuelta conexion POOLMANAGER LDAP: "+ id_LDAP,propiedades);
				}
	
			}catch(Exception ec){
				LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Error al liberar conexiones"+ec,propiedades);
			}
		}
		// Reached only when the try ended without an exception, after finally has freed the
		// connection.
		return error.setAtributos(false,"El Usuario fué dado de alta corréctamente.");
	}

	/**
	 * Método para alta de usuario, recibe de entrada un Usuario con los datos de
	 * este nuevo usuario y los grupos a los que pertenece, y lo da de alta en LDAP.
	 * Si no se puede añadir a algún grupo se deshace el alta. El método devuelve un
	 * objeto ErrorUsuario donde se recoge la información relativa a si se ha 
	 * dado de alta o no el usuario con éxito.
	 * @return Objeto ErrorUsuario, con información sobre si el alta ha sido satisfactoria.
	 */
	public ErrorUsuario grabarUsuario(Usuario usuario, Vector gr){
		// Binds like the single-argument form, but writes the id as cn instead of uid, then adds
		// the new user to each group in gr. Each element must be a String DN containing "cn=" and
		// a later comma; the group name is the text between them, e.g. "cn=ventas,ou=grupos" gives
		// "ventas".
		DirContext conLdap = null;
		LDAPConnectionManager ldapPool = null;
		try{
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Intentamos Obtener Conexion del POOL LDAP",propiedades);
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Obteniendo conexion POOLMANAGER LDAP: "+ id_LDAP,propiedades);
			
			ldapPool = LDAPConnectionManager.obtainInstance(propiedades);
			conLdap = ldapPool.getConnection(id_LDAP);
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Conexion obtenida a LDAP",propiedades);
			//Los grabamos en LDAP
			BasicAttributes bAttr=new BasicAttributes(true); 
			bAttr.put("cn", usuario.getIdUsuario() );
			bAttr.put("givenname", usuario.getNombre()); 
			bAttr.put("sn", usuario.getApellido1());
			// The directory takes no empty value, so a missing phone or mail is left out.
			if(usuario.getTelefonoOfi().length()>0) bAttr.put("telephonenumber", usuario.getTelefonoOfi());
			if(usuario.getEmail().length()>0) bAttr.put("mail", usuario.getEmail()); 

			bAttr.put("userpassword", usuario.getUserpassword()); 
			
			
			BasicAttribute bA = 	new BasicAttribute("objectclass");
			bA.add("top");
			bA.add("Person");
			bA.add("organizationalPerson");
			bA.add("inetOrgPerson");
			bAttr.put(bA); 
			conLdap.bind(r_cId+escaparDN(usuario.getIdUsuario())+","+baseDN, null,bAttr);
			
			//metemos usuario en los grupos, si hay error lo gestionamos abajo
			GrupoLdap gru = new GrupoLdap();
			ErrorGrupo erGru = new ErrorGrupo();
			String uid = "";
			boolean hayerror=false;
			// The loop goes through every group even after a failure and only records that one
			// happened. An empty Vector skips the loop and reports success; a null one throws
			// NullPointerException, which the generic catch turns into an unbind.
			for(int i=0;i<gr.size();i++){
				LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Insertando en Grupo: "+gr.elementAt(i),propiedades);
				uid = (String)gr.elementAt(i);
				// Without "cn=", indexOf gives -1, so the name starts at index 2. Without a comma
				// the end index is -1, substring throws, and the generic catch unbinds the new
				// entry.
				gru.setCn(uid.substring(uid.indexOf("cn=")+3,uid.indexOf(",")));
				erGru = gru.cargarDatos();
				// addUser runs only if cargarDatos loaded the group; a failure in either marks the
				// whole call as failed.
				if(!erGru.getHayError())
					erGru = gru.addUser(usuario.getIdUsuario());
				if(erGru.getHayError()){
					LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> resultado insercion : "+erGru.getDescripcion(),propiedades);
					hayerror=true;
					}
				}
			if(!hayerror){
				return error.setAtributos(false,"El Usuario fué dado de alta corréctamente.");
				}
			else{
				LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> ERROR AL insertar en Gurpo: ",propiedades);
				
				// Unbinds the entry created above. If this unbind fails, its NamingException goes
				// to the catch below, whose message replaces this one.
				conLdap.unbind(r_cId+escaparDN(usuario.getIdUsuario())+","+baseDN);
				return error.setAtributos(true,"El Usuario No se puedo crear. Compruebe los grupos del usuario");
				
				}
			}catch(NameAlreadyBoundException exite){
				LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> ERROR EN LDAP: Ya existe ese Usuario"+exite,propiedades);
				return error.setAtributos(true,"Ya Existe ese usuario. ");
			
			}catch(InvalidAttributesException attribu){
				LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> ERROR EN LDAP: "+attribu,propiedades);
				return error.setAtributos(true,"Error en los atributos del usuario. ");
				
			}catch(NamingException nn){
				LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> ERROR EN LDAP: "+nn,propiedades);
				// A failed rollback unbind also ends here, since that NamingException is thrown
				// inside the same try.
				return error.setAtributos(true,"El Usuario NO fué dado de alta corréctamente. (Compruebe Identificador de Usuario)");
			
			}catch(Exception e){
				try{
					LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> ERROR EN BBDD: "+e,propiedades);
					// conLdap is null when the failure came before a connection was obtained, so
					// there is nothing to undo.
					if(conLdap != null) conLdap.unbind(r_cId+escaparDN(usuario.getIdUsuario())+","+baseDN);
					return error.setAtributos(true,"El Usuario NO fué dado de alta corréctamente. ");
				}catch(NamingException ne){
					return error.setAtributos(true,"Se produjo un error al realizar la operacion. Póngase en contacto con el Administrador.");
				}
			}finally {
				try {
					if( conLdap != null ){
						ldapPool.freeConnection(id_LDAP, conLdap);
						LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Devuelta conexion POOLMANAGER LDAP: "+ id_LDAP,propiedades);
					}
		
				}catch(Exception ec){
					LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Error al liberar conexiones"+ec,propiedades);
				}
			}
	}
	
	/**
	 * Método para la modificación de un usuario, recibe de entrada un Usuario con los datos actualizados y
	 * los modifica en LDAP. El método devuelve un
	 * objeto ErrorUsuario donde se recoge la información relativa a si se ha 
	 * modificado o no el objeto con éxito.
	 * @return Objeto ErrorUsuario, con información sobre si la modificación ha sido satisfactoria.
	 */
	public ErrorUsuario modificarUsuario(Usuario usuario, String id){
		// Replaces uid, sn, givenname, telephonenumber and mail on cn=<escaped id>,<baseDN>. The
		// target entry is chosen by id alone, and usuario supplies only the values. Each value is
		// sent even when it is "", because the getters never return null.
		DirContext conLdap = null;
		// The same object, not a copy, so the fallback below uses exactly the values the first
		// attempt used.
		Usuario usuarioAux = usuario;
		LDAPConnectionManager ldapPool = null;
		try{
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Intentamos Obtener Conexion del POOL LDAP",propiedades);
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Obteniendo conexion POOLMANAGER LDAP: "+ id_LDAP,propiedades);
			
			ldapPool = LDAPConnectionManager.obtainInstance(propiedades);
			conLdap = ldapPool.getConnection(id_LDAP);
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Conexion obtenida a LDAP",propiedades);
			BasicAttributes bAttr=new BasicAttributes(true); 
			
			
			bAttr.put("uid", usuario.getUid());
			bAttr.put("sn", usuario.getApellido1());
			bAttr.put("givenname", usuario.getNombre()); 
				bAttr.put("telephonenumber", usuario.getTelefonoOfi());	
			
			bAttr.put("mail", usuario.getEmail()); 		
			
			String s = r_cId+escaparDN(id)+","+baseDN;
			// All the replacements go in a single modify request on that DN.
			conLdap.modifyAttributes(s, DirContext.REPLACE_ATTRIBUTE, bAttr);
			return error.setAtributos(false,"El Usuario fué modificado corréctamente.");

		}catch(NamingException nn){
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Error al modificar en LDAP: "+nn,propiedades);
			return error.setAtributos(true,"El Usuario NO fué modificado correctamente corréctamente. ");
		}catch(Exception ee){
			// ante otro error se vuelven a grabar todos los datos del usuario
			try{
					// Only non-naming errors reach this block. rebind writes the entry again under
					// the DN built from id, with this attribute set and the objectclass list. The
					// result reports a failed modification whether or not the rebind worked.
					BasicAttributes bAttrx=new BasicAttributes(true); 
					
					bAttrx.put("uid", usuarioAux.getUid());
					bAttrx.put("sn",usuarioAux.getApellido1());
					bAttrx.put("givenname", usuarioAux.getNombre());
					// put with an id already present replaces the earlier attribute, so sn ends up
					// there once.
					bAttrx.put("sn", usuarioAux.getApellido1());
					bAttrx.put("telephonenumber", usuarioAux.getTelefonoOfi());
					bAttrx.put("mail", usuarioAux.getEmail()); 
					
					
					BasicAttribute bAx = 	new BasicAttribute("objectclass");
					bAx.add("top");
					bAx.add("Person");
					bAx.add("organizationalPerson");
					bAx.add("inetOrgPerson");
					bAttrx.put(bAx); 
					
					// Without a connection nothing is rewritten, and only the failure result is
					// returned.
					if(conLdap != null) conLdap.rebind(r_cId+escaparDN(id)+","+baseDN, null,bAttrx);
					
					return error.setAtributos(true,"El Usuario NO fué modificado correctamente corréctamente. ");	
			}catch(NamingException ne){
				return error.setAtributos(true,"Se produjo un error al realizar la operacion. Póngase en contacto con le ER.");
			}
		}finally {
			try {
				if( conLdap != null ){
					ldapPool.freeConnection(id_LDAP, conLdap);
					LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Devuelta conexion POOLMANAGER LDAP: "+ id_LDAP,propiedades);
				}
	
			}catch(Exception ec){
				LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Error al liberar conexiones"+ec,propiedades);
			}
		}
	}
	
	//admin puede modificar pass de usuario
	public ErrorUsuario modiPassAdmin(String id,String pass){
		// Replaces userpassword on cn=<escaped id>,<baseDN> with pass exactly as given; this
		// method does no encoding. Every failure, naming or not, returns a failure result.
		DirContext conLdap = null;
		LDAPConnectionManager ldapPool = null;
		try{
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Intentamos Obtener Conexion del POOL LDAP",propiedades);
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Obteniendo conexion POOLMANAGER LDAP: "+ id_LDAP,propiedades);
			
			ldapPool = LDAPConnectionManager.obtainInstance(propiedades);
			conLdap = ldapPool.getConnection(id_LDAP);
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Conexion obtenida a LDAP",propiedades);
			BasicAttributes bAttr=new BasicAttributes(true); 
			bAttr.put("userpassword", pass); 

			String s = r_cId+escaparDN(id)+","+baseDN;
			conLdap.modifyAttributes(s, DirContext.REPLACE_ATTRIBUTE, bAttr);
			return error.setAtributos(false,"Se modifico Correctamente.");
		}catch(NamingException nn){
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Error al modificar en LDAP: "+nn,propiedades);
			return error.setAtributos(true,"El Usuario NO fué modificado correctamente. ");
		}catch(Exception ee){
			return error.setAtributos(true,"El Usuario NO fué modificado correctamente.");
		}finally {
			try {
				if( conLdap != null ){
					ldapPool.freeConnection(id_LDAP, conLdap);
					LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Devuelta conexion POOLMANAGER LDAP: "+ id_LDAP,propiedades);
				}
	
			}catch(Exception ec){
				LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Error al liberar conexiones"+ec,propiedades);
			}
		}
		
	}

	
	/**
	 * Removes the entry at cn=<escaped usuario.getIdUsuario()>,<baseDN>, so the id comes from the
	 * argument's uid field.
	 */
	public ErrorUsuario borrarUsuario(Usuario usuario){
		DirContext conLdap = null;
		LDAPConnectionManager ldapPool = null;
		
		try{
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Intentamos Obtener Conexion del POOL LDAP",propiedades);
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Obteniendo conexion POOLMANAGER LDAP: "+ id_LDAP,propiedades);
			
			ldapPool = LDAPConnectionManager.obtainInstance(propiedades);
			conLdap = ldapPool.getConnection(id_LDAP);
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Conexion obtenida a LDAP",propiedades);
			//Lo borramos de LDAP
			conLdap.unbind(r_cId+escaparDN(usuario.getIdUsuario())+","+baseDN);
			
		
		}catch(NamingException nn){
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Error al borrar en LDAP"+nn,propiedades);
			return error.setAtributos(true,"El Usuario NO fué dado de baja correctamente.");
		}catch(Exception oo){
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Algo pasa en LDAP"+oo,propiedades);
			return error.setAtributos(true,"El Usuario NO fué dado de baja correctamente.");
		}finally {
			try {
				if( conLdap != null ){
					ldapPool.freeConnection(id_LDAP, conLdap);
					LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Devuelta conexion POOLMANAGER LDAP: "+ id_LDAP,propiedades);
				}
	
			}catch(Exception ec){
				LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Error al liberar conexiones"+ec,propiedades);
			}
		}
		// Reached only when the unbind raised nothing.
		LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> El Usuario fué dado de baja corréctamente LDAP.",propiedades);
		return error.setAtributos(false,"El Usuario fué dado de baja corréctamente.");
	}
	
	/**
	 * Uses the uid field, the same value getIdUsuario returns.
	 */
	public Vector GruposUsuario(){
		return GruposUsuario(uid);
	}

	
	
	/**
	 * Takes every group string from GrupoLdap.ListarNomGrupos and keeps those whose EsMiembro
	 * accepts the member DN built from id_usu. One GrupoLdap object is reused, with setCn pointing
	 * it at each group in turn. The result holds the group strings as listed, in listing order,
	 * and is empty when none match.
	 */
	public Vector GruposUsuario(String id_usu){
		GrupoLdap grupo = new GrupoLdap();
		String nom_grupo = "";
		Vector TGrupos = new Vector();
		Vector UserGrupos = new Vector();
		
		//recojo la lista de todos los grupos para comparar con cada uno la permanencia del usuario
		TGrupos = grupo.ListarNomGrupos();
			
		for ( int i=0; i<TGrupos.size();i++){
				nom_grupo = (String)TGrupos.elementAt(i);
				
				// Same extraction as in the two-argument grabarUsuario: the text after "cn=" up to
				// the first comma, e.g. "cn=ventas,ou=grupos" gives "ventas".
				grupo.setCn(nom_grupo.substring(nom_grupo.indexOf("cn=")+3,nom_grupo.indexOf(",")));
				// Membership is tested with the member DN that GrupoLdap.addUser writes, built on the
				// group's baseDN. The method makes one directory check per group listed.
				if( grupo.EsMiembro("uid="+ escaparDN(id_usu) + ",ou=usuarios," + grupo.getbaseDN() ))
				{
					LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JSP:--> El usuario "+id_usu+" pertenece al Grupo Tratado: "+TGrupos.elementAt(i),propiedades);
					UserGrupos.add(TGrupos.elementAt(i));
				}
			}
		return UserGrupos;
	
	}
	
	// Escapa los caracteres especiales de un valor que se incluye en un DN LDAP
	private static String escaparDN(String valor){
		// Rdn.escapeValue backslash-escapes DN special characters: "a,b" becomes "a\,b" and "a+b"
		// becomes "a\+b", so the comma stays part of the value instead of starting a new RDN. null
		// is returned as is and reads "null" once concatenated into a DN.
		if(valor==null)
			return null;
		return Rdn.escapeValue(valor);
	}
	
	// Escapa los caracteres especiales de un valor que se incluye en un filtro LDAP
	private static String escaparFiltro(String valor){
		// Replaces backslash, *, (, ) and NUL with a backslash and two hex digits, so "a*(b"
		// becomes "a\2a\28b". Every other character, non-ASCII included, is copied unchanged, and
		// each input character is handled once, so the added backslashes are not escaped again.
		if(valor==null)
			return null;
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<valor.length();i++){
			char c = valor.charAt(i);
			switch(c){
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	// ----------------------------------BUSQUEDAS ----------------------------------------
	//BUSCA UN USUARIO EN EL ARBOL, DONDE SEA
	public String BuscarUsuario(String sIdUsu){
		// Returns the full DN of the first entry under baseDN whose cn equals sIdUsu, or of the
		// first entry with any cn when sIdUsu is null or empty. Example: "u1" gives the filter
		// "(&(cn=u1))". There is no objectclass term. The result is "" when nothing matches or an
		// error is logged.
		Hashtable env = new Hashtable();
	    String snodo = "";
	    DirContext conLdap = null;
		LDAPConnectionManager ldapPool = null;
	           
	    
	    String sFiltro = "";
	    try
	    {
	    	//CONECTAMOS A LDAP
	    	ldapPool = LDAPConnectionManager.obtainInstance(propiedades);
			conLdap = ldapPool.getConnection(id_LDAP);
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Conexion obtenida a LDAP",propiedades);
			DirContext ctx = new InitialDirContext(env);
	        
	    	String sFiltroIdUsu = "";
	    	        
	    	if(sIdUsu == null || sIdUsu.equals(""))
	    		sFiltroIdUsu = "&("+r_cId+"*)";
	    	else
	    		sFiltroIdUsu = "&("+r_cId+escaparFiltro(sIdUsu)+")";
	    	
	    	SearchControls constraints = new SearchControls();
	    	constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
	    	
	    	sFiltro = "("+sFiltro+sFiltroIdUsu+")";
	    	
	    	LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> sFiltro: "+sFiltro,propiedades);
	    	NamingEnumeration results2 =conLdap.search(this.getbaseDN(),sFiltro,constraints);
	              
	              LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Realizo busqueda: ",propiedades);
	              
	              if (!results2.hasMore()) {
	            	  LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> No se encontraron usuarios ",propiedades);
	              }
	              else {
	            	  LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> ENCONTRADOS USUARIOS ",propiedades);
	                      SearchResult si2 = (SearchResult)results2.next();
	                      // getName is relative to the search base, so appending baseDN gives the
	                      // absolute DN.
	                      snodo = si2.getName()+","+baseDN;
	              }
	    }
	    catch (NamingException e) {
	    	LogUtil.log(LogUtil.LOG_BROWSER,"--->ERROR:\n"+e,propiedades);
	      }
	    catch (Exception ex){
	    	LogUtil.log(LogUtil.LOG_BROWSER,"--->ERROR:\n"+ex,propiedades);
	    }finally {
			try {
				if( conLdap != null ){
					ldapPool.freeConnection(id_LDAP, conLdap);
					LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Devuelta conexion POOLMANAGER LDAP: "+ id_LDAP,propiedades);
				}
	
			}catch(Exception ec){
				LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Error al liberar conexiones"+ec,propiedades);
			}
		}
		LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Valor al buscar Usuario"+snodo,propiedades);
	    return snodo;
	  }
	
	//LISTA LOS USUARIOS QUE CUMPLEN LOS FILTROS
	public static Vector ListarUsuarios(String sIdUsu, String sNombre, String sApel1, String sApel2){
	    Hashtable env = new Hashtable();
	    Vector lusuario = new Vector();
	    String snodo = "";
	    DirContext ldapContext = null;
		LDAPConnectionManager ldapPool = null;
	           
	    Attributes attrs = null;
	    
	    String sFiltro = "";
	    try
	    {
	    	ldapPool = LDAPConnectionManager.obtainInstance(propiedades);
			ldapContext = ldapPool.getConnection(id_LDAP);
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Conexion obtenida a LDAP",propiedades);
			DirContext ctx = new InitialDirContext(env);
	        
	    	String sFiltroIdUsu = "";
	    	String sFiltroNombre = "";
	    	String sFiltroApel1 = "";
	    	String sFiltroApel2 = "";
	    	
	    	// With no id the term is "cn=*", matching any entry with a cn; with an id it is a
	    	// prefix match, so "an" also matches "ana".
	    	if(sIdUsu == null || sIdUsu.equals(""))
	    		sFiltroIdUsu = "&("+r_cId+"*)";
	    	else
	    		sFiltroIdUsu = "&("+r_cId+escaparFiltro(sIdUsu)+"*)";
	    	
	    	if(sNombre != null && !sNombre.equals(""))
	    		sFiltroNombre = "&("+r_cNombre+"="+escaparFiltro(sNombre)+"*)";
	    	if(sApel1 != null && !sApel1.equals(""))
	    		sFiltroApel1 = "&(sn="+escaparFiltro(sApel1)+"*)";
	    	
	    	
	    	SearchControls constraints = new SearchControls();
	    	constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
	        					   
	    	sFiltro = "("+sFiltro+sFiltroIdUsu+sFiltroNombre+sFiltroApel1+sFiltroApel2+"&(objectclass=inetorgperson))";
	    	LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> sFiltro: "+sFiltro,propiedades);
	    	LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> 1Bus: "+baseDN,propiedades);
	    	NamingEnumeration results2 = ldapContext.search(baseDN,sFiltro,constraints);
	    	LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Realizo busqueda: ",propiedades);
	    	              	              
	      	if (!results2.hasMore()) {
	      		LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> No se encontraron usuarios ",propiedades);
	      	}
	     	else {
	      		LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> ENCONTRADOS USUARIOS ",propiedades);
	   	        	                     	                    	        	                    
		        while(results2.hasMore()){
	                SearchResult si2 = (SearchResult)results2.next();
	                snodo = si2.getName();
	                // snodo, the entry name without its first RDN, is only written to the log.
	                snodo = snodo.substring(snodo.indexOf(",")+1);	           	     
		            LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> :::::::snodo: "+snodo,propiedades);
	                    
		            attrs = si2.getAttributes();
	                    
		            if(attrs==null){
		            	LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> :::::: no tiene attributos",propiedades);
		            	        	                	        	                	          
		            }
		            else{
		            	// The clone is a separate collection, so removing userpassword from it
		            	// leaves attrs untouched. The log shows no password, while loadValores
		            	// still receives it.
		            	Attributes attrsLog = (Attributes)attrs.clone();
		            	attrsLog.remove("userpassword");
		            	LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> ::::::Los atributos son:"+attrsLog,propiedades);
	        	         //Añadimos el usuario al vector
		            	 Usuario usr = new Usuario();
		            	 usr.loadValores(attrs);
		            	 lusuario.add(usr);
		            }
		        }
	      	 }
			}catch (NamingException e) {
				LogUtil.log(LogUtil.LOG_BROWSER,"--->ERROR:\n"+ e,propiedades);
	      	}catch (Exception ex){
	      		LogUtil.log(LogUtil.LOG_BROWSER,"--->ERROR:\n"+ ex,propiedades);
	      	}
			finally {
				try {
					if( ldapContext != null ){
						ldapPool.freeConnection(id_LDAP, ldapContext);
						LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Devuelta conexion POOLMANAGER LDAP: "+ id_LDAP,propiedades);
					}
		
				}catch(Exception ec){
					LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Error al liberar conexiones"+ec,propiedades);
				}
			}
	      return lusuario;
	}
	
	
	//LISTA LOS USUARIOS QUE CUMPLEN LOS FILTROS DENTRO DE UN NODO (ou)
		public static Vector ListarUsuariosNodo(String sIdUsu, String sNombre, String sApel1, String sApel2,String nodo){
		    // Same as ListarUsuarios, plus an exact ou term when nodo is non-empty: nodo "ventas"
		    // adds "&(ou=ventas)" before the objectclass term. The base is still baseDN, so the
		    // node narrows the results by the ou attribute, not by position in the tree.
		    Hashtable env = new Hashtable();
		    Vector lusuario = new Vector();
		    String snodo = "";
		    DirContext ldapContext = null;
			LDAPConnectionManager ldapPool = null;
		           
		    Attributes attrs = null;
		    
		    String sFiltro = "";
		    try
		    {
		    	ldapPool = LDAPConnectionManager.obtainInstance(propiedades);
				ldapContext = ldapPool.getConnection(id_LDAP);
				LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Conexion obtenida a LDAP",propiedades);
				DirContext ctx = new InitialDirContext(env);
		        
		    	String sFiltroIdUsu = "";
		    	String sFiltroNombre = "";
		    	String sFiltroApel1 = "";
		    	String sFiltroApel2 = "";
		    	String sFiltroNodo = "";
		    	
		    	if(sIdUsu == null || sIdUsu.equals(""))
		    		sFiltroIdUsu = "&("+r_cId+"*)";
		    	else
		    		sFiltroIdUsu = "&("+r_cId+escaparFiltro(sIdUsu)+"*)";
		    	
		    	if(sNombre != null && !sNombre.equals(""))
		    		sFiltroNombre = "&("+r_cNombre+"="+escaparFiltro(sNombre)+"*)";
		    	if(sApel1 != null && !sApel1.equals(""))
		    		sFiltroApel1 = "&(sn="+escaparFiltro(sApel1)+"*)";
		    	if(nodo != null && !nodo.equals(""))
		    		sFiltroNodo = "&(ou="+escaparFiltro(nodo)+")";
		    	
		    	SearchControls constraints = new SearchControls();
		    	constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
		        					   
		    	sFiltro = "("+sFiltro+sFiltroIdUsu+sFiltroNombre+sFiltroApel1+sFiltroApel2+sFiltroNodo+"&(objectclass=inetorgperson))";
		    	LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> sFiltro: "+sFiltro,propiedades);
		    	LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> 1Bus: "+baseDN,propiedades);
		    	NamingEnumeration results2 = ldapContext.search(baseDN,sFiltro,constraints);
		    	LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Realizo busqueda: ",propiedades);
		    	              	              
		      	if (!results2.hasMore()) {
		      		LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> No se encontraron usuarios ",propiedades);
		      	}
		     	else {
		      		LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> ENCONTRADOS USUARIOS ",propiedades);
		   	        	                     	                    	        	                    
			        while(results2.hasMore()){
		                SearchResult si2 = (SearchResult)results2.next();
		                snodo = si2.getName();
		                snodo = snodo.substring(snodo.indexOf(",")+1);	           	     
			            LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> :::::::snodo: "+snodo,propiedades);
		                    
			            attrs = si2.getAttributes();
		                    
			            if(attrs==null){
			            	LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> :::::: no tiene attributos",propiedades);
			            	        	                	        	                	          
			            }
			            else{
			            	Attributes attrsLog = (Attributes)attrs.clone();
			            	attrsLog.remove("userpassword");
			            	LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> ::::::Los atributos son:"+attrsLog,propiedades);
		        	         //Añadimos el usuario al vector
			            	 Usuario usr = new Usuario();
			            	 usr.loadValores(attrs);
			            	 lusuario.add(usr);
			            }
			        }
		      	 }
				}catch (NamingException e) {
					LogUtil.log(LogUtil.LOG_BROWSER,"--->ERROR:\n"+ e,propiedades);
		      	}catch (Exception ex){
		      		LogUtil.log(LogUtil.LOG_BROWSER,"--->ERROR:\n"+ ex,propiedades);
		      	}
				finally {
					try {
						if( ldapContext != null ){
							ldapPool.freeConnection(id_LDAP, ldapContext);
							LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Devuelta conexion POOLMANAGER LDAP: "+ id_LDAP,propiedades);
						}
			
					}catch(Exception ec){
						LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Error al liberar conexiones"+ec,propiedades);
					}
				}
		      return lusuario;
		}

	//LISTA LOS DN DE TODOS LOS USUARIOS CON uid
	public Vector ListarUsuarios(){
	    // Returns, as Strings, the absolute DNs of entries under baseDN that have a cn and also
	    // carry a uid attribute; entries without uid are skipped. Errors end the listing with what
	    // was gathered so far.
	    Hashtable env = new Hashtable();
	    Vector lusuario = new Vector();
	    String snodo = "";
	    DirContext conLdap = null;
		LDAPConnectionManager ldapPool = null;
           
	    Attributes attrs = null;
	    
	    String sFiltro = "("+r_cId+"*)";
	    try
	    {
	    	ldapPool = LDAPConnectionManager.obtainInstance(propiedades);
			conLdap = ldapPool.getConnection(id_LDAP);
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Conexion obtenida a LDAP",propiedades);
			DirContext ctx = new InitialDirContext(env);
	    	SearchControls constraints = new SearchControls();
	    	constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
	        					   
	    	LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> 1Bus: "+getbaseDN(),propiedades);
	    	NamingEnumeration results2 = conLdap.search(this.getbaseDN(),sFiltro,constraints);
	    	LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Realizo busqueda: ",propiedades);
	    	              	              
	      	if (!results2.hasMore()) {
	      		LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> No se encontraron usuarios ",propiedades);
	      	}
	     	else {
	      		LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> ENCONTRADOS USUARIOS ",propiedades);
	   	        	                     	                    	        	                    
		        while(results2.hasMore()){
	                SearchResult si2 = (SearchResult)results2.next();
	                snodo = si2.getName();
	                snodo = snodo.substring(snodo.indexOf(",")+1);	           	     
		            LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> :::::::snodo: "+snodo,propiedades);
	                    
		            attrs = si2.getAttributes();
	                    
		            if(attrs==null){
		            	LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> :::::: no tiene attributos",propiedades);
		            	        	                	        	                	          
		            }
		            else{
		            	 if(attrs.get("uid") != null){
		            		 // The DN added is the entry's own: its name relative to baseDN, then baseDN.
		            		 LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Usuario: " +r_cId+ ParseaCadena(attrs.get("cn").toString(),":")+","+getbaseDN() +  " Cargado en el vector de usuarios",propiedades);
		            		 lusuario.add(si2.getName()+","+getbaseDN() );
		            	 }
		            }
		        }
	      	 }
				}catch (NamingException e) {
					LogUtil.log(LogUtil.LOG_BROWSER,"--->ERROR:\n"+ e,propiedades);
	      	}catch (Exception ex){
	      		LogUtil.log(LogUtil.LOG_BROWSER,"--->ERROR:\n"+ ex,propiedades);
	      	}
			finally {
				try {
					if( conLdap != null ){
						ldapPool.freeConnection(id_LDAP, conLdap);
						LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Devuelta conexion POOLMANAGER LDAP: "+ id_LDAP,propiedades);
					}
		
				}catch(Exception ec){
					LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Error al liberar conexiones"+ec,propiedades);
				}
			}
	      return lusuario;
	}

	
	/**
	 * Copies each attribute present in attrs into its fields, most of them into two, after
	 * ParseaCadena has stripped the name. Absent attributes leave their fields unchanged, so
	 * loading into a used instance can mix old and new values. A multi-valued attribute arrives as
	 * one comma-separated string.
	 */
	private void loadValores(Attributes attrs) {
	    LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> LoadValores attrs size "+attrs.size(),propiedades);
		
		if(attrs.get("givenname") != null) { 	this.setNombre(ParseaCadena(attrs.get("givenname").toString(),":"));

    	this.setGivenname(ParseaCadena(attrs.get("givenname").toString(),":"));
		}

    	if(attrs.get("sn") != null) {
			this.setApellido1(ParseaCadena(attrs.get("sn").toString(),":"));

    	this.setSn(ParseaCadena(attrs.get("sn").toString(),":"));
		}
    
		// setUid also clears datos and permisos.
		if(attrs.get("uid") != null) {
			this.setUid(ParseaCadena(attrs.get("uid").toString(),":"));
		}

		// setIdUsuario writes idUsuario, uid and cn together, replacing the uid just set from the
		// uid attribute. Example: uid "u1" and cn "Ana" leave getUid and getIdUsuario returning
		// "Ana".
		if(attrs.get("cn") != null) {
			this.setCn(ParseaCadena(attrs.get("cn").toString(),":"));
			this.setIdUsuario(ParseaCadena(attrs.get("cn").toString(),":"));
		}
    
		if(attrs.get("mail") != null) {
			this.setMail(ParseaCadena(attrs.get("mail").toString(),":"));

    	this.setEmail(ParseaCadena(attrs.get("mail").toString(),":"));
		}
    
		if(attrs.get("userpassword") != null) {
			this.setUserpassword(ParseaCadena(attrs.get("userpassword").toString(),":"));
		}

    	if(attrs.get("telephonenumber") != null) {
			this.setTelephonenumber(ParseaCadena(attrs.get("telephonenumber").toString(),":"));

    	this.setTelefonoOfi(ParseaCadena(attrs.get("telephonenumber").toString(),":"));
    	
		}
    
		if(attrs.get("street") != null) {
			this.setDireccionPostal(ParseaCadena(attrs.get("street").toString(),":"));

    	this.setStreet(ParseaCadena(attrs.get("street").toString(),":"));
		}
    
		if(attrs.get("o") != null) {
    	this.setEmpresa(ParseaCadena(attrs.get("o").toString(),":"));

    	this.setO(ParseaCadena(attrs.get("o").toString(),":"));
		}
    
		if(attrs.get("l") != null) {
			this.setL(ParseaCadena(attrs.get("l").toString(),":"));
			this.setLocalidad(ParseaCadena(attrs.get("l").toString(),":"));
		}
    
		// homephone is stored through setTelefonoFijo, which writes telefonoCasa, the field
		// getTelefonoFijo reads.
		if(attrs.get("homephone") != null) {
			this.setTelefonoFijo(ParseaCadena(attrs.get("homephone").toString(),":"));
			this.setHomephone(ParseaCadena(attrs.get("homephone").toString(),":"));
		}
    
		if(attrs.get("postalcode") != null) {
			this.setPostalcode(ParseaCadena(attrs.get("postalcode").toString(),":"));
			this.setCodigoPostal(ParseaCadena(attrs.get("postalcode").toString(),":"));
		}
    
		if(attrs.get("mobile") != null) {
			this.setMobile(ParseaCadena(attrs.get("mobile").toString(),":"));
			this.setTelefonoMovil(ParseaCadena(attrs.get("mobile").toString(),":"));
		}
    
		if(attrs.get("facsimiletelephonenumber") != null) {
			this.setFacsimiletelephonenumber(ParseaCadena(attrs.get("facsimiletelephonenumber").toString(),":"));
			this.setFax(ParseaCadena(attrs.get("facsimiletelephonenumber").toString(),":"));
		}
    
		if(attrs.get("dn") != null) {
			LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> LoadValores Dn",propiedades);
			this.setDn(ParseaCadena(attrs.get("dn").toString(),":"));
		}
    
		if(attrs.get("ou") != null) {
			this.setOu(ParseaCadena(attrs.get("ou").toString(),":"));
			this.setRamaOrganizativa(ParseaCadena(attrs.get("ou").toString(),":"));
		}
		
	}
	
	/**
	 * Removes the attribute name from Attribute text of the form "name: value". The first token is
	 * dropped; nextToken("") then returns the rest of the string from the delimiter on, so colons
	 * inside the value survive. substring(1) drops that delimiter and trim drops the space.
	 * Example: "dn: cn=a:b" gives "cn=a:b". "" gives "", and text without the delimiter throws
	 * NoSuchElementException.
	 */
	public static String ParseaCadena(String sCadena, String sdelimitador ){
		//Parsea el atributo
		StringTokenizer st = new StringTokenizer(sCadena,sdelimitador);
		String sr = "";
		if(st.hasMoreTokens()){
			st.nextToken(); // quitamos el nombre del atributo
	  			    					 		
	  		sr = st.nextToken("").substring(1); // el valor entero, aunque tenga el delimitador
	  		sr = sr.trim();
		}
		return sr;
		}
	
	
	
	
	// ----------------------------------SETS Y GETS -------------------------------------------------
	public String toString(){
		// Shows the uid field through getIdUsuario, which is "" when uid is unset.
		return "U: "+getIdUsuario();
	}
	
	public String getTipo(){
		// TIPO_LDAP is not declared in this class, so it comes from the Persona interface.
		return TIPO_LDAP;
	}
	
	/**
	 * Returns uid, not idUsuario; GetIdUsuario below reads idUsuario. The two agree after
	 * setIdUsuario, but differ after setUid or the one-argument constructor.
	 */
	public String getIdUsuario(){
		if (uid!=null)
			return uid;
		else return "";
	}
	
	/**
	 * A null idUsuario maps to ""; otherwise String.valueOf returns the same text.
	 */
	public String GetIdUsuario(){
		if(idUsuario==null)
			return "";
		else 
			return String.valueOf(idUsuario);
	}
	
	/**
	 * The getters from here on map a null field to "", so callers can call length() or concatenate
	 * without null checks; getF_alta and getF_modi are the exceptions.
	 */
	public String getNombre(){
		if (nombre!=null)
			return nombre;
		else return "";
	}
	
	public String getApellido1(){
		if(apellido1==null)
			return "";
		else 
			return apellido1;
	}
	
	public String getApellido2(){
		if(apellido2==null)
			return "";
		else 
			return apellido2;
	}
	
	public String getTelefonoOfi(){
		if(telefonoOfi==null)
			return "";
		else 
			return telefonoOfi;
	}
	
	public String getEmail(){
		if(email==null)
			return "";
		else 
			return email;
	}
	
	public String getDepartamento(){
		if(departamento==null)
			return "";
		else 
			return departamento;
	}

public String getNcuenta(){
		if(n_cuenta==null)
			return "";
		else 
			return n_cuenta;
	}

public String getDni(){
	if(dni==null)
		return "";
	else 
		return dni;
			
}
public String getEmpresa(){
	if(empresa==null)
		return "";
	else 
		return empresa;
}
public String getFax(){
	if(fax==null)
		return "";
	else 
		return fax;
}

public String getTelefonoMovil(){
	if(TelefonoMovil==null)
		return "";
	else 
		return TelefonoMovil;
}

/**
 * getTelefonoCasa never yields null, so this always returns telefonoCasa or "".
 */
public String getTelefonoFijo(){
	if(getTelefonoCasa()==null)
		return "";
	else 
		return getTelefonoCasa();
}

public String getCodigoPostal(){
	if(codigoPostal==null)
		return "";
	else 
		return codigoPostal;
}

public String getProvincia(){
	if(provincia==null)
		return "";
	else 
		return provincia;
}
public String getLocalidad(){
	if(localidad==null)
		return "";
	else 
		return localidad;
}
public String getDireccionPostal(){
	if(direccionPostal==null)
		return "";
	else 
		return direccionPostal;
}


/**
 * With an empty second surname the result ends in a space, e.g. "Ruiz ".
 */
public String getApellidos(){
	return getApellido1()+ " " +getApellido2();	
}

/**
 * Alias for getIdUsuario, so it also reads uid.
 */
public String getId(){
	return getIdUsuario();
		
}
public String getTelefonoCasa(){
	if(telefonoCasa==null)
		return "";
	else 
		return telefonoCasa;
}
public String getRamaOrganizativa() {
	if(RamaOrganizativa==null)
		return "";
	else 
		return RamaOrganizativa;
}
public String getDn() {
	if(dn==null)
		return "";
	else 
		return dn;
}
public String getObjectclass() {
	if(objectclass==null)
		return "";
	else 
		return objectclass;
}
public String getGivenname() {
	if(givenname==null)
		return "";
	else 
		return givenname;
}
public String getCn() {
	if(cn==null)
		return "";
	else 
		return cn;
}
public String getSn() {
	if(sn==null)
		return "";
	else 
		return sn;
}
public String getUid() {
	if(uid==null)
		return "";
	else 
		return uid;
}
public String getUserpassword() {
	if(userpassword==null)
		return "";
	else 
		return userpassword;
}
public String getTelephonenumber() {
	if(telephonenumber==null)
		return "";
	else 
		return telephonenumber;
}
public String getMail() {
	if(mail==null)
		return "";
	else 
		return mail;
}
public String getDepartmentnumber() {
	if(departmentnumber==null)
		return "";
	else 
		return departmentnumber;
}
public String getInternationalisdnnumber() {
	if(internationalisdnnumber==null)
		return "";
	else 
		return internationalisdnnumber;
}
public String getEmployeenumber() {
	if(employeenumber==null)
		return "";
	else 
		return employeenumber;
}
public String getBusinesscategory() {
	if(businesscategory==null)
		return "";
	else 
		return businesscategory;
}
public String getEmployeetype() {
	if(employeetype==null)
		return "";
	else 
		return employeetype;
}
public String getHomephone() {
	if(homePhone==null)
		return "";
	else 
		return homePhone;
}
public String getO() {
	if(o==null)
		return "";
	else 
		return o;
}
public String getStreet() {
	if(street==null)
		return "";
	else 
		return street;
}
public String getL() {
	if(l==null)
		return "";
	else 
		return l;
}
public String getSt() {
	if(st==null)
		return "";
	else 
		return st;
}
public String getPostalcode() {
	if(postalcode==null)
		return "";
	else 
		return postalcode;
}
public String getMobile() {
	if(mobile==null)
		return "";
	else 
		return mobile;
}
public String getFacsimiletelephonenumber() {
	if(facsimiletelephonenumber==null)
		return "";
	else 
		return facsimiletelephonenumber;
}
public String getOU() {
	if(ou==null)
		return "";
	else 
		return ou;
}
/**
 * Unlike the other getters this can return null, until cargarUsuario has read createTimeStamp.
 */
public String getF_alta(){
	return fecha_alta; 
}

public String getF_modi(){
	return fecha_modi; 
}

/**
 * Instance access to the static baseDN shared by all instances.
 */
public String getbaseDN(){
	return baseDN; 
}

// -------------------------------SETS-----------------------------------------
	public void setIdUsuario(String idusuario){
			// Sets all three identifying fields at once, so getIdUsuario, GetIdUsuario, getCn and
			// the DNs the write methods build agree; clearing datos makes the next cargarUsuario
			// load the new id.
			idUsuario = idusuario;
			uid = idusuario;
			cn = idusuario;
			datos = false;
			
	}
	
	public void setNombre(String Nombre){
		nombre=Nombre;
	}
	
	public void setApellido1(String Apellido1){
		apellido1=Apellido1;
	}
	
	public void setApellido2(String Apellido2){
		apellido2=Apellido2;
	}
	
	public void setTelefonoOfi(String Telefono){
		telefonoOfi=Telefono;
	}
	
	public void setEmail(String Email){
		email=Email;
	}
	
	public void setDepartamento(String Departamento){
		departamento=Departamento;
	}

public void setCuenta(String Cuenta){
	  n_cuenta=Cuenta;
			}

public void setDni(String Dni){
	dni=Dni;
}
public void setCod_tecnico(String Cod_tecnico){
	cod_tecnico=Cod_tecnico;
}
public void setTip_tec(String Tec_i_e){
	tec_i_e=Tec_i_e;
}

public void setFax(String Fax){
	fax=Fax;
}

public void setTelefonoMovil(String TelefonoMovil){
	this.TelefonoMovil=TelefonoMovil;
}

/**
 * Writes telefonoCasa, the field getTelefonoFijo reads, not the office phone.
 */
public void setTelefonoFijo(String Telefono){
	setTelefonoCasa(Telefono);
}

public void setCodigoPostal(String codigoPostal){
	this.codigoPostal=codigoPostal;
}

public void setProvincia(String Provincia){
	provincia=Provincia;
}
public void setLocalidad(String Localidad){
	localidad=Localidad;
}
public void setDireccionPostal(String DireccionPostal){
	direccionPostal=DireccionPostal;
}


/**
 * Goes through setIdUsuario, so it also sets uid and cn and clears datos.
 */
public void setId(String Id){
	setIdUsuario(Id);
		
}
public void setTelefonoCasa(String TelCasa){
	telefonoCasa=TelCasa;
}

public void setEmpresa(String Empresa){
	empresa=Empresa;
}
public void setRamaOrganizativa(String RamaOrganizativa) {
	this.RamaOrganizativa = RamaOrganizativa;
}
public void setDn(String Dn) {
	// Clearing datos and permisos means a new DN forces a fresh cargarUsuario; cargarUsuario calls
	// this itself, which is why it sets datos only afterwards.
	LogUtil.log(LogUtil.LOG_BROWSER,"USUARIO.JAVA:--> Cargar DN: "+Dn,propiedades);
	dn = Dn;
	datos = false;
	permisos = false;
}
public void setObjectclass(String objectClass) {
	objectclass = objectClass;
}
public void setGivenname(String givenName) {
	givenname = givenName;
}
public void setCn(String Cn) {
	// Unlike setIdUsuario and setUid, this leaves datos alone, so after a load, changing only cn
	// makes cargarUsuario() return the cached fields without searching for the new cn.
	cn = Cn;
}
public void setSn(String Sn) {
	sn = Sn;
}
public void setUid(String Uid) {
	// Changes the id that getIdUsuario, the write methods and GruposUsuario() use, and clears
	// datos; cn, which cargarUsuario() searches by, stays as it was.
	uid = Uid;
	datos = false;
	permisos = false;
}
public void setUserpassword(String userPassword) {
	userpassword = userPassword;
}
public void setTelephonenumber(String telephoneNumber) {
	telephonenumber = telephoneNumber;
}
public void setInternationalisdnnumber(String Internationalisdnnumber) {
	internationalisdnnumber = Internationalisdnnumber;
}
public void setDepartmentnumber(String Departmentnumber) {
	departmentnumber = Departmentnumber;	
}
public void setMail(String Mail) {
	mail = Mail;
}
public void setEmployeenumber(String Employeenumber) {
	employeenumber = Employeenumber;
}
public void setBusinesscategory(String Businesscategory) {
	businesscategory = Businesscategory;
}
public void setEmployeetype(String Employeetype) {
	employeetype = Employeetype;
}

public void setF_alta(String Fecha_alta){
	fecha_alta = Fecha_alta;
}

public void setF_modi(String Fecha_modi){
	fecha_modi = Fecha_modi;
}
public void setHomephone(String HomePhone) {
	homePhone = HomePhone;
}
public void setO(String Organization) {
	o = Organization;
}
public void setStreet(String Street) {
	street = Street;
}
public void setL(String Localidad) {
	l = Localidad;
}
public void setSt(String St) {
	st = St;
}
public void setPostalcode(String Postalcode) {
	postalcode = Postalcode;
}
public void setMobile(String Mobile) {
	mobile = Mobile;
}
public void setFacsimiletelephonenumber(String Facsimiletelephonenumber) {
	facsimiletelephonenumber = Facsimiletelephonenumber;
}
public void setOu(String OU) {
	ou = OU;
}
}
