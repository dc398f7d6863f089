// Stand-in for the ireward REST server, which can't be had here: it serves the app's /ireward/rest/json/metallica/<endpoint> calls from an in-memory store (agents, OTPs, wallets, deals read from stubs/server/deals.json), written from the callers in this tree.
package ireward.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Result codes are those the app's callers branch on (CStaticVar): 0 success, 10 agent not found,
 * 16 already verified, 18 not registered / unknown referral code, 42 invalid amount, 60 wrong PIN,
 * 101 insufficient wallet, 493 wrong OTP, 494 OTP expired, 496 no OTP / no deal / no more deals,
 * 498 not verified, 500 registered but not verified, 509 deal benefit already availed,
 * 510 e-mail does not match, 26 invalid mobile, 11001 invalid operator, 1000 malformed request.
 * createAgent, getOTP and validateOTP answer "resultCode"/"resultDesc"; all others "resultcode"/"resultdescription".
 */
public final class IrewardServer {

    public static final String PREFIX = "/ireward/rest/json/metallica/";
    public static final String SMS_SENDER = "StarxS";
    public static final String MAIL_SENDER = "no-reply@ireward.invalid";
    static final Set<String> OPERATORS = new HashSet<>(Arrays.asList("AIRCEL", "BSNL", "IDEAS", "VODAS", "MTNLDEL",
            "MTNLMUM", "MTS", "RELIENCECDMA", "RELIANCEGSM", "T24GSM", "TATADOCOMO", "TATA", "UNINOR"));
    static final Set<String> CIRCLES = new HashSet<>(Arrays.asList("AP", "AS", "BJ", "CH", "DN", "GU", "HR", "HP", "JK",
            "KA", "KE", "KO", "MG", "MC", "MU", "NE", "OR", "PU", "RA", "TA", "UT", "UE", "UU", "WB"));

    /** One deal of deals.json. */
    public static final class Deal {
        public String code, name, detail, value, category, actionUrl;
    }

    static final class Txn {
        final String type, id, amount;
        Txn(String type, String id, String amount) { this.type = type; this.id = id; this.amount = amount; }
    }

    static final class Agent {
        final String mobile, referCode;
        String pin, email, country, referredBy;
        boolean verified;
        String otp, usedOtp;
        long otpExpiresAt;
        final long registered;
        BigDecimal balance = BigDecimal.ZERO;
        final List<Txn> txns = new ArrayList<>();
        final Map<String, String> profile = new LinkedHashMap<>();
        final Map<String, String> dealState = new LinkedHashMap<>();   // deal code -> bought/start/credited/completed
        final Set<String> credited = new HashSet<>();
        String lastDeal;
        String lastTask;                       // last getTaskStatus action seen
        Agent(String mobile, String referCode, long registered) {
            this.mobile = mobile; this.referCode = referCode; this.registered = registered;
            for (String k : new String[]{"firstname", "lastname", "dob", "education", "profession", "maritalstatus"}) profile.put(k, "");
            profile.put("children", "0");
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final List<Deal> deals;
    private final Map<String, Agent> agents = new LinkedHashMap<>();
    private final Map<String, Agent> byReferCode = new HashMap<>();
    private final List<String[]> sms = new ArrayList<>(), mail = new ArrayList<>();
    private final List<String[]> topups = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private long seq, txnSeq;
    private long otpTtlMillis = 5 * 60_000L;
    private BigDecimal openingBalance = BigDecimal.ZERO;
    private volatile PrintStream echo;

    private IrewardServer(int port, List<Deal> deals) throws IOException {
        this.deals = deals;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(PREFIX, this::handle);
        // A run in another process (the app launcher) reads the SMS outbox here and delivers each text to the app.
        http.createContext("/outbox/sms", ex -> {
            byte[] body = new com.google.gson.Gson().toJson(takeSms()).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        http.setExecutor(pool);
        http.start();
    }

    // ---------------------------------------------------------------- API for tests and runs

    /**
     * Starts on 127.0.0.1:port (0 = any free port) with the deals of -Direward.deals=FILE, else stubs/server/deals.json
     * found from the working directory upwards, else /deals.json on the class path (the pom copies stubs/server there).
     */
    public static IrewardServer start(int port) throws IOException {
        Path f = locateDeals();
        if (f != null) return start(port, f);
        java.io.InputStream in = IrewardServer.class.getResourceAsStream("/deals.json");
        if (in == null) throw new IllegalStateException("deals.json not found; pass -Direward.deals=FILE");
        try (Reader r = new java.io.InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new IrewardServer(port, loadDeals(r, "classpath:/deals.json"));
        }
    }

    public static IrewardServer start(int port, Path dealsFile) throws IOException {
        try (Reader r = Files.newBufferedReader(dealsFile, StandardCharsets.UTF_8)) {
            return new IrewardServer(port, loadDeals(r, dealsFile.toString()));
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** SMS sent since the last call, each {sender, body, to-mobile}. */
    public synchronized List<String[]> takeSms() { List<String[]> r = new ArrayList<>(sms); sms.clear(); return r; }

    /** Mails sent since the last call (PIN resets), each {sender, body, to-email}. */
    public synchronized List<String[]> takeMail() { List<String[]> r = new ArrayList<>(mail); mail.clear(); return r; }

    /** Top-ups accepted so far, each {transid, mobile_no, mrp, mobile_type}. */
    public synchronized List<String[]> topups() { return new ArrayList<>(topups); }

    /** Balance as the server formats it ("150.00"), or null for an unknown agent. */
    public synchronized String balance(String mobile) { Agent a = agents.get(mobile); return a == null ? null : money(a.balance); }

    /** Credits (or with a negative value debits) points outside the app, recorded as a transaction. */
    public synchronized void credit(String mobile, String points) {
        Agent a = agents.get(mobile);
        if (a == null) throw new IllegalArgumentException("unknown agent " + mobile);
        book(a, new BigDecimal(points));
    }

    /** Points every new agent starts with (default 0), recorded as a transaction. */
    public synchronized void setOpeningBalance(String points) { openingBalance = new BigDecimal(points); }

    /** How long an OTP stays valid (default 5 minutes). */
    public synchronized void setOtpTtlMillis(long millis) { otpTtlMillis = millis; }

    /** Prints each SMS and mail to this stream as it is made (main uses System.out); null = quiet. */
    public void setEcho(PrintStream out) { echo = out; }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        IrewardServer s = start(port);
        if (args.length > 1) s.setOpeningBalance(args[1]);
        s.setEcho(System.out);
        System.out.println("ireward stand-in listening on " + s.url() + " (" + s.deals.size() + " deals)");
        System.out.println("Point the app at it with -Direward.server=" + s.url()
                + " (from an emulator use http://10.0.2.2:" + s.port() + ")");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(PREFIX.length());
        JsonObject req;
        try (Reader r = new java.io.InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement e = JsonParser.parseReader(r);
            req = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException bad) {
            req = new JsonObject();
        }
        JsonObject res;
        int status = 200;
        try {
            synchronized (this) { res = dispatch(name, req); }
            if (res == null) { status = 404; res = reply(1000, "Unknown Endpoint " + name); }
        } catch (RuntimeException e) {
            res = reply(1000, "Unexpected Error: " + e);
        }
        byte[] body = res.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private JsonObject dispatch(String name, JsonObject q) {
        switch (name) {
            case "createAgentInJSON": return createAgent(q);
            case "getOTPInJSON": return getOtp(q);
            case "validateOTPInJSON": return validateOtp(q);
            case "getLoginInJSON": return login(q);
            case "getForgotPinJSON": return forgotPin(q);
            case "getChangePinInJSON": return changePin(q);
            case "getViewProfileInJSON": return viewProfile(q);
            case "getUpdateProfileInJSON": return updateProfile(q);
            case "getWalletBalanceInJSON": return walletBalance(q);
            case "getWalletTransactionInJSON": return walletTransactions(q);
            case "getDebitWalletInJSON": return debitWallet(q);
            case "getEarnPointsInJSON": return earnPoints(q);
            case "getDealListInJSON": return dealList(q);
            case "getDealDetailInJSON": return dealDetail(q);
            case "getBuyDealInJSON": return buyDeal(q);
            case "getTaskStatusInJSON": return taskStatus(q);
            case "getRechargeValidateJSON": return rechargeValidate(q);
            case "getTopupJSON": return topup(q);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- agents (resultCode / resultDesc)

    private JsonObject createAgent(JsonObject q) {
        String mobile = str(q, "mobileNumebr"), pin = str(q, "pin"), email = str(q, "emailId");
        String referal = str(q, "referalcode"), country = str(q, "countrycode");
        if (mobile.isEmpty() || pin.isEmpty() || email.isEmpty())
            return replyC(1000, "mobileNumebr, pin and emailId Can Not Be Empty");
        Agent a = agents.get(mobile);
        if (a != null && a.verified) return replyC(16, "Agent Already Registered");
        Agent referrer = referal.isEmpty() ? null : byReferCode.get(referal.toUpperCase());
        if (!referal.isEmpty() && (referrer == null || referrer.mobile.equals(mobile)))
            return replyC(18, "Referral Code Not Found");
        int code = 0;
        String desc = "Transaction Successful";
        if (a == null) {
            String rc;
            do { rc = "RF" + digits(6); } while (byReferCode.containsKey(rc));
            a = new Agent(mobile, rc, ++seq);
            agents.put(mobile, a);
            byReferCode.put(rc, a);
            if (openingBalance.signum() != 0) book(a, openingBalance);
        } else {                               // registered before, never verified: this attempt replaces it
            code = 500;
            desc = "Agent Already Registered, OTP Not Verified";
        }
        a.pin = pin; a.email = email; a.country = country;
        a.referredBy = referrer == null ? null : referrer.mobile;
        JsonObject r = replyC(code, desc);
        r.addProperty("mobileNumebr", a.mobile);
        r.addProperty("pin", a.pin);
        r.addProperty("emailId", a.email);
        r.addProperty("countrycode", a.country);
        return r;
    }

    private JsonObject getOtp(JsonObject q) {
        Agent a = agents.get(str(q, "agentCode"));
        if (a == null) return replyC(10, "Agent Not Found");
        if (!a.pin.equals(str(q, "pin"))) return replyC(60, "Invalid Pin");
        a.otp = digits(4);
        a.otpExpiresAt = System.currentTimeMillis() + otpTtlMillis;
        // COtpAutoVerificationScreen takes the code from 2 chars after the first ':' — keep exactly one ':' and end with the code
        send(sms, SMS_SENDER, "Your OTP is: " + a.otp, a.mobile);
        return replyC(0, "Transaction Successful");
    }

    private JsonObject validateOtp(JsonObject q) {
        Agent a = agents.get(str(q, "agentCode"));
        String otp = str(q, "otpCode");
        if (a == null) return replyC(10, "Agent Not Found");
        if (!a.pin.equals(str(q, "pin"))) return replyC(60, "Invalid Pin");
        if (otp.isEmpty()) return replyC(1000, "otpCode Can Not Be Empty");
        if (a.verified && otp.equals(a.usedOtp)) return replyC(0, "Transaction Successful");   // a re-send
        if (a.otp == null) return replyC(496, "OTP Not Found");
        if (System.currentTimeMillis() > a.otpExpiresAt) return replyC(494, "OTP Expired");
        if (!a.otp.equals(otp)) return replyC(493, "Invalid OTP");
        a.verified = true; a.usedOtp = otp; a.otp = null;
        return replyC(0, "Transaction Successful");
    }

    // ---------------------------------------------------------------- account (resultcode / resultdescription)

    private JsonObject login(JsonObject q) {
        Agent a = agents.get(str(q, "agentCode"));
        if (a == null) return reply(10, "Agent Not Found");
        if (!a.pin.equals(str(q, "pin"))) return reply(60, "Invalid Pin");
        if (!a.verified) return reply(498, "OTP Not Verified");
        JsonObject r = reply(0, "Transaction Successful");
        r.addProperty("agentcode", a.mobile);
        r.addProperty("pin", a.pin);
        r.addProperty("refercode", a.referCode);
        r.addProperty("countrycode", a.country);
        return r;
    }

    private JsonObject forgotPin(JsonObject q) {
        String email = str(q, "email");
        if (email.isEmpty()) return reply(510, "Email Can Not Be Empty");
        Agent a = agents.get(str(q, "agentCode"));
        if (a == null) return reply(18, "Mobile Number Not Registered");
        if (!a.email.equalsIgnoreCase(email)) return reply(510, "Email Does Not Match");
        a.pin = digits(6);
        send(mail, MAIL_SENDER, "Your new ireward PIN for " + a.mobile + " is: " + a.pin, a.email);
        return reply(0, "New Pin Sent To Your Email");
    }

    private JsonObject changePin(JsonObject q) {
        Agent a = agents.get(str(q, "agentCode"));
        String newPin = str(q, "newpin");
        if (a == null) return reply(18, "Mobile Number Not Registered");
        if (!a.pin.equals(str(q, "pin"))) return reply(60, "Invalid Pin");
        if (newPin.length() < 4 || newPin.length() > 8) return reply(1000, "newpin Must Be 4 To 8 Characters");
        a.pin = newPin;
        return reply(0, "Pin Changed");
    }

    private JsonObject viewProfile(JsonObject q) {
        Agent a = agents.get(str(q, "agentCode"));
        if (a == null) return reply(10, "Agent Not Found");
        if (!a.pin.equals(str(q, "pin"))) return reply(60, "Invalid Pin");
        JsonObject r = reply(0, "Transaction Successful");
        a.profile.forEach(r::addProperty);
        r.addProperty("email", a.email);
        return r;
    }

    private JsonObject updateProfile(JsonObject q) {
        Object who = auth(q);
        if (!(who instanceof Agent)) return reply(18, "Agent Not Found, Login Again");
        Agent a = (Agent) who;
        for (String k : a.profile.keySet()) if (q.has(k)) a.profile.put(k, str(q, k));
        if (!str(q, "email").isEmpty()) a.email = str(q, "email");
        return reply(0, "Profile Updated");
    }

    // ---------------------------------------------------------------- wallet

    private JsonObject walletBalance(JsonObject q) {
        Object who = auth(q);
        if (who instanceof JsonObject) return (JsonObject) who;
        JsonObject r = reply(0, "Transaction Successful");
        r.addProperty("walletbalance", money(((Agent) who).balance));
        return r;
    }

    private JsonObject walletTransactions(JsonObject q) {
        Object who = auth(q);
        if (who instanceof JsonObject) return (JsonObject) who;
        Agent a = (Agent) who;
        int n = intOr(str(q, "recordcount"), a.txns.size());
        JsonArray set = new JsonArray();
        for (int i = a.txns.size() - 1; i >= 0 && set.size() < n; i--) {   // newest first
            Txn t = a.txns.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("transtype", t.type);
            o.addProperty("transid", t.id);
            o.addProperty("amount", t.amount);
            set.add(o);
        }
        JsonObject r = reply(0, set.size() == 0 ? "Records Not found" : "Transaction Successful");
        r.add("transactionset", set);
        return r;
    }

    /** Adds the signed amount ("mrp" or "amount"); 101 if the balance would go below zero. */
    private JsonObject debitWallet(JsonObject q) {
        Object who = auth(q);
        if (who instanceof JsonObject) return (JsonObject) who;
        Agent a = (Agent) who;
        String raw = q.has("mrp") ? str(q, "mrp") : str(q, "amount");
        BigDecimal amt;
        try { amt = new BigDecimal(raw); } catch (NumberFormatException e) { return reply(42, "Invalid Amount"); }
        if (amt.signum() == 0) return reply(42, "Invalid Amount");
        if (a.balance.add(amt).signum() < 0) return reply(101, "Insufficient Wallet Balance");
        book(a, amt);
        JsonObject r = reply(0, "Transaction Successful");
        r.addProperty("walletbalance", money(a.balance));
        return r;
    }

    /** Credits the deal's value once per agent and deal; a repeat answers 0 without crediting again. */
    private JsonObject earnPoints(JsonObject q) {
        Object who = auth(q);
        if (who instanceof JsonObject) return (JsonObject) who;
        Agent a = (Agent) who;
        Deal d = deal(str(q, "dealcode"));
        if (d == null) return reply(496, "Deal Not Found");
        if (a.credited.add(d.code)) {
            book(a, new BigDecimal(d.value));
            a.dealState.put(d.code, "credited");
        }
        JsonObject r = reply(0, "Transaction Successful");
        r.addProperty("walletbalance", money(a.balance));
        return r;
    }

    // ---------------------------------------------------------------- deals

    /** lastcountvalue is how many deals the app already holds (it starts at 0 and adds what it got). */
    private JsonObject dealList(JsonObject q) {
        Object who = auth(q);
        if (who instanceof JsonObject) return (JsonObject) who;
        int count = intOr(str(q, "recordcount"), 5);
        if (count <= 0) count = 5;
        int from = Math.max(intOr(str(q, "lastcountvalue"), 0), 0);
        JsonArray list = new JsonArray();
        for (int i = from; i < deals.size() && list.size() < count; i++) {
            Deal d = deals.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("dealname", d.name);
            o.addProperty("dealcode", d.code);
            o.addProperty("dealvalue", d.value);
            o.addProperty("detail", d.detail);
            list.add(o);
        }
        JsonObject r = list.size() == 0 ? reply(496, "No More Deals") : reply(0, "Transaction Successful");
        r.add("dealList", list);
        return r;
    }

    private JsonObject dealDetail(JsonObject q) {
        Object who = auth(q);
        if (who instanceof JsonObject) return (JsonObject) who;
        Deal d = deal(str(q, "dealcode"));
        if (d == null) return reply(496, "Deal Not Found");
        JsonObject r = reply(0, "Transaction Successful");
        r.addProperty("dealname", d.name);
        r.addProperty("dealcategory", d.category);
        r.addProperty("detail", d.detail);
        r.addProperty("dealvalue", d.value);
        return r;
    }

    /** Buying again is allowed until the points were earned (the app may not have installed it yet); then 509. */
    private JsonObject buyDeal(JsonObject q) {
        Object who = auth(q);
        if (who instanceof JsonObject) return (JsonObject) who;
        Agent a = (Agent) who;
        Deal d = deal(str(q, "dealcode"));
        if (d == null) return reply(496, "Deal Not Found");
        if (a.credited.contains(d.code)) return reply(509, "Deal Benefit Already Availed");
        a.dealState.put(d.code, "bought");
        a.lastDeal = d.code;
        JsonObject r = reply(0, "Transaction Successful");
        r.addProperty("dealactionUrl", d.actionUrl);
        return r;
    }

    /**
     * start: 0 (marks the last bought deal started; right after OTP verification there is none, which is fine).
     * completed: marks the last bought deal completed; 496 if the agent bought none. exists: 0 for a known agent.
     */
    private JsonObject taskStatus(JsonObject q) {
        Object who = auth(q);
        if (who instanceof JsonObject) return (JsonObject) who;
        Agent a = (Agent) who;
        String action = str(q, "action").toLowerCase();
        switch (action) {
            case "start":
                if (a.lastDeal != null && "bought".equals(a.dealState.get(a.lastDeal))) a.dealState.put(a.lastDeal, "start");
                break;
            case "completed":
                if (a.lastDeal == null) return reply(496, "No Deal Bought");
                a.dealState.put(a.lastDeal, "completed");
                break;
            case "exists":
                break;
            default:
                return reply(1000, "action Must Be start, completed Or exists");
        }
        a.lastTask = action;
        JsonObject r = reply(0, "Transaction Successful");
        if (a.lastDeal != null) { r.addProperty("dealcode", a.lastDeal); r.addProperty("dealstatus", a.dealState.get(a.lastDeal)); }
        return r;
    }

    // ---------------------------------------------------------------- recharge

    private JsonObject rechargeValidate(JsonObject q) {
        JsonObject bad = checkRecharge(q);
        if (bad != null) return bad;
        if (!CIRCLES.contains(str(q, "circleid"))) return reply(1000, "Invalid Circle");
        return reply(0, "Transaction Successful");
    }

    private JsonObject topup(JsonObject q) {
        JsonObject bad = checkRecharge(q);
        if (bad != null) return bad;
        String id = "TP" + String.format("%08d", ++txnSeq);
        topups.add(new String[]{id, str(q, "mobile_no"), str(q, "mrp"), str(q, "mobile_type")});
        JsonObject r = reply(0, "Transaction Successful");
        r.addProperty("transid", id);
        return r;
    }

    private JsonObject checkRecharge(JsonObject q) {
        String mobile = str(q, "mobile_no"), prefix = str(q, "msisdnString"), combo = str(q, "service_combo");
        if (!mobile.matches("\\d{10}") || (!prefix.isEmpty() && !mobile.startsWith(prefix)))
            return reply(26, "Invalid Mobile Number");
        if (!str(q, "mrp").matches("\\d{1,6}") || Integer.parseInt(str(q, "mrp")) < 10) return reply(42, "Invalid Amount");
        if (!OPERATORS.contains(str(q, "mobile_type"))) return reply(11001, "Invalid Operator");
        if (!combo.isEmpty() && !combo.equals("mobile")) return reply(1000, "Invalid service_combo");
        return null;
    }

    // ---------------------------------------------------------------- helpers

    /** The agent for agentCode + pin, or the error reply (10 unknown, 60 wrong pin). */
    private Object auth(JsonObject q) {
        Agent a = agents.get(str(q, "agentCode"));
        if (a == null) return reply(10, "Agent Not Found");
        if (!a.pin.equals(str(q, "pin"))) return reply(60, "Invalid Pin");
        return a;
    }

    private void book(Agent a, BigDecimal amt) {
        a.balance = a.balance.add(amt);
        a.txns.add(new Txn(amt.signum() < 0 ? "DEBIT" : "CREDIT", "TX" + String.format("%08d", ++txnSeq), money(amt.abs())));
    }

    private void send(List<String[]> box, String from, String body, String to) {
        // Nothing is delivered: the text only joins its in-memory outbox, to be read through
        // takeSms, takeMail or /outbox/sms, and is printed if an echo stream is set, whereas the
        // real server sends the OTP or new PIN to a phone or mailbox.
        box.add(new String[]{from, body, to});
        PrintStream out = echo;
        if (out != null) out.println((box == sms ? "SMS to " : "Mail to ") + to + " from " + from + ": " + body);
    }

    private Deal deal(String code) {
        for (Deal d : deals) if (d.code.equalsIgnoreCase(code)) return d;
        return null;
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append((char) ('0' + random.nextInt(10)));
        return b.toString();
    }

    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static String str(JsonObject q, String key) {
        JsonElement e = q.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString().trim() : "";
    }

    static int intOr(String s, int dflt) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return dflt; }
    }

    static JsonObject reply(int code, String desc) {
        JsonObject r = new JsonObject();
        r.addProperty("resultcode", code);
        r.addProperty("resultdescription", desc);
        return r;
    }

    static JsonObject replyC(int code, String desc) {
        JsonObject r = new JsonObject();
        r.addProperty("resultCode", code);
        r.addProperty("resultDesc", desc);
        return r;
    }

    /** -Direward.deals=FILE, else stubs/server/deals.json in the working directory or one above it, else null. */
    static Path locateDeals() {
        String p = System.getProperty("ireward.deals");
        if (p != null) return Paths.get(p);
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path f = dir.resolve("stubs/server/deals.json");
            if (Files.isRegularFile(f)) return f;
        }
        return null;
    }

    static List<Deal> loadDeals(Reader r, String file) {
        Deal[] arr = new Gson().fromJson(r, Deal[].class);
        if (arr == null || arr.length == 0) throw new IllegalStateException(file + ": no deals");
        Set<String> codes = new HashSet<>();
        for (Deal d : arr) {
            if (d.code == null || d.name == null || d.detail == null || d.category == null || d.actionUrl == null
                    || d.value == null || !d.value.matches("\\d+(\\.\\d+)?") || !d.actionUrl.matches(".*[?&]id=[^&]+.*")
                    || !codes.add(d.code.toUpperCase()))
                throw new IllegalStateException(file + ": bad or duplicate deal " + new Gson().toJson(d));
        }
        return new ArrayList<>(Arrays.asList(arr));
    }
}
