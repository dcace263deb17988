/*
 * Plain holder for one user's name, email, phone and two counters, all kept as strings. The empty
 * constructor and the getters let Firebase's object mapping create and read it, while only name,
 * email and phone have setters.
 */
package valvafen.android.pecorder;

/**
 * A user's record under UserInfo; its properties are the children written to the database.
 */
public class FirebaseUserInfoModal {
    private String name;
    private String email;
    private String phone;
    /**
     * The counters are strings, so any arithmetic on them needs parsing first.
     */
    private String video_played_count;
    private String video_shared_count;

    /**
     * Firebase's deserialisation needs a no-argument constructor to build the object before it
     * fills the properties.
     */
    public FirebaseUserInfoModal() {
    }

    public FirebaseUserInfoModal(String name, String email, String phone, String video_played_count, String video_shared_count) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.video_played_count = video_played_count;
        this.video_shared_count = video_shared_count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getVideo_played_count() {
        return video_played_count;
    }

    public String getVideo_shared_count() {
        return video_shared_count;
    }
}
