/*
 * Robolectric tests of the login screen: launch, the sign-up button, login into the vault,
 * conversion of clear-text records, refusal messages and the manual dialog. Tests that need an
 * account create it first with NewUserTest.register and then call logIn. Each result is checked
 * through the intent the screen started or through the text of the latest dialog.
 */
package solo.gun.bytes.mysafe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solo.gun.bytes.mysafe.Screen.click;
import static solo.gun.bytes.mysafe.Screen.message;
import static solo.gun.bytes.mysafe.Screen.stored;
import static solo.gun.bytes.mysafe.Screen.type;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() carries the activity through create, start and resume, so the fields exist before
     * typing; the screen is returned so callers can read the intent it started.
     */
    private static MainActivity logIn(String name, String password) {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(screen, R.id.useredit, name);
        type(screen, R.id.passedit, password);
        click(screen, R.id.loginbutton);
        return screen;
    }

    @Test
    public void opensLoginScreen() {
        // Uses the same action and category the launcher sends.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertNotNull(screen.getSupportActionBar());
        assertNotNull(screen.findViewById(R.id.useredit));
        assertNotNull(screen.findViewById(R.id.passedit));
    }

    @Test
    public void newUserButtonOpensSignUp() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(screen, R.id.newuserbutton);
        assertEquals(newUser.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registeredUserLogsIntoOwnVault() {
        NewUserTest.register("alice", "secret", "secret");
        Intent next = shadowOf(logIn("alice", "secret")).getNextStartedActivity();
        assertEquals(UserPalace.class.getName(), next.getComponent().getClassName());
        assertEquals("alice", next.getStringExtra("usertable"));
        // UserPalace must receive the derived key bytes, identical to Crypto.key for the same name
        // and password, not the password itself.
        assertArrayEquals(Crypto.key("alice", "secret"), next.getByteArrayExtra("key"));
    }

    @Test
    public void convertsClearPasswordsOfEarlierVersion() {
        // Both databases are seeded in the older layout, with clear password columns, before any
        // activity runs, so login meets clear text.
        SQLiteDatabase users = RuntimeEnvironment.getApplication().openOrCreateDatabase("Userdb", 0, null);
        users.execSQL("CREATE TABLE Userdb(user varchar,password varchar)");
        users.execSQL("INSERT INTO Userdb VALUES('bob','old')");
        SQLiteDatabase vault = RuntimeEnvironment.getApplication().openOrCreateDatabase("UserInfo", 0, null);
        vault.execSQL("CREATE TABLE bob (accname varchar,userid varchar,password varchar)");
        vault.execSQL("INSERT INTO bob VALUES('shop','b','pw1')");

        // Login with the old clear password must still succeed, and the vault must show the record
        // in clear.
        Intent next = shadowOf(logIn("bob", "old")).getNextStartedActivity();
        click(Robolectric.buildActivity(UserPalace.class, next).setup().get(), R.id.viewallbutton);
        assertEquals("accname: shop\nuserid: b\npassword: pw1\n\n", message());
        // Afterwards neither database may still hold the clear strings, so login has rewritten
        // both; stored reads only the first row, which is the single seeded row here.
        assertFalse(stored("Userdb", "SELECT password FROM Userdb").contains("old"));
        assertFalse(stored("UserInfo", "SELECT password FROM bob").contains("pw1"));
    }

    @Test
    public void refusesBlankFieldAndWrongPassword() {
        NewUserTest.register("alice", "secret", "secret");
        // A password of only spaces counts as blank and gets a different message from a wrong
        // password.
        logIn("alice", "  ");
        assertEquals("Enter all Fields", message());
        logIn("alice", "wrong");
        assertEquals("Invalid entries", message());
    }

    @Test
    public void manualButtonShowsManual() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(screen, R.id.manualbutton);
        assertTrue(message().startsWith("Welcome\nThis is main login page"));
    }
}
