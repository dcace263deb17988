/*
 * Reads user_id from the shared preferences and listens on UserInfo/<user_id> in the Realtime
 * Database at RecordedVideosHistory.Firebase_Server_URL, filling five labels from the record's
 * children. The listener fires once with the current value and again whenever the record changes,
 * so the labels refresh without reopening the screen.
 */
package valvafen.android.pecorder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

import valvafen.android.mcmedico.R;
import valvafen.android.pecorder.utils.PrefrenceHelper;

/**
 * Shows the user's record UserInfo/<user_id>.
 */
public class MyAccount extends AppCompatActivity {

    /**
     * One label for each child of the user record, filled in onDataChange.
     */
    TextView tv_name, tv_email, tv_phone, tv_played, tv_shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        // The layout brings its own title bar with tv_title and img_back, so the default action
        // bar is hidden.
        getSupportActionBar().hide();
        ((TextView) findViewById(R.id.tv_title)).setText("My Account");
        // INVISIBLE keeps the download icon's space in the title bar, unlike GONE.
        findViewById(R.id.iv_downloadManual).setVisibility(View.INVISIBLE);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        tv_name = findViewById(R.id.tv_name);
        tv_email = findViewById(R.id.tv_email);
        tv_phone = findViewById(R.id.tv_phone);
        tv_played = findViewById(R.id.tv_played);
        tv_shared = findViewById(R.id.tv_shared);

        String user_id = PrefrenceHelper.getSharedPreference(this).getString("user_id", "");
        FirebaseDatabase.getInstance(RecordedVideosHistory.Firebase_Server_URL).getReference("UserInfo").child(user_id)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // A missing record gives a null value, and a non-map value fails the
                        // instanceof check; either way the labels stay as they are.
                        Map<?, ?> user = dataSnapshot.getValue() instanceof Map ? (Map<?, ?>) dataSnapshot.getValue() : null;
                        if (user == null) return;
                        // Values are read by key from the raw map, so a missing child shows as
                        // "null" after its label.
                        tv_name.setText("Name: " + user.get("name"));
                        tv_email.setText("Email: " + user.get("email"));
                        tv_phone.setText("Phone: " + user.get("phone"));
                        tv_played.setText("Videos played: " + user.get("video_played_count"));
                        tv_shared.setText("Videos shared: " + user.get("video_shared_count"));
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
    }
}
