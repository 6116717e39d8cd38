/*
 * Part of the stand-in for the app's API server: the in-memory store (seeded from a seed file, files in
 * a temporary data folder) and the /api/ endpoints. Every reply is computed from the store:
 * {"status":{"code":200,"tip":"..."},"data":...}; 100 means "already done", any other code a refusal.
 */
package com.bravidor.sway.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Api {
    static final int PAGE = 10;

    static final class Type { String id, name, img; }
    static final class Tag { String id, name, img; int type; }
    static final class User { String id, name, sign, email, city, img, phone, social; int sex; }
    static final class Work {
        String id, name, desc, authorId, img, url, lat, lon;
        int status, browse;
        long time, seq;
        List<String> types = new ArrayList<>(), tags = new ArrayList<>(), images = new ArrayList<>();
    }
    static final class Comment { String id, worksId, pId, parent, userId, content; long time; }
    static final class Log { String id, phone, code; long time; }

    /** A refusal: its code and tip become the reply's status. */
    static final class No extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        No(int code, String tip) {
            super(tip);
            this.code = code;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final File dataDir;
    private final Map<String, Type> types = new LinkedHashMap<>();
    private final Map<String, Tag> tags = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Work> works = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final Map<String, Log> logs = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> praises = new HashSet<>();
    private final Map<String, LinkedHashSet<String>> collects = new HashMap<>(), follows = new HashMap<>();
    private String verCode, verUrl, defaultImg;
    private long nextUser = 1, nextWork = 1, nextComment = 100001, nextLog = 1, nextFile = 1, seq;

    Api(File seedFile, File dataDir) throws IOException {
        this.dataDir = dataDir;
        JsonObject seed;
        try (Reader in = new InputStreamReader(Files.newInputStream(seedFile.toPath()), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        File from = new File(seedFile.getAbsoluteFile().getParentFile(), or(str(seed, "dataDir"), "data"));
        if (from.isDirectory()) copyTree(from.toPath(), dataDir.toPath());
        defaultImg = str(seed, "defaultUserImg");
        JsonObject v = seed.has("version") ? seed.getAsJsonObject("version") : new JsonObject();
        verCode = or(str(v, "verCode"), "1.0");
        verUrl = or(str(v, "verUrl"), "app/sway-" + verCode + ".apk");
        for (JsonElement e : arr(seed, "types")) {
            JsonObject o = e.getAsJsonObject();
            Type t = new Type();
            t.id = str(o, "typeId");
            t.name = str(o, "typeName");
            t.img = str(o, "typeUrl");
            types.put(t.id, t);
        }
        for (JsonElement e : arr(seed, "tags")) {
            JsonObject o = e.getAsJsonObject();
            Tag t = new Tag();
            t.id = str(o, "tagId");
            t.name = str(o, "tagName");
            t.type = num(o, "tagType", 1);
            t.img = str(o, "tagUrl");
            tags.put(t.id, t);
        }
        for (JsonElement e : arr(seed, "users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(str(o, "userId"), str(o, "userName"), num(o, "userSex", 1), str(o, "userImgUrl"));
            u.sign = or(str(o, "signName"), "");
            u.email = or(str(o, "userEmail"), "");
            u.city = or(str(o, "userCity"), "");
            u.phone = str(o, "userPhone");
            u.social = str(o, "userWechat");
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : arr(seed, "works")) {
            JsonObject o = e.getAsJsonObject();
            Work w = newWork(str(o, "worksId"), str(o, "worksName"), str(o, "worksDesc"), str(o, "authorId"));
            w.img = str(o, "worksImgUrl");
            if (w.img != null) w.images.add(w.img);
            w.status = num(o, "worksStatus", 4);
            w.browse = num(o, "browseNum", 0);
            w.lat = str(o, "worksLat");
            w.lon = str(o, "worksLon");
            w.time = now - num(o, "minutesAgo", 0) * 60000L;
            for (JsonElement x : arr(o, "types")) w.types.add(x.getAsString());
            for (JsonElement x : arr(o, "tags")) w.tags.add(x.getAsString());
            if (w.status >= 3) buildModel(w);
        }
        File app = file(verUrl);
        if (!app.isFile()) { // the app file: a small stand-in archive, not a signed package
            app.getParentFile().mkdirs();
            try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(app))) {
                z.putNextEntry(new ZipEntry("README.txt"));
                z.write(("Stand-in app file for version " + verCode + "; not an installable package.\n")
                        .getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Answers /api/{name}. */
    synchronized String handle(String name, Req r) {
        JsonObject reply;
        try {
            if (r.error != null) throw new No(400, r.error);
            reply = call(name, r);
        } catch (No e) {
            reply = reply(e.code, e.getMessage(), JsonNull.INSTANCE);
        }
        return gson.toJson(reply);
    }

    private JsonObject call(String name, Req r) {
        int page = page(r);
        String viewer = r.get("userId");
        switch (name) {
            case "getServerPath": {
                JsonObject d = new JsonObject();
                d.addProperty("baseUrl", base(r));
                d.addProperty("worksUrl", base(r));
                return ok(d);
            }
            case "home": {
                List<Tag> used = tags.values().stream()
                        .filter(t -> shown().anyMatch(w -> w.tags.contains(t.id))).collect(Collectors.toList());
                JsonArray ts = new JsonArray();
                for (Tag t : slice(used, page)) {
                    JsonObject o = tagJson(t, true);
                    o.add("works", list(newest(shown().filter(w -> w.tags.contains(t.id))).limit(4),
                            w -> pick(workJson(w, viewer), "worksId", "worksName", "worksImgUrl", "author",
                                    "authorId", "authorImgUrl", "worksDesc", "worksUrl")));
                    ts.add(o);
                }
                JsonObject d = new JsonObject();
                d.add("tags", ts);
                d.add("carWorks", page != 1 ? new JsonArray() : list(newest(shown()).limit(5),
                        w -> pick(workJson(w, viewer), "worksId", "worksName", "worksImgUrl")));
                d.add("types", page != 1 ? new JsonArray() : list(types.values().stream(), this::typeJson));
                return ok(d);
            }
            case "types":
                return ok(list(types.values().stream(), this::typeJson));
            case "tags":
            case "recommendTags":
                return ok(list(tags.values().stream(), t -> tagJson(t, false)));
            case "recommendWorks":
                return worksPage(shown().sorted(Comparator.comparingInt((Work w) -> -w.browse)
                        .thenComparing(NEWEST)), page, viewer);
            case "findWorksByTypeId": {
                String id = need(r, "typeId");
                return worksPage(newest(shown().filter(w -> w.types.contains(id))), page, viewer);
            }
            case "findWorksByTagId": {
                String id = need(r, "tagId");
                return worksPage(newest(shown().filter(w -> w.tags.contains(id))), page, viewer);
            }
            case "findWorksByKey": {
                String key = or(r.get("keyValue"), "").toLowerCase();
                return worksPage(newest(shown().filter(w -> matches(w, key))), page, viewer);
            }
            case "findWorksById": {
                Work w = work(need(r, "worksId"));
                w.browse++;
                return ok(workJson(w, viewer));
            }
            case "findDynamic": {
                long now = System.currentTimeMillis();
                return ok(list(slice(newest(shown()).collect(Collectors.toList()), page).stream(), w -> {
                    JsonObject o = workJson(w, viewer);
                    o.addProperty("publicTime", w.time);
                    o.addProperty("pTimeDesc", ago(now - w.time));
                    return o;
                }));
            }
            case "paraise": {
                User u = user(need(r, "userId"));
                Work w = work(need(r, "worksId"));
                return praises.add(u.id + "|" + w.id) ? tip(200, "点赞成功") : tip(100, "已经赞过了");
            }
            case "collectWorks": {
                User u = user(need(r, "userId"));
                Work w = work(need(r, "worksId"));
                return set(collects, u.id).add(w.id) ? tip(200, "收藏成功") : tip(100, "已经收藏过了");
            }
            case "attention": {
                User u = user(need(r, "userId"));
                User a = user(r.get("authorId") != null ? r.get("authorId") : need(r, "followUserId"));
                if (u == a) throw new No(400, "不能关注自己");
                return set(follows, u.id).add(a.id) ? tip(200, "关注成功") : tip(100, "已经关注过了");
            }
            case "cancelAttention": {
                User u = user(need(r, "userId"));
                User a = user(need(r, "authorId"));
                if (!set(follows, u.id).remove(a.id)) throw new No(400, "没有关注这位作者");
                JsonObject o = ok(focusJson(a, r));
                status(o, 200, "已取消关注");
                return o;
            }
            case "myAttention": {
                User u = user(need(r, "userId"));
                return ok(list(slice(reversed(set(follows, u.id)), page).stream(), id -> focusJson(users.get(id), r)));
            }
            case "myCollect": {
                User u = user(need(r, "userId"));
                return ok(list(slice(reversed(set(collects, u.id)), page).stream(),
                        id -> pick(workJson(works.get(id), u.id), "worksId", "worksName", "worksImgUrl", "author",
                                "authorId", "authorImgUrl", "worksUrl", "worksStatus", "browseNum")));
            }
            case "cancelAllCollect": {
                User u = user(need(r, "userId"));
                List<String> ids = idList(r, "worksIds");
                int n = 0;
                for (String id : ids) if (set(collects, u.id).remove(id)) n++;
                return tip(200, "已取消 " + n + " 个收藏");
            }
            case "myWorks": {
                User u = user(need(r, "userId"));
                return ok(list(slice(newest(works.values().stream().filter(w -> w.authorId.equals(u.id)))
                                .collect(Collectors.toList()), page).stream(),
                        w -> {
                            JsonObject o = pick(workJson(w, u.id), "worksId", "worksName", "worksImgUrl", "worksUrl", "worksStatus");
                            o.addProperty("publicTime", w.time);
                            return o;
                        }));
            }
            case "findWorksComment": {
                Work w = work(need(r, "worksId"));
                List<Comment> top = comments.values().stream()
                        .filter(c -> c.worksId.equals(w.id) && c.parent == null)
                        .sorted(Comparator.comparingLong((Comment c) -> -c.time)
                                .thenComparing(c -> -Long.parseLong(c.id)))
                        .collect(Collectors.toList());
                return ok(list(slice(top, page).stream(), c -> commentJson(c, r)));
            }
            case "comment": {
                Work w = work(need(r, "worksId"));
                User u = user(need(r, "userId"));
                Comment c = new Comment();
                c.id = String.valueOf(nextComment++);
                c.worksId = w.id;
                c.userId = u.id;
                c.content = need(r, "content");
                c.pId = r.get("pId") != null ? r.get("pId") : r.get("pid");
                Comment p = c.pId == null ? null : comments.get(c.pId);
                c.parent = p != null && p.worksId.equals(w.id) ? p.id : null;
                c.time = System.currentTimeMillis();
                comments.put(c.id, c);
                JsonObject o = ok(commentJson(c, r));
                status(o, 200, c.parent == null ? "评论成功" : "回复成功");
                return o;
            }
            case "createWorks": {
                User a = user(need(r, "authorId"));
                Work w = newWork(null, need(r, "worksName"), or(r.get("worksDesc"), ""), a.id);
                w.status = 1;
                w.time = System.currentTimeMillis();
                w.lat = r.get("worksLat");
                w.lon = r.get("worksLon");
                for (String id : objectIds(r, "types", "typeId")) if (types.containsKey(id)) w.types.add(id);
                for (String id : objectIds(r, "tags", "tagId")) if (tags.containsKey(id)) w.tags.add(id);
                JsonObject o = ok(pick(workJson(w, a.id), "worksId", "worksName", "worksImgUrl", "author",
                        "authorId", "authorImgUrl", "worksDesc", "worksUrl", "worksStatus", "browseNum"));
                o.addProperty("url", "http://" + r.host + "/api/uploadWorksImage");
                return o;
            }
            case "uploadWorksImage": {
                Work w = work(need(r, "worksId"));
                if (viewer != null && !viewer.equals(w.authorId)) throw new No(403, "只有作者能上传作品图片");
                if (r.files.isEmpty()) throw new No(400, "没有收到图片");
                for (Req.Part p : r.files) {
                    String rel = store("works/" + w.id + "_", p);
                    w.images.add(rel);
                    if (w.img == null) w.img = rel;
                }
                buildModel(w);
                w.status = 3;
                JsonObject o = ok(pick(workJson(w, w.authorId), "worksId", "worksName", "worksImgUrl", "worksUrl",
                        "worksStatus"));
                status(o, 200, "上传成功");
                return o;
            }
            case "userInfo":
                return ok(userJson(user(need(r, "userId")), r));
            case "updateUserInfo": {
                User u = user(need(r, "userId"));
                if (r.get("userName") != null) u.name = r.get("userName");
                if (r.params.containsKey("signName")) u.sign = r.params.get("signName");
                if (r.params.containsKey("userCity")) u.city = r.params.get("userCity");
                if (r.params.containsKey("userEmail")) u.email = r.params.get("userEmail");
                if (r.get("userSex") != null) u.sex = toInt(r.get("userSex"), u.sex);
                JsonObject o = ok(userJson(u, r));
                status(o, 200, "修改成功");
                return o;
            }
            case "uploadUserImage": {
                User u = user(need(r, "userId"));
                Req.Part p = r.files.stream().filter(f -> f.name.equals("file")).findFirst()
                        .orElse(r.files.isEmpty() ? null : r.files.get(0));
                if (p == null) throw new No(400, "没有收到图片");
                u.img = store("users/" + u.id + "_", p);
                JsonObject o = ok(userJson(u, r));
                status(o, 200, "头像上传成功");
                return o;
            }
            case "sendCode": {
                String phone = need(r, "userPhone");
                if (!phone.matches("1\\d{10}")) throw new No(400, "手机号格式不对");
                Log l = new Log();
                l.id = String.valueOf(nextLog++);
                l.phone = phone;
                l.code = String.format("%06d", random.nextInt(1000000));
                l.time = System.currentTimeMillis();
                logs.put(l.id, l);
                codes.put(phone, l.code);
                System.out.println("SMS to " + phone + ": " + l.code);
                JsonObject d = new JsonObject();
                d.addProperty("logId", l.id);
                d.addProperty("logPhone", l.phone);
                d.addProperty("logAuthTime", l.time);
                JsonObject o = ok(d);
                status(o, 200, "验证码已发送");
                return o;
            }
            case "checkCode": {
                Log l = logs.get(need(r, "logId"));
                if (l == null) throw new No(404, "请先获取验证码");
                if (!l.code.equals(need(r, "logAuthCode"))) throw new No(400, "验证码错误");
                User u = users.values().stream().filter(x -> l.phone.equals(x.phone)).findFirst().orElse(null);
                if (u == null) {
                    u = newUser(null, "用户" + l.phone.substring(l.phone.length() - 4), 1, defaultImg);
                    u.phone = l.phone;
                }
                return ok(loginJson(u, r));
            }
            case "wechatLogin":
            case "qqLogin": {
                String key = (name.equals("qqLogin") ? "qq:" : "") + need(r, "userWechat");
                User u = users.values().stream().filter(x -> key.equals(x.social)).findFirst().orElse(null);
                if (u == null) {
                    u = newUser(null, or(r.get("userName"), "新用户"), toInt(r.get("userSex"), 1),
                            or(r.get("userImgUrl"), defaultImg));
                    u.social = key;
                }
                return ok(loginJson(u, r));
            }
            case "getVersion": {
                JsonObject d = new JsonObject();
                d.addProperty("verCode", verCode);
                d.addProperty("verUrl", verUrl);
                return ok(d);
            }
            default:
                throw new No(404, "没有这个接口: " + name);
        }
    }

    // ---- store helpers ----

    private User newUser(String id, String name, int sex, String img) {
        User u = new User();
        u.id = id != null ? id : String.valueOf(nextUser);
        nextUser = Math.max(nextUser, toLong(u.id) + 1);
        u.name = name;
        u.sex = sex;
        u.img = img;
        u.sign = u.email = u.city = "";
        users.put(u.id, u);
        return u;
    }

    private Work newWork(String id, String name, String desc, String authorId) {
        if (!users.containsKey(authorId)) throw new IllegalArgumentException("seed work without its author: " + id);
        Work w = new Work();
        w.id = id != null ? id : String.valueOf(nextWork);
        nextWork = Math.max(nextWork, toLong(w.id) + 1);
        w.name = name;
        w.desc = desc;
        w.authorId = authorId;
        w.url = "works/" + w.id + ".zip";
        w.seq = seq++;
        works.put(w.id, w);
        return w;
    }

    private User user(String id) {
        User u = users.get(id);
        if (u == null) throw new No(404, "用户不存在: " + id);
        return u;
    }

    private Work work(String id) {
        Work w = works.get(id);
        if (w == null) throw new No(404, "作品不存在: " + id);
        return w;
    }

    private static String need(Req r, String name) {
        String v = r.get(name);
        if (v == null) throw new No(400, "缺少参数 " + name);
        return v;
    }

    /** Works that have a built model are shown to everyone (3 built, 4 published). */
    private Stream<Work> shown() {
        return works.values().stream().filter(w -> w.status == 3 || w.status == 4);
    }

    private static final Comparator<Work> NEWEST =
            Comparator.comparingLong((Work w) -> -w.time).thenComparingLong(w -> -w.seq);

    private static Stream<Work> newest(Stream<Work> s) {
        return s.sorted(NEWEST);
    }

    private boolean matches(Work w, String key) {
        User a = users.get(w.authorId);
        return has(w.name, key) || has(w.desc, key) || has(a.name, key)
                || w.tags.stream().anyMatch(t -> tags.containsKey(t) && has(tags.get(t).name, key));
    }

    private static boolean has(String s, String key) {
        return s != null && s.toLowerCase().contains(key);
    }

    private static <T> List<T> slice(List<T> all, int page) {
        int from = (page - 1) * PAGE;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private static int page(Req r) {
        return Math.max(1, toInt(r.get("currentPage"), 1));
    }

    private static LinkedHashSet<String> set(Map<String, LinkedHashSet<String>> m, String id) {
        return m.computeIfAbsent(id, k -> new LinkedHashSet<>());
    }

    private static List<String> reversed(Set<String> s) {
        List<String> l = new ArrayList<>(s);
        java.util.Collections.reverse(l);
        return l;
    }

    /** worksIds as a JSON array (body or parameter text), or a comma separated list. */
    private static List<String> idList(Req r, String name) {
        String v = need(r, name).trim();
        List<String> ids = new ArrayList<>();
        if (v.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(v).getAsJsonArray()) ids.add(e.getAsString());
        } else {
            for (String s : v.split(",")) if (!s.trim().isEmpty()) ids.add(s.trim());
        }
        return ids;
    }

    /** Ids from a JSON array of objects such as types:[{typeId:..}] (or plain ids). */
    private static List<String> objectIds(Req r, String name, String idField) {
        List<String> ids = new ArrayList<>();
        if (r.json == null || !r.json.has(name) || !r.json.get(name).isJsonArray()) return ids;
        for (JsonElement e : r.json.getAsJsonArray(name)) {
            if (e.isJsonObject()) {
                String id = str(e.getAsJsonObject(), idField);
                if (id != null) ids.add(id);
            } else if (e.isJsonPrimitive()) {
                ids.add(e.getAsString());
            }
        }
        return ids;
    }

    /** Saves an uploaded file under the data folder and returns its path relative to it. */
    private String store(String prefix, Req.Part p) {
        String ext = ".jpg";
        String fn = p.filename == null ? "" : p.filename.toLowerCase();
        int dot = fn.lastIndexOf('.');
        if (dot >= 0 && fn.substring(dot).matches("\\.(png|jpe?g|gif|webp|bmp)")) ext = fn.substring(dot);
        String rel = prefix + (nextFile++) + ext;
        try {
            File f = file(rel);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), p.data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rel;
    }

    /** Stand-in for the model build: the work's model file is a zip of its images at works/<id>.zip. */
    private void buildModel(Work w) {
        File zip = file(w.url);
        zip.getParentFile().mkdirs();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            Set<String> names = new HashSet<>();
            for (String rel : w.images) {
                File f = file(rel);
                if (!f.isFile() || !names.add(f.getName())) continue;
                z.putNextEntry(new ZipEntry(f.getName()));
                z.write(Files.readAllBytes(f.toPath()));
                z.closeEntry();
            }
            if (names.isEmpty()) {
                z.putNextEntry(new ZipEntry("empty.txt"));
                z.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private File file(String rel) {
        return new File(dataDir, rel);
    }

    private static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // ---- JSON shapes ----

    private static String base(Req r) {
        return "http://" + r.host + "/data/";
    }

    /** Users' userImgUrl is a full URL; works' authorImgUrl stays relative to baseUrl. */
    private static String fullImg(String img, Req r) {
        return img == null || img.isEmpty() || img.startsWith("http://") || img.startsWith("https://") ? img
                : base(r) + img;
    }

    private JsonObject workJson(Work w, String viewer) {
        User a = users.get(w.authorId);
        File zip = file(w.url);
        JsonObject o = new JsonObject();
        o.addProperty("worksId", w.id);
        o.addProperty("worksName", w.name);
        o.addProperty("worksImgUrl", w.img);
        o.addProperty("author", a.name);
        o.addProperty("authorId", a.id);
        o.addProperty("authorImgUrl", a.img);
        o.addProperty("worksDesc", w.desc);
        o.addProperty("worksSize", zip.isFile() ? String.format("%.1fKB", zip.length() / 1024.0) : "0KB");
        o.addProperty("worksLat", w.lat);
        o.addProperty("worksLon", w.lon);
        o.addProperty("worksUrl", w.url);
        o.addProperty("worksStatus", w.status);
        o.addProperty("browseNum", w.browse);
        o.addProperty("isParaise", praises.contains(viewer + "|" + w.id) ? 1 : 0);
        o.addProperty("isCollect", viewer != null && set(collects, viewer).contains(w.id) ? 1 : 0);
        o.addProperty("isAttention", viewer != null && set(follows, viewer).contains(w.authorId) ? 1 : 0);
        return o;
    }

    private JsonObject worksPage(Stream<Work> sorted, int page, String viewer) {
        return ok(list(slice(sorted.collect(Collectors.toList()), page).stream(),
                w -> pick(workJson(w, viewer), "worksId", "worksName", "worksImgUrl", "author", "authorId",
                        "authorImgUrl", "worksDesc", "worksUrl", "worksStatus", "browseNum", "isParaise", "isCollect")));
    }

    private JsonObject typeJson(Type t) {
        JsonObject o = new JsonObject();
        o.addProperty("typeId", t.id);
        o.addProperty("typeName", t.name);
        o.addProperty("typeUrl", t.img);
        return o;
    }

    private JsonObject tagJson(Tag t, boolean full) {
        JsonObject o = new JsonObject();
        o.addProperty("tagId", t.id);
        o.addProperty("tagName", t.name);
        if (full) {
            o.addProperty("tagType", t.type);
            o.addProperty("tagUrl", t.img);
        }
        return o;
    }

    private JsonObject userJson(User u, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.id);
        o.addProperty("userName", u.name);
        o.addProperty("userSex", u.sex);
        o.addProperty("signName", u.sign);
        o.addProperty("userEmail", u.email);
        o.addProperty("userCity", u.city);
        o.addProperty("userImgUrl", fullImg(u.img, r));
        return o;
    }

    private JsonObject focusJson(User u, Req r) {
        long fans = follows.values().stream().filter(s -> s.contains(u.id)).count();
        JsonObject o = pick(userJson(u, r), "userId", "userName", "userImgUrl", "signName");
        o.addProperty("fans", String.valueOf(fans));
        return o;
    }

    private JsonObject loginJson(User u, Req r) {
        JsonObject o = new JsonObject();
        o.add("user", userJson(u, r));
        o.addProperty("workCount", works.values().stream().filter(w -> w.authorId.equals(u.id)).count());
        o.addProperty("attentionCount", set(follows, u.id).size());
        o.addProperty("collectCount", set(collects, u.id).size());
        return o;
    }

    private JsonObject commentJson(Comment c, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("commentId", c.id);
        o.addProperty("worksId", c.worksId);
        o.addProperty("pId", c.pId);
        o.addProperty("userId", c.userId);
        o.addProperty("content", c.content);
        o.addProperty("createTime", c.time);
        o.add("user", pick(userJson(users.get(c.userId), r), "userId", "userName", "userImgUrl"));
        o.add("childs", list(comments.values().stream().filter(x -> c.id.equals(x.parent)), x -> commentJson(x, r)));
        return o;
    }

    private static String ago(long ms) {
        long min = ms / 60000;
        if (min < 1) return "刚刚";
        if (min < 60) return min + "分钟前";
        if (min < 24 * 60) return min / 60 + "小时前";
        return min / (24 * 60) + "天前";
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k));
        return o;
    }

    private static <T> JsonArray list(Stream<T> items, java.util.function.Function<T, JsonElement> f) {
        JsonArray a = new JsonArray();
        items.map(f).forEach(a::add);
        return a;
    }

    private static JsonObject reply(int code, String tip, JsonElement data) {
        JsonObject o = new JsonObject();
        status(o, code, tip);
        o.add("data", data);
        return o;
    }

    private static void status(JsonObject o, int code, String tip) {
        JsonObject s = new JsonObject();
        s.addProperty("code", code);
        s.addProperty("tip", tip);
        o.add("status", s);
    }

    private static JsonObject ok(JsonElement data) {
        return reply(200, "成功", data);
    }

    private static JsonObject tip(int code, String tip) {
        return reply(code, tip, JsonNull.INSTANCE);
    }

    // ---- small parsing helpers ----

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String k, int def) {
        return toInt(str(o, k), def);
    }

    private static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String or(String v, String def) {
        return v == null || v.isEmpty() ? def : v;
    }

    private static int toInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
