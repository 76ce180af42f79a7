package es.zenmeto.ldappool;

import es.zenmeto.util.Propiedades;

import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * This class is a general manager for different pools of LDAP connections.
 * It carries out all management functions and manages two threads for cleaning
 * and caching connections which are not used more (or when the cache is not whole)
 *
 */
public class LDAPConnectionManager {
	
	//Possible states of threadCache
	static final int WAIT = 1;
	static final int RUN = 0;
	static final int STOP = 2;
	
	//Wait before remove a connection
	// 5000 mls -> 5 sec
	static final int MAX_FREE_TIME = 5000;
	static final int SLEEP_TIME = 5000;
	
	/**
	 * Unique instance of this class (singleton)
	 */
	private static LDAPConnectionManager instance;
	/**
	 * That indicates how many clients are making use of this instance
	 */
	private static int clients;
	
	/**
	 * <p>Properties used to configure the pools</p>
	 */
	private static Properties ldapProps = null;
	private static InputStream is = null;
	private static URL url = null;
	
	/**
	 * <p>Names of the configured LDAP pools.</p>
	 */

	private Vector names = new Vector();
	/**
	 * <p>LDAP pools, indexed by pool name</p>
	 */
	private Hashtable pools = new Hashtable();
	/**
	 * <p>This class uses two threads, the first one (threadCleaner) is responsible for cleaning the 
	 * items that have not been used for a longtime</p>
	 */
	private Cleaner threadCleaner;
	/**
	 * <p>This class uses two threads, the second one (threadCache) is responsible for assuring a minimum number of connections on the cache.</p>
	 */
	private Cache threadCache;
	
	/**
	 * <p>This method gets the connection at LDAPConnectionManager class, and the LDAP connection pool</p> 
	 * @param properties_file is the properties file name <code>String</code>
	 * @throws LDAPInitException 
	 */
	public static synchronized LDAPConnectionManager obtainInstance (String properties_file) throws LDAPInitException {
		
		// Once its last client has released it, the manager is stopped, so a new one is created.
		if (instance == null || clients == 0) {
			instance=new LDAPConnectionManager(properties_file);
		}
		//Este atributo se usa para indicar cuantos clientes están utilizando esta instancia.
		clients++;
		
		return instance;
	}
	/**
	 * <p>Constructor that initializes the manager instance.
	 * It reads the properties, creates the pools and starts the cleaner and caching threads.</p>
	 * @param properties_file String with the name of the properties file
	 * @throws LDAPInitException 
	 */
	
	private LDAPConnectionManager(String properties_file) throws LDAPInitException
	{
		init( properties_file );		
	}
	
	/**
	 * <p>Nada más finalizar, detenemos los procesos cleaner y cache</p>
	 */
	protected void finalize () throws Throwable
	{
		try {
			//Esperamos al hilo cleaner.
			threadCleaner.join(1000);	
		} catch(Exception ex) {
			
		} 
		log("Cleaner stopped");
		threadCleaner = null;
		//Paramos la thread cache.
		threadCache.setState(STOP);
		try {
			threadCache.join(1000);	
		} catch(Exception ex) {
			
		} 
		log("Cache stopped");
		threadCache = null;
		
	}
	/**
	 * <p>This method is responsible for changing the value of the clients. </p>
	 * @param clients Integer
	 */
	private static synchronized void setClients(int clients) {
		LDAPConnectionManager.clients = clients;
	}
	/**
	 * <p>This method returns the number of clients with access to the LDAP connection pool</p>
	 * @return int
	 */
	private static synchronized int getClients() {
		return LDAPConnectionManager.clients;
	}
	
	/**
	 * <p>This method returns the object containing all LDAP connection pools</p>
	 * @return Hashtable
	 */
	private synchronized Hashtable getPools() {
		return pools;
	}
	
	/**
	 * <p>This method is responsible for changing the value of the pools. </p>
	 * @param newPools Hashtable
	 */
	private synchronized void setPools(Hashtable newPools) {
		this.pools = newPools;
	}
	
	/**
	 * <p>Devuelve la conexión al pool indicado</p>
	 * @param name <code>String</code>
	 * @param con <code>DirContext</code>
	 *
	 */
	public void freeConnection(String name, DirContext con)
	{
		LDAPConnectionPool pool = (LDAPConnectionPool) getPools().get(name);
		if (pool != null)
			pool.freeConnection((LDAPConnection)con);
	}
	
	/**
	 * <p>This method returns a connection to the pool name</p>
	 * @param name <code>String</code>
	 *
	 */
	public DirContext getConnection(String name)
	{
		LDAPConnectionPool pool = (LDAPConnectionPool) getPools().get(name);
		if (pool != null)
			return pool.getConnection();
		return null;
	}
	
	/**
	 * <p>Returns a connection to the pool name. Creates a new connection, if it 
	 * necessary and if it is not possible wait 
	 * until a free connection is available.</p>
	 * @param name Name of the pool
	 * @param time Given in miliseconds
	 *
	 */
	public DirContext getConnection(String name, long time)
	{
		LDAPConnectionPool pool = (LDAPConnectionPool) getPools().get(name);
		if (pool != null)
			return pool.getConnection(time);
		return null;
	}
	/**
	 * <p>Release the named pool, or the whole manager if this is the last client</p>
	 * 
	 * @param name <code>String</code>
	 */
	public synchronized void release(String name)
	{
		// With one client left, releasing a named pool shuts down the whole manager and every pool
		// instead.
		if (getClients() <= 1) {
			release();
			return;
		} else {
			LDAPConnectionPool pool = (LDAPConnectionPool) getPools().get(name);
			// The named pool must exist; an unknown name gives a null pool here.
			pool.release();
			//El atributo clients se utiliza para indicar cuantos accesos hay en la clase.
			setClients(getClients()-1);
		}
	}
	
	/**
	 * <p>Release the whole manager</p>
	 */
	public synchronized void release()
	{
		//El atributo clients se utiliza para indicar cuantos accesos hay en la clase.
		if (getClients() > 1) 
		{
			setClients(getClients()-1);
		} 
		else 
		{
			// El manager se detiene.
			setClients(0);

			try {
				//Esperamos al hilo cleaner.
				threadCleaner.join(1000);	
			} catch(Exception ex) {
				
			} 
			log("Cleaner stopped");
			// Clearing the field makes the cleaner loop exit, because it runs only while
			// threadCleaner is its own thread; the join above happens first, so it may time out
			// after 1000 ms.
			threadCleaner = null;

			//Paramos la thread cache.
			threadCache.setState(STOP);
			try {
				threadCache.join(1000);	
			} catch(Exception ex) {
				
			} 
			log("Cache stopped");
			threadCache = null;

			//Release all the connections
			Enumeration allPools = getPools().elements();
			while (allPools.hasMoreElements()) {
				LDAPConnectionPool pool = (LDAPConnectionPool) allPools.nextElement();
				pool.release();
			}
		}
	}
	/**
	 * <p>This method takes the values from the properties and creates a pool
	 * using the LDAPConnectionPool class for each LDAP directory</p>
	 * 
	 * @param props Properties
	 */
	private  void createPools(Properties props)
	{
		LDAPConnectionPool pool = null;
		String name, url, provider , user, password, maxconn, minconn, cacheconn, maxClients;
		Enumeration propNames = props.propertyNames();
		while (propNames.hasMoreElements()) {
			name = (String) propNames.nextElement();
			// Each property ending in ".urlLDAP" defines one pool; the text before the last dot is
			// the pool name, for example "main.urlLDAP" gives pool "main".
			if (name.endsWith(".urlLDAP")) {
				String poolName = name.substring(0, name.lastIndexOf("."));
				names.addElement(poolName);
					
				url = props.getProperty((poolName + ".urlLDAP"));
				if (url == null) {
					log("No URL specified for "+poolName);
					continue;
				}
				provider = props.getProperty((poolName + ".providerLDAP"));
				user = props.getProperty((poolName + ".userLDAP"));
				password = props.getProperty((poolName + ".passwordLDAP"));
				// Missing or unparseable sizes fall back to 0, and client count falls back to 1.
				maxconn = props.getProperty((poolName + ".maxconnLDAP"), "0");
				minconn = props.getProperty((poolName + ".minconnLDAP"), "0");
				cacheconn = props.getProperty((poolName + ".cacheconnLDAP"), "0");
				maxClients = props.getProperty((poolName + ".clientsLDAP"), "1");
				int max;
				try {
					max = Integer.valueOf(maxconn).intValue();
				} catch (NumberFormatException e) {
					log("Invalid maxconn value "+maxconn+" for "+poolName);
					max = 0;
				}
				int min;
				try {
					min = Integer.valueOf(minconn).intValue();
				} catch (NumberFormatException e) {
					log("Invalid minconn value "+minconn+" for "+poolName);
					min = 0;
				}
				int cache;
				try {
					cache = Integer.valueOf(cacheconn).intValue();
				} catch (NumberFormatException e) {
					log("Invalid cacheconn value "+cacheconn+" for "+poolName);
					cache = 0;
				}
				int clients;
				try {
					clients = Integer.valueOf(maxClients).intValue();
				} catch (NumberFormatException e) {
					log("Invalid clients value "+maxClients+" for "+poolName);
					clients = 1;
				}
				pool = new LDAPConnectionPool(poolName,url, provider, user, password, max, min, cache, clients);
				getPools().put(poolName, pool);
				log("Initialized pool " + poolName);
			}
		}
	}
	
	private void init(String properties_file) throws LDAPInitException {	
		
		Propiedades p = new Propiedades();	    				
		ldapProps = p.getProperties();	    
		
		createPools(ldapProps);
		// begin the cleaner thread
		threadCleaner = new Cleaner(this, pools, names);
		threadCleaner.start();
		
		// begin the cache thread
		threadCache=new Cache(this, pools);
		threadCache.start();
	}
	
	private void log(String msg) {
		System.out.println(new Date() + ": " + msg);
	}
	private void log(Throwable e, String msg) {
		System.out.println(new Date() + ": " + msg);
		e.printStackTrace();
	}

	/**
	 * <p>This internal class defines a LDAP connection pool. It creates
	 * new connections on demand, up to a max number if specified. 
	 * When a connection is returned to the pool, the pool checks if it has to include it into the cache
	 * or remove it. It includes it unless the cache is complete</p>
	 */

	class LDAPConnectionPool {
		private int checkedOut;
		private Vector freeConnections = new Vector();
		private int maxConn;  		//Total number of connections
		private int minConn;  		//Minimum number of connections on the pool (cache)
		private int maxClients;  	//Number of clients using the connection at the same time
		private int cacheConn;  	//Number of free connections kept ready in the cache
		private String name;
		private String password;
		private String URL;
		private String provider;
		private String user;
		/**
		 * <p>LDAP Pool constructor which initializes the attributes of the object in order to create its own 
		 * connection pool</p>
		 * 
		 * @param name Connection pool name
		 * @param URL LDAP directory URL
		 * @param provider Initial context factory class name
		 * @param user LDAP user's name (can be null)
		 * @param password LDAP user's password (can be null)
		 * @param maxConn Maximum number of connections
		 * @param minConn Minimum number of free connections on the pool
		 * @param cacheConn Number of free connections kept ready in the cache
		 * @param maxClients Maximum number of clients that a connection can use at the same time 
		 */
		public LDAPConnectionPool(String name, String URL,String provider, String user, String password, int maxConn,int minConn, int cacheConn, int maxClients) {
		
			this.setName(name);
			this.setURL(URL);
			this.setProvider(provider);
			this.setUser(user);
			this.setPassword(password);
			this.setMaxConn(maxConn);
			this.setMinConn(minConn);
			this.setMaxClients(maxClients);
			this.setCacheConn(cacheConn);
		}
		
		private synchronized void setProvider(String provider)  {
			this.provider = provider;
		}
		private synchronized String getProvider()  {
			return provider;
		}
		
		private synchronized void setName(String name)  {
			this.name = name;
		}
		private synchronized String getName()  {
			return name;
		}
		private synchronized void setURL(String URL)  {
			this.URL = URL;
		}
		private synchronized String getURL()  {
			return URL;
		}
		private synchronized void setUser(String user)  {
			this.user = user;
		}
		private synchronized String getUser()  {
			return user;
		}
		private synchronized void setPassword(String password)  {
			this.password = password;
		}
		private synchronized String getPassword()  {
			return password;
		}
		private synchronized void setMaxConn(int maxConn)  {
			this.maxConn = maxConn;
		}
		private synchronized int getMaxConn()  {
			return maxConn;
		}
		private synchronized void setMinConn(int minConn)  {
			this.minConn = minConn;
		}
		private synchronized int getMinConn()  {
			return minConn;
		}
		private synchronized void setMaxClients(int maxClients)  {
			this.maxClients = maxClients;
		}
		private synchronized int getMaxClients()  {
			return maxClients;
		}
		private synchronized void setCacheConn(int cacheConn)  {
			this.cacheConn = cacheConn;
		}
		private synchronized int getCacheConn()  {
			return cacheConn;
		}
		private synchronized void setCheckedOut(int checkedOut)  {
			this.checkedOut = checkedOut;
		}
		private synchronized int getCheckedOut()  {
			return checkedOut;
		}
		/**
		 * <p>This method tries to return the connection into the pool.</p>
		 * @param con Connection <code>LDAPConnection</code>
		 */
		public synchronized void freeConnection(LDAPConnection con) {
			
			// A connection sits in freeConnections only while its client count is below
			// maxClients, so it is re-added exactly when it drops from maxClients; a connection
			// with spare slots is already listed and must not be added twice.
			if (con.getNumClients() == maxClients) {
				con.setNumClients(con.getNumClients()-1);
				freeConnections.addElement(con);
			} else {
				con.setNumClients(con.getNumClients()-1);
			}
			setCheckedOut(getCheckedOut()-1);
			
			// A zero client count starts the idle clock that clean() compares against
			// MAX_FREE_TIME; clean() leaves alone a shared connection that still has clients.
			if (con.getNumClients() == 0) {
				con.setMiliseconds(new Date().getTime());
			}
			log("one connection set free: " + con.toString());
			log("Conexión devuelta. Disponibles: "+freeConnections.size());
			notifyAll();
		}
		/**
		 * <p>This method provides a connection to the caller, if it exists, in other case,
		 * it creates a new once unless it reaches maximum</p>
		 * @return LDAPConnection or null <code>LDAPConnection</code>
		 */
		
		public synchronized LDAPConnection getConnection() {
			
			LDAPConnection con = null;
			//Possible connections are ready
			log("Pidiendo conexión. Disponibles: "+freeConnections.size());
			if (freeConnections.size() > 0) {
				//Return the first one.
				con = (LDAPConnection) freeConnections.firstElement();
				// The idle stamp is cleared while the connection is handed out; clean() skips it as
				// long as it has clients, and freeConnection stamps it again when the last returns it.
				con.setMiliseconds(0);
				try {
					
					if (con.isClosed()) {
						int oldNumClients = con.getNumClients();
						log("Removed bad connection from " + name);
						// The closed or failing context is replaced inside the same LDAPConnection
						// object, and the client count is restored afterwards so sharing with
						// current clients is kept.
						newConnection(con);
						con.setNumClients(oldNumClients);
					}
				} catch (Exception e) {
					int oldNumClients = con.getNumClients();
					log("Removed bad connection from " + name);
					newConnection(con);
					con.setNumClients(oldNumClients);
				}
				
				// The first free connection is removed and re-appended while it still has spare
				// client slots, so shared connections rotate to the back of the list; with
				// maxClients 1 it always leaves the list.
				con.setNumClients(con.getNumClients()+1);
				freeConnections.removeElementAt(0);
				
				if (con.getNumClients() !=  maxClients) {
					freeConnections.addElement(con);
				}
			} else if ((getMaxConn() == 0 || getCheckedOut() < getMaxConn())) {
				con = newConnection();
				if (con != null) {
					// With maxClients 1 a fresh connection is never listed as free; with a larger
					// value it stays listed for further clients until full.
					con.setNumClients(con.getNumClients()+1);
					if (con.getNumClients() !=  maxClients) {
						freeConnections.addElement(con);
					}
				}
			}
			
			if (con != null) {
				setCheckedOut(getCheckedOut()+1);
			}
				
			// The cache thread is woken only when the pool is below maxConn (or unlimited) and
			// holds fewer free connections than cacheConn; it adds a single connection per wake-up
			// for the last pool name set.
			if (getMaxConn() == 0
					|| getCheckedOut() + freeConnections.size() < getMaxConn()) {
				
				if (freeConnections.size() < getCacheConn()) {
					threadCache.setPoolName(getName());
					threadCache.setState(RUN);
				}
			}
			log("returned one connection" + con);
			return con;
		}
	
	/**
	 * <p>This method provides a connection to the caller, if it exists, in other case,
	 * it creates a new once unless it reaches maximum. If it doesn't, it waits (valid and
	 * timeout period) until any connection is ready to use.</p>
	 * @param timeout Wait time, given in miliseconds
	 * 
	 */
	
	public synchronized LDAPConnection getConnection(long timeout) {
		
		long startTime = new Date().getTime();
		LDAPConnection con;
		// getConnection() runs with this pool's lock held, so wait() releases it and
		// freeConnection's notifyAll() can wake this loop. The elapsed time is measured from the
		// first try, not from each wait, and each wait takes only the time left, so the total wait
		// is bounded by timeout.
		while ((con = getConnection()) == null) {
			try {
				// A timeout of 0 makes wait() block until notified, and the elapsed check then
				// returns null at once after the first wake-up.
				long resto = timeout - (new Date().getTime() - startTime);
				wait(timeout == 0 ? 0 : Math.max(resto, 1));
			} catch (InterruptedException e) {}
			if ((new Date().getTime() - startTime) >= timeout) {
				return null;
			}
		}
		return con;
	}
	
	/**
	 * <p>Create a connection from the one previously used</p>
	 * @param con LDAPConnection
	 */
	private synchronized void newConnection(LDAPConnection con) {
		try {
			// Without a user the context is created with no authentication settings.
			if (user == null) {
				Hashtable env = new Hashtable(11); 
		        env.put(Context.INITIAL_CONTEXT_FACTORY, this.provider); 
		        env.put(Context.PROVIDER_URL, this.URL); 
		        con.setCon(new InitialDirContext(env));
				
			} else {
				Hashtable env = new Hashtable(11); 
		        env.put(Context.INITIAL_CONTEXT_FACTORY, this.provider); 
		        env.put(Context.PROVIDER_URL, this.URL); 
				/* specify simple authentication */ 
		        env.put(Context.SECURITY_AUTHENTICATION, "simple"); 
		        env.put(Context.SECURITY_PRINCIPAL, getUser()); 
		        env.put(Context.SECURITY_CREDENTIALS, getPassword());
				con.setCon	(new InitialDirContext(env));
			}
			
			
		}
		catch (NamingException e) {
			log(e, "Can't create a new connection for " + URL);
			
		}
		
	}
	
	/**
	 * <p>This method tries to release each connection</p>
	 */

	public synchronized void release() {
		LDAPConnection con;
		//Close every connection in the pool
		Enumeration allConnections = freeConnections.elements();
		while (allConnections.hasMoreElements()) {
			con = (LDAPConnection) allConnections.nextElement();
			try {
				con.getCon().close();
				log("Closed connection for pool " + name);
			}
			catch (NamingException e) {
				log(e, "Can't close connection for pool " + name);
			}
		}
		freeConnections.removeAllElements();
	}
	
	/**
	 * <p>Create a connection from scratch</p>
	 */
	private synchronized LDAPConnection newConnection() {
		LDAPConnection con = null;
		try {
			con = new LDAPConnection();
			
			if (user == null) {
				Hashtable env = new Hashtable(11); 
		        env.put(Context.INITIAL_CONTEXT_FACTORY, this.provider); 
		        env.put(Context.PROVIDER_URL, this.URL); 
		        con.setCon(new InitialDirContext(env));
				
			} else {
				Hashtable env = new Hashtable(11); 
		        env.put(Context.INITIAL_CONTEXT_FACTORY, this.provider); 
		        env.put(Context.PROVIDER_URL, this.URL); 
				/* specify simple authentication */ 
		        env.put(Context.SECURITY_AUTHENTICATION, "simple"); 
		        env.put(Context.SECURITY_PRINCIPAL, getUser()); 
		        env.put(Context.SECURITY_CREDENTIALS, getPassword());
				con.setCon(new InitialDirContext(env));
			}
		}
		catch (NamingException e) {
			
			log(e, "Can't create a new connection for " + URL);
			return null;
		}
		return con;
	}
	/**
	 * <p>This method is for removing connections when they are not used for a long time. (Objective time).
	 * It only removes while connections are greater that minimum gap set for the cache.</p> 
	 * @throws NamingException
	 */
	private synchronized void clean() throws NamingException {
		
		long actualTime = new Date().getTime();
		int freeConnectionsSize = 0;
		Enumeration allConnections = freeConnections.elements();
		LDAPConnection con;
		freeConnectionsSize = freeConnections.size();
		// The loop stops as soon as the free list is down to max(minConn, cacheConn); for example
		// with minConn 2, cacheConn 3 and 5 idle free connections, at most 2 are closed.
		while (allConnections.hasMoreElements() && 
				freeConnectionsSize > Math.max(getMinConn(),getCacheConn())) {
			con = (LDAPConnection) allConnections.nextElement();
			// Only a connection that no client holds, idle for over MAX_FREE_TIME, is closed.
			if (con.getNumClients() == 0 && actualTime - con.getMiliseconds() > MAX_FREE_TIME) {
				con.getCon().close();
				// Removing from the Vector while its Enumeration is live shifts later elements, so
				// the element after each removed one is skipped in this pass and left for a later
				// pass.
				freeConnections.removeElement(con);
				log("Removed one connection from pool");
				log("Number of free connections in pool "+getName()+" is "+freeConnections.size());
				freeConnectionsSize--;
			}
		}
		
		
	}
}

/**
 * <p>Internal class, responsible for periodically cleaning returned connections to the pool 
 * on inactive state and closing them.</p>
 * 
 */

static class Cleaner extends Thread {
	private Vector pools;
	private int size;
	private final LDAPConnectionManager manager;
	public Cleaner(LDAPConnectionManager manager,Hashtable pools,Vector names) {
		this.manager = manager;
		this.pools = new Vector();
		size = 0;
		
		//Get all connection pool object
		LDAPConnectionPool pool;
		size = names.size();
		// The pool list is copied once at construction, so pools created later are never cleaned
		// by this thread.
		for (int i = 0; i < size; i++) {
			pool = (LDAPConnectionPool)pools.get(names.elementAt(i));
			this.pools.addElement(pool);
		}
		
	}
	public void run() {
		LDAPConnectionPool pool=null;
		Thread myThread = Thread.currentThread();
		// The loop runs only while the manager still points at this thread; release() and
		// finalize() set threadCleaner to null, which ends it after the current sleep of up to
		// SLEEP_TIME.
		while (manager.threadCleaner == myThread) {
			try {
				sleep(SLEEP_TIME);
			}
			catch (InterruptedException e) {
				manager.log(e, "Interrupted Exception in Cleaner");
				
			}
			for (int i = 0; i < size; i++) {
				pool = (LDAPConnectionPool) pools.elementAt(i);
				try {
					pool.clean();
				} catch (NamingException e) {
					manager.log(e, "NamingException");
				}
			}
		}
	}
}

/**
 * <p>Internal class responsible for maintaining the minimum number of free connections 
 * at cache, adding them when necessary (either when created or when they 
 * leave the pool). It DOESN'T create a new connection when the maximum has been reached</p>
 * 
 */
static class Cache extends Thread {

	private int state;
	private Hashtable pools;
	private String poolName;
	private final LDAPConnectionManager manager;
	
	public Cache(LDAPConnectionManager manager,Hashtable pools){
		this.manager = manager;
		state=RUN;
		this.pools = new Hashtable();
		this.setPoolName("");
		this.pools=pools;
		setState(WAIT);
	}
	/**
	 * <p>This method is responsible for changing the state of the thread.</p> 
	 * @param s It is the state of the threadCache object. Possible values are: RUN, STOP and WAIT.
	 */
	public synchronized void setState(int s) {
		state = s;
		if(state == RUN){
			try{
				this.notify();
			}catch(Exception e){
				manager.log(e,"Exception in cacheThread (setState)");
			}
		}
	}
	/**
	 * <p>This method checks the state of the thread.</p>
	 * @return true if the state its RUN or STOP, or false otherwise
	 * 
	 */
	public synchronized boolean checkState() {
		// The timed wait rechecks the state every SLEEP_TIME even if a notify() from setState is
		// missed.
		while (state == WAIT) {
			try{
				this.wait(SLEEP_TIME);
			}catch(Exception e){
				manager.log(e,"Exception in wait (threadCache)");
			}
		}
		
		if (state == RUN || state == STOP) {
			return true;
		}
		
		return false;
	}

	protected void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	protected String getPoolName() {
		return poolName;
	}
	
	public void run(){
		
		LDAPConnectionPool pool = null;
		Thread myThread = Thread.currentThread();
		LDAPConnection con;
		
		while (manager.threadCache == myThread) {
			
			if (checkState()) {
			
				// STOP ends the loop; RUN adds one connection to the named pool and goes back to
				// WAIT.
				if (state != STOP) {
					pool = (LDAPConnectionPool)pools.get(getPoolName());
					con = pool.newConnection();
					if (con != null) {
						// The connection is added under the pool lock, with no client count or idle
						// stamp change.
						synchronized (pool) {
							pool.freeConnections.addElement(con);
						}
					}
					setState(WAIT);
				} else {
					break;
				}
			}
		}
	}
}
}
