/*
 * Handles the login screen. onCreate opens the private Userdb database and makes sure its
 * user/password table exists. It then rewrites every stored password that does not start with
 * Crypto.VERIFIER into the value Crypto.verifier gives for the key built from that row's name and
 * stored text. loginAction builds a key from the typed name and password and looks for a row
 * holding that name and that key's verifier. On a match it hands the name and key to UserPalace,
 * while the new-user button opens newUser.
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

public class MainActivity extends AppCompatActivity {
    public Button login,newuser;
    public EditText user,password;
    public Vibrator vb;
    public SQLiteDatabase userdb;
    public String username,enterpassword;


    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        vb=(Vibrator) getSystemService(VIBRATOR_SERVICE);

        //Creation of userdb //userdb=(user|password)
        userdb=openOrCreateDatabase("Userdb", Context.MODE_PRIVATE, null);
        // The schema has no unique constraint on user, so newUser checks for an existing name
        // before it inserts.
        userdb.execSQL("CREATE TABLE IF NOT EXISTS Userdb(user varchar,password varchar)");
        //passwords that an earlier version kept in clear become verifiers
        Cursor old=userdb.rawQuery("SELECT * FROM Userdb WHERE password NOT LIKE ?;", new String[]{Crypto.VERIFIER+"%"});
        while(old.moveToNext()){
            userdb.execSQL("UPDATE Userdb SET password=? WHERE user=?;", new Object[]{Crypto.verifier(Crypto.key(old.getString(0),old.getString(1))),old.getString(0)});
        }
        old.close();

    }
    public void newuseraction(View view){
        Intent intent=new Intent(this,newUser.class);
        startActivity(intent);

    }

    /**
     * The empty check trims, but the lookup uses the untrimmed text, so "  bob" passes the check
     * and is looked up as "  bob".
     */
    public void loginAction(View view){

        user=findViewById(R.id.useredit);
        password=findViewById(R.id.passedit);
        if(user.getText().toString().trim().length()==0||password.getText().toString().trim().length()==0){
            showMessage("Error","Enter all Fields");
            vb.vibrate(200);
            return;
        }
        else{

            username=user.getText().toString();
            enterpassword=password.getText().toString();
            // The same key serves two purposes: it produces the verifier for the query, and it is
            // passed to UserPalace for sealing and opening record passwords.
            byte[] key=Crypto.key(username,enterpassword);
            Cursor c=userdb.rawQuery("SELECT * FROM Userdb WHERE user=? and password=?;", new String[]{username,Crypto.verifier(key)});
            if(c.moveToFirst()){
                c.close();

                Intent intent=new Intent(this,UserPalace.class);
                intent.putExtra("usertable",username);
                intent.putExtra("key",key);
                // Fields are emptied before the next screen starts, so going back shows a blank
                // form.
                clearText();
                startActivity(intent);
            }
            else{
                c.close();
                showMessage("Error","Invalid entries");
                vb.vibrate(200);
                clearText();
                return;
            }
        }
    }

public void manual(View view){

    String man="Welcome" +
            "\nThis is main login page" +
            "\nif you are new user then press new user button"+
            "\nFor every account and password accountname is nessasary so please try to remember it"+
            "\n\neg. if you do shopping so account name can be any shopping website" +
            "\n\nNote : 1.Username should always start with an alphabet" +
            "\n2. to delete record or to modify accountname is sufficent condtion";

    showMessage("UserManual",man);

}



    /**
     * Builds a cancelable dialog with no buttons; the user dismisses it with Back.
     */
    public void showMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.show();
    }
    /**
     * user and password are first assigned in loginAction, so this must not run before loginAction
     * has.
     */
    public void clearText(){
        user.setText("");
        password.setText("");
    }
}
