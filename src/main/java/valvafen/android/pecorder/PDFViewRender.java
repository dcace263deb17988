/*
 * Shows a waiting message, then on a background thread loads the PDF with PdfBox-Android and
 * renders each page to a bitmap. Each bitmap is written as a JPEG into a fresh folder under the
 * app's external Pictures directory, and the page's file URI is collected. The list is handed back
 * on the UI thread, which answers RESULT_OK with it, or RESULT_CANCELED when no page was produced,
 * and then finishes.
 */
package valvafen.android.pecorder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Renders every page of the PDF at extra "file_path_uri" to an image file and answers with the
 * "arraylist" of their file URIs.
 */
public class PDFViewRender extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("Reading the PDF pages...");
        setContentView(message);
        String path = getIntent().getStringExtra("file_path_uri");
        new Thread(() -> {
            ArrayList<String> pages = new ArrayList<>();
            try {
                // PdfBox needs PDFBoxResourceLoader.init before a document is loaded, so it can
                // reach its bundled resources.
                PDFBoxResourceLoader.init(getApplicationContext());
                // The timestamped name gives each render its own folder, so pages of different
                // PDFs never overwrite each other.
                File folder = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "pdf_" + System.currentTimeMillis());
                folder.mkdirs();
                try (PDDocument document = PDDocument.load(new File(path))) {
                    PDFRenderer renderer = new PDFRenderer(document);
                    for (int i = 0; i < document.getNumberOfPages(); i++) {
                        // Scale 1.5 renders at 1.5 pixels per PDF point, so a 612×792 pt page
                        // becomes a 918×1188 px bitmap.
                        Bitmap page = renderer.renderImage(i, 1.5f);
                        File file = new File(folder, "page_" + (i + 1) + ".jpg");
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            // JPEG at quality 90 out of 100.
                            page.compress(Bitmap.CompressFormat.JPEG, 90, out);
                        }
                        pages.add(Uri.fromFile(file).toString());
                    }
                }
            } catch (Exception e) {
                // A failure part-way keeps the pages already written, so the result can hold fewer
                // pages than the document.
                e.printStackTrace();
            }
            runOnUiThread(() -> {
                if (pages.isEmpty()) {
                    Toast.makeText(this, "The PDF could not be read", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED);
                } else {
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra("arraylist", pages));
                }
                finish();
            });
        }).start();
    }
}
