/*
 * Wraps each cloud request in an UpChannelManager.Task and sends it. The two send overloads cover
 * the usual signed-in cases; createTask lets a caller set the three flags itself, as login does
 * with needAuth false and no-login registration does by also setting anonymous.
 */
package com.taltalia.friendshare;

import com.google.gson.Gson;
import com.taltalia.common.util.Logger;
import com.taltalia.publico.common.LoadListener;
import com.taltalia.publico.common.SimpleLoadListener;
import com.taltalia.publico.entity.QvResult;
import com.taltalia.qvweb.publico.common.UpChannelManager;
import com.taltalia.qvweb.userauth.bean.QvRequestBody;

/**
 * Sends cloud requests and hands the answers on: a code to a SimpleLoadListener, or the parsed
 * response to onSuccess. onSuccess hears only code 0 with a parsed response; every other outcome
 * reaches the caller's listener as a code, so the mappers never see a missing response.
 */
public class RequestDispatcher {
    private static final RequestDispatcher INSTANCE = new RequestDispatcher();
    /**
     * One Gson shared by all answers.
     */
    private final Gson gson = new Gson();

    public static RequestDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Sends a request that needs a signed-in session and answers with its code only.
     */
    public void send(QvRequestBody body, SimpleLoadListener listener) {
        // needResponse is false, so the JSON is ignored and only the code is passed on.
        send(new UpChannelManager.Task(body, true, false, false, (code, json) -> listener.onResult(code)));
    }

    /**
     * Sends a request that needs a signed-in session and parses its answer into respClass.
     */
    public <R> void send(QvRequestBody body, Class<R> respClass, LoadListener<?> callerListener, LoadListener<R> onSuccess) {
        send(createTask(body, true, true, false, respClass, callerListener, onSuccess));
    }

    /**
     * @param needAuth the request needs a signed-in session
     * @param needResponse the answer's content is read
     * @param anonymous the request goes without the session (it makes its own account)
     */
    public <R> UpChannelManager.Task createTask(QvRequestBody body, boolean needAuth, boolean needResponse, boolean anonymous,
                                                Class<R> respClass, LoadListener<?> callerListener, LoadListener<R> onSuccess) {
        return new UpChannelManager.Task(body, needAuth, needResponse, anonymous, (code, json) -> {
            // Worked cases: code 5 gives the caller 5 without parsing; code 0 with JSON that fails
            // to parse logs the exception and gives the caller -1; code 0 with valid JSON goes to
            // onSuccess.
            R resp = null;
            if (code == 0) {
                try {
                    resp = gson.fromJson(json, respClass);
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
            if (resp != null) {
                onSuccess.onResult(new QvResult<>(resp));
            } else {
                // -1 when the server said 0 but sent nothing readable.
                callerListener.onResult(new QvResult(code != 0 ? code : -1));
            }
        });
    }

    public void send(UpChannelManager.Task task) {
        // Every overload ends here, so every request passes through
        // UpChannelManager.getInstance().
        UpChannelManager.getInstance().send(task);
    }
}
