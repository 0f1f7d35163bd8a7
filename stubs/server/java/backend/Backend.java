/*
 * Stand-in for the app's backend (https://backend.example/wp-json/ and
 * https://reports.example/wp-json/android_app/v1/prijavi_problem/1): one HTTPS server on
 * 127.0.0.1:443 (the address the hosts file gives backend.example) for both names, answering every path of EndPointInteface, the problem upload and
 * the images the posts name (/wp-content/uploads/). Members, volunteers and reports (with their
 * photos) are kept in memory while it runs; towns, problem types, eco days, posts and images are
 * read from the data folder (stubs/server/data). The key store is a PKCS12 file, password changeit.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {

    public static final String PASSWORD = "changeit";

    /** One reported problem as the upload sent it, with status and solution as the office sets them. */
    public static class Report {
        public String email, ime, vrsta, opis, lokacija, lokacija_rucna, file_name, type;
        public String status = "Prijavljen", rjesenje = "";
        public byte[] photo;
    }

    /** Live lists: each member/volunteer is the form as sent (ime, prezime, email, br_tel[, unique_id]). */
    public static final List<Map<String, String>> members = Collections.synchronizedList(new ArrayList<>());
    public static final List<Map<String, String>> volunteers = Collections.synchronizedList(new ArrayList<>());
    public static final List<Report> reports = Collections.synchronizedList(new ArrayList<>());
    /** While true every request is dropped unanswered, as by a server that is down; reset() clears it. */
    public static volatile boolean down;
    /** While true every request is answered with a server error; reset() clears it. */
    public static volatile boolean failing;

    static class Day { int mjesec, dan; String naziv, opis; }
    static class Post { int id; String kategorija, date, title, content, image; }

    static final String[] DANI = {"Ponedjeljak", "Utorak", "Srijeda", "Četvrtak", "Petak", "Subota", "Nedjelja"};
    static final String API = "/wp-json/android_app/v1/";
    static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    static HttpsServer server;
    static File data;

    public static void start(File keyStore) throws Exception {
        start(keyStore, new File("stubs/server/data"));
    }

    /** Starts once per JVM; later calls do nothing. */
    public static synchronized void start(File keyStore, File dataDir) throws Exception {
        if (server != null)
            return;
        data = dataDir;
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("backend.example"), 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl(keyStore)));
        s.createContext("/", Backend::handle);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-standin");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
    }

    /**
     * The JDK's own TLS (SunJSSE) over the key store. Robolectric puts Conscrypt first among the
     * security providers, and SunJSSE can't set up its curves with Conscrypt's EC parameters, so
     * Conscrypt steps aside while SunJSSE first starts.
     */
    static synchronized SSLContext ssl(File keyStore) throws Exception {
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null)
            Security.removeProvider("Conscrypt");
        try {
            char[] pass = PASSWORD.toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
            try (InputStream in = new FileInputStream(keyStore)) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            ssl.createSSLEngine();
            return ssl;
        } finally {
            if (conscrypt != null)
                Security.insertProviderAt(conscrypt, 1);
        }
    }

    /** Forgets every member, volunteer and report, and answers again. */
    public static void reset() {
        members.clear();
        volunteers.clear();
        reports.clear();
        down = false;
        failing = false;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            if (down)
                return;
            if (failing) {
                error(ex, 500, "internal_server_error", "Internal server error.");
                return;
            }
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            switch (ex.getRequestMethod() + " " + path) {
                case "POST " + API + "clan/1":
                    send(ex, 200, json("response", join(members, form(new String(read(ex), UTF_8)), "ime", "prezime", "email", "br_tel")));
                    break;
                case "POST " + API + "volonter/1":
                    send(ex, 200, json("response", join(volunteers, form(new String(read(ex), UTF_8)), "ime", "prezime", "email", "br_tel", "unique_id")));
                    break;
                case "GET " + API + "status_volontera":
                    int status = 0;
                    synchronized (volunteers) {
                        for (Map<String, String> v : volunteers)
                            if (v.get("unique_id") != null && v.get("unique_id").equals(q.get("unique_id")))
                                status = 1;
                    }
                    send(ex, 200, json("response", status));
                    break;
                case "GET " + API + "vrste_problema":
                    send(ex, 200, new String(Files.readAllBytes(new File(data, "vrste_problema.json").toPath()), UTF_8));
                    break;
                case "GET " + API + "moji_problemi/user_email":
                    List<Map<String, Object>> mine = new ArrayList<>();
                    synchronized (reports) {
                        for (Report r : reports)
                            if (String.valueOf(q.get("val")).equalsIgnoreCase(r.email))
                                mine.add(map("opis", r.opis, "rjesenje", r.rjesenje, "vrsta", r.vrsta, "status", r.status));
                    }
                    send(ex, 200, gson.toJson(mine));
                    break;
                case "GET " + API + "temperatura/val":
                    Map<String, Map<String, String>> towns = load("gradovi.json", new TypeToken<Map<String, Map<String, String>>>() {}.getType());
                    for (String town : towns.keySet())
                        if (town.equalsIgnoreCase(q.get("val"))) {
                            send(ex, 200, gson.toJson(towns.get(town)));
                            return;
                        }
                    error(ex, 404, "rest_no_city", "Nema podataka za taj grad.");
                    break;
                case "GET " + API + "eko_kalendar/date":
                    kalendar(ex, Integer.parseInt(q.get("mjesec")), Integer.parseInt(q.get("godina")));
                    break;
                case "GET /wp-json/wp/v2/posts":
                    posts(ex, q.get("category_name"), q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1);
                    break;
                case "POST " + API + "prijavi_problem/1":
                    String answer = upload(ex);
                    send(ex, answer == null ? 200 : 400, answer == null ? "File is valid, and was successfully uploaded." : answer);
                    break;
                default:
                    File img = new File(data, "uploads/" + path.substring(path.lastIndexOf('/') + 1));
                    if (ex.getRequestMethod().equals("GET") && path.startsWith("/wp-content/uploads/") && img.isFile()) {
                        ex.getResponseHeaders().set("Content-Type", "image/png");
                        byte[] b = Files.readAllBytes(img.toPath());
                        ex.sendResponseHeaders(200, b.length);
                        ex.getResponseBody().write(b);
                    } else
                        error(ex, 404, "rest_no_route", "No route was found matching the URL and request method.");
            }
        } catch (RuntimeException e) {
            error(ex, 400, "rest_invalid_param", "Invalid parameter(s).");
        } finally {
            ex.close();
        }
    }

    /** 13 stored, 12 email already there, 11 a field missing or the email not an address. */
    static int join(List<Map<String, String>> list, Map<String, String> f, String... fields) {
        for (String k : fields)
            if (f.get(k) == null || f.get(k).trim().isEmpty())
                return 11;
        if (!f.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return 11;
        synchronized (list) {
            for (Map<String, String> m : list)
                if (f.get("email").equalsIgnoreCase(m.get("email")))
                    return 12;
            list.add(f);
        }
        return 13;
    }

    static void kalendar(HttpExchange ex, int mjesec, int godina) throws IOException {
        LocalDate.of(godina, mjesec, 1);
        List<Day> days = load("kalendar.json", new TypeToken<List<Day>>() {}.getType());
        days.sort((a, b) -> a.dan - b.dan);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Day d : days)
            if (d.mjesec == mjesec)
                out.add(map("naziv", d.naziv, "opis", d.opis, "numericki_dan", "" + d.dan,
                        "nedeljni_dan", DANI[LocalDate.of(godina, mjesec, d.dan).getDayOfWeek().getValue() - 1]));
        send(ex, 200, gson.toJson(out));
    }

    /** WordPress paging: 10 a page from 1, newest first; past the last page a 400 error. */
    static void posts(HttpExchange ex, String category, int page) throws IOException {
        List<Post> all = load("posts.json", new TypeToken<List<Post>>() {}.getType());
        List<Map<String, Object>> found = new ArrayList<>();
        all.sort((a, b) -> b.date.compareTo(a.date));
        for (Post p : all)
            if (p.kategorija.equalsIgnoreCase(String.valueOf(category)))
                found.add(map("id", p.id, "date", p.date, "link", "https://backend.example/?p=" + p.id,
                        "title", p.title, "content", p.content, "image", p.image));
        int pages = (found.size() + 9) / 10;
        // WordPress itself rejects a page below 1 with rest_invalid_param while validating
        // arguments; here that case gets rest_post_invalid_page_number instead.
        if (page < 1 || found.size() > 0 && page > pages) {
            error(ex, 400, "rest_post_invalid_page_number", "The page number requested is larger than the number of pages available.");
            return;
        }
        ex.getResponseHeaders().set("X-WP-Total", "" + found.size());
        ex.getResponseHeaders().set("X-WP-TotalPages", "" + pages);
        send(ex, 200, gson.toJson(found.subList(Math.min((page - 1) * 10, found.size()), Math.min(page * 10, found.size()))));
    }

    /** Reads the multipart form by hand; null when the report is stored, else the reason it is not. */
    static String upload(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!type.contains("boundary="))
            return "Greška: podaci nijesu poslati kao multipart/form-data.";
        String boundary = "\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] body = read(ex);
        String s = "\r\n" + new String(body, ISO_8859_1);
        Map<String, String> f = new HashMap<>();
        Report r = new Report();
        for (int at = s.indexOf(boundary), next; at >= 0 && (next = s.indexOf(boundary, at + 1)) > 0; at = next) {
            int head = at + boundary.length() + 2, split = s.indexOf("\r\n\r\n", head);
            String headers = new String(s.substring(head, split).getBytes(ISO_8859_1), UTF_8);
            byte[] value = Arrays.copyOfRange(body, split + 4 - 2, next - 2);
            String file = attr(headers, "filename");
            if (file != null) {
                r.file_name = file;
                r.type = attr(headers, "Content-Type");
                r.photo = value;
            } else
                f.put(attr(headers, "name"), new String(value, UTF_8));
        }
        if (r.photo == null || r.photo.length == 0)
            return "Greška: fotografija nije poslata.";
        if (f.get("opis") == null || f.get("opis").trim().isEmpty())
            return "Greška: opis problema nije poslat.";
        List<Map<String, Object>> types = load("vrste_problema.json", new TypeToken<List<Map<String, Object>>>() {}.getType());
        for (Map<String, Object> t : types)
            if (String.valueOf(((Number) t.get("id")).intValue()).equals(f.get("vrsta_problema_id")))
                r.vrsta = (String) t.get("vrsta");
        if (r.vrsta == null)
            return "Greška: nepoznata vrsta problema.";
        r.email = f.get("user_email");
        r.ime = f.get("user_name");
        r.opis = f.get("opis");
        r.lokacija = f.get("lokacija");
        r.lokacija_rucna = f.get("lokacija_rucna");
        reports.add(r);
        return null;
    }

    static String attr(String headers, String name) {
        Matcher m = Pattern.compile(name.equals("Content-Type") ? "(?i)Content-Type:\\s*([^\\r\\n]+)"
                : "[;\\s]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1).trim() : null;
    }

    static <T> T load(String name, Type type) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(new File(data, name)), UTF_8)) {
            return gson.fromJson(in, type);
        }
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null)
            for (String pair : s.split("&"))
                if (!pair.isEmpty()) {
                    int eq = pair.indexOf('=');
                    m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
                }
        return m;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(String key, int value) {
        return "{\"" + key + "\":" + value + "}";
    }

    static void error(HttpExchange ex, int status, String code, String message) throws IOException {
        send(ex, status, gson.toJson(map("code", code, "message", message, "data", map("status", status))));
    }

    static byte[] read(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] b = text.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", (text.startsWith("{") || text.startsWith("[") ? "application/json" : "text/plain") + "; charset=UTF-8");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }
}
