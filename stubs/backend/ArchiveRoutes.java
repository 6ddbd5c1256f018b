/*
 * Stand-in replacing the safePad backend: the personnel archives ("one person one file") of both versions.
 * New archives (archives_version != "1"): categories, templates made of column groups (isEducated "1" = the worker
 * signs, "2" = the educator signs) with columns (type 1 text, 2 date, 3 signature, 4 fingerprint, 20 title), and
 * records holding values by columnName (requests send them camelCased); a record is complete when every signature
 * and fingerprint column has a value. Old archives (archives_version == "1"): categories coded 1..7 (the app adds
 * its own a and b tiles), templates naming the signature types they need, records with an archivesSignatureList
 * merged by type; a record is complete when each needed type carries the worker's signature (bSignatureFileUrl).
 * The record/template picture (thumbnailUrl) is drawn here from the stored values (render/...png).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.*;
import java.util.List;

import static backend.BaseRoutes.kv;
import static backend.BaseRoutes.list;
import static backend.PersonRoutes.*;
import static backend.Server.*;

class ArchiveRoutes {

    static void register(Server s) {
        Map<String, Route> m = s.routes;

        // ---- to-do lists (v1 and v2) and category tiles
        m.put("/api/v1/archives/queryToDo", r -> toDo(s, r, "1"));
        m.put("/api/v1/archivesNew/queryToDo", r -> toDo(s, r, "2"));
        m.put("/api/v1/archivesCategoryNew/queryByOrgPerson", r -> list(tiles(s, r.org(), r.p("orgPersonId"), "2")));
        m.put("/api/v1/archivesCategory/queryByOrgPerson", r -> list(tiles(s, r.org(), r.p("orgPersonId"), "1")));
        m.put("/api/v1/archivesTemplateNew/queryTemplateOrgsPad", r -> list(templateRows(s, r, "2")));
        m.put("/api/v1/archivesTemplate/queryTemplateOrgs", r -> list(templateRows(s, r, "1")));

        // ---- new archives: records
        m.put("/api/v1/archivesNew/query", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject rec : s.where("records", "orgPersonId", r.p("orgPersonId"), "categoryId", emptyOr(r.p("categoryId")))) out.add(row(s, rec));
            return list(out);
        });
        m.put("/api/v1/archivesNew/delete", r -> {
            s.removeIds("records", r.arr());
            return ok(null);
        });
        m.put("/api/v1/archivesNew/saveSignature", r -> {
            JSONObject b = r.b(), rec = s.byId("records", b.getString("id"));
            if (rec == null) {
                rec = newRecord(s, b.getString("templateId"), b.getString("orgPersonId"), null);
                if (rec == null) return fail("模板或人员不存在");
            }
            merge(s, rec, b);
            JSONObject o = ok(kv("id", rec.getString("id"), "templateId", rec.getString("templateId"), "name", tpl(s, rec).getString("name")));
            o.put("message", b.containsKey("id") ? "签字成功" : "创建成功");
            return o;
        });
        m.put("/api/v1/archivesNew/getNewByIdPad", r -> {
            JSONObject rec = s.byId("records", r.p("id"));
            return rec == null ? fail("档案不存在") : ok(form(s, s.byId("templates", rec.getString("templateId")), rec));
        });
        m.put("/api/v1/archivesTemplateNew/getNewWithColumnPad", r -> {
            JSONObject t = s.byId("templates", r.p("id"));
            return t == null ? fail("模板不存在") : ok(form(s, t, null));
        });
        m.put("/api/v1/archivesColumnSetting/queryByArchivesGroup", r -> {
            JSONObject rec = s.byId("records", r.p("archivesId")), g = s.byId("groups", r.p("groupId"));
            return rec == null || g == null ? fail("档案不存在") : list(columns(g, rec));
        });
        m.put("/api/v1/archivesColumnSetting/query", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : categoryGroups(s, r.p("categoryId"), r.p("isEducated"))) {
                if (empty(r.p("groupId")) || g.getString("id").equals(r.p("groupId"))) out.addAll(columns(g, null));
            }
            return list(out);
        });
        m.put("/api/v1/archivesColumnGrou/query", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject g : categoryGroups(s, r.p("categoryId"), r.p("isEducated"))) {
                out.add(kv("id", g.getString("id"), "name", g.getString("name"), "isEducated", g.getString("isEducated")));
            }
            return ok(out);
        });
        m.put("/api/v1/archivesNew/signAll", r -> {
            JSONArray ids = r.b().getJSONArray("idList");
            if (ids == null || ids.isEmpty()) return fail("请选择人员");
            for (Object id : ids) {
                JSONObject rec = s.byId("records", String.valueOf(id));
                if (rec != null) merge(s, rec, r.b());
            }
            return env("200", "签字成功");
        });
        m.put("/api/v1/archivesNew/signBatch", r -> {
            JSONObject b = r.b();
            JSONArray cats = b.getJSONArray("categoryIds");
            if (cats == null || cats.isEmpty() || empty(b.get("signatureUrl"))) return fail("请选择分类并签字");
            for (JSONObject rec : s.where("records", "orgPersonId", b.getString("orgPersonId"))) {
                if (!cats.contains(rec.getString("categoryId"))) continue;
                JSONObject values = rec.getJSONObject("values");
                for (JSONObject g : groups(s, tpl(s, rec))) {
                    if (!"1".equals(g.getString("isEducated"))) continue;
                    for (Object o : g.getJSONArray("columns")) {
                        JSONObject c = (JSONObject) o;
                        String key = c.getString("columnName"), type = c.getString("type");
                        Object v = "3".equals(type) ? b.get("signatureUrl") : "4".equals(type) ? b.get("fingerprintUrl") : "2".equals(type) ? b.get("date") : null;
                        if (!empty(v) && empty(values.get(key))) values.put(key, v);
                    }
                }
            }
            return env("200", "签字成功");
        });
        m.put("/api/v1/archivesCategoryNew/queryBatchSignByOrgPerson", r -> {
            List<JSONObject> cats = new ArrayList<>();
            for (JSONObject c : categories(s, null, "2")) {
                for (JSONObject rec : s.where("records", "orgPersonId", r.p("orgPersonId"), "categoryId", c.getString("id"))) {
                    if (unsigned(s, rec, "1")) {
                        cats.add(kv("id", c.getString("id"), "name", c.getString("name"), "code", c.getString("code")));
                        break;
                    }
                }
            }
            return ok(kv("categoryList", cats));
        });
        m.put("/api/v1/archivesCategoryNew/queryByOrgId", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : categories(s, r.org(), "2")) {
                List<JSONObject> t = s.where("templates", "categoryId", c.getString("id"));
                if (t.isEmpty()) continue;
                JSONObject o = kv("id", c.getString("id"), "code", c.getString("code"), "name", c.getString("name"));
                o.put("archivesTemplateNewBO", kv("id", t.get(0).getString("id"), "name", t.get(0).getString("name")));
                out.add(o);
            }
            return list(out);
        });
        m.put("/api/v1/archivesNew/createArchivesBatch", r -> {
            List<JSONObject> made = new ArrayList<>();
            for (Object o : r.arr()) {
                JSONObject b = (JSONObject) o;
                JSONObject rec = newRecord(s, b.getString("templateId"), b.getString("orgPersonId"), ms(b.get("createTime")));
                if (rec == null) return fail("模板或人员不存在");
                made.add(rec);
            }
            return made.isEmpty() ? fail("请选择分类") : env("200", "归档成功");
        });
        m.put("/api/v1/archivesNew/educator/noSign/statistic", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : categories(s, r.org(), "2")) {
                if (s.where("templates", "categoryId", c.getString("id")).isEmpty()) continue;
                JSONObject o = kv("id", c.getString("id"), "name", c.getString("name"), "code", c.getString("code"));
                o.put("notFinishNum", educatorToDo(s, r, c.getString("id")).size());
                out.add(o);
            }
            return list(out);
        });
        m.put("/api/v1/archivesNew/educator/category/personList", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject rec : educatorToDo(s, r, r.p("categoryId"))) {
                JSONObject row = row(s, rec), p = view(s, s.byId("persons", rec.getString("orgPersonId")));
                copy(p, row, "postName,departmentName,teamName,type,idNo", "");
                out.add(row);
            }
            return list(out);
        });

        // ---- old archives
        m.put("/api/v1/archives/query", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject rec : s.where("oldRecords", "orgPersonId", r.p("orgPersonId"), "categoryId", emptyOr(r.p("categoryId")))) out.add(old(s, rec));
            return list(out);
        });
        m.put("/api/v1/archives/delete", r -> {
            s.removeIds("oldRecords", r.arr());
            return ok(null);
        });
        m.put("/api/v1/archives/get", r -> {
            JSONObject rec = oldRecord(s, r.p("orgPersonId"), s.byId("templates", r.p("templateId")));
            return rec == null ? fail("模板或人员不存在") : ok(old(s, rec));
        });
        m.put("/api/v1/archives/getByCategory", r -> {
            List<JSONObject> recs = s.where("oldRecords", "orgPersonId", r.p("orgPersonId"), "categoryId", r.p("categoryId"));
            JSONObject rec = !recs.isEmpty() ? recs.get(recs.size() - 1)
                    : oldRecord(s, r.p("orgPersonId"), first(s.where("templates", "categoryId", r.p("categoryId"))));
            return rec == null ? fail("模板或人员不存在") : ok(old(s, rec));
        });
        m.put("/api/v1/archives/saveSignature", r -> {
            JSONObject rec = saveOld(s, r.b());
            return rec == null ? fail("档案不存在") : ok(old(s, rec));
        });
        m.put("/api/v1/archives/saveSignatureBatch", r -> {
            for (Object o : r.arr()) if (saveOld(s, (JSONObject) o) == null) return fail("档案不存在");
            return env("200", "签字成功");
        });
        m.put("/api/v1/archivesCategory/queryNoSignatureByOrgPerson", r -> {
            List<JSONObject> out = new ArrayList<>();
            JSONObject p = s.byId("persons", r.p("orgPersonId"));
            if (p == null) return fail("人员不存在");
            for (JSONObject c : categories(s, p.getString("orgId"), "1")) {
                List<JSONObject> tpls = s.where("templates", "categoryId", c.getString("id"));
                if (signTypes(tpls).isEmpty() || oldDone(s, p.getString("id"), c.getString("id"))) continue;
                List<JSONObject> bos = new ArrayList<>();
                for (JSONObject t : tpls) bos.add(kv("id", t.getString("id"), "name", t.getString("name")));
                JSONObject o = kv("id", c.getString("id"), "code", c.getString("code"), "name", c.getString("name"));
                o.put("archivesTemplateBOList", bos);
                out.add(o);
            }
            return list(out);
        });
    }

    // ---- categories, templates, groups

    static List<JSONObject> categories(Server s, String orgId, String version) {
        List<JSONObject> out = s.where("categories", "orgId", orgId, "version", version);
        out.sort(Comparator.comparingInt(c -> c.getIntValue("sort")));
        return out;
    }

    static JSONObject tpl(Server s, JSONObject rec) { return s.byId("templates", rec.getString("templateId")); }

    static List<JSONObject> groups(Server s, JSONObject t) {
        List<JSONObject> out = new ArrayList<>();
        if (t != null && t.getJSONArray("groupIds") != null) for (Object id : t.getJSONArray("groupIds")) out.add(s.byId("groups", String.valueOf(id)));
        return out;
    }

    /** Distinct groups of a category's templates, optionally only those with the given isEducated. */
    static List<JSONObject> categoryGroups(Server s, String categoryId, String isEducated) {
        LinkedHashSet<JSONObject> out = new LinkedHashSet<>();
        for (JSONObject t : s.where("templates", "categoryId", categoryId)) {
            for (JSONObject g : groups(s, t)) if (empty(isEducated) || isEducated.equals(g.getString("isEducated"))) out.add(g);
        }
        return new ArrayList<>(out);
    }

    static List<JSONObject> columns(JSONObject g, JSONObject rec) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : g.getJSONArray("columns")) {
            JSONObject c = new JSONObject(new HashMap<>((JSONObject) o));
            c.put("groupId", g.getString("id"));
            if (rec != null) c.put("columnValue", rec.getJSONObject("values").get(c.getString("columnName")));
            out.add(c);
        }
        return out;
    }

    /** A template (and a record's values) as the form the app draws: groups with their columns. */
    static JSONObject form(Server s, JSONObject t, JSONObject rec) {
        JSONObject o = kv("id", rec != null ? rec.getString("id") : t.getString("id"), "templateId", t.getString("id"),
                "name", t.getString("name"), "categoryId", t.getString("categoryId"),
                "thumbnailUrl", rec != null ? "render/archive/" + rec.getString("id") + ".png" : "render/template/" + t.getString("id") + ".png");
        List<JSONObject> gs = new ArrayList<>();
        for (JSONObject g : groups(s, t)) {
            JSONObject v = kv("id", g.getString("id"), "name", g.getString("name"), "isEducated", g.getString("isEducated"));
            v.put("columnSettingPOList", columns(g, rec));
            gs.add(v);
        }
        o.put("archivesColumnGroupList", gs);
        return o;
    }

    static List<JSONObject> templateRows(Server s, Req r, String version) {
        JSONObject mp = r.mp();
        JSONArray orgIds = mp.getJSONArray("orgIds");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : s.where("templates", "categoryId", emptyOr(mp.getString("categoryId")), "version", version)) {
            if (orgIds != null && !empty(t.get("orgId")) && !orgIds.contains(t.getString("orgId"))) continue;
            if (contains(t.get("name"), mp.getString("name"))) out.add(kv("id", t.getString("id"), "name", t.getString("name")));
        }
        return out;
    }

    // ---- new-archive records

    static JSONObject newRecord(Server s, String templateId, String orgPersonId, Long createTime) {
        JSONObject t = s.byId("templates", templateId), p = s.byId("persons", orgPersonId);
        if (t == null || p == null) return null;
        JSONObject rec = kv("templateId", templateId, "categoryId", t.getString("categoryId"), "orgPersonId", orgPersonId,
                "orgId", p.getString("orgId"), "createTime", createTime != null ? createTime : System.currentTimeMillis());
        rec.put("values", new JSONObject());
        return s.insert("records", rec);
    }

    /** Puts the posted column values (camelCase or snake_case keys) into a record. */
    static void merge(Server s, JSONObject rec, JSONObject b) {
        for (JSONObject g : groups(s, tpl(s, rec))) {
            for (Object o : g.getJSONArray("columns")) {
                String col = ((JSONObject) o).getString("columnName");
                String key = b.containsKey(camel(col)) ? camel(col) : col;
                if (b.containsKey(key)) rec.getJSONObject("values").put(col, b.get(key));
            }
        }
    }

    static String camel(String col) {
        StringBuilder sb = new StringBuilder();
        for (String part : col.split("_")) if (!part.isEmpty()) sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        return sb.length() == 0 ? col : Character.toLowerCase(sb.charAt(0)) + sb.substring(1);
    }

    /** Whether a signature/fingerprint column (in groups with the given isEducated, null = all) lacks a value. */
    static boolean unsigned(Server s, JSONObject rec, String isEducated) {
        for (JSONObject g : groups(s, tpl(s, rec))) {
            if (isEducated != null && !isEducated.equals(g.getString("isEducated"))) continue;
            for (Object o : g.getJSONArray("columns")) {
                JSONObject c = (JSONObject) o;
                if (("3".equals(c.getString("type")) || "4".equals(c.getString("type")))
                        && empty(rec.getJSONObject("values").get(c.getString("columnName")))) return true;
            }
        }
        return false;
    }

    static JSONObject row(Server s, JSONObject rec) {
        JSONObject t = tpl(s, rec), p = s.byId("persons", rec.getString("orgPersonId"));
        return kv("id", rec.getString("id"), "templateId", rec.getString("templateId"), "categoryId", rec.getString("categoryId"),
                "orgPersonId", rec.getString("orgPersonId"), "name", t == null ? "" : t.getString("name"),
                "status", unsigned(s, rec, null) ? "0" : "1", "createTime", rec.get("createTime"),
                "fullName", p == null ? "" : fullName(s, p));
    }

    /** Records of a category in the org that the educator has not signed, filtered by createDate/team/departmentId. */
    static List<JSONObject> educatorToDo(Server s, Req r, String categoryId) {
        JSONObject dept = s.byId("departments", r.p("departmentId"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject rec : s.where("records", "orgId", r.org(), "categoryId", categoryId)) {
            JSONObject p = s.byId("persons", rec.getString("orgPersonId"));
            if (p == null || !unsigned(s, rec, "2")) continue;
            if (!empty(r.p("createDate")) && !day(rec.getLong("createTime")).equals(day(ms(r.p("createDate"))))) continue;
            if (!empty(r.p("team")) && !r.p("team").equals(p.getString("team"))) continue;
            if (dept != null && !dept.getString("code").equals(p.getString("departmentCode"))) continue;
            out.add(rec);
        }
        return out;
    }

    // ---- old-archive records

    static List<String> signTypes(List<JSONObject> tpls) {
        List<String> out = new ArrayList<>();
        for (JSONObject t : tpls) if (t.getJSONArray("signTypes") != null) out.addAll(t.getJSONArray("signTypes").toJavaList(String.class));
        return out;
    }

    static boolean oldComplete(Server s, JSONObject rec) {
        JSONObject t = tpl(s, rec);
        JSONArray list = rec.getJSONArray("archivesSignatureList");
        for (String type : signTypes(t == null ? Collections.emptyList() : Collections.singletonList(t))) {
            boolean found = false;
            for (Object o : list) found |= type.equals(((JSONObject) o).getString("type")) && !empty(((JSONObject) o).get("bSignatureFileUrl"));
            if (!found) return false;
        }
        return true;
    }

    static boolean oldDone(Server s, String personId, String categoryId) {
        for (JSONObject rec : s.where("oldRecords", "orgPersonId", personId, "categoryId", categoryId)) if (oldComplete(s, rec)) return true;
        return false;
    }

    /** The person's old record for a template, created on first use. */
    static JSONObject oldRecord(Server s, String orgPersonId, JSONObject t) {
        JSONObject p = s.byId("persons", orgPersonId);
        if (t == null || p == null) return null;
        List<JSONObject> l = s.where("oldRecords", "orgPersonId", orgPersonId, "templateId", t.getString("id"));
        if (!l.isEmpty()) return l.get(0);
        JSONObject rec = kv("templateId", t.getString("id"), "categoryId", t.getString("categoryId"), "orgPersonId", orgPersonId,
                "orgId", p.getString("orgId"), "name", t.getString("name"), "content1", t.getString("content1"),
                "createTime", System.currentTimeMillis());
        rec.put("archivesSignatureList", new JSONArray());
        return s.insert("oldRecords", rec);
    }

    /** Merges a posted GetFailBean (place, discloser, signature entries by type) into its record. */
    static JSONObject saveOld(Server s, JSONObject b) {
        JSONObject rec = s.byId("oldRecords", b.getString("id"));
        if (rec == null) rec = oldRecord(s, b.getString("orgPersonId"), s.byId("templates", b.getString("templateId")));
        if (rec == null) return null;
        copy(b, rec, "place,discloser", "");
        JSONArray list = rec.getJSONArray("archivesSignatureList");
        JSONArray posted = b.getJSONArray("archivesSignatureList");
        for (Object o : posted == null ? new JSONArray() : posted) {
            JSONObject e = new JSONObject();
            for (Map.Entry<String, Object> en : ((JSONObject) o).entrySet()) {
                if (en.getValue() != null) e.put(Character.toLowerCase(en.getKey().charAt(0)) + en.getKey().substring(1), en.getValue());
            }
            if (e.containsKey("signatureDate")) e.put("signatureDate", ms(e.get("signatureDate")));
            JSONObject have = null;
            for (Object h : list) if (Objects.equals(((JSONObject) h).getString("type"), e.getString("type"))) have = (JSONObject) h;
            if (have == null) {
                e.put("createTime", System.currentTimeMillis());
                list.add(e);
            } else {
                have.putAll(e);
            }
        }
        return rec;
    }

    /** An old record as GetFailBean: stored fields plus the person's current details and the status. */
    static JSONObject old(Server s, JSONObject rec) {
        JSONObject v = new JSONObject(new HashMap<>(rec));
        JSONObject p = s.byId("persons", rec.getString("orgPersonId"));
        if (p != null) {
            JSONObject pv = view(s, p), card = s.find("idCards", "idNo", p.getString("idNo"));
            v.put("fullName", pv.getString("fullName"));
            v.put("post", pv.getString("postName"));
            v.put("department", pv.getString("departmentName"));
            v.put("degree", pv.getString("degreeName"));
            v.put("healthCondition", empty(pv.get("health")) ? healthName(s, pv.getString("healthStatus")) : pv.getString("health"));
            v.put("inTime", pv.get("inTime"));
            v.put("idNo", pv.getString("idNo"));
            v.put("sex", "1".equals(pv.getString("sex")) ? "男" : "2".equals(pv.getString("sex")) ? "女" : "");
            v.put("birthday", pv.get("birthday"));
            v.put("address", card == null ? "" : card.getString("address"));
        }
        v.put("status", oldComplete(s, rec) ? "1" : "0");
        if (rec.getJSONArray("archivesSignatureList").isEmpty()) v.remove("archivesSignatureList"); // none signed yet: no list
        return v;
    }

    static String healthName(Server s, String value) {
        JSONObject d = first(s.where("dicts", "typeName", "健康情况", "value", value));
        return d == null ? "" : d.getString("name");
    }

    // ---- to-do and tiles

    /** Persons (on site, in the org) with unfinished archives: v2 counts records, v1 counts signable categories. */
    static JSONObject toDo(Server s, Req r, String version) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : s.where("persons", "orgId", r.org(), "inOutStatus", "1")) {
            int total = 0, complete = 0;
            if (version.equals("2")) {
                for (JSONObject rec : s.where("records", "orgPersonId", p.getString("id"))) {
                    total++;
                    if (!unsigned(s, rec, null)) complete++;
                }
            } else {
                for (JSONObject c : categories(s, p.getString("orgId"), "1")) {
                    if (signTypes(s.where("templates", "categoryId", c.getString("id"))).isEmpty()) continue;
                    total++;
                    if (oldDone(s, p.getString("id"), c.getString("id"))) complete++;
                }
            }
            JSONObject v = view(s, p);
            if (complete >= total || !contains(v.get("fullName"), r.mp().getString("fullName"))) continue;
            JSONObject o = kv("id", p.getString("id"), "orgPersonBean", v, "archivesCompleteNum", complete, "archivesTotalNum", total);
            out.add(o);
        }
        return page(r, out);
    }

    /** Category tiles of a person: selected "1" when the person has records there and all are complete. */
    static List<JSONObject> tiles(Server s, String orgId, String personId, String version) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : categories(s, orgId, version)) {
            boolean any = false, done = true;
            if (version.equals("2")) {
                for (JSONObject rec : s.where("records", "orgPersonId", personId, "categoryId", c.getString("id"))) {
                    any = true;
                    done &= !unsigned(s, rec, null);
                }
            } else {
                any = done = oldDone(s, personId, c.getString("id"));
            }
            out.add(kv("id", c.getString("id"), "name", c.getString("name"), "code", c.getString("code"),
                    "fileUrl", c.getString("fileUrl"), "selected", any && done ? "1" : "0"));
        }
        return out;
    }

    // ---- picture of a record or template: its name, then each group and column with its value or image

    static byte[] render(Server s, String path) throws Exception {
        String id = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
        JSONObject rec = path.startsWith("/render/archive/") ? s.byId("records", id) : null;
        JSONObject t = rec != null ? tpl(s, rec) : path.startsWith("/render/template/") ? s.byId("templates", id) : null;
        if (t == null) return null;
        BufferedImage img = new BufferedImage(800, 1000, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 800, 1000);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        g.drawString(t.getString("name"), 40, 60);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 20));
        int y = 110;
        for (JSONObject c : columnsOf(s, t, rec)) {
            Object v = c.get("columnValue");
            String type = c.getString("type");
            g.drawString(c.getString("name") + ("20".equals(type) ? "" : "："), 40, y);
            if (("3".equals(type) || "4".equals(type)) && !empty(v)) {
                byte[] data = s.fileBytes(String.valueOf(v));
                BufferedImage sig = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
                if (sig != null) g.drawImage(sig, 260, y - 30, 160, 60, null);
                y += 40;
            } else if (!empty(v)) {
                g.drawString(String.valueOf(v), 260, y);
            }
            y += 40;
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static List<JSONObject> columnsOf(Server s, JSONObject t, JSONObject rec) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : groups(s, t)) out.addAll(columns(g, rec));
        return out;
    }
}
