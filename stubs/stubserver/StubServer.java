/*
 * Stand-in server for the remote hosts the app calls, which can't be reached from here: the job
 * board API (api.jobboard.example), the splash ad (ads.example), the web pages (pages.example),
 * the Web-to-Case support form (www.salesforce.com), the push crossroad (push.example) and the
 * trackers' hit URLs (stats.sample-jobs.example, stat.norteren.com, logc1.xiti.com).
 *
 * One JDK HTTP server on 127.0.0.1:80 and HTTPS server on 127.0.0.1:443 (certificate stubs.p12),
 * reached through stubs/hosts (README, "Stand-ins"). The API computes its answers from the files
 * in data/ and keeps members' changes in memory. Every request is recorded; the control host
 * (http://localhost/received?host=...) gives the records as a JSON array to any class loader.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer implements HttpHandler {

    /** Paths are relative to the project root, the working directory of Maven's tests. */
    static final String HOME = "stubs/stubserver/", DATA = HOME + "data/", PASSWORD = "changeit";
    static final Set<String> TRACKERS = Set.of("stats.sample-jobs.example", "stat.norteren.com", "logc1.xiti.com");
    /** Fields sent as JSON numbers besides the id_* ones. */
    static final Set<String> NUMBERS = Set.of("etat", "domaine", "nb_postes", "type_candidature", "etat_cvtheque",
            "latitude", "longitude");
    static final String[] FLAGS = {"alerte", "notification", "accessible_handicapes", "mobile_etranger",
            "jeune_diplome", "developpement_durable"};
    static final Pattern PART = Pattern.compile("; name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

    private static boolean started;

    // data files
    private Map<String, Map<String, String>> places, functions;
    private Map<String, String> contracts, levels;
    private List<Map<String, String>> offers, accounts, cvs, searches, banners;
    // state
    private final Map<Integer, Member> members = new HashMap<>();
    private final Set<String> pushTokens = new LinkedHashSet<>();
    private final List<Map<String, Object>> records = new ArrayList<>();
    /** Session token to id_user, 0 for the mobile account; kept by reset. */
    private final Map<String, Integer> sessions = new HashMap<>();
    private int sessionCount, searchCount;

    /** A member's account and the offer ids of its favourites, applications and viewed offers. */
    static final class Member {
        final Map<String, String> account;
        final Set<String> favourites, applied, viewed;

        Member(Map<String, String> account) {
            this.account = account;
            favourites = ids(account.get("favoris"));
            applied = ids(account.get("candidatures"));
            viewed = ids(account.get("vues"));
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /**
     * Starts the server on 127.0.0.1:80 and :443, unless it runs already (in this JVM, under any
     * class loader, or in another process): then the ports are bound and it does nothing.
     * Returns whether it started here.
     */
    public static synchronized boolean start() {
        if (started) {
            return false;
        }
        HttpServer http = null;
        try {
            StubServer stub = new StubServer();
            stub.load();
            SSLContext ssl = tls();
            InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
            http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer server : new HttpServer[] {http, https}) {
                server.createContext("/", stub);
                server.setExecutor(Executors.newCachedThreadPool(task -> {
                    Thread thread = new Thread(task, "stub-server");
                    thread.setDaemon(true);
                    return thread;
                }));
                server.start();
            }
            return started = true;
        } catch (BindException e) {
            if (http != null) {
                http.stop(0);
            }
            return false;
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("stand-in server: " + e, e);
        }
    }

    /**
     * The JDK's TLS with the certificate of the https names. Robolectric puts Conscrypt first among
     * the JVM's security providers, through which the JDK's TLS can't build its tables of curves:
     * they are built here, with Conscrypt set aside for that time.
     */
    private static SSLContext tls() throws IOException, GeneralSecurityException {
        Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        try (InputStream in = new FileInputStream(HOME + "stubs.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            ssl.createSSLEngine();
            return ssl;
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, 1);
            }
        }
    }

    /** Command-line start, from the project root: java -cp target/classes stubserver.StubServer */
    public static void main(String[] args) throws InterruptedException {
        if (!start()) {
            System.err.println("Ports 80/443 are bound already: a stand-in server runs.");
            return;
        }
        System.out.println("Stand-in server on 127.0.0.1:80 and :443 (hosts: stubs/hosts).");
        Thread.currentThread().join();
    }

    /**
     * What the server received for a host (every host when null): a JSON array of objects with
     * scheme, method, host, path (raw), query, headers (lower-case names), form (decoded fields of a
     * form or multipart body), files (name: {filename, size}), body (any other body) and status.
     */
    public static String received(String host) throws IOException {
        return control("GET", "/received" + (host == null ? "" : "?host=" + host));
    }

    /** Drops the records and reloads the data files (favourites, searches, members...); sessions stay. */
    public static void reset() throws IOException {
        control("POST", "/reset");
    }

    private static String control(String method, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost" + path).openConnection();
        connection.setRequestMethod(method);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    private void load() throws IOException {
        places = index(table("lieux.tsv"), "id_lieu");
        functions = index(table("liste_fonctions.csv"), "FON_id");
        contracts = pairs("liste_types_contrat.csv");
        levels = pairs("liste_niveaux_etude.csv");
        offers = blocks("annonces.txt");
        offers.sort(Comparator.comparing((Map<String, String> o) -> o.get("date")).reversed());
        accounts = blocks("membres.txt");
        cvs = blocks("cv.txt");
        searches = blocks("recherches.txt");
        banners = blocks("publicite.txt");
        members.clear();
        for (Map<String, String> account : accounts) {
            if (account.containsKey("id_user")) {
                members.put(Integer.valueOf(account.get("id_user")), new Member(account));
            }
        }
        searchCount = searches.stream().mapToInt(s -> Integer.parseInt(s.get("id_recherche"))).max().orElse(0);
        pushTokens.clear();
        records.clear();
    }

    // ---------------------------------------------------------------- requests

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"))
                    .replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String method = exchange.getRequestMethod(), path = exchange.getRequestURI().getRawPath();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery()), form = new LinkedHashMap<>();
            Map<String, Map<String, Object>> files = new LinkedHashMap<>();
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9), form, files);
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                form = form(new String(body, UTF_8));
            }
            Reply reply;
            if (host.equals("localhost") || host.equals("127.0.0.1")) {
                reply = control(method, path, query.get("host"));
            } else {
                Map<String, String> params = new LinkedHashMap<>(query);
                params.putAll(form);
                try {
                    reply = route(host, method, path, params, files, exchange.getRequestHeaders().getFirst("session_id"));
                } catch (RuntimeException e) {
                    reply = text(400, "Bad request: " + e);
                }
                Map<String, String> headers = new LinkedHashMap<>();
                exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), String.join(",", v)));
                boolean raw = form.isEmpty() && files.isEmpty() && body.length > 0;
                records.add(map("scheme", exchange instanceof HttpsExchange ? "https" : "http", "method", method,
                        "host", host, "path", path, "query", query, "headers", headers, "form", form, "files", files,
                        "body", raw ? new String(body, UTF_8) : null, "status", reply.status));
            }
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            exchange.getResponseBody().write(reply.body);
        }
    }

    private Reply control(String method, String path, String host) throws IOException {
        if (path.equals("/received")) {
            return json(200, records.stream().filter(r -> host == null || host.equals(r.get("host")))
                    .collect(Collectors.toList()));
        } else if (path.equals("/reset") && method.equals("POST")) {
            load();
            return text(200, "OK");
        }
        return text(404, "Not found");
    }

    private Reply route(String host, String method, String path, Map<String, String> p,
            Map<String, Map<String, Object>> files, String token) throws IOException {
        String last = path.substring(path.lastIndexOf('/') + 1);
        switch (host) {
            case "api.jobboard.example":
                return api(method, path, p, files, token);
            case "ads.example":
            case "pages.example":
                return method.equals("GET") ? file("pages/" + last + ".html") : text(405, "GET only");
            // Salesforce's Web-to-Case turns the posted form into a support case, but this stub
            // creates no case: it answers every POST to that path with the same short page,
            // whatever fields the form holds, and keeps the fields only in the request records.
            case "www.salesforce.com":
                return method.equals("POST") && path.equals("/servlet/servlet.WebToCase")
                        ? new Reply(200, "text/html; charset=UTF-8", "<html><body>Merci</body></html>".getBytes(UTF_8))
                        : text(404, "Not found");
            case "push.example":
                return method.equals("POST") && path.equals("/gcmfrontlayer") ? text(200, "OK") : text(404, "Not found");
            default:
                return TRACKERS.contains(host) ? file("images/pixel.gif") : text(404, "Unknown host " + host);
        }
    }

    /** The job board API (gaps/api.md §4): a session_id it did not issue gets HTTP 500. */
    private Reply api(String method, String path, Map<String, String> p, Map<String, Map<String, Object>> files,
            String token) throws IOException {
        int slash = path.lastIndexOf('/');
        String id = slash > 0 ? path.substring(slash + 1) : null;
        String route = method + " " + (slash > 0 ? path.substring(0, slash + 1) + "*" : path);
        Member m = null;
        boolean session = token != null && !token.isEmpty();
        if (session) {
            Integer user = sessions.get(token);
            if (user == null) {
                return text(500, "Session inconnue");
            }
            m = members.get(user);
        }
        if (path.startsWith("/mes_") && !path.startsWith("/mes_tokens") && m == null) {
            return text(403, "Connexion requise");
        }
        String offerId = p.containsKey("id_annonce") ? p.get("id_annonce") : id;
        Map<String, String> offer = offers.stream().filter(o -> o.get("id_annonce").equals(offerId)).findFirst().orElse(null);
        String user = m == null ? null : m.account.get("id_user");
        switch (route) {
            case "POST /session":
                return login(p);
            case "DELETE /session/*":
                sessions.remove(token);
                return text(200, "OK");
            case "POST /membre":
                return register(p, session);
            case "POST /membre/oublimotdepasse/*":
                return !session ? text(403, "Session requise")
                        : account(id) == null ? text(404, "Adresse e-mail inconnue")
                        : text(200, "Un e-mail vous a été envoyé");
            case "GET /annonces": {
                Map<String, String> criteria = new HashMap<>(p);
                Map<String, String> saved = search(user, p.get("id_recherche"));
                if (saved != null) {
                    saved.forEach(criteria::putIfAbsent);
                }
                int page = Integer.parseInt(p.getOrDefault("page", "1"));
                int size = Integer.parseInt(p.getOrDefault("nombre", "10"));
                List<Map<String, String>> found = find(criteria);
                List<Object> list = new ArrayList<>();
                for (int i = Math.max(0, (page - 1) * size); i < Math.min(found.size(), page * size); i++) {
                    String text = found.get(i).getOrDefault("description", "");
                    Map<String, Object> o = offerJson(found.get(i), m);
                    o.put("teaser", text.length() > 80 ? text.substring(0, 80) + "…" : text);
                    list.add(o);
                }
                return json(200, map("nb_resultats", found.size(), "page", page, "nb_resultats_par_page", size,
                        "annonces", list));
            }
            case "GET /annonce/*":
                return offer == null ? text(404, "Annonce introuvable") : json(200, offerJson(offer, m));
            case "GET /lieux/*": {
                String q = fold(URLDecoder.decode(id, UTF_8).trim());
                return json(200, places.values().stream()
                        .filter(l -> fold(l.get("libelle")).startsWith(q) || l.get("code_postal").startsWith(q))
                        .map(l -> render(l, false)).collect(Collectors.toList()));
            }
            case "GET /publicite":
                return json(200, banners.stream().filter(b -> b.get("page").equals(p.get("page")))
                        .map(b -> render(b, false)).collect(Collectors.toList()));
            case "GET /ref_emploi/*":
                return id.startsWith("liste_") && id.endsWith(".csv") ? file(id) : text(404, "Not found");
            case "GET /images/*":
                return file("images/" + id);
            case "GET /mes_annonces_vues":
                return json(200, m.viewed.stream().map(v -> map("id_annonce", number(v))).collect(Collectors.toList()));
            case "POST /mes_annonces_vues":
            case "POST /mes_annonces_favorites":
                if (offer == null) {
                    return text(404, "Annonce introuvable");
                }
                (path.endsWith("vues") ? m.viewed : m.favourites).add(offerId);
                return ok();
            case "DELETE /mes_annonces_favorites/*":
                return m.favourites.remove(id) ? ok() : text(404, "Annonce absente des favoris");
            case "GET /mes_annonces": {
                Member member = m;
                return json(200, offers.stream().filter(o -> member.favourites.contains(o.get("id_annonce"))
                        || member.applied.contains(o.get("id_annonce"))).map(o -> offerJson(o, member))
                        .collect(Collectors.toList()));
            }
            case "GET /mes_cv": {
                List<Object> list = new ArrayList<>();
                for (Map<String, String> cv : cvs) {
                    if (cv.get("id_user").equals(user)) {
                        Map<String, Object> o = render(cv, false);
                        o.remove("id_user");
                        list.add(o);
                    }
                }
                return list.isEmpty() ? text(404, "Aucun CV") : json(200, list);
            }
            case "GET /mes_recherches_favorites":
                return json(200, searches.stream().filter(s -> s.get("id_user").equals(user)).map(this::searchJson)
                        .collect(Collectors.toList()));
            case "POST /mes_recherches_favorites": {
                Map<String, String> s = new LinkedHashMap<>(p);
                s.put("id_recherche", String.valueOf(++searchCount));
                s.put("id_user", user);
                searches.add(s);
                return json(200, map("id_recherche", searchCount));
            }
            case "PUT /mes_recherches_favorites/*":
            case "DELETE /mes_recherches_favorites/*": {
                Map<String, String> s = search(user, id);
                if (s == null) {
                    return text(404, "Recherche introuvable");
                } else if (method.equals("DELETE")) {
                    searches.remove(s);
                } else {
                    s.keySet().retainAll(Set.of("id_recherche", "id_user"));
                    s.putAll(p);
                }
                return ok();
            }
            case "POST /mes_candidatures":
                return apply(m, offer, p, files);
            case "POST /mes_tokens":
                if (p.getOrDefault("token", "").isEmpty()) {
                    return text(400, "Jeton manquant");
                }
                pushTokens.add(p.get("token"));
                return ok();
            case "DELETE /mes_tokens/*":
                return pushTokens.remove(id) ? ok() : text(404, "Jeton inconnu");
            default:
                return text(404, "Not found");
        }
    }

    private Reply login(Map<String, String> p) {
        String key = p.containsKey("compte") ? "compte" : "membre";
        for (Map<String, String> a : accounts) {
            if (a.containsKey(key) && a.get(key).equals(p.get(key)) && a.get("mdp").equals(p.get("mdp"))) {
                boolean mobile = key.equals("compte");
                String token = (mobile ? "m-" : "u-") + ++sessionCount;
                sessions.put(token, mobile ? 0 : Integer.parseInt(a.get("id_user")));
                return json(200, mobile ? map("session_id", token) : map("session_id", token, "prenom", a.get("prenom"),
                        "nom", a.get("nom"), "id_user", a.get("id_user")));
            }
        }
        return text(401, "Identifiant ou mot de passe incorrect");
    }

    private Reply register(Map<String, String> p, boolean session) {
        if (!session) {
            return text(403, "Session requise");
        }
        for (String field : new String[] {"email", "nom", "prenom", "mdp"}) {
            if (p.getOrDefault(field, "").isEmpty()) {
                return text(400, "Champ manquant : " + field);
            }
        }
        if (!p.get("email").contains("@")) {
            return text(400, "Adresse e-mail invalide");
        } else if (account(p.get("email")) != null) {
            return text(409, "Un compte existe déjà pour cette adresse");
        }
        int user = members.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
        Map<String, String> a = new LinkedHashMap<>(Map.of("id_user", String.valueOf(user), "membre", p.get("email"),
                "mdp", p.get("mdp"), "prenom", p.get("prenom"), "nom", p.get("nom")));
        accounts.add(a);
        members.put(user, new Member(a));
        return text(200, "Compte créé");
    }

    /** Types 1 (vocal: one of the member's CVs and the voice file), 3 (phone) and 4 (postal). */
    private Reply apply(Member m, Map<String, String> offer, Map<String, String> p, Map<String, Map<String, Object>> files) {
        String type = p.getOrDefault("type_candidature", "");
        if (offer == null) {
            return text(404, "Annonce introuvable");
        } else if (!Set.of("1", "3", "4").contains(type)) {
            return text(400, "Type de candidature invalide");
        } else if (type.equals("1")) {
            if (cvs.stream().noneMatch(cv -> cv.get("id_user").equals(m.account.get("id_user"))
                    && cv.get("id_cv").equals(p.get("id_cv")))) {
                return text(400, "CV inconnu");
            } else if (!files.containsKey("message_vocal") || (int) files.get("message_vocal").get("size") == 0) {
                return text(400, "Message vocal manquant");
            }
        }
        m.applied.add(offer.get("id_annonce"));
        return ok();
    }

    private Map<String, String> account(String email) {
        return accounts.stream().filter(a -> email.equalsIgnoreCase(a.get("membre"))).findFirst().orElse(null);
    }

    private Map<String, String> search(String user, String id) {
        return searches.stream().filter(s -> s.get("id_user").equals(user) && s.get("id_recherche").equals(id))
                .findFirst().orElse(null);
    }

    // ---------------------------------------------------------------- offer search

    /** The offers that match every criterion given; places and functions match their children too. */
    private List<Map<String, String>> find(Map<String, String> c) {
        return offers.stream().filter(o -> {
            String words = fold(o.get("intitule") + " " + o.get("entreprise") + " " + o.get("description") + " "
                    + o.get("profil"));
            for (String word : fold(c.getOrDefault("mot_cle", "")).split("[\\s,]+")) {
                if (!words.contains(word)) {
                    return false;
                }
            }
            return within(o.get("lieux"), c.get("id_lieu"), places, "id_parent")
                    && within(o.get("fonctions"), c.get("id_fonction"), functions, "FON_idFON")
                    && any(o.get("domaine"), c.get("id_domaine"))
                    && any(o.get("type_contrat"), c.getOrDefault("id_type_contrat", c.get("ids_type_contrat")))
                    && any(o.get("niveau_etudes"), c.getOrDefault("id_niveau_etudes", c.get("ids_niveau_etudes")));
        }).collect(Collectors.toList());
    }

    private static boolean any(String value, String wanted) {
        return ids(wanted).isEmpty() || ids(wanted).contains(value);
    }

    private static boolean within(String values, String wanted, Map<String, Map<String, String>> tree, String parent) {
        if (ids(wanted).isEmpty()) {
            return true;
        }
        for (String id : ids(values)) {
            for (; id != null && !id.isEmpty(); id = tree.containsKey(id) ? tree.get(id).get(parent) : null) {
                if (id.equals(wanted)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String fold(String s) {
        return Normalizer.normalize(s.toLowerCase(Locale.ROOT), Normalizer.Form.NFD).replaceAll("\\p{M}", "").replace('-', ' ');
    }

    // ---------------------------------------------------------------- JSON forms

    private Map<String, Object> offerJson(Map<String, String> o, Member m) {
        Map<String, Object> json = render(o, true);
        json.put("selection", m != null && m.favourites.contains(o.get("id_annonce")));
        json.put("candidature", m != null && m.applied.contains(o.get("id_annonce")));
        return json;
    }

    private Map<String, Object> searchJson(Map<String, String> s) {
        Map<String, Object> json = map("id_recherche", number(s.get("id_recherche")), "libelle", s.get("libelle"),
                "mot_cle", s.get("mot_cle"), "lieu", place(s.get("id_lieu")), "fonction", function(s.get("id_fonction")),
                "id_domaine", number(s.get("id_domaine")), "type_contrat", named(s.get("ids_type_contrat"), "id_type_contrat", contracts),
                "niveau_etudes", named(s.get("ids_niveau_etudes"), "id_niveau_etudes", levels), "nb_annonces", find(s).size());
        for (String flag : FLAGS) {
            if (s.containsKey(flag)) {
                json.put(flag, s.get(flag).equals("1"));
            }
        }
        return json;
    }

    /** A data record as a JSON object: "a.b" is field b of object a; refs turns ids into objects. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> render(Map<String, String> record, boolean refs) {
        Map<String, Object> json = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : record.entrySet()) {
            Map<String, Object> o = json;
            String[] keys = e.getKey().split("\\.");
            for (int i = 0; i < keys.length - 1; i++) {
                o = (Map<String, Object>) o.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
            }
            String key = keys[keys.length - 1], v = e.getValue();
            switch (refs ? key : "") {
                case "lieu":
                    o.put(key, place(v));
                    break;
                case "lieux":
                    o.put(key, list(v, this::place));
                    break;
                case "fonctions":
                    o.put(key, list(v, this::function));
                    break;
                case "type_contrat":
                    o.put(key, label(v, "id_type_contrat", contracts));
                    break;
                case "niveau_etudes":
                    o.put(key, label(v, "id_niveau_etudes", levels));
                    break;
                default:
                    o.put(key, v.isEmpty() ? null : v.equals("true") || v.equals("false") ? Boolean.valueOf(v)
                            : key.startsWith("id_") || NUMBERS.contains(key) ? number(v) : v);
            }
        }
        return json;
    }

    private Map<String, Object> place(String id) {
        return places.containsKey(id) ? render(places.get(id), false) : null;
    }

    private Map<String, Object> function(String id) {
        Map<String, String> f = functions.get(id);
        return f == null ? null : map("id_fonction", number(f.get("FON_id")), "id_parent", number(f.get("FON_idFON")),
                "libelle", f.get("FON_libelle"));
    }

    private static Map<String, Object> label(String id, String key, Map<String, String> labels) {
        return labels.containsKey(id) ? map(key, number(id), "libelle", labels.get(id)) : null;
    }

    /** Comma ids as [{key: id, libelle}], or null when there is none. */
    private static List<Object> named(String ids, String key, Map<String, String> labels) {
        List<Object> list = list(ids, id -> label(id, key, labels));
        return list.isEmpty() ? null : list;
    }

    private static List<Object> list(String ids, Function<String, Object> f) {
        return ids(ids).stream().map(f).filter(o -> o != null).collect(Collectors.toList());
    }

    /** The ids of a comma list, 0 and blanks left out. */
    static Set<String> ids(String s) {
        Set<String> set = new LinkedHashSet<>();
        for (String id : s == null ? new String[0] : s.split(",")) {
            if (!id.trim().isEmpty() && !id.trim().equals("0")) {
                set.add(id.trim());
            }
        }
        return set;
    }

    private static BigDecimal number(String s) {
        return s == null || s.isEmpty() ? null : new BigDecimal(s);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** JSON text of maps (null members left out), collections, numbers, booleans and strings. */
    static String json(Object o) {
        if (o instanceof Map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            ((Map<?, ?>) o).forEach((k, v) -> {
                if (v != null) {
                    j.add(json(k) + ":" + json(v));
                }
            });
            return j.toString();
        } else if (o instanceof Collection) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            ((Collection<?>) o).forEach(v -> j.add(json(v)));
            return j.toString();
        } else if (o == null || o instanceof Number || o instanceof Boolean) {
            return String.valueOf(o);
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : o.toString().toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return b.append('"').toString();
    }

    // ---------------------------------------------------------------- replies and bodies

    private static Reply json(int status, Object o) {
        return new Reply(status, "application/json; charset=UTF-8", json(o).getBytes(UTF_8));
    }

    private static Reply text(int status, String message) {
        return new Reply(status, "text/plain; charset=UTF-8", message.getBytes(UTF_8));
    }

    private static Reply ok() {
        return text(200, "OK");
    }

    private static Reply file(String name) throws IOException {
        Path path = Path.of(DATA, name);
        if (!Files.isRegularFile(path)) {
            return text(404, "Not found");
        }
        String ext = name.substring(name.lastIndexOf('.') + 1);
        return new Reply(200, Map.of("png", "image/png", "gif", "image/gif", "csv", "text/csv; charset=UTF-8")
                .getOrDefault(ext, "text/html; charset=UTF-8"), Files.readAllBytes(path));
    }

    static Map<String, String> form(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return map;
    }

    static void multipart(byte[] body, String boundary, Map<String, String> form, Map<String, Map<String, Object>> files) {
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = PART.matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find()) {
                String value = part.substring(head + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
                if (name.group(2) != null) {
                    files.put(name.group(1), map("filename", name.group(2), "size", value.length()));
                } else {
                    form.put(name.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
                }
            }
        }
    }

    // ---------------------------------------------------------------- data files

    /** The lines of a data file, comment lines (#) left out. */
    private static List<String> lines(String name) throws IOException {
        List<String> lines = new ArrayList<>(Files.readAllLines(Path.of(DATA, name), UTF_8));
        lines.removeIf(line -> line.startsWith("#"));
        return lines;
    }

    /** Records of "key: value" lines, one blank line between two. */
    private static List<Map<String, String>> blocks(String name) throws IOException {
        List<Map<String, String>> list = new ArrayList<>();
        Map<String, String> record = null;
        for (String line : lines(name)) {
            int colon = line.indexOf(": ");
            if (colon < 0) {
                record = null;
            } else {
                if (record == null) {
                    list.add(record = new LinkedHashMap<>());
                }
                record.put(line.substring(0, colon), line.substring(colon + 2));
            }
        }
        return list;
    }

    /** Tab-separated rows under a header row of column names. */
    private static List<Map<String, String>> table(String name) throws IOException {
        List<String> lines = lines(name);
        String[] columns = lines.get(0).split("\t");
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], values[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    private static Map<String, Map<String, String>> index(List<Map<String, String>> rows, String key) {
        Map<String, Map<String, String>> map = new LinkedHashMap<>();
        rows.forEach(row -> map.put(row.get(key), row));
        return map;
    }

    /** id<TAB>label rows, no header. */
    private static Map<String, String> pairs(String name) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String line : lines(name)) {
            map.put(line.split("\t", 2)[0], line.split("\t", 2)[1]);
        }
        return map;
    }
}
