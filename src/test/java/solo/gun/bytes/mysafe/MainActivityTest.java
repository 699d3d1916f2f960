package solo.gun.bytes.mysafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solo.gun.bytes.mysafe.Screen.click;
import static solo.gun.bytes.mysafe.Screen.message;
import static solo.gun.bytes.mysafe.Screen.type;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity logIn(String name, String password) {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(screen, R.id.useredit, name);
        type(screen, R.id.passedit, password);
        click(screen, R.id.loginbutton);
        return screen;
    }

    @Test
    public void opensLoginScreen() {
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
    }

    @Test
    public void refusesBlankFieldAndWrongPassword() {
        NewUserTest.register("alice", "secret", "secret");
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
