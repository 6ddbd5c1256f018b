/*
 * Stand-in replacing the safePad backend: ID cards, org persons (registration, file, roster, statistics),
 * fingerprints, certificates, labour contracts, wage cards and the legacy /api/vi/ registration calls.
 * Names shown with a person (fullName, postName, departmentName, teamName, degreeName, sex, age) are derived
 * from the stored ID card and the org's dictionaries each time a person is answered.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.*;

import static backend.BaseRoutes.kv;
import static backend.BaseRoutes.list;
import static backend.Server.*;

class PersonRoutes {

    static final String PERSON_TEXT = "idNo,fullName,cellphone,type,postCode,postName,departmentCode,departmentName,team,teamName,"
            + "degree,degreeName,healthStatus,health,categoryStatus,categoryStatusLevel,certifiedStatus,workerLevel,partyMember,"
            + "performancePerson,professionalTitle,bankCardNum,isRealName,idCardImgType,code,inOutStatus";
    static final long DAY = 24L * 3600 * 1000;

    static void register(Server s) {
        Map<String, Route> m = s.routes;

        // ---- ID cards and registration
        Route idCard = r -> {
            JSONObject b = r.b();
            String idNo = b.getString("idNo");
            if (empty(idNo)) return fail("身份证号不能为空");
            JSONObject card = s.find("idCards", "idNo", idNo);
            if (card == null) card = s.insert("idCards", kv("idNo", idNo));
            copy(b, card, "name,address,validPeriod,nation,issueUnit,photoId", "");
            if (idNo.length() == 18) {
                card.put("birthday", ms(idNo.substring(6, 14)));
                card.put("sex", (idNo.charAt(16) - '0') % 2 == 1 ? "1" : "2");
            }
            JSONObject p = person(s, r.org(), idNo);
            JSONObject data = new JSONObject();
            data.put("orgPersonBean", p == null ? null : view(s, p));
            data.put("fingerPrintPOS", fingerprints(s, idNo));
            data.put("orgPersonFileList", p == null ? new JSONArray() : s.fileList(p.get("fileIds")));
            JSONObject o = ok(data);
            o.put("photoId", card.getString("photoId"));
            return o;
        };
        m.put("/api/v1/personInfo/idCard/register", idCard);
        m.put("/api/v1/personInfo/idCard/update", idCard);
        m.put("/api/v1/personInfo/orgPerson/getByIdNo", r -> {
            JSONObject p = person(s, r.org(), r.p("id"));
            return p == null ? fail("该人员未在本项目登记") : ok(kv("orgPersonBean", view(s, p)));
        });
        m.put("/api/v1/personInfo/orgPerson/get", r -> {
            JSONObject p = s.byId("persons", r.p("id"));
            return p == null ? fail("人员不存在") : ok(personFile(s, p));
        });
        m.put("/api/v1/personInfo/orgPerson/register", r -> {
            JSONObject b = r.b();
            if (empty(b.get("idNo"))) return fail("身份证号不能为空");
            if (s.find("idCards", "idNo", b.getString("idNo")) == null) return fail("请先登记身份证信息");
            JSONObject p = savePerson(s, r.org(), person(s, r.org(), b.getString("idNo")), b);
            return ok(kv("id", p.getString("id")));
        });
        m.put("/api/v1/personInfo/orgPerson/updateForPad", r -> {
            JSONObject p = s.byId("persons", r.b().getString("id"));
            if (p == null) return fail("人员不存在");
            return ok(kv("id", savePerson(s, r.org(), p, r.b()).getString("id")));
        });
        m.put("/api/v1/personInfo/fingerPrint/register", r -> {
            JSONArray list = r.b().getJSONArray("fingerPrintList");
            if (list == null || list.isEmpty()) return fail("没有指纹信息");
            for (Object o : list) s.all("fingerprints").removeIf(f -> Objects.equals(f.getString("idNo"), ((JSONObject) o).getString("idNo")));
            for (Object o : list) s.insert("fingerprints", new JSONObject((JSONObject) o));
            return ok(null);
        });
        m.put("/api/v1/personInfo/fingerPrint/deleteByIdNo", r -> {
            s.all("fingerprints").removeIf(f -> Objects.equals(f.getString("idNo"), r.p("idNo")));
            return ok(null);
        });
        m.put("/api/v1/personInfo/personCard/statistics", r -> {
            JSONObject p = s.byId("persons", r.p("personId"));
            if (p == null) return fail("人员不存在");
            int disclose = 0;
            double hours = 0;
            for (JSONObject a : s.all("activities")) {
                JSONArray att = a.getJSONArray("attendeeIdList");
                if (att == null || !att.contains(p.getString("id"))) continue;
                if ("3".equals(a.getString("type"))) disclose++;
                if ("2".equals(a.getString("type"))) hours += a.getDoubleValue("period");
            }
            return ok(kv("attendProjectTimes", String.valueOf(s.where("persons", "idNo", p.getString("idNo")).size()),
                    "discloseTimes", String.valueOf(disclose),
                    "certificationNum", String.valueOf(s.where("certificates", "orgPersonId", p.getString("id")).size()),
                    "educationHours", hours == (long) hours ? String.valueOf((long) hours) : String.valueOf(hours)));
        });

        // ---- roster and lacking certificates
        m.put("/api/v1/staff/query", r -> page(r, roster(s, r)));
        m.put("/api/v1/staff/queryLackCertificate", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : roster(s, r)) if (s.where("certificates", "orgPersonId", p.getString("id")).isEmpty()) out.add(p);
            return page(r, out);
        });

        // ---- certificates
        m.put("/api/v1/certificate/query", r -> {
            JSONObject mp = r.mp();
            String personId = mp.containsKey("orgPersonId") ? mp.getString("orgPersonId") : mp.getString("PersonId");
            JSONArray status = mp.getJSONArray("statusArr");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : s.where("certificates", "orgPersonId", emptyOr(personId))) {
                JSONObject p = s.byId("persons", c.getString("orgPersonId"));
                if (p == null || !empty(mp.get("orgId")) && !mp.getString("orgId").equals(p.getString("orgId"))) continue;
                JSONObject v = certificate(s, c);
                if (status == null || status.contains(v.getString("status"))) out.add(v);
            }
            return page(r, out);
        });
        m.put("/api/v1/certificate/get", r -> {
            JSONObject c = s.byId("certificates", r.p("id"));
            return c == null ? fail("证书不存在") : ok(certificate(s, c));
        });
        m.put("/api/v1/certificate/add", r -> {
            if (s.byId("persons", r.b().getString("orgPersonId")) == null) return fail("人员不存在");
            JSONObject c = new JSONObject();
            copy(r.b(), c, "type,description,code,issueDate,issueUnit,orgPersonId,validPeriod,frontImageId,backImageId", "issueDate,validPeriod");
            s.insert("certificates", c);
            return ok(kv("id", c.getString("id")));
        });

        // ---- labour contracts and wage cards
        m.put("/api/v1/contract/query", r -> list(views(s, s.where("contracts", "orgPersonId", r.p("orgPersonId")))));
        m.put("/api/v1/contract/get", r -> one(s, "contracts", r.p("id")));
        m.put("/api/v1/contract/add", r -> {
            JSONObject b = r.b(), c = new JSONObject();
            if (s.byId("persons", b.getString("orgPersonId")) == null) return fail("人员不存在");
            copy(b, c, "type,endWay,signDate,contractStartDate,contractEndDate,contractWage,payDay,orgPersonId,fileIdList",
                    "signDate,contractStartDate,contractEndDate");
            if (!empty(c.get("contractWage"))) c.put("contractWage", Double.valueOf(c.getString("contractWage")));
            return ok(kv("id", s.insert("contracts", c).getString("id")));
        });
        m.put("/api/v1/contract/batchDelete", r -> {
            s.removeIds("contracts", r.arr());
            return ok(null);
        });
        m.put("/api/v1/wageCard/query", r -> list(views(s, s.where("wageCards", "orgPersonId", r.p("orgPersonId")))));
        m.put("/api/v1/wageCard/get", r -> one(s, "wageCards", r.p("id")));
        m.put("/api/v1/wageCard/add", r -> {
            JSONObject b = r.b(), c = new JSONObject();
            if (s.byId("persons", b.getString("orgPersonId")) == null) return fail("人员不存在");
            if (empty(b.get("cardNo"))) return fail("请填写银行卡号");
            copy(b, c, "orgPersonId,cardNo,bankName,fileIdList,cardFileId", "");
            return ok(kv("id", s.insert("wageCards", c).getString("id")));
        });
        m.put("/api/v1/wageCard/batchDelete", r -> {
            s.removeIds("wageCards", r.arr());
            return ok(null);
        });

        // ---- legacy registration (PersonnelRegisterNewActivity; note the /api/vi/ typo)
        m.put("/api/vi/personBasicInfo/addBasicInfo", r -> {
            JSONObject b = r.b(), p = s.byId("persons", b.getString("id"));
            if (p == null && empty(b.get("idNo"))) return fail("身份证号不能为空");
            if (p == null) p = person(s, r.org(), b.getString("idNo"));
            return ok(kv("id", savePerson(s, r.org(), p, b).getString("id")));
        });
        m.put("/api/vi/personBasicInfo/fingerPrint/add", r -> {
            String idNo = r.form.getString("idNo");
            if (empty(idNo)) return fail("身份证号不能为空");
            List<String> del = Arrays.asList(String.valueOf(r.form.getString("deleteFileIds")).split(","));
            s.all("fingerprints").removeIf(f -> idNo.equals(f.getString("idNo")) && del.contains(f.getString("imageId")));
            for (JSONObject f : s.saveParts(r)) s.insert("fingerprints", kv("idNo", idNo, "type", "1", "imageId", f.getString("id")));
            return ok(null);
        });
        m.put("/api/vi/personBasicInfo/addFile", r -> {
            JSONObject p = s.byId("persons", r.form.getString("id"));
            if (p == null) p = person(s, r.org(), r.form.getString("cardId"));
            if (p == null) return fail("人员不存在");
            JSONArray ids = p.getJSONArray("fileIds") == null ? new JSONArray() : p.getJSONArray("fileIds");
            ids.removeAll(Arrays.asList(String.valueOf(r.form.getString("deleteFileIds")).split(",")));
            for (JSONObject f : s.saveParts(r)) ids.add(f.getString("id"));
            p.put("fileIds", ids);
            return ok(null);
        });
    }

    // ---- persons

    /** The person with this idNo in the org, or null. */
    static JSONObject person(Server s, String orgId, String idNo) {
        List<JSONObject> l = s.where("persons", "orgId", orgId, "idNo", idNo);
        return empty(idNo) || l.isEmpty() ? null : l.get(0);
    }

    /** Creates (p == null) or updates an org person from a posted body. */
    static JSONObject savePerson(Server s, String orgId, JSONObject p, JSONObject b) {
        boolean created = p == null;
        if (created) {
            p = new JSONObject();
            p.put("orgId", orgId);
            p.put("inOutStatus", "1");
            p.put("createdTime", System.currentTimeMillis());
            JSONObject org = s.byId("orgs", orgId);
            p.put("code", (org == null ? "P" : org.getString("code")) + String.format("%03d", s.where("persons", "orgId", orgId).size() + 1));
        }
        for (String k : b.keySet()) if (!k.equals("id") && !k.equals("orgId") && !k.equals("serialNumber")) p.put(k, b.get(k));
        p.put("inTime", ms(b.containsKey("inTime") ? b.get("inTime") : p.get("inTime")));
        String serial = b.getString("serialNumber");
        if (!empty(serial) && p.getString("code").length() >= 3) {
            String code = p.getString("code");
            p.put("code", code.substring(0, code.length() - 3) + serial);
        }
        return created ? s.insert("persons", p) : p;
    }

    static String fullName(Server s, JSONObject p) {
        JSONObject card = s.find("idCards", "idNo", p.getString("idNo"));
        return card != null && !empty(card.get("name")) ? card.getString("name") : p.getString("fullName");
    }

    /** The orgPersonBean answered for a person: stored fields plus derived names, sex, age and flags. */
    static JSONObject view(Server s, JSONObject p) {
        JSONObject v = new JSONObject(new HashMap<>(p));
        String org = p.getString("orgId");
        for (String k : PERSON_TEXT.split(",")) if (v.get(k) == null) v.put(k, "");
        v.put("fullName", fullName(s, p));
        JSONObject post = first(s.where("posts", "orgId", org, "code", p.getString("postCode")));
        JSONObject dept = first(s.where("departments", "orgId", org, "code", p.getString("departmentCode")));
        JSONObject team = s.byId("teams", p.getString("team"));
        JSONObject degree = first(s.where("dicts", "typeName", "学历", "value", p.getString("degree")));
        if (post != null) v.put("postName", post.getString("name"));
        if (dept != null) v.put("departmentName", dept.getString("name"));
        if (team != null) v.put("teamName", team.getString("workTeamName"));
        if (degree != null) v.put("degreeName", degree.getString("name"));
        JSONObject card = s.find("idCards", "idNo", p.getString("idNo"));
        if (card != null) {
            v.put("sex", card.getString("sex"));
            v.put("birthday", card.get("birthday"));
            if (card.get("birthday") != null) {
                Calendar b = Calendar.getInstance(), now = Calendar.getInstance();
                b.setTimeInMillis(card.getLongValue("birthday"));
                int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
                if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) age--;
                v.put("age", age);
            }
        }
        v.put("faceCollection", empty(p.get("photoId")) ? "0" : "1");
        v.put("photoPath", s.file(p.get("photoId")) == null ? null : s.file(p.get("photoId")).getString("filePath"));
        JSONObject orgRec = s.byId("orgs", org);
        if (orgRec != null) {
            v.put("orgName", orgRec.getString("name"));
            v.put("projectName", orgRec.getString("projectName"));
            v.put("projectAlias", orgRec.getString("projectAlias"));
        }
        v.remove("fileIds");
        return v;
    }

    /** The whole person file answered by orgPerson/get. */
    static JSONObject personFile(Server s, JSONObject p) {
        JSONObject card = s.find("idCards", "idNo", p.getString("idNo"));
        JSONObject c = card == null ? new JSONObject() : new JSONObject(new HashMap<>(card));
        c.put("file", s.file(c.get("photoId")));
        JSONObject d = new JSONObject();
        d.put("id", p.getString("id"));
        d.put("orgPersonBean", view(s, p));
        d.put("idCardBean", c);
        d.put("photoImage", s.file(p.get("photoId")));
        d.put("frontImage", s.file(p.get("frontImageId")));
        d.put("backImage", s.file(p.get("backImageId")));
        d.put("fingerPrintPOS", fingerprints(s, p.getString("idNo")));
        d.put("orgPersonFileList", s.fileList(p.get("fileIds")));
        return d;
    }

    static List<JSONObject> fingerprints(Server s, String idNo) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : s.where("fingerprints", "idNo", idNo)) {
            JSONObject v = new JSONObject(new HashMap<>(f));
            JSONObject file = s.file(f.get("imageId"));
            v.put("fingerImagePath", file == null ? null : file.getString("filePath"));
            v.put("itemName", "指纹" + (out.size() + 1));
            out.add(v);
        }
        return out;
    }

    /** On-site persons of an org whose field equals the value ("" = field empty), as stored records. */
    static List<JSONObject> onSite(Server s, String orgId, String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : s.where("persons", "orgId", orgId, "inOutStatus", "1")) {
            if (value.isEmpty() ? empty(p.get(key)) : value.equals(p.getString(key))) out.add(p);
        }
        return out;
    }

    /** Roster filters: orgId, inOutStatus, fullName (part), typeCode (department kind), departmentCode, categoryStatus, type. */
    static List<JSONObject> roster(Server s, Req r) {
        JSONObject mp = r.mp();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : s.where("persons", "orgId", r.org(), "inOutStatus", emptyOr(mp.getString("inOutStatus")),
                "departmentCode", emptyOr(mp.getString("departmentCode")), "categoryStatus", emptyOr(mp.getString("categoryStatus")),
                "type", emptyOr(mp.getString("type")))) {
            JSONObject v = view(s, p);
            if (!contains(v.get("fullName"), mp.getString("fullName"))) continue;
            if (!empty(mp.get("typeCode"))) {
                JSONObject dept = first(s.where("departments", "orgId", p.getString("orgId"), "code", p.getString("departmentCode")));
                if (dept == null || !mp.getString("typeCode").equals(dept.getString("typeCode"))) continue;
            }
            out.add(v);
        }
        return out;
    }

    static JSONObject certificate(Server s, JSONObject c) {
        JSONObject v = new JSONObject(new HashMap<>(c));
        JSONObject p = s.byId("persons", c.getString("orgPersonId"));
        if (p != null) {
            v.put("fullName", fullName(s, p));
            v.put("orgId", p.getString("orgId"));
        }
        Long valid = c.getLong("validPeriod");
        long now = System.currentTimeMillis();
        v.put("status", valid == null ? "1" : valid < now ? "3" : valid < now + 30 * DAY ? "2" : "1");
        JSONObject front = s.file(c.get("frontImageId")), back = s.file(c.get("backImageId"));
        v.put("frontImageUrl", front == null ? null : front.getString("filePath"));
        v.put("backImageUrl", back == null ? null : back.getString("filePath"));
        return v;
    }

    /** Contracts and wage cards with their files resolved. */
    static List<JSONObject> views(Server s, List<JSONObject> list) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : list) {
            JSONObject v = new JSONObject(new HashMap<>(c));
            v.put("fileList", s.fileList(c.get("fileIdList")));
            if (c.containsKey("cardFileId")) v.put("cardFile", s.file(c.get("cardFileId")));
            out.add(v);
        }
        return out;
    }

    static JSONObject one(Server s, String c, String id) {
        JSONObject o = s.byId(c, id);
        return o == null ? fail("记录不存在") : ok(views(s, Collections.singletonList(o)).get(0));
    }

    static JSONObject first(List<JSONObject> l) { return l.isEmpty() ? null : l.get(0); }

    static String emptyOr(String v) { return empty(v) ? null : v; }
}
