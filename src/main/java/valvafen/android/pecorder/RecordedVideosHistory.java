/*
 * Lists the video files in the public Movies/RecVideos folder, newest first, and lets the user
 * play or share each one while counting those actions. Creating the view first checks storage
 * permissions on Android 6 and later, then loads the list, either directly or from the permission
 * result. It also reads the user's played and shared counts once from a realtime database into
 * fields. A play or share click bumps a local preference count and then updates the database
 * count, and the cached field chooses between a server-side increment and writing the local sum. A
 * bottom bar and an options menu switch screens or open a help dialog.
 */
package valvafen.android.pecorder;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.client.Firebase;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import valvafen.android.mcmedico.R;
import valvafen.android.pecorder.utils.PrefrenceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as both the click listener handed to the list adapter and the bottom bar's selection
 * listener, so list actions and screen switches all land in this class.
 */
public class RecordedVideosHistory extends Fragment implements RecordedVideoListAdapter.OnRecordedVideoListClickListener, BottomNavigationView.OnNavigationItemSelectedListener {
    private RecyclerView recyclerView;

    TextView tv_no_data_found,tv_title;
    ImageView iv_downloadManual,img_back;
/**
 * Request code sent with the storage permission request; onRequestPermissionsResult reacts only to
 * results carrying this code.
 */
public static  final  int MULTIPLE_PERMISSIONS = 10;

    /**
     * Replaced by a fresh list each time the folder is read, and handed to the adapter as is.
     */
    private ArrayList<File> list = new ArrayList<>();
    public final static String Firebase_Server_URL = "https://realtime-db.example/";


    Firebase firebase;
    SharedPreferences sharedPreferences,pref,sharedPreferencesNew;
    protected BottomNavigationView navigationView;
    /**
     * play and share hold click totals read back from activity preferences, while playRecord and
     * shareRecord hold values read from the user's shared preferences; each pair is summed when a
     * database count is written directly.
     */
    int play=0,playRecord=0,share=0,shareRecord=0;
    String user_id = "";
 /**
  * Cached database counts, 0 until the single reads started in onCreateView return; they only
  * steer which branch updatePlayCount and updateShareCount take.
  */
 int playCountDB=0,shareCountDB=0;
    FirebaseDatabase mDatabase;

    /**
     * Built when the fragment object is constructed, so the reference already exists when
     * onCreateView starts the count reads.
     */
    DatabaseReference mDatabaseReference = (mDatabase = FirebaseDatabase.getInstance(Firebase_Server_URL)).getReference();



    /**
     * Checked one by one; only the permissions not yet granted are requested.
     */
    String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_my_download, container, false);
        // Needed so that this fragment's onCreateOptionsMenu is called and the help item appears.
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

        try {
            sharedPreferences = getActivity().getSharedPreferences(Global_Variables.shared_preference, Context.MODE_PRIVATE);
            recyclerView = rootView.findViewById(R.id.rv_my_download);

            tv_no_data_found = rootView.findViewById(R.id.tv_no_data_found);

            // From Android 6 storage permissions are granted at run time, so the list loads only
            // once they are held; on older versions they come with installation and the folder is
            // read at once.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                checkPermissions();
            }else{
                getDownloadedFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set up outside the try block, so a failure while loading the list still leaves the bar
        // working; the history item is selected before the listener is attached, so that selection
        // does not trigger a screen switch.
        navigationView = rootView.findViewById(R.id.navigation);
        navigationView.setSelectedItemId(R.id.nav_history);
        navigationView.setOnNavigationItemSelectedListener(this);

         tv_title=rootView.findViewById(R.id.tv_title) ;
        iv_downloadManual=rootView.findViewById(R.id.iv_downloadManual);
        img_back=rootView.findViewById(R.id.img_back);
        iv_downloadManual.setVisibility(View.INVISIBLE);
        tv_title.setText("Recorded Videos");
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host activity closes this screen along with anything else that
                // activity shows.
                getActivity().finish();
            }
        });


        //firebase db connection
        Firebase.setAndroidContext(getActivity());
         // Writes go through this client, while reads and the counts' additions use mDatabase.
         // Both point at the same URL.
         firebase = new Firebase(Firebase_Server_URL);

        // The user id is read before the fetches below because each database path is built from
        // it.
        sharedPreferencesNew = PrefrenceHelper.getSharedPreference(getActivity());
        user_id = sharedPreferencesNew.getString("user_id", "");

        fetchPlayCount();
        fetchShareCount();

        return rootView;
    }

    /**
     * Returns false when a request was sent, leaving the list load to onRequestPermissionsResult;
     * otherwise it loads the list and returns true, including after a caught exception.
     */
    private boolean checkPermissions() {
        try {

            int result;
            List<String> listPermissionsNeeded = new ArrayList<>();
            for (String p : permissions) {
                result = ContextCompat.checkSelfPermission(getActivity(), p);
                // Example: with read granted and write denied, only the write permission ends up
                // in the request.
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }

            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
                return false;
            }else{
                getDownloadedFiles();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    public void deleteThumbnail(){
        try {

            // File.delete removes a directory only when it is empty, so the logged flag is false
            // when thumbnails remain or the folder is absent.
            boolean deleteDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/.thumbnails").delete();

            Log.d("boolean_dlt:",String.valueOf(deleteDir));
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Reads the RecVideos folder and either binds its files to a new adapter or shows the no-data
     * text.
     */
    private void getDownloadedFiles() {
        try {

            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/RecVideos/");

                // listFiles returns null when the folder is missing or not a directory, which
                // leads to the outer no-data branch; an empty folder gives a zero-length array and
                // reaches the same text through the size check.
                File[] files = file.listFiles();
            if(files!=null){
                list = new ArrayList<>(Arrays.asList(files));

                // newest files first
                Collections.sort(list, new Comparator<File>() {
                    @Override
                    public int compare(File f1, File f2) {
                        // Using only the sign of the long difference avoids casting it to int,
                        // which could overflow. Example: f1 modified at 5000 ms and f2 at 3000 ms
                        // gives 2000, so -1 puts f1 first.
                        long diff = f1.lastModified() - f2.lastModified();
                        if (diff > 0)
                            return -1;
                        else if (diff == 0)
                            return 0;
                        else
                            return 1;
                    }
                });



            DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL);
            itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.recycler_divider));
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(false);
            if (list.size() > 0) {
                tv_no_data_found.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // A new adapter is built on every load, with this fragment passed in to receive
                // play and share clicks.
                RecordedVideoListAdapter fileListAdapter = new RecordedVideoListAdapter(getActivity(), list, this);
                recyclerView.setAdapter(fileListAdapter);
                fileListAdapter.notifyDataSetChanged();

            } else {
                tv_no_data_found.setVisibility(View.VISIBLE);
                tv_no_data_found.setText("You do not have any recorded videos");
                recyclerView.setVisibility(View.GONE);
            }
            } else{
                tv_no_data_found.setVisibility(View.VISIBLE);
                tv_no_data_found.setText("You do not have any recorded videos");
                recyclerView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode== MULTIPLE_PERMISSIONS){
            try {

            // Only the first result is checked, and it belongs to whichever permission was first
            // found missing when the request was built.
            if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                getDownloadedFiles();
            }else{
                StringBuilder permissionsNeeded = new StringBuilder();
                for (String permission : permissions)
                    permissionsNeeded.append("\n").append(permission);

            }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onPlayFileClick(File file) {
        try{
            // getPreferences uses a file private to the hosting activity, so the "play" total is
            // kept per activity rather than per file; example: a stored 4 becomes 5.
            pref = getActivity().getPreferences(Context.MODE_PRIVATE);
            play = pref.getInt("play", 0);
            play = play + 1;
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("play", play);
            editor.apply();

           // The recorded count is stored as a string with default "0"; a value that is not a
           // whole number throws here, and the catch then skips the player and the database
           // update.
           playRecord=Integer.parseInt( sharedPreferencesNew.getString("New_PlayRecorded","0"));
           sharedPreferencesNew.edit().putString("New_PlayAct",String.valueOf(play)).apply();

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri= FileProvider.getUriForFile(getActivity(), "valvafen.android.mcmedico.provider", file);


            // The player receives the file's absolute path as a string extra, not a content URI.
            Intent i=new Intent(getActivity(),VideoPlay.class);
            i.putExtra("video_path_uri",file.getAbsolutePath());
            startActivity(i);


            Log.d("play_count:", String.valueOf(play));
            Log.d("play_countRecorded:", String.valueOf(playRecord));

         // update count in db.
            updatePlayCount();



        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void fetchPlayCount(){
       // Reads video_played_count under the user's node once, so a later change on the server is
       // not seen by this fragment.
       DatabaseReference databaseReference = mDatabaseReference.child("UserInfo").child(user_id).child("video_played_count");
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing count is not parsed: the count then starts from 0.
                if(dataSnapshot.getValue() != null) {
                    // A stored whole number such as 7 becomes "7" and then 7; a value with a
                    // decimal part or outside int range throws inside this callback.
                    playCountDB = Integer.parseInt(String.valueOf(dataSnapshot.getValue()));
                    Log.d("playCountNo:",String.valueOf(playCountDB));
                }
                if(dataSnapshot.getKey() == null){
                    Toast.makeText(getActivity(),"null",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(getActivity(),"Database error..",Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Same single read as fetchPlayCount, for video_shared_count, without the null-key toast.
     */
    public void fetchShareCount(){
       DatabaseReference databaseReference = mDatabaseReference.child("UserInfo").child(user_id).child("video_shared_count");
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue() != null) {
                    shareCountDB = Integer.parseInt(String.valueOf(dataSnapshot.getValue()));
                    Log.d("shareCountNo:",String.valueOf(shareCountDB));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(getActivity(),"Database error..",Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void updatePlayCount(){

        // playCountDB starts at 0 and is only set by the database read. The database adds 1 to the
        // count it holds, which may be newer than that read. The local counters are written only
        // when the stored count is negative.
        if(playCountDB >= 0) {
             mDatabaseReference.child("UserInfo").child(user_id).child("video_played_count").setValue(ServerValue.increment(1));
        }else{
            // Example: play 3 and playRecord 2 write 5 through the other client.
            firebase.child("UserInfo").child(user_id).child("video_played_count").setValue(play+playRecord);
        }
    }
    /**
     * Mirrors updatePlayCount for the shared count: a server increment when the cached count is
     * zero or more, otherwise the local share sum.
     */
    public void updateShareCount(){
        if(shareCountDB >= 0){
            mDatabaseReference.child("UserInfo").child(user_id).child("video_shared_count").setValue(ServerValue.increment(1));
        }else{
            firebase.child("UserInfo").child(user_id).child("video_shared_count").setValue(share+shareRecord);
        }
    }


    /**
     * Counts the share the same way a play is counted, then opens a chooser with the file and a
     * caption.
     */
    @Override
    public void onShareFileClick(File file)

    {
        try{
            pref = getActivity().getPreferences(Context.MODE_PRIVATE);
            share = pref.getInt("share", 0);
            share = share + 1;
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("share", share);
            editor.apply();
            shareRecord=Integer.parseInt( sharedPreferencesNew.getString("New_ShareRecorded","0"));
            sharedPreferencesNew.edit().putString("New_ShareAct",String.valueOf(share)).apply();

            // The URI comes from the app's file provider, and the read grant added below lets the
            // receiving app open it.
            Uri uri= FileProvider.getUriForFile(getActivity(), "valvafen.android.mcmedico.provider", file);




            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("video/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            // The name is split on underscores, so "Algebra_Maths_01.mp4" gives topic "Algebra"
            // and subject "Maths"; a name without an underscore makes the index 1 lookup throw,
            // and the catch then skips the chooser and the database update.
            String vidsubject=file.getName().split("_")[1];
            String vidtopic=file.getName().split("_")[0];
            shareIntent.putExtra(Intent.EXTRA_TEXT,"Subject : "+vidsubject+"\nTopic : "+vidtopic);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share with"));


            Log.d("share_count:", String.valueOf(share));
            Log.d("share_countRecord:", String.valueOf(shareRecord));

            //update count in db
            updateShareCount();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_item,menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == R.id.help) {
              showHelpDialog();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds a new help dialog each time; the OK card and the OK text both dismiss it.
     */
    private void showHelpDialog(){
        try{

            final Dialog dialog=new Dialog(getActivity());
            dialog.setContentView(R.layout.dialog_video_share_help);
            // Sizing the window after setContentView makes the dialog span the screen width, with
            // its height fitting the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView tv_version=dialog.findViewById(R.id.tv_version);
            tv_version.setText("App version: 1.2.4");

            CardView cardOk = dialog.findViewById(R.id.card_ok);
            TextView tv_link=dialog.findViewById(R.id.tv_link);
            TextView tv_ok=dialog.findViewById(R.id.tv_ok);


            tv_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{

                        Intent intent=new Intent(Intent.ACTION_VIEW);
                        // A tutorial link saved in preferences takes precedence; the built-in help
                        // URL is used when none is stored.
                        intent.setData(Uri.parse(sharedPreferences.getString("tutorial_link",Global_Variables.help_video_url)));

                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        dialog.dismiss();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
            cardOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        dialog.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            dialog.show();

        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Returns true at once so the bar marks the tapped item, while the switch runs in a task
     * posted to the bar's queue after this call returns.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        navigationView.postDelayed(() -> {
            //Check item clicked and do some action here
            switch (item.getItemId()) {
                // Home and account start their activity and finish the host, so back does not
                // return here; the history item only shows a toast.
                case R.id.nav_home: {
                    startActivity(new Intent(getActivity(), BottomNavBase.class));
                    getActivity().finish();
                }
                break;
                case R.id.nav_history: {
                    Toast.makeText(getActivity(), "Video History", Toast.LENGTH_SHORT).show();
                }
                break;
                case R.id.nav_my_account:
                {
                    startActivity(new Intent(getActivity(),MyAccount.class));
                    getActivity().finish();
                }
                break;
            }
        }, 0);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
