package es.zenmeto.util;

/**
 * Trata los textos que se escriben en una pagina HTML.
 */
public class Parseador {

	/**
	 * Escribe los caracteres especiales de HTML (&amp; &lt; &gt; &quot; ') como entidades.
	 * @param texto texto a tratar
	 * @return el texto tratado, o null si texto es null
	 */
	public static String ParseaTextoHTML(String texto) {
		if (texto == null)
			return null;
		// A single pass never rereads the entities it has written, so '&' is escaped only once.
		// For example, a<b&c gives a&lt;b&amp;c.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < texto.length(); i++) {
			char c = texto.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				// The apostrophe is written as the numeric entity &#39;.
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
