// Stand-in for the app's backend (the Purple manager server), which can't be had here: one small HTTP server on
// this machine that serves the app's server API from a data folder. A request for a path is answered with the
// file of that path in the folder (byte ranges too, for remote XAR reading); endpoints that need more than a file
// are added to `routes`. The app's `base_url` points at http://localhost:8089/.
// Routes: GET /kiosk.xml serves the catalog `kiosk.xml` of the folder; with `limited=true` each publication keeps only
// its LIMITED_ISSUES latest issues (by pubDate; the app merges this first partial catalog into the full one), with
// `entityId=x` only the publications holding the issue whose issueId, alias or externalIssueId is x, with that issue
// alone (the app looks one issue up this way and stores it without deleting the rest).
// `status/app` (the app status): 403 if the folder has `status/app.403`, 426 with the update URL (the content
// of `status/app.426`) as body if it has that file, else 200 with the AppConfig JSON `status/app.json`.
// Entitlement (publisher accounts): the users are in `entitlement/users.json`, {"<username>": {"password": "...",
// "roles": [...]}} (a user without password logs in by name alone). POST v3/entitlement/login (form username[,
// password]) answers {accessToken, refreshToken, roles} and remembers the tokens, wrong credentials get 401 with
// {errorCode, errorMessage} (2 unknown user, 5 wrong password); GET v3/entitlement/verifyLogin?accessToken= and POST
// entitlement/oauth/refresh?refreshToken= answer the same for a token handed out, else 403 {errorCode 4}; POST
// v2/entitlement/logout (form accessToken: the access or refresh token) forgets the login.
// `subscription/check` (the receipt check: `providerType` and a comma-separated `receipt`, e.g. subscription codes)
// answers from `subscriptions/<providerType>.properties`, where each known receipt part (case-insensitive) has
// `<part>.issues`, `<part>.publications` (comma-separated ids it unlocks) and optionally `<part>.until` (epoch ms):
// 200 with the PurchaseReceipt JSON of what the known, unexpired parts unlock and the others as `invalidReceiptPart`;
// 403 if the folder has no file for that provider type. An access token handed out by the login stands for its user's
// name there (providerType `entitlement`: what the user's account unlocks, e.g. `anna.issues=i1`).
// POST deviceregistration?token= (push registration) appends the token as a line to `push/registrations.txt`.
// GET search?phrase= (the kiosk search; `issueId=x` keeps to that issue) matches the phrase (case-insensitive) against
// the display names of the catalog's issues and the page texts `search/<issueId>/<pageIndex>.txt` (first line the
// page title): {"issues": [{"issueId", "pages": [{"pageIndex", "pageLabel", "pageTitle", "excerpt"}]}]}.
package com.raltalor.purple.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStandIn {

    public static final int DEFAULT_PORT = 8089;

    /** Issues per publication in a limited catalog (the app keeps as many when it stores the first partial pass). */
    public static final int LIMITED_ISSUES = 100;

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final File dataDir;
    private final Map<String, HttpHandler> routes = new HashMap<>();
    /** Entitlement logins handed out: access token and refresh token, each to its username. */
    private final Map<String, String> accessTokens = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new java.util.concurrent.ConcurrentHashMap<>();
    private HttpServer server;

    public BackendStandIn(File dataDir) {
        this.dataDir = dataDir;
        routes.put("/kiosk.xml", this::sendKiosk);
        routes.put("/subscription/check", this::sendSubscriptionCheck);
        routes.put("/status/app", exchange -> {
            File updateUrl = new File(dataDir, "status/app.426");
            if (new File(dataDir, "status/app.403").isFile()) {
                send(exchange, 403, "text/plain", new byte[0]);
            } else if (updateUrl.isFile()) {
                send(exchange, 426, "text/plain", java.nio.file.Files.readAllBytes(updateUrl.toPath()));
            } else {
                sendFile(exchange, new File(dataDir, "status/app.json"));
            }
        });
        routes.put("/deviceregistration", exchange -> {
            File registrations = new File(dataDir, "push/registrations.txt");
            registrations.getParentFile().mkdirs();
            java.nio.file.Files.write(registrations.toPath(), (query(exchange.getRequestURI().getRawQuery()).get("token") + "\n").getBytes(),
                    java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
            send(exchange, 200, "text/plain", new byte[0]);
        });
        routes.put("/v3/entitlement/login", exchange -> {
            Map<String, String> form = query(new String(readAll(exchange), java.nio.charset.StandardCharsets.UTF_8));
            com.google.gson.JsonObject user = entitlementUser(form.get("username"));
            com.google.gson.JsonElement password = user == null ? null : user.get("password");
            if (user == null) {
                sendEntitlementError(exchange, 401, 2, "Unknown user");
            } else if (password != null && !password.getAsString().equals(form.get("password"))) {
                sendEntitlementError(exchange, 401, 5, "Wrong password");
            } else {
                String accessToken = java.util.UUID.randomUUID().toString();
                String refreshToken = java.util.UUID.randomUUID().toString();
                accessTokens.put(accessToken, form.get("username"));
                refreshTokens.put(refreshToken, form.get("username"));
                sendAuth(exchange, accessToken, refreshToken, form.get("username"));
            }
        });
        routes.put("/v3/entitlement/verifyLogin", exchange -> {
            String accessToken = query(exchange.getRequestURI().getRawQuery()).get("accessToken");
            String username = accessToken == null ? null : accessTokens.get(accessToken);
            if (username == null || entitlementUser(username) == null) {
                sendEntitlementError(exchange, 403, 4, "Invalid access token");
            } else {
                sendAuth(exchange, accessToken, null, username);
            }
        });
        routes.put("/entitlement/oauth/refresh", exchange -> {
            String refreshToken = query(exchange.getRequestURI().getRawQuery()).get("refreshToken");
            String username = refreshToken == null ? null : refreshTokens.get(refreshToken);
            if (username == null || entitlementUser(username) == null) {
                sendEntitlementError(exchange, 403, 4, "Invalid refresh token");
            } else {
                String accessToken = java.util.UUID.randomUUID().toString();
                accessTokens.put(accessToken, username);
                sendAuth(exchange, accessToken, refreshToken, username);
            }
        });
        routes.put("/search", this::sendSearch);
        routes.put("/v2/entitlement/logout", exchange -> {
            String token = query(new String(readAll(exchange), java.nio.charset.StandardCharsets.UTF_8)).get("accessToken");
            String username = token == null ? null : accessTokens.containsKey(token) ? accessTokens.get(token) : refreshTokens.get(token);
            if (username == null) {
                sendEntitlementError(exchange, 403, 4, "Invalid token");
                return;
            }
            accessTokens.values().removeIf(username::equals);
            refreshTokens.values().removeIf(username::equals);
            send(exchange, 200, "application/json", "\"OK\"".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
    }

    private void sendSearch(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        String phrase = params.getOrDefault("phrase", "").toLowerCase(java.util.Locale.ROOT);
        com.google.gson.JsonArray issues = new com.google.gson.JsonArray();
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dataDir, "kiosk.xml"));
            org.w3c.dom.NodeList issueNodes = document.getElementsByTagName("issue");
            for (int i = 0; i < issueNodes.getLength() && !phrase.isEmpty(); i++) {
                Element issue = (Element) issueNodes.item(i);
                String issueId = issue.getAttribute("issueId");
                if (params.containsKey("issueId") && !params.get("issueId").equals(issueId)) {
                    continue;
                }
                Element displayData = children(issue, "displayData").isEmpty() ? null : children(issue, "displayData").get(0);
                boolean nameHit = displayData != null && displayData.getAttribute("displayName").toLowerCase(java.util.Locale.ROOT).contains(phrase);
                com.google.gson.JsonArray pages = new com.google.gson.JsonArray();
                File[] texts = new File(dataDir, "search/" + issueId).listFiles((dir, name) -> name.endsWith(".txt"));
                for (File text : texts == null ? new File[0] : texts) {
                    String[] lines = new String(java.nio.file.Files.readAllBytes(text.toPath()), java.nio.charset.StandardCharsets.UTF_8).split("\n", 2);
                    String body = lines.length > 1 ? lines[1] : "";
                    int hit = body.toLowerCase(java.util.Locale.ROOT).indexOf(phrase);
                    if (hit >= 0) {
                        int pageIndex = Integer.parseInt(text.getName().replace(".txt", ""));
                        com.google.gson.JsonObject page = new com.google.gson.JsonObject();
                        page.addProperty("pageIndex", pageIndex);
                        page.addProperty("pageLabel", String.valueOf(pageIndex + 1));
                        page.addProperty("pageTitle", lines[0]);
                        page.addProperty("excerpt", body.substring(Math.max(0, hit - 30), hit) + "<b>" + body.substring(hit, hit + phrase.length())
                                + "</b>" + body.substring(hit + phrase.length(), Math.min(body.length(), hit + phrase.length() + 30)));
                        pages.add(page);
                    }
                }
                if (nameHit || pages.size() > 0) {
                    com.google.gson.JsonObject result = new com.google.gson.JsonObject();
                    result.addProperty("issueId", issueId);
                    result.add("pages", pages);
                    issues.add(result);
                }
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.add("issues", issues);
        send(exchange, 200, "application/json", body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The entitlement user of that name in `entitlement/users.json`, or null. */
    private com.google.gson.JsonObject entitlementUser(String username) throws IOException {
        File file = new File(dataDir, "entitlement/users.json");
        if (username == null || !file.isFile()) {
            return null;
        }
        String json = new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        com.google.gson.JsonElement user = new com.google.gson.JsonParser().parse(json).getAsJsonObject().get(username);
        return user != null && user.isJsonObject() ? user.getAsJsonObject() : null;
    }

    private void sendAuth(HttpExchange exchange, String accessToken, String refreshToken, String username) throws IOException {
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("accessToken", accessToken);
        body.addProperty("refreshToken", refreshToken);
        com.google.gson.JsonElement roles = entitlementUser(username).get("roles");
        body.add("roles", roles != null ? roles : new com.google.gson.JsonArray());
        send(exchange, 200, "application/json", body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static void sendEntitlementError(HttpExchange exchange, int status, int errorCode, String errorMessage) throws IOException {
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("errorCode", errorCode);
        body.addProperty("errorMessage", errorMessage);
        send(exchange, status, "application/json", body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The decoded parameters of a query string or form body. */
    private static Map<String, String> query(String raw) {
        Map<String, String> result = new HashMap<>();
        for (String pair : raw == null || raw.isEmpty() ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            try {
                result.put(java.net.URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? java.net.URLDecoder.decode(parts[1], "UTF-8") : "");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return result;
    }

    public static void main(String[] args) throws IOException {
        BackendStandIn backend = new BackendStandIn(new File(args[0]));
        backend.start(args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT);
        System.out.println("Backend stand-in serving " + backend.dataDir + " on http://localhost:" + backend.getPort() + "/");
    }

    public File getDataDir() {
        return dataDir;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                HttpHandler route = routes.get(exchange.getRequestURI().getPath());
                if (route != null) {
                    route.handle(exchange);
                } else {
                    sendFile(exchange, new File(dataDir, exchange.getRequestURI().getPath()));
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void sendKiosk(HttpExchange exchange) throws IOException {
        File file = new File(dataDir, "kiosk.xml");
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? parts[1] : "");
        }
        String entityId = query.get("entityId");
        if (!file.isFile() || (entityId == null && !"true".equals(query.get("limited")))) {
            sendFile(exchange, file);
            return;
        }
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
            for (Element publication : children(document.getDocumentElement(), "publication")) {
                List<Element> issues = children(publication, "issue");
                List<Element> kept = new ArrayList<>();
                for (Element issue : issues) {
                    if (entityId == null || entityId.equals(issue.getAttribute("issueId"))
                            || entityId.equals(issue.getAttribute("alias")) || entityId.equals(issue.getAttribute("externalIssueId"))) {
                        kept.add(issue);
                    }
                }
                kept.sort(Comparator.comparing((Element issue) -> issue.getAttribute("pubDate")).reversed());
                kept = kept.subList(0, Math.min(kept.size(), LIMITED_ISSUES));
                for (Element issue : issues) {
                    if (!kept.contains(issue)) {
                        publication.removeChild(issue);
                    }
                }
                if (entityId != null && kept.isEmpty()) {
                    publication.getParentNode().removeChild(publication);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
            send(exchange, 200, "application/xml", out.toByteArray());
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void sendSubscriptionCheck(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? parts[1] : "");
        }
        File file = new File(dataDir, "subscriptions/" + query.get("providerType") + ".properties");
        if (!file.isFile()) {
            send(exchange, 403, "text/plain", new byte[0]);
            return;
        }
        java.util.Properties known = new java.util.Properties();
        try (java.io.Reader in = new java.io.FileReader(file)) {
            known.load(in);
        }
        java.util.Set<String> issues = new java.util.LinkedHashSet<>();
        java.util.Set<String> publications = new java.util.LinkedHashSet<>();
        List<String> invalid = new ArrayList<>();
        long endDate = 0;
        boolean unlimited = false;
        for (String part : query.getOrDefault("receipt", "").split(",")) {
            part = accessTokens.getOrDefault(part.trim(), part); // an entitlement receipt is a login's access token: its user
            String key = null;
            for (String name : known.stringPropertyNames()) {
                if (name.equalsIgnoreCase(part.trim() + ".issues") || name.equalsIgnoreCase(part.trim() + ".publications")) {
                    key = name.substring(0, name.lastIndexOf('.'));
                }
            }
            long until = key == null ? 0 : Long.parseLong(known.getProperty(key + ".until", "0"));
            if (part.trim().isEmpty()) {
                continue;
            } else if (key == null || (until > 0 && until < System.currentTimeMillis())) {
                invalid.add(part.trim());
                continue;
            }
            issues.addAll(ids(known.getProperty(key + ".issues", "")));
            publications.addAll(ids(known.getProperty(key + ".publications", "")));
            unlimited |= until == 0;
            endDate = Math.max(endDate, until);
        }
        String json = "{\"startDate\":0,\"endDate\":" + (unlimited ? 0 : endDate)
                + (invalid.isEmpty() ? "" : ",\"invalidReceiptPart\":" + quote(String.join(",", invalid)))
                + ",\"availableIssues\":" + jsonArray(issues) + ",\"availablePublications\":" + jsonArray(publications) + "}";
        send(exchange, 200, "application/json", json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static List<String> ids(String list) {
        List<String> result = new ArrayList<>();
        for (String id : list.split(",")) {
            if (!id.trim().isEmpty()) {
                result.add(id.trim());
            }
        }
        return result;
    }

    private static String jsonArray(java.util.Collection<String> values) {
        List<String> quoted = new ArrayList<>();
        for (String value : values) {
            quoted.add(quote(value));
        }
        return "[" + String.join(",", quoted) + "]";
    }

    private static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && node.getNodeName().equals(name)) {
                result.add((Element) node);
            }
        }
        return result;
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        long length = file.length();
        long from = 0;
        long to = length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : RANGE.matcher(range);
        if (matcher != null && matcher.matches()) {
            from = Long.parseLong(matcher.group(1));
            if (!matcher.group(2).isEmpty()) {
                to = Math.min(to, Long.parseLong(matcher.group(2)));
            }
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        byte[] body = new byte[(int) (to - from + 1)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(from);
            in.readFully(body);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(exchange, status, file.getName().endsWith(".xml") ? "application/xml" : file.getName().endsWith(".json") ? "application/json" : "application/octet-stream", body);
    }
}
