/*
 * Robolectric tests of the vault screen: add, view, modify, delete, list all and about. vault
 * opens UserPalace with the table name and derived key that login would pass, so no login is
 * needed. press fills all three fields, clicks one button and returns the dialog text. Each user
 * has a separate table, which keeps one user's records out of another's list.
 */
package solo.gun.bytes.mysafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static solo.gun.bytes.mysafe.Screen.click;
import static solo.gun.bytes.mysafe.Screen.message;
import static solo.gun.bytes.mysafe.Screen.stored;
import static solo.gun.bytes.mysafe.Screen.type;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserPalaceTest {

    /**
     * The key comes from a fixed password, so every record in a test is sealed under the same key.
     */
    private static UserPalace vault(String user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPalace.class).putExtra("usertable", user)
                .putExtra("key", Crypto.key(user, "secret"));
        return Robolectric.buildActivity(UserPalace.class, intent).setup().get();
    }

    /**
     * All three fields are typed each time; empty strings clear what the previous press left.
     */
    private static String press(UserPalace screen, int button, String accname, String userid, String password) {
        type(screen, R.id.accnameedit, accname);
        type(screen, R.id.useridedit, userid);
        type(screen, R.id.passkeyedit, password);
        click(screen, button);
        return message();
    }

    @Test
    public void addsAndViewsRecord() {
        UserPalace screen = vault("alice");
        assertEquals("Record added", press(screen, R.id.addbutton, "shop", "al", "pw1"));
        // The column holds no clear password, yet view shows it, so the vault decrypts on read.
        assertFalse(stored("UserInfo", "SELECT password FROM alice").contains("pw1"));
        assertEquals("Userid :al\nPassword :pw1\n", press(screen, R.id.viewbutton, "shop", "", ""));
        // Adding an existing accname is refused whatever the other fields say.
        assertEquals("Record Duplicacy Error", press(screen, R.id.addbutton, "shop", "x", "y"));
        assertEquals("Please Enter All Values", press(screen, R.id.addbutton, "mail", "al", ""));
        // Assertions compare whole strings: view and modify say "Invalid accnameno", while delete
        // adds a trailing period.
        assertEquals("Invalid accnameno", press(screen, R.id.viewbutton, "mail", "", ""));
    }

    @Test
    public void modifiesAndDeletesRecord() {
        UserPalace screen = vault("alice");
        press(screen, R.id.addbutton, "shop", "al", "pw1");
        assertEquals("Record Modified", press(screen, R.id.modbutton, "shop", "al2", "pw2"));
        assertFalse(stored("UserInfo", "SELECT password FROM alice").contains("pw2"));
        assertEquals("Userid :al2\nPassword :pw2\n", press(screen, R.id.viewbutton, "shop", "", ""));
        assertEquals("Invalid accnameno", press(screen, R.id.modbutton, "mail", "al", "pw"));
        assertEquals("Record Deleted", press(screen, R.id.delbutton, "shop", "", ""));
        assertEquals("Invalid accnameno", press(screen, R.id.viewbutton, "shop", "", ""));
        assertEquals("Invalid accnameno.", press(screen, R.id.delbutton, "shop", "", ""));
    }

    @Test
    public void viewAllListsOnlyThisUsersRecords() {
        UserPalace alice = vault("alice");
        // An empty table gives "No records found" rather than an empty list.
        assertEquals("No records found", press(alice, R.id.viewallbutton, "", "", ""));
        press(alice, R.id.addbutton, "shop", "al", "pw1");
        press(alice, R.id.addbutton, "mail", "al@x", "pw2");
        // Records are listed in the order they were added, each followed by a blank line.
        assertEquals("accname: shop\nuserid: al\npassword: pw1\n\naccname: mail\nuserid: al@x\npassword: pw2\n\n",
                press(alice, R.id.viewallbutton, "", "", ""));
        // bob's table is empty even though alice's holds two rows.
        assertEquals("No records found", press(vault("bob"), R.id.viewallbutton, "", "", ""));
    }

    @Test
    public void aboutButtonShowsAbout() {
        click(vault("alice"), R.id.showbutton);
        assertEquals("Developed By Jordan", message());
    }
}
