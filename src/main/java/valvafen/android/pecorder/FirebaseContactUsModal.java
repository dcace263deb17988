package valvafen.android.pecorder;

/**
 * A query sent from the Contact us screen, stored under ContactUs.
 */
public class FirebaseContactUsModal {
    private String user_id;
    private String email;
    private String query;

    public FirebaseContactUsModal(String user_id, String email, String query) {
        this.user_id = user_id;
        this.email = email;
        this.query = query;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getEmail() {
        return email;
    }

    public String getQuery() {
        return query;
    }
}
