/*
 * ParticleStripper drops one leading name particle; SuffixStripper drops the female "in" ending of
 * a surname.
 */
package app.names;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StrippersTest {

    @Test
    public void particleStripperDropsOneLeadingParticle() {
        ParticleStripper stripper = new ParticleStripper();
        assertEquals("Berg", stripper.stripParticle("von Berg"));
        assertEquals("Dyck", stripper.stripParticle("van Dyck"));
        assertEquals("Berg", stripper.stripParticle("v. Berg"));
        assertEquals("la Cruz", stripper.stripParticle("de la Cruz"));
        assertEquals("Von Berg", stripper.stripParticle("Von Berg"));
        assertEquals("Vonberg", stripper.stripParticle("Vonberg"));
        assertEquals("", stripper.stripParticle(""));
        assertNull(stripper.stripParticle(null));
    }

    @Test
    public void suffixStripperDropsInOfTheSameSurname() {
        SuffixStripper stripper = new SuffixStripper();
        assertEquals("Schmidt", stripper.stripSuffix("Schmidtin", "Schmidt"));
        assertEquals("SCHMIDT", stripper.stripSuffix("SCHMIDTIN", "schmidt"));
        assertEquals("Schmidtin", stripper.stripSuffix("Schmidtin", "Meier"));
        assertEquals("Schmidt", stripper.stripSuffix("Schmidt", "Schmidt"));
        assertNull(stripper.stripSuffix(null, "Schmidt"));
        assertEquals("Schmidtin", stripper.stripSuffix("Schmidtin", null));
    }
}
