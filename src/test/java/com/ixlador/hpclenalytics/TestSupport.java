package com.ixlador.hpclenalytics;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.ixlador.hpclenalytics.Utils.Utils;
import com.ixlador.hpclenalytics.model.DatabaseHandler;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the tests: waiting for the backend stand-in's replies on the main looper,
 * logging in through LoginActivity, reading what a screen shows, and recording the requests the
 * app sends through its OkHttp client.
 */
final class TestSupport {

    static final String PLANT = "plant@fleet.example", PLANT_PASSWORD = "plant123";
    static final String TRANSPORTER = "transport@fleet.example", TRANSPORTER_PASSWORD = "trans123";
    static final String ORGANIZATION = "org@fleet.example", ORGANIZATION_PASSWORD = "org12345";
    static final String DEMO = "demo@fleet.example", DEMO_PASSWORD = "demo1234";

    /** endpoint, request body, reply body of each call through Utils' OkHttp client */
    static final List<String[]> traffic = Collections.synchronizedList(new ArrayList<>());
    private static OkHttpClient appClient;

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; the backend answers on other threads. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Waits until the screen shows the text (a Snackbar's message, say). */
    static void waitForText(Activity activity, String text) {
        waitFor("\"" + text + "\" on screen", () -> texts(activity.getWindow().getDecorView()).contains(text));
    }

    /** The search view of the screen's toolbar menu. */
    static SearchView toolbarSearch(Activity activity) {
        return (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Sends every request of the app's OkHttp client through a recorder, then the given interceptors. */
    static void recordTraffic(Interceptor... more) {
        try {
            Field field = Utils.class.getDeclaredField("okHttpClient");
            field.setAccessible(true);
            if (appClient == null) appClient = Utils.getOkHttpClient();
            OkHttpClient.Builder builder = appClient.newBuilder().addInterceptor(chain -> {
                Request request = chain.request();
                Buffer body = new Buffer();
                if (request.body() != null) request.body().writeTo(body);
                Response response = chain.proceed(request);
                String url = request.url().toString();
                traffic.add(new String[]{url.substring(url.lastIndexOf('/') + 1), body.readUtf8(), response.peekBody(1 << 20).string()});
                return response;
            });
            for (Interceptor interceptor : more) builder.addInterceptor(interceptor);
            field.set(null, builder.build());
            traffic.clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper run what other threads have posted to it by now. */
    static void settle() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(CountDownLatch gate) throws IOException {
        try {
            gate.await();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** Holds the app's OkHttp requests to the endpoint until the gate opens, then fails them or sends them on. */
    static Interceptor holds(String endpoint, CountDownLatch gate, boolean fail) {
        return chain -> {
            if (!chain.request().url().toString().endsWith("/" + endpoint)) return chain.proceed(chain.request());
            await(gate);
            if (fail) throw new IOException("connection refused");
            return chain.proceed(chain.request());
        };
    }

    /** Answers the app's OkHttp requests to the endpoint with the backend's reply marked as a server error. */
    static Interceptor errorReply(String endpoint) {
        return chain -> {
            Response response = chain.proceed(chain.request());
            return chain.request().url().toString().endsWith("/" + endpoint) ? response.newBuilder().code(500).build() : response;
        };
    }

    /**
     * Gives the app a Volley queue that holds its requests to the endpoint until the gate opens,
     * then answers them with the status and body, or with the backend's reply when body is null;
     * other requests reach the backend. Returns how many of those replies the app has handled.
     */
    static AtomicInteger volleyAnswers(String endpoint, CountDownLatch gate, int status, String body) {
        HurlStack backend = new HurlStack();
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new BaseHttpStack() {
            @Override
            public HttpResponse executeRequest(com.android.volley.Request<?> request, Map<String, String> headers) throws IOException, AuthFailureError {
                if (!request.getUrl().endsWith("/" + endpoint)) return backend.executeRequest(request, headers);
                await(gate);
                if (body == null) return backend.executeRequest(request, headers);
                return new HttpResponse(status, Collections.emptyList(), body.getBytes(StandardCharsets.UTF_8));
            }
        }));
        AtomicInteger handled = new AtomicInteger();
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().endsWith("/" + endpoint)) handled.incrementAndGet();
        });
        queue.start();
        try {
            Field field = AppController.class.getDeclaredField("mRequestQueue");
            field.setAccessible(true);
            field.set(AppController.getInstance(), queue);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return handled;
    }

    static List<String[]> sent(String endpoint) {
        List<String[]> out = new ArrayList<>();
        synchronized (traffic) {
            for (String[] exchange : traffic) if (exchange[0].equals(endpoint)) out.add(exchange);
        }
        return out;
    }

    static void awaitBackend() {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", 443), 1000);
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw new AssertionError("backend stand-in not listening on 443", e);
            }
        }
    }

    /** Logs in through LoginActivity's own screen and returns the MainActivity intent it started. */
    static Intent logIn(String email, String password) {
        awaitBackend();
        recordTraffic();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_email, email);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor("MainActivity to open", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("MainActivity"));
        waitFor("the trucks to be stored", () -> !new DatabaseHandler(context()).getAllEmployees().isEmpty());
        return next;
    }

    /** Logs in and opens the main screen with English chosen, so its first screen is the control panel. */
    static MainActivity openMain(String email, String password) {
        return openMain(logIn(email, password));
    }

    /** Opens the main screen that a log in started, with English chosen. */
    static MainActivity openMain(Intent intent) {
        context().getSharedPreferences("ixlador", Context.MODE_PRIVATE).edit().putString("prefLanguage", "en").commit();
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }
}
