/*
 * StubServer: a stand-in for the three outside services of the Walix MIDlet that cannot be had
 * here (the licence server, the update server and the agent's order server; see
 * ../shared/PROTOCOL.md). It is a test and try-out tool, not part of the MIDlet.
 *
 * - Licence (GET .../listserver?flag=): ALWAYS answers "100" (licence refused), for every serial.
 * - Update (GET .../version?flag=, .../down?version=V<v>): versions from the data file.
 * - Order server: LoginServlet, orderinput, TodaysOrd, DrawResult, totOrder, OrderStaisServlet,
 *   Banlist, DelReceipt, history, ReBuyServlet.
 * Every reply is computed from the request, the data file and the orders received (kept in memory).
 * Requests are dispatched on the last path segment, whatever the host: clients reach it as an HTTP
 * proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>) or directly at 127.0.0.1:<port>.
 * Every answer is HTTP 200 with an ASCII body.
 *
 * Order total rule: each order line names one draw, so a bet bought for N draws comes as N lines;
 * TOTAL = sum over all lines of (a+b+c+d+e+f+g), i.e. the sum of the amounts times the draws.
 * No box/permutation/range multiplier is applied.
 *
 * Run: java walix.stub.StubServer <port|0> [data file, default stubs/server-data.txt]
 * It prints "PORT <n>" on stdout once it listens on 127.0.0.1.
 */
package walix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Inflater;

public final class StubServer {

    /** The address the login reply names as SERVERIP: this server's own loopback address. */
    public static final String SERVER_IP = "127.0.0.1";
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final String[] SLOT = {"a", "b", "c", "d", "e", "f", "g"};

    static final class Agent {
        String id, pw = "", serial = "", device = "-", type = "505", agentType = "M", a1 = "NO", pp = "", open = "yes";
        boolean disabled;
        int days = 3;
        List<String> limit = new ArrayList<>(), limit2 = new ArrayList<>();
    }

    static final class Line {
        String id, bet, draw;
        BigDecimal[] amt;
        BigDecimal sum() {
            BigDecimal s = BigDecimal.ZERO;
            for (BigDecimal x : amt) s = s.add(x);
            return s;
        }
    }

    static final class Receipt {
        String agent, id, time, phone, tid, body, reply;
        LocalDate date;
        long created;
        List<Line> lines;
        BigDecimal total;
        boolean deleted;
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Agent> agents = new LinkedHashMap<>();
    private final List<String> draws = new ArrayList<>();            // draw codes dd/MM/yyyy
    private final Map<String, String> results = new HashMap<>();     // date -> result text
    private final Map<String, String> versions = new LinkedHashMap<>(); // version -> url, null = closed
    private final Map<String, String> sessions = new HashMap<>();    // agent -> TID of its login
    private final Map<String, Integer> counters = new HashMap<>();   // agent -> last receipt number
    private final List<Receipt> receipts = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final List<String> frames = new ArrayList<>();
    private LocalDate fixedToday;
    private int delMinutes, tidCounter = 70000;
    private String lastLogin = "";

    private StubServer(int port, String dataFile) throws IOException {
        load(dataFile);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    // ---- public API for tests and the start command ----

    public static StubServer start(int port, String dataFile) throws IOException {
        return new StubServer(port, dataFile);
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Every request received, as "METHOD uri" (absolute uri when it came through the proxy). */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    /** Every order frame received at orderinput, decoded (writeUTF text, after inflating). */
    public synchronized List<String> frames() { return new ArrayList<>(frames); }

    /** The receipt replies given to an agent (orders and rebuys), oldest first. */
    public synchronized List<String> receipts(String agent) {
        List<String> out = new ArrayList<>();
        for (Receipt r : receipts) if (r.agent.equals(agent)) out.add(r.reply);
        return out;
    }

    /** The open draw codes (10 characters, dd/MM/yyyy), as the login reply lists them. */
    public synchronized List<String> drawCodes() { return new ArrayList<>(draws); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String data = args.length > 1 ? args[1] : "stubs/server-data.txt";
        StubServer s = start(port, data);
        System.out.println("PORT " + s.port());
        System.out.flush();
    }

    // ---- data file ----

    private void load(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String raw : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            String ln = raw.trim();
            if (ln.isEmpty() || ln.startsWith("#")) continue;
            rows.add(ln.split("\\s+"));
        }
        for (String[] t : rows) if (t[0].equals("TODAY")) fixedToday = date(t[1]); // before relative dates
        for (String[] t : rows) {
            switch (t[0]) {
                case "TODAY": break;
                case "DELMIN": delMinutes = Integer.parseInt(t[1]); break;
                case "AGENT": {
                    Agent a = new Agent();
                    a.id = t[1];
                    for (int i = 2; i < t.length; i++) {
                        String k = t[i].substring(0, t[i].indexOf('=')), v = t[i].substring(t[i].indexOf('=') + 1);
                        switch (k) {
                            case "pw": a.pw = v; break;
                            case "serial": a.serial = v; break;
                            case "device": a.device = v; break;
                            case "disabled": a.disabled = v.equalsIgnoreCase("yes"); break;
                            case "type": a.type = v; break;
                            case "agenttype": a.agentType = v; break;
                            case "a1": a.a1 = v; break;
                            case "days": a.days = Integer.parseInt(v); break;
                            case "pp": a.pp = v; break;
                            case "open": a.open = v; break;
                            case "limit": a.limit = list(v); break;
                            case "limit2": a.limit2 = list(v); break;
                            default: throw new IOException("unknown agent key " + k);
                        }
                    }
                    if (a.pp.split(",").length != 40) throw new IOException("pp of " + a.id + " needs 40 values");
                    agents.put(a.id, a);
                    break;
                }
                case "DRAW": draws.add(DMY.format(date(t[1]))); break;
                case "RESULT": {
                    StringBuilder sb = new StringBuilder("Result " + DMY.format(date(t[1])) + "\n");
                    for (int i = 2; i < t.length; i++) {
                        String[] kv = t[i].split("=", 2);
                        sb.append(kv[0]).append(": ").append(kv[1].replace(',', ' ')).append('\n');
                    }
                    results.put(DMY.format(date(t[1])), sb.toString());
                    break;
                }
                case "VERSION": versions.put(t[1], t[2].equalsIgnoreCase("yes") ? t[3] : null); break;
                default: throw new IOException("unknown data line " + t[0]);
            }
        }
    }

    private static List<String> list(String v) {
        List<String> l = new ArrayList<>();
        for (String s : v.split(",")) if (!s.isEmpty()) l.add(s);
        return l;
    }

    private LocalDate today() { return fixedToday != null ? fixedToday : LocalDate.now(); }

    /** "T", "T+n", "T-n" (relative to today), "d/M/yyyy", or "d/M" (latest such day not after today). */
    private LocalDate date(String s) {
        try {
            s = s.trim();
            if (s.startsWith("T")) return today().plusDays(s.length() == 1 ? 0 : Integer.parseInt(s.substring(1)));
            String[] p = s.split("/");
            int d = Integer.parseInt(p[0]), m = Integer.parseInt(p[1]);
            if (p.length > 2) {
                int y = Integer.parseInt(p[2]);
                return LocalDate.of(y < 100 ? 2000 + y : y, m, d);
            }
            LocalDate x = LocalDate.of(today().getYear(), m, d);
            return x.isAfter(today()) ? x.minusYears(1) : x;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        try {
            URI uri = ex.getRequestURI();
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            String seg = path.substring(path.lastIndexOf('/') + 1);
            synchronized (this) {
                requests.add(ex.getRequestMethod() + " " + uri);
                reply = dispatch(seg, query(uri.getRawQuery()), body);
            }
        } catch (RuntimeException e) {
            reply = "Server error: " + e;
        }
        byte[] out = new byte[reply.length()];
        for (int i = 0; i < out.length; i++) out[i] = (byte) (reply.charAt(i) < 128 ? reply.charAt(i) : '?');
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=US-ASCII");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int e = part.indexOf('=');
            String k = e < 0 ? part : part.substring(0, e), v = e < 0 ? "" : part.substring(e + 1);
            try { v = URLDecoder.decode(v.replace("+", "%2B"), StandardCharsets.UTF_8); } catch (RuntimeException ignored) { }
            q.put(k, v);
        }
        return q;
    }

    private String dispatch(String seg, Map<String, String> q, byte[] body) {
        switch (seg) {
            case "listserver": return "100\n"; // licence always refused; >3 chars or the client retries forever
            case "version": return versions.isEmpty() ? "300\n" : "200\nVERSION" + String.join("#", versions.keySet());
            case "down": {
                String v = q.getOrDefault("version", "");
                String url = versions.get(v.startsWith("V") ? v.substring(1) : v);
                return url == null ? "300\n" : "200\nADDR:" + url + "\n";
            }
            case "LoginServlet": return login(q);
            case "orderinput": return order(q, body);
            case "TodaysOrd": return todays(q);
            case "DrawResult": {
                LocalDate d = date(q.getOrDefault("date", ""));
                String r = d == null ? null : results.get(DMY.format(d));
                return r == null ? "Nothing Found\n" : r;
            }
            case "totOrder": {
                String agent = q.get("agent");
                if ("Y".equals(q.get("week"))) return totals(agent, today().minusDays(6), today());
                LocalDate d = date(q.getOrDefault("date", ""));
                return d == null ? "Nothing Found\nBad date\n" : totals(agent, d, d);
            }
            case "OrderStaisServlet": {
                LocalDate f = date(q.getOrDefault("fDate", "")), t = date(q.getOrDefault("tDate", ""));
                return f == null || t == null ? "Nothing Found\nBad date\n" : totals(q.get("agent"), f, t);
            }
            case "Banlist": return banlist(q.getOrDefault("agent", lastLogin));
            case "DelReceipt": return "Y".equals(q.get("delsech")) ? cancelled(q) : delete(q);
            case "history": {
                LocalDate d = date(q.getOrDefault("date", ""));
                if (d == null) return "Nothing Found\nBad date\n";
                List<Receipt> l = select(q.get("agent"), d, d, false);
                return page(l, num(q.get("page"), 1), Math.max(1, num(q.get("default"), 5)));
            }
            case "ReBuyServlet": return rebuy(q);
            default: return "Unknown service " + seg + "\n";
        }
    }

    private static int num(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return dflt; }
    }

    // ---- login ----

    private String login(Map<String, String> q) {
        Agent a = agents.get(q.getOrDefault("agent", ""));
        if (a == null || !a.pw.equals(q.getOrDefault("password", ""))) return " Login failed: wrong agent or password\n";
        if (a.disabled) return "500\nAccount disabled\n";
        if (!a.device.equals("-") && !a.device.equals(q.getOrDefault("beep", ""))) return "400\nDevice id mismatch\n";
        String tid = String.valueOf(++tidCounter);
        sessions.put(a.id, tid);
        lastLogin = a.id;
        StringBuilder sb = new StringBuilder("200TID:").append(tid).append('\n');
        for (String d : draws) if (!a.open.equals("no")) sb.append(drawLine(d)).append('\n');
        sb.append("PPSet:").append(a.pp).append('\n');
        sb.append("LIMIT:").append(String.join("#", a.limit)).append('\n');
        sb.append("LIMIT2:").append(String.join("#", a.limit2)).append('\n');
        sb.append("agenttype:").append(a.agentType).append('\n');
        sb.append("ordertype:").append(a.type).append('\n');
        sb.append("ordertype2:").append(a.type).append('\n');
        sb.append("a1status:").append(a.a1).append('\n');
        sb.append("a1status2:").append(a.a1).append('\n');
        sb.append("SERVERFLAG:").append(a.serial).append('\n');
        sb.append("SERVERIP:").append(SERVER_IP).append('\n');
        sb.append("queryday:");
        for (int i = 0; i < a.days; i++) {
            sb.append(today().minusDays(i).format(DateTimeFormatter.ofPattern("dd/MM"))).append(i == 0 ? " today" : "").append('#');
        }
        return sb.append('\n').toString();
    }

    /** A draw line: the 10-character draw code, a space and the weekday (the client shows "dd/MM WED"). */
    private static String drawLine(String code) {
        return code + " " + LocalDate.parse(code, DMY).getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH).toUpperCase();
    }

    // ---- orders ----

    private String order(Map<String, String> q, byte[] body) {
        String agentId = q.getOrDefault("agentcode", "");
        Agent a = agents.get(agentId);
        if (a == null) return "Order refused: unknown agent " + agentId + "\n";
        if (a.disabled) return "Order refused: account disabled\n";
        if (!q.getOrDefault("TID", "").equals(sessions.get(agentId))) return "Order refused: session expired, please login again\n";
        String frame = decode(body);
        if (frame == null) return "Order refused: unreadable order data\n";
        frames.add(frame);
        int num = frame.indexOf("^(NUM)"), numEnd = frame.indexOf("(/NUM)"), tit = frame.indexOf("(TIT2)");
        if (!frame.startsWith("\n^^^") || num < 0 || numEnd < num || tit < numEnd) return "Order refused: bad order header\n";
        if (!frame.substring(4, num).equals(agentId)) return "Order refused: order is not for agent " + agentId + "\n";
        String rest = frame.substring(tit + 6);
        if (rest.startsWith("(ZIP)")) rest = rest.substring(5);
        List<Line> lines = new ArrayList<>();
        String[] raw = rest.split("\n");
        for (int i = 0; i < raw.length; i++) {
            if (raw[i].trim().isEmpty()) continue;
            String err = parseLine(raw[i], lines);
            if (err != null) return "Order refused: line " + (i + 1) + ": " + err + "\n";
        }
        String err = check(a, lines);
        if (err != null) return "Order refused: " + err + "\n";
        return newReceipt(a, frame.substring(num + 6, numEnd), lines).reply;
    }

    /** writeUTF frame, zlib-compressed unless its bytes 2..5 are "\n^^^" (the plain "(ZIP)" frame). */
    private static String decode(byte[] b) {
        try {
            if (!(b.length >= 6 && b[2] == '\n' && b[3] == '^' && b[4] == '^' && b[5] == '^')) {
                Inflater inf = new Inflater();
                inf.setInput(b);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                while (!inf.finished()) {
                    int n = inf.inflate(buf);
                    if (n == 0 && (inf.needsInput() || inf.needsDictionary())) return null;
                    out.write(buf, 0, n);
                }
                inf.end();
                b = out.toByteArray();
            }
            return new DataInputStream(new ByteArrayInputStream(b)).readUTF();
        } catch (Exception e) {
            return null;
        }
    }

    /** Parses "id,bet~a~b~c~d~e~f~g,drawCode^"; returns an error text or null. */
    private static String parseLine(String s, List<Line> into) {
        if (!s.endsWith("^")) return "missing '^'";
        s = s.substring(0, s.length() - 1);
        int c1 = s.indexOf(','), c2 = s.lastIndexOf(',');
        if (c1 < 0 || c2 <= c1) return "expected id,bet~amounts,draw";
        String[] f = s.substring(c1 + 1, c2).split("~", -1);
        if (f.length != 8 || f[0].isEmpty()) return "expected a number and 7 amounts";
        Line l = new Line();
        l.id = s.substring(0, c1);
        l.bet = f[0];
        l.draw = s.substring(c2 + 1);
        l.amt = new BigDecimal[7];
        for (int i = 0; i < 7; i++) {
            try { l.amt[i] = new BigDecimal(f[i + 1]); } catch (NumberFormatException e) { return "bad amount '" + f[i + 1] + "'"; }
            if (l.amt[i].signum() < 0) return "negative amount";
        }
        if (l.sum().signum() == 0) return "no amount for " + l.bet;
        into.add(l);
        return null;
    }

    /** Checks lines against open draws and the agent's blocked numbers; returns an error text or null. */
    private String check(Agent a, List<Line> lines) {
        if (lines.isEmpty()) return "no order lines";
        for (Line l : lines) {
            if (!draws.contains(l.draw)) return "draw " + l.draw + " is not open";
            if (a.limit.contains(digits(l.bet))) return "number " + l.bet + " is blocked";
        }
        return null;
    }

    /** The plain number of a bet (prefix letters and '*' dropped); ranges (with '#') give "". */
    private static String digits(String bet) {
        return bet.indexOf('#') >= 0 ? "" : bet.replaceAll("[^0-9]", "");
    }

    private Receipt newReceipt(Agent a, String phone, List<Line> lines) {
        Receipt r = new Receipt();
        r.agent = a.id;
        r.id = String.format("%04d", counters.merge(a.id, 1, Integer::sum));
        r.date = today();
        r.time = LocalTime.now().withNano(0).toString();
        r.created = System.currentTimeMillis();
        r.phone = phone;
        r.tid = sessions.get(a.id);
        r.lines = lines;
        r.total = BigDecimal.ZERO;
        Set<String> limited = new LinkedHashSet<>();
        Map<String, List<Line>> byDraw = new LinkedHashMap<>();
        for (Line l : lines) {
            r.total = r.total.add(l.sum());
            byDraw.computeIfAbsent(l.draw, k -> new ArrayList<>()).add(l);
            if (a.limit2.contains(digits(l.bet))) limited.add(l.bet);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Receipt #").append(r.id).append(" Agent ").append(a.id).append('\n');
        sb.append("TID ").append(r.tid).append(" Time ").append(DMY.format(r.date)).append(' ').append(r.time).append('\n');
        if (!phone.trim().isEmpty()) sb.append("Tel ").append(phone.trim()).append('\n');
        for (Map.Entry<String, List<Line>> e : byDraw.entrySet()) {
            sb.append("Draw ").append(drawLine(e.getKey())).append('\n');
            for (Line l : e.getValue()) {
                sb.append(' ').append(l.id).append(' ').append(l.bet);
                for (int i = 0; i < 7; i++) if (l.amt[i].signum() != 0) sb.append(' ').append(SLOT[i]).append('=').append(plain(l.amt[i]));
                sb.append(" = ").append(money(l.sum())).append('\n');
            }
        }
        sb.append("Lines ").append(lines.size()).append(" Total ").append(money(r.total)).append('\n');
        r.body = sb.toString();
        r.reply = "DATE=" + DMY.format(r.date) + " " + r.time + "\nTOTAL=" + money(r.total) + "(CUTDATE)\n"
                + (limited.isEmpty() ? "" : "Limited " + String.join(",", limited) + "(LIMIT)\n") + r.body;
        receipts.add(r);
        return r;
    }

    private static String money(BigDecimal b) { return b.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(); }

    private static String plain(BigDecimal b) { return b.stripTrailingZeros().toPlainString(); }

    private String rebuy(Map<String, String> q) {
        String agentId = q.getOrDefault("agent", "");
        Agent a = agents.get(agentId);
        if (a == null || a.disabled) return "ReBuyError:Unknown or disabled agent\n";
        if (!q.getOrDefault("TID", "").equals(sessions.get(agentId))) return "ReBuyError:Session expired, please login again\n";
        Receipt src = find(agentId, q.getOrDefault("Receipt", ""));
        if (src == null) return "ReBuyError:Receipt not found\n";
        List<String> codes = list(q.getOrDefault("Date", ""));
        if (codes.isEmpty()) return "ReBuyError:No draw selected\n";
        List<Line> lines = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (String code : codes) {
            for (Line l : src.lines) {
                if (l.draw.equals(code)) return "ReBuyError:Current buy similiar with previous, System not Allowed!\n";
                if (seen.add(code + "|" + l.id + "|" + l.bet + "|" + Arrays.toString(l.amt))) {
                    Line n = new Line();
                    n.id = l.id; n.bet = l.bet; n.amt = l.amt; n.draw = code;
                    lines.add(n);
                }
            }
        }
        String err = check(a, lines);
        return err != null ? "ReBuyError:" + err + "\n" : newReceipt(a, src.phone, lines).reply;
    }

    // ---- reports ----

    private Receipt find(String agent, String id) {
        int n = num(id.replaceAll("[^0-9]", ""), -1);
        for (Receipt r : receipts) if (r.agent.equals(agent) && num(r.id, 0) == n) return r;
        return null;
    }

    /** The agent's (null = every agent's) receipts dated from..to, newest first. */
    private List<Receipt> select(String agent, LocalDate from, LocalDate to, boolean deleted) {
        List<Receipt> l = new ArrayList<>();
        for (Receipt r : receipts) {
            if ((agent == null || r.agent.equals(agent)) && r.deleted == deleted && !r.date.isBefore(from) && !r.date.isAfter(to)) l.add(0, r);
        }
        return l;
    }

    /** One report page: each receipt starts with "re_id=<id>_Date=<dd/MM/yyyy>"; "MORE" when pages follow. */
    private static String page(List<Receipt> l, int page, int size) {
        int from = (page - 1) * size;
        if (l.isEmpty() || from < 0 || from >= l.size()) return "Nothing Found\n";
        StringBuilder sb = new StringBuilder();
        int to = Math.min(l.size(), from + size);
        for (int i = from; i < to; i++) {
            Receipt r = l.get(i);
            sb.append("re_id=").append(r.id).append("_Date=").append(DMY.format(r.date)).append('\n');
            if (r.deleted) sb.append("CANCELLED\n");
            sb.append(r.body).append('\n');
        }
        sb.append("Page ").append(page).append('/').append((l.size() + size - 1) / size).append('\n');
        if (to < l.size()) sb.append("MORE\n");
        return sb.toString();
    }

    private String todays(Map<String, String> q) {
        String agent = q.getOrDefault("agent", "");
        if (!agents.containsKey(agent)) return "Nothing Found\nUnknown agent\n";
        int page = num(q.get("page"), 1);
        String date = q.get("date");
        if (date == null) return page(select(agent, today().minusDays(6), today(), false), page, 3); // flag=1: the week
        if (date.equals("//") && q.getOrDefault("type", "").isEmpty()) { // Last Receipt: the newest, as it was sent
            List<Receipt> l = select(agent, today(), today(), false);
            return l.isEmpty() ? "Nothing Found\n" : l.get(0).reply;
        }
        if (date.equals("//") || date.equals("/")) return page(select(agent, today(), today(), false), page, 1);
        if (date.startsWith("/")) {
            Receipt r = find(agent, date);
            return r == null || r.deleted ? "Nothing Found\n" : page(List.of(r), 1, 1);
        }
        LocalDate d = date(date);
        return d == null ? "Nothing Found\nBad date\n" : page(select(agent, d, d, false), page, 3);
    }

    private String cancelled(Map<String, String> q) {
        LocalDate d = date(q.getOrDefault("date", "T"));
        if (d == null) return "Nothing Found\nBad date\n";
        return page(select(q.getOrDefault("agent", ""), d, d, true), num(q.get("page"), 1), 3);
    }

    /** Del:YES when the receipt is the agent's, today's, not cancelled, its draws still open and within DELMIN. */
    private String delete(Map<String, String> q) {
        Receipt r = find(q.getOrDefault("agent", ""), q.getOrDefault("Receipt", ""));
        if (r == null) return "Del:NO receipt not found\n";
        if (r.deleted) return "Del:NO receipt already cancelled\n";
        if (!r.date.equals(today())) return "Del:NO receipt is not from today\n";
        for (Line l : r.lines) if (!draws.contains(l.draw)) return "Del:NO draw " + l.draw + " closed\n";
        if (delMinutes > 0 && System.currentTimeMillis() - r.created > delMinutes * 60000L) return "Del:NO too late\n";
        r.deleted = true;
        return "Del:YES\n";
    }

    private String totals(String agent, LocalDate from, LocalDate to) {
        List<Receipt> l = select(agent, from, to, false);
        if (l.isEmpty()) return "Nothing Found\n";
        Map<LocalDate, BigDecimal> byDay = new TreeMap<>();
        Map<String, BigDecimal> byDraw = new TreeMap<>();
        BigDecimal total = BigDecimal.ZERO;
        for (Receipt r : l) {
            byDay.merge(r.date, r.total, BigDecimal::add);
            for (Line x : r.lines) byDraw.merge(x.draw, x.sum(), BigDecimal::add);
            total = total.add(r.total);
        }
        StringBuilder sb = new StringBuilder("Total Order ").append(agent == null ? "ALL" : agent).append('\n');
        sb.append(DMY.format(from)).append(from.equals(to) ? "" : " - " + DMY.format(to)).append('\n');
        sb.append("Receipts ").append(l.size()).append('\n');
        if (!from.equals(to)) for (Map.Entry<LocalDate, BigDecimal> e : byDay.entrySet()) sb.append(DMY.format(e.getKey())).append(' ').append(money(e.getValue())).append('\n');
        for (Map.Entry<String, BigDecimal> e : byDraw.entrySet()) sb.append("Draw ").append(drawLine(e.getKey())).append(' ').append(money(e.getValue())).append('\n');
        return sb.append("Total ").append(money(total)).append('\n').toString();
    }

    /** Banlist carries no agent: it answers for the agent of the latest login. */
    private String banlist(String agent) {
        Agent a = agents.get(agent);
        if (a == null || a.limit.isEmpty() && a.limit2.isEmpty()) return "Nothing Found\n";
        return "Banlist " + a.id + "\nBlocked: " + String.join(" ", a.limit) + "\nLimited: " + String.join(" ", a.limit2) + "\n";
    }
}
