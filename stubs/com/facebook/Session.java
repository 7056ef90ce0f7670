// Stand-in for the Facebook SDK's Session (sign-in services are not rebuilt): opening a session
// signs in the user named by the JVM settings facebook.user.id and facebook.user.name; with none
// set, sign-in fails. The callback runs on the main thread, as after the real login screen.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        /**
         * The permissions are ignored here, whereas the SDK requests them during login.
         */
        public OpenRequest setPermissions(String... permissions) {
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Session build() {
            return new Session();
        }
    }

    private static Session activeSession;
    private SessionState state = SessionState.CREATED;

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Builder(activity).build();
        setActiveSession(session);
        session.openForRead(new OpenRequest(activity).setCallback(callback));
        return session;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public void openForRead(final OpenRequest request) {
        final Exception failure;
        if (System.getProperty("facebook.user.id") != null && System.getProperty("facebook.user.name") != null) {
            state = SessionState.OPENED;
            failure = null;
        } else {
            state = SessionState.CLOSED_LOGIN_FAILED;
            failure = new Exception("No user is signed in: set facebook.user.id and facebook.user.name");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (request.callback != null) {
                    request.callback.call(Session.this, state, failure);
                }
            }
        });
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    /**
     * This always returns false and ignores the result, whereas the SDK uses the login activity's
     * result to complete the session.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
