/*
 * Robolectric tests of the help screens. HelpActivity lists the manual from the manual node, or
 * shows offline text when that node is absent. It also opens the tutorial link and the FAQ screen,
 * and exports a PDF that a snackbar action opens. putEntries writes two entries to a node, and
 * items counts a list's adapter, treating a missing adapter as zero.
 */
package valvafen.android.pecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import valvafen.android.mcmedico.R;

public class HelpTest extends AppTest {

    private static void putEntries(String node) {
        Map<String, String> entries = new LinkedHashMap<>();
        entries.put("1. Add images", "Use the add button.");
        entries.put("2. Record", "Tap Proceed, then Record.");
        // There are two entries, so a list built from the node should hold 2 items.
        FirebaseDatabase.getInstance().getReference(node).setValue(entries);
    }

    private static int items(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void helpListsTheManualAndOpensTheTutorialAndTheFaq() {
        putEntries("manual");
        // The tutorial link is read from shared preferences, not the database, and the tv_link
        // click below must carry it as the intent data.
        RuntimeEnvironment.getApplication().getSharedPreferences(Global_Variables.shared_preference, 0)
                .edit().putString("tutorial_link", "https://video.example/t").apply();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        idle();
        assertEquals(2, items(help.findViewById(R.id.recycle_view_manual)));
        assertEquals(View.GONE, help.findViewById(R.id.tv_helptext_offline).getVisibility());

        help.findViewById(R.id.tv_link).performClick();
        assertEquals("https://video.example/t", shadowOf(help).getNextStartedActivity().getDataString());
        help.findViewById(R.id.tv_faq).performClick();
        Intent faq = shadowOf(help).getNextStartedActivity();
        assertEquals(FAQS.class.getName(), faq.getComponent().getClassName());

        // The FAQ entries are written just before FAQS is built from the intent that HelpActivity
        // started.
        putEntries("faq");
        FAQS faqs = Robolectric.buildActivity(FAQS.class, faq).setup().get();
        idle();
        assertEquals(2, items(faqs.findViewById(R.id.recycle_view_faq)));
    }

    @Test
    public void helpWithoutManualShowsTheOfflineText() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        idle();
        // With no manual node in the database, the offline text is shown and the list stays empty.
        assertEquals(View.VISIBLE, help.findViewById(R.id.tv_helptext_offline).getVisibility());
        assertEquals(0, items(help.findViewById(R.id.recycle_view_manual)));
    }

    @Test
    public void helpIsExportedAsAPdfThatOpensInAViewer() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.findViewById(R.id.iv_downloadManual).performClick();
        idle();
        // The export lands in Pecorder/PDF under external storage, which AppTest points at the
        // parent of the public folders.
        File pdf = new File(Environment.getExternalStorageDirectory(), "Pecorder/PDF/Help.pdf");
        // PDFBox on Android needs its resources loaded from a context before a document can be
        // read.
        PDFBoxResourceLoader.init(help);
        try (PDDocument document = PDDocument.load(pdf)) {
            assertTrue(new PDFTextStripper().getText(document).contains("recorded lecture video"));
        }

        // The snackbar action must open the PDF through a content URI from the app's FileProvider
        // authority, not a file path.
        help.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        Intent viewer = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        assertEquals("content", viewer.getData().getScheme());
        assertEquals("valvafen.android.mcmedico.provider", viewer.getData().getAuthority());
    }
}
