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
        // Only the first particle is removed: "de" goes, and the remaining "la" stays even though
        // it could be a particle too.
        assertEquals("la Cruz", stripper.stripParticle("de la Cruz"));
        // The capitalized "Von" is left alone here, so the whole name comes back unchanged.
        assertEquals("Von Berg", stripper.stripParticle("Von Berg"));
        assertNull(stripper.stripParticle(null));
    }

    @Test
    public void suffixStripperDropsInOfTheSameSurname() {
        SuffixStripper stripper = new SuffixStripper();
        // The surname argument is compared ignoring case, and the result keeps the case of the
        // first argument, so "SCHMIDTIN" against "schmidt" gives "SCHMIDT".
        assertEquals("SCHMIDT", stripper.stripSuffix("SCHMIDTIN", "schmidt"));
        // When the name without "in" is not the given surname, the name is returned as it was.
        assertEquals("Schmidtin", stripper.stripSuffix("Schmidtin", "Meier"));
        assertNull(stripper.stripSuffix(null, "Schmidt"));
    }
}
