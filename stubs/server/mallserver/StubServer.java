/*
 * Working stand-in for the two servers MyPromo talks to, which cannot be reached here:
 *  - the mall's content site, http://api.shopcenter.example: menu, shops, news and the centre's
 *    hours under /apps/center/api/, and the pictures those files name;
 *  - the coupon server, http://203.0.113.10: customers, promotions and bookings under /mypromo/api/,
 *    promotion pictures under /myPromo/Promo/Mall/.
 * Both are served from one local origin, base() (127.0.0.1 only); the app's URLs keep their paths.
 *
 * Data: stubs/data, read from the classpath as /stubdata/<file> (or from the folder named by the
 * system property mallserver.data). In them "{base}" stands for base() and "{now+Nd}" for the date
 * N days from start-up. Customers, bookings and printed counts then live in memory, per instance.
 * JSON is read and written by the small helpers at the end, not org.json, so a plain main() works too.
 */
package mallserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Request threads share this state: the coupon-server handlers are synchronized, and content and
 * pictures are filled only in load(), before the server starts, then only read.
 */
public final class StubServer {

    /** The customer present from the start (clients.json), to pair with: card (12 digits) and surname. */
    public static final String FIRST_CARD = "200000001001";
    /**
     * load() rejects data whose first customer is not this card and surname.
     */
    public static final String FIRST_LAST_NAME = "Bianchi";

    /**
     * Paths match case-sensitively, so the two prefixes differ in case and must stay so. SYSTEM
     * goes into SYS_System of every new customer.
     */
    static final String API = "/mypromo/api/", PICTURES = "/myPromo/Promo/Mall/", SYSTEM = "Shop Center";
    /**
     * No zone or fraction; client() relies on the date being the first ten characters.
     */
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Request path to data file, matched on the path alone; the query string is ignored.
     */
    private static final Map<String, String> CONTENT = Map.of(
            "/apps/center/api/jsons/menu_test.json", "menu.json",
            "/apps/center/api/jsons/negozi.json", "negozi.json",
            "/apps/center/api/jsons/news.json", "news.json",
            "/apps/center/api/get_orari.php", "orari.json");
    /** Every string field client_parser reads, in its order (CLI_Id and CLI_SYS_Id, ints, come first). */
    private static final String[] CLIENT_FIELDS = {"CLI_Card", "CLI_Family_Card", "CLI_First_Name", "CLI_Last_Name",
            "CLI_Address", "CLI_Street_Number", "CLI_Postal_Code", "CLI_City", "CLI_Place", "CLI_District", "CLI_Country",
            "CLI_Phone", "CLI_Mobile_Phone", "CLI_Email", "CLI_Gender", "CLI_Staff", "CLI_Birth_Date", "CLI_Birth_Place",
            "CLI_Fiscal_Code", "CLI_Agreement_1", "CLI_Agreement_2", "CLI_Agreement_3", "CLI_Notes", "CLI_Informations",
            "CLI_Card_Status", "CLI_Substription_Date", "CLI_Modified_Date", "CLI_Printed_Today", "CLI_Played_Today",
            "CLI_Enabled", "CLI_Extra1", "CLI_Extra2", "CLI_Extra3", "CLI_Extra4", "CLI_Extra5", "SYS_System"};
    /**
     * Matches only a whole string value and needs a sign: "{now-2d}" becomes two days before
     * start-up, "{now2d}" stays as it is.
     */
    private static final Pattern DAYS = Pattern.compile("\\{now([+-]\\d+)d\\}");
    /**
     * The one image for every picture path, whatever its extension says.
     */
    private static final byte[] PNG = placeholderPng(160, 120);

    private record Reply(int status, Object body) {}
    private record Coupon(int id, int promotion, int client, String time) {
        Map<String, Object> json() {
            return obj("COU_Id", id, "COU_PRO_Id", promotion, "COU_CLI_Id", client, "COU_Date_Time", time);
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final Map<String, String> content = new HashMap<>();          // path -> JSON text served
    private final Set<String> pictures = new HashSet<>();                 // paths answered with the PNG
    /**
     * Keyed by PRO_Id in file order, which GetPromotions keeps; a repeated id replaces the earlier
     * entry.
     */
    private final Map<Integer, Map<String, Object>> promotions = new LinkedHashMap<>();
    /**
     * Keyed by CLI_Id in file order; load() checks the first entry.
     */
    private final Map<Integer, Map<String, Object>> clients = new LinkedHashMap<>();
    private final List<Coupon> coupons = new ArrayList<>();
    /**
     * nextClientId ends above the highest loaded CLI_Id; bookings start empty, so coupon ids start
     * at 1.
     */
    private int nextClientId = 1, nextCouponId = 1;

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            // Data is loaded before any thread or context exists, so a bad file leaves nothing
            // running.
            load();
        } catch (RuntimeException e) {
            http.stop(0);                                                  // frees the port
            throw e;
        }
        // Up to four requests run at once, hence the synchronized handlers; daemon threads do not
        // keep the JVM alive.
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "mallserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** The origin that replaces both hosts' origins, e.g. "http://127.0.0.1:54321". */
    public String base() {
        return base;
    }

    public void stop() {
        // Delay 0: exchanges in progress are not waited for; shutdownNow then interrupts the
        // workers.
        http.stop(0);
        pool.shutdownNow();
    }

    /** A 12-digit card with its EAN-13 check digit appended: what a customer types when pairing. */
    public static String withCheckDigit(String card) {
        int sum = 0;
        for (int i = 0; i < card.length(); i++) sum += (card.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        return card + (10 - sum % 10) % 10;
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("MyPromo stub server on " + s.base() + " (first card " + withCheckDigit(FIRST_CARD)
                + ", surname " + FIRST_LAST_NAME + ")");
        Thread.currentThread().join();
    }

    // ---- data -------------------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private void load() {
        // Runs on text after {base} is replaced: "{base}/img/a.jpg" registers "/img/a.jpg". Only
        // png, jpg, jpeg and gif addresses on base become pictures.
        Pattern picture = Pattern.compile(Pattern.quote(base) + "(/[^\"\\s<>]+\\.(?:png|jpe?g|gif))");
        for (Map.Entry<String, String> e : CONTENT.entrySet()) {
            String text = read(e.getValue()).replace("{base}", base);
            parse(text);                                                   // fails early on broken data
            content.put(e.getKey(), text);
            for (Matcher m = picture.matcher(text); m.find(); ) pictures.add(m.group(1));
        }
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);     // 1 = Sunday, as PRO_Enabled_Weekday_N
        for (Object o : (List<Object>) parse(read("promotions.json"))) {
            Map<String, Object> p = (Map<String, Object>) o;
            // Only strings that are wholly "{now±Nd}" change; other values are kept.
            p.replaceAll((k, v) -> {
                Matcher m = v instanceof String s ? DAYS.matcher(s) : null;
                return m != null && m.matches() ? TS.format(now.plusDays(Long.parseLong(m.group(1)))) : v;
            });
            // The marker is removed so it is never served; it closes the promotion on the weekday
            // of start-up.
            if (Boolean.TRUE.equals(p.remove("_closed_today"))) p.put("PRO_Enabled_Weekday_" + today, false);
            // PRO_Id must be a JSON number, else num() throws.
            promotions.put(num(p.get("PRO_Id")), p);
            pictures.add(PICTURES + p.get("PRO_Bitmap_1"));
            pictures.add(PICTURES + p.get("PRO_Bitmap_2"));
        }
        for (Object o : (List<Object>) parse(read("clients.json"))) {
            Map<String, Object> c = (Map<String, Object>) o;
            clients.put(num(c.get("CLI_Id")), c);
            // Keeps new CLI_Ids clear of every loaded one.
            nextClientId = Math.max(nextClientId, num(c.get("CLI_Id")) + 1);
        }
        // An empty clients.json fails here with NoSuchElementException.
        Map<String, Object> first = clients.values().iterator().next();
        if (!FIRST_CARD.equals(first.get("CLI_Card")) || !FIRST_LAST_NAME.equals(first.get("CLI_Last_Name")))
            throw new IllegalStateException("clients.json: the first customer must be " + FIRST_CARD + " " + FIRST_LAST_NAME);
    }

    private static String read(String name) {
        // Classpath first; the mallserver.data folder is tried only when the resource is absent.
        try (InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name)) {
            if (in != null) return new String(in.readAllBytes(), UTF_8);
            String dir = System.getProperty("mallserver.data");
            if (dir != null) return Files.readString(Path.of(dir, name), UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        throw new IllegalStateException("missing data /stubdata/" + name + " (classpath) or -Dmallserver.data=<dir>");
    }

    // ---- HTTP -------------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            // Read in full even when the method is refused or the body unused.
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!method.equals("GET") && !method.equals("POST")) {
                sendJson(ex, error(405, "Metodo " + method + " non consentito"));
            } else if (content.containsKey(path)) {
                send(ex, 200, "application/json; charset=utf-8", content.get(path).getBytes(UTF_8));
            } else if (pictures.contains(path)) {
                send(ex, 200, "image/png", PNG);
            } else if (path.startsWith(API)) {
                // Query parameters first; body fields replace those of the same name.
                Map<String, String> form = form(ex.getRequestURI().getRawQuery());
                form.putAll(form(new String(body, UTF_8)));
                // "GetPromotion/101" gives two parts; split drops trailing empty parts, but an
                // empty middle one counts, so "GetPromotion//101" has three and gets a 404.
                sendJson(ex, api(path.substring(API.length()).split("/"), form));
            } else {
                sendJson(ex, error(404, "Risorsa non trovata: " + path));
            }
        } catch (RuntimeException e) {
            // Any RuntimeException, such as a malformed % escape or a bad date in the data,
            // becomes a 500 JSON reply; an IOException propagates after the exchange is closed.
            sendJson(ex, error(500, "Errore interno: " + e));
        } finally {
            ex.close();
        }
    }

    private Reply api(String[] s, Map<String, String> form) {
        int n = s.length;                                                  // "GetPromotion/101/" -> 2 parts
        // A wrong number of parts falls through to the 404 below, as does the bare API path.
        switch (s[0]) {
            case "GetPromotions":       if (n == 1) return promotions(); break;
            case "GetPromotion":        if (n == 2) return promotion(s[1]); break;
            case "GetClientByCard":     if (n == 2) return clientByCard(s[1]); break;
            case "CLI_Client":          if (n == 1) return register(form); break;
            case "PutCoupon":           if (n == 4) return book(s[1], s[2], s[3]); break;
            case "GetBookedPromotions": if (n == 2) return booked(s[1]); break;
            default: break;
        }
        return error(404, "Servizio sconosciuto: " + String.join("/", s));
    }

    private static void sendJson(HttpExchange ex, Reply r) throws IOException {
        send(ex, r.status(), "application/json; charset=utf-8", json(r.body()).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of 0 would make HttpServer send chunked; every body sent here is non-empty.
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /**
     * Pairs without '=' or with an empty name are dropped; a repeated name keeps its last value;
     * '+' decodes to a space.
     */
    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isBlank()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return m;
    }

    // ---- coupon server ----------------------------------------------------------------------------------

    private synchronized Reply promotions() {
        List<Object> list = new ArrayList<>();
        // Copies through view(), so expanding picture names never changes the stored map.
        for (Map<String, Object> p : promotions.values()) list.add(view(p, true));
        return ok(list);
    }

    private synchronized Reply promotion(String id) {
        Map<String, Object> p = promotions.get(toInt(id));
        // A single promotion is still answered as a one-element list.
        return p == null ? error(404, "Promozione " + id + " non trovata") : ok(List.of(view(p, true)));
    }

    /** A promotion as answered: pictures as full addresses (GetPromotion/s) or as names (GetBookedPromotions). */
    private Map<String, Object> view(Map<String, Object> p, boolean fullPictures) {
        Map<String, Object> v = new LinkedHashMap<>(p);
        // "a.png" becomes base + "/myPromo/Promo/Mall/a.png". The copy is shallow.
        if (fullPictures) for (String k : List.of("PRO_Bitmap_1", "PRO_Bitmap_2")) v.put(k, base + PICTURES + p.get(k));
        return v;
    }

    private synchronized Reply clientByCard(String card) {
        // Exactly 12 digits: a card given with its check digit (13) is not found.
        if (card.matches("\\d{12}"))
            for (Map<String, Object> c : clients.values())
                if (card.equals(c.get("CLI_Card"))) return ok(client(c));
        return error(404, "Carta " + card + " non trovata");
    }

    private synchronized Reply register(Map<String, String> f) {
        List<String> missing = new ArrayList<>();
        // Blank counts as missing; no id is used up when the request is refused.
        for (String k : List.of("CLI_First_Name", "CLI_Last_Name", "CLI_Email"))
            if (f.getOrDefault(k, "").isBlank()) missing.add(k);
        if (!missing.isEmpty()) return error(400, "Campi obbligatori mancanti: " + String.join(", ", missing));
        int id = nextClientId++;
        String now = TS.format(LocalDateTime.now());
        Map<String, String> defaults = Map.of("CLI_Card_Status", "1", "CLI_Enabled", "1", "CLI_Substription_Date", now,
                "CLI_Printed_Today", "0", "CLI_Played_Today", "0");
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("CLI_Id", id);
        // Defaults to 14 unless given as 1 to 9 digits.
        c.put("CLI_SYS_Id", f.getOrDefault("CLI_SYS_Id", "").matches("\\d{1,9}") ? Integer.parseInt(f.get("CLI_SYS_Id")) : 14);
        for (String k : CLIENT_FIELDS) {
            // Every listed field is stored as a trimmed string; empty takes the default above or
            // "".
            String v = f.getOrDefault(k, "").trim();
            c.put(k, v.isEmpty() ? defaults.getOrDefault(k, "") : v);
        }
        // Replaces any posted card: "2" then the id in 11 digits, so id 7 gives "200000000007".
        c.put("CLI_Card", String.format("2%011d", id));                    // the server gives the card
        // Both are set by the server whatever the form held.
        c.put("CLI_Modified_Date", now);
        c.put("SYS_System", SYSTEM);
        clients.put(id, c);
        return ok(client(c));
    }

    /** A customer as answered, with CLI_Printed_Today counted from today's bookings. */
    private Map<String, Object> client(Map<String, Object> c) {
        // The stored CLI_Printed_Today is never served; a coupon counts when its time starts with
        // today's "yyyy-MM-dd".
        Map<String, Object> v = new LinkedHashMap<>(c);
        String today = LocalDate.now().toString();
        v.put("CLI_Printed_Today", String.valueOf(coupons.stream()
                .filter(k -> k.client() == num(c.get("CLI_Id")) && k.time().startsWith(today)).count()));
        return v;
    }

    /**
     * Unknown customer, promotion or quantity answer status 200 with errorCode "1", unlike the
     * other services' 404s.
     */
    private synchronized Reply book(String cli, String pro, String quantity) {
        Integer cliId = toInt(cli), proId = toInt(pro);
        Map<String, Object> p = promotions.get(proId);
        if (cliId == null || !clients.containsKey(cliId)) return error(200, "Cliente " + cli + " non trovato");
        if (p == null) return error(200, "Promozione " + pro + " non trovata");
        // Only the exact text "1" is accepted.
        if (!quantity.equals("1")) return error(200, "Quantità non valida: si prenota un coupon alla volta");
        String status = refusal(cliId, p);
        if (status == null) {
            coupons.add(new Coupon(nextCouponId++, proId, cliId, TS.format(LocalDateTime.now())));
            // The stored count grows, so GetPromotions shows it and the sold-out check sees it.
            p.put("PRO_Quantity_Printed", num(p.get("PRO_Quantity_Printed")) + 1);
            status = "0: OK";
        }
        // errorCode is "0" even for a refusal; the outcome is the "N: text" in PRO_Status, 0 when
        // booked.
        return ok(obj("errorCode", "0", "PRO_Booking", List.of(obj("PRO_Status", status))));
    }

    /** Why this customer cannot book this promotion now, judged by its own fields; null when it can. */
    private String refusal(int cliId, Map<String, Object> p) {
        int proId = num(p.get("PRO_Id"));
        if (coupons.stream().anyMatch(k -> k.client() == cliId && k.promotion() == proId))
            return "1: Hai già prenotato questo coupon";
        if (num(p.get("PRO_Quantity_Printed")) >= num(p.get("PRO_Quantity_Max")))
            return "2: Coupon esauriti, non ne restano da prenotare";
        LocalDateTime now = LocalDateTime.now();
        int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (!Boolean.TRUE.equals(p.get("PRO_Enabled"))) return "3: Promozione non attiva";
        if (now.isBefore(LocalDateTime.parse((String) p.get("PRO_Begin_Date"), TS))) return "3: Promozione non ancora iniziata";
        if (now.isAfter(LocalDateTime.parse((String) p.get("PRO_Expiration_Date"), TS))) return "3: Promozione scaduta";
        if (!Boolean.TRUE.equals(p.get("PRO_Enabled_Weekday_" + weekday))) return "3: Promozione non valida oggi";
        return null;
    }

    private synchronized Reply booked(String cli) {
        Integer cliId = toInt(cli);
        if (cliId == null || !clients.containsKey(cliId)) return error(404, "Cliente " + cli + " non trovato");
        List<Object> list = new ArrayList<>();
        // One entry per coupon, in booking order; pictures stay bare names.
        for (Coupon k : coupons) {
            if (k.client() != cliId) continue;
            // Always found: book() checked the promotion and none is ever removed.
            Map<String, Object> v = view(promotions.get(k.promotion()), false);
            v.put("INT_Interface", obj("COU_Coupons", List.of(k.json())));
            list.add(v);
        }
        return ok(list);
    }

    private static Reply ok(Object body) {
        return new Reply(200, body);
    }

    private static Reply error(int status, String message) {
        return new Reply(status, obj("errorCode", "1", "errorMessage", message));
    }

    private static Integer toInt(String s) {
        // At most 9 digits, so Integer.valueOf cannot overflow; signs, blanks and empty text give
        // null.
        return s.matches("\\d{1,9}") ? Integer.valueOf(s) : null;
    }

    private static int num(Object o) {
        // Accepts Long from parse() and Integer from this class; null or a string throws.
        return ((Number) o).intValue();
    }

    // ---- JSON and PNG helpers ---------------------------------------------------------------------------

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Alternating keys and values; an odd count throws, and keys must be strings.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v instanceof Map<?, ?> m) {
            String sep = "{";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                b.append(sep);
                quote(b, (String) e.getKey());
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            // An empty map never appended the opening "{", so both braces go here.
            b.append(m.isEmpty() ? "{}" : "}");
        } else if (v instanceof List<?> l) {
            b.append('[');
            for (int i = 0; i < l.size(); i++) write(b.append(i > 0 ? "," : ""), l.get(i));
            b.append(']');
        } else if (v instanceof String s) {
            quote(b, s);
        } else {
            b.append(v);                                                   // Number, Boolean or null
        }
    }

    private static void quote(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        b.append('"');
    }

    /** Parses JSON into LinkedHashMap, ArrayList, String, Long, Double, Boolean and null. */
    static Object parse(String text) {
        Reader r = new Reader(text);
        Object v = r.value();
        r.ws();
        // Trailing text after the value is an error. Truncated or empty input throws
        // StringIndexOutOfBoundsException instead.
        if (r.i != text.length()) throw r.fail();
        return v;
    }

    private static final class Reader {
        final String s;
        int i;

        Reader(String s) {
            this.s = s;
        }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                // A repeated key keeps its last value.
                if (skip('}')) return m;
                do {
                    ws();
                    String k = string();
                    if (!skip(':')) throw fail();
                    m.put(k, value());
                } while (more('}'));
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                if (skip(']')) return l;
                do l.add(value()); while (more(']'));
                return l;
            }
            if (c == '"') return string();
            for (String w : new String[]{"true", "false", "null"})
                if (s.startsWith(w, i)) {
                    i += w.length();
                    return w.equals("null") ? null : Boolean.valueOf(w);
                }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(start, i);
            if (n.isEmpty()) throw fail();
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : Double.valueOf(n);
        }

        String string() {
            if (s.charAt(i++) != '"') throw fail();
            StringBuilder b = new StringBuilder();
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                c = s.charAt(i++);
                if (c == 'u') {
                    // One UTF-16 unit; a surrogate pair arrives as two escapes and joins up.
                    b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                    i += 4;
                } else {
                    int k = "nrtbf".indexOf(c);                            // else \" \\ \/
                    // Any other escaped character is kept as is.
                    b.append(k >= 0 ? "\n\r\t\b\f".charAt(k) : c);
                }
            }
            return b.toString();
        }

        void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        boolean skip(char c) {
            ws();
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        boolean more(char close) {
            // After each element a comma continues, the closer ends, anything else fails.
            if (skip(',')) return true;
            if (skip(close)) return false;
            throw fail();
        }

        IllegalArgumentException fail() {
            return new IllegalArgumentException("invalid JSON at offset " + i);
        }
    }

    /** A plain light grey PNG (8-bit greyscale), written by hand so no imaging library is needed. */
    private static byte[] placeholderPng(int w, int h) {
        // Each row is filter byte 0 then w bytes of 0xE0: 120 × 161 = 19320 bytes before
        // compression.
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            rows.write(0);                                                 // filter: none
            for (int x = 0; x < w; x++) rows.write(0xE0);
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        // Deflater output is in zlib format, as IDAT needs; closing finishes the stream before z
        // is read.
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(rows.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        // 13 bytes: width, height, bit depth 8, colour type 0 (greyscale), then compression,
        // filter and interlace 0.
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 0, 0, 0, 0}).array());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(UTF_8);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        // The length counts the data only; ByteBuffer writes big-endian, as PNG needs. The CRC
        // covers type and data.
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
