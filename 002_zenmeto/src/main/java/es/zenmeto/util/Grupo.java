/*
 * Models a user's contact group. The group row lives in TAC_GRUPOS, keyed by group name plus owner
 * id, and its members live in TAC_COMPONENTES_GRUPOS under the same key. The get* SQL builders and
 * load supply the statements for the group row. addIntegrante, deleteIntegrante, getUsuarios and
 * delete run member statements directly through BDproxy. Every value spliced into SQL first passes
 * through literal.
 */
package es.zenmeto.util;

import es.zenmeto.bd.BDproxy;
import es.zenmeto.bd.ObjetoPersistente;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

public class Grupo extends ObjetoPersistente
{
	private String Nombre;
	private String Descripcion;
	private String IdPropietario;

	//constructor vacio para el metodo load
	public Grupo()
	{
		// Starting from empty strings keeps the getters non-null before load fills the fields.
		setDescripcion("");
		setNombre("");
		setIdPropietario("");
	}

	public boolean addIntegrante(Connection con, String integrante, String tipo) throws Exception
	{
		String myCadena = "INSERT INTO TAC_COMPONENTES_GRUPOS (ID_USUARIO_PROPIETARIO," +
			"NOMBRE_GRUPO,ID_COMPONENTE,TIPO_USUARIO) VALUES ('" +
						literal(getIdPropietario()) + "'," + "'" + literal(getNombre()) + "'," + "'" + literal(integrante) + "'," +
						"'" + literal(tipo) + "')";
		// Returns true only when exactly one row was inserted; any other count gives false, and
		// database errors propagate as exceptions.
		int _res = BDproxy.ejecutarQuery(con, myCadena);

		if (_res == 1)
		{
			return true;
		}

		return false;
	}

	public boolean deleteIntegrante(Connection con, String integrante) throws Exception
	{
		String myCadena = "DELETE FROM TAC_COMPONENTES_GRUPOS  " +
			" WHERE NOMBRE_GRUPO ='" + literal(getNombre()) + "' AND ID_USUARIO_PROPIETARIO ='" +
						literal(getIdPropietario()) + "' AND ID_COMPONENTE ='" + literal(integrante) + "'";

		// Same rule: false when no member row matched or more than one was removed.
		int _res = BDproxy.ejecutarQuery(con, myCadena);

		if (_res == 1)
		{
			return true;
		}

		return false;
	}

	public Enumeration getUsuarios()
	{
		try
		{
			// The contacts vector is passed to Usuario.getUsuarios together with the ids of
			// members whose TIPO_USUARIO is '1', the same code as Persona.TIPO_LDAP; the returned
			// enumeration walks that same vector.
			Vector componentes = Contacto.getContactosGrupo(getIdPropietario(), getNombre());

			String sql =
				"SELECT ID_COMPONENTE FROM TAC_COMPONENTES_GRUPOS " +
				"WHERE TIPO_USUARIO='1' AND ID_USUARIO_PROPIETARIO='" + literal(getIdPropietario()) +
				"' AND NOMBRE_GRUPO='" + literal(getNombre()) + "'";
			Enumeration listaCN = BDproxy.selectEnumerationString(null, sql);
			Usuario.getUsuarios(componentes, listaCN);

			return componentes.elements();
		}
		catch (Exception e)
		{
			// Any failure is printed and turned into a null return, so callers must check for
			// null.
			System.err.println("Error al obtener la lista de contactos" + e);

			return null;
		}
	}

	public String getUpdate()
	{
		String _miCadena =
			"UPDATE TAC_GRUPOS SET DESCRIPCION = '" + literal(getDescripcion()) +
			"'" + " WHERE NOMBRE_GRUPO ='" + literal(getNombre()) +
			"' AND ID_USUARIO_PROPIETARIO ='" + literal(getIdPropietario()) + "'";

		return _miCadena;
	}

	public String getInsert()
	{
		String _miCadena =
			"INSERT INTO TAC_GRUPOS (NOMBRE_GRUPO,DESCRIPCION,ID_USUARIO_PROPIETARIO) VALUES ('" +
			literal(getNombre()) + "'" + ",'" + literal(getDescripcion()) + "'" + ",'" + literal(getIdPropietario()) + "')";

		return _miCadena;
	}

	public String getSelect()
	{
		String _miCadena =
			"SELECT NOMBRE_GRUPO,DESCRIPCION,ID_USUARIO_PROPIETARIO FROM TAC_GRUPOS " +
			" WHERE NOMBRE_GRUPO ='" + literal(getNombre()) + "' AND ID_USUARIO_PROPIETARIO ='" +
			literal(getIdPropietario()) + "'";

		return _miCadena;
	}

	public boolean load(ResultSet r)
	{
		try
		{
			setNombre(r.getString("NOMBRE_GRUPO"));
			setDescripcion(r.getString("DESCRIPCION"));
			setIdPropietario(r.getString("ID_USUARIO_PROPIETARIO"));
		}
		catch (SQLException e)
		{
			System.err.println("GRUPO::load::Error SQL" + e.getMessage());
			e.printStackTrace(System.err);

			// On a SQL error, fields already set keep their new values and false is returned.
			return false;
		}

		return true;
	}

	public String getDelete()
	{
		String _miCadena = "DELETE FROM TAC_GRUPOS   WHERE NOMBRE_GRUPO ='" +
			literal(getNombre()) + "' AND ID_USUARIO_PROPIETARIO ='" +
			literal(getIdPropietario()) + "'";

		return _miCadena;
	}

	public boolean delete(Connection con) throws Exception
	{
		// Member rows are deleted before the group row, and both statements go to BDproxy in one
		// enumeration; the method returns true whenever no exception is thrown.
		Vector vQuerys = new Vector();
		String myCadena =
			"DELETE FROM TAC_COMPONENTES_GRUPOS  " +
			" WHERE NOMBRE_GRUPO ='" + literal(getNombre()) +
			"' AND ID_USUARIO_PROPIETARIO ='" + literal(getIdPropietario()) + "'";
		vQuerys.add(myCadena);
		vQuerys.add(getDelete());
		BDproxy.ejecutarQueryEnumeration(con, vQuerys.elements());

		return true;
	}

	public static Enumeration getGrupos(String uPropietario)
		throws Exception
	{
		String miCadena =
			"SELECT NOMBRE_GRUPO,DESCRIPCION,ID_USUARIO_PROPIETARIO FROM TAC_GRUPOS " +
			" WHERE  ID_USUARIO_PROPIETARIO ='" + literal(uPropietario) + "'";

		Vector vectorContactos = BDproxy.getVector(miCadena, new Grupo());

		return vectorContactos.elements();
	}

	private static String literal(String valor)
	{
		// Doubles each single quote so the value stays inside its quoted SQL literal, e.g. d'or
		// becomes d''or; null stays null and concatenates as the text null.
		return (valor == null) ? null : valor.replace("'", "''");
	}

	public String getNombre()
	{
		return Nombre;
	}

	public void setNombre(String newNombre)
	{
		// Trims the name, so lookups use the trimmed value; a null argument fails here, including
		// a null NOMBRE_GRUPO read by load.
		Nombre = newNombre.trim();
	}

	public String getDescripcion()
	{
		return Descripcion;
	}

	public void setDescripcion(String newDescripcion)
	{
		Descripcion = newDescripcion;
	}

	public String getIdPropietario()
	{
		return IdPropietario;
	}

	public void setIdPropietario(String newIdPropietario)
	{
		IdPropietario = newIdPropietario;
	}

	class Integrante
	{
		String alias;
		String tipo;

		Integrante(String a, String t)
		{
			tipo = t;
			alias = a;
		}
	}
}
