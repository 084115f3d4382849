/*
 * Each request runs as a Call, built by request or by a create proxy; subscribe runs it on a
 * cached pool of daemon threads. The worker serializes the params map to JSON, sends it via post
 * to server_url plus the path, builds the bean from the body and posts either onResponse or
 * onFailure to the main looper. Callbacks therefore never run on the worker. Nothing is sent until
 * subscribe, and each subscribe sends the request again.
 */
package com.kwai.common.internal.net;

import android.os.Handler;
import android.os.Looper;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's one HTTP client. Each request posts a JSON object to the backend's address
 * (setting server_url) off the main thread; its answer, a JSON text, is made into the bean type
 * through the bean's constructor that takes a String (JSONObject and String have one), and
 * handed to the subscriber on the main thread.
 */
public class KwaiHttp {
    private static final String TAG = "KwaiHttp";
    private static final KwaiHttp sInstance = new KwaiHttp();
    /**
     * The cached pool grows a thread for each concurrent request and reuses idle ones; daemon
     * threads do not keep the JVM alive.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "kwai-http");
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Bound to the main looper so that every subscriber callback runs on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public interface KwaiHttpSubscriber<T> {
        void onResponse(T bean);

        void onFailure(Exception exception);
    }

    /**
     * Marks a method of a request interface given to create: the backend path and the names
     * under which its arguments are sent. The method returns Call of its bean type.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Request {
        String path();

        String[] params() default {};
    }

    /** One request, sent when subscribed. */
    public class Call<T> {
        private final String path;
        private final Map<String, ?> params;
        private final Class<T> beanClass;

        Call(String path, Map<String, ?> params, Class<T> beanClass) {
            this.path = path;
            this.params = params;
            this.beanClass = beanClass;
        }

        public void subscribe(final KwaiHttpSubscriber<T> subscriber) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // new JSONObject(Map) makes each entry a field; for example, channel=x
                        // with app_id=1 becomes {"channel":"x","app_id":"1"}.
                        String body = post(path, new JSONObject(params).toString());
                        // The bean type needs a public constructor that takes one String; if it
                        // lacks one, or the body does not parse, such as non-JSON text for
                        // JSONObject, the exception falls to the catch and becomes onFailure.
                        final T bean = beanClass.getConstructor(String.class).newInstance(body);
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                subscriber.onResponse(bean);
                            }
                        });
                    } catch (final Exception e) {
                        // Network, HTTP-status and parsing failures all end here, so the worker
                        // delivers exactly one of the two callbacks per subscribe.
                        Flog.e(TAG, path + " fail " + e);
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                subscriber.onFailure(e);
                            }
                        });
                    }
                }
            });
        }
    }

    public static KwaiHttp ins() {
        return sInstance;
    }

    public <T> Call<T> request(String path, Map<String, ?> params, Class<T> beanClass) {
        return new Call<>(path, params, beanClass);
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        // The proxy turns each annotated interface method into a Call without sending it.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Request request = method.getAnnotation(Request.class);
                Map<String, Object> params = new LinkedHashMap<>();
                // Arguments are matched to names by position; parameters beyond the listed names
                // are not sent.
                for (int i = 0; i < request.params().length; i++) {
                    params.put(request.params()[i], args[i]);
                }
                // The bean class is the single type argument of the declared return type; for
                // example, Call<JSONObject> gives JSONObject, so the return type must be
                // parameterized.
                Class<?> bean = (Class<?>) ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
                return request(request.path(), params, bean);
            }
        });
    }

    private static String post(String path, String json) throws Exception {
        // The base address is read from settings on every request and the path is appended
        // directly, so each path starts with a slash, as all paths in these files do.
        URL url = new URL(GlobalData.getPropertieByKey("server_url", "") + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // Ten-second connect and read limits; a timeout throws and so becomes onFailure.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Only 200 counts as success; any other status, including other 2xx codes, becomes an
            // IOException.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + code + " " + path);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                // Reads in 4096-byte chunks until read returns -1 at end of stream; the bytes are
                // decoded once at the end, so multi-byte UTF-8 characters split across chunks stay
                // whole.
                while ((n = in.read(chunk)) > 0) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toString("UTF-8");
            }
        } finally {
            // Disconnect runs on every path, on success and on failure alike.
            connection.disconnect();
        }
    }
}
