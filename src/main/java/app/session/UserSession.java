package app.session;

/** The user's account with the app's own service (au_id and token), apart from any forum login. */
public class UserSession {
    private static final UserSession INSTANCE = new UserSession();

    public int userId = -1;
    public String userToken = "";
    public String username = "";

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getUsername() {
        return username;
    }
}
