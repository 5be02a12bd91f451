// Stand-in for the e-signature platform: an in-memory HTTP server on 127.0.0.1 answering the SDK's requests.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import esign.utils.constant.type.Color;

public final class PlatformServer {

    /** Every model type name the platform publishes in its API info. */
    private static final String[] MODELS = {"Account", "AccountLogin", "AccountUpdate", "AddDigestEventCert",
        "CreateSignDetail", "CreateSignLog", "DeleteAccount", "EvidenceGuide", "GeneratePdf", "GetAccountInfo",
        "GetAccountProfile", "GetFileSystemUrl", "GetProvedSeal", "GetSignSeal", "HashSign", "HashSignModel3rd",
        "LocalPdf2Image", "SaveSignLogNew", "SealFile", "SealTemp", "SealTempImg", "SealTemplate", "SendCode3rd",
        "SendMobileCode", "SendMobileVoice", "ShortCert", "ShortHashSign", "ShortSignHashFinishedNew",
        "SimpleAddAccount", "SimpleHashSign", "TempSealFile", "TempStampCert", "TsaServer"};
    private static final String[] PERSON_KEYS = {"name", "email", "mobile", "idNo", "personArea", "organ", "title",
        "address"};
    private static final String[] ORGAN_KEYS = {"name", "email", "mobile", "organCode", "regType", "userType",
        "legalName", "legalIdNo", "legalArea", "agentName", "agentIdNo"};
    /** Index = delete-list code. */
    private static final String[] DELETE_KEYS = {null, "email", "mobile", "organ", "title", "address", "legalName",
        "legalIdNo", "agentName", "agentIdNo"};
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A refusal with the platform's error code. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String detail) {
            super(detail);
            this.code = code;
        }
    }

    private record Account(String uid, boolean organ, JsonObject fields, Crypto.Identity id) {
        String name() {
            return str(fields, "name");
        }
    }

    private final HttpServer http;
    private final String base;
    private final String projectId;
    private final String secret;
    private final File templateDir;
    private final Crypto crypto;
    private final String projectAccount;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<String> seals = new ArrayList<>();
    private final Map<String, Crypto.Identity> certs = new HashMap<>();
    private final Map<String, String[]> pendingCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, String> declaredMd5 = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, JsonObject> services = new HashMap<>();
    private final List<JsonObject> signLogs = new ArrayList<>();

    private PlatformServer(int port, String projectId, String secret, File templateDir) throws Exception {
        this.projectId = projectId;
        this.secret = secret;
        this.templateDir = templateDir;
        this.crypto = new Crypto();
        JsonObject own = new JsonObject();
        own.addProperty("name", "Project " + projectId);
        own.addProperty("organCode", "PRJ-" + projectId);
        projectAccount = addAccount(own, true).uid();
        seals.add(Seals.draw("STAR", Color.RED, own.get("name").getAsString(), "", ""));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static PlatformServer start(int port, String projectId, String projectSecret, File templateDir) {
        try {
            return new PlatformServer(port, projectId, projectSecret, templateDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        if (args.length < 3) {
            System.err.println("usage: standin.PlatformServer <port> <projectId> <secret> [templateDir]");
            System.exit(2);
        }
        PlatformServer server = start(Integer.parseInt(args[0]), args[1], args[2],
                args.length > 3 ? new File(args[3]) : null);
        // The HTTP dispatcher thread keeps the JVM running.
        System.out.println(server.apiInfoUrl());
    }

    public String apiInfoUrl() {
        return base + "/api/info";
    }

    public synchronized String lastCode(String accountUid) {
        return lastCodes.get(accountUid);
    }

    public synchronized int lastSealId() {
        return seals.size() - 1;
    }

    public synchronized List<JsonObject> signLogs() {
        return new ArrayList<>(signLogs);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("/tsa")) {
                byte[] reply;
                try {
                    reply = crypto.timeStamp(body);
                } catch (Exception e) {
                    throw new IOException(e);
                }
                send(ex, "application/timestamp-reply", reply);
                return;
            }
            JsonObject out;
            try {
                synchronized (this) {
                    out = route(ex, path, body);
                }
            } catch (Fail f) {
                out = error(f.code, f.getMessage());
            } catch (Exception e) {
                out = error(1013, e.toString());
            }
            send(ex, "application/json; charset=UTF-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    private JsonObject route(HttpExchange ex, String path, byte[] body) throws Exception {
        if (path.equals("/api/info")) {
            JsonObject info = new JsonObject();
            for (String m : MODELS) {
                info.addProperty(m, base + (m.equals("TsaServer") ? "/tsa" : "/api/" + m));
            }
            return info;
        }
        if (path.startsWith("/oss/")) {
            return upload(path.substring(5), body);
        }
        if (path.equals("/view")) {
            return view(ex.getRequestURI().getQuery());
        }
        if (!path.startsWith("/api/")) {
            throw new Fail(1013, "unknown path " + path);
        }
        if (!projectId.equals(ex.getRequestHeaders().getFirst("X-Project-Id"))) {
            throw new Fail(5001, null);
        }
        if (!secret.equals(ex.getRequestHeaders().getFirst("X-Project-Secret"))) {
            throw new Fail(5004, null);
        }
        JsonObject b = body.length == 0 ? new JsonObject()
                : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        return switch (path.substring(5)) {
            case "AccountLogin" -> login(b);
            case "Account", "SimpleAddAccount" -> addAccount(b);
            case "AccountUpdate" -> updateAccount(b);
            case "DeleteAccount" -> deleteAccount(b);
            case "GetAccountInfo" -> accountInfo(b);
            case "GetAccountProfile" -> accountProfile(b);
            case "SendMobileCode", "SendMobileVoice" -> sendCode(b, null);
            case "SendCode3rd" -> sendCode(b, need(b, "mobile"));
            case "SealTemplate" -> templateSeal(b, false, false);
            case "SealTemp" -> templateSeal(b, true, false);
            case "SealTempImg" -> templateSeal(b, false, true);
            case "SealFile" -> fileSeal(b, false);
            case "TempSealFile" -> fileSeal(b, true);
            case "TempStampCert" -> tempStamp(b);
            case "GetSignSeal" -> signSeal(b);
            case "GetProvedSeal" -> provedSeal(b);
            case "ShortCert" -> shortCert(b);
            case "GetFileSystemUrl" -> fileSystemUrl(b);
            case "AddDigestEventCert" -> digestEventCert(b);
            case "CreateSignDetail" -> createSignDetail();
            case "CreateSignLog" -> ok("signLogId", newId());
            case "SimpleHashSign", "HashSign" -> hashSign(b, false, false);
            case "HashSignModel3rd" -> hashSign(b, true, false);
            case "ShortHashSign" -> hashSign(b, false, true);
            case "SaveSignLogNew" -> saveSignLog(b);
            case "ShortSignHashFinishedNew" -> finishCert(b);
            case "EvidenceGuide" -> evidence(b);
            case "GeneratePdf" -> generatePdf(b);
            default -> throw new Fail(1013, "not served by the platform: " + path);
        };
    }

    // ---- accounts and codes

    private JsonObject login(JsonObject b) {
        if (!projectId.equals(str(b, "projectId"))) {
            throw new Fail(5001, null);
        }
        if (!secret.equals(str(b, "projectSecret"))) {
            throw new Fail(5004, null);
        }
        JsonObject out = ok("accountId", "prj_" + projectId);
        out.addProperty("token", newId());
        return out;
    }

    private JsonObject addAccount(JsonObject b) throws Exception {
        JsonObject a = obj(b, "account");
        need(a, "name");
        boolean organ = !isEmpty(str(a, "organCode"));
        String idKey = organ ? "organCode" : "idNo";
        String idNo = str(a, idKey);
        for (Account other : accounts.values()) {
            if (!isEmpty(idNo) && other.organ() == organ && idNo.equals(str(other.fields(), idKey))) {
                throw new Fail(1002, idKey);
            }
        }
        Account acc = addAccount(a, organ);
        JsonObject out = ok("accountId", acc.uid());
        out.addProperty("fingerprint", acc.id().fingerprint());
        return out;
    }

    private Account addAccount(JsonObject fields, boolean organ) throws Exception {
        JsonObject copy = fields.deepCopy();
        copy.remove("accountUid");
        Account acc = new Account(newId(), organ, copy, Crypto.identity(str(copy, "name"), false));
        accounts.put(acc.uid(), acc);
        return acc;
    }

    private JsonObject updateAccount(JsonObject b) {
        JsonObject u = obj(b, "account");
        Account acc = account(str(u, "accountUid"));
        List<String> cleared = new ArrayList<>();
        if (b.get("deleteList") instanceof JsonArray list) {
            for (JsonElement e : list) {
                int code = e.getAsInt();
                if (code < 1 || code >= DELETE_KEYS.length) {
                    throw new Fail(1013, "deleteList " + code);
                }
                cleared.add(DELETE_KEYS[code]);
            }
        }
        for (Map.Entry<String, JsonElement> e : u.entrySet()) {
            if (!e.getKey().equals("accountUid") && !e.getValue().isJsonNull()) {
                acc.fields().add(e.getKey(), e.getValue());
            }
        }
        cleared.forEach(acc.fields()::remove);
        return ok();
    }

    private JsonObject deleteAccount(JsonObject b) {
        String uid = account(str(obj(b, "account"), "accountUid")).uid();
        accounts.remove(uid);
        pendingCodes.remove(uid);
        return ok();
    }

    private JsonObject accountInfo(JsonObject b) {
        Account acc = account(str(b, "accountUid"));
        JsonObject sub = new JsonObject();
        for (String k : acc.organ() ? ORGAN_KEYS : PERSON_KEYS) {
            if (acc.fields().has(k)) {
                sub.add(k, acc.fields().get(k));
            }
        }
        JsonObject bean = new JsonObject();
        bean.add(acc.organ() ? "organize" : "person", sub);
        JsonObject out = ok();
        out.add("accountBean", bean);
        return out;
    }

    private JsonObject accountProfile(JsonObject b) {
        String idNo = need(b, "idNo");
        int type = b.has("idNoType") ? b.get("idNoType").getAsInt() : 0;
        // License query types 21, 22 and 23 are organisation codes; all others are personal id numbers.
        boolean organ = type >= 21 && type <= 23;
        for (Account acc : accounts.values()) {
            if (acc.organ() == organ && idNo.equals(str(acc.fields(), organ ? "organCode" : "idNo"))) {
                JsonObject out = ok("accountId", acc.uid());
                out.addProperty("name", acc.name());
                return out;
            }
        }
        throw new Fail(1001, idNo);
    }

    private JsonObject sendCode(JsonObject b, String mobile) {
        String uid = account(str(b, "accountUid")).uid();
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        pendingCodes.put(uid, new String[] {code, mobile});
        lastCodes.put(uid, code);
        // The stand-in has no SMS gateway: the code goes to the platform's log.
        System.out.println("[stand-in platform] verification code for account " + uid
                + (mobile == null ? "" : " (mobile " + mobile + ")") + ": " + code);
        return ok();
    }

    // ---- seals

    private JsonObject templateSeal(JsonObject b, boolean withCert, boolean imageReply) throws IOException {
        Account acc = account(str(b, "accountId"));
        if (withCert) {
            cert(str(b, "certId"));
        }
        String png = Seals.draw(str(b, "templateType"), color(b), acc.name(), str(b, "hText"), str(b, "qTest"));
        if (png == null) {
            throw new Fail(1013, "templateType");
        }
        seals.add(png);
        return imageReply ? ok("imgBase64", png) : sealReply(png);
    }

    private JsonObject fileSeal(JsonObject b, boolean withCert) throws IOException {
        account(str(b, "accountId"));
        if (withCert) {
            cert(str(b, "certId"));
        }
        String png = Seals.recolour(need(b, "imageB64"), color(b));
        if (png == null) {
            throw new Fail(1013, "imageB64");
        }
        seals.add(png);
        return sealReply(png);
    }

    private JsonObject tempStamp(JsonObject b) throws IOException {
        account(str(b, "accountId"));
        JsonObject param = obj(b, "param");
        String png = Seals.draw("RECTANGLE", color(param), need(param, "text"), null, null);
        seals.add(png);
        return sealReply(png);
    }

    private JsonObject signSeal(JsonObject b) {
        int id = b.has("sealId") ? b.get("sealId").getAsInt() : 0;
        if (id < 0 || id >= seals.size()) {
            throw new Fail(1005, String.valueOf(id));
        }
        return ok("sealData", seals.get(id));
    }

    private JsonObject provedSeal(JsonObject b) {
        String id = str(b, "projectId");
        if (!isEmpty(id) && !id.equals(projectId)) {
            throw new Fail(5001, null);
        }
        JsonObject seal = new JsonObject();
        seal.addProperty("data", Seals.sealXml(seals.get(0)));
        JsonArray list = new JsonArray();
        list.add(seal);
        JsonObject out = ok("accountUid", projectAccount);
        out.add("seals", list);
        return out;
    }

    private static JsonObject sealReply(String png) {
        JsonObject seal = new JsonObject();
        seal.addProperty("data", Seals.sealXml(png));
        JsonObject out = ok();
        out.add("sealData", seal);
        return out;
    }

    private static Color color(JsonObject o) {
        try {
            return Color.valueOf(need(o, "color"));
        } catch (IllegalArgumentException e) {
            throw new Fail(1013, "color");
        }
    }

    // ---- event certificates and uploads

    private JsonObject shortCert(JsonObject b) throws Exception {
        String uid = str(b, "account");
        if (!isEmpty(uid)) {
            return ok("certId", issueCert(account(uid).name()));
        }
        if (!(b.get("event") instanceof JsonObject event)) {
            throw new Fail(1013, "account");
        }
        String content = str(event, "content");
        return ok("certId", issueCert(isEmpty(content) ? "Event certificate" : content));
    }

    private JsonObject fileSystemUrl(JsonObject b) {
        String md5 = need(b, "md5");
        String key = newId();
        declaredMd5.put(key, md5);
        JsonObject out = ok("url", base + "/oss/" + key);
        out.addProperty("fileKey", "oss$1$file$" + key);
        return out;
    }

    private JsonObject upload(String key, byte[] body) throws Exception {
        String md5 = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body));
        if (!md5.equals(declaredMd5.get(key))) {
            throw new Fail(1006, key);
        }
        uploads.put(key, body);
        return ok();
    }

    private JsonObject digestEventCert(JsonObject b) throws Exception {
        need(b, "eventDigest");
        String content = need(b, "content");
        String fileKey = need(b, "fileKey");
        if (!uploads.containsKey(fileKey.substring(fileKey.lastIndexOf('$') + 1))) {
            throw new Fail(1006, fileKey);
        }
        return ok("certId", issueCert(content));
    }

    private String issueCert(String name) throws Exception {
        String certId = newId();
        certs.put(certId, Crypto.identity(name, false));
        return certId;
    }

    private JsonObject finishCert(JsonObject b) {
        cert(str(b, "certId"));
        return ok();
    }

    // ---- signing

    private JsonObject createSignDetail() {
        String id = newId();
        JsonObject service = new JsonObject();
        service.addProperty("signServiceId", id);
        service.addProperty("created", System.currentTimeMillis());
        service.add("signLogs", new JsonArray());
        services.put(id, service);
        JsonObject out = ok("signServiceId", id);
        out.addProperty("viewSignDetailUrl", base + "/view");
        out.addProperty("contractPring", true);
        return out;
    }

    private JsonObject hashSign(JsonObject b, boolean withMobile, boolean withCert) throws Exception {
        byte[] digest;
        try {
            digest = Base64.getDecoder().decode(need(b, "hash"));
        } catch (IllegalArgumentException e) {
            digest = null;
        }
        if (digest == null || digest.length != 32) {
            throw new Fail(1013, "hash");
        }
        String service = str(b, "signServiceId");
        if (!isEmpty(service) && !services.containsKey(service)) {
            throw new Fail(1007, service);
        }
        String uid = isEmpty(str(b, "accountId")) && !withCert ? projectAccount : str(b, "accountId");
        Crypto.Identity signer = withCert ? cert(str(b, "certId")) : account(uid).id();
        String code = str(b, "code");
        if (!isEmpty(code)) {
            String[] sent = pendingCodes.get(uid);
            String mobile = withMobile ? str(b, "mobile") : null;
            if (sent == null || !sent[0].equals(code) || !Objects.equals(sent[1], mobile)) {
                throw new Fail(1003, null);
            }
        }
        String signature = Base64.getEncoder().encodeToString(Crypto.signDigest(signer, digest));
        if (!isEmpty(code)) {
            pendingCodes.remove(uid);
        }
        JsonObject ref = new JsonObject();
        ref.addProperty("dataId", newId());
        JsonObject out = ok("signResult", signature);
        out.add("intendSignLogRef", ref);
        return out;
    }

    private JsonObject saveSignLog(JsonObject b) {
        signLogs.add(b);
        JsonObject service = services.get(str(b, "signServiceId"));
        if (service != null) {
            service.getAsJsonArray("signLogs").add(b);
        }
        return ok();
    }

    private JsonObject evidence(JsonObject b) {
        JsonObject service = services.get(str(b, "signServiceId"));
        if (service == null) {
            throw new Fail(1007, str(b, "signServiceId"));
        }
        service.add("evidence", b);
        return ok();
    }

    private JsonObject view(String query) {
        String id = null;
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("id=")) {
                id = pair.substring(3);
            }
        }
        JsonObject service = services.get(id);
        if (service == null) {
            throw new Fail(1007, id);
        }
        JsonObject out = ok();
        out.add("signDetail", service);
        return out;
    }

    // ---- documents

    private JsonObject generatePdf(JsonObject b) throws Exception {
        String id = need(b, "templateId");
        File file = templateDir == null ? null : new File(templateDir, id + ".pdf");
        if (file == null || !file.isFile()) {
            throw new Fail(1008, id);
        }
        PdfReader reader = new PdfReader(file.getPath());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PdfStamper stamper = new PdfStamper(reader, out);
        AcroFields fields = stamper.getAcroFields();
        if (b.get("data") instanceof JsonObject data) {
            for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    fields.setField(e.getKey(), str(data, e.getKey()));
                }
            }
        }
        stamper.close();
        reader.close();
        return ok("pdfBase64", Base64.getEncoder().encodeToString(out.toByteArray()));
    }

    // ---- helpers

    private Account account(String uid) {
        Account acc = uid == null ? null : accounts.get(uid);
        if (acc == null) {
            throw new Fail(1001, uid);
        }
        return acc;
    }

    private Crypto.Identity cert(String certId) {
        Crypto.Identity id = certId == null ? null : certs.get(certId);
        if (id == null) {
            throw new Fail(1004, certId);
        }
        return id;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String need(JsonObject o, String key) {
        String s = str(o, key);
        if (isEmpty(s)) {
            throw new Fail(1013, key);
        }
        return s;
    }

    private static JsonObject obj(JsonObject o, String key) {
        if (o.get(key) instanceof JsonObject child) {
            return child;
        }
        throw new Fail(1013, key);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String newId() {
        byte[] b = new byte[12];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", 0);
        o.addProperty("msg", "success");
        return o;
    }

    private static JsonObject ok(String key, String value) {
        JsonObject o = ok();
        o.addProperty(key, value);
        return o;
    }

    private static JsonObject error(int code, String detail) {
        String msg = switch (code) {
            case 5001 -> "unknown project";
            case 5004 -> "wrong project secret";
            case 1001 -> "account does not exist";
            case 1002 -> "id number or organ code already registered";
            case 1003 -> "verification code wrong";
            case 1004 -> "certificate does not exist";
            case 1005 -> "seal does not exist";
            case 1006 -> "uploaded file missing or md5 mismatch";
            case 1007 -> "sign service does not exist";
            case 1008 -> "template does not exist";
            default -> "bad request";
        };
        JsonObject o = new JsonObject();
        o.addProperty("errCode", code);
        o.addProperty("msg", detail == null ? msg : msg + ": " + detail);
        return o;
    }
}
