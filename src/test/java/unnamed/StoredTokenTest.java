/*
 * Checks the encode and parse round trip of StoredToken, when a token needs refresh by age or app
 * version, and how parse treats plain text, broken JSON and incomplete JSON.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoredTokenTest {

    @Test
    public void roundTripAndRefreshByAgeAndVersion() {
        long now = System.currentTimeMillis();
        StoredToken token = StoredToken.parse(StoredToken.encode("tok", "1.7", now));
        assertEquals("tok", token.token);
        assertFalse(token.needsRefresh("1.7"));
        assertTrue(token.needsRefresh("1.8"));
        // A token eight days old with the same version is expected to need refresh.
        StoredToken old = StoredToken.parse(StoredToken.encode("tok", "1.7", now - TimeUnit.DAYS.toMillis(8)));
        assertTrue(old.needsRefresh("1.7"));
    }

    @Test
    public void plainTokenAndBadJson() {
        StoredToken plain = StoredToken.parse("plain-token");
        assertEquals("plain-token", plain.token);
        // A bare string becomes the token itself and is expected to need refresh at once.
        assertTrue(plain.needsRefresh("1.7"));
        assertNull(StoredToken.parse("{not json"));
        // Valid JSON holding only a token field is rejected too.
        assertNull(StoredToken.parse("{\"token\":\"t\"}"));
        assertNull(StoredToken.parse(""));
    }
}
