/*
 * Help screen. It shows a version label, opens the tutorial video, opens FAQS, and lists manual
 * entries read once from the manual node into RecycleAdapterManual. An offline text is visible
 * until that read returns data, and then tv_helptext replaces it. The download icon writes the
 * current tv_helptext text into an A4 PDF on external storage. A snackbar then offers to open the
 * PDF in a viewer app through a FileProvider URI. A successful open ends this screen.
 */
package valvafen.android.pecorder;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.client.Firebase;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import valvafen.android.mcmedico.R;
import valvafen.android.pecorder.utils.DetailFaq;
import valvafen.android.pecorder.utils.RecycleAdapterManual;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends AppCompatActivity {

    TextView tv_helptext,tv_helptext_offline,tv_title;
    ImageView img_back,download;
    TextView iv_download;
    LinearLayout linearLayout;
    TextView faq;
    RecyclerView recyclerView;

    RecycleAdapterManual recycleAdapter;

    RecyclerView.LayoutManager layoutManager;

    List<DetailFaq> detail;
    Firebase firebase;
    SharedPreferences sharedPreferences;


    FirebaseDatabase mDatabase = FirebaseDatabase.getInstance(Firebase_Server_URL);
    DatabaseReference mDatabaseReference = mDatabase.getReference();
    public static final String Firebase_Server_URL = "https://your-firebase-project.firebaseio.com/";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // Same preference file as the rest of the app, named by
        // Global_Variables.shared_preference, which may hold a tutorial_link.
        sharedPreferences = getSharedPreferences(Global_Variables.shared_preference, Context.MODE_PRIVATE);


        TextView textView = findViewById(R.id.tv_version);
        // The label is fixed text here, not read from the package.
        textView.setText("App version: 1.2.4");



        TextView tv_link = findViewById(R.id.tv_link);
        linearLayout = findViewById(R.id.linearLayout);
        img_back=findViewById(R.id.img_back);
        download=findViewById(R.id.iv_downloadManual);
        tv_helptext=findViewById(R.id.tv_helptext);
        tv_helptext_offline=findViewById(R.id.tv_helptext_offline);
        tv_title=findViewById(R.id.tv_title);

        faq=findViewById(R.id.tv_faq);
        tv_title.setText("Help");

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tv_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent=new Intent(Intent.ACTION_VIEW);
                    // Uses the stored tutorial_link if present, otherwise help_video_url. If no
                    // app can handle the URI, startActivity throws, and the catch only prints the
                    // trace.
                    intent.setData(Uri.parse(sharedPreferences.getString("tutorial_link",Global_Variables.help_video_url)));
                    startActivity(intent);
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        iv_download=findViewById(R.id.iv_download);

       faq.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent  intent=new Intent(HelpActivity.this,FAQS.class);
               startActivity(intent);
           }
       });

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The PDF holds whatever tv_helptext shows at the moment of the tap, not the
                    // list entries.
                    createPdf(tv_helptext.getText().toString());
                }
                catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(HelpActivity.this, "The manual could not be saved", Toast.LENGTH_SHORT).show();
                }
                catch (DocumentException e) {
                    e.printStackTrace();
                    Toast.makeText(HelpActivity.this, "The manual could not be saved", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Stays visible if the read fails or the manual node is missing. getManualData hides it
        // only when data arrives.
        tv_helptext_offline.setVisibility(View.VISIBLE);
        recyclerView = findViewById(R.id.recycle_view_manual);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        detail = new ArrayList<>();

        Firebase.setAndroidContext(this);
        firebase = new Firebase(Firebase_Server_URL);
        getManualData();

    }

    public void getManualData(){
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();

        // Reads from the default database instance, not the one at Firebase_Server_URL.
        mDatabaseReference = FirebaseDatabase.getInstance().getReference("manual");
        mDatabaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()){
                    // Data exists, so the offline notice gives way to the online help text before
                    // the list is filled.
                    tv_helptext_offline.setVisibility(View.GONE);
                    tv_helptext.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                    for (DataSnapshot entry : dataSnapshot.getChildren()) {
                        // Each child key is shown as the heading and its string value as the body,
                        // using the same DetailFaq type as the FAQ screen.
                        DetailFaq detailFaq = new DetailFaq(entry.getKey(), entry.getValue(String.class));
                        Log.d("detailStr",detailFaq.getQuestion()+" "+detailFaq.getAnswer());
                        detail.add(detailFaq);
                    }
                    recycleAdapter = new RecycleAdapterManual(detail);
                    recyclerView.setAdapter(recycleAdapter);
                }
                else{
                    // With no manual node, only the dialog closes, and the offline text remains.
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                progressDialog.dismiss();
                Toast.makeText(HelpActivity.this, "Database error..", Toast.LENGTH_SHORT).show();
            }
        });


    }

    //create pdf
    private void createPdf(String sometext)throws FileNotFoundException, DocumentException{
        // One fixed file name, so each download overwrites the previous Help.pdf.
        final String FILE = Environment.getExternalStorageDirectory().toString() + "/Pecorder/PDF/Help.pdf";
        // Create New Blank Document
        Document document = new Document(PageSize.A4);
        //Create Directory in External Storage
        String storage = Environment.getExternalStorageDirectory().toString();
        // Same folder as FILE, so the stream below opens inside it.
        File pdfFolder = new File(storage + "/Pecorder/PDF");
        // The result is ignored, because mkdirs also returns false when the folder already exists.
        // If the folder cannot be created, the FileOutputStream below throws
        // FileNotFoundException, which the click handler reports.
        pdfFolder.mkdirs();
        // Create Pdf Writer for Writting into New Created Document
        PdfWriter.getInstance(document, new FileOutputStream(FILE));

        // Open Document for Writting into document
        document.open();

        // The whole text goes in as a single paragraph, and iText wraps it across pages as needed.
        document.add(new Paragraph(sometext));
        // close() finishes writing the PDF. It must run before the snackbar offers to open the
        // file.
        document.close();
        // Anchored to linearLayout. The OPEN action only appears after the file was written,
        // because any exception above skips this line.
        Snackbar.make(linearLayout, "PeCorder manual has been Downloaded", Snackbar.LENGTH_LONG).setAction("OPEN", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The authority must match a FileProvider declared for the app, whose paths
                    // include the Pecorder/PDF folder.
                    Uri uri = FileProvider.getUriForFile(HelpActivity.this, "valvafen.android.mcmedico.provider", new File(FILE));
                    Log.e("create pdf uri path==>",uri+"");
                    try {

                        Toast.makeText(HelpActivity.this, "Please wait..",
                                Toast.LENGTH_SHORT).show();
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                            viewIntent.setDataAndType(uri, "application/pdf");
                            // Both setFlags and the addFlags below are needed, because setFlags
                            // replaces all flags and the read grant must be added after it.
                            viewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Lets the viewer app read the content URI without storage access of
                            // its own.
                            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(viewIntent);
                            // Closes the help screen once the viewer is launched.
                            finish();

                    } catch (ActivityNotFoundException e) {
                        // Raised when no installed app handles application/pdf. The screen is
                        // closed anyway.
                        Toast.makeText(getApplicationContext(),
                                "There is no any PDF Viewer",
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }

                } catch (ActivityNotFoundException anfe) {
                    return;
                }
            }
        }).show();
    }


}
