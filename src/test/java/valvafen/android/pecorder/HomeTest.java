/*
 * Drives the home screen, BottomNavBase, under Robolectric: images arrive from the camera,
 * gallery, document and PDF pickers, show in a grid, and are kept as a JSON array under
 * "original_images" in the app's shared preferences so a later start can rebuild the grid. The
 * nested providers serve the picked files from the app's files directory, one with a DATA path
 * column and one without. Most tests call start(), click a control, then hand the started request
 * a result through answer() so the activity's result handling runs. Later tests cover settings,
 * log-out, the tips, and the recorder activity and service, driven by a binder passed as the
 * screen-capture grant.
 */
package valvafen.android.pecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import valvafen.android.mcmedico.R;

/**
 * Native graphics gives bitmaps real pixel sizes and JPEG encoding, which the rotate, crop and
 * size assertions below depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealMediaBitmaps.class)
public class HomeTest extends AppTest {

    /** The gallery and document pickers' side: content URIs with a DATA column and their files. */
    public static class Pictures extends ContentProvider {
        static File file(Uri uri) {
            return new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked/" + uri.getLastPathSegment());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row whatever the projection or selection; the DATA column holds the
            // file's absolute path, so a reader can open the file directly.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{file(uri).getPath(), uri.getLastPathSegment()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Read-only; throws FileNotFoundException if nothing was written under that name.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any URI.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The pickers only read: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A document provider's side: the same files, with no file-path column. */
    public static class Documents extends Pictures {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the display name is offered, so a reader asking for DATA finds no such column
            // and can reach the bytes only through openFile.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }
    }

    /**
     * Set by each start(); answer() and grid() act on it, so calling start() again points them at
     * the new instance.
     */
    BottomNavBase home;

    @Before
    public void emptyHome() {
        // The saved list is static: a new process starts with it empty.
        ImagesActivity.storedvideoimagelist.clear();
    }

    /** The user has granted what the home asks for. */
    private BottomNavBase start() {
        // Granting all four permissions before the build lets the home skip its permission
        // request; theAddIconOffersTheSourcesOnceAllowed builds one without this to reach that
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start, resume and visible before the test
        // touches its views.
        home = Robolectric.buildActivity(BottomNavBase.class).setup().get();
        idle();
        return home;
    }

    private SharedPreferences preferences() {
        // Same file the app opens by Global_Variables.shared_preference, so values put here before
        // start() are read by the activity.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Global_Variables.shared_preference, Context.MODE_PRIVATE);
    }

    private static Bitmap image(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid fill is enough for a decodable JPEG; the tests only check sizes.
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        return bitmap;
    }

    private static void write(Bitmap bitmap, File file) throws Exception {
        // Creates picked/ or PeCorder/ on first use, otherwise the stream cannot open.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static Uri picked(String name, int width, int height) throws Exception {
        // The authority must match the one withPickers() registers, or the home cannot resolve the
        // URI.
        Uri uri = Uri.parse("content://test.pictures/" + name);
        write(image(width, height), Pictures.file(uri));
        return uri;
    }

    /** Answers the last request the home started for a result. */
    private void answer(Intent data) {
        // getNextStartedActivityForResult removes the request it returns, so each call answers
        // exactly one click; an unanswered click stays queued for the next call.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        // Passing the original request lets the shadow find its request code, so the activity's
        // result handler sees it as the answer to that click.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, data);
        idle();
    }

    /** Picks two 300x200 images at once in the gallery. */
    private void pickTwo(String first, String second) throws Exception {
        home.findViewById(R.id.add_gallery_fab).performClick();
        // Several picks come as ClipData with no data URI, unlike the single pick that uses
        // setData.
        ClipData clip = ClipData.newRawUri("pictures", picked(first, 300, 200));
        clip.addItem(new ClipData.Item(picked(second, 300, 200)));
        Intent several = new Intent();
        several.setClipData(clip);
        answer(several);
    }

    private GridView grid() {
        return home.findViewById(R.id.gvGallery);
    }

    private int saved() throws Exception {
        // The "[]" default makes a missing key count as zero saved images.
        return new JSONArray(preferences().getString("original_images", "[]")).length();
    }

    private void withPickers() {
        Robolectric.setupContentProvider(Pictures.class, "test.pictures");
    }

    private static boolean tipShown(Activity activity) {
        // Tips are attached as direct children of the decor view; a tip counts only while shown,
        // so one still attached but hidden does not.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof MaterialShowcaseView && decor.getChildAt(i).isShown()) return true;
        }
        return false;
    }

    @Test
    public void cameraPhotoIsAddedAndSaved() throws Exception {
        // Registering a handler for ACTION_IMAGE_CAPTURE lets the package manager resolve the
        // capture intent, so clicking the camera button starts a request the test can answer.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(capture, camera);
        start();
        home.findViewById(R.id.add_camera_fab).performClick();
        // The photo is written to PeCorder/photo.jpg under the app's external Pictures folder
        // before an empty result arrives, so the only source for the new grid image is that file.
        write(image(400, 300), new File(home.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "PeCorder/photo.jpg"));
        answer(new Intent());
        assertEquals(1, grid().getAdapter().getCount());
        assertEquals(1, saved());
    }

    @Test
    public void galleryPicksAreAddedAndRestoredAtTheNextStart() throws Exception {
        withPickers();
        start();
        home.findViewById(R.id.add_gallery_fab).performClick();
        answer(new Intent().setData(picked("one.jpg", 300, 200)));
        assertEquals(1, grid().getAdapter().getCount());

        // Adds two more at once: 1 + 2 = 3 cells and 3 saved entries.
        pickTwo("two.jpg", "three.jpg");
        assertEquals(3, grid().getAdapter().getCount());
        assertEquals(3, saved());

        // A new instance rebuilds the grid from the saved entries alone.
        start();
        assertEquals(3, grid().getAdapter().getCount());

        // A saved file gone by the next start: deleting a later cell deletes its own saved entry.
        JSONArray entries = new JSONArray(preferences().getString("original_images", "[]"));
        // Removing the first entry's file leaves two cells at the next start: entries 1 and 2
        // become cells 0 and 1.
        new File(entries.getJSONObject(0).getString("Imageuri")).delete();
        String second = entries.getJSONObject(1).getString("Imageuri");
        start();
        assertEquals(2, grid().getAdapter().getCount());
        // Cell 1 holds the third entry; if deletion went by index in the saved array it would
        // remove the second, so checking that the second remains shows it removes the cell's own
        // entry.
        grid().getAdapter().getView(1, null, grid()).findViewById(R.id.iv_delete).performClick();
        entries = new JSONArray(preferences().getString("original_images", "[]"));
        assertEquals(1, entries.length());
        assertEquals(second, entries.getJSONObject(0).getString("Imageuri"));
    }

    @Test
    public void singlePicksStayWithSavingOffAndWithoutAFilePath() throws Exception {
        withPickers();
        Robolectric.setupContentProvider(Documents.class, "test.documents");
        // "n" turns saving off, so picks appear in the grid without going to preferences.
        preferences().edit().putString("save_images", "n").apply();
        start();
        home.findViewById(R.id.add_gallery_fab).performClick();
        answer(new Intent().setData(picked("one.jpg", 300, 200)));
        assertEquals(1, grid().getAdapter().getCount());
        // two.jpg is written under picked/, and the Documents provider serves it because only the
        // last segment counts.
        picked("two.jpg", 300, 200);
        home.findViewById(R.id.add_gallery_fab).performClick();
        // This URI's provider has no DATA column, yet the pick is still added.
        answer(new Intent().setData(Uri.parse("content://test.documents/two.jpg")));
        assertEquals(2, grid().getAdapter().getCount());
        assertEquals(0, saved());
    }

    @Test
    public void theAddIconOffersTheSourcesOnceAllowed() {
        // Built without start(), so no permission is granted and the add icon first requests them.
        BottomNavBase first = Robolectric.buildActivity(BottomNavBase.class).setup().get();
        idle();
        first.findViewById(R.id.iv_add).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(first).getLastRequestedPermission();
        // An int array starts zeroed and PERMISSION_GRANTED is 0, so this reports every requested
        // permission as granted.
        first.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        idle();
        Dialog afterGrant = ShadowDialog.getLatestDialog();
        assertTrue(afterGrant.isShowing());
        afterGrant.dismiss();

        start().findViewById(R.id.iv_add).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        // Picks the item at position 1 in the chooser list; the home must then start a system
        // chooser for result.
        chooser.getListView().performItemClick(null, 1, 1);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void pdfPagesAreAddedAsImages() throws Exception {
        withPickers();
        Uri pdf = Uri.parse("content://test.pictures/lecture.pdf");
        Pictures.file(pdf).getParentFile().mkdirs();
        // Writes a two-page PDF with OpenPDF into picked/lecture.pdf, where the provider serves
        // it.
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(Pictures.file(pdf)));
        document.open();
        document.add(new Paragraph("Page one"));
        document.newPage();
        document.add(new Paragraph("Page two"));
        document.close();

        start();
        home.findViewById(R.id.add_pdf_fab).performClick();
        answer(new Intent().setData(pdf));
        // Answering the PDF pick makes the home start PDFViewRender for result; the test runs that
        // activity itself and forwards its result.
        Intent render = shadowOf(home).getNextStartedActivityForResult().intent;
        PDFViewRender renderer = Robolectric.buildActivity(PDFViewRender.class, render).setup().get();
        // The renderer finishes by itself once done, so the test waits for that before reading its
        // result.
        waitUntil(renderer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(renderer).getResultCode());
        shadowOf(home).receiveResult(render, Activity.RESULT_OK, shadowOf(renderer).getResultIntent());
        idle();
        // One grid image per page: two pages give two cells.
        assertEquals(2, grid().getAdapter().getCount());
    }

    @Test
    public void gridImagesShowRotateCropAndDelete() throws Exception {
        withPickers();
        start();
        pickTwo("a.jpg", "b.jpg");

        // Clicking cell 0 opens a dialog with the image at large size; its drawable is set later,
        // hence the wait.
        grid().performItemClick(null, 0, 0);
        Dialog full = ShadowDialog.getLatestDialog();
        ImageView large = full.findViewById(R.id.my_image);
        waitUntil(() -> large.getDrawable() != null);
        // The image must be laid out more than three times as tall as the OK button.
        assertTrue(large.getHeight() > 3 * full.findViewById(R.id.dialogButtonOK).getHeight());
        full.findViewById(R.id.dialogButtonOK).performClick();

        // A quarter turn swaps the sides: 300x200 becomes 200x300 in imageList[0].
        grid().getAdapter().getView(0, null, grid()).findViewById(R.id.iv_rotate).performClick();
        assertEquals(200, ImagesActivity.imageList.get(0).getWidth());
        assertEquals(300, ImagesActivity.imageList.get(0).getHeight());

        grid().getAdapter().getView(1, null, grid()).findViewById(R.id.iv_crop).performClick();
        Intent cropRequest = shadowOf(home).getNextStartedActivityForResult().intent;
        // The crop library's activity is built from the home's own request; the second child of
        // its root is clicked and whatever result code and intent it set are sent back.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(1).performClick();
        shadowOf(home).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
        // The crop shrinks both sides below 300x200, and the saved count stays 2, so the cropped
        // image replaces its entry rather than adding one.
        assertTrue(ImagesActivity.imageList.get(1).getWidth() < 300);
        assertTrue(ImagesActivity.imageList.get(1).getHeight() < 200);
        assertEquals(2, saved());

        int before = saved();
        // Deleting one cell removes exactly one saved entry.
        grid().getAdapter().getView(0, null, grid()).findViewById(R.id.iv_delete).performClick();
        assertEquals(1, grid().getAdapter().getCount());
        assertEquals(before - 1, saved());

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A picture that the home did not save sits in the public Pictures folder; delete-all must
        // leave it and remove only the saved copies.
        write(image(10, 10), new File(pictures, "IMG_0001.jpg"));
        home.findViewById(R.id.tv_delete_all_images).performClick();
        assertEquals(0, ImagesActivity.videoImageModelArrayList.size());
        assertEquals(0, saved());
        // The user's own picture stays; the saved copies are gone.
        assertArrayEquals(new String[]{"IMG_0001.jpg"}, pictures.list());
    }

    @Test
    public void settingsAreSavedAndShownAgain() {
        start();
        home.findViewById(R.id.img_settings).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        // Choose the camera and 1080 options and untick saving; card_save stores them and closes
        // the dialog.
        settings.findViewById(R.id.rd_camera).performClick();
        settings.findViewById(R.id.rd_1080).performClick();
        ((CheckBox) settings.findViewById(R.id.chkbx_save_images)).setChecked(false);
        settings.findViewById(R.id.card_save).performClick();
        assertFalse(settings.isShowing());

        // A fresh instance must show the stored choices when the dialog is opened again.
        start().findViewById(R.id.img_settings).performClick();
        settings = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) settings.findViewById(R.id.rd_camera)).isChecked());
        assertTrue(((RadioButton) settings.findViewById(R.id.rd_1080)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.chkbx_save_images)).isChecked());
        settings.findViewById(R.id.card_save).performClick();
        // The resolution choice is stored as the string "1080" under user_video_res.
        assertEquals("1080", preferences().getString("user_video_res", ""));

        home.findViewById(R.id.img_settings).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_contact).performClick();
        assertEquals(ContactUs.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutClearsThePreferencesAndOpensTheForm() {
        // A stored id and name make the preferences look signed in.
        preferences().edit().putString("id", "1").putString("name", "Asha").apply();
        start();
        home.findViewById(R.id.img_settings).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_logout).performClick();
        // Log-out empties the whole preference file, opens InformationActivity and finishes the
        // home.
        assertTrue(preferences().getAll().isEmpty());
        assertEquals(InformationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void toursShowOnceOnTheFormAndTheHome() {
        // One manual entry under "manual" becomes one row in the home's manual list.
        FirebaseDatabase.getInstance().getReference("manual").setValue(Collections.singletonMap("1. Add images", "Use the add button."));
        InformationActivity form = Robolectric.buildActivity(InformationActivity.class).setup().get();
        idle();
        assertTrue(tipShown(form));
        // A second form instance shows no tip: the tip is shown once, remembered across instances.
        assertFalse(tipShown(Robolectric.buildActivity(InformationActivity.class).setup().get()));

        start();
        assertTrue(tipShown(home));
        RecyclerView manual = home.findViewById(R.id.recycle_view_manual);
        assertEquals(1, manual.getAdapter().getItemCount());
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        // Dismisses tips one at a time through the newest decor child until none is shown; a fresh
        // home then shows none.
        while (tipShown(home)) {
            MaterialShowcaseView tip = (MaterialShowcaseView) decor.getChildAt(decor.getChildCount() - 1);
            clickFirstText(tip);
            idle();
        }
        assertFalse(tipShown(start()));
    }


    @Test
    public void proceedWithoutImagesAsksForOne() {
        start();
        home.findViewById(R.id.card_next).performClick();
        assertEquals("Please select at least one image to proceed", ShadowToast.getTextOfLatestToast());
    }

    /** Runs every intent sent to the recorder service through it. */
    private static void runService(ServiceController<ScreenRecorderService> service) {
        // Drains every queued startService intent into one controller, so a single service
        // instance handles start, pause, resume and stop in the order they were sent.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            service.withIntent(intent).startCommand(0, 1);
            idle();
        }
    }

    /** The system's screen-capture grant, as the host hands it over; onStop runs when the capture ends. */
    private static Bundle grant(Runnable onStop) {
        Bundle grant = new Bundle();
        // Every method except stop does nothing; stop runs onStop, so a test can tell when the
        // service ends the capture, and isValid reports true.
        grant.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new IMediaProjection.Stub() {
            public void start(IMediaProjectionCallback callback) {}
            public void stop() { onStop.run(); }
            public boolean canProjectAudio() { return false; }
            public boolean canProjectVideo() { return true; }
            public boolean canProjectSecureVideo() { return false; }
            public int applyVirtualDisplayFlags(int flags) { return flags; }
            public void registerCallback(IMediaProjectionCallback callback) {}
            public void unregisterCallback(IMediaProjectionCallback callback) {}
            public ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
            public int getTaskId() { return -1; }
            public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {}
            public void setTaskId(int id) {}
            public boolean isValid() { return true; }
            public void notifyVirtualDisplayCreated(int id) {}
        });
        return grant;
    }

    @Test
    public void recordingPresentsTheImagesAndLandsInTheHistory() throws Exception {
        withPickers();
        // Subject and topic name the output file, Heart_Anatomy_ then a date and time.
        preferences().edit().putString("subject", "Anatomy").putString("topic", "Heart").apply();
        start();
        pickTwo("a.jpg", "b.jpg");
        home.findViewById(R.id.card_next).performClick();

        // Next on the home is a plain start (not for result) carrying the picked images to the
        // recorder.
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The page label reads current / total, so two images give "1 / 2" and then "2 / 2".
        assertEquals("1 / 2", recorder.tv_page.getText().toString());
        recorder.btn_next.performClick();
        assertEquals("2 / 2", recorder.tv_page.getText().toString());

        ServiceController<ScreenRecorderService> service = Robolectric.buildService(ScreenRecorderService.class).create();
        runService(service);
        recorder.btn_record.performClick();
        // Recording asks for screen capture through a started-for-result request; the answer
        // carries the grant bundle as extras.
        shadowOf(recorder).receiveResult(shadowOf(recorder).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtras(grant(() -> {})));
        runService(service);
        // While recording the service runs in the foreground with a notification.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertEquals("Recording", recorder.tv_status.getText().toString());
        // Lets the recording run for some time before it is paused.
        Thread.sleep(300);

        recorder.btn_pause.performClick();
        runService(service);
        assertEquals("Paused", recorder.tv_status.getText().toString());
        recorder.btn_pause.performClick();
        runService(service);
        assertEquals("Recording", recorder.tv_status.getText().toString());

        recorder.btn_stop.performClick();
        runService(service);
        // Stopping must leave exactly one non-empty file in Movies/RecVideos, named Heart_Anatomy_
        // plus 8 date digits, 6 time digits and .mp4.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "RecVideos").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("Heart_Anatomy_\\d{8}_\\d{6}\\.mp4"));
        assertTrue(saved[0].length() > 0);

        storeUser();
        // EXTRA_HISTORY opens the home on its history list, which must show the one recording.
        BottomNavBase history = Robolectric.buildActivity(BottomNavBase.class,
                new Intent().putExtra(BottomNavBase.EXTRA_HISTORY, true)).setup().get();
        idle();
        assertEquals(1, ((RecyclerView) history.findViewById(R.id.rv_my_download)).getAdapter().getItemCount());
    }

    @Test
    public void aRecordingThatCannotStartEndsTheScreenCapture() throws Exception {
        // The capture folder's name is taken by a file, so the muxer cannot open its output.
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        new File(movies, "PeCorder").createNewFile();
        // An array so the lambda can set it; it becomes true only when the service calls stop on
        // the grant.
        boolean[] stopped = {false};
        Intent start = new Intent(ScreenRecorderService.ACTION_START).putExtra(ScreenRecorderService.EXTRA_RESULT_CODE, Activity.RESULT_OK)
                .putExtras(grant(() -> stopped[0] = true));
        // The start intent goes straight to the service with RESULT_OK and the grant, without the
        // recorder activity.
        Robolectric.buildService(ScreenRecorderService.class, start).create().startCommand(0, 1);
        assertTrue(stopped[0]);
        Intent status = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        // The default true makes a missing extra fail, so the broadcast must say false outright.
        assertFalse(status.getBooleanExtra(ScreenRecorderService.EXTRA_QUERY_RESULT_RECORDING, true));
    }

    @Test
    public void aStatusQueryWithNothingRecordingStopsTheService() {
        ServiceController<ScreenRecorderService> service = Robolectric.buildService(ScreenRecorderService.class,
                new Intent(ScreenRecorderService.ACTION_QUERY_STATUS)).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
