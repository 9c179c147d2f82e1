// Stand-in: the cloud transport of the qvweb library. A request travels as JSON, as it would on the
// wire, to the in-process CloudService on a background thread; the answer comes back on the main
// thread. Nothing leaves this machine.
package com.taltalia.qvweb.publico.common;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.taltalia.qvweb.CloudService;
import com.taltalia.qvweb.userauth.bean.QvRequestBody;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpChannelManager {
    private static final UpChannelManager INSTANCE = new UpChannelManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String token;

    public static UpChannelManager getInstance() {
        return INSTANCE;
    }

    /**
     * The session token of the signed-in account, sent with every request that is not anonymous.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public interface Callback {
        /**
         * @param code the server's code, 0 for success
         * @param body the answer as JSON ({"content": ...})
         */
        void onResult(int code, String body);
    }

    public static class Task {
        final QvRequestBody body;
        final boolean needAuth;
        final boolean needResponse;
        final boolean anonymous;
        final Callback callback;

        /**
         * @param needAuth the server refuses the request without a signed-in session
         * @param needResponse the caller reads the answer's content
         * @param anonymous the request is sent without the session (it creates its own account)
         */
        public Task(QvRequestBody body, boolean needAuth, boolean needResponse, boolean anonymous, Callback callback) {
            this.body = body;
            this.needAuth = needAuth;
            this.needResponse = needResponse;
            this.anonymous = anonymous;
            this.callback = callback;
        }
    }

    public void send(Task task) {
        String json = new Gson().toJson(task.body);
        String session = task.anonymous ? null : token;
        executor.execute(() -> {
            CloudService.Response response = CloudService.getInstance().handle(json, session, task.needAuth);
            mainHandler.post(() -> task.callback.onResult(response.code, task.needResponse ? response.body : null));
        });
    }
}
