/*
 * Part of the backend stand-in (see Backend): the mine tab: profile, settings, feedback, ratings, licence type, cheats, training contracts.
 * Routes and state of this area; its state is seeded from the "mine" section of seed.json.
 *
 * Ratings go through JP3Api: the student is the one whose JP3 token (tokenid in the "rqs" header
 * JSON, issued by the JP3 login) is live, and the school and coach they may rate are those of their
 * JP3 archive. Feedback comes through ServerApi with the app's token. The cheats booklet is the
 * JSON file the app downloads (CheatsJson). Training contracts are found by the ID card number of
 * the student's document; signing one stores the signature and makes the signed PDF.
 */
package standin.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class Mine {

    /** The codes EvaluateActivity handles: coach already rated; school already rated; school not open for rating. */
    static final int COACH_RATED = 202302;
    static final int SCHOOL_RATED = 202306;
    static final int SCHOOL_CLOSED = 202305;
    /** Where the app fetches the contract pages and PDFs (New_FileServerApi's host). */
    static final String FILES = "http://files.example/";

    /** This area's state, as the "mine" section of seed.json shapes it. */
    static class State {
        /** JP3 archives (JP3StudentConfigInfo fields) by account phone: the student's school and coach. */
        Map<String, Map<String, Object>> archives = new HashMap<>();
        /** Ratings of coaches and schools, as the app sent them. */
        List<Rating> ratings = new ArrayList<>();
        /** Feedback the students sent. */
        List<Feedback> feedback = new ArrayList<>();
        /** The cheats booklet (CheatsJson: ver, data of chapters with content sections and card URLs). */
        JsonObject cheats = new JsonObject();
        List<Contract> contracts = new ArrayList<>();
        /** Temporary OSS credentials handed out, by access key id. */
        Map<String, Sts> stsTokens = new HashMap<>();
        /** The OSS objects put ("bucket/key"). */
        java.util.Set<String> objects = new java.util.HashSet<>();
    }

    static class Rating {
        long id;
        long studentId;
        /** "coach" or "school", and the id of the one rated. */
        String kind;
        long target;
        long phase;
        long teach;
        long service;
        long hardware;
        /** The school's overall score (teachquality); 0 for a coach. */
        long quality;
    }

    static class Feedback {
        String user;
        String content;
        String image;
        String from;
        long time;
    }

    /** A training contract (ContractInfo fields) of the student with the ID card PickProve. */
    static class Contract {
        String Id;
        String ContractCode;
        String PickProve;
        String PickName;
        String ContractorName;
        String TrainType;
        String OwnSchool;
        /** The contract text the student reads before signing. */
        String html;
        /** 1 waiting for the student's signature, 2 signed. */
        int SignStatus = 1;
        long SignTime;
        /** The student's signature as the app sent it (PNG), once signed. */
        transient byte[] signature;
    }

    static class Sts {
        String secret;
        String token;
        long expires;
    }

    private final Backend backend;
    final State state;

    Mine(Backend backend) {
        this.backend = backend;
        this.state = backend.seed("mine", State.class);
        // JP3Api: the student's archive and the ratings
        backend.route("POST", "app/student-archives/personinfo", this::archive);
        backend.route("POST", "app/evaluate/coach/add", this::rateCoach);
        backend.route("POST", "app/evaluate/school/add/simver", this::rateSchool);
        // ServerApi: feedback
        backend.route("POST", "user/feedback", this::feedback);
        // the cheats booklet (ServerApi.downloadCheatsJson)
        backend.route("GET", "rarebook.json", r -> new Backend.Raw(200, "application/json; charset=utf-8",
                backend.gson.toJson(state.cheats).getBytes(StandardCharsets.UTF_8)));
        // New_APIService and New_FileServerApi: training contracts
        backend.route("POST", "Student/Contract/Query/List", this::contracts);
        backend.route("GET", "Student/Contract/Query/Data/{Id}", this::contract);
        backend.route("GET", "contract/{Id}/middle.html", this::contractPage);
        backend.route("POST", "Student/Contract/Upload/Student/Sign", this::sign);
        backend.route("GET", "contract/{Id}/signed.pdf", this::signedPdf);
        // OSS uploads (feedback pictures)
        backend.route("GET", "OSS/STS/Auth/Query/Token", this::stsToken);
        backend.route("PUT", "{dir}/{name}", this::putObject);
    }

    // ---- ratings

    /** The JP3 archive of the request's live JP3 token, or null. */
    private Map<String, Object> jp3Student(Backend.Request r) {
        String rqs = r.header("rqs");
        if (rqs == null || rqs.isEmpty()) return null;
        JsonElement token = new JsonParser().parse(rqs).getAsJsonObject().get("tokenid");
        Backend.Session session = token == null || token.isJsonNull() ? null : backend.session(token.getAsString());
        Backend.Account a = session == null ? null : backend.account(session.user);
        return a == null ? null : state.archives.get(a.phone);
    }

    private static Backend.Error jp3SignedOut() {
        return new Backend.Error(Backend.TOKEN_INVALID, "登录信息已失效，请重新登录");
    }

    private Object archive(Backend.Request r) {
        Map<String, Object> archive = jp3Student(r);
        return archive != null ? archive : jp3SignedOut();
    }

    /** app/evaluate/coach/add: the student rates their own coach, once a phase. */
    private Object rateCoach(Backend.Request r) {
        Map<String, Object> archive = jp3Student(r);
        if (archive == null) return jp3SignedOut();
        long coach = number(archive.get("coachid"));
        if (coach < 1 || !String.valueOf(coach).equals(r.field("coachid"))) {
            return new Backend.Error(Backend.BAD_REQUEST, "只能评价自己的教练");
        }
        return rate(r, archive, "coach", coach, COACH_RATED, "该教练已经评价");
    }

    /** app/evaluate/school/add/simver: the student rates their own school, once a phase. */
    private Object rateSchool(Backend.Request r) {
        Map<String, Object> archive = jp3Student(r);
        if (archive == null) return jp3SignedOut();
        long school = number(archive.get("schoolid"));
        if (school < 1 || !String.valueOf(school).equals(r.field("orgid"))) {
            return new Backend.Error(SCHOOL_CLOSED, "该驾校未开放评价");
        }
        return rate(r, archive, "school", school, SCHOOL_RATED, "该驾校已经评价");
    }

    private Object rate(Backend.Request r, Map<String, Object> archive, String kind, long target, int ratedCode, String ratedMessage) {
        long student = number(archive.get("studentid"));
        long phase = number(r.field("phase"));
        for (Rating done : state.ratings) {
            if (done.studentId == student && done.kind.equals(kind) && done.target == target && done.phase == phase) {
                return new Backend.Error(ratedCode, ratedMessage);
            }
        }
        Rating rating = new Rating();
        rating.studentId = student;
        rating.kind = kind;
        rating.target = target;
        rating.phase = phase;
        rating.teach = number(r.field("teachoverall"));
        rating.service = number(r.field("serviceoverall"));
        rating.hardware = number(r.field("hardwareoverall"));
        rating.quality = "school".equals(kind) ? number(r.field("teachquality")) : 0;
        for (long score : new long[]{rating.teach, rating.service, rating.hardware, "school".equals(kind) ? rating.quality : 5}) {
            if (score < 1 || score > 5) return new Backend.Error(Backend.BAD_REQUEST, "评分应为1到5星");
        }
        rating.id = state.ratings.size() + 1;
        state.ratings.add(rating);
        return rating.id;
    }

    // ---- feedback

    private Object feedback(Backend.Request r) {
        Backend.Account a = backend.user(r);
        if (a == null) return new Backend.Error(Backend.TOKEN_INVALID, "登录已失效，请重新登录");
        String content = r.field("content");
        if (content == null || content.trim().isEmpty()) return new Backend.Error(Backend.BAD_REQUEST, "请输入遇到的问题或建议");
        String image = r.field("image");
        if (image != null && !state.objects.contains(image.replaceFirst("^https?://([^./]+)\\.[^/]+/", "$1/"))) {
            return new Backend.Error(Backend.BAD_REQUEST, "图片未上传");
        }
        Feedback f = new Feedback();
        f.user = a.phone != null ? a.phone : a.userName;
        f.content = content;
        f.image = image;
        f.from = r.field("from");
        f.time = System.currentTimeMillis();
        state.feedback.add(f);
        return new LinkedHashMap<>();
    }

    // ---- training contracts

    private static Backend.Error signedOut() {
        return new Backend.Error(Backend.TOKEN_INVALID, "登录已失效，请重新登录");
    }

    /** Student/Contract/Query/List {PickProve}: the contracts of the student with that ID card number. */
    private Object contracts(Backend.Request r) {
        Backend.Account a = backend.user(r);
        if (a == null) return signedOut();
        String idCard = idCard(a);
        if (idCard == null || !idCard.equals(r.field("PickProve"))) return new Backend.Error(Backend.BAD_REQUEST, "证件号与学员档案不符");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Contract c : state.contracts) {
            if (c.PickProve.equals(idCard)) list.add(info(c));
        }
        return list;
    }

    /** The ID card number of the account's student document (the Home area's), or null. */
    private String idCard(Backend.Account a) {
        Map<String, Object> document = backend.home.documentOf(a);
        return document == null ? null : String.valueOf(document.get("IdCard"));
    }

    private Contract find(String id) {
        for (Contract c : state.contracts) {
            if (c.Id.equals(id)) return c;
        }
        return null;
    }

    /** The account's own contract of that id, or null. */
    private Contract own(Backend.Account a, String id) {
        Contract c = find(id);
        return c != null && c.PickProve.equals(idCard(a)) ? c : null;
    }

    private Object contract(Backend.Request r) {
        Backend.Account a = backend.user(r);
        if (a == null) return signedOut();
        Contract c = own(a, r.param("Id"));
        return c != null ? info(c) : new Backend.Error(Backend.NOT_FOUND, "合同不存在");
    }

    /** The contract as ContractList and ContractInfo read it: the page to read, and the signed PDF once signed. */
    private Map<String, Object> info(Contract c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Id", c.Id);
        m.put("ContractCode", c.ContractCode);
        m.put("PickId", c.PickProve);
        m.put("PickProve", c.PickProve);
        m.put("PickName", c.PickName);
        m.put("ContractorName", c.ContractorName);
        m.put("TrainType", c.TrainType);
        m.put("OwnSchool", c.OwnSchool);
        m.put("SignStatus", c.SignStatus);
        m.put("SchSignStatus", 2);
        m.put("MiddleContractHtmlUrl", FILES + "contract/" + c.Id + "/middle.html");
        m.put("ContractUrl", c.SignStatus == 2 ? FILES + "contract/" + c.Id + "/signed.pdf" : "");
        return m;
    }

    private Object contractPage(Backend.Request r) {
        Contract c = find(r.param("Id"));
        if (c == null) return new Backend.Raw(Backend.NOT_FOUND, "text/plain", "no such contract".getBytes(StandardCharsets.UTF_8));
        return new Backend.Raw(200, "text/html; charset=utf-8", c.html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Student/Contract/Upload/Student/Sign {Id, Content, Font}: Content is the signature picture as
     * a data URL (base64); a picture with nothing drawn on it is refused.
     */
    private Object sign(Backend.Request r) {
        Backend.Account a = backend.user(r);
        if (a == null) return signedOut();
        Contract c = own(a, r.field("Id"));
        if (c == null) return new Backend.Error(Backend.NOT_FOUND, "合同不存在");
        if (c.SignStatus == 2) return new Backend.Error(Backend.BAD_REQUEST, "合同已签署");
        String content = r.field("Content");
        byte[] png;
        BufferedImage image;
        try {
            png = Base64.getMimeDecoder().decode(content.substring(content.indexOf(',') + 1));
            image = ImageIO.read(new ByteArrayInputStream(png));
        } catch (IllegalArgumentException | IOException | NullPointerException e) {
            image = null;
            png = null;
        }
        if (image == null) return new Backend.Error(Backend.BAD_REQUEST, "签名图片无效");
        if (!drawnOn(image)) return new Backend.Error(Backend.BAD_REQUEST, "请先签名");
        c.signature = png;
        c.SignStatus = 2;
        c.SignTime = System.currentTimeMillis();
        return new LinkedHashMap<>();
    }

    private static boolean drawnOn(BufferedImage image) {
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if ((image.getRGB(x, y) >>> 24) != 0) return true;
            }
        }
        return false;
    }

    private Object signedPdf(Backend.Request r) {
        Contract c = find(r.param("Id"));
        if (c == null || c.SignStatus != 2) {
            return new Backend.Raw(Backend.NOT_FOUND, "text/plain", "no signed contract".getBytes(StandardCharsets.UTF_8));
        }
        try {
            return new Backend.Raw(200, "application/pdf", pdf(c));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One A4 page: the contract's particulars in Helvetica and, once sent, the student's signature. */
    private static byte[] pdf(Contract c) throws IOException {
        String signed = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(c.SignTime));
        StringBuilder text = new StringBuilder("BT /F1 16 Tf 50 780 Td (Training contract ").append(ascii(c.ContractCode)).append(") Tj\n");
        for (String line : new String[]{"Contract id: " + c.Id, "ID card: " + c.PickProve, "Train type: " + c.TrainType,
                "Signed by the student: " + signed}) {
            text.append("/F1 12 Tf 0 -28 Td (").append(ascii(line)).append(") Tj\n");
        }
        text.append("ET\n");
        List<byte[]> objects = new ArrayList<>();
        String xObject = "";
        if (c.signature != null) {
            BufferedImage drawn = ImageIO.read(new ByteArrayInputStream(c.signature));
            BufferedImage rgb = new BufferedImage(drawn.getWidth(), drawn.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, rgb.getWidth(), rgb.getHeight());
            g.drawImage(drawn, 0, 0, null);
            g.dispose();
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            for (int y = 0; y < rgb.getHeight(); y++) {
                for (int x = 0; x < rgb.getWidth(); x++) {
                    int p = rgb.getRGB(x, y);
                    pixels.write(p >> 16);
                    pixels.write(p >> 8);
                    pixels.write(p);
                }
            }
            byte[] packed = deflate(pixels.toByteArray());
            objects.add(stream("<< /Type /XObject /Subtype /Image /Width " + rgb.getWidth() + " /Height " + rgb.getHeight()
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /FlateDecode /Length " + packed.length + " >>", packed));
            int height = 200 * rgb.getHeight() / Math.max(1, rgb.getWidth());
            text.append("q 200 0 0 ").append(height).append(" 50 ").append(600 - height).append(" cm /Im1 Do Q\n");
            xObject = " /XObject << /Im1 6 0 R >>";
        }
        byte[] content = text.toString().getBytes(StandardCharsets.US_ASCII);
        objects.add(0, "<< /Type /Catalog /Pages 2 0 R >>".getBytes(StandardCharsets.US_ASCII));
        objects.add(1, "<< /Type /Pages /Kids [3 0 R] /Count 1 >>".getBytes(StandardCharsets.US_ASCII));
        objects.add(2, ("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 5 0 R /Resources << /Font << /F1 4 0 R >>"
                + xObject + " >> >>").getBytes(StandardCharsets.US_ASCII));
        objects.add(3, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>".getBytes(StandardCharsets.US_ASCII));
        objects.add(4, stream("<< /Length " + content.length + " >>", content));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("%PDF-1.4\n".getBytes(StandardCharsets.US_ASCII));
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.size());
            out.write(((i + 1) + " 0 obj\n").getBytes(StandardCharsets.US_ASCII));
            out.write(objects.get(i));
            out.write("\nendobj\n".getBytes(StandardCharsets.US_ASCII));
        }
        int xref = out.size();
        StringBuilder tail = new StringBuilder("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) tail.append(String.format("%010d 00000 n \n", offset));
        tail.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        out.write(tail.toString().getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }

    private static byte[] stream(String dictionary, byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write((dictionary + "\nstream\n").getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write("\nendstream".getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) out.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        return out.toByteArray();
    }

    /** Text for a PDF string in Helvetica: ASCII only, with its delimiters escaped. */
    private static String ascii(String s) {
        return String.valueOf(s).replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    private static long number(Object value) {
        if (value == null) return 0;
        try {
            return (long) Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- OSS uploads: the STS token the app asks for (New_APIService) and the object PUT of the OSS
    // client, signed with that token ("Authorization: OSS id:signature", HMAC-SHA1 of the request).

    private Object stsToken(Backend.Request r) {
        if (backend.user(r) == null) return signedOut();
        Sts sts = new Sts();
        String id = "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        sts.secret = UUID.randomUUID().toString().replace("-", "");
        sts.token = UUID.randomUUID().toString().replace("-", "");
        sts.expires = System.currentTimeMillis() + 3600_000;
        state.stsTokens.put(id, sts);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("AccessKeyId", id);
        data.put("AccessKeySecret", sts.secret);
        data.put("SecurityToken", sts.token);
        data.put("Expiration", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date(sts.expires)));
        return data;
    }

    private Object putObject(Backend.Request r) {
        String auth = r.header("Authorization");
        String[] idAndSignature = auth == null || !auth.startsWith("OSS ") ? new String[0] : auth.substring(4).split(":", 2);
        Sts sts = idAndSignature.length == 2 ? state.stsTokens.get(idAndSignature[0]) : null;
        if (sts == null || sts.expires < System.currentTimeMillis() || !sts.token.equals(r.header("x-oss-security-token"))
                || !idAndSignature[1].equals(ossSignature(r, sts.secret))) {
            return new Backend.Raw(403, "application/xml", "<Error><Code>AccessDenied</Code></Error>".getBytes(StandardCharsets.UTF_8));
        }
        state.objects.add(resource(r).substring(1));
        return new Backend.Raw(200, "application/xml", new byte[0]);
    }

    /** "/bucket/key": the bucket is the first label of the host the client meant (bucket.endpoint). */
    private static String resource(Backend.Request r) {
        return "/" + String.valueOf(r.host).split("\\.")[0] + "/" + r.path;
    }

    /** The OSS V1 signature: base64(HMAC-SHA1(secret, verb, MD5, type, date, x-oss-* headers, /bucket/key)). */
    private static String ossSignature(Backend.Request r, String secret) {
        StringBuilder toSign = new StringBuilder(r.method).append('\n');
        for (String h : new String[]{"Content-MD5", "Content-Type", "Date"}) {
            toSign.append(r.header(h) == null ? "" : r.header(h)).append('\n');
        }
        Map<String, String> oss = new java.util.TreeMap<>();
        for (Map.Entry<String, String> h : r.headers.entrySet()) {
            if (h.getKey().toLowerCase().startsWith("x-oss-")) oss.put(h.getKey().toLowerCase(), h.getValue().trim());
        }
        for (Map.Entry<String, String> h : oss.entrySet()) toSign.append(h.getKey()).append(':').append(h.getValue()).append('\n');
        toSign.append(resource(r));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(toSign.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
