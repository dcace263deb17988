/*
 * Drives the screen where the user gathers pictures from the camera, the gallery or PDF pages,
 * plus optional intro and conclusion clips, before moving on to RecorderActivity. Pictures live in
 * five static lists (full bitmaps, thumbnails, URIs, grid models, stored entries) that are meant
 * to stay index-aligned: grid cell i, and its rotate, crop and delete actions, use index i in
 * each. Picker, camera, crop and trimmer results come back through onActivityResult, which appends
 * or replaces entries and, when saving is on, writes a JPEG copy with storeImageVideo and records
 * it in the "original_images" preference. onCreateView rebuilds the grid from that preference, so
 * several result branches detach and reattach the fragment to refresh the grid from storage.
 * checkForButtons switches between the grid and an empty state that loads help entries from the
 * database's "manual" node.
 */
package valvafen.android.pecorder;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.firebase.client.Firebase;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.yalantis.ucrop.UCrop;

import valvafen.android.mcmedico.R;
import valvafen.android.pecorder.utils.DetailFaq;
import valvafen.android.pecorder.utils.RecycleAdapterManual;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;
import uk.co.deanwild.materialshowcaseview.shape.CircleShape;

/**
 * Implements View.OnClickListener so the views registered with setOnClickListener(this) in
 * onCreateView share the single onClick below, which tells them apart by identity.
 */
public class ImagesActivity extends Fragment implements View.OnClickListener {

    /**
     * **CONSTANTS**
     */
    private static final String PREFERENCES = "com.google.android.gcm";

    int PICK_PPT_MULTIPLE = 109;

    /**
     * Ids under which the showcase library records that a single-use tip has been shown;
     * SHOWCASE_ID and SHOWCASE_ID5 are reset in every onCreateView, so the two tours depend on
     * preference flags instead.
     */
    private static final String SHOWCASE_ID = "simple_example";
    private static final String SHOWCASE_ID2 = "simple_example2";
    private static final String SHOWCASE_ID3 = "simple_example3";
    private static final String SHOWCASE_ID4 = "simple_example4";
    private static final String SHOWCASE_ID5 = "simple_example5";

    /**
     * Database root used by the field initializer of mDatabaseReference and by the legacy Firebase
     * client created at the end of onCreateView.
     */
    public static final String Firebase_Server_URL = "https://your-project-id.firebaseio.com/";


    RelativeLayout relativeLarge;
    ImageView imgLarge;

    /**
     * True while the mini buttons of the add menu are shown; mAddFab's listener flips it and
     * shrinkFab reads it. It is null until onCreateView sets it to false, so shrinkFab must not
     * run before onCreateView or unboxing throws.
     */
    Boolean isAllFabsVisible;
    LinearLayout ll_background;
    ExtendedFloatingActionButton mAddFab;
    SharedPreferences.Editor editor;
    FloatingActionButton mAddCamera;
    FloatingActionButton mAddGallery;
    FloatingActionButton mAddPDF;
    protected BottomNavigationView navigationView;

    TextView addTakePhoto, addFromGallery, addFromPDF;
    String pdfRenderFlag = "";

    String showcase_label = "";
    String showcase_label2 = "";

    String user_name = "";

    /**
     * Request code for ActVideoTrimmer; its result is routed by the cometo field to the intro or
     * the conclusion slot.
     */
    private static final int TRIMDONE = 199;


    /**
     * Kind of the last media handled, "image" or "video"; together with videouri it is passed to
     * storeImageVideo, and getImagesFromRender passes whatever both currently hold.
     */
    private String type;
    private int videoplay_position;

    ImageView iv_add;
    /**
     * Paths of the trimmed intro and conclusion clips, or "" when none; static so they outlive the
     * view, and emptied at the start of every onCreateView.
     */
    public static String introductoryVideo = "",conclusionVideo = "";

    private ImageView ivGalleryintro,ivGalleryconclusion, iv_deleteintro,iv_deleteconclusion, iv_playintro,iv_playconclusion, iv_rotateintro,iv_rotateconclusion, iv_cropintro,iv_cropconclusion;


    /**
     * **USER PREFERENCES**
     */
    SharedPreferences sharedPreferences;

    /**
     * **DEFAULT PREFERENCE**
     */
    String str_videoRes = "720";

    /**
     * **ARRAYS FOR IMAGES**
     */
    public static ArrayList<Bitmap> imageList = new ArrayList<>();
    /**
     * imageList holds full bitmaps, imagePath the matching URIs, imageListThumbnail the grid
     * thumbnails, videoImageModelArrayList the grid models and storedvideoimagelist the persisted
     * entries; index i in each is meant to describe the same picture, so every add, set or remove
     * is applied to all of them at the same index.
     */
    public static ArrayList<Uri> imagePath = new ArrayList<>();

    public static ArrayList<Bitmap> imageListThumbnail = new ArrayList<>();

    /**
     * The GalleryAdapter keeps a reference to this very list object, and nothing here assigns a
     * new list to the field, only clears or edits it, so the adapter always reads the current
     * content.
     */
    public static ArrayList<VideoImageModel> videoImageModelArrayList = new ArrayList<>();

    /**
     * Mirror of the "original_images" preference: storeImageVideo appends and rewrites the
     * preference, delete and crop edit it in place, delete-all replaces it with an empty list, and
     * onCreateView replaces it with the parsed preference.
     */
    public static ArrayList<StoredVideoImageModel> storedvideoimagelist = new ArrayList<>();


    /**
     * **CUSTOM OBJECTS**
     */
    FileUtils fileUtils;

    /**
     * **GALLERY RELATED**
     */
    private ImageView ivGallery,ivGalleryvideo;
    private GridView gvGallery;
    private String ppt_path;
    /**
     * Request code of a result from an external crop app started by CropingIMG; that result is
     * decoded from outPutFile.
     */
    final int PIC_CROP = 3;

    /**
     * Grid index that a crop result replaces; set when a cell's crop icon is tapped and read when
     * the result arrives, so only one crop can be pending at a time.
     */
    private int crop_position;

    /**
     * **CAMERA RELATED**
     */
    private Uri mImageCaptureUri;
    /**
     * File external crop apps are told to write to; CropingIMG passes it as the "output" extra and
     * the PIC_CROP branch decodes it back. onCreateView points it at profile.jpg in the public
     * Movies folder.
     */
    private File outPutFile = null;
    /**
     * Source chosen in the Add Photo dialog: 0 for the camera, 1 for the gallery, 2 for a PDF.
     */
    private int fromGallery = 0;
    /**
     * Request code used when asking for camera, storage and audio permissions together; once none
     * of them is denied, onRequestPermissionsResult opens the Add Photo dialog.
     */
    private int ABOVE_MARSHMALLOW_PERMISSION_REQUEST_CODE = 345;
    private int GALLERY_REQUEST_CODE = 2;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static String root;
    private static String imageFolderPath;
    private String imageName = null;

    String WritePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    String ReadPermission = Manifest.permission.READ_EXTERNAL_STORAGE;

    String imageEncoded;
    List<String> imagesEncodedList;
    String filepath = "";
    boolean isOld = false;

    /**
     * **VIEWS FOR UI COMPONENTS**
     */
    public static final int PICK_IMAGE_MULTIPLE = 108;
    /**
     * Request codes for onActivityResult; PICK_PDF leads to PDFViewRender, whose page images
     * return under PICK_PDF_IMAGE_MULTIPLE, and PICK_VIDEO_SELECT leads through ActVideoTrimmer to
     * TRIMDONE.
     */
    public static final int PICK_PDF = 99;
    public static final int PICK_VIDEO_SELECT = 104;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1034;
    public static final int PICK_PDF_IMAGE_MULTIPLE = 138;
    public static final int PICK_PHOTO_CODE = 1046;
    ImageView question,settings;

    ImageView iv_next,iv_logo;
    TextView txtHelp;
    private String videouri = "";
    File image;
    TextView tv_add_images;
    TextView tv_name, tv_video_history,tv_video_historyShowcase, tv_proceed;
    TextView tv_ad_Instruction,tv_ad_Instruction_offline, textHistoryTip, txtSettings;
    TextView tv_link;
    TextView tv_add_introductoryvideo, tv_add_conclusionvideo;
    ListView lv;

    RelativeLayout rl_introvideo,rl_conclusionvideo,rl_introText,rl_outroText;

    /**
     * **ADAPTER**
     */
    private GalleryAdapter galleryAdapter;

    TextView tv_delete_all_images;
    CardView card_next;

    String name, subject, topic;
    Bundle bundle;

    FirebaseDatabase mDatabase;
    /**
     * Field initializer, run when the fragment object is built: it stores the database instance
     * for the configured root in mDatabase and that root's reference here. getManualData later
     * points this field at the "manual" node of the default instance.
     */
    DatabaseReference mDatabaseReference = (mDatabase = FirebaseDatabase.getInstance(Firebase_Server_URL)).getReference();

    RecyclerView recyclerView;
    RecycleAdapterManual recycleAdapter;
    RecyclerView.LayoutManager layoutManager;
    List<DetailFaq> detail;

    /**
     * Which slot a returning trimmed clip fills, "introductory" or "conclusion"; it must be set
     * before ActVideoTrimmer starts, because the TRIMDONE branch reads it.
     */
    String cometo;

    public ImagesActivity() {
    }

    /**
     * Builds the screen and restores state in a fixed order: views are looked up before any
     * listener or restore step uses them, the static lists are reset, saved entries are reloaded,
     * and only then does checkForButtons choose between the grid and the empty state. It runs
     * again on every detach and reattach made from onActivityResult, which is how newly stored
     * pictures reach the grid.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_main, container, false);
        // Without this the host never calls onCreateOptionsMenu and onOptionsItemSelected on this
        // fragment.
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

        // This file holds the user's name, subject and topic, the save_images switch and the saved
        // image list; the showcase flags live in the default preferences instead.
        sharedPreferences = getActivity().getSharedPreferences(Global_Variables.shared_preference, Context.MODE_PRIVATE);

        fileUtils = new FileUtils(getActivity());

        outPutFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "profile.jpg");

        // The full and thumbnail lists start empty on every view creation; imagePath is replaced
        // only when a saved list exists, and videoImageModelArrayList is cleared further down.
        imageList = new ArrayList<>();
        imageListThumbnail = new ArrayList<>();

        introductoryVideo = "";
        conclusionVideo = "";

        user_name = sharedPreferences.getString("name", "");
        relativeLarge = rootView.findViewById(R.id.relativeLarge);
        ll_background = rootView.findViewById(R.id.ll_background);

        mAddFab = rootView.findViewById(R.id.add_fab);

        mAddCamera =rootView.findViewById(R.id.add_camera_fab);
        mAddGallery =rootView.findViewById(R.id.add_gallery_fab);
        mAddPDF = rootView.findViewById(R.id.add_pdf_fab);

        addTakePhoto = rootView.findViewById(R.id.tv_takePhoto);
        addFromGallery = rootView.findViewById(R.id.tv_gallery);
        addFromPDF = rootView.findViewById(R.id.tv_pdf);

        textHistoryTip = rootView.findViewById(R.id.textHistoryTip);

        recyclerView = rootView.findViewById(R.id.recycle_view_manual);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        detail = new ArrayList<>();


        // The menu starts closed, with mini buttons and labels hidden, the flag false and the main
        // button shrunk, so the first tap takes the opening branch.
        mAddCamera.setVisibility(View.GONE);
        mAddGallery.setVisibility(View.GONE);
        mAddPDF.setVisibility(View.GONE);
        addTakePhoto.setVisibility (View.GONE);
        addFromGallery.setVisibility(View.GONE);
        addFromPDF.setVisibility(View.GONE);
        isAllFabsVisible = false;

        mAddFab.shrink();

        mAddFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening asks for missing permissions first, then shows the dim overlay and the
                // three options and disables tv_link while the menu covers the screen. Closing
                // undoes each step; every mini button and label calls performClick before
                // launching, so choosing an option also closes the menu.
                if (!isAllFabsVisible) {
                    requestPermission();
                    ll_background.setVisibility(View.VISIBLE);
                    tv_link.setEnabled(false);
                    mAddCamera.show();
                    mAddGallery.show();
                    mAddPDF.show();
                    addTakePhoto.setVisibility (View.VISIBLE);
                    addFromGallery.setVisibility(View.VISIBLE);
                    addFromPDF.setVisibility(View.VISIBLE);

                    mAddFab.extend();
                    isAllFabsVisible = true;
                } else {
                    ll_background.setVisibility(View.GONE);
                    tv_link.setEnabled(true);
                    mAddCamera.hide();
                    mAddGallery.hide();
                    mAddPDF.hide();
                    addTakePhoto.setVisibility (View.GONE);
                    addFromGallery.setVisibility(View.GONE);
                    addFromPDF.setVisibility(View.GONE);

                    mAddFab.shrink();
                    isAllFabsVisible = false;
                }
            }
        });

        // A tap on the overlay outside the options closes the menu through the same toggle.
        ll_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAddFab.performClick();
            }
        });

        mAddCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAddFab.performClick();
                onLaunchCamera();
            }
        });
        mAddGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAddFab.performClick();
                onPickPhoto();
            }
        });
        mAddPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAddFab.performClick();
                onPickPDF();
            }
        });


        addTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAddFab.performClick();
                onLaunchCamera();
            }
        });
        addFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAddFab.performClick();
                onPickPhoto();
            }
        });
        addFromPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAddFab.performClick();
                onPickPDF();
            }
        });



        name = sharedPreferences.getString("name", "");
        subject = sharedPreferences.getString("subject", "");
        topic = sharedPreferences.getString("topic", "");

        Log.d("namesubjecttopic", name);

        settings = rootView.findViewById(R.id.img_settings);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSettingsDialog();
            }
        });
        question = rootView.findViewById(R.id.img_help);
        question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),HelpActivity.class);
                startActivity(intent);
            }
        });

        txtSettings = rootView.findViewById(R.id.txt_settings);
        tv_video_history = rootView.findViewById(R.id.tv_video_history);
        tv_proceed = rootView.findViewById(R.id.tv_proceed);
        // These views share the fragment's onClick, which matches the clicked view by identity.
        tv_video_history.setOnClickListener(this);

        // GALLERY RELATED
        tv_name = rootView.findViewById(R.id.tv_name);
        iv_logo = rootView.findViewById(R.id.iv_logo);
        tv_name.setText("Hello, " + user_name);
        tv_name.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_textview_anim));
        tv_delete_all_images = rootView.findViewById(R.id.tv_delete_all_images);
        tv_delete_all_images.setOnClickListener(this);
        gvGallery = rootView.findViewById(R.id.gvGallery);
        imgLarge = rootView.findViewById(R.id.imgLarge);

        rl_introText = rootView.findViewById(R.id.introText);
        rl_outroText = rootView.findViewById(R.id.outroText);

        tv_add_images = rootView.findViewById(R.id.tv_add_images);
        tv_ad_Instruction = rootView.findViewById(R.id.tv_ad_Instruction);
        tv_ad_Instruction_offline = rootView.findViewById(R.id.tv_ad_Instruction_offline);
        card_next = rootView.findViewById(R.id.card_next);
        card_next.setOnClickListener(this);
        tv_link = rootView.findViewById(R.id.tv_link);
        tv_link.setOnClickListener(this);
        iv_add = rootView.findViewById(R.id.iv_add);
        iv_next = rootView.findViewById(R.id.iv_next);

        tv_video_historyShowcase = rootView.findViewById(R.id.tv_video_historyShowcase);

        iv_next.setOnClickListener(this);
        iv_add.setOnClickListener(this);

        tv_ad_Instruction_offline.setVisibility(View.VISIBLE);

        // Cleared rather than replaced, because the adapter created below wraps this same object
        // and must see the restored entries.
        videoImageModelArrayList.clear();

        ivGalleryintro = rootView.findViewById(R.id.ivGalleryintro);
        iv_deleteintro = rootView.findViewById(R.id.iv_deleteintro);
        iv_playintro = rootView.findViewById(R.id.iv_playintro);
        tv_add_introductoryvideo = rootView.findViewById(R.id.tv_add_introductoryvideo);
        rl_introvideo = rootView.findViewById(R.id.rl_introvideo);

        ivGalleryconclusion = rootView.findViewById(R.id.ivGalleryconclusion);
        iv_deleteconclusion = rootView.findViewById(R.id.iv_deleteconclusion);
        iv_playconclusion = rootView.findViewById(R.id.iv_playconclusion);
        tv_add_conclusionvideo = rootView.findViewById(R.id.tv_add_conclusionvideo);
        rl_conclusionvideo = rootView.findViewById(R.id.rl_conclusionvideo);

        // The conclusion slot and its label start hidden; only the intro slot's controls can show
        // at first.
        tv_add_conclusionvideo.setVisibility(View.GONE);
        rl_conclusionvideo.setVisibility(View.GONE);
        rl_outroText.setVisibility(View.GONE);

        // Removing the intro clip shows the add text again and empties introductoryVideo; no file
        // is touched here.
        iv_deleteintro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_add_introductoryvideo.setVisibility(View.VISIBLE);
                rl_introvideo.setVisibility(View.GONE);
                rl_introText.setVisibility(View.GONE);
                introductoryVideo = "";
            }
        });

        iv_deleteconclusion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_add_conclusionvideo.setVisibility(View.VISIBLE);
                rl_conclusionvideo.setVisibility(View.GONE);
                rl_outroText.setVisibility(View.GONE);
                conclusionVideo = "";
            }
        });


        // Reopens the kept intro clip in ActVideoTrimmer flagged as already trimmed; the result
        // returns under TRIMDONE and cometo sends it back to the intro slot.
        iv_playintro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cometo = "introductory";
                Intent video = new Intent(getActivity(), ActVideoTrimmer.class);
                video.putExtra("video_path", introductoryVideo);
                video.putExtra("hide_player_seekbar", false);
                video.putExtra("destination", "/storage/emulated/0/DCIM/TESTFOLDER");
                video.putExtra("already_trimmed_video", true);
                startActivityForResult(video, TRIMDONE);
            }
        });

        iv_playconclusion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cometo = "conclusion";
                Intent video = new Intent(getActivity(), ActVideoTrimmer.class);
                video.putExtra("video_path", conclusionVideo);
                video.putExtra("hide_player_seekbar", false);
                video.putExtra("destination", "/storage/emulated/0/DCIM/TESTFOLDER");
                video.putExtra("already_trimmed_video", true);
                startActivityForResult(video, TRIMDONE);
            }
        });



        galleryAdapter = new GalleryAdapter(getActivity(), videoImageModelArrayList);
        gvGallery.setVerticalSpacing(30);
        gvGallery.setAdapter(galleryAdapter);


        // Restoring Previous Set of Images on App Start
        if (sharedPreferences.getString("save_images", "y").equalsIgnoreCase("y")) {

            try {

                // restore list
                Gson gson= new Gson();
                String original_images = sharedPreferences.getString("original_images","");
                if (!original_images.isEmpty()){
                    // Parsed with Gson whether the array was written by storeImageVideo or by the
                    // Gson calls in the delete and crop paths; a parse failure lands in the outer
                    // catch and nothing is restored.
                    storedvideoimagelist = gson.fromJson(original_images, new TypeToken<ArrayList<StoredVideoImageModel>>(){}.getType());

                    imagePath = new ArrayList<>();
                    for (int j = 0; j < storedvideoimagelist.size(); j++) {

                        isOld = true;

                        // Each entry has its own try. If a saved file is gone, or lies outside the
                        // FileProvider's configured paths (getUriForFile then throws
                        // IllegalArgumentException), only that entry is skipped from the grid,
                        // and from the stored list, so that grid cell i stays stored entry i.
                        try {
                            Uri outputFileUri = FileProvider.getUriForFile(
                                    getActivity(), "valvafen.android.mcmedico.provider",
                                    new File(storedvideoimagelist.get(j).getImageuri()));

                            // The thumbnail comes from a subsampled decode and the full bitmap
                            // from MediaStore; both are fetched before any list is touched, so an
                            // exception in either adds nothing to any list.
                            Bitmap thumbn = getThumbnail(outputFileUri);
                            Bitmap bitm = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), outputFileUri);

                            imageListThumbnail.add(thumbn);
                            imageList.add(bitm);
                            imagePath.add(outputFileUri);
                            videoImageModelArrayList.add(new VideoImageModel(storedvideoimagelist.get(j).getType(),storedvideoimagelist.get(j).getUri(),thumbn,storedvideoimagelist.get(j).getImageuri()));

                            // Any restored entry hides the intro add text and the offline hint;
                            // checkForButtons sets the rest of the layout afterwards.
                            tv_add_introductoryvideo.setVisibility(View.GONE);

                            tv_ad_Instruction_offline.setVisibility(View.GONE);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            // j-- makes the loop look next at the entry that slid into index j.
                            // Example: with 3 entries and a failure at j = 1, entry 1 is removed,
                            // j drops to 0, the loop raises it to 1 and checks the entry that was
                            // at index 2.
                            storedvideoimagelist.remove(j--);
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A fresh adapter over the same list is set after the restore loop has filled it.
        galleryAdapter = new GalleryAdapter(getActivity(), videoImageModelArrayList);
                    gvGallery.setVerticalSpacing(30);
                    gvGallery.setAdapter(galleryAdapter);

        gvGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,final int position, long id) {
                final Dialog dialog = new Dialog(getActivity());

                dialog.setContentView(R.layout.full_screen_layout);
                dialog.setTitle("");
                ImageView image = dialog.findViewById(R.id.my_image);
                Uri imageUri = Uri.parse(videoImageModelArrayList.get(position).getImageuri());
                String path = fileUtils.getPath(imageUri);
                Glide.with(getActivity()).load(videoImageModelArrayList.get(position).getImageuri()).into(image);
                Log.d("image_pos", videoImageModelArrayList.get(position).getImageuri());

                Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();


            }
        });

        // Runs after the restore so that the grid or the empty state matches the restored count.
        checkForButtons();



        // Reads the extras of the host activity's intent, not fragment arguments.
        bundle = getActivity().getIntent().getExtras();
        if (bundle != null)
        {
            pdfRenderFlag = bundle.getString("loadFlagStatus");
            Log.d("flag_status", String.valueOf(pdfRenderFlag));
        }

        // Resetting the library's single-use record on each creation leaves the first tour to the
        // showcaseLabel preference, which presentShowcaseSequence sets to "one" when it starts the
        // tour.
        MaterialShowcaseView.resetSingleUse(getActivity(), SHOWCASE_ID);
        MaterialShowcaseView.resetSingleUse(getActivity(), SHOWCASE_ID5);
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        showcase_label = defaultPreferences.getString("showcaseLabel", "defaultStringIfNothingFound");
        if (showcase_label.equalsIgnoreCase("one")){
            Log.d("showCaseKey:", showcase_label);
        }
        else{
            presentShowcaseSequence();
        }

        tv_add_introductoryvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permissions are requested through the host activity, and the video picker opens
                // at once without waiting for the answer.
                if (ActivityCompat.checkSelfPermission(getActivity(), WritePermission) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(getActivity(), ReadPermission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{WritePermission, ReadPermission}, 1);
                }
                galleryImageVideoIntent("introductory");
            }
        });

        tv_add_conclusionvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityCompat.checkSelfPermission(getActivity(), WritePermission) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(getActivity(), ReadPermission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{WritePermission, ReadPermission}, 1);
                }
                galleryImageVideoIntent("conclusion");
            }
        });

        // The legacy client needs its Android context set before any Firebase object is created.
        Firebase.setAndroidContext(getActivity());
        firebase = new Firebase(Firebase_Server_URL);
        return rootView;
    }

    Firebase firebase;

    // AUTO SYNC MANUAL DATA FROM FIREBASE START
    public void getManualData(){

        detail.clear();
        recyclerView.setVisibility(View.VISIBLE);

        mDatabaseReference = FirebaseDatabase.getInstance().getReference("manual");
        // One-shot read: the listener is dropped after the first result, so later changes on the
        // server do not update the list until the next call.
        mDatabaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if(dataSnapshot.exists()) {

                    tv_ad_Instruction_offline.setVisibility(View.GONE);
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {

                        String quest = ds.getKey();
                        String ans = ds.getValue(String.class);
                        DetailFaq detailFaq = new DetailFaq(
                                quest,
                                ans);

                        Log.d("detailStr", detailFaq.getQuestion()+" "+detailFaq.getAnswer());

                        detail.add(detailFaq);
                    }
                    recycleAdapter = new RecycleAdapterManual(detail);
                    recyclerView.setAdapter(recycleAdapter);

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }
    // AUTO SYNC MANUAL DATA FROM FIREBASE END

    @Override
    public void onPause() {
        super.onPause();
        shrinkFab();
    }
    @Override
    public void onResume(){
        // Catches Back on the fragment's root view; the view has to be focusable in touch mode and
        // hold focus, or key events never reach this listener. Reacting to ACTION_UP only handles
        // each press once, and finishAffinity finishes the host activity along with the activities
        // below it in the task that share its affinity.
        super.onResume();

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {

                    getActivity().finishAffinity();
                    return true;

                }
                return false;
            }
        } );

    }

    /**
     * Closes an open menu through mAddFab's own listener, which shrinks it, hides the mini buttons
     * and the overlay and marks the menu closed, so the next tap takes the opening branch. It is
     * called on pause and before moving to the recorder.
     */
    public void shrinkFab(){
        if (isAllFabsVisible) {
            mAddFab.performClick();
        }
    }

    // SHOWCASE LEGENDS START
    public void showCaseTipsHistory(int delay) {
        new MaterialShowcaseView.Builder(getActivity())
                .setTarget(tv_video_history)
                .setShape(new CircleShape())
                .setTitleText("Tip:3")
                .setDismissText("NEXT")
                .setContentText("See a History of all your videos created throughout the app from here!")
                .setDelay(delay)
                .singleUse(SHOWCASE_ID)
                .show();
    }

    /**
     * Same pattern over iv_add with its own id, which nothing here resets, so the tip shows at
     * most once.
     */
    public void showCaseTipsAdd(int delay) {
        new MaterialShowcaseView.Builder(getActivity())
                .setTarget(iv_add)
                .setShape(new CircleShape())
                .setTitleText("Tip:2")
                .setDismissText("OK")
                .setContentText("You can Add multiple photos from here such as via Camera, Gallery or by selecting a PDF file!")
                .setDelay(delay)
                .singleUse(SHOWCASE_ID2)
                .show();
    }

    /**
     * Tip over tv_video_history under SHOWCASE_ID3, shown at most once for that id.
     */
    public void showCaseTipsTutorials(int delay) {
        new MaterialShowcaseView.Builder(getActivity())
                .setTarget(tv_video_history)
                .setShape(new CircleShape())
                .setTitleText("Tip:1")
                .setDismissText("NEXT")
                .setContentText("You can watch Tutorial Video here that can help you to understand how to use the app easily & in-efficient way!")
                .setDelay(delay)
                .singleUse(SHOWCASE_ID3)
                .show();
    }

    /**
     * Walks the user through four targets in order: the add button, settings, help and the history
     * tip; the first three offer SKIP. The showcaseLabel flag is written right after start(), so a
     * tour that is skipped or left halfway is not offered again.
     */
    private void presentShowcaseSequence() {
        //delay between showing each showcase view in ms
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(0);

        // The sequence id lets the library track progress itself, but onCreateView resets that id,
        // so the preference written below is what keeps the tour from repeating.
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(getActivity(), SHOWCASE_ID);

        sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
            @Override
            public void onShow(MaterialShowcaseView itemView, int position) {

            }
        });

        sequence.setConfig(config);

        sequence.addSequenceItem(new MaterialShowcaseView.Builder(getActivity())
                .setTarget(mAddFab)
                .setSkipText("SKIP")
                .setShape(new CircleShape())
                .setTitleText("Tip:1")
                .setDismissText("NEXT")
                .setContentText("You can Add multiple photos from here such as via Camera, Gallery or by selecting a PDF file!")
                .setContentTextColor(Color.parseColor("#FFFFFF"))
                .setDismissTextColor(Color.parseColor("#00FFFF"))
                .setDismissOnTargetTouch(true)
                .setMaskColour(Color.parseColor("#CC000000"))
                .build());

        sequence.addSequenceItem(new MaterialShowcaseView.Builder(getActivity())
                .setTarget(settings)
                .setSkipText("SKIP")
                .setShape(new CircleShape())
                .setTitleText("Tip:2")
                .setDismissText("NEXT")
                .setContentText("Click this option to change the default video preference")
                .setContentTextColor(Color.parseColor("#FFFFFF"))
                .setDismissTextColor(Color.parseColor("#00FFFF"))
                .setDismissOnTargetTouch(true)
                .setMaskColour(Color.parseColor("#CC000000"))
                .build());

        sequence.addSequenceItem(new MaterialShowcaseView.Builder(getActivity())
                .setTarget(question)
                .setSkipText("SKIP")
                .setShape(new CircleShape())
                .setTitleText("Tip:3")
                .setDismissText("NEXT")
                .setContentText("Click here to get more help!")
                .setContentTextColor(Color.parseColor("#FFFFFF"))
                .setDismissTextColor(Color.parseColor("#00FFFF"))
                .setDismissOnTargetTouch(true)
                .setMaskColour(Color.parseColor("#CC000000"))
                .build());

        sequence.addSequenceItem(new MaterialShowcaseView.Builder(getActivity())
                .setTarget(textHistoryTip)
                .setShape(new CircleShape())
                .setTitleText("Tip:4")
                .setDismissText("GOT IT")
                .setContentText("See a History of all your Recorded videos which is created throughout the app from here!")
                .setContentTextColor(Color.parseColor("#FFFFFF"))
                .setDismissTextColor(Color.parseColor("#00FFFF"))
                .setDismissOnTargetTouch(true)
                .setMaskColour(Color.parseColor("#D9000000"))
                .build());
        sequence.start();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPreferences.edit().putString("showcaseLabel", "one").apply();
    }

    /**
     * ADAPTER FOR THE IMAGE GRID **
     */
    public class GalleryAdapter extends BaseAdapter {
        private Context ctx;
        private LayoutInflater inflater;
        private ImageView iv_delete, iv_deletevideo, iv_play, iv_rotate, iv_crop;
        RelativeLayout rl_imagelayout,rl_videolayout;
        private int pos;

        ArrayList<VideoImageModel> mArrayUri;

        public GalleryAdapter(Context applicationContext, ArrayList<VideoImageModel> imagelist) {
            this.ctx = applicationContext;
            this.mArrayUri = imagelist;
        }

        @Override
        public int getCount() {
            return mArrayUri.size();
        }

        @Override
        public Object getItem(int i) {
            return mArrayUri.get(i);
        }

        /**
         * Every item reports id 0; the grid's click listener relies on position instead.
         */
        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * ivGallery and ivGalleryvideo are fragment fields, so after each call they point at the
         * cell built last; pos likewise holds the last index drawn.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            pos = i;
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View grid = inflater.inflate(R.layout.gv_item, viewGroup, false);

            ivGallery = grid.findViewById(R.id.ivGallery);
            ivGalleryvideo = grid.findViewById(R.id.ivGallery_video);
            iv_delete = grid.findViewById(R.id.iv_delete);
            iv_delete.bringToFront();

            iv_deletevideo = grid.findViewById(R.id.iv_delete_video);

            iv_play = grid.findViewById(R.id.iv_play);
            iv_rotate = grid.findViewById(R.id.iv_rotate);
            iv_crop = grid.findViewById(R.id.iv_crop);

            rl_imagelayout = grid.findViewById(R.id.rl_imagelayout);
            rl_videolayout = grid.findViewById(R.id.rl_videolayout);

            // The cell shows the model's bitmap, which is a thumbnail for picked or restored
            // pictures and the full bitmap after a crop or rotate.
            ivGallery.setImageBitmap(mArrayUri.get(i).getBitmap());

            iv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    videoplay_position = i;

                    try {
                        // Entries whose video URI is null open nothing; otherwise the clip goes to
                        // ActVideoTrimmer and returns under TRIMDONE.
                        if (mArrayUri.get(i).getUri() != null) {

                            Intent video = new Intent(getActivity(), ActVideoTrimmer.class);
                            video.putExtra("video_path", mArrayUri.get(i).getUri());
                            video.putExtra("hide_player_seekbar", false);
                            video.putExtra("destination", "/storage/emulated/0/DCIM/TESTFOLDER");
                            video.putExtra("already_trimmed_video", true);
                            startActivityForResult(video, TRIMDONE);

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // The second tour's flag is read for every cell; presentShowcaseSequence2 writes it
            // with apply, which updates the in-memory preferences at once, so only the first cell
            // drawn while the flag is unset starts the tour.
            SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            showcase_label2 = defaultPreferences.getString("showcaseLabelfive", "defaultStringIfNothingFound");
            if (showcase_label2.equalsIgnoreCase("five")) {
                Log.d("showCaseKey2:", showcase_label2);
            } else {
                ImagesActivity.this.presentShowcaseSequence2();
            }




            iv_crop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    crop_position=i;
                    // Picked and cropped images keep their content:// or file:// URI, saved ones a path.
                    String imageuri = mArrayUri.get(i).getImageuri();
                    // The library gets a URI either way; a plain path becomes a FileProvider
                    // content URI under the app's authority, which throws for files outside the
                    // provider's configured paths. start(getActivity()) launches the crop from the
                    // host activity.
                    CropImage.activity(imageuri.contains("://") ? Uri.parse(imageuri) : FileProvider.getUriForFile(
                            getActivity(), "valvafen.android.mcmedico.provider",
                            new File(imageuri)))
                            .setGuidelines(CropImageView.Guidelines.OFF)
                            .start(getActivity());

                }
            });

            iv_rotate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // postRotate(90) turns the picture a quarter turn clockwise, applied to the
                    // full bitmap, so 4000 by 3000 becomes 3000 by 4000. Thumbnail, full list and
                    // grid model all receive that same rotated bitmap, while imagePath, the stored
                    // list and the saved file stay as they were.
                    Matrix mat = new Matrix();
                    mat.postRotate(90);
                    Bitmap bMapRotate = Bitmap.createBitmap(imageList.get(i), 0, 0, imageList.get(i).getWidth(), imageList.get(i).getHeight(), mat, true);

                    // IMAGE THUMBNAIL
                    imageListThumbnail.set(i, bMapRotate);

                    // ORIGINAL IMAGE LIST
                    imageList.set(i, bMapRotate);

                    // VALUE SETTER
                    videoImageModelArrayList.set(i, new VideoImageModel(mArrayUri.get(i).getType(), mArrayUri.get(i).getUri(), bMapRotate,mArrayUri.get(i).getImageuri()));
                    notifyDataSetChanged();
                }
            });


            iv_deletevideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // deleting value from storedlist
                    if (storedvideoimagelist.size()>i) {
                        // The stored list can be shorter than the grid when saving is off or a
                        // store failed, so its entry is removed only when index i exists there,
                        // and the shortened list is saved with Gson at once.
                        storedvideoimagelist.remove(i);

                        // save list
                        Gson gson = new Gson();
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("original_images", gson.toJson(storedvideoimagelist));
                        editor.apply();
                    }

                    // Removing index i from each in-memory list keeps the remaining entries
                    // aligned with the grid.
                    imageListThumbnail.remove(i);
                    imageList.remove(i);
                    imagePath.remove(i);
                    videoImageModelArrayList.remove(i);

                    notifyDataSetChanged();
                    // checkForButtons switches to the empty state once the last picture is gone.
                    checkForButtons();

                }
            });

            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {


                        // deleting value from storedlist
                        if (storedvideoimagelist.size()>i) {
                            storedvideoimagelist.remove(i);
                        // save list
                            Gson gson = new Gson();
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("original_images", gson.toJson(storedvideoimagelist));
                            editor.apply();
                        }

                        // An IndexOutOfBoundsException from a shorter list is caught below; the
                        // lists handled before it have already lost their entry.
                        imageListThumbnail.remove(i);
                        imageList.remove(i);
                        imagePath.remove(i);
                        videoImageModelArrayList.remove(i);

                        notifyDataSetChanged();
                        checkForButtons();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            return grid;
        }
    }

    /**
     * Throws IllegalArgumentException on malformed input. Returns null when the bytes are not an
     * image.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        }

    /**
     * Handles the views registered with this by comparing the clicked view by identity; any
     * exception is printed and swallowed.
     */
    @Override
    public void onClick(View v) {
        try {

            if (v == tv_link) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The preference can supply the tutorial link; without it the link from
                // Global_Variables is used.
                i.setData(Uri.parse(sharedPreferences.getString("tutorial_link", Global_Variables.help_video_url)));
                startActivity(i);
            } else if (v == tv_delete_all_images) {
                tv_ad_Instruction_offline.setVisibility(View.VISIBLE);
                imageList = new ArrayList<>();
                imageListThumbnail = new ArrayList<>();
                imagePath = new ArrayList<>();
                storedvideoimagelist = new ArrayList<>();

                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Removing "save_images" sets the switch back to its default "y"; removing
                // "original_images" means the next onCreateView restores nothing.
                editor.remove("save_images");
                editor.remove("original_images");
                editor.apply();

                storedvideoimagelist.clear();
                imageList.clear();
                imageListThumbnail.clear();
                imagePath.clear();

                galleryAdapter.notifyDataSetChanged();
                videouri = "";
                videoImageModelArrayList.clear();
                tv_name.setText("Hello, " + user_name);
                tv_name.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_textview_anim));
                // Deletes the numbered JPEGs that storeImageVideo wrote, so the picture files go
                // along with their entries.
                deleteImgs();
                checkForButtons();
            } else if (v == iv_add) {
                selectImage();
            } else if (v == card_next) {
                // Proceeding needs at least one full bitmap in imageList; the extras carry the
                // name, subject and topic read in onCreateView.
                if (imageList.size() > 0) {
                    shrinkFab();
                    Intent intent = new Intent(getActivity(), RecorderActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("subject", subject);
                    intent.putExtra("topic", topic);
                    intent.putExtra("ppt_path", ppt_path);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "Please select at least one image to proceed", Toast.LENGTH_SHORT).show();
                }
            } else if (v == tv_video_history) {
                startActivity(new Intent(getActivity(), BottomNavBase.class).putExtra(BottomNavBase.EXTRA_HISTORY, true));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FOR CHECKING THE VISIBILITY OF UI COMPONENTS ON HOME PAGE **
     */
    private void checkForButtons() {

        try {
            if (imageList.size() > 0) {
                gvGallery.setVisibility(View.VISIBLE);
                iv_logo.setVisibility(View.GONE);
                tv_add_images.setVisibility(View.GONE);
                tv_ad_Instruction.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                tv_name.setVisibility(View.GONE);
                tv_link.setVisibility(View.GONE);
                card_next.setVisibility(View.VISIBLE);
                tv_delete_all_images.setVisibility(View.VISIBLE);
            } else {
                gvGallery.setVisibility(View.GONE);
                iv_logo.setVisibility(View.VISIBLE);
                tv_add_images.setVisibility(View.VISIBLE);
                tv_ad_Instruction.setVisibility(View.VISIBLE);
                tv_name.setVisibility(View.VISIBLE);
                tv_link.setVisibility(View.GONE);
                card_next.setVisibility(View.GONE);
                tv_delete_all_images.setVisibility(View.GONE);
                tv_add_introductoryvideo.setVisibility(View.GONE);
                tv_add_conclusionvideo.setVisibility(View.GONE);

                rl_conclusionvideo.setVisibility(View.GONE);
                rl_introvideo.setVisibility(View.GONE);
                rl_introText.setVisibility(View.GONE);
                rl_outroText.setVisibility(View.GONE);


                iv_logo.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.logo_fadein_anim));


                getManualData();


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // CAMERA
    public void onLaunchCamera() {
        // create Intent to take a picture and return control to the calling application
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Every capture targets the same photo.jpg under the app's external Pictures/PeCorder
        // folder, passed as a FileProvider URI; the result handler decodes it and, with saving on,
        // keeps a numbered copy before a later capture overwrites the name. When no camera app
        // resolves the intent, nothing starts and no message shows.
        photoFile = getPhotoFileUri(photoFileName);
        Uri fileProvider = FileProvider.getUriForFile(getActivity(), "valvafen.android.mcmedico.provider", photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileProvider);

        // Start the image capture intent to take photo
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }


    // Returns the File for a photo stored on disk given the fileName
    public File getPhotoFileUri(String fileName) {
        File mediaStorageDir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_TAG);

        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()){
            Log.d(APP_TAG, "failed to create directory");
        }
        //return it
        return new File(mediaStorageDir.getPath() + File.separator + fileName);
    }


    // PICK PHOTO
    public void onPickPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_MULTIPLE);
    }

    /**
     * The chosen document returns under PICK_PDF, where its path is handed on to PDFViewRender.
     */
    public void onPickPDF(){
        Intent intent = new Intent();
        intent.setType("application/pdf");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select PDF"), PICK_PDF);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED || getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED || getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED || getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO)!=PackageManager.PERMISSION_GRANTED){
                ArrayList<String> permissionsNeeded = new ArrayList<String>();
                if (getActivity().checkSelfPermission(Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(Manifest.permission.CAMERA);
                }
                if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO)!=PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
                }

                // The outer check guarantees at least one entry, so the array is never empty; it
                // is filled in list order.
                String[] strings = new String[permissionsNeeded.size()];
                int i = 0;
                for (String s : permissionsNeeded) {
                    strings[i] = s;
                    i++;
                }
                requestPermissions(strings, ABOVE_MARSHMALLOW_PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * FOR USER INTERACTION PART - LOGICAL PART **
     */
    private void selectImage() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        || getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ArrayList<String> permissionsNeeded = new ArrayList<String>();

                    if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        permissionsNeeded.add(Manifest.permission.CAMERA);
                    }
                    if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                    if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    if (getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        permissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
                    }

                    String[] strings = new String[permissionsNeeded.size()];
                    int i = 0;
                    for (String s : permissionsNeeded) {
                        strings[i] = s;
                        i++;
                    }

                    requestPermissions(strings, ABOVE_MARSHMALLOW_PERMISSION_REQUEST_CODE);
                } else {
                    try {
                        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Choose from PDF", "Cancel"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Add Photo!");
                        builder.setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                try {
                                    // The choice is matched by its label text, so renaming an
                                    // option in the array means changing the comparison too.
                                    if (options[item].equals("Take Photo")) {
                                        fromGallery = 0;
                                        onLaunchCamera();
                                    } else if (options[item].equals("Choose from Gallery")) {
                                        fromGallery = 1;
                                        onPickPhoto();
                                    } else if (options[item].equals("Choose from PDF")) {
                                        fromGallery = 2;
                                        onPickPDF();
                                    }else if (options[item].equals("Cancel")) {
                                        dialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        builder.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Choose from PDF", "Cancel"};
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Add Photo!");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        try {
                            if (options[item].equals("Take Photo")) {
                                fromGallery = 0;
                                cameraIntent();
                            } else if (options[item].equals("Choose from Gallery")) {
                                fromGallery = 1;
                                galleryIntent();
                            } else if (options[item].equals("Choose from PDF")) {
                                fromGallery = 2;
                                onPickPDF();
                            }else if (options[item].equals("Cancel")) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores which slot is being filled before the picker starts, because the picked clip passes
     * through PICK_VIDEO_SELECT and ActVideoTrimmer before the TRIMDONE branch reads cometo.
     */
    private void galleryImageVideoIntent(String cometo) {
        try {

            this.cometo = cometo;
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.setType("video/*");
            startActivityForResult(intent, PICK_VIDEO_SELECT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * HELPER OF SELECTIMAGE() **
     */
    private void galleryIntent() {
        try {
            // Same request as onPickPhoto, with exceptions caught here.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_MULTIPLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * HELPER OF SELECTIMAGE() **
     */
    private void cameraIntent() {
        try {
            root = Environment.getExternalStorageDirectory().toString() + "/PeCorder";

            imageFolderPath = root + "/PeCorder";
            File file = new File(imageFolderPath);
            file.mkdirs();

            imageName = "image.png";
            image = new File(imageFolderPath, imageName);

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "temp1.jpg"));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    File photoFile;

    public String photoFileName = "photo.jpg";
    public final String APP_TAG = "PeCorder";

    /**
     * Creates an empty, uniquely named .jpg in the app's external Pictures folder;
     * File.createTempFile adds a random part to the timestamp prefix, so two calls in the same
     * second still differ. Returns null when creation fails.
     */
    private File createImageFile() throws IOException {
        try {
            // Create an image file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String imageFileName = "IMG_" + timeStamp + "_";
            File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File image = File.createTempFile(imageFileName, /* prefix */
                    ".jpg", /* suffix */
                    storageDir /* directory */
            );
            return image;
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * GET ORIGINAL BITMAP FROM GALLERY **
     */
    private Bitmap getBitmapFromGallery(Uri selectedImage) {

        // Resolves the picked item to a file path through the MediaStore DATA column and decodes
        // that file at full size, so it needs a provider that returns the column and a readable
        // path.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        // Get the cursor
        Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        // Move to first row
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String imgDecodableString = cursor.getString(columnIndex);
        cursor.close();

        return BitmapFactory.decodeFile(imgDecodableString);
    }

    /**
     * GET ORIGINAL BITMAP FROM CAMERA **
     */
    private Bitmap getBitmapFromCamera(String photoFileName) {
        // Decodes photo.jpg from the same folder onLaunchCamera used, sampled down relative to the
        // screen size.
        File mediaStorageDir = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), APP_TAG);

        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()){
            Log.d(APP_TAG, "failed to create directory");
        }

        String imgDecodableString = mediaStorageDir.getPath() + File.separator + photoFileName;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int actualHeight = displayMetrics.heightPixels;
        int actualWidth = displayMetrics.widthPixels;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions into options; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgDecodableString, options);

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        // Sample down relative to the screen size
        int inSampleSize = Math.min(width / actualWidth, height / actualHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Example: a 4000 by 3000 photo on a 1080 by 2340 screen gives min(4000 / 1080, 3000 /
        // 2340) = min(3, 1) = 1, a full-size decode, while a 4320 by 5760 photo gives min(4, 2) =
        // 2. Values of 1 or less decode at full size.
        options.inSampleSize = inSampleSize;

        options.inPurgeable = true;

        return BitmapFactory.decodeFile(imgDecodableString, options);
    }

    /**
     * Writes a quality-100 JPEG named by the current time in milliseconds to PeCorder/images on
     * external storage when saving is on; unlike storeImageVideo it records nothing in the lists
     * or preferences.
     */
    public void storeImage(Bitmap image){
        if (sharedPreferences.getString("save_images", "y").equalsIgnoreCase("y")) {
            File pictureFile = new File(Environment.getExternalStorageDirectory() + "/PeCorder/images");
            if (!pictureFile.exists()) {
                pictureFile.mkdirs();
            }
            pictureFile = new File(Environment.getExternalStorageDirectory() + "/PeCorder/images/" + Calendar.getInstance().getTimeInMillis() + ".jpg");
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Persists one entry when saving is on: the bitmap goes to the public Pictures folder as
     * <millis>.jpg at quality 100, the entry is appended to storedvideoimagelist with that file's
     * absolute path, and the whole list is written back to "original_images". A failure before the
     * append leaves the list unchanged, and two calls in the same millisecond write the same file
     * name. deleteImgs removes these files by their numeric names.
     */
    public void storeImageVideo(String type,String videofile,Bitmap image){
        if (sharedPreferences.getString("save_images", "y").equalsIgnoreCase("y")) {

            File pictureFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!pictureFile.exists()) {
                pictureFile.mkdirs();
            }

            pictureFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),Calendar.getInstance().getTimeInMillis() + ".jpg");

            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();


                storedvideoimagelist.add(new StoredVideoImageModel(type, videofile, image, pictureFile.getAbsolutePath()));

                // Built by hand with the keys type, uri and Imageuri only; onCreateView parses
                // this array back with Gson into StoredVideoImageModel.
                JSONArray jsonArr = new JSONArray();
                for (int j = 0; j < storedvideoimagelist.size(); j++) {
                    JSONObject jsonObj = new JSONObject();

                    jsonObj.put("type", storedvideoimagelist.get(j).getType());
                    jsonObj.put("uri", storedvideoimagelist.get(j).getUri());
                    jsonObj.put("Imageuri", storedvideoimagelist.get(j).getImageuri());

                    jsonArr.put(jsonObj);

                }

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("original_images", jsonArr.toString());
                editor.apply();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * ONACTIVITYRESULT FOR GALLERY / CAMERA **
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            // uCrop result: overwrites index crop_position in the in-memory lists with the cropped
            // picture, then appends a stored copy at the end of the stored list without moving it.
            if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {

                final Uri resultUri = UCrop.getOutput(data);

                imagePath.set(crop_position, resultUri);
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), resultUri);

                if (bitmap != null) {

                    // IMAGE THUMBNAIL
                    imageListThumbnail.set(crop_position, bitmap);

                    // ORIGINAL IMAGE LIST
                    imageList.set(crop_position, bitmap);

                    type= "image";
                    videouri = "";

                    // VALUE SETTER
                    videoImageModelArrayList.set(crop_position, new VideoImageModel("image", "", bitmap, resultUri.toString()));


                    galleryAdapter.notifyDataSetChanged();

                    gvGallery.setVerticalSpacing(30);
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams();
                    mlp.setMargins(0, 0, 0, 0);

                    storeImageVideo(type, videouri, bitmap);
                }

            } else if (resultCode == UCrop.RESULT_ERROR) {
                // Reached for any request whose result code equals UCrop.RESULT_ERROR, so none of
                // the request-code branches below run for it; the error is read and not shown.
                final Throwable cropError = UCrop.getError(data);
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // Result of a crop started from a grid cell; the library hands back the cropped
                // picture under a new URI.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == Activity.RESULT_OK) {

                    Uri resultUri = result.getUri();

                    // imagePath, thumbnail, full bitmap and grid model at crop_position all switch
                    // to the crop, so the four lists stay aligned.
                    imagePath.set(crop_position, resultUri);
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), resultUri);

                    if (bitmap != null) {

                        // IMAGE THUMBNAIL
                        imageListThumbnail.set(crop_position, bitmap);

                        // ORIGINAL IMAGE LIST
                        imageList.set(crop_position, bitmap);

                        type= "image";
                        videouri = "";

                        // VALUE SETTER
                        videoImageModelArrayList.set(crop_position, new VideoImageModel("image", "", bitmap, resultUri.toString()));


                        galleryAdapter.notifyDataSetChanged();

                        gvGallery.setVerticalSpacing(30);
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams();
                        mlp.setMargins(0, 0, 0, 0);

                        // Example: with 3 stored entries and crop_position 1, stored is 3;
                        // storeImageVideo appends the crop as entry 3, remove(3) takes it off the
                        // end and set(1, …) puts it where the uncropped entry was, leaving 3
                        // entries. If the store was skipped the size stays 3 and nothing moves.
                        int stored = storedvideoimagelist.size();
                        storeImageVideo(type, videouri, bitmap);
                        // The saved copy of the crop takes the place of the entry it was cut from.
                        if (storedvideoimagelist.size() > stored && stored > crop_position) {
                            storedvideoimagelist.set(crop_position, storedvideoimagelist.remove(stored));
                            sharedPreferences.edit().putString("original_images", new Gson().toJson(storedvideoimagelist)).apply();
                        }


                    }


                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception error = result.getError();
                }
            } else if (requestCode == PICK_IMAGE_MULTIPLE) {

                // Gallery pick: a single item arrives in getData and several arrive in ClipData.
                if (resultCode == Activity.RESULT_OK &&
                        null != data) {
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    imagesEncodedList = new ArrayList<String>();

                    if (data.getData() != null) {

                        Uri mImageUri = data.getData();

                        // Get the cursor
                        Cursor cursor = getActivity().getContentResolver().query(mImageUri,
                                filePathColumn, null, null, null);
                        // Move to first row
                        cursor.moveToFirst();

                        // A document provider may have no file-path column at all.
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        imageEncoded = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                        cursor.close();

                        ArrayList<Uri> selectedImages = new ArrayList<Uri>();

                        selectedImages.add(mImageUri);

                        // The list holds only the one picked URI, so the loop runs once.
                        for (int i = 0; i < selectedImages.size(); i++) {

                            // A null thumbnail adds neither thumbnail nor grid model, while the
                            // full bitmap and the URI below are still appended.
                            Bitmap thumbn = getThumbnail(selectedImages.get(i));
                            if (thumbn != null) {
                                imageListThumbnail.add(thumbn);


                                type= "image";
                                videouri = "";

                                videoImageModelArrayList.add(new VideoImageModel("image", "", thumbn, mImageUri.toString()));

                            }

                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImages.get(i));
                            if (bitmap != null) {

                                imageList.add(bitmap);

                                //store image

                                storeImageVideo(type, videouri, bitmap);

                            }
                            imagePath.add(selectedImages.get(i));

                            galleryAdapter.notifyDataSetChanged();

                            gvGallery.setVerticalSpacing(30);
                            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams();
                            mlp.setMargins(0, 0, 0, 0);

                        }

                        tv_add_introductoryvideo.setVisibility(View.GONE);
                        tv_add_conclusionvideo.setVisibility(View.GONE);

                        // Reattaching reruns onCreateView. That rebuilds every list from the saved
                        // "original_images" and also resets introductoryVideo and conclusionVideo
                        // to "". Detach and attach each need their own transaction for that. With
                        // saving off nothing was saved, so the lists are kept as they are.
                        if (sharedPreferences.getString("save_images", "y").equalsIgnoreCase("y")) {
                            getFragmentManager().beginTransaction().detach(this).commitNow();
                            getFragmentManager().beginTransaction().attach(this).commitNow();
                        }


                    } else {

                        // Multiple pick: each item is appended to the lists and stored in turn,
                        // and no reattach follows, so the grid shows these in-memory entries
                        // directly.
                        if (data.getClipData() != null) {
                            ClipData mClipData = data.getClipData();
                            ArrayList<Uri> selectedImages = new ArrayList<Uri>();

                            for (int i = 0; i < mClipData.getItemCount(); i++) {

                                ClipData.Item item = mClipData.getItemAt(i);
                                Uri uri = item.getUri();
                                selectedImages.add(uri);

                                // Get the cursor
                                Cursor cursor = getActivity().getContentResolver().query(uri, filePathColumn, null, null, null);
                                // Move to first row
                                cursor.moveToFirst();

                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                imageEncoded = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                                imagesEncodedList.add(imageEncoded);
                                cursor.close();

                                Bitmap thumbn = getThumbnail(uri);
                                if (thumbn != null) {
                                    imageListThumbnail.add(thumbn);

                                    type= "image";
                                    videouri = "";

                                    videoImageModelArrayList.add(new VideoImageModel("image", "", thumbn, uri.toString()));

                                }

                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                                if (bitmap != null) {

                                    imageList.add(bitmap);

                                    storeImageVideo(type, videouri, bitmap);

                                }

                                imagePath.add(uri);

                                galleryAdapter.notifyDataSetChanged();

                                gvGallery.setVerticalSpacing(30);
                                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams();
                                mlp.setMargins(0, 0, 0, 0);

                            }
                            Log.v("LOG_TAG", "Selected Images" + selectedImages.size());

                            tv_add_introductoryvideo.setVisibility(View.GONE);
                            tv_add_conclusionvideo.setVisibility(View.GONE);

                        }
                    }
                } else {
                    // Reached when the picker was cancelled or returned no data.
                    Toast.makeText(getActivity(), "You haven't picked Image", Toast.LENGTH_LONG).show();
                }
            }
            else if (requestCode == PICK_VIDEO_SELECT) {
                // Picked clip for the intro or conclusion slot: its file path comes from the DATA
                // column and goes to ActVideoTrimmer; the slot is filled only when TRIMDONE comes
                // back.
                Uri videoUri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Get the cursor
                Cursor cursor = getActivity().getContentResolver().query(videoUri, filePathColumn, null, null, null);
                // Move to first row
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String videoPath = cursor.getString(columnIndex);
                cursor.close();

                Log.d("SelectedVideoPath", videoPath);

                if (videoPath != null) {
                    try {
                        Intent video = new Intent(getActivity(), ActVideoTrimmer.class);
                        video.putExtra("video_path", videoPath);
                        video.putExtra("hide_player_seekbar", false);
                        video.putExtra("destination", "/storage/emulated/0/DCIM/TESTFOLDER");
                        video.putExtra("already_trimmed_video", false);
                        startActivityForResult(video, TRIMDONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            else if (requestCode == TRIMDONE){
                // The trimmer returns the new file's path in trimmed_video_path; a mini thumbnail
                // is built from it and shown in the slot cometo names. Any other cometo value
                // fills no slot, although type and videouri still change.
                if (resultCode == Activity.RESULT_OK) {

                    Log.d("Vie", "Trimmed path:: " + Uri.parse(data.getStringExtra("trimmed_video_path")));


                    // ThumbnailUtils returns null when the clip cannot be read, which leaves the
                    // slot's image blank.
                    Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(data.getStringExtra("trimmed_video_path"), MediaStore.Video.Thumbnails.MINI_KIND);

                    type = "video";
                    videouri = data.getStringExtra("trimmed_video_path");

                    if (cometo.equalsIgnoreCase("conclusion")){
                        ivGalleryconclusion.setImageBitmap(bmThumbnail);
                        conclusionVideo = videouri;
                        tv_add_conclusionvideo.setVisibility(View.GONE);
                        rl_conclusionvideo.setVisibility(View.VISIBLE);
                        rl_outroText.setVisibility(View.VISIBLE);

                    }else if(cometo.equalsIgnoreCase("introductory")){
                        ivGalleryintro.setImageBitmap(bmThumbnail);
                        introductoryVideo = videouri;
                        tv_add_introductoryvideo.setVisibility(View.GONE);
                        rl_introvideo.setVisibility(View.VISIBLE);
                        rl_introText.setVisibility(View.VISIBLE);
                    }



                    boolean video_trimmed_already = data.getBooleanExtra("already_trimmed_video", false);

                }
            }
            else if (requestCode == PICK_PHOTO_CODE) {

                if (data != null) {
                    Uri datas = data.getData();
                    mImageCaptureUri = data.getData();

                    Bitmap bitmap = getBitmapFromGallery(datas);


                    if (bitmap != null) {

                        // IMAGE THUMBNAIL
                        imageListThumbnail.add(bitmap);

                        // ORIGINAL IMAGE LIST
                        imageList.add(bitmap);

                        type= "image";
                        videouri = "";

                        // VALUE SETTER
                        videoImageModelArrayList.add(new VideoImageModel("image", "", bitmap, mImageCaptureUri.toString()));

                        storeImageVideo(type, videouri, bitmap);
                        galleryAdapter.notifyDataSetChanged();
                    }
                    imagePath.add(mImageCaptureUri);
                }

            }
            else if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    // by this point we have the camera photo on disk
                    Uri takenPhotoUri = Uri.fromFile(getPhotoFileUri(photoFileName));

                    Bitmap bitmap = getBitmapFromCamera(photoFileName);

                    if (bitmap != null) {

                        // IMAGE THUMBNAIL
                        imageListThumbnail.add(bitmap);

                        // ORIGINAL IMAGE LIST
                        imageList.add(bitmap);

                        type= "image";
                        videouri = "";

                        // VALUE SETTER
                        videoImageModelArrayList.add(new VideoImageModel("image", "", bitmap, takenPhotoUri.toString()));

                        storeImageVideo(type, videouri, bitmap);
                        galleryAdapter.notifyDataSetChanged();
                    }
                    imagePath.add(takenPhotoUri);

                    tv_add_introductoryvideo.setVisibility(View.GONE);
                    tv_add_conclusionvideo.setVisibility(View.GONE);

                    // With saving on, the rebuild from "original_images" replaces the entries just
                    // appended, as in the single gallery pick.
                    if (sharedPreferences.getString("save_images", "y").equalsIgnoreCase("y")) {
                        getFragmentManager().beginTransaction().detach(this).commitNow();
                        getFragmentManager().beginTransaction().attach(this).commitNow();
                    }

                } else { // Result was a failure
                    // Cancelled or failed capture; nothing is added.
                    Toast.makeText(getActivity(), "Picture wasn't taken!", Toast.LENGTH_SHORT).show();
                }
            }
            else if (resultCode == Activity.RESULT_OK) {
                if (requestCode == CAMERA_REQUEST_CODE) {
                    // Legacy camera: the photo sits at mImageCaptureUri, set by cameraIntent, and
                    // goes on to a crop app.
                    CropingIMG();
                } else if (requestCode == GALLERY_REQUEST_CODE) {
                    // Legacy gallery: the picked URI becomes the crop source.
                    mImageCaptureUri = data.getData();
                    CropingIMG();
                } else if (requestCode == PIC_CROP) {
                    // The crop app wrote to outPutFile; it is decoded at reduced size and appended
                    // with mImageCaptureUri as its URI, which still names the uncropped source.
                    try {
                        if (outPutFile.exists()) {
                            Bitmap photo = decodeFile(outPutFile);

                            // IMAGE THUMBNAIL
                            imageListThumbnail.add(photo);

                            // ORIGINAL IMAGE LIST
                            imageList.add(photo);

                            type= "image";
                            videouri = "";

                            // VALUE SETTER
                            videoImageModelArrayList.add(new VideoImageModel("image", "", photo, mImageCaptureUri.toString()));

                            storeImageVideo(type, videouri, photo);
                            galleryAdapter.notifyDataSetChanged();
                            imagePath.add(mImageCaptureUri);
                        } else {
                            Toast.makeText(getActivity(), "Error while save image", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == PICK_PDF) {

                    // The path returned by fileUtils.getDriveFilePath is what PDFViewRender
                    // receives.
                    Uri fileUri = data.getData();
                    filepath = fileUtils.getDriveFilePath(fileUri);
                    Log.d("Path???", fileUri.getPath());

                    BufferedReader streamReader = null;
                    try {
                        // The stream is read through before PDFViewRender starts; an IOException
                        // while opening or reading skips the launch, and finally closes the reader
                        // either way.
                        InputStream inputStream = getActivity().getContentResolver().openInputStream(fileUri);
                        streamReader = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder responseStrBuilder = new StringBuilder();

                        String inputStr;
                        while ((inputStr = streamReader.readLine()) != null)
                            responseStrBuilder.append(inputStr);

                        Log.d("source_path", String.valueOf(filepath));


                        Toast.makeText(getActivity(), "Please wait..", Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(getActivity(), PDFViewRender.class);
                        intent.putExtra("file_path_uri", filepath);
                        startActivityForResult(intent, PICK_PDF_IMAGE_MULTIPLE);

                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (streamReader != null) {
                            try {
                                streamReader.close();
                            } catch (IOException exception) {
                                exception.printStackTrace();
                            }
                        }
                    }


                }else if (requestCode == PICK_PDF_IMAGE_MULTIPLE) {
                    // PDFViewRender returns the page images as URI strings under "arraylist";
                    // absent extras throw and end in the outer catch.
                    Bundle args = data.getExtras();

                    ArrayList<String> array_list = (ArrayList<String>) args.get("arraylist");
                    Log.d("array_listImg", String.valueOf(array_list));
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    imagesEncodedList = new ArrayList<String>();

                    if (array_list != null) {
                        if (array_list.size() > 0) {
                            for (int i = 0; i < array_list.size(); i++) {
                                Uri selectedImage = Uri.parse(array_list.get(i));

                                Bitmap thumbnail = null;
                                try {
                                    thumbnail = getThumbnail(selectedImage);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                if (thumbnail != null) {
                                    imageListThumbnail.clear();
                                    imageListThumbnail.add(thumbnail);
                                    imageListThumbnail.remove(0);
                                }

                                Bitmap bitmap = null;
                                try {
                                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImage);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // Each page bitmap goes through storeImageVideo as an image entry;
                                // the grid ends up showing what the reattach below rebuilds from
                                // storage, not these in-memory lists.
                                if (bitmap != null) {
                                    imageList.add(bitmap);

                                    type= "image";
                                    videouri = "";
                                    storeImageVideo(type, videouri, bitmap);

                                    imageList.remove(0);
                                }
                                imagePath.add(selectedImage);
                                galleryAdapter.notifyDataSetChanged();
                                gvGallery.setVerticalSpacing(30);
                                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams();
                                mlp.setMargins(0, 0, 0, 0);
                            }
                            // Detaching and reattaching destroys and recreates this fragment's
                            // view, so onCreateView runs again. That clears the in-memory lists
                            // and refills them from "original_images", which is how the new pages
                            // reach the grid. The fragment library folds a detach and an attach
                            // made in one transaction into nothing, so each gets its own.
                            getFragmentManager().beginTransaction().detach(this).commitNow();
                            getFragmentManager().beginTransaction().attach(this).commitNow();
                        }
                    }
                }
            }
            // Runs after every branch that completes, so the empty or filled layout matches
            // imageList.
            checkForButtons();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the DATA column of the first row, or null when the query gives no cursor;
     * getColumnIndexOrThrow throws IllegalArgumentException when the provider has no such column.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        @SuppressWarnings("deprecation")
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else
            return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            boolean isResult = false;
            boolean permissionResult = false;

            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        isResult = true;
                        break;
                    }
                }
            }
            if (isResult) {
                permissionResult = true;
            } else {
                permissionResult = false;
            }

            if (!permissionResult) {
                if (requestCode == ABOVE_MARSHMALLOW_PERMISSION_REQUEST_CODE) {
                    // Same choices as selectImage's dialog, wired to the camera and picker methods
                    // used from API 23 on.
                    final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Choose from PDF", "Cancel"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Add Photo!");
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            try {
                                if (options[item].equals("Take Photo")) {
                                    fromGallery = 0;
                                    onLaunchCamera();
                                } else if (options[item].equals("Choose from Gallery")) {
                                    fromGallery = 1;
                                    onPickPhoto();
                                } else if (options[item].equals("Choose from PDF")) {
                                    fromGallery = 2;
                                    onPickPDF();
                                }else if (options[item].equals("Cancel")) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builder.show();
                } else {
                    if (fromGallery == 1 && fromGallery == 3) {
                        try {
                            galleryIntent();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        cameraIntent();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends mImageCaptureUri to an installed crop app through the com.android.camera.action.CROP
     * intent and asks it to write to outPutFile. With no handler it only shows a toast; with
     * exactly one it starts that app directly; with several it lists them by label and icon in a
     * dialog that Back and outside taps cannot dismiss. The PIC_CROP branch of onActivityResult
     * then decodes outPutFile.
     */
    private void CropingIMG() {
        try {
            final ArrayList<CropingOption> cropOptions = new ArrayList<CropingOption>();
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setType("image/*");
            List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(intent, 0);
            int size = list.size();
            if (size == 0) {
                Toast.makeText(getActivity(), "Can't find image cropping app", Toast.LENGTH_SHORT).show();

            } else {
                intent.setData(mImageCaptureUri);

                intent.putExtra("output", Uri.fromFile(outPutFile));

                if (size == 1) {
                    Intent i = new Intent(intent);
                    ResolveInfo res = list.get(0);

                    i.setComponent(new ComponentName(
                            res.activityInfo.packageName, res.activityInfo.name));

                    startActivityForResult(i, PIC_CROP);
                } else {
                    for (ResolveInfo res : list) {
                        final CropingOption co = new CropingOption();

                        co.title = getActivity().getPackageManager().getApplicationLabel(
                                res.activityInfo.applicationInfo);
                        co.icon = getActivity().getPackageManager().getApplicationIcon(
                                res.activityInfo.applicationInfo);
                        // Each option gets its own copy of the intent with its component set, so
                        // the chosen row starts only that app.
                        co.appIntent = new Intent(intent);

                        co.appIntent
                                .setComponent(new ComponentName(
                                        res.activityInfo.packageName,
                                        res.activityInfo.name));

                        cropOptions.add(co);
                    }

                    CropingOptionAdapter adapter = new CropingOptionAdapter(getActivity(),
                            cropOptions);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Choose Cropping App");
                    builder.setCancelable(false);
                    builder.setAdapter(adapter,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int item) {
                                    try {
                                        startActivityForResult(cropOptions.get(item).appIntent, PIC_CROP);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        public void onCancel(DialogInterface dialog) {
                            try {
                                // Deleting through the content resolver removes the source picture
                                // that was to be cropped, then forgets its URI.
                                if (mImageCaptureUri != null) {
                                    getActivity().getContentResolver().delete(mImageCaptureUri, null,
                                            null);
                                    mImageCaptureUri = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    AlertDialog alert = builder.create();

                    alert.show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decode and sample down bitmap from the file.
     *
     * @param imageFile The image file to load.
     * @return The decoded bitmap.
     */
    private Bitmap decodeFile(File imageFile) {
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream input = new FileInputStream(imageFile);
            BitmapFactory.decodeStream(input, null, o);
            input.close();

            // The new size we want to scale to
            final int REQUIRED_SIZE = 512;

            // Find the correct scale value. It should be the power of 2.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Halves both sides while both halves stay at least 512. Example: 4000 by 3000 gives
            // 2000 by 1500 at scale 2, then 1000 by 750 at scale 4; 500 is below 512, so decoding
            // uses scale 4 and returns about 1000 by 750. A picture with a side under 1024 decodes
            // at full size.
            while (width_tmp / 2 >= REQUIRED_SIZE && height_tmp / 2 >= REQUIRED_SIZE) {
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // The bounds pass consumed the first stream, so the file is opened again for the real
            // decode.
            input = new FileInputStream(imageFile);
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, o2);
            input.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes the numbered pictures storeImageVideo wrote, then opens InformationActivity.
     */
    public void onBackPressed() {
        deleteImgs();
        startActivity(new Intent(getActivity(), InformationActivity.class));
    }


    /**
     * ADAPTER OF CROPPING OPTION **
     */
    public class CropingOptionAdapter extends ArrayAdapter {
        private ArrayList mOptions;
        private LayoutInflater mInflater;

        public CropingOptionAdapter(Context context, ArrayList options) {
            super(context, R.layout.croping_selector, options);
            try {
                mOptions = options;
                mInflater = LayoutInflater.from(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public View getView(int position, View convertView, ViewGroup group) {
            try {
                // Rows are reused when the list hands an old view back; a null item, or an
                // exception while binding, yields null.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.croping_selector, null);
                }
                CropingOption item = (CropingOption) mOptions.get(position);

                if (item != null) {
                    ((ImageView) convertView.findViewById(R.id.img_icon))
                            .setImageDrawable(item.icon);
                    ((TextView) convertView.findViewById(R.id.txt_name)).setText(item.title);

                    return convertView;
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Deletes the files directly in the public Pictures directory that storeImageVideo wrote,
     * named by the time in milliseconds; the user's own pictures there stay. list() returns null
     * when the directory cannot be read.
     */
    public void deleteImgs() {
        try {
            File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (f.isDirectory()) {
                String[] children = f.list();
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        // Only names made of digits plus .jpg match, the form storeImageVideo
                        // uses. Example: 123456.jpg is deleted, while IMG_1.jpg and 123.png stay.
                        if (children[i].matches("[0-9]+\\.jpg")) {
                            new File(f, children[i]).delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void updateNavigationBarState() {

    }

    /**
     * Checks the menu item with the given id in navigationView; findItem returns null for an id
     * the menu lacks.
     */
    void selectBottomNavigationBarItem(int itemId) {
        Menu menu = navigationView.getMenu();
        MenuItem item = menu.findItem(itemId);
        item.setChecked(true);
    }

    /**
     * @param uri the image uri
     * @return the thumbnail, or null if the image size could not be read
     * @throws IOException
     */
    public Bitmap getThumbnail(Uri uri) throws IOException {
        InputStream input =  getActivity().getContentResolver().openInputStream(uri);

        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;// optional
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        input.close();
        // outWidth and outHeight stay -1 when the header could not be decoded, which is the null
        // case.
        if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1))
            return null;

        int originalSize = (onlyBoundsOptions.outHeight >(onlyBoundsOptions.outWidth)) ? onlyBoundsOptions.outHeight : onlyBoundsOptions.outWidth;

        // Integer division gives the ratio. Example: 4000 by 3000 gives originalSize 4000 and 4000
        // / 140 = 28; getPowerOfTwoForSampleRatio turns 28 into 16, so the thumbnail decodes at
        // about 250 by 188. A picture of 140 pixels or less keeps ratio 1.0 and decodes at full
        // size.
        double ratio = (originalSize > 140) ? (originalSize /140) : 1.0;

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
        bitmapOptions.inDither = true;// optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//

        // The bounds pass consumed the first stream, so the URI is opened again.
        input =  getActivity().getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        return bitmap;
    }

    /**
     * Rounds the ratio down to a power of two for inSampleSize. Example: 28 gives
     * highestOneBit(28) = 16, and 1.0 gives 1; a ratio below 1 floors to 0, which is mapped to 1.
     */
    private static int getPowerOfTwoForSampleRatio(double ratio) {
        int k = Integer.highestOneBit((int) Math.floor(ratio));
        if (k == 0)
            return 1;
        else
            return k;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
        inflater.inflate(R.menu.menu_item, menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

    /**
     * Only the help and settings items are handled; other items, and any exception, fall through
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int item_id = item.getItemId();
             if (item_id == R.id.help) {
                startActivity(new Intent(getActivity(), HelpActivity.class));
               return true;
            }
             else if (item_id == R.id.settings) {
                 showSettingsDialog();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the share help dialog with a fixed version string; its link opens the tutorial address
     * from preferences or Global_Variables, and both OK views just dismiss.
     */
    private void showHelpDialog() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.dialog_video_share_help);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView tv_version = dialog.findViewById(R.id.tv_version);
            String app_version = "1.2.4";
            tv_version.setText("App version: " + app_version);

            CardView card_ok = dialog.findViewById(R.id.card_ok);
            TextView tv_link = dialog.findViewById(R.id.tv_link);
            TextView tv_ok = dialog.findViewById(R.id.tv_ok);

            tv_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(sharedPreferences.getString("tutorial_link", Global_Variables.help_video_url)));
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            card_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the current settings from the preferences and writes them back only when Save is
     * tapped: video_pref, the save_images switch as "y" or "n", and user_video_res from
     * str_videoRes. Logout instead clears this whole preferences file, including the saved image
     * list, and restarts at InformationActivity; the default preferences holding the showcase
     * flags are untouched.
     */
    private void showSettingsDialog() {
        try {
            String videoRes = "";

            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.dialog_settings);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            final RadioButton rd_images = dialog.findViewById(R.id.rd_images);
            final RadioButton rd_camera = dialog.findViewById(R.id.rd_camera);
            final CheckBox chkbx_save_image = dialog.findViewById(R.id.chkbx_save_images);

            final RadioGroup radioGroupRes = dialog.findViewById(R.id.radioGroupRes);
            final RadioButton rb_480 = dialog.findViewById(R.id.rd_480);
            final RadioButton rb_720 = dialog.findViewById(R.id.rd_720);
            final RadioButton rb_1080 = dialog.findViewById(R.id.rd_1080);

            TextView tv_logout = dialog.findViewById(R.id.tv_logout);
            TextView tv_contact = dialog.findViewById(R.id.tv_contact);

            tv_logout.setPaintFlags(tv_logout.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tv_contact.setPaintFlags(tv_contact.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            try {
                videoRes = sharedPreferences.getString("user_video_res", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only "480", "720" and "1080" check a button; any other value leaves none checked.
            // These calls run before the change listener is attached, so they set str_videoRes too.
            if(videoRes.equals("480")) {
                rb_480.setChecked(true);
                str_videoRes = "480";
            }
            if(videoRes.equals("720")) {
                rb_720.setChecked(true);
                str_videoRes = "720";
            }
            if(videoRes.equals("1080")) {
                rb_1080.setChecked(true);
                str_videoRes = "1080";
            }

            radioGroupRes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Reads the buttons after each change, so str_videoRes follows the checked
                    // one; the field is not reset when the dialog closes unsaved.
                    if (rb_480.isChecked()) {
                        str_videoRes = "480";
                    }
                    if (rb_720.isChecked()) {
                        str_videoRes = "720";
                    }
                    if (rb_1080.isChecked()) {
                        str_videoRes = "1080";
                    }
                }
            });

            if (sharedPreferences.getString("save_images", "y").equalsIgnoreCase("y")) {
                chkbx_save_image.setChecked(true);
            } else {
                chkbx_save_image.setChecked(false);
            }

            if (sharedPreferences.getString("video_pref", "images").equalsIgnoreCase("images")) {
                rd_images.setChecked(true);
            } else {
                rd_camera.setChecked(true);
            }

            tv_logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.clear();
                    editor.apply();

                    Intent intent = new Intent(getActivity(), InformationActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            });

            tv_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ContactUs.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });

            CardView card_save = dialog.findViewById(R.id.card_save);

            card_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Stores "camera" only when the camera button is checked and the images
                        // button is not; every other state saves "images".
                        editor.putString("video_pref", !rd_images.isChecked() && rd_camera.isChecked() ? "camera" : "images");
                        editor.putString("save_images", chkbx_save_image.isChecked() ? "y" : "n");
                        editor.apply();
                        // Storing Resolution
                        editor.putString("user_video_res", str_videoRes);
                        editor.apply();
                        Log.d("user_video_res", str_videoRes);
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes page URI strings from a bundle, as the PICK_PDF_IMAGE_MULTIPLE branch does, and stores
     * each decoded page with storeImageVideo using the current type and videouri fields, which
     * hold whatever the last handled media set.
     */
    public void getImagesFromRender(Bundle extras) {
        ArrayList<String> array_list = extras.getStringArrayList("arraylist");
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        imagesEncodedList = new ArrayList<String>();

        if (array_list != null) {
            if (array_list.size() > 0) {
                for (int i = 0; i < array_list.size(); i++) {
                    Uri selectedImage = Uri.parse(array_list.get(i));

                    Bitmap thumbnail = null;
                    try {
                        thumbnail = getThumbnail(selectedImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (thumbnail != null) {
                        imageListThumbnail.clear();
                        imageListThumbnail.add(thumbnail);
                        imageListThumbnail.remove(0);
                    }

                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (bitmap != null) {
                        imageList.add(bitmap);

                        storeImageVideo(type, videouri, bitmap);

                        imageList.remove(0);
                    }

                    imagePath.add(selectedImage);
                    galleryAdapter.notifyDataSetChanged();
                    gvGallery.setVerticalSpacing(30);
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams();
                    mlp.setMargins(0, 0, 0, 0);
                }
                Intent intent = new Intent(getActivity(), ImagesActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        }
    }


    // SHOWCASE LEGENDS START
    private void presentShowcaseSequence2() {
        //delay between showing each showcase view in ms
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(0);

        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(getActivity(), SHOWCASE_ID5);

        sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
            @Override
            public void onShow(MaterialShowcaseView itemView, int position) {

            }
        });

        sequence.setConfig(config);

        sequence.addSequenceItem(new MaterialShowcaseView.Builder(getActivity())
                .setTarget(tv_proceed)
                .setShape(new CircleShape())
                .setDismissText("GOT IT!")
                .setContentText("After Selecting & Editing all your images such as Rotate, Crop & Delete click here to Proceed to the Record screen!")
                .setContentTextColor(Color.parseColor("#FFFFFF"))
                .setDismissTextColor(Color.parseColor("#00FFFF"))
                .setDismissOnTargetTouch(true)
                .setMaskColour(Color.parseColor("#D9000000"))
                .build());


        sequence.start();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPreferences.edit().putString("showcaseLabelfive", "five").apply();
    }
    // SHOWCASE LEGENDS END

}
