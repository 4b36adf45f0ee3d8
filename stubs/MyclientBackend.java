// Stand-in for the app's backend (the Myclient_app PHP server), which can't be had here.
// A small working replacement on the JDK's HTTP server: it serves /Myclient_app/<name>.php on
// 127.0.0.1, keeps plans, customers' cards and transactions in memory, seeded from
// stubs/seed.txt, and computes every answer from that state.
// Start: java stubs/MyclientBackend.java PORT [SEED_FILE]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyclientBackend {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The app's report dates are not zero-padded: "2024-3-5 00:00:00". */
    static final DateTimeFormatter REPORT_TIME = DateTimeFormatter.ofPattern("yyyy-M-d HH:mm:ss");

    static class Plan {
        int id;
        String name, type, loyalty, loyaltySer, discount, earningPoint, perRupee, minimumPoints, ptc;
    }

    static class Card {
        String code, name, city, mobile;
        LocalDate issued;
        Plan plan;
        int points;
    }

    static class Txn {
        Card card;
        String plan;
        int amount, of, cb, rw, ad;
        boolean freeVisit;
        LocalDateTime time;
    }

    final List<Plan> plans = new ArrayList<>();
    final List<Card> cards = new ArrayList<>();
    final List<Txn> txns = new ArrayList<>();
    int nextPlanId = 1;
    private final HttpServer server;

    public MyclientBackend(int port, Path seed) throws IOException {
        load(seed);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Myclient_app/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        MyclientBackend backend = new MyclientBackend(Integer.parseInt(args[0]),
                Paths.get(args.length > 1 ? args[1] : "stubs/seed.txt"));
        System.out.println("Myclient backend stand-in on http://127.0.0.1:" + backend.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void load(Path seed) throws IOException {
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            if (f[0].equals("plan")) {
                Plan p = new Plan();
                p.id = nextPlanId++;
                set(p, f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9]);
                plans.add(p);
            } else if (f[0].equals("card")) {
                Card c = new Card();
                c.code = f[1];
                c.name = f[2];
                c.city = f[3];
                c.mobile = f[4];
                c.plan = planNamed(f[5]);
                c.points = Integer.parseInt(f[6]);
                c.issued = LocalDate.parse(f[7]);
                cards.add(c);
            } else if (f[0].equals("txn")) {
                Txn t = new Txn();
                t.card = card(f[1]);
                t.plan = t.card.plan.name;
                t.amount = Integer.parseInt(f[2]);
                t.of = Integer.parseInt(f[3]);
                t.cb = Integer.parseInt(f[4]);
                t.rw = Integer.parseInt(f[5]);
                t.ad = Integer.parseInt(f[6]);
                t.freeVisit = f[7].equals("yes");
                t.time = LocalDateTime.parse(f[8], TIME);
                txns.add(t);
            }
        }
    }

    private static void set(Plan p, String name, String type, String loyalty, String loyaltySer, String discount,
                            String earningPoint, String perRupee, String minimumPoints, String ptc) {
        p.name = name;
        p.type = type;
        p.loyalty = loyalty;
        p.loyaltySer = loyaltySer;
        p.discount = discount;
        p.earningPoint = earningPoint;
        p.perRupee = perRupee;
        p.minimumPoints = minimumPoints;
        p.ptc = ptc;
    }

    private void setFromForm(Plan p, Map<String, String> form) {
        set(p, form.get("name"), form.get("type"), form.get("loyalty"), form.get("loyalty_srv"), form.get("discount"),
                form.get("earning_point"), form.get("earningpoint_rs"), form.get("minimum_withdraw"),
                form.get("points_to_currency"));
    }

    private Plan planNamed(String name) {
        for (Plan p : plans) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        throw new IllegalArgumentException("no plan " + name);
    }

    private Plan plan(String id) {
        for (Plan p : plans) {
            if (String.valueOf(p.id).equals(id)) {
                return p;
            }
        }
        return null;
    }

    private Card card(String code) {
        for (Card c : cards) {
            if (c.code.equals(code)) {
                return c;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String body;
        String contentType = "application/json";
        synchronized (this) {
            if (name.equals("sms_plans.php")) {
                body = smsPlans();
                contentType = "text/html";
            } else {
                List<Map<String, String>> rows = answer(name, form);
                if (rows == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                body = json(rows);
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The rows of the answer to one call, or null for a name the backend does not have. */
    List<Map<String, String>> answer(String name, Map<String, String> form) {
        List<Map<String, String>> rows = new ArrayList<>();
        switch (name) {
            case "addplan.php": {
                Plan p = new Plan();
                p.id = nextPlanId++;
                setFromForm(p, form);
                plans.add(p);
                return status("Plan " + p.name + " added");
            }
            case "planchange.php": {
                Plan p = plan(form.get("id"));
                if (p == null) {
                    return status("Plan not found");
                }
                setFromForm(p, form);
                return status("Plan " + p.name + " updated");
            }
            case "dltplan.php": {
                Plan p = plan(form.get("id"));
                if (p == null) {
                    return status("Plan not found");
                }
                long users = cards.stream().filter(c -> c.plan == p).count();
                if (users > 0) {
                    return status("Plan " + p.name + " is in use by " + users + " card(s)");
                }
                plans.remove(p);
                return status("Plan " + p.name + " deleted");
            }
            case "getoffers.php":
                for (Plan p : plans) {
                    rows.add(row("id", String.valueOf(p.id), "name", p.name, "type", p.type, "loyalty", p.loyalty,
                            "loyalty_ser", p.loyaltySer, "discount", p.discount, "earning_point", p.earningPoint,
                            "per_rupee", p.perRupee, "minimum_points", p.minimumPoints, "ptc", p.ptc));
                }
                break;
            case "allplan.php":
                for (Plan p : plans) {
                    rows.add(row("status", "true", "name", p.name));
                }
                break;
            case "cards.php":
                for (Card c : cards) {
                    int paid = 0;
                    for (Txn t : txns) {
                        if (t.card == c) {
                            paid += t.amount;
                        }
                    }
                    rows.add(row("status", "true", "name", c.name, "plan", c.plan.name, "amount", String.valueOf(paid),
                            "date", c.issued.toString(), "type", c.plan.type));
                }
                break;
            case "paydata.php": {
                Card c = card(form.get("value"));
                return c == null ? status("false") : List.of(payData(c));
            }
            case "pay.php": {
                Card c = card(form.get("card"));
                if (c == null) {
                    return status("false");
                }
                Txn t = new Txn();
                t.card = c;
                t.plan = c.plan.name;
                t.amount = Integer.parseInt(form.get("amount"));
                t.of = Integer.parseInt(form.get("of"));
                t.cb = Integer.parseInt(form.get("cb"));
                t.rw = Integer.parseInt(form.get("rw"));
                t.ad = Integer.parseInt(form.get("ad"));
                t.freeVisit = "yes".equals(form.get("loyal_climed"));
                t.time = LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
                txns.add(t);
                c.points += Integer.parseInt(form.get("now_earned_reward")) - Integer.parseInt(form.get("rcp"));
                return status("true");
            }
            case "recentreport.php": {
                List<Txn> latest = byTime();
                Collections.reverse(latest);
                for (Txn t : latest) {
                    rows.add(txnRow(t));
                }
                break;
            }
            case "custom_report.php": {
                String f = form.getOrDefault("f", ""), to = form.getOrDefault("t", "");
                LocalDateTime from = f.isEmpty() ? null : LocalDateTime.parse(f, REPORT_TIME);
                LocalDateTime till = to.isEmpty() ? null : LocalDateTime.parse(to, REPORT_TIME);
                for (Txn t : byTime()) {
                    if ((from == null || !t.time.isBefore(from)) && (till == null || !t.time.isAfter(till))) {
                        rows.add(txnRow(t));
                    }
                }
                break;
            }
            case "loyalty_report.php":
                for (Card c : cards) {
                    rows.add(row("status", "true", "name", c.name, "reward", String.valueOf(c.points)));
                }
                break;
            default:
                return null;
        }
        return rows.isEmpty() ? status("false") : rows;
    }

    private List<Txn> byTime() {
        List<Txn> sorted = new ArrayList<>(txns);
        sorted.sort(Comparator.comparing((Txn t) -> t.time));
        return sorted;
    }

    private Map<String, String> payData(Card c) {
        Plan p = c.plan;
        int scans = 0, paid = 0, visitsSinceFree = 0;
        for (Txn t : txns) {
            if (t.card == c) {
                scans++;
                paid += t.amount;
                visitsSinceFree = t.freeVisit ? 0 : visitsSinceFree + 1;
            }
        }
        int loyalty = Integer.parseInt(p.loyalty);
        boolean loyaltyDue = p.type.equals("Premium") && loyalty > 0 && visitsSinceFree >= loyalty;
        return row("status", "true", "name", c.name, "city", c.city, "mobile", c.mobile,
                "tot_user_scan", String.valueOf(scans), "tot_user_paid", scans == 0 ? null : String.valueOf(paid),
                "reward_bal_point", String.valueOf(c.points),
                "rewar_bal_amt", String.valueOf(c.points * Double.parseDouble(p.ptc)),
                "reward_elegible", c.points >= Integer.parseInt(p.minimumPoints) ? "yes" : "no",
                "loyalty", p.loyalty, "loyalty_clime", loyaltyDue ? "yes" : "no",
                "earning_point", p.earningPoint, "per_rupee", p.perRupee, "min_withdraw", p.minimumPoints,
                "plan", p.name, "type", p.type, "ptc", p.ptc, "disc", p.discount);
    }

    private static Map<String, String> txnRow(Txn t) {
        return row("status", "true", "name", t.card.name, "plan", t.plan, "card", t.card.code,
                "amount", String.valueOf(t.amount), "rw", String.valueOf(t.rw), "cb", String.valueOf(t.cb),
                "of", String.valueOf(t.of), "ad", String.valueOf(t.ad), "time", t.time.format(TIME));
    }

    private String smsPlans() {
        return "<!DOCTYPE html><html><head><title>SMS plans</title></head><body><h1>SMS plans</h1>"
                + "<p>Messages to your " + cards.size() + " customers are sent from SMS packs.</p></body></html>";
    }

    private static List<Map<String, String>> status(String text) {
        return List.of(row("status", text));
    }

    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            r.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return r;
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    static String json(List<Map<String, String>> rows) {
        StringBuilder s = new StringBuilder("{\"data\":[");
        for (int i = 0; i < rows.size(); i++) {
            s.append(i == 0 ? "{" : ",{");
            boolean first = true;
            for (Map.Entry<String, String> e : rows.get(i).entrySet()) {
                s.append(first ? "" : ",").append(quote(e.getKey())).append(':')
                        .append(e.getValue() == null ? "null" : quote(e.getValue()));
                first = false;
            }
            s.append('}');
        }
        return s.append("]}").toString();
    }

    private static String quote(String text) {
        StringBuilder s = new StringBuilder("\"");
        for (char ch : text.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                s.append('\\').append(ch);
            } else if (ch < 0x20) {
                s.append(String.format("\\u%04x", (int) ch));
            } else {
                s.append(ch);
            }
        }
        return s.append('"').toString();
    }
}
