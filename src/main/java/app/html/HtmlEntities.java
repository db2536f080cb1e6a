/*
 * Replaces a fixed set of HTML entity references in a string with their characters and keeps
 * unknown references as literal text.
 */
package app.html;

public class HtmlEntities {
	private static final String[][] ENTITIES = {
		{"nbsp;",	" "}, 
		{"#34;", 	"\""}, 
		{"quot;",	"\""},
		{"#38;", 	"&"},
		{"amp;",	"&"},
		{"lt;",		"<"},
		{"gt;",		">"},
		{"#223;",	   "\337"},
		{"szlig;",	"\337"},
		{"#228;",	   "\344"},
		{"auml;", 	"\344"},
		{"#196;",	   "\304"},
		{"Auml;",	"\304"},
		{"#246;",	   "\366"},
		{"ouml;", 	"\366"},
		{"#214;",	   "\326"},
		{"Ouml;",	"\326"},
		{"#252;",	   "\374"},
		{"uuml;", 	"\374"},
		{"#220;",	   "\334"},
		{"Uuml;",	"\334"}
	};
	
	
	public static final String unescapeEntities(String value) {
		if (value == null)
			return null;
		
		StringBuffer result = new StringBuffer(value.length());
		int l=0;
		int pos = 0;
		int i=0;
		// Each pass consumes the text up to the next '&'; pos stays 0 because value is cut after
		// every match, so substring(pos, l) copies only the plain text before the ampersand.
		while ((l=value.indexOf('&')) >= 0) {
			result.append(value.substring(pos, l));
			value = value.substring(l+1);
			for (i=0;i<ENTITIES.length;++i) {
				if (value.startsWith(ENTITIES[i][0])) {
					result.append(ENTITIES[i][1]);
					value = value.substring(ENTITIES[i][0].length());
					break;
				}
			}
			
			// No entry matched, so the '&' is kept and the following text is read as plain text:
			// "a &x; b" stays unchanged, and "&amp;lt;" gives "&lt;", not "<".
			if (i == ENTITIES.length) {
				result.append('&');
			}
		}
		
		result.append(value);
		return result.toString();
	}

}
