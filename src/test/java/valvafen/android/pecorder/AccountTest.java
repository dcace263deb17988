/*
 * Robolectric tests of the contact form and the account screen, reading results from the local
 * database through LocalStore. Each test first saves user u1 with storeUser. It then idles the
 * main looper so the screens' database reads finish before the checks.
 */
package valvafen.android.pecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.database.LocalStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import valvafen.android.mcmedico.R;
import valvafen.android.pecorder.utils.PrefrenceHelper;

public class AccountTest extends AppTest {

    private static String text(ContactUs contact, int id) {
        return ((TextView) contact.findViewById(id)).getText().toString();
    }

    @Test
    public void contactUsPrefillsTheEmailChecksTheFieldsAndStoresTheQuery() {
        storeUser();
        ContactUs contact = Robolectric.buildActivity(ContactUs.class).setup().get();
        idle();
        EditText email = contact.findViewById(R.id.et_email);
        EditText query = contact.findViewById(R.id.et_query);
        // The email field is filled in from the stored user record once the main looper has run.
        assertEquals("asha@example.com", text(contact, R.id.et_email));

        email.setText("");
        contact.findViewById(R.id.tv_btn).performClick();
        assertEquals("Please enter your email id!", ShadowToast.getTextOfLatestToast());
        email.setText("asha@example.com");
        contact.findViewById(R.id.tv_btn).performClick();
        assertEquals("Please enter your query!", ShadowToast.getTextOfLatestToast());
        email.setText("asha@example");
        query.setText("How do I share?");
        contact.findViewById(R.id.tv_btn).performClick();
        // This address passes the empty checks but fails format validation. The failure shows as a
        // field error rather than a toast, and nothing is written.
        assertEquals("Email is invalid!", email.getError().toString());
        assertNull(LocalStore.read("ContactUs"));

        email.setText("asha@example.com");
        contact.findViewById(R.id.tv_btn).performClick();
        // Each query is stored under its own key below ContactUs/u1, so the first value of that
        // map is taken.
        Map<?, ?> stored = (Map<?, ?>) ((Map<?, ?>) LocalStore.read("ContactUs/u1")).values().iterator().next();
        assertEquals("How do I share?", stored.get("query"));
        assertEquals("asha@example.com", stored.get("email"));
        assertEquals("u1", stored.get("user_id"));
        // A successful send clears the query box.
        assertEquals("", text(contact, R.id.et_query));

        // A second query, and one sent with no stored user, keep the earlier ones.
        email.setText("asha@example.com");
        query.setText("Can I pause?");
        contact.findViewById(R.id.tv_btn).performClick();
        PrefrenceHelper.getSharedPreference(contact).edit().remove("user_id").apply();
        contact = Robolectric.buildActivity(ContactUs.class).setup().get();
        ((EditText) contact.findViewById(R.id.et_email)).setText("guest@example.com");
        ((EditText) contact.findViewById(R.id.et_query)).setText("Is it free?");
        contact.findViewById(R.id.tv_btn).performClick();
        // There are two entries, the first and second queries; the one sent with no user id adds
        // nothing under u1.
        assertEquals(2, ((Map<?, ?>) LocalStore.read("ContactUs/u1")).size());
    }

    @Test
    public void myAccountShowsTheUsersRecord() {
        storeUser();
        MyAccount account = Robolectric.buildActivity(MyAccount.class).setup().get();
        idle();
        // Each label is a prefix plus the stored value. The played count is stored as a number and
        // the shared count as a string, and both show the same way.
        assertEquals("Name: Asha Rao", account.tv_name.getText().toString());
        assertEquals("Email: asha@example.com", account.tv_email.getText().toString());
        assertEquals("Phone: 9876543210", account.tv_phone.getText().toString());
        assertEquals("Videos played: 3", account.tv_played.getText().toString());
        assertEquals("Videos shared: 2", account.tv_shared.getText().toString());
    }
}
