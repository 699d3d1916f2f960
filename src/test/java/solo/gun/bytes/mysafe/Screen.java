/*
 * Helpers shared by the three activity tests; stored and message read what the preceding click
 * left behind, so call them after click.
 */
package solo.gun.bytes.mysafe;

import android.app.Activity;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Types into a screen's fields, clicks its buttons and reads the dialog it shows or what it stored. */
final class Screen {
    private Screen() {
    }

    /**
     * The cast fails if the id is not an EditText; setText replaces any earlier text.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Returns column 0 of the first row only; on an empty result getString throws.
     */
    static String stored(String database, String query) {
        Cursor c = RuntimeEnvironment.getApplication().openOrCreateDatabase(database, 0, null).rawQuery(query, null);
        c.moveToFirst();
        return c.getString(0);
    }

    /**
     * Reads only the newest dialog shown; with none, getLatestDialog returns null.
     */
    static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
