/*
 * Requests reach handle. The store page path gets HTML; every other path has its form body parsed
 * and is dispatched through reply on the last path segment, and the result is written as JSON. An
 * unknown endpoint gets a 404 with no body, and a RuntimeException from any handler becomes a
 * status "00" failure reply. getToken must come first for each device: it stores a fresh 1024-bit
 * RSA key pair under the device's decrypted imeino, and login, the master data requests and
 * saveworkprogress look that pair up, so a device with no token gets a "Bad request" failure.
 * Login encrypts its reply fields with a Crypto keyed by the first 10 digits of that pair's
 * modulus. saveworkprogress appends to uploads, which then drives stageOf (the latest matching
 * upload wins) and the stage-image report. A work's year is Utility.yearListForSpinner indexed by
 * yearsBack, so 0 means the current financial year and the value must lie from 0 to 4.
 */
package nic.mactionsoft.stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import encrypt.Crypto;
import nic.mactionsoft.utility.Utility;

/**
 * Stand-in for the app's web service and for its store page, which can't be had here. It listens
 * on 127.0.0.1 (a free port), reads its users, places and works from stubs/seed.json and answers
 * each endpoint (by the last segment of the path) from that data and from the uploads it keeps:
 * form-encoded POST in, JSON out, in the field names of the app's entities. The ciphers are the
 * app's own: RSA fields are read with the private key of the key pair issued to the device by
 * getToken, Encrypt fields with the app's encryptKey (read from its strings.xml).
 */
public class WebService {

    private static final int ON_GOING = 176;
    private static final int COMPLETED = 178;

    private final HttpServer server;
    private final Seed seed;
    private final String encryptKey;
    private final Map<String, KeyPair> devices = new ConcurrentHashMap<>();
    private final List<Upload> uploads = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();

    public static WebService start() throws IOException {
        return new WebService(Paths.get("stubs/seed.json"), Paths.get("src/main/res/values/strings.xml"));
    }

    WebService(Path seedFile, Path strings) throws IOException {
        try (Reader reader = Files.newBufferedReader(seedFile)) {
            seed = gson.fromJson(reader, Seed.class);
        }
        Matcher key = Pattern.compile("<string name=\"encryptKey\"[^>]*>([^<]*)</string>").matcher(Files.readString(strings));
        if (!key.find()) {
            throw new IOException("no encryptKey in " + strings);
        }
        encryptKey = key.group(1);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to give the app's mactionsoft.server setting. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The version that the store page shows. */
    public void setStoreVersion(String version) {
        seed.storeVersion = version;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        String type = "application/json";
        if (path.equals("/store/apps/details")) {
            type = "text/html";
            body = "<html><body><div class=\"details\"><div>Current Version</div><span>" + seed.storeVersion
                    + "</span></div></body></html>";
        } else {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            Object reply;
            try {
                reply = reply(path.substring(path.lastIndexOf('/') + 1), form);
            } catch (RuntimeException e) {
                reply = failure("Bad request: " + e);
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = gson.toJson(reply);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object reply(String endpoint, Map<String, String> form) {
        switch (endpoint) {
            case "getToken":
                return token(form);
            case "getmobileaseuser":
                return login(form);
            case "workdetailoffline":
            case "assetdetailoffline":
            case "stagedetailoffline":
                return masterData(endpoint, form);
            case "saveworkprogress":
                return saveProgress(form);
            case "worklist":
                return workList(form);
            case "workdetails":
                return workDetails(form);
            case "mactionstatelist":
                return places(seed.states, "state");
            case "mactionzplist":
                return places(state(num(form, "stCode")).zilas, "zp");
            case "mactionbplist":
                return places(zila(num(form, "zpCode")).blocks, "bp");
            case "mactiongplist":
                return places(gramsOf(num(form, "bpCode")), "gp");
            case "mactionactivitycount":
                return activityCount(form);
            case "mactionongoingcmpltwrkdtls":
                return activityList(form);
            case "mactionactivitydtls":
                return activityDetails(form);
            case "mactionstagewiseimgdtls":
                return stageImages(form);
            default:
                return null;
        }
    }

    // ---- login ----

    private Object token(Map<String, String> form) {
        String imei = deviceOf(form);
        Map<String, Object> reply = new LinkedHashMap<>();
        if (imei == null || imei.isEmpty()) {
            reply.put("status", "00");
            reply.put("msg", "The device could not be identified.");
            return reply;
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KeyPair pair = generator.generateKeyPair();
            devices.put(imei, pair);
            RSAPublicKey publicKey = (RSAPublicKey) pair.getPublic();
            reply.put("status", "01");
            reply.put("enKey", publicKey.getModulus() + "-" + publicKey.getPublicExponent());
            return reply;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object login(Map<String, String> form) {
        KeyPair pair = pair(form);
        String replyKey = ((RSAPublicKey) pair.getPublic()).getModulus().toString().substring(0, 10);
        Crypto reply = new Crypto(replyKey);
        User user = user(rsa(pair, form.get("username")), rsa(pair, form.get("password")));
        Map<String, Object> answer = new LinkedHashMap<>();
        if (user == null) {
            answer.put("status", reply.encrypt("00"));
            answer.put("msg", reply.encrypt("Invalid user name or password."));
            return answer;
        }
        List<Map<String, Object>> planUnits = new ArrayList<>();
        for (int code : user.planUnits) {
            planUnits.add(row("planUnitCode", code, "planUnitName", planUnit(code).name));
        }
        answer.put("status", reply.encrypt("01"));
        answer.put("msg", reply.encrypt("Success"));
        answer.put("userId", reply.encrypt(user.userId));
        answer.put("mPlanUnits", planUnits);
        return answer;
    }

    // ---- master data and uploads ----

    private Object masterData(String endpoint, Map<String, String> form) {
        KeyPair pair = pair(form);
        User user = userById(rsa(pair, form.get("userId")));
        int planUnitCode = Integer.parseInt(rsa(pair, form.get("planunitcode")));
        String year = rsa(pair, form.get("planyear"));
        if (user == null || !user.planUnits.contains(planUnitCode)) {
            return failure("The plan unit is not assigned to this user.");
        }
        PlanUnit planUnit = planUnit(planUnitCode);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Work work : seed.works) {
            if (work.planUnit != planUnitCode || !year.equals(yearOf(work))) {
                continue;
            }
            Asset asset = work.asset;
            if (endpoint.equals("workdetailoffline")) {
                rows.add(row("name", String.valueOf(work.code), "value", work.name, "description", work.description,
                        "planYear", year, "planUnitCategory", planUnit.category, "planUnitType", planUnit.type,
                        "planUnitCode", planUnitCode, "astUntTyp", asset.line ? 1 : 2));
            } else if (endpoint.equals("assetdetailoffline")) {
                rows.add(row("assetCode", asset.code, "assetName", asset.name, "workCode", work.code,
                        "coverageType", asset.coverageType, "locationCategory", asset.locationCategory,
                        "locationType", asset.locationType, "name", String.valueOf(asset.locationCode),
                        "value", asset.locationName, "planUnitCategory", planUnit.category,
                        "planUnitType", planUnit.type, "planUnitCode", planUnitCode, "planYear", year));
            } else {
                rows.add(row("assetCode", asset.code, "name", String.valueOf(asset.stageCode), "value", asset.stageName,
                        "planUnitCode", planUnitCode, "planYear", year));
            }
        }
        if (rows.isEmpty()) {
            return failure("No work is created for this plan unit and year.");
        }
        return success(rows);
    }

    private Object saveProgress(Map<String, String> form) {
        KeyPair pair = pair(form);
        User user = userById(rsa(pair, form.get("userId")));
        Work work = work(Integer.parseInt(rsa(pair, form.get("wrkcode"))));
        if (user == null || work == null || !user.planUnits.contains(work.planUnit)) {
            return failure("The work is not assigned to this user.");
        }
        Upload upload = new Upload();
        upload.work = work.code;
        upload.location = Integer.parseInt(rsa(pair, form.get("physclprgrssastcd")));
        upload.stage = Integer.parseInt(rsa(pair, form.get("stagecode")));
        upload.image = Base64.getMimeDecoder().decode(form.get("image"));
        upload.geotag = plain(form.get("mul_geotag"));
        upload.remark = plain(form.get("remark"));
        upload.captureTime = plain(form.get("capturetime"));
        upload.uploadTime = plain(form.get("uploadorsynctime"));
        upload.latitude = Double.parseDouble(rsa(pair, form.get("photolatitude")));
        upload.longitude = Double.parseDouble(rsa(pair, form.get("photolongitude")));
        upload.accuracy = Double.parseDouble(rsa(pair, form.get("photoaccuracy")));
        uploads.add(upload);
        return success(new ArrayList<>());
    }

    // ---- work status ----

    private Object workList(Map<String, String> form) {
        int planUnitCode = num(form, "planunitcode");
        int status = num(form, "wrkstatus");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Work work : seed.works) {
            if (work.planUnit == planUnitCode && yearOf(work).startsWith(form.get("planyear") + "-")
                    && (status == 0 || work.status == status)) {
                rows.add(row("name", String.valueOf(work.code), "value", work.name));
            }
        }
        return rows.isEmpty() ? failure("No work is found.") : success(rows);
    }

    private Object workDetails(Map<String, String> form) {
        Work work = work(num(form, "workcd"));
        if (work == null) {
            return failure("No work is found.");
        }
        return success(Arrays.asList(row("wrkDesc", work.description, "approvedCost", work.approvedCost,
                "finProgExp", work.expenditure, "phyProgStageNm", stageOf(work))));
    }

    // ---- public report ----

    private Object places(List<? extends Place> places, String level) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Place place : places) {
            rows.add(row(level.equals("state") ? "stateName" : level + "Name", place.name,
                    level.equals("state") ? "stateCode" : level + "Code", place.code));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "01");
        reply.put("message", "Success");
        reply.put("mActionLBDetailsList", rows);
        return reply;
    }

    private Object activityCount(Map<String, String> form) {
        int total = 0;
        int onGoing = 0;
        int completed = 0;
        for (Work work : worksOf(form)) {
            total++;
            onGoing += work.status == ON_GOING ? 1 : 0;
            completed += work.status == COMPLETED ? 1 : 0;
        }
        return report(Arrays.asList(row("totakActvtyCount", String.valueOf(total),
                "ongoingActvtyCount", String.valueOf(onGoing), "cmpltActvtycount", String.valueOf(completed))));
    }

    private Object activityList(Map<String, String> form) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Work work : worksOf(form)) {
            if (String.valueOf(work.status).equals(form.get("wrkStatusCd"))) {
                rows.add(row("wrdCode", String.valueOf(work.code), "actvtyName", work.name,
                        "wrkStatusCd", String.valueOf(work.status)));
            }
        }
        return report(rows);
    }

    private Object activityDetails(Map<String, String> form) {
        Work work = work(num(form, "wrkCode"));
        Map<String, Object> row = placeNames(work.planUnit);
        row.putAll(row("wrdCode", String.valueOf(work.code), "actvtyName", work.name, "actvtyDesc", work.description,
                "actvtyStatus", statusName(work.status), "actvtyFor", work.activityFor, "focusArea", work.focusArea,
                "ttlAprvdCost", String.valueOf(work.approvedCost), "ttlExpenditure", String.valueOf(work.expenditure),
                "astStage", stageOf(work)));
        return report(Arrays.asList(row));
    }

    private Object stageImages(Map<String, String> form) {
        Work work = work(num(form, "wrkCode"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Upload upload : uploads) {
            if (upload.work == work.code) {
                Map<String, Object> row = placeNames(work.planUnit);
                row.putAll(row("imageCd", upload.image, "astStage", stageName(upload.stage), "uploadDate", upload.uploadTime,
                        "actvtyStatus", statusName(work.status), "astName", work.asset.name, "actvtyName", work.name));
                rows.add(row);
            }
        }
        return report(rows);
    }

    private List<Work> worksOf(Map<String, String> form) {
        List<Work> works = new ArrayList<>();
        for (Work work : seed.works) {
            if (work.planUnit == num(form, "gpCode") && yearOf(work).equals(form.get("fYear"))) {
                works.add(work);
            }
        }
        return works;
    }

    /** The names of the places above a plan unit: a gram panchayat, or a block where blocks are the last level. */
    private Map<String, Object> placeNames(int planUnit) {
        for (State state : seed.states) {
            for (Zila zila : state.zilas) {
                for (Block block : zila.blocks) {
                    if (block.code == planUnit || block.grams.contains(planUnit)) {
                        return row("stateName", state.name, "zpName", zila.name, "bpName", block.name,
                                "gpName", block.code == planUnit ? null : planUnit(planUnit).name);
                    }
                }
            }
        }
        return new LinkedHashMap<>();
    }

    private State state(int code) {
        for (State state : seed.states) {
            if (state.code == code) {
                return state;
            }
        }
        throw new IllegalArgumentException("no state " + code);
    }

    private Zila zila(int code) {
        for (State state : seed.states) {
            for (Zila zila : state.zilas) {
                if (zila.code == code) {
                    return zila;
                }
            }
        }
        throw new IllegalArgumentException("no zila " + code);
    }

    private List<Place> gramsOf(int blockCode) {
        List<Place> grams = new ArrayList<>();
        for (State state : seed.states) {
            for (Zila zila : state.zilas) {
                for (Block block : zila.blocks) {
                    if (block.code == blockCode) {
                        for (int code : block.grams) {
                            grams.add(planUnit(code));
                        }
                    }
                }
            }
        }
        return grams;
    }

    // ---- seed look-ups ----

    private User user(String username, String password) {
        for (User user : seed.users) {
            if (user.username.equals(username) && user.password.equals(password)) {
                return user;
            }
        }
        return null;
    }

    private User userById(String userId) {
        for (User user : seed.users) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    private PlanUnit planUnit(int code) {
        for (PlanUnit planUnit : seed.planUnits) {
            if (planUnit.code == code) {
                return planUnit;
            }
        }
        throw new IllegalArgumentException("no plan unit " + code);
    }

    private Work work(int code) {
        for (Work work : seed.works) {
            if (work.code == code) {
                return work;
            }
        }
        return null;
    }

    /** The financial year of a work, as the app's year list gives it. */
    private static String yearOf(Work work) {
        return (String) Utility.yearListForSpinner().get(work.yearsBack);
    }

    /** The stage of the work's latest upload, else the stage of its asset. */
    private String stageOf(Work work) {
        String stage = work.asset.stageName;
        for (Upload upload : uploads) {
            if (upload.work == work.code) {
                stage = stageName(upload.stage);
            }
        }
        return stage;
    }

    private String stageName(int stageCode) {
        for (Work work : seed.works) {
            if (work.asset.stageCode == stageCode) {
                return work.asset.stageName;
            }
        }
        return String.valueOf(stageCode);
    }

    private static String statusName(int status) {
        return status == COMPLETED ? "Completed" : status == ON_GOING ? "On Going" : String.valueOf(status);
    }

    // ---- ciphers and forms ----

    private String deviceOf(Map<String, String> form) {
        String imeino = form.get("imeino");
        return imeino == null || imeino.isEmpty() ? null : plain(imeino);
    }

    private KeyPair pair(Map<String, String> form) {
        KeyPair pair = devices.get(String.valueOf(deviceOf(form)));
        if (pair == null) {
            throw new IllegalArgumentException("the device has no token");
        }
        return pair;
    }

    private static String rsa(KeyPair pair, String field) {
        RSAPrivateKey key = (RSAPrivateKey) pair.getPrivate();
        byte[] bytes = new BigInteger(field).modPow(key.getPrivateExponent(), key.getModulus()).toByteArray();
        int start = bytes.length > 0 && bytes[0] == 0 ? 1 : 0;
        return new String(bytes, start, bytes.length - start, StandardCharsets.UTF_8);
    }

    private String plain(String field) {
        return new Crypto(encryptKey).decrypt(field);
    }

    private static int num(Map<String, String> form, String field) {
        return Integer.parseInt(form.get(field).trim());
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private static Map<String, Object> success(List<Map<String, Object>> rows) {
        Map<String, Object> reply = row("status", "01", "message", "Success");
        reply.put("customeResponseTage", rows);
        return reply;
    }

    private static Map<String, Object> failure(String message) {
        return row("status", "00", "message", message, "msg", message);
    }

    private static Map<String, Object> report(List<Map<String, Object>> rows) {
        Map<String, Object> reply = row("status", "01", "message", "Success");
        reply.put("mActionReportDetailsList", rows);
        return reply;
    }

    // ---- the seed ----

    static class Seed {
        String storeVersion;
        List<User> users;
        List<State> states;
        List<PlanUnit> planUnits;
        List<Work> works;
    }

    static class User {
        String userId;
        String username;
        String password;
        List<Integer> planUnits;
    }

    static class Place {
        int code;
        String name;
    }

    static class State extends Place {
        List<Zila> zilas;
    }

    static class Zila extends Place {
        List<Block> blocks;
    }

    static class Block extends Place {
        List<Integer> grams;
    }

    static class PlanUnit extends Place {
        String category;
        int type;
    }

    static class Work {
        int code;
        String name;
        String description;
        int planUnit;
        int yearsBack;
        int status;
        int approvedCost;
        int expenditure;
        String activityFor;
        String focusArea;
        Asset asset;
    }

    static class Asset {
        int code;
        String name;
        boolean line;
        String coverageType;
        String locationCategory;
        int locationType;
        int locationCode;
        String locationName;
        int stageCode;
        String stageName;
    }

    static class Upload {
        int work;
        int location;
        int stage;
        byte[] image;
        String geotag;
        String remark;
        String captureTime;
        String uploadTime;
        double latitude;
        double longitude;
        double accuracy;
    }
}
