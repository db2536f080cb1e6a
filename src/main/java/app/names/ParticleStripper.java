/*
 * Removes one leading particle such as "von" or "van" followed by a space, trying PARTICLES in
 * order with case-sensitive matching; other names, null and empty values are returned unchanged.
 */
package app.names;

public class ParticleStripper {
	
	private static final String[] PARTICLES = { "von", "v.", "van", "de", "du"};
	
	
	public String stripParticle(String givenName) {
		if (givenName == null || givenName.length() <= 0)
			return givenName;
		
		for (int i=0;i<PARTICLES.length;++i) {
			if (givenName.startsWith(new StringBuffer(PARTICLES[i]).append(' ').toString()))
				return givenName.substring(PARTICLES[i].length()+1);
		}
			
		
		return givenName;
	}

}
