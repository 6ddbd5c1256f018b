/*
 * Stand-in replacing the safePad backend: login/session (and the self-registration that RegisterActivity posts
 * to the register URL: loginName, gmsfhm = ID number, md5 password, stored as sent), params, dictionaries and pick-lists, file upload,
 * and the other hosts' small services (UMCC org lookup E1, pad platform E2/E3, app versions E4, identity E5,
 * violation E6, att certificate templates E7, wechat bindings E8/E9, exam papers).
 * The face check (collectFace) is a plain stand-in: no face engine is rebuilt; it stores the photo and answers
 * with its id (multipart form) or its relative path (JSON base64 form); for a unified signing check (isFixed) the
 * real service found the signer by face and answered his signature on file: with no engine, success with no data.
 * The OCR routes (baidu/ocr/custom, baidu/ocr/bankCard) are plain stand-ins too: no OCR engine; they refuse a
 * missing file (custom: or no template) and answer empty recognised fields.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.*;

import static backend.Server.*;

class BaseRoutes {

    static void register(Server s) {
        Map<String, Route> m = s.routes;

        // ---- session and app bootstrap
        m.put("/api/v1/identity/addIDCard", r -> {
            // self-registration (RegisterActivity): loginName, ID number, md5 password, kept as sent
            JSONObject b = r.b();
            if (empty(b.get("loginName")) || empty(b.get("gmsfhm")) || empty(b.get("password"))) return fail("注册信息不完整");
            if (s.find("users", "loginName", b.getString("loginName")) != null) return fail("该用户名已被注册");
            s.insert("users", kv("loginName", b.getString("loginName"), "idNo", b.getString("gmsfhm"), "password", b.getString("password")));
            return env("200", "注册成功");
        });
        m.put("/api/v1/login", r -> {
            JSONObject b = r.b(), u = s.find("users", "loginName", b.getString("userName"));
            if (u == null || !Objects.equals(u.getString("password"), b.getString("password"))) return fail("用户名或密码错误");
            JSONObject org = s.byId("orgs", u.getString("orgId"));
            if (!empty(b.get("orgId")) && !b.getString("orgId").equals(org.getString("id"))
                    || !empty(b.get("projectId")) && !b.getString("projectId").equals(org.getString("projectId"))) {
                return fail("该用户无权登录此项目");
            }
            String sid = newId();
            s.sessions.put(sid, u);
            r.ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
            JSONObject o = env("200", "登录成功");
            o.put("isChecked", s.params.getString("is_checked"));
            o.put("orgId", org.getString("id"));
            o.put("userName", u.getString("userName"));
            o.put("projectName", org.getString("projectName"));
            o.put("userType", u.getString("userType"));
            o.put("orgBean", org);
            return o;
        });
        m.put("/api/v1/getCurrentUser", r -> {
            JSONObject o = ok(null);
            o.put("systemCode", s.systemCode);
            o.put("userName", r.user.getString("userName"));
            o.put("orgBean", s.byId("orgs", r.user.getString("orgId")));
            return o;
        });
        m.put("/api/v1/logout", r -> {
            s.sessions.remove(r.sid);
            return env("200", "退出成功");
        });
        m.put("/sys/api/paramConfig/query", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (String k : s.params.keySet()) rows.add(kv("key", k, "value", s.params.getString(k)));
            return rows(rows, rows.size());
        });
        m.put("/sys/api/paramConfig/getByKey", r -> ok(kv("key", r.p("key"), "value", s.params.getString(r.p("key")))));

        // ---- dictionaries and pick-lists
        m.put("/api/v1/codeDict/systemSettingCodeDictList", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject d : s.where("dicts", "typeName", r.p("typeName"))) {
                rows.add(kv("name", d.getString("name"), "value", d.getString("value"), "type", d.getString("value")));
            }
            return rows(rows, rows.size());
        });
        m.put("/api/v1/codeDict/dept/query", r -> list(s.where("departments", "orgId", r.org(), "typeCode", emptyToNull(r.p("typeCode")))));
        m.put("/api/v1/codeDict/postion/query", r -> list(s.where("posts", "orgId", r.org())));
        m.put("/api/v1/staff/selectPost", r -> ok(s.where("posts", "orgId", r.org(), "personType", r.p("personType"))));
        m.put("/api/v1/workTeam/query", r -> page(r, s.where("teams", "orgId", r.org())));
        m.put("/api/v1/workTeam/queryTeamPersonByOrgId", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : s.where("teams", "orgId", r.org())) {
                JSONObject o = kv("id", t.getString("id"), "workTeamName", t.getString("workTeamName"));
                o.put("personList", briefs(s, PersonRoutes.onSite(s, r.org(), "team", t.getString("id"))));
                rows.add(o);
            }
            return rows(rows, rows.size());
        });
        m.put("/api/v1/codeDict/queryAllInitialsStaffForApp", r -> {
            // org → department kind (typeCode) → department, each with its on-site persons
            JSONObject org = s.byId("orgs", r.org());
            JSONObject root = kv("aliasName", org.getString("aliasName"), "name", org.getString("name"));
            root.put("personList", briefs(s, PersonRoutes.onSite(s, r.org(), "departmentCode", "")));
            List<JSONObject> kinds = new ArrayList<>();
            for (String[] k : new String[][]{{"01", "管理部门"}, {"02", "施工队伍"}}) {
                List<JSONObject> depts = new ArrayList<>();
                for (JSONObject d : s.where("departments", "orgId", r.org(), "typeCode", k[0])) {
                    JSONObject o = kv("id", d.getString("id"), "name", d.getString("name"));
                    o.put("personList", briefs(s, PersonRoutes.onSite(s, r.org(), "departmentCode", d.getString("code"))));
                    o.put("children", new JSONArray());
                    depts.add(o);
                }
                JSONObject kind = kv("name", k[1]);
                kind.put("personList", new JSONArray());
                kind.put("children", depts);
                kinds.add(kind);
            }
            root.put("children", kinds);
            return rows(Collections.singletonList(root), 1);
        });
        m.put("/api/v1/safeActivity/querySafeActivityUserByOrgId", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject u : s.where("users", "orgId", r.org())) rows.add(kv("id", u.getString("id"), "fullName", u.getString("userName")));
            return rows(rows, rows.size());
        });

        // ---- files, face check and OCR stand-ins
        m.put("/api/v1/common/uploadFile", r -> {
            List<JSONObject> saved = s.saveParts(r);
            if (saved.isEmpty()) return fail("未收到文件");
            JSONObject o = ok(saved.get(0).getString("id"));
            o.put("message", "上传成功");
            o.put("url", saved.get(0).getString("filePath"));
            return o;
        });
        m.put("/api/v1/common/uploadListFile", r -> {
            List<String> ids = new ArrayList<>();
            for (JSONObject f : s.saveParts(r)) ids.add(f.getString("id"));
            return ids.isEmpty() ? fail("未收到文件") : ok(ids);
        });
        m.put("/api/v1/common/collectFace", r -> {
            if (r.body == null) {
                List<JSONObject> saved = s.saveParts(r);
                if (saved.isEmpty() || saved.get(0).getIntValue("fileSize") == 0) return fail("pic not has face");
                return ok(s.file(saved.get(0).getString("id")));
            }
            String image = r.b().getString("image");
            if (empty(image)) return fail("pic not has face");
            if (!empty(r.b().get("idNo")) && s.find("idCards", "idNo", r.b().getString("idNo")) == null) return fail("match user is not found");
            JSONObject f = s.saveFile("face.jpg", Base64.getMimeDecoder().decode(image), "face", r.org());
            return ok(r.b().getBooleanValue("isFixed") ? null : f.getString("filePath"));
        });
        m.put("/api/v1/baidu/ocr/custom", r -> {
            if (s.file(r.p("imageId")) == null) return fail("未收到文件");
            if (empty(r.p("templateSign"))) return fail("未指定模板");
            return ok(kv("number", "", "issueDate", "", "signPlace", "", "invalidateDate", ""));
        });
        m.put("/api/v1/baidu/ocr/bankCard", r -> {
            List<JSONObject> saved = s.saveParts(r);
            if (saved.isEmpty()) return fail("未收到文件");
            return ok(kv("fileId", saved.get(0).getString("id"), "fileUrl", saved.get(0).getString("filePath"), "cardNo", "", "bankName", ""));
        });

        // ---- other hosts
        m.put("/oapi/sys/open/account/org/query", r -> {
            JSONObject u = s.find("users", "loginName", r.p("loginName")), o = new JSONObject();
            if (u == null) {
                o.put("code", 500);
                o.put("msg", "账号不存在");
                return o;
            }
            JSONObject org = s.byId("orgs", u.getString("orgId"));
            o.put("code", 200);
            o.put("msg", "成功");
            o.put("data", Collections.singletonList(kv("orgId", org.getString("id"), "orgName", org.getString("name"),
                    "projectId", org.getString("projectId"), "projectName", org.getString("projectName"),
                    "name", org.getString("projectName") + " " + org.getString("name"))));
            return o;
        });
        m.put("/pad/api/v1/pad/add", r -> {
            JSONObject pad = s.find("pads", "imei", r.b().getString("imei"));
            if (pad == null) pad = s.insert("pads", new JSONObject());
            pad.putAll(r.b());
            return ok(pad);
        });
        m.put("/pad/api/v1/bluetooth/getBySn", r -> ok(s.find("bluetoothDevices", "sn", r.p("sn"))));
        m.put("/app-service/app/version/last/", r -> {
            String appId = r.path.substring(r.path.lastIndexOf('/') + 1);
            JSONObject best = null;
            for (JSONObject v : s.all("versions")) {
                if ((empty(v.get("appId")) || appId.equals(v.getString("appId")))
                        && (best == null || compareVersions(v.getString("number"), best.getString("number")) > 0)) best = v;
            }
            return ok(best);
        });
        m.put("/identity/api/idCard/save", r -> {
            JSONObject card = s.find("identityCards", "idNo", r.b().getString("idNo"));
            if (card == null) card = s.insert("identityCards", new JSONObject());
            card.putAll(r.b());
            Object photo = card.remove("photoData");
            if (!empty(photo)) card.put("photoFileId", s.saveFile("photo.jpg", Base64.getMimeDecoder().decode(String.valueOf(photo)), "identity", null).getString("id"));
            return ok(null);
        });
        m.put("/api/poorRecord/query", r -> list(s.where("poorRecords", "idNo", r.p("idNo"))));
        m.put("/api/certificateTemplate/query", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : s.all("certificateTemplates")) {
                if (empty(t.get("projectCode")) || t.getString("projectCode").equals(r.p("projectCode"))) out.add(t);
            }
            return ok(out);
        });
        m.put("/wechatService/api/v1/personWxBind/getByBindId", r -> ok(s.find("wxBinds", "bindId", r.p("bindId"))));
        m.put("/wechatService/api/v1/personWxBind/unbindPerson", r -> {
            JSONObject w = s.find("wxBinds", "bindId", r.p("bindId"));
            if (w == null) return fail("该人员未绑定微信");
            s.all("wxBinds").remove(w);
            return ok(null);
        });
        Route exams = r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject e : s.all("examPapers")) {
                boolean match = true;
                for (String k : new String[]{"orgId", "orgPersonId", "idNo", "isPass"}) {
                    if (!empty(r.p(k)) && !r.p(k).equals(e.getString(k))) match = false;
                }
                if (match) out.add(e);
            }
            return page(r, out);
        };
        m.put("/exam/api/examPaper/query", exams);
        m.put("/api/v1/examPaper/query", exams);
        m.put("/exam/api/examPaper/deleteBatch", r -> {
            s.removeIds("examPapers", r.body instanceof JSONArray ? r.arr() : r.b().getJSONArray("ids"));
            return ok(null);
        });
    }

    // ---- helpers shared by the route files

    static JSONObject kv(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static JSONObject list(List<JSONObject> rows) { return rows(rows, rows.size()); }

    static String emptyToNull(String v) { return empty(v) ? null : v; }

    /** {id, fullName} of each person. */
    static List<JSONObject> briefs(Server s, List<JSONObject> persons) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : persons) out.add(kv("id", p.getString("id"), "fullName", PersonRoutes.fullName(s, p)));
        return out;
    }

    static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? num(x[i]) : 0, i < y.length ? num(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
