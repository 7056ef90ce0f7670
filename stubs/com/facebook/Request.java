// Stand-in for the Facebook SDK's Request (sign-in services are not rebuilt): the /me request
// answers the signed-in user of an open session, on the main thread.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    public void executeAsync() {
        final GraphUser user = session.isOpened() ? new GraphUser() {
            final String id = System.getProperty("facebook.user.id");
            final String name = System.getProperty("facebook.user.name");

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        } : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onCompleted(user, new Response());
            }
        });
    }
}
