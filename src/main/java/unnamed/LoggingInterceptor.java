/*
 * OkHttp interceptor that logs each call under the "OkHttp" tag. It logs the request's method,
 * URL, connection, headers and UTF-8 body. After proceeding, it logs the response code, elapsed
 * time, headers and full body. The response body is read completely into memory before the rebuilt
 * response is returned.
 */
package unnamed;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;

public class LoggingInterceptor implements Interceptor {

        @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // The timer starts before the request is logged, so the reported time includes that
        // logging. For example, t2 - t1 = 12,345,678 ns is printed as "12.3ms".
        long t1 = System.nanoTime();
            Logger.logInfo("OkHttp",String.format("--> %s %s on %s%n%s",
                request.method(), request.url(), chain.connection(), request.headers()));

        if(request.body() != null){
            Buffer b = new Buffer();
            // This writes the body once into a separate buffer for logging. The original request
            // is still passed unchanged to proceed.
            request.body().writeTo(b);
            Logger.logInfo("OkHttp", b.readUtf8());
        }

        Response response = chain.proceed(request);
        long t2 = System.nanoTime();
            Logger.logInfo("OkHttp",String.format("<-- %s in %.1fms%n%s", response.code(), (t2 - t1) / 1e6d,
                  response.headers()));

        MediaType type = response.body().contentType();
        // bytes() consumes the body, so a new body with the same content type and bytes is built
        // for the returned response.
        byte[] bodyBytes = response.body().bytes();
        Logger.logInfo("OkHttp", new String(bodyBytes));
        ResponseBody body = ResponseBody.create(type, bodyBytes);

        return response.newBuilder().body(body).build();
    }

}
