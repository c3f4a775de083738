// Replacement for the app's server, which cannot be had: a plain HTTP server on a loopback port
// that answers each call the app makes from server-data.json and from the state it keeps
// in memory (users, OTPs, tokens, doubts, feedback, views). Start it with
// `mvn -q -pl stubs exec:java` or from a test with new AppServer(0).
package com.galbetix.eleventh.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class AppServer {
    /** One user, by mobile number. */
    public static class User {
        public String mobile, name = "", gender = "", school = "", district = "", email = "", profileImage = "";
        public String type = "student", password = "", referralCode, medium = "none", group = "none";
        public String profileStatus = "0", subjects = "[]";
        public int keys;
        public boolean referralUsed, otpVerified;
        /** Payments made through the billing service; its stand-in adds none. */
        public final JsonArray payments = new JsonArray();
    }

    private final HttpServer server;
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    public final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> otps = new ConcurrentHashMap<>();
    private final List<JsonObject> doubts = new ArrayList<>();
    public final List<String> feedback = new ArrayList<>();
    public final Map<String, Integer> pdfViews = new ConcurrentHashMap<>();
    /** The maintenance setting checkServer reports; the system property server.maintenance sets it at start. */
    public volatile boolean maintenance = Boolean.getBoolean("server.maintenance");
    /** The app build checkServer reports as "apps"; SplashScreen sends any other build's users to Maintenance. */
    public volatile String apps;
    /** The current app version; getHomeChapter asks older apps to update. */
    public volatile String appVersion;
    /** Calls named here answer 503, as a server that is down for them does. */
    public final java.util.Set<String> unavailable = ConcurrentHashMap.newKeySet();
    /** Calls named here answer after a second, as a slow network does. */
    public final java.util.Set<String> slow = ConcurrentHashMap.newKeySet();

    public AppServer(int port) throws IOException {
        try (InputStream in = AppServer.class.getResourceAsStream("/server-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        apps = data.get("apps").getAsString();
        appVersion = data.get("version").getAsString();
        for (JsonElement d : data.getAsJsonArray("doubts")) {
            doubts.add(d.getAsJsonObject().deepCopy());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public String lastOtp(String mobile) {
        return otps.get(mobile);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AppServer appServer = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Serving " + appServer.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> p = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), p);
        try (InputStream in = exchange.getRequestBody()) {
            parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
        }
        String auth = exchange.getRequestHeaders().getFirst("authorization");
        String token = auth == null ? "" : auth.replaceFirst("^Bearer ", "");
        boolean file = call.matches(".*\\.(pdf|png)");
        if (slow.contains(call)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        Object reply;
        byte[] document;
        synchronized (this) {
            document = file ? document(call) : null;
            reply = file ? null : unavailable.contains(call) ? "Service Unavailable"
                    : answer(call, p, tokens.containsKey(token) ? users.get(tokens.get(token)) : null, token);
        }
        byte[] body = document != null ? document
                : (reply == null ? "Not Found" : reply.toString().replace("{base}", baseUrl())).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", document != null ? (call.endsWith(".png") ? "image/png" : "application/pdf")
                : (reply instanceof JsonObject ? "application/json" : "text/html") + "; charset=utf-8");
        exchange.sendResponseHeaders(document != null ? 200 : reply == null ? 404 : unavailable.contains(call) ? 503 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The files server-data.json links to under {base}, which the app fetches without a token, and
     * each payment's invoice; null for any other path.
     */
    private byte[] document(String path) throws IOException {
        if (path.matches("invoice/\\w+\\.pdf")) {
            String id = path.substring("invoice/".length(), path.length() - ".pdf".length());
            for (User user : users.values()) {
                for (JsonElement e : user.payments) {
                    JsonObject payment = e.getAsJsonObject();
                    if (payment.get("id").getAsString().equals(id)) {
                        return pdf("Invoice " + id, "Subject: " + payment.get("subject_name").getAsString(),
                                "Transaction id: " + payment.get("trans_id").getAsString(),
                                "Amount: Rs. " + payment.get("amount").getAsString(), "Date: " + payment.get("created_at").getAsString());
                    }
                }
            }
            return null;
        }
        if (!data.toString().contains("{base}" + path)) {
            return null;
        }
        if (path.endsWith(".png")) {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x3F51B5));
            g.fillRect(0, 0, 96, 96);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }
        return pdf(path.substring(path.lastIndexOf('/') + 1));
    }

    /** A one-page PDF document that shows the given lines. */
    private static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 800 Td 20 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static JsonObject reply(boolean error, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", String.valueOf(error));
        o.addProperty("error_message", message);
        return o;
    }

    private JsonObject loginReply(User u, String message) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, u.mobile);
        JsonObject o = reply(false, message);
        o.addProperty("access_token", token);
        o.addProperty("keys_no", String.valueOf(u.keys));
        o.addProperty("referral_code", u.referralCode);
        o.addProperty("referral_code_status", u.referralUsed ? "1" : "0");
        o.addProperty("type", u.type);
        o.addProperty("medium_id", u.medium);
        o.addProperty("group_id", u.group);
        return o;
    }

    private Object answer(String call, Map<String, String> p, User u, String token) {
        String mobile = p.getOrDefault("mobile_no", "");
        switch (call) {
            case "checkServer": {
                JsonObject state = new JsonObject();
                state.addProperty("apps", apps);
                state.addProperty("maintanace", maintenance ? "1" : "0");
                state.add("desc1", data.get("desc1"));
                state.add("desc2", data.get("desc2"));
                JsonArray list = new JsonArray();
                list.add(new JsonObject());
                list.add(state);
                JsonObject o = reply(false, "");
                o.add("list", list);
                return o;
            }
            case "getOtp": {
                if (!mobile.matches("\\d{10}")) {
                    JsonObject o = reply(true, "Enter valid Mobile Number");
                    o.addProperty("error_messsge", "please contact admin");
                    return o;
                }
                String otp = String.format("%04d", random.nextInt(10000));
                otps.put(mobile, otp);
                JsonObject o = reply(false, users.containsKey(mobile) ? "1" : "0");
                o.addProperty("otp", otp);
                return o;
            }
            case "login": {
                if (!p.getOrDefault("otp", "").equals(otps.get(mobile))) {
                    return reply(true, "Invalid OTP");
                }
                User user = users.get(mobile);
                if (user == null) {
                    return reply(true, "your are not signup yet");
                }
                user.otpVerified = true;
                return loginReply(user, "Login Successfully");
            }
            case "singup": {
                if (users.containsKey(mobile)) {
                    return reply(true, "Mobile number already registered");
                }
                if (!p.getOrDefault("otp", "").equals(otps.get(mobile))) {
                    return reply(true, "Invalid OTP");
                }
                User user = new User();
                user.mobile = mobile;
                user.name = p.getOrDefault("name", "");
                user.gender = p.getOrDefault("gender", "");
                user.school = p.getOrDefault("school", "");
                user.district = p.getOrDefault("district", "");
                user.email = p.getOrDefault("email", "");
                user.profileImage = p.getOrDefault("profile_image", "");
                user.type = p.getOrDefault("type", "student").toLowerCase();
                user.subjects = p.getOrDefault("subject", "[]");
                user.password = p.getOrDefault("password", "");
                user.keys = data.get("start_keys").getAsInt();
                do {
                    user.referralCode = referralCode();
                } while (byReferralCode(user.referralCode) != null);
                if (byReferralCode(p.getOrDefault("referral_code", "").trim()) != null) {
                    user.referralUsed = true;
                    user.keys += data.get("referral_keys").getAsInt();
                }
                users.put(mobile, user);
                return loginReply(user, "Registered Successfully");
            }
            case "logPassword": {
                User user = users.get(mobile);
                if (user == null || user.password.isEmpty() || !user.password.equals(p.get("password"))) {
                    return reply(true, "Invalid mobile number or password");
                }
                return loginReply(user, "Login Successfully");
            }
            case "setPassword": {
                User user = u != null ? u : users.get(mobile);
                if (user == null || (u == null && !user.otpVerified)) {
                    return reply(true, "Please verify your mobile number");
                }
                user.password = p.getOrDefault("password", "");
                user.otpVerified = false;
                return loginReply(user, "Password set successfully");
            }
            case "forgotpassword": {
                if (!users.containsKey(mobile)) {
                    return reply(true, "Mobile number not registered");
                }
                otps.put(mobile, String.format("%04d", random.nextInt(10000)));
                return reply(false, "OTP sent to your mobile number");
            }
            case "getAllSubjects": {
                JsonObject o = reply(false, "");
                for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("all_subjects").entrySet()) {
                    o.add(e.getKey(), e.getValue());
                }
                return o;
            }
            case "districts": {
                JsonObject o = reply(false, "");
                o.add("district_list", data.get("districts"));
                return o;
            }
            case "store_list": {
                String district = p.getOrDefault("district_id", "0");
                JsonArray stores = new JsonArray();
                for (JsonElement s : data.getAsJsonArray("stores")) {
                    if (district.equals("0") || s.getAsJsonObject().get("district_id").getAsString().equals(district)) {
                        stores.add(s);
                    }
                }
                JsonObject o = reply(false, stores.size() == 0 ? "No list." : "");
                o.add("store_list", stores);
                return o;
            }
            case "getDisclaimer": case "getTermsConditions": case "getPrivacyPolicy":
            case "getRefundPolicy": case "getAboutUs": case "getContactUs":
                return data.getAsJsonObject("pages").get(call).getAsString();
            default:
                if (u == null) {
                    return reply(true, "Unauthorized, please log in again");
                }
                return userCall(call, p, u, token);
        }
    }

    private Object userCall(String call, Map<String, String> p, User u, String token) {
        switch (call) {
            case "resetPassword": {
                if (!u.password.equals(p.get("password"))) {
                    return reply(true, "Existing password is wrong");
                }
                u.password = p.getOrDefault("new_password", "");
                return reply(false, "Password changed successfully");
            }
            case "setMedium": {
                String medium = p.getOrDefault("medium_id", "");
                if (!medium.equals("1") && !medium.equals("2")) {
                    return reply(true, "Choose a medium");
                }
                u.medium = medium;
                return reply(false, "Medium updated");
            }
            case "getSubjectGroup": {
                JsonObject o = reply(false, "");
                o.add("list_group", data.get("groups"));
                return o;
            }
            case "setSubjectGroup": {
                String group = p.getOrDefault("group_id", "");
                for (JsonElement g : data.getAsJsonArray("groups")) {
                    if (g.getAsJsonObject().get("group_id").getAsString().equals(group)) {
                        u.group = group;
                        return reply(false, "Group updated");
                    }
                }
                return reply(true, "Choose a group");
            }
            case "getHomeChapter": {
                JsonObject o = reply(false, "");
                o.addProperty("update", older(p.getOrDefault("version", ""), appVersion) ? "1" : "0");
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("subjects")) {
                    JsonObject s = e.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"subject_id", "subject_name", "subject_image_name", "subject_cost", "subject_payment_id"}) {
                        item.add(key, s.get(key));
                    }
                    JsonArray divisions = divisionsOf(s, u);
                    boolean single = data.getAsJsonArray("single_division_subjects").contains(s.get("subject_id"));
                    item.addProperty("subject_division_state", single ? "0" : "1");
                    item.add("subject_division", divisions);
                    item.add("subject_division_id", divisions.get(0).getAsJsonObject().get("subject_division_id"));
                    list.add(item);
                }
                o.add("list_subject", list);
                return o;
            }
            case "getAds": {
                JsonObject o = reply(false, "");
                o.add("announcement", data.get("announcement"));
                o.add("is_referral_concept_enabled", data.get("is_referral_concept_enabled"));
                o.add("list_ads", data.get("ads"));
                return o;
            }
            case "getChapterList": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("chapters")) {
                    JsonObject c = e.getAsJsonObject();
                    if (c.get("subject_division_id").getAsString().equals(p.get("subject_division_id"))) {
                        JsonObject item = new JsonObject();
                        for (String key : new String[]{"chapter_id", "chapter_name", "chapter_number"}) {
                            item.add(key, c.get(key));
                        }
                        item.addProperty("payment_status", locked(c, u) ? "lock" : "unlock");
                        list.add(item);
                    }
                }
                JsonObject o = reply(false, list.size() == 0 ? "No list." : "");
                o.add("list_chapter", list);
                return o;
            }
            case "getChapterContent": {
                JsonObject c = chapter(p.get("chapter_id"));
                if (c == null) {
                    return reply(true, "No such chapter");
                }
                if (locked(c, u)) {
                    return reply(true, "This chapter is locked");
                }
                JsonObject o = reply(false, "");
                for (String key : new String[]{"chapter_id", "chapter_name", "chapter_number"}) {
                    o.add(key, c.get(key));
                }
                o.addProperty("subject_id", subjectOfDivision(c.get("subject_division_id").getAsString()));
                JsonArray titles = new JsonArray();
                for (JsonElement t : c.getAsJsonArray("content")) {
                    JsonObject title = new JsonObject();
                    title.add("title", t.getAsJsonObject().get("title"));
                    JsonArray items = new JsonArray();
                    for (JsonElement i : t.getAsJsonObject().getAsJsonArray("items")) {
                        JsonObject item = new JsonObject();
                        item.add("title", i.getAsJsonObject().get("title"));
                        item.addProperty("table_name", "chapter_content");
                        item.addProperty("key_name", "id");
                        item.add("id", i.getAsJsonObject().get("id"));
                        items.add(item);
                    }
                    title.add("list_content", items);
                    titles.add(title);
                }
                o.add("list_chapter_content", titles);
                o.addProperty("favourites", "0");
                return o;
            }
            case "getQuestion": {
                for (JsonElement c : data.getAsJsonArray("chapters")) {
                    for (JsonElement t : c.getAsJsonObject().getAsJsonArray("content")) {
                        for (JsonElement i : t.getAsJsonObject().getAsJsonArray("items")) {
                            if (i.getAsJsonObject().get("id").getAsString().equals(p.get("id"))) {
                                return locked(c.getAsJsonObject(), u) ? reply(true, "This chapter is locked") : i.getAsJsonObject().get("html").getAsString();
                            }
                        }
                    }
                }
                return "<p>Not found.</p>";
            }
            case "postSearch": {
                String search = p.getOrDefault("search", "").toLowerCase();
                StringBuilder html = new StringBuilder("<h3>Results for \"" + escape(search) + "\"</h3><ul>");
                int hits = 0;
                for (JsonElement e : data.getAsJsonArray("chapters")) {
                    JsonObject c = e.getAsJsonObject();
                    if (!subjectOfDivision(c.get("subject_division_id").getAsString()).equals(p.get("subject_id"))) {
                        continue;
                    }
                    for (JsonElement t : c.getAsJsonArray("content")) {
                        for (JsonElement i : t.getAsJsonObject().getAsJsonArray("items")) {
                            JsonObject item = i.getAsJsonObject();
                            String text = item.get("title").getAsString() + " " + item.get("html").getAsString();
                            if (!search.isEmpty() && text.toLowerCase().contains(search)) {
                                html.append("<li>").append(c.get("chapter_name").getAsString()).append(": ")
                                        .append(item.get("title").getAsString()).append("</li>");
                                hits++;
                            }
                        }
                    }
                }
                return hits == 0 ? "<p>No results found.</p>" : html.append("</ul>").toString();
            }
            case "addDoubts": {
                String doubt = p.getOrDefault("doubt", "").trim();
                if (doubt.isEmpty()) {
                    return reply(true, "Please enter your doubt");
                }
                JsonObject d = new JsonObject();
                d.addProperty("question_id", String.valueOf(doubts.size() + 1));
                d.addProperty("question", doubt);
                d.addProperty("subject_id", p.getOrDefault("subject_id", ""));
                d.addProperty("chapter_id", p.getOrDefault("chapter_id", ""));
                d.addProperty("mobile", u.mobile);
                d.add("answers", new JsonArray());
                doubts.add(d);
                return reply(false, "Your doubt is posted");
            }
            case "getDoubts": {
                JsonArray list = new JsonArray();
                for (JsonObject d : doubts) {
                    if (d.get("subject_id").getAsString().equals(p.get("subject_id")) && !d.get("mobile").getAsString().equals(u.mobile)) {
                        JsonObject item = new JsonObject();
                        item.add("question", d.get("question"));
                        JsonArray answers = d.getAsJsonArray("answers");
                        item.addProperty("answer", answers.size() == 0 ? "" : answers.get(0).getAsJsonObject().get("answer").getAsString());
                        list.add(item);
                    }
                }
                JsonObject o = reply(false, list.size() == 0 ? "No list." : "");
                o.add("list_doubts", list);
                return o;
            }
            case "getYourDoubts": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("subjects")) {
                    JsonObject s = e.getAsJsonObject();
                    int count = 0;
                    for (JsonObject d : doubts) {
                        if (d.get("mobile").getAsString().equals(u.mobile) && d.get("subject_id").equals(s.get("subject_id"))) {
                            count++;
                        }
                    }
                    if (count > 0) {
                        JsonObject item = new JsonObject();
                        item.add("subject_id", s.get("subject_id"));
                        item.add("subject_name", s.get("subject_name"));
                        item.addProperty("doubts", String.valueOf(count));
                        list.add(item);
                    }
                }
                JsonObject o = reply(false, list.size() == 0 ? "No list." : "");
                o.add("list_subject", list);
                return o;
            }
            case "getDoubtSubject": {
                String subject = p.get("subject_id");
                JsonArray list = new JsonArray();
                for (JsonObject d : doubts) {
                    if (d.get("mobile").getAsString().equals(u.mobile)
                            && (subject == null || d.get("subject_id").getAsString().equals(subject))) {
                        JsonObject item = new JsonObject();
                        item.add("question_id", d.get("question_id"));
                        item.add("question", d.get("question"));
                        item.addProperty("answers", String.valueOf(d.getAsJsonArray("answers").size()));
                        list.add(item);
                    }
                }
                JsonObject o = reply(false, list.size() == 0 ? "No list." : "");
                o.add("question_list", list);
                return o;
            }
            case "getAnswersSubject": {
                JsonObject d = doubt(p.get("question_id"));
                if (d == null) {
                    return reply(true, "No such question");
                }
                JsonObject question = new JsonObject();
                question.add("question", d.get("question"));
                question.add("answers", d.get("answers"));
                JsonObject o = reply(false, d.getAsJsonArray("answers").size() == 0 ? "No list." : "");
                o.add("question_list", question);
                return o;
            }
            case "postAnswer": {
                JsonObject d = doubt(p.get("question_id"));
                String text = p.getOrDefault("answer", "").trim();
                if (!u.type.equals("teacher")) {
                    return reply(true, "Only teachers can answer");
                }
                if (d == null || text.isEmpty()) {
                    return reply(true, "Please enter your answer");
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("answer", text);
                answer.add("images", new JsonArray());
                answer.add("pdfs", new JsonArray());
                d.getAsJsonArray("answers").add(answer);
                return reply(false, "Your answer is posted");
            }
            case "getFiles": {
                JsonObject o = reply(false, "");
                o.add("list_files", data.get("files"));
                return o;
            }
            case "postPdfLog": {
                pdfViews.merge(p.getOrDefault("id", ""), 1, Integer::sum);
                return reply(false, "Logged");
            }
            case "subject_division": {
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("subjects")) {
                    for (JsonElement d : divisionsOf(e.getAsJsonObject(), u)) {
                        if (data.getAsJsonObject("tests").has(d.getAsJsonObject().get("subject_division_id").getAsString())) {
                            JsonObject item = d.getAsJsonObject().deepCopy();
                            item.add("subject_name", e.getAsJsonObject().get("subject_name"));
                            list.add(item);
                        }
                    }
                }
                JsonObject o = reply(false, "");
                o.add("list_subject", list);
                return o;
            }
            case "test": {
                String division = p.getOrDefault("subject_division_id", "");
                JsonObject d = division(division);
                if (d == null || !data.getAsJsonObject("tests").has(division)) {
                    return reply(true, "No test for this subject");
                }
                if (locked(d, u)) {
                    return reply(true, "This test is locked");
                }
                JsonObject o = reply(false, "");
                o.add("test", data.getAsJsonObject("tests").get(division));
                return o;
            }
            case "getProfile": {
                JsonObject view = new JsonObject();
                view.addProperty("profile_status", u.profileStatus);
                view.addProperty("profile_image", u.profileImage);
                view.addProperty("name", u.name);
                view.addProperty("school", u.school);
                view.addProperty("district", u.district);
                view.addProperty("gender", u.gender);
                view.addProperty("type", u.type);
                view.addProperty("email", u.email);
                JsonArray eleventh = new JsonArray();
                String chosen = u.subjects;
                for (JsonElement e : data.getAsJsonObject("all_subjects").getAsJsonArray("eleventh_subject")) {
                    JsonObject s = e.getAsJsonObject().deepCopy();
                    s.addProperty("select_subject", chosen.contains("\"" + s.get("subject_id").getAsString() + "\"") ? "1" : "0");
                    eleventh.add(s);
                }
                view.add("eleventh", eleventh);
                JsonObject o = reply(false, "");
                o.add("view_user", view);
                return o;
            }
            case "postProfile": {
                if (p.getOrDefault("name", "").isEmpty()) {
                    return reply(true, "Please fill your name");
                }
                u.name = p.get("name");
                u.gender = p.getOrDefault("gender", u.gender);
                u.school = p.getOrDefault("school", u.school);
                u.district = p.getOrDefault("district", u.district);
                u.email = p.getOrDefault("email", u.email);
                u.profileImage = p.getOrDefault("profile_image", u.profileImage);
                u.type = p.getOrDefault("type", u.type).toLowerCase();
                u.subjects = p.getOrDefault("subject", u.subjects);
                if (u.profileStatus.equals("0")) {
                    u.profileStatus = "1";
                    u.keys += data.get("profile_keys").getAsInt();
                }
                JsonObject o = reply(false, "Profile updated");
                o.addProperty("keys", String.valueOf(u.keys));
                o.addProperty("type", u.type);
                return o;
            }
            case "postReferalCode": {
                User friend = byReferralCode(p.getOrDefault("referral_code", "").trim());
                if (u.referralUsed) {
                    return reply(true, "You have already used a referral code");
                }
                if (friend == null || friend == u) {
                    return reply(true, "Invalid referral code");
                }
                u.referralUsed = true;
                u.keys += data.get("referral_keys").getAsInt();
                JsonObject o = reply(false, "Referral code applied");
                o.addProperty("keys_no", String.valueOf(u.keys));
                return o;
            }
            case "postFeedback": {
                String text = p.getOrDefault("feedback", "").trim();
                if (text.isEmpty()) {
                    return reply(true, "Please enter your feedback");
                }
                feedback.add(text);
                return reply(false, "Thank you for your feedback");
            }
            case "notification_list": {
                JsonArray all = data.getAsJsonArray("notifications");
                int perPage = data.get("notifications_per_page").getAsInt();
                int page;
                try {
                    page = Integer.parseInt(p.getOrDefault("pageno", "1"));
                } catch (NumberFormatException e) {
                    page = 1;
                }
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * perPage; i >= 0 && i < Math.min(all.size(), page * perPage); i++) {
                    JsonObject n = all.get(i).getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.add("id", n.get("id"));
                    item.add("title", n.get("title"));
                    item.add("created_at", n.get("created_at"));
                    list.add(item);
                }
                JsonObject o = reply(false, "");
                o.addProperty("total_page", (all.size() + perPage - 1) / perPage);
                o.add("notification_list", list);
                return o;
            }
            case "notificationdetail_v1": {
                for (JsonElement e : data.getAsJsonArray("notifications")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(p.get("id"))) {
                        JsonObject o = reply(false, "");
                        o.add("message", e.getAsJsonObject().get("message"));
                        o.add("url", e.getAsJsonObject().get("url"));
                        return o;
                    }
                }
                return reply(true, "No such notification");
            }
            case "postUserInvoice": {
                String id = p.getOrDefault("id", "");
                if (!id.isEmpty()) {
                    for (JsonElement e : u.payments) {
                        if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                            JsonObject o = reply(false, "");
                            o.addProperty("pdf", baseUrl() + "invoice/" + id + ".pdf");
                            return o;
                        }
                    }
                    return reply(true, "No such invoice");
                }
                if (u.payments.size() == 0) {
                    return reply(true, "No Invoice List.");
                }
                JsonObject o = reply(false, "");
                o.add("details", u.payments);
                return o;
            }
            case "logout": {
                tokens.remove(token);
                return reply(false, "Logged out");
            }
            default:
                return null;
        }
    }

    private static boolean older(String posted, String current) {
        String[] a = posted.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x, y;
            try {
                x = i < a.length ? Integer.parseInt(a[i]) : 0;
                y = i < b.length ? Integer.parseInt(b[i]) : 0;
            } catch (NumberFormatException e) {
                return true;
            }
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    /**
     * Content stays locked while it, its division or its subject has a cost and the user has paid
     * for none of the priced ones.
     */
    private boolean locked(JsonObject content, User u) {
        JsonObject division = division(content.get("subject_division_id").getAsString());
        JsonObject subject = subjectOf(content.get("subject_division_id").getAsString());
        boolean priced = false;
        for (JsonObject level : new JsonObject[]{content, division, subject}) {
            JsonElement cost = level.has("subject_cost") ? level.get("subject_cost") : level.get("cost");
            if (cost == null || cost.getAsString().equals("0")) {
                continue;
            }
            priced = true;
            String id = level.has("chapter_id") ? level.get("chapter_id").getAsString()
                    : level.has("subject_division_id") ? level.get("subject_division_id").getAsString() : level.get("subject_id").getAsString();
            for (JsonElement e : u.payments) {
                if (id.equals(e.getAsJsonObject().get("content_id").getAsString())) {
                    return false;
                }
            }
        }
        return priced;
    }

    private JsonArray divisionsOf(JsonObject subject, User u) {
        JsonArray list = new JsonArray();
        for (JsonElement e : subject.getAsJsonArray("divisions")) {
            JsonObject item = new JsonObject();
            item.add("subject_division_id", e.getAsJsonObject().get("subject_division_id"));
            item.add("subject_division_name", e.getAsJsonObject().get("subject_division_name"));
            item.addProperty("payment_status", locked(e.getAsJsonObject(), u) ? "lock" : "unlock");
            list.add(item);
        }
        return list;
    }

    private JsonObject division(String id) {
        for (JsonElement s : data.getAsJsonArray("subjects")) {
            for (JsonElement d : s.getAsJsonObject().getAsJsonArray("divisions")) {
                if (d.getAsJsonObject().get("subject_division_id").getAsString().equals(id)) {
                    return d.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject subjectOf(String divisionId) {
        for (JsonElement s : data.getAsJsonArray("subjects")) {
            for (JsonElement d : s.getAsJsonObject().getAsJsonArray("divisions")) {
                if (d.getAsJsonObject().get("subject_division_id").getAsString().equals(divisionId)) {
                    return s.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private String subjectOfDivision(String id) {
        return subjectOf(id).get("subject_id").getAsString();
    }

    private JsonObject chapter(String id) {
        for (JsonElement e : data.getAsJsonArray("chapters")) {
            if (e.getAsJsonObject().get("chapter_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject doubt(String id) {
        for (JsonObject d : doubts) {
            if (d.get("question_id").getAsString().equals(id)) {
                return d;
            }
        }
        return null;
    }

    /** Six letters or digits, one for each box ReferYourFriend has. */
    private String referralCode() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return code.toString();
    }

    private User byReferralCode(String code) {
        for (User user : users.values()) {
            if (user.referralCode.equals(code)) {
                return user;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
