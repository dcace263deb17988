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
        assertEquals("Email is invalid!", email.getError().toString());
        assertNull(LocalStore.read("ContactUs"));

        email.setText("asha@example.com");
        contact.findViewById(R.id.tv_btn).performClick();
        Map<?, ?> stored = (Map<?, ?>) LocalStore.read("ContactUs/u1");
        assertEquals("How do I share?", stored.get("query"));
        assertEquals("asha@example.com", stored.get("email"));
        assertEquals("u1", stored.get("user_id"));
        assertEquals("", text(contact, R.id.et_query));
    }

    @Test
    public void myAccountShowsTheUsersRecord() {
        storeUser();
        MyAccount account = Robolectric.buildActivity(MyAccount.class).setup().get();
        idle();
        assertEquals("Name: Asha Rao", account.tv_name.getText().toString());
        assertEquals("Email: asha@example.com", account.tv_email.getText().toString());
        assertEquals("Phone: 9876543210", account.tv_phone.getText().toString());
        assertEquals("Videos played: 3", account.tv_played.getText().toString());
        assertEquals("Videos shared: 2", account.tv_shared.getText().toString());
    }
}
