/*
 * Shows the FAQ list. onCreate sets up a vertical RecyclerView and an empty detail list, then
 * getQuestionAnswer reads the faq node once while a progress dialog is shown. Each child becomes a
 * DetailFaq, with its key as the question and its string value as the answer. An adapter is built
 * over the filled list only after the loop.
 */
package valvafen.android.pecorder;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.client.Firebase;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import valvafen.android.mcmedico.R;
import valvafen.android.pecorder.utils.DetailFaq;
import valvafen.android.pecorder.utils.RecycleAdapterFaq;

import java.util.ArrayList;
import java.util.List;

public class FAQS extends AppCompatActivity {

    RecyclerView recyclerView;

    RecycleAdapterFaq recycleAdapter;

    RecyclerView.LayoutManager layoutManager;

    List<DetailFaq> detail;
    Firebase firebase;
    FirebaseDatabase mDatabase = FirebaseDatabase.getInstance(Firebase_Server_URL);
    DatabaseReference mDatabaseReference = mDatabase.getReference();

    public static final String Firebase_Server_URL = "https://your-firebase-project.firebaseio.com/";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f_a_q_s);

        recyclerView = findViewById(R.id.recycle_view_faq);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Tells the RecyclerView its own size does not depend on how many entries the adapter
        // holds.
        recyclerView.setHasFixedSize(true);
        detail = new ArrayList<>();

        Firebase.setAndroidContext(this);
        firebase = new Firebase(Firebase_Server_URL);
        getQuestionAnswer();

    }

    public void getQuestionAnswer(){
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        // A tap outside closes the dialog, but the read still runs and fills the list when it
        // returns.
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();

        // Reads from the default database instance, not the one at Firebase_Server_URL.
        mDatabaseReference = FirebaseDatabase.getInstance().getReference("faq");
        mDatabaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()) {
                    progressDialog.dismiss();
                    for (DataSnapshot entry : dataSnapshot.getChildren()) {
                        // Expects each child's value to be a plain string. For example, key "How
                        // to sign in" with value "Use your email" becomes that question and
                        // answer.
                        DetailFaq detailFaq = new DetailFaq(entry.getKey(), entry.getValue(String.class));
                        Log.d("detailStr", detailFaq.getQuestion() + " " + detailFaq.getAnswer());
                        // detail is created only in onCreate, so each call to this method appends
                        // to it.
                        detail.add(detailFaq);
                    }
                    recycleAdapter = new RecycleAdapterFaq(detail);
                    recyclerView.setAdapter(recycleAdapter);
                }else{
                    // With no faq node, the dialog closes and no adapter is set, so the list stays
                    // blank.
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressDialog.dismiss();
                Toast.makeText(FAQS.this, "Database error..", Toast.LENGTH_SHORT).show();
            }
        });


    }
}
