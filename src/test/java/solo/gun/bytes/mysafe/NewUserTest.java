/*
 * Robolectric tests of the sign-up screen covering success, duplicate names and each refusal
 * message. register is shared with MainActivityTest so other tests can create accounts.
 */
package solo.gun.bytes.mysafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static solo.gun.bytes.mysafe.Screen.click;
import static solo.gun.bytes.mysafe.Screen.message;
import static solo.gun.bytes.mysafe.Screen.stored;
import static solo.gun.bytes.mysafe.Screen.type;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewUserTest {

    /**
     * Builds a new activity on each call, fills name, password and confirmation, then clicks
     * register.
     */
    static newUser register(String name, String password, String confirm) {
        newUser screen = Robolectric.buildActivity(newUser.class).setup().get();
        type(screen, R.id.newusername, name);
        type(screen, R.id.newpassword, password);
        type(screen, R.id.cnewpass, confirm);
        click(screen, R.id.registerbt);
        return screen;
    }

    @Test
    public void registersNewNameAndReturnsToLogin() {
        newUser screen = register("alice", "secret", "secret");
        assertEquals(MainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The stored value must not contain the clear password.
        assertFalse(stored("Userdb", "SELECT password FROM Userdb").contains("secret"));

        // A second sign-up with an existing name is refused even when its password differs.
        register("alice", "other", "other");
        assertEquals("Record Duplicacy Error", message());
    }

    @Test
    public void refusesEmptyFieldDigitFirstAndUnconfirmedPassword() {
        // Each call uses a fresh screen, and message reads only the newest dialog, so earlier
        // dialogs don't affect later checks.
        register("", "secret", "secret");
        assertEquals("Enter All Fields", message());
        register("7alice", "secret", "secret");
        assertEquals("Username should start with a alphabet", message());
        newUser screen = register("alice", "secret", "secrets");
        assertEquals("Password not confirmed", message());
        // A mismatched confirmation must start no activity.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }
}
