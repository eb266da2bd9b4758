// Stands in for the AVOS Cloud SDK and server: users (class "_User") with sign-up, log-in, the current user
// (its objectId kept in <filesDir>/avoscloud/currentUser, so it survives an app restart) and SMS password reset.
package com.avos.avoscloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class AVUser extends AVObject {
    static AVUser current;
    private String password;

    public AVUser() {
        super("_User");
    }

    public String getUsername() { return getString("username"); }
    public void setUsername(String username) { put("username", username); }
    public void setPassword(String password) { this.password = password; }
    public String getEmail() { return getString("email"); }
    public void setEmail(String email) { put("email", email); }
    public String getMobilePhoneNumber() { return getString("mobilePhoneNumber"); }
    public void setMobilePhoneNumber(String phone) { put("mobilePhoneNumber", phone); }
    public boolean isAuthenticated() { return current != null && objectId != null && objectId.equals(current.objectId); }

    @Override
    void beforeSave(JSONObject row) throws JSONException {
        if (password != null) row.put("password", password);
        password = null;
    }

    static JSONObject findUser(String key, Object value) {
        if (value == null) return null;
        for (JSONObject row : AVOSCloud.table("_User").values()) if (value.equals(row.opt(key))) return row;
        return null;
    }

    /**
     * Unlike the real SDK, where the server decides whether a username, email or phone number is
     * taken, this stub checks them against the local _User table while holding AVOSCloud.LOCK.
     */
    public void signUp() throws AVException {
        synchronized (AVOSCloud.LOCK) {
            if (getUsername() == null || getUsername().isEmpty())
                throw new AVException(AVException.USERNAME_MISSING, "Username is missing or empty.");
            if (password == null || password.isEmpty())
                throw new AVException(AVException.PASSWORD_MISSING, "Password is missing or empty.");
            if (findUser("username", getUsername()) != null)
                throw new AVException(AVException.USERNAME_TAKEN, "Username has already been taken.");
            if (findUser("email", getEmail()) != null)
                throw new AVException(AVException.EMAIL_TAKEN, "This email has already been taken.");
            if (findUser("mobilePhoneNumber", getMobilePhoneNumber()) != null)
                throw new AVException(AVException.USER_MOBILE_PHONENUMBER_TAKEN, "Mobile phone number has already been taken.");
            save();
            changeCurrentUser(this);
        }
    }

    public void signUpInBackground(final SignUpCallback callback) {
        AVOSCloud.inBackground(() -> { signUp(); return null; }, callback == null ? null : (r, e) -> callback.done(e));
    }

    public static AVUser logIn(String username, String password) throws AVException {
        return logIn(username, password, AVUser.class);
    }

    public static <T extends AVUser> T logIn(String username, String password, Class<T> c) throws AVException {
        synchronized (AVOSCloud.LOCK) {
            if (username == null || username.isEmpty() || password == null || password.isEmpty())
                throw new AVException(AVException.USERNAME_MISSING, "Please provide username and password.");
            JSONObject row = findUser("username", username);
            if (row == null) throw new AVException(AVException.USER_DOESNOT_EXIST, "Could not find user.");
            // Unlike the real service, which checks the password on the server and never returns
            // it to the client, this stub keeps the plain password in the local _User row
            // (beforeSave puts it there) and compares it here.
            if (!password.equals(row.optString("password")))
                throw new AVException(AVException.USERNAME_PASSWORD_MISMATCH, "The username and password mismatch.");
            T user = newInstance(c);
            user.fill(row, java.util.Collections.<String>emptySet(), "");
            changeCurrentUser(user);
            return user;
        }
    }

    public static <T extends AVUser> void logInInBackground(String username, String password, final LogInCallback<T> callback, Class<T> c) {
        AVOSCloud.inBackground(() -> logIn(username, password, c), (r, e) -> callback.done(r, e));
    }

    static void changeCurrentUser(AVUser user) {
        synchronized (AVOSCloud.LOCK) {
            current = user;
            if (AVOSCloud.dir == null) return;
            File f = new File(AVOSCloud.dir, "currentUser");
            if (user == null) f.delete(); else AVOSCloud.write(f, user.getObjectId());
        }
    }

    public static AVUser getCurrentUser() {
        return getCurrentUser(AVUser.class);
    }

    public static <T extends AVUser> T getCurrentUser(Class<T> c) {
        synchronized (AVOSCloud.LOCK) {
            File f = AVOSCloud.dir == null ? null : new File(AVOSCloud.dir, "currentUser");
            if (current == null && f != null && f.exists()) {
                try {
                    JSONObject row = AVOSCloud.row("_User", AVOSCloud.read(new java.io.FileInputStream(f)).trim());
                    if (row != null) current = (AVUser) fromRow("_User", row, java.util.Collections.<String>emptySet());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            if (current != null && !c.isInstance(current)) current = cast(current, c);
            return c.cast(current);
        }
    }

    public static void logOut() {
        changeCurrentUser(null);
    }

    public static void requestPasswordResetBySmsCode(String phone) throws AVException {
        synchronized (AVOSCloud.LOCK) {
            if (findUser("mobilePhoneNumber", phone) == null)
                throw new AVException(213, "Mobile phone number " + phone + " was not found.");
        }
        AVOSCloud.sendCode(phone, " reset password", 10);
    }

    public static void requestPasswordResetBySmsCodeInBackground(String phone, final RequestMobileCodeCallback callback) {
        AVOSCloud.inBackground(() -> { requestPasswordResetBySmsCode(phone); return null; }, callback == null ? null : (r, e) -> callback.done(e));
    }

    public static void resetPasswordBySmsCode(String code, String password) throws AVException {
        synchronized (AVOSCloud.LOCK) {
            String phone = AVOSCloud.takeCode(code, null);
            JSONObject row = findUser("mobilePhoneNumber", phone);
            if (row == null) throw new AVException(603, "Invalid SMS code.");
            if (password == null || password.isEmpty())
                throw new AVException(AVException.PASSWORD_MISSING, "Password is missing or empty.");
            try {
                row.put("password", password).put("updatedAt", AVOSCloud.now());
            } catch (JSONException e) {
                throw new AVException(e);
            }
            AVOSCloud.persist("_User");
        }
    }
}
