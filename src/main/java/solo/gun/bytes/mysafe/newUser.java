/*
 * Runs the registration screen. register accepts a name and password only when both are non-empty,
 * the name's first character is a letter and the confirmation matches. It then opens Userdb,
 * creates the same table MainActivity uses if needed, and inserts the name with the value
 * Crypto.verifier gives for Crypto.key(name, password) when no row has that name yet. After a
 * successful insert it starts MainActivity. The database is opened and closed inside each accepted
 * attempt.
 */
package solo.gun.bytes.mysafe;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class newUser extends AppCompatActivity {
    public EditText user,pass,cpass;
    public Button register;
    public Vibrator vbs;
    /**
     * Opened only inside register and closed at the end of the same call.
     */
    SQLiteDatabase userdb ;


    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        register=findViewById(R.id.registerbt);
        user=findViewById(R.id.newusername);
        pass=findViewById(R.id.newpassword);
        vbs=(Vibrator) getSystemService(VIBRATOR_SERVICE);
        cpass=findViewById(R.id.cnewpass);


    }

    public void register(View view) {
        // Lengths are not trimmed, so a name of spaces gets past this check. The confirmation
        // field is not checked for emptiness here, but it must still equal the password below.
        if (user.getText().toString().length() == 0 || pass.getText().toString().length() == 0 ||
                        user == null || pass == null) {
                    showMessage("Error", "Enter All Fields");
                    vbs.vibrate(200);
                }
         else {

            // Any ASCII digit gives the same message as the letter test in default. For example,
            // '7' stops here, '_' is rejected by Character.isLetter, and 'é' is accepted.
            switch (user.getText().toString().charAt(0)) {
                case '1':
                    showMessage("Error", "Username should start with a alphabet");
                    break;
                case '2':
                    showMessage("Error", "Username should start with a alphabet");
                    break;
                case '3':
                    showMessage("Error", "Username should start with a alphabet");
                    break;
                case '4':
                    showMessage("Error", "Username should start with a alphabet");
                    break;
                case '5':
                    showMessage("Error", "Username should start with a alphabet");
                    break;
                case '6':
                    showMessage("Error", "Username should start with a alphabet");
                    break;
                case '7':
                    showMessage("Error", "Username should start with a alphabet");
                    break;
                case '8':
                    showMessage("Error", "Username should start with a alphabet");
                    break;
                case '9':
                    showMessage("Error", "Username should start with a alphabet");
                    break;
                case '0':
                    showMessage("Error", "Username should start with a alphabet");
                    break;

                default:
                    if (!Character.isLetter(user.getText().toString().charAt(0))) {
                        showMessage("Error", "Username should start with a alphabet");
                        // Leaves the switch, so no password check or insert happens.
                        break;
                    }
                    String passcode = pass.getText().toString();
                    String cpasscode = cpass.getText().toString();

                    // The comparison is exact and case-sensitive, so "Abc" and "abc" do not match.
                    if (!passcode.equals(cpasscode)) {
                        showMessage("Error", "Password not confirmed");
                        vbs.vibrate(200);
                    } else {

                        userdb = openOrCreateDatabase("Userdb", Context.MODE_PRIVATE, null);
                        // This matches MainActivity's schema, so whichever screen runs first
                        // creates the table.
                        userdb.execSQL("CREATE TABLE IF NOT EXISTS Userdb(user varchar,password varchar)");

                        // The name is looked up exactly as typed, so names differing only by case
                        // count as different users.
                        Cursor c = userdb.rawQuery("SELECT * FROM Userdb WHERE user=?", new String[]{user.getText().toString()});
                        if (!c.moveToFirst()) {

                            // The stored value is built from the same Crypto.key and
                            // Crypto.verifier calls loginAction uses, so a later login with this
                            // name and password finds the row; the typed password itself is not
                            // inserted.
                            userdb.execSQL("INSERT INTO Userdb VALUES(?,?);", new Object[]{user.getText().toString(), Crypto.verifier(Crypto.key(user.getText().toString(), pass.getText().toString()))});
                            // This activity is not finished, so it stays on the back stack under
                            // the new MainActivity.
                            Intent intent = new Intent(this, MainActivity.class);
                            startActivity(intent);
                            clearText();

                        } else {
                            showMessage("Value Repeated", "Record Duplicacy Error");
                            vbs.vibrate(200);
                        }
                        c.close();
                        // The cursor is closed before the database on both the insert and
                        // duplicate paths.
                        userdb.close();

                    }


                    break;


            }


        }

    }
    /**
     * Empties all three inputs; it runs only after a successful insert.
     */
    public void clearText(){
        user.setText("");
        pass.setText("");
        cpass.setText("");
    }
    public void showMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.show();
    }

}
