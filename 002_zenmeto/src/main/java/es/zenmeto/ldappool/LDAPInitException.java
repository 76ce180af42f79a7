package es.zenmeto.ldappool;

/**
 * Exception thrown when the LDAP connection manager can't be initialized.
 */
public class LDAPInitException extends Exception {
	
}
