/*
 * Wraps a real LDAP directory context behind the DirContext interface, so callers use it as an
 * ordinary context while the wrapper holds pooling bookkeeping beside it. Every directory and
 * naming operation goes unchanged to the wrapped context given to setCon, so that setter must be
 * called before any other use. close() leaves the wrapped context open and isClosed() always
 * reports false, so closing through this wrapper never releases the real connection. A client
 * count and a millisecond value are stored here for package or subclass code to read and update.
 */
package es.zenmeto.ldappool;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

/**
 * LDAP connection. This class adds functionality to ordinary connection to
 * perform pooling.
 */
public class LDAPConnection implements DirContext {

	/**
	 * Number of clients until reach release this connection
	 */
	private int numClients = 0;

	/**
	 * Time that this connection ready is
	 */
	private long miliseconds = 0;

	/**
	 * Real connection LDAP
	 */
	private DirContext con = null;

	/**
	 * Leaves the wrapped context null and both counters at zero; until setCon is called, every
	 * forwarding method throws NullPointerException when it dereferences the null context. Nothing
	 * here throws the declared NamingException.
	 */
	public LDAPConnection() throws NamingException {

	}

	/**
	 * Returns the value last passed to setMiliseconds, or 0 if it was never set; no code in this
	 * class updates it.
	 */
	protected long getMiliseconds() {
		return miliseconds;
	}

	/**
	 * The count changes only through setNumClients, never as a side effect of close() or any
	 * forwarded call, so the counting logic belongs to the caller.
	 */
	protected int getNumClients() {
		return numClients;
	}

	/**
	 * Stored exactly as given with no range check, so zero or negative values are kept.
	 */
	protected void setMiliseconds(long miliseconds) {
		this.miliseconds = miliseconds;
	}

	/**
	 * No check is made, so a negative count or one above the real number of users is stored
	 * unchanged.
	 */
	protected void setNumClients(int numClients) {
		this.numClients = numClients;
	}

	// ===== BEGIN DELEGATED DirContext METHODS ====
	@Override
	public void bind(Name name, Object obj, Attributes attrs)
			throws NamingException {
		// Forwards to the wrapped context; any NamingException or runtime exception it raises
		// reaches the caller unchanged, as in every delegated method below.
		con.bind(name, obj, attrs);
	}

	@Override
	public void bind(String name, Object obj, Attributes attrs)
			throws NamingException {
		con.bind(name, obj, attrs);
	}

	/**
	 * The returned subcontext is the wrapped context's own object, not an LDAPConnection, so
	 * closing it does not pass through this wrapper's no-op close().
	 */
	@Override
	public DirContext createSubcontext(Name name, Attributes attrs)
			throws NamingException {
		return con.createSubcontext(name, attrs);
	}

	@Override
	public DirContext createSubcontext(String name, Attributes attrs)
			throws NamingException {
		return con.createSubcontext(name, attrs);
	}

	@Override
	public Attributes getAttributes(Name name) throws NamingException {
		return con.getAttributes(name);
	}

	@Override
	public Attributes getAttributes(Name name, String[] attrIds)
			throws NamingException {
		return con.getAttributes(name, attrIds);
	}

	@Override
	public Attributes getAttributes(String name) throws NamingException {
		return con.getAttributes(name);
	}

	@Override
	public Attributes getAttributes(String name, String[] attrIds)
			throws NamingException {
		return con.getAttributes(name, attrIds);
	}

	@Override
	public DirContext getSchema(Name name) throws NamingException {
		return con.getSchema(name);
	}

	@Override
	public DirContext getSchema(String name) throws NamingException {
		return con.getSchema(name);
	}

	@Override
	public DirContext getSchemaClassDefinition(Name name) throws NamingException {
		return con.getSchemaClassDefinition(name);
	}

	@Override
	public DirContext getSchemaClassDefinition(String name) throws NamingException {
		return con.getSchemaClassDefinition(name);
	}

	@Override
	public void modifyAttributes(Name name, int mod_op, Attributes attrs)
			throws NamingException {
		con.modifyAttributes(name, mod_op, attrs);
	}

	@Override
	public void modifyAttributes(Name name, ModificationItem[] mods)
			throws NamingException {
		con.modifyAttributes(name, mods);
	}

	@Override
	public void modifyAttributes(String name, int mod_op, Attributes attrs)
			throws NamingException {
		con.modifyAttributes(name, mod_op, attrs);
	}

	@Override
	public void modifyAttributes(String name, ModificationItem[] mods)
			throws NamingException {
		con.modifyAttributes(name, mods);
	}

	@Override
	public void rebind(Name name, Object obj, Attributes attrs)
			throws NamingException {
		con.rebind(name, obj, attrs);
	}

	@Override
	public void rebind(String name, Object obj, Attributes attrs)
			throws NamingException {
		con.rebind(name, obj, attrs);
	}

	/**
	 * The enumeration comes straight from the wrapped context and is returned under the raw type,
	 * hence the suppressed warning; reading it still uses the wrapped connection, which close() on
	 * this wrapper does not shut.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public NamingEnumeration search(Name name, Attributes matchingAttributes)
			throws NamingException {
		return con.search(name, matchingAttributes);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public NamingEnumeration search(Name name, Attributes matchingAttributes,
			String[] attributesToReturn) throws NamingException {
		return con.search(name, matchingAttributes, attributesToReturn);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public NamingEnumeration search(Name name, String filterExpr,
			Object[] filterArgs, SearchControls cons) throws NamingException {
		return con.search(name, filterExpr, filterArgs, cons);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public NamingEnumeration search(Name name, String filter, SearchControls cons)
			throws NamingException {
		return con.search(name, filter, cons);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public NamingEnumeration search(String name, Attributes matchingAttributes)
			throws NamingException {
		return con.search(name, matchingAttributes);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public NamingEnumeration search(String name, Attributes matchingAttributes,
			String[] attributesToReturn) throws NamingException {
		return con.search(name, matchingAttributes, attributesToReturn);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public NamingEnumeration search(String name, String filterExpr,
			Object[] filterArgs, SearchControls cons) throws NamingException {
		return con.search(name, filterExpr, filterArgs, cons);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public NamingEnumeration search(String name, String filter, SearchControls cons)
			throws NamingException {
		return con.search(name, filter, cons);
	}

	// ===== BEGIN DELEGATED Context METHODS ====
	@Override
	public Object addToEnvironment(String propName, Object propVal)
			throws NamingException {
		// Changes the wrapped context's environment; since close() neither closes nor resets the
		// wrapped context, the change outlives close() and is seen by anyone later using the same
		// wrapped context.
		return con.addToEnvironment(propName, propVal);
	}

	@Override
	public void bind(Name name, Object obj) throws NamingException {
		con.bind(name, obj);
	}

	@Override
	public void bind(String name, Object obj) throws NamingException {
		con.bind(name, obj);
	}

	/**
	 * Returns false whatever state the wrapped context is in, even after close() has been called;
	 * it is not part of DirContext, so it is reachable only through a reference typed as
	 * LDAPConnection.
	 */
	public boolean isClosed() {
		return false;
	}

	/**
	 * Code written for any DirContext can call this freely without ending the shared connection;
	 * the only way this class offers to close the real context is getCon().close().
	 */
	public void close() throws NamingException {
		// The underlying connection is left open
	}

	@Override
	public Name composeName(Name name, Name prefix) throws NamingException {
		return con.composeName(name, prefix);
	}

	@Override
	public String composeName(String name, String prefix) throws NamingException {
		return con.composeName(name, prefix);
	}

	/**
	 * As with the DirContext overloads above, the returned Context is the wrapped context's object
	 * and is not tracked by this wrapper.
	 */
	@Override
	public Context createSubcontext(Name name) throws NamingException {
		return con.createSubcontext(name);
	}

	@Override
	public Context createSubcontext(String name) throws NamingException {
		return con.createSubcontext(name);
	}

	@Override
	public void destroySubcontext(Name name) throws NamingException {
		con.destroySubcontext(name);
	}

	@Override
	public void destroySubcontext(String name) throws NamingException {
		con.destroySubcontext(name);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public Hashtable getEnvironment() throws NamingException {
		// Returns the wrapped context's own environment table, so it reflects every earlier
		// addToEnvironment or removeFromEnvironment made through this wrapper.
		return con.getEnvironment();
	}

	@Override
	public String getNameInNamespace() throws NamingException {
		return con.getNameInNamespace();
	}

	@Override
	public NameParser getNameParser(Name name) throws NamingException {
		return con.getNameParser(name);
	}

	@Override
	public NameParser getNameParser(String name) throws NamingException {
		return con.getNameParser(name);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public NamingEnumeration list(Name name) throws NamingException {
		return con.list(name);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public NamingEnumeration list(String name) throws NamingException {
		return con.list(name);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public NamingEnumeration listBindings(Name name) throws NamingException {
		return con.listBindings(name);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public NamingEnumeration listBindings(String name) throws NamingException {
		return con.listBindings(name);
	}

	@Override
	public Object lookup(Name name) throws NamingException {
		return con.lookup(name);
	}

	@Override
	public Object lookup(String name) throws NamingException {
		return con.lookup(name);
	}

	@Override
	public Object lookupLink(Name name) throws NamingException {
		return con.lookupLink(name);
	}

	@Override
	public Object lookupLink(String name) throws NamingException {
		return con.lookupLink(name);
	}

	@Override
	public void rebind(Name name, Object obj) throws NamingException {
		con.rebind(name, obj);
	}

	@Override
	public void rebind(String name, Object obj) throws NamingException {
		con.rebind(name, obj);
	}

	@Override
	public Object removeFromEnvironment(String propName) throws NamingException {
		// Like addToEnvironment, the removal acts on the wrapped context and stays in effect after
		// close().
		return con.removeFromEnvironment(propName);
	}

	@Override
	public void rename(Name oldName, Name newName) throws NamingException {
		con.rename(oldName, newName);
	}

	@Override
	public void rename(String oldName, String newName) throws NamingException {
		con.rename(oldName, newName);
	}

	@Override
	public void unbind(Name name) throws NamingException {
		con.unbind(name);
	}

	@Override
	public void unbind(String name) throws NamingException {
		con.unbind(name);
	}

	/**
	 * Replaces the target of every forwarded call; the previous context is dropped without being
	 * closed here, and passing null makes every forwarding method throw NullPointerException
	 * again.
	 */
	public void setCon(DirContext con) {
		this.con = con;
	}

	/**
	 * Exposes the real context, which is needed to close the connection because close() on this
	 * wrapper does nothing.
	 */
	public DirContext getCon() {
		return this.con;
	}

}
