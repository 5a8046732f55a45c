// Stand-in for the Face++ SDK's HTTP client (HttpRequests; the SDK is not served): posts to the facepp.url server.
package com.facepp.a;

import com.facepp.error.FaceppParseException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.json.JSONObject;

public class a {
    private final String apiKey;
    private final String apiSecret;

    /**
     * isCN and isDebug are ignored in this stub, unlike the Face++ SDK, which picks its server
     * from isCN; every call posts to the facepp.url system property instead.
     */
    public a(String apiKey, String apiSecret, boolean isCN, boolean isDebug) {
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
    }

    // detection/detect
    public JSONObject a(b params) throws FaceppParseException {
        return post("/detect", params);
    }

    // recognition/search
    public JSONObject b(b params) throws FaceppParseException {
        return post("/search", params);
    }

    private JSONObject post(String path, b params) throws FaceppParseException {
        String url = System.getProperty("facepp.url", "http://127.0.0.1:8080/facepp") + path;
        try {
            HttpEntity entity = params.parts.addTextBody("api_key", apiKey)
                    .addTextBody("api_secret", apiSecret).build();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
            OutputStream out = conn.getOutputStream();
            entity.writeTo(out);
            out.close();
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; )
                body.write(buf, 0, n);
            conn.disconnect();
            String text = body.toString("UTF-8");
            if (status / 100 != 2)
                throw new FaceppParseException(status + ": " + text);
            return new JSONObject(text);
        } catch (FaceppParseException e) {
            throw e;
        } catch (Exception e) {
            throw new FaceppParseException(url + ": " + e);
        }
    }
}
