package app.api;

import com.melvodex.base.model.UserBean;

import java.util.List;

/** The results of the forum's list reads. */
public class FeedDataResult {
    /** One page of users; without success, message says why. */
    public static class UserListResult {
        public boolean success;
        public List<UserBean> users;
        public String message;
    }
}
