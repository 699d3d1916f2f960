/*
 * Shows one user's saved accounts. The table is named after the login name, inside the shared
 * UserInfo database. The name and key arrive as intent extras from MainActivity. Each record's
 * password is stored as Crypto.seal(key, text) and shown through Crypto.open with the same key.
 * onCreate seals any row whose password lacks the Crypto.SEALED prefix. One onClick compares the
 * clicked view against six buttons, and every statement reaches the table through quotedTable.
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

public  class UserPalace extends AppCompatActivity implements View.OnClickListener {

    /**
     * One database holds a separate table per login name.
     */
    SQLiteDatabase userinfo;
    EditText accEditText, useridEditText, passkeyEditText;
    Button btadd, btmod, btdel, btview, btviewall, btshow;

    Vibrator vk;

    String usertable;
    /**
     * Passed to every Crypto.seal and Crypto.open call in this class.
     */
    byte[] key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_palace);

        Intent intent = getIntent();
        // If the extra is missing, usertable is null, and String.valueOf in quotedTable turns that
        // into the table name null.
        usertable = intent.getStringExtra("usertable");
        key = intent.getByteArrayExtra("key");

        accEditText = findViewById(R.id.accnameedit);
        useridEditText = findViewById(R.id.useridedit);
        passkeyEditText = findViewById(R.id.passkeyedit);

        btadd = findViewById(R.id.addbutton);
        btdel = findViewById(R.id.delbutton);
        btmod = findViewById(R.id.modbutton);
        btview = findViewById(R.id.viewbutton);
        btviewall = findViewById(R.id.viewallbutton);
        btshow = findViewById(R.id.showbutton);

        vk = (Vibrator) getSystemService(VIBRATOR_SERVICE);


        btadd.setOnClickListener(this);
        btdel.setOnClickListener(this);
        btmod.setOnClickListener(this);
        btview.setOnClickListener(this);
        btviewall.setOnClickListener(this);
        btshow.setOnClickListener(this);

        userinfo = openOrCreateDatabase("UserInfo", Context.MODE_PRIVATE, null);
        // A table name cannot be a bound parameter, so it is spliced in already quoted.
        userinfo.execSQL("CREATE TABLE IF NOT EXISTS " + quotedTable() + " (accname varchar,userid varchar,password varchar)");
        //passwords that an earlier version kept in clear get sealed
        Cursor old = userinfo.rawQuery("SELECT * FROM " + quotedTable() + " WHERE password NOT LIKE ?", new String[]{Crypto.SEALED + "%"});
        while (old.moveToNext()) {
            userinfo.execSQL("UPDATE " + quotedTable() + " SET password=? WHERE accname=?", new Object[]{Crypto.seal(key, old.getString(2)), old.getString(0)});
        }
        old.close();


    }

    @Override
    public void onClick(View v) {

        // The branches are separate ifs, but a click comes from one view, so at most one runs.
        if (v == btadd) {
            if (accEditText.getText().toString().length() == 0 || useridEditText.getText().toString().length() == 0
                    || passkeyEditText.getText().toString().length() == 0) {
                showMessage("Error", "Please Enter All Values");
            } else {

                // The duplicate check uses accname because modify, delete and view find a record
                // by accname alone.
                Cursor c = userinfo.rawQuery("SELECT * FROM " + quotedTable() + " WHERE accname=?", new String[]{accEditText.getText().toString()});

                if (!c.moveToFirst()) {
                    // Only the password is sealed; accname and userid are stored as typed.
                    userinfo.execSQL("INSERT INTO " + quotedTable() + " VALUES(?,?,?);", new Object[]{accEditText.getText().toString(), useridEditText.getText().toString(), Crypto.seal(key, passkeyEditText.getText().toString())});
                    showMessage("Sucess", "Record added");
                    clearText();
                } else {
                    showMessage("Value Repeated", "Record Duplicacy Error");
                }
                c.close();
            }
        }
        if (v == btdel) {
            if (accEditText.getText().toString().trim().length() == 0) {
                showMessage("Error", "Please enter accname");
                return;
            } else {
                // The lookup only picks the message; the DELETE removes every row carrying that
                // accname.
                Cursor c2 = userinfo.rawQuery("SELECT * FROM " + quotedTable() + " WHERE accname=?", new String[]{accEditText.getText().toString()});
                if (c2.moveToFirst()) {
                    userinfo.execSQL("DELETE FROM " + quotedTable() + " WHERE accname=?", new Object[]{accEditText.getText().toString()});
                    showMessage("Success", "Record Deleted");
                } else {
                    showMessage("Error", "Invalid accnameno.");
                }
                c2.close();
            }
        }
        // accname cannot be changed here: it selects the row, and only userid and password are
        // replaced.
        if (v == btmod) {
            if (accEditText.getText().toString().trim().length() == 0 || useridEditText.getText().toString().trim().length() == 0
                    || passkeyEditText.getText().toString().trim().length()==0) {

                showMessage("Error", "Please enter all values" +
                        "\n" +
                        "values related to account name will" +
                        "\n" + "be changed accordingly");
                return;
            } else {
                Cursor c3 = userinfo.rawQuery("SELECT * FROM " + quotedTable() + " WHERE accname=?", new String[]{accEditText.getText().toString()});
                if (c3.moveToFirst()) {

                    // The new password is sealed with the current session key, just like in add.
                    userinfo.execSQL("UPDATE " + quotedTable() + " SET userid=?,password=? WHERE accname=?", new Object[]{useridEditText.getText().toString(), Crypto.seal(key, passkeyEditText.getText().toString()), accEditText.getText().toString()});
                    showMessage("Success", "Record Modified");
                } else {
                    showMessage("Error", "Invalid accnameno");
                }
                c3.close();
                // Fields are cleared whether or not the accname was found.
                clearText();
            }
        }
        if (v == btview) {
            if (accEditText.getText().toString().trim().length() == 0) {
                showMessage("Error", "Please enter accnameno");
                return;
            } else {
                Cursor c4 = userinfo.rawQuery("SELECT * FROM " + quotedTable() + " WHERE accname=?", new String[]{accEditText.getText().toString()});
                StringBuffer sb = new StringBuffer();
                if (c4.moveToFirst()) {

                    sb.append("Userid :" + c4.getString(1) + "\n");
                    // Column 1 is userid and column 2 the sealed password, opened with the same
                    // key.
                    sb.append("Password :" + Crypto.open(key, c4.getString(2)) + "\n");
                    showMessage(accEditText.getText().toString() + " Detail ", sb.toString());

                } else {
                    showMessage("Error", "Invalid accnameno");
                    clearText();
                }
                c4.close();
            }
        }
        if (v == btviewall) {
            Cursor c5 = userinfo.rawQuery("SELECT * FROM " + quotedTable(), null);
            // An empty table gets its own message, and the cursor is closed before returning.
            if (c5.getCount() == 0) {
                c5.close();
                showMessage("Error", "No records found");
                return;
            }
            StringBuffer buffer = new StringBuffer();
            // Each record adds three lines followed by a blank line; for example, two accounts
            // give two blocks separated by an empty line.
            while (c5.moveToNext()) {
                buffer.append("accname: " + c5.getString(0) + "\n");
                buffer.append("userid: " + c5.getString(1) + "\n");
                buffer.append("password: " + Crypto.open(key, c5.getString(2)) + "\n\n");
            }
            c5.close();
            //show all data
            showMessage("Accounts Details", buffer.toString());
        }

        if (v == btshow) {
            showMessage("Safe Management Application", "Developed By Jordan");
        }

    }

    public void showMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);

        // Only the exact title "Error" vibrates, so "Value Repeated" and "Success" dialogs stay
        // silent.
        if (title.equals("Error"))
            vk.vibrate(200);

        builder.show();
    }

    /**
     * Wraps the name in double quotes and doubles any quote inside it, so a name like ab"c becomes
     * "ab""c" and stays a single identifier.
     */
    private String quotedTable() {
        return "\"" + String.valueOf(usertable).replace("\"", "\"\"") + "\"";
    }

    public void clearText() {
        passkeyEditText.setText("");
        useridEditText.setText("");
        accEditText.setText("");
    }
}
