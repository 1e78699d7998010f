/*
 * A Volley request that uploads one file as a multipart POST and delivers the response body as a
 * string. The constructor fills a MultipartEntityBuilder with the file, sent as image/jpeg under
 * the given field name, plus a user_id text part. getBody and getBodyContentType each build an
 * entity from that builder. getHeaders asks for JSON and adds a bearer token when one is set.
 */
package app.net.multipart;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MultipartRequest extends Request<String> {

    public MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create();
    public final Response.Listener<String> listener;

    /*To hold the parameter name and the File to upload*/
    public File file;
    public String fileFieldName = "";
    public String userId = "";
    public String authToken = "";

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, File file, String name, String userIdVal, String tokenVal) {

        // The error listener goes to Volley's base class, which reports failures; listener
        // receives only successful responses.
        super(Method.POST, url, errorListener);

        this.listener = listener;
        this.file = file;
        this.fileFieldName = name;
        this.userId = userIdVal;
        this.authToken = tokenVal;

        try {
            Charset charset;
            try {
                charset = Charset.forName("UTF-8");
            } catch (UnsupportedCharsetException e) {
                throw new UnsupportedEncodingException("UTF-8");
            }
            entityBuilder.setCharset(charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //__ Set the file.
        try {
            // A null file makes file.getName() throw here. The exception is printed, and the
            // entity then lacks both the file part and the user_id part.
            entityBuilder.addBinaryBody(fileFieldName, file, ContentType.create("image/jpeg"), file.getName());
            entityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

            entityBuilder.setLaxMode();
            entityBuilder.setBoundary("xx");
            entityBuilder.setCharset(Charset.forName("UTF-8"));

            entityBuilder.addTextBody("user_id", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deliverResponse(String response) {
        listener.onResponse(response);
    }

    /**
     * Creates the request headers
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = Collections.emptyMap();
        if (headers == null || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<>();
        }
        headers.put("Accept", "application/json");
        // A null or empty token leaves out the Authorization header, so the request is sent
        // without credentials.
        if (!TextUtils.isEmpty(authToken)) {
            headers.put("Authorization", "Bearer "+ authToken);
        }
        return headers;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        // The body is always decoded as UTF-8, whatever charset the response declares; cache
        // metadata still comes from the response headers.
        parsed = new String(response.data, StandardCharsets.UTF_8);
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    /*
         * This function is used to get the body bytes
         * It will build the request entity
         */
    @Override
    public byte[] getBody() {
        // Each call builds a new entity and writes it to memory, so the whole file is held as a
        // byte array. After an IOException, only the bytes written so far are returned.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            entityBuilder.build().writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream bos, building the multipart request." + e.toString());
        }
        return bos.toByteArray();
    }

    /*Method to return content type of the request*/
    @Override
    public String getBodyContentType() {
        // Builds a separate entity only to read its content type, which carries the boundary set
        // in the constructor and so matches the body.
        return entityBuilder.build().getContentType().getValue();
    }
}
