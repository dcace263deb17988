/*
 * Lets the user send a support query. onCreate reads user_id from shared preferences and wires the
 * buttons. It then calls fetchEmailId to pre-fill the email field from UserInfo/<user_id>/email.
 * Submit runs three checks in order and stops at the first one that fails: the email is filled,
 * the query is filled, and the trimmed email matches emailPattern. Only after all three pass does
 * it write a FirebaseContactUsModal and clear the form. Reads go through the Google client in
 * mDatabaseReference, and the write goes through the legacy Firebase client, both at
 * Firebase_Server_URL.
 */
package valvafen.android.pecorder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.firebase.client.Firebase;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import valvafen.android.mcmedico.R;
import valvafen.android.pecorder.utils.PrefrenceHelper;

public class ContactUs extends AppCompatActivity {
    EditText et_email,et_query;
    Firebase firebase;
    /**
     * Set in onCreate. Both the pre-fill read and the submit write use it as a child key, so it
     * must be read before either runs.
     */
    String user_id="";
    SharedPreferences sharedPreferencesNew;

    TextView tv_title;
    ImageView iv_downloadManual,img_back,iv_logout;

    ImageView manual;
    TextView submit;

    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    /**
     * Field initialisers run before onCreate. The static constant they use is already set by then,
     * even though it appears further down.
     */
    FirebaseDatabase mDatabase = FirebaseDatabase.getInstance(Firebase_Server_URL);
    DatabaseReference mDatabaseReference = mDatabase.getReference();

    public static final String Firebase_Server_URL = "https://your-firebase-project.firebaseio.com/";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        getSupportActionBar().hide();
        tv_title           = findViewById(R.id.tv_title);
        iv_downloadManual  = findViewById(R.id.iv_downloadManual);
        img_back           = findViewById(R.id.img_back);
        // INVISIBLE rather than GONE keeps the icon's space, so the title row keeps its layout.
        iv_downloadManual.setVisibility(View.INVISIBLE);
        tv_title.setText("Contact Us");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The legacy client needs its Android context before the Firebase object on the next line
        // is built.
        Firebase.setAndroidContext(this);
        firebase = new Firebase(Firebase_Server_URL);
        sharedPreferencesNew  = PrefrenceHelper.getSharedPreference(this);
        user_id = sharedPreferencesNew.getString("user_id", "");

        et_email=findViewById(R.id.et_email);
        et_query=findViewById(R.id.et_query);
        submit=findViewById(R.id.tv_btn);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty checks use untrimmed text. An email of only spaces passes here, then
                // fails the pattern check on the trimmed text. A query of only spaces is accepted.
                if(et_email.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(ContactUs.this, "Please enter your email id!", Toast.LENGTH_SHORT).show();
                }
                else if(et_query.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(ContactUs.this, "Please enter your query!", Toast.LENGTH_SHORT).show();
                }
                else if (!et_email.getText().toString().trim().matches(emailPattern)) {
                    et_email.setError("Email is invalid!");
                }
                else{

                    mDatabaseReference.push().getKey();
                    // Moves mDatabaseReference off the root. fetchEmailId builds its path from
                    // this field, and it runs in onCreate, before any click can move it.
                    mDatabaseReference = mDatabase.getReference().child("ContactUs")
                            .push();
                    FirebaseContactUsModal user = new FirebaseContactUsModal(user_id, et_email.getText().toString(),et_query.getText().toString());
                    // Each query gets its own key under ContactUs/<user_id>, so earlier ones, and
                    // other users' ones, stay.
                    firebase.child("ContactUs").child(user_id).push().setValue(user);

                    // Shown as soon as setValue is issued, without waiting for the server, because
                    // no completion listener is attached.
                    Toast.makeText(ContactUs.this,"Query Submitted Successfully!",Toast.LENGTH_LONG).show();
                    // Clearing both fields and focusing the email field readies the form for
                    // another query.
                    et_email.setText("");
                    et_query.setText("");
                    et_email.requestFocus();

                }
            }
        });

        fetchEmailId();

    }

    //fills the email field with the user's stored email

    public  void fetchEmailId(){

        // Read once, so later changes to the stored email leave the field and what the user typed.
        mDatabaseReference.child("UserInfo").child(user_id).child("email").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing node gives null and leaves the field as typed. Any other value becomes
                // text through String.valueOf.
                if(dataSnapshot.getValue()!=null){
                    String emailId = String.valueOf(dataSnapshot.getValue());
                    et_email.setText(emailId);
                    Log.d("emailId:",String.valueOf(emailId));
                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed read only shows a toast, and the user fills the email by hand.
                Toast.makeText(ContactUs.this, "Database error..", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Reads pecorder-app-default-rtdb/ContactUs once from the default database instance, not the
     * one at Firebase_Server_URL.
     */
    public void updateData(){
        final FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        final DatabaseReference databaseReference =
                firebaseDatabase.getReference().child("pecorder-app-default-rtdb")
                        .child("ContactUs");
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot ds) {
                // getRef() is the path that was read. The write to its email child therefore
                // happens whether or not the read found data.
                DatabaseReference databaseReferenceNew = ds.getRef();
                databaseReferenceNew.child("email").setValue("");
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("User",databaseError.getMessage());
            }
        });

    }

}
