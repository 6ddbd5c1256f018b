/*
 * Stand-in replacing the safePad backend: safety activities (meetings type "1", trainings "2", technical
 * disclosures "3"; status "1" in progress, "2" submitted; detail with the attendees, submit) and the legacy
 * sign-in calls. Each attendee gets a sign-in row (isSignIn "1" signed, "2" not yet). Fingerprint sign-in has no
 * fingerprint engine: the uploaded image signs in the attendee whose registered fingerprint image has exactly the
 * same bytes, if any.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.*;

import static backend.BaseRoutes.kv;
import static backend.BaseRoutes.list;
import static backend.PersonRoutes.*;
import static backend.Server.*;

class SafetyRoutes {

    static void register(Server s) {
        Map<String, Route> m = s.routes;
        String[][] kinds = {{"meeting", "1"}, {"training", "2"}, {"disclosure", "3"}};
        for (String[] k : kinds) {
            m.put("/api/v1/safeActivity/" + k[0] + "/add", r -> {
                JSONObject b = r.b(), a = new JSONObject();
                if (empty(b.get("name"))) return fail("请填写活动名称");
                copy(b, a, "name,content,organizer,site,speaker,userId,recorder,technicalType,startTime,attendeeIdList,period", "startTime");
                a.put("type", k[1]);
                a.put("status", "1");
                a.put("orgId", r.org());
                a.put("createdTime", System.currentTimeMillis());
                JSONObject host = s.byId("users", b.getString("userId"));
                if (host != null) a.put("speaker", host.getString("userName"));
                s.insert("activities", a);
                for (Object id : a.getJSONArray("attendeeIdList") == null ? new JSONArray() : a.getJSONArray("attendeeIdList")) {
                    s.insert("signs", kv("activityId", a.getString("id"), "orgPersonId", String.valueOf(id), "isSignIn", "2"));
                }
                return env("200", "添加成功");
            });
        }
        m.put("/api/v1/safeActivity/queryActivityList", r -> page(r, s.where("activities", "orgId", r.org(), "status", emptyOr(r.mp().getString("status")))));
        m.put("/api/v1/safeActivity/query", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : s.where("activities", "orgId", r.org())) if (contains(a.get("name"), r.mp().getString("name"))) out.add(a);
            return page(r, out);
        });
        m.put("/api/v1/safeActivity/training/get", r -> {
            JSONObject a = s.byId("activities", r.p("id"));
            if (a == null) return fail("活动不存在");
            JSONObject d = new JSONObject(new HashMap<>(a));
            List<JSONObject> people = new ArrayList<>();
            for (JSONObject sg : s.where("signs", "activityId", a.getString("id"))) people.add(sign(s, sg));
            d.put("attendeeList", people);
            return ok(d);
        });
        m.put("/api/v1/safeActivity/submit", r -> {
            JSONObject a = s.byId("activities", r.p("id"));
            if (a == null) return fail("活动不存在");
            a.put("status", "2");
            return env("200", "提交成功");
        });
        m.put("/api/v1/safeActivity/queryStatusNum", r -> ok(kv(
                "inProgressNum", s.where("activities", "orgId", r.org(), "status", "1").size(),
                "toBeFiledNum", s.where("activities", "orgId", r.org(), "status", "2").size())));
        m.put("/api/v1/safeActivity/queryRegisterList", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : s.where("persons", "orgId", r.org(), "inOutStatus", "1")) {
                JSONObject v = view(s, p);
                if (contains(v.get("fullName"), r.mp().getString("name"))) out.add(member(v, null));
            }
            return page(r, out);
        });
        m.put("/api/v1/safeActivity/sign/query", r -> {
            List<JSONObject> out = new ArrayList<>();
            // without isSignIn (the legacy sign-in list) the signed-in rows, each with its sign-in time
            String signed = empty(r.mp().get("isSignIn")) ? "1" : r.mp().getString("isSignIn");
            for (JSONObject sg : s.where("signs", "activityId", r.mp().getString("activityId"), "isSignIn", signed)) {
                out.add(sign(s, sg));
            }
            return page(r, out);
        });
        m.put("/api/v1/safeActivity/cancelSignIn", r -> setSigned(s, r.p("id"), "2"));
        m.put("/api/v1/safeActivity/sign/out", r -> setSigned(s, r.p("id"), "2"));
        m.put("/api/v1/safeActivity/selectSignNum", r -> ok(kv(
                "isSignNum", String.valueOf(s.where("signs", "activityId", r.p("activityId"), "isSignIn", "1").size()),
                "noSignNum", String.valueOf(s.where("signs", "activityId", r.p("activityId"), "isSignIn", "2").size()))));
        m.put("/api/v1/safeActivity/sign/fingerSignIn", r -> {
            if (r.files.isEmpty()) return fail("未收到指纹");
            byte[] got = r.files.get(0).data;
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject sg : s.where("signs", "activityId", r.p("safeActivityId"))) {
                JSONObject p = s.byId("persons", sg.getString("orgPersonId"));
                if (p == null) continue;
                for (JSONObject f : s.where("fingerprints", "idNo", p.getString("idNo"))) {
                    JSONObject file = s.file(f.get("imageId"));
                    if (file != null && Arrays.equals(got, s.fileBytes(file.getString("filePath")))) {
                        sg.put("isSignIn", "1");
                        sg.put("inTime", System.currentTimeMillis());
                        out.add(sign(s, sg));
                        return rows(out, 1);
                    }
                }
            }
            return rows(out, 0);
        });
        m.put("/api/v1/safeActivity/uploadListFile", r -> {
            JSONObject a = s.byId("activities", r.form.getString("safeActivityId"));
            if (a == null) return fail("活动不存在");
            JSONArray ids = a.getJSONArray("fileIds") == null ? new JSONArray() : a.getJSONArray("fileIds");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject f : s.saveParts(r)) {
                ids.add(f.getString("id"));
                out.add(s.file(f.getString("id")));
            }
            a.put("fileIds", ids);
            return ok(out);
        });
        m.put("/api/v1/safeActivity/deleteImage", r -> {
            for (JSONObject a : s.all("activities")) if (a.getJSONArray("fileIds") != null) a.getJSONArray("fileIds").remove(r.p("fileId"));
            s.removeIds("files", Collections.singletonList(r.p("fileId")));
            return ok(null);
        });
    }

    static JSONObject setSigned(Server s, String id, String value) {
        JSONObject sg = s.byId("signs", id);
        if (sg == null) return fail("签到记录不存在");
        sg.put("isSignIn", value);
        if ("2".equals(value)) sg.remove("inTime");
        return ok(null);
    }

    /** A sign-in row: the attendee's name, post and department plus the sign-in state and time. */
    static JSONObject sign(Server s, JSONObject sg) {
        JSONObject p = s.byId("persons", sg.getString("orgPersonId"));
        JSONObject o = member(p == null ? new JSONObject() : view(s, p), sg.getLong("inTime"));
        o.put("id", sg.getString("id"));
        o.put("orgPersonId", sg.getString("orgPersonId"));
        o.put("isSignIn", sg.getString("isSignIn"));
        return o;
    }

    static JSONObject member(JSONObject v, Long time) {
        return kv("id", v.getString("id"), "personName", v.getString("fullName"), "postName", v.getString("postName"),
                "departmentName", v.getString("departmentName"), "inTime", time, "createdTime", time);
    }
}
