/*
 * Base for Robolectric tests that talk to a local backend server over HTTP. Before each test it
 * starts the server on the port named by the http.proxyPort property and stores a logged-in user
 * in the config preferences. After each test it drains xUtils' request executor and stops the
 * server. Subclasses wait on asynchronous results with idleUntil, query the server directly
 * through ask and order, and read list rows with rows.
 */
package com.selrovik.managerhome;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.selrovik.managerhome.domain.InfoList;
import com.selrovik.managerhome.domain.OrderMan;
import com.selrovik.managerhome.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in for each test; the proxy setting sends the app's requests to it. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithBackend {
    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer(Integer.getInteger("http.proxyPort"), Paths.get("stubs/backend"));
        // commit writes synchronously, so the stored user is in place before any screen under test
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(PrefUtils.PREF_NAME, Context.MODE_PRIVATE)
                .edit().putString("username", "赵敏").putString("phone", "13600000000").commit();
    }

    /** Lets the requests sent so far finish first: one that reaches the stand-in as it stops may hang. */
    @After
    public void stopBackend() throws Exception {
        // The request executor is a private static field of HttpUtils and is read by reflection.
        // Waiting up to ten seconds on an empty task lets the tasks queued ahead of it be taken
        // first; a timeout throws and fails the test.
        Field executor = HttpUtils.class.getDeclaredField("EXECUTOR");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(null)).submit(() -> { }).get(10, TimeUnit.SECONDS);
        backend.stop();
    }

    /** Runs the main looper until the condition holds, while requests finish in the background. */
    protected static void idleUntil(BooleanSupplier done) {
        // Ten-second deadline. Each pass runs the main-thread work posted so far, such as request
        // callbacks, then checks the condition and sleeps 5 ms so background threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Posts to a servlet as the app does (after the app's own requests) and returns the answer. */
    protected static String ask(String servlet, String... namesAndValues) {
        // Arguments alternate between name and value; for example, ask(s, "id", "1003") sends the
        // single parameter id=1003. An odd count throws on the missing value.
        RequestParams params = new RequestParams();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.addBodyParameter(namesAndValues[i], namesAndValues[i + 1]);
        }
        // A one-element array lets the callbacks hand the answer out. A failure comes back as a
        // string beginning with "failed: " rather than as an exception.
        final String[] answer = new String[1];
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/Business/servlet/" + servlet,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        answer[0] = responseInfo.result;
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        answer[0] = "failed: " + msg;
                    }
                });
        idleUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** The order as the server holds it now (orders of 滨湖花园 in 合肥), or null. */
    protected static OrderMan order(String id) {
        // Parses the reply into InfoList with Gson, then searches by order_Id among the orders of
        // that one house and city.
        InfoList list = new Gson().fromJson(
                ask("FindOrderManServlet", "house", "滨湖花园", "city", "合肥", "state", ""), InfoList.class);
        for (OrderMan o : list.orderManList) {
            if (o.order_Id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** The text of view textId in each adapter row of the list, header rows left out. */
    protected static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // Starts after the header rows so that i indexes adapter rows, and builds each row fresh
        // with a null convertView. A null adapter gives an empty list.
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }
}
