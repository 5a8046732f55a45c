// Stand-in server (not served): the app's face-search/person API, Face++, the image search and the update check.
package com.dortenia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {
    static final String[] FIELDS = { "cname", "name", "sex", "occupation", "constellation", "birthplace", "birthday", "introduction" };
    static final double KEYWORD_MIN = 65;

    static {
        System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
    }

    final File dir = new File(System.getProperty("standin.data", "stubs/server-data"));
    final Properties data = new Properties();
    final CascadeClassifier classifier = new CascadeClassifier(System.getProperty("standin.cascade",
            "/usr/share/opencv4/haarcascades/haarcascade_frontalface_alt2.xml"));
    // Each photo: person key, file name, face feature.
    final List<Object[]> photos = new ArrayList<>();
    final Map<String, Mat> faces = new ConcurrentHashMap<>();
    final Map<String, String> tasks = new ConcurrentHashMap<>();
    HttpServer server;

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer();
        try (InputStreamReader r = new InputStreamReader(new FileInputStream(new File(s.dir, "people.properties")), StandardCharsets.UTF_8)) {
            s.data.load(r);
        }
        for (String key : s.people()) {
            String[] files = new File(s.dir, key).list();
            Arrays.sort(files);
            for (String f : files) {
                Mat img = Imgcodecs.imread(new File(s.dir, key + "/" + f).getPath());
                if (!img.empty())
                    s.photos.add(new Object[] { key, f, s.faceFeature(img) });
            }
        }
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.server.createContext("/", ex -> {
            try {
                s.handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("PORT " + s.port());
        System.out.flush();
        while (System.in.read() != -1) ;
        s.stop();
    }

    String[] people() {
        return data.getProperty("people").split(",");
    }

    String person(String key, String field) {
        return data.getProperty(key + "." + field, "");
    }

    String find(String name) {
        for (String key : people())
            if (key.equalsIgnoreCase(name) || person(key, "name").equalsIgnoreCase(name) || person(key, "cname").equals(name))
                return key;
        return null;
    }

    synchronized Rect[] detect(Mat img) {
        Mat grey = new Mat();
        Imgproc.cvtColor(img, grey, Imgproc.COLOR_BGR2GRAY);
        Imgproc.equalizeHist(grey, grey);
        MatOfRect found = new MatOfRect();
        classifier.detectMultiScale(grey, found);
        Rect[] rects = found.toArray();
        Arrays.sort(rects, Comparator.comparingDouble(r -> -r.area()));
        return rects;
    }

    static Mat feature(Mat img, Rect r) {
        Mat f = new Mat();
        Imgproc.cvtColor(new Mat(img, r), f, Imgproc.COLOR_BGR2GRAY);
        Imgproc.resize(f, f, new Size(64, 64), 0, 0, Imgproc.INTER_AREA);
        Imgproc.equalizeHist(f, f);
        f.convertTo(f, CvType.CV_32F);
        return f;
    }

    // The largest face, or the whole picture when none is found (an uploaded face crop).
    Mat faceFeature(Mat img) {
        Rect[] r = detect(img);
        return feature(img, r.length > 0 ? r[0] : new Rect(0, 0, img.cols(), img.rows()));
    }

    static double similarity(Mat a, Mat b) {
        Mat res = new Mat();
        Imgproc.matchTemplate(a, b, res, Imgproc.TM_CCOEFF_NORMED);
        // Similarity here is the normalized correlation of two 64x64 equalized grey crops, not a
        // trained face-recognition score as Face++ gives; negatives are clamped to 0 and scaled to
        // a percentage with one decimal, so 0.8734 gives 87.3.
        return Math.round(Math.max(0, res.get(0, 0)[0]) * 1000) / 10.0;
    }

    // Photos best first: {key, file, similarity}.
    List<Object[]> rankPhotos(Mat f) {
        List<Object[]> l = new ArrayList<>();
        for (Object[] p : photos)
            l.add(new Object[] { p[0], p[1], similarity(f, (Mat) p[2]) });
        l.sort(Comparator.comparingDouble(p -> -(Double) p[2]));
        return l;
    }

    // People best first, each with its most similar photo.
    List<Object[]> rankPeople(Mat f) {
        List<Object[]> l = new ArrayList<>();
        Set<Object> seen = new HashSet<>();
        for (Object[] p : rankPhotos(f))
            if (seen.add(p[0]))
                l.add(p);
        return l;
    }

    static Mat decode(byte[] b) {
        return b == null || b.length == 0 ? new Mat() : Imgcodecs.imdecode(new MatOfByte(b), Imgcodecs.IMREAD_COLOR);
    }

    static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String enc(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
    }

    static String text(Map<String, byte[]> p, String k) {
        return p.containsKey(k) ? new String(p.get(k), StandardCharsets.UTF_8) : null;
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, byte[]> p = params(ex);
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
        if (path.equals("/api/index.php")) {
            send(ex, 200, "application/json", api(String.valueOf(text(p, "r")), p, base).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/facepp/")) {
            facepp(ex, path.substring(8), p);
        } else if (path.equals("/i")) {
            Mat img = decode(p.get("image"));
            if (img.empty()) {
                send(ex, 400, "text/plain", "not an image".getBytes(StandardCharsets.UTF_8));
                return;
            }
            List<String> names = new ArrayList<>();
            for (Object[] r : rankPeople(faceFeature(img)))
                if ((Double) r[2] >= KEYWORD_MIN)
                    names.add(person((String) r[0], "name"));
            ex.getResponseHeaders().set("Location", base + "/n/pc_search?keyword="
                    + URLEncoder.encode(String.join("*", names), "UTF-8") + "&shituRetNum=" + names.size());
            send(ex, 302, "text/plain", new byte[0]);
        } else if (path.startsWith("/apkupdate/")) {
            String version = System.getProperty("standin.version", data.getProperty("version"));
            if (path.endsWith(".txt")) {
                send(ex, 200, "text/plain", version.getBytes(StandardCharsets.UTF_8));
                return;
            }
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(apk)) {
                zip.putNextEntry(new ZipEntry("assets/version.txt"));
                zip.write(version.getBytes(StandardCharsets.UTF_8));
            }
            send(ex, 200, "application/vnd.android.package-archive", apk.toByteArray());
        } else if (path.startsWith("/assets/")) {
            String[] parts = path.split("/");
            String key = parts.length == 5 && parts[2].equals("demo-img2") ? find(parts[3])
                    : parts.length == 4 && parts[2].equals("works") ? "works" : null;
            File f = key == null ? null : new File(dir, key + "/" + parts[parts.length - 1]);
            if (f != null && f.isFile())
                send(ex, 200, "image/jpeg", Files.readAllBytes(f.toPath()));
            else
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    String api(String r, Map<String, byte[]> p, String base) throws IOException {
        if (r.equals("face/faceSearch/createFaceSearchTask")) {
            Mat img = decode(p.get("face_pic"));
            if (img.empty())
                return "{\"code\":\"400\",\"message\":\"face_pic is not an image\"}";
            String id = UUID.randomUUID().toString();
            tasks.put(id, "");
            Thread t = new Thread(() -> {
                StringBuilder sb = new StringBuilder();
                for (Object[] c : rankPeople(faceFeature(img))) {
                    String key = (String) c[0];
                    sb.append(sb.length() == 0 ? "[" : ",").append("{\"name\":").append(q(person(key, "name")))
                            .append(",\"cname\":").append(q(person(key, "cname"))).append(",\"picurl\":")
                            .append(q(base + "/assets/demo-img2/" + key + "/" + c[1])).append(",\"similarity\":\"")
                            .append(c[2]).append("\"}");
                }
                tasks.put(id, sb.length() == 0 ? "[]" : sb + "]");
            });
            t.setDaemon(true);
            t.start();
            return "{\"code\":\"200\",\"message\":\"ok\",\"result\":{\"task_id\":" + q(id) + "}}";
        }
        if (r.equals("face/faceSearch/queryFaceSearchTask")) {
            String id = String.valueOf(text(p, "task_id"));
            String result = tasks.get(id);
            if (result == null)
                return "{\"code\":\"404\",\"message\":\"no such task\"}";
            if (result.isEmpty())
                return "{\"code\":\"202\",\"message\":\"not ready\"}";
            return "{\"code\":\"200\",\"message\":\"ok\",\"result\":" + result + "}";
        }
        if (r.equals("person/person/getPersonInfoByName")) {
            String key = find(String.valueOf(text(p, "pname")));
            if (key == null)
                return "{\"code\":\"404\",\"message\":\"person not found\",\"result\":{}}";
            StringBuilder sb = new StringBuilder("{\"code\":\"200\",\"message\":\"ok\",\"result\":{");
            for (String f : FIELDS)
                sb.append(q(f)).append(":").append(q(person(key, f))).append(",");
            sb.append("\"works\":[");
            String[] works = person(key, "works").split(",");
            for (int i = 0; i < works.length; i++) {
                String[] w = works[i].split("\\|");
                sb.append(i == 0 ? "" : ",").append("{\"vid\":").append(q(w[0])).append(",\"title\":").append(q(w[1]))
                        .append(",\"img\":").append(q(base + "/assets/works/" + w[0] + ".jpg")).append("}");
            }
            return sb.append("]}}").toString();
        }
        return "{\"code\":\"404\",\"message\":\"unknown request\"}";
    }

    void facepp(HttpExchange ex, String call, Map<String, byte[]> p) throws IOException {
        StringBuilder sb = new StringBuilder("{\"session_id\":" + q(UUID.randomUUID().toString()));
        if (call.equals("detect")) {
            Mat img = decode(p.get("img"));
            if (img.empty()) {
                send(ex, 400, "application/json", "{\"error\":\"IMAGE_ERROR_UNSUPPORTED_FORMAT\",\"error_code\":1003}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            // Face++ detect also returns attributes and landmarks, but this stub gives only
            // face_id and position, in percent of the image size: a 50-pixel-wide face in a
            // 200-pixel-wide image has width 50 / 2 = 25.
            double w = img.cols() / 100.0, h = img.rows() / 100.0;
            sb.append(",\"img_width\":").append(img.cols()).append(",\"img_height\":").append(img.rows()).append(",\"face\":[");
            Rect[] rects = detect(img);
            for (int i = 0; i < rects.length; i++) {
                Rect r = rects[i];
                String id = UUID.randomUUID().toString().replace("-", "");
                // Face ids live only in this process's map, so in this stub a search with an id
                // from an earlier server run fails with INVALID_FACE_ID, unlike Face++, which
                // keeps detected faces on its side.
                faces.put(id, feature(img, r));
                sb.append(i == 0 ? "" : ",").append("{\"face_id\":").append(q(id)).append(",\"position\":{\"center\":{\"x\":")
                        .append((r.x + r.width / 2.0) / w).append(",\"y\":").append((r.y + r.height / 2.0) / h)
                        .append("},\"width\":").append(r.width / w).append(",\"height\":").append(r.height / h).append("}}");
            }
        } else if (call.equals("search")) {
            Mat f = faces.get(String.valueOf(text(p, "key_face_id")));
            if (f == null) {
                send(ex, 400, "application/json", "{\"error\":\"INVALID_FACE_ID\",\"error_code\":1005}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            int count = p.containsKey("count") ? Integer.parseInt(text(p, "count").trim()) : 3;
            sb.append(",\"candidate\":[");
            // group_name is never read in this stub, unlike Face++, which searches only the named
            // group; every photo loaded at start is ranked.
            List<Object[]> ranked = rankPhotos(f);
            for (int i = 0; i < Math.min(count, ranked.size()); i++) {
                Object[] c = ranked.get(i);
                // Candidates are single photos, not people, so one person can appear more than
                // once; the tag packs the file name and person name around a bar, and face_id is
                // the person key and file name rather than an id from detect.
                sb.append(i == 0 ? "" : ",").append("{\"tag\":").append(q(c[1] + "|" + person((String) c[0], "name")))
                        .append(",\"similarity\":").append(c[2]).append(",\"face_id\":").append(q(c[0] + "-" + c[1])).append("}");
            }
        } else {
            send(ex, 404, "application/json", "{\"error\":\"API_NOT_FOUND\",\"error_code\":1002}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "application/json", sb.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    // Query string, url-encoded form or multipart/form-data fields.
    static Map<String, byte[]> params(HttpExchange ex) throws IOException {
        Map<String, byte[]> p = new HashMap<>();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; )
            out.write(buf, 0, n);
        byte[] body = out.toByteArray();
        form(ex.getRequestURI().getRawQuery(), p);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher m = Pattern.compile("boundary=\"?([^\";,]+)").matcher(type);
        if (type.startsWith("multipart/") && m.find()) {
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + m.group(1)))) {
                int end = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(end < 0 ? "" : part.substring(0, end));
                if (name.find())
                    p.put(name.group(1), part.substring(end + 4, Math.max(end + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1));
            }
        } else if (type.contains("urlencoded")) {
            form(new String(body, StandardCharsets.ISO_8859_1), p);
        }
        return p;
    }

    static void form(String s, Map<String, byte[]> p) throws IOException {
        if (s == null)
            return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0)
                p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8").getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0)
            ex.getResponseBody().write(b);
        ex.close();
    }
}
