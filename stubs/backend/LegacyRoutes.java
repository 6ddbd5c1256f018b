/*
 * Stand-in replacing the safePad backend: the calls of the legacy screens that SafetyRoutes and PersonRoutes do not
 * answer. Registration wizard (PersonnelRegisterNewActivity): ID card upload (sfzCard/add, answered like
 * personInfo/idCard/register, message "人员已登记" when the person is already in the org) and the smart card number
 * (addRfidCard, kept on the person as rfidCardNo). Safety-activity sign-in: sign detail (getSignIn), manual sign-in
 * of a searched person (unrecognized/register: safeActivityId + orgPersonId; the person is added to the activity if
 * not invited) or of a listed attendee (unrecognized/new/register: sign row id), fingerprint enrolment with sign-in
 * (addFingerprint), check of the chosen attendee's fingerprint (choose/validateFingerprint) and face sign-in
 * (sign/faceSignIn). No fingerprint or face engine is rebuilt: a fingerprint matches a registered fingerprint image
 * with exactly the same bytes; a face matches an attendee's photo when both decode and their 16x16 grey thumbnails
 * differ by less than 12 levels on average (else only the same bytes match).
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.*;

import static backend.BaseRoutes.kv;
import static backend.Server.*;

class LegacyRoutes {

    static void register(Server s) {
        Map<String, Route> m = s.routes;

        // ---- registration wizard (note the /api/vi/ typo)
        m.put("/api/vi/personBasicInfo/sfzCard/add", r -> {
            JSONObject o = (JSONObject) s.routes.get("/api/v1/personInfo/idCard/register").handle(r);
            if ("200".equals(o.getString("code")) && PersonRoutes.person(s, r.org(), r.b().getString("idNo")) != null) {
                o.put("message", "人员已登记");
            }
            return o;
        });
        m.put("/api/vi/personBasicInfo/addRfidCard", r -> {
            JSONObject p = s.byId("persons", r.p("id"));
            if (p == null) p = PersonRoutes.person(s, r.org(), r.p("idNo"));
            if (p == null) return fail("人员不存在");
            if (empty(r.p("rfidCardNo"))) return fail("智能卡号不能为空");
            p.put("rfidCardNo", r.p("rfidCardNo"));
            return ok(null);
        });

        // ---- safety-activity sign-in
        m.put("/api/v1/safeActivity/getSignIn", r -> {
            JSONObject sg = s.byId("signs", r.p("id"));
            return sg == null ? fail("签到记录不存在") : ok(SafetyRoutes.sign(s, sg));
        });
        m.put("/api/v1/safeActivity/unrecognized/register", r -> {
            JSONObject sg = signOf(s, r.p("safeActivityId"), r.p("orgPersonId"));
            return sg == null ? fail("活动或人员不存在") : signIn(sg);
        });
        m.put("/api/v1/safeActivity/unrecognized/new/register", r -> {
            JSONObject sg = s.byId("signs", r.p("id"));
            return sg == null ? fail("签到记录不存在") : signIn(sg);
        });
        m.put("/api/v1/safeActivity/addFingerprint", r -> {
            JSONObject sg = signOf(s, r.p("safeActivityId"), r.p("orgPersonId"));
            if (sg == null) return fail("活动或人员不存在");
            if (r.files.isEmpty()) return fail("未收到指纹");
            JSONObject p = s.byId("persons", sg.getString("orgPersonId"));
            for (JSONObject f : s.saveParts(r)) s.insert("fingerprints", kv("idNo", p.getString("idNo"), "type", "1", "imageId", f.getString("id")));
            return signIn(sg);
        });
        m.put("/api/v1/safeActivity/choose/validateFingerprint", r -> {
            JSONObject sg = s.byId("signs", r.p("id"));
            if (sg == null) return fail("签到记录不存在");
            if (r.files.isEmpty()) return fail("未收到指纹");
            JSONObject p = s.byId("persons", sg.getString("orgPersonId"));
            List<JSONObject> prints = p == null ? new ArrayList<>() : s.where("fingerprints", "idNo", p.getString("idNo"));
            if (prints.isEmpty()) return fail("该人员未录入指纹");
            for (JSONObject f : prints) {
                JSONObject file = s.file(f.get("imageId"));
                if (file != null && Arrays.equals(r.files.get(0).data, s.fileBytes(file.getString("filePath")))) return signIn(sg);
            }
            return fail("指纹与所选人员不匹配");
        });
        m.put("/api/v1/safeActivity/sign/faceSignIn", r -> {
            if (r.files.isEmpty()) return fail("未收到照片");
            byte[] got = r.files.get(0).data;
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject sg : s.where("signs", "activityId", r.p("safeActivityId"))) {
                JSONObject p = s.byId("persons", sg.getString("orgPersonId"));
                JSONObject photo = p == null ? null : s.file(p.get("photoId"));
                if (photo != null && sameFace(got, s.fileBytes(photo.getString("filePath")))) {
                    signIn(sg);
                    out.add(SafetyRoutes.sign(s, sg));
                    return rows(out, 1);
                }
            }
            return rows(out, 0);
        });
    }

    /** The sign row of a person in an activity, created (not signed) when the person was not invited; null if either is unknown. */
    static JSONObject signOf(Server s, String activityId, String personId) {
        if (s.byId("activities", activityId) == null || s.byId("persons", personId) == null) return null;
        List<JSONObject> l = s.where("signs", "activityId", activityId, "orgPersonId", personId);
        return l.isEmpty() ? s.insert("signs", kv("activityId", activityId, "orgPersonId", personId, "isSignIn", "2")) : l.get(0);
    }

    static JSONObject signIn(JSONObject sg) {
        sg.put("isSignIn", "1");
        sg.put("inTime", System.currentTimeMillis());
        return ok(null);
    }

    static boolean sameFace(byte[] a, byte[] b) {
        if (b == null) return false;
        int[] x = thumb(a), y = thumb(b);
        if (x == null || y == null) return Arrays.equals(a, b);
        long diff = 0;
        for (int i = 0; i < x.length; i++) diff += Math.abs(x[i] - y[i]);
        return diff < 12L * x.length;
    }

    /** 16x16 grey levels of an image, or null if it does not decode. */
    static int[] thumb(byte[] data) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
            if (img == null) return null;
            BufferedImage t = new BufferedImage(16, 16, BufferedImage.TYPE_BYTE_GRAY);
            Graphics2D g = t.createGraphics();
            g.drawImage(img, 0, 0, 16, 16, null);
            g.dispose();
            int[] out = new int[256];
            t.getRaster().getPixels(0, 0, 16, 16, out);
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
