/*
 * Keeps users, classes, labels, items, replies, notices, orders and files in memory, filled once
 * at construction from the seed.json resource, and its lookups skip cancelled users and deleted
 * items and replies. praise, collect, follow, comment and createUser each record a notice through
 * notice, which keeps it only when the receiver differs from the sender. New users, items,
 * replies, notices and uploads take ids from one counter, which load first raises to the largest
 * seed item or comment id. The write methods take the store's lock, while most lookups and list
 * queries read the collections without it.
 */
package com.example.wygxw.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * In-memory data of the backend stand-in, loaded from stub-server/seed.json. Public methods let a test act as
 * another user (comment, praise, collect, follow), which creates notices for the owner as the server would.
 */
public class Store {
    public static class User {
        public int id;
        public String name, phone, password, pic, intro = "", background, sex = "保密", email = "", token;
        public String deviceId, pushToken;
        public int isVip, isManager;
        public final Map<String, String> third = new LinkedHashMap<>(); // appType -> openId
        public final Set<String> tokens = new LinkedHashSet<>(); // every signed-in session
        public final Set<Integer> follows = new LinkedHashSet<>();
        public final List<Integer> history = new ArrayList<>();
        public final List<Integer> saves = new ArrayList<>(); // items saved to the album, newest first
        public boolean cancelled;
    }

    public static class Cls {
        public int id, parentId;
        public String name;
    }

    public static class Label {
        public int id, classId;
        public String name;
    }

    public static class Item {
        public int id, classId, userId, isBest, shareNum, downNum, views;
        public String title = "", contentOne = "", contentTwo = "", intro = "";
        public List<String> images = new ArrayList<>();
        public List<Integer> labels = new ArrayList<>();
        public long addTime;
        public final Set<Integer> praises = new LinkedHashSet<>(), favorites = new LinkedHashSet<>();
        public boolean deleted;
    }

    public static class Reply {
        public int id, itemId, userId, parentId, toUserId;
        public String content;
        public long addTime;
        public boolean deleted;
    }

    /** kind is the list it shows in (msg_type); type is the row style: comment 1 / reply 2, praise 1 / collect 2. */
    public static class Notice {
        public int mid, toUserId, fromUserId, kind, type, itemId, replyId, answeredId;
        public String title = "", content = "", replyContent = "";
        public long addTime;
        public boolean read;
    }

    public static class Order {
        public String orderId, payType, status = "1"; // 1 = created, unpaid
        public int userId, packageId;
        public long addTime;
    }

    /** Notice kinds as the app asks for them through msg_type. */
    public static final int SYSTEM = 0, COMMENT = 1, FANS = 2, PRAISE_COLLECT = 3;

    final String baseUrl;
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, Cls> classes = new LinkedHashMap<>();
    public final Map<Integer, Label> labels = new LinkedHashMap<>();
    public final Map<Integer, Item> items = new LinkedHashMap<>();
    public final Map<Integer, Reply> replies = new LinkedHashMap<>();
    public final List<Notice> notices = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<Map<String, String>> feedback = new ArrayList<>(), reports = new ArrayList<>();
    public final Set<String> guestPushTokens = new LinkedHashSet<>(); // devices bound with no user signed in
    final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    final JsonObject seed;
    private final Random random = new Random(7);
    private int nextId = 100000;

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
        try (InputStream in = resource("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        load();
    }

    private static InputStream resource(String name) {
        InputStream in = Store.class.getClassLoader().getResourceAsStream("stub-server/" + name);
        if (in == null) {
            throw new IllegalStateException("missing stub-server/" + name + " on the classpath");
        }
        return in;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    int newId() {
        return ++nextId;
    }

    private void load() {
        long now = now();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("userId").getAsInt();
            u.name = o.get("userName").getAsString();
            u.phone = str(o, "phone");
            u.password = str(o, "password");
            u.pic = str(o, "userPic");
            u.intro = str(o, "introduction");
            u.sex = str(o, "sex");
            u.background = str(o, "background");
            if (o.has("third")) {
                o.getAsJsonObject("third").entrySet().forEach(t -> u.third.put(t.getKey(), t.getValue().getAsString()));
            }
            users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("classes")) {
            JsonObject o = e.getAsJsonObject();
            Cls c = new Cls();
            c.id = o.get("id").getAsInt();
            c.parentId = o.has("parentId") ? o.get("parentId").getAsInt() : 0;
            c.name = o.get("name").getAsString();
            classes.put(c.id, c);
        }
        for (JsonElement e : seed.getAsJsonArray("labels")) {
            JsonObject o = e.getAsJsonObject();
            Label l = new Label();
            l.id = o.get("id").getAsInt();
            l.classId = o.get("classId").getAsInt();
            l.name = o.get("name").getAsString();
            labels.put(l.id, l);
        }
        for (JsonElement e : seed.getAsJsonArray("items")) {
            JsonObject o = e.getAsJsonObject();
            Item it = new Item();
            it.id = o.get("id").getAsInt();
            it.classId = o.get("classId").getAsInt();
            it.userId = o.get("userId").getAsInt();
            it.title = str(o, "title");
            it.contentOne = str(o, "contentOne");
            it.contentTwo = str(o, "contentTwo");
            it.intro = str(o, "introduction");
            it.isBest = o.has("isBest") ? o.get("isBest").getAsInt() : 0;
            it.addTime = now - (o.has("ago") ? o.get("ago").getAsLong() : 3600);
            if (o.has("images")) {
                o.getAsJsonArray("images").forEach(x -> it.images.add(x.getAsString()));
            }
            if (o.has("labels")) {
                o.getAsJsonArray("labels").forEach(x -> it.labels.add(x.getAsInt()));
            }
            if (o.has("praises")) {
                o.getAsJsonArray("praises").forEach(x -> it.praises.add(x.getAsInt()));
            }
            if (o.has("favorites")) {
                o.getAsJsonArray("favorites").forEach(x -> it.favorites.add(x.getAsInt()));
            }
            items.put(it.id, it);
            nextId = Math.max(nextId, it.id);
        }
        if (seed.has("follows")) {
            for (JsonElement e : seed.getAsJsonArray("follows")) {
                JsonArray pair = e.getAsJsonArray();
                users.get(pair.get(0).getAsInt()).follows.add(pair.get(1).getAsInt());
            }
        }
        if (seed.has("comments")) {
            for (JsonElement e : seed.getAsJsonArray("comments")) {
                JsonObject o = e.getAsJsonObject();
                Reply r = new Reply();
                r.id = o.get("id").getAsInt();
                r.itemId = o.get("itemId").getAsInt();
                r.userId = o.get("userId").getAsInt();
                r.parentId = o.has("parentId") ? o.get("parentId").getAsInt() : 0;
                r.toUserId = o.has("toUserId") ? o.get("toUserId").getAsInt() : 0;
                r.content = o.get("content").getAsString();
                r.addTime = now - (o.has("ago") ? o.get("ago").getAsLong() : 600);
                replies.put(r.id, r);
                nextId = Math.max(nextId, r.id);
            }
        }
        if (seed.has("notices")) {
            for (JsonElement e : seed.getAsJsonArray("notices")) {
                JsonObject o = e.getAsJsonObject();
                Notice n = notice(o.get("toUserId").getAsInt(), 0, SYSTEM, 0, o.get("content").getAsString());
                n.title = str(o, "title");
            }
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ---- users, tokens, SMS ----

    public User user(int id) {
        User u = users.get(id);
        return u == null || u.cancelled ? null : u;
    }

    public User userByPhone(String phone) {
        return users.values().stream().filter(u -> !u.cancelled && phone.equals(u.phone)).findFirst().orElse(null);
    }

    public User userByThird(String appType, String openId) {
        return users.values().stream().filter(u -> !u.cancelled && openId.equals(u.third.get(appType))).findFirst().orElse(null);
    }

    /** Logs a user in: a fresh session token (the app's "rnd"); earlier sessions stay valid. */
    public synchronized String issueToken(User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.tokens.add(u.token);
        return u.token;
    }

    /** Logs a seed user in without the app, for a test that calls the HTTP API as that user. */
    public synchronized String tokenOf(int userId) {
        User u = user(userId);
        return u.token != null ? u.token : issueToken(u);
    }

    public synchronized User createUser(String phone, String password) {
        User u = new User();
        u.id = newId();
        u.name = "用户" + u.id;
        u.phone = phone;
        u.password = password;
        u.pic = "avatar_default.png";
        users.put(u.id, u);
        notice(u.id, 0, SYSTEM, 0, "欢迎加入，快去发布你的第一条作品吧").title = "系统通知";
        return u;
    }

    public synchronized String sendSms(String phone, String codeType) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stub-server] SMS to " + phone + " (" + codeType + "): 验证码 " + code);
        return code;
    }

    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A code is good once: it is used up when checked. */
    public synchronized boolean checkSms(String phone, String code, boolean consume) {
        boolean good = !code.isEmpty() && code.equals(smsCodes.get(phone));
        if (good && consume) {
            smsCodes.remove(phone);
        }
        return good;
    }

    // ---- classes, labels, items ----

    public int root(int classId) {
        Cls c = classes.get(classId);
        while (c != null && c.parentId != 0 && classes.containsKey(c.parentId)) {
            c = classes.get(c.parentId);
        }
        return c == null ? classId : c.id;
    }

    /** Items of a class: the kind's root id takes every item under it, a child id only its own. */
    public List<Item> itemsOf(int classId) {
        boolean isRoot = classes.containsKey(classId) && classes.get(classId).parentId == 0;
        return items.values().stream().filter(it -> !it.deleted)
                .filter(it -> classId == 0 || (isRoot ? root(it.classId) == classId : it.classId == classId))
                .sorted(Comparator.comparingLong((Item it) -> it.addTime).reversed().thenComparing(it -> -it.id))
                .collect(Collectors.toList());
    }

    public Item item(int id) {
        Item it = items.get(id);
        return it == null || it.deleted ? null : it;
    }

    public synchronized Item addItem(int userId, int classId, String title, String one, String two, String intro, List<String> images, List<Integer> labelIds) {
        Item it = new Item();
        it.id = newId();
        it.userId = userId;
        it.classId = classId;
        it.title = title;
        it.contentOne = one;
        it.contentTwo = two;
        it.intro = intro;
        it.images.addAll(images);
        it.labels.addAll(labelIds);
        it.addTime = now();
        items.put(it.id, it);
        return it;
    }

    // ---- actions of a user (also the calls a test makes to act as another user) ----

    /** Returns false when the user had already praised the item. */
    public synchronized boolean praise(int userId, int itemId) {
        Item it = item(itemId);
        if (it == null || !it.praises.add(userId)) {
            return false;
        }
        Notice n = notice(it.userId, userId, PRAISE_COLLECT, itemId, "赞了你的作品");
        n.type = 1;
        return true;
    }

    public synchronized boolean unpraise(int userId, int itemId) {
        Item it = item(itemId);
        return it != null && it.praises.remove(userId);
    }

    /** Returns false when the user had already collected the item. */
    public synchronized boolean collect(int userId, int itemId) {
        Item it = item(itemId);
        if (it == null || !it.favorites.add(userId)) {
            return false;
        }
        Notice n = notice(it.userId, userId, PRAISE_COLLECT, itemId, "收藏了你的作品");
        n.type = 2;
        return true;
    }

    public synchronized boolean uncollect(int userId, int itemId) {
        Item it = item(itemId);
        return it != null && it.favorites.remove(userId);
    }

    /** Returns false when already following. */
    public synchronized boolean follow(int userId, int toUid) {
        User u = user(userId);
        if (u == null || user(toUid) == null || userId == toUid || !u.follows.add(toUid)) {
            return false;
        }
        notice(toUid, userId, FANS, 0, "关注了你");
        return true;
    }

    public synchronized boolean unfollow(int userId, int toUid) {
        User u = user(userId);
        return u != null && u.follows.remove(toUid);
    }

    /** 0 not following, 1 following, 2 following each other. */
    public int followState(int viewerId, int otherId) {
        User v = user(viewerId), o = user(otherId);
        if (v == null || o == null || !v.follows.contains(otherId)) {
            return 0;
        }
        return o.follows.contains(viewerId) ? 2 : 1;
    }

    public List<User> fansOf(int userId) {
        return users.values().stream().filter(u -> !u.cancelled && u.follows.contains(userId)).collect(Collectors.toList());
    }

    /**
     * A comment on an item (parentId 0) or a reply inside comment parentId, answering toUserId. The owner of the
     * item, or the user replied to, gets a notice.
     */
    public synchronized Reply comment(int userId, int itemId, int parentId, int toUserId, String content) {
        Item it = item(itemId);
        if (it == null) {
            return null;
        }
        Reply r = new Reply();
        r.id = newId();
        r.itemId = itemId;
        r.userId = userId;
        r.parentId = parentId;
        r.toUserId = toUserId;
        r.content = content;
        r.addTime = now();
        replies.put(r.id, r);
        int to = parentId == 0 ? it.userId : (toUserId != 0 ? toUserId : replies.get(parentId).userId);
        Notice n = notice(to, userId, COMMENT, itemId, content);
        n.replyId = r.id;
        n.type = 1;
        if (parentId != 0) {
            Reply answered = toUserId != 0 ? lastReplyBy(parentId, toUserId) : replies.get(parentId);
            n.type = 2;
            n.answeredId = answered == null ? parentId : answered.id;
            n.replyContent = answered == null ? "" : answered.content;
        }
        return r;
    }

    private Reply lastReplyBy(int parentId, int userId) {
        Reply found = replies.get(parentId).userId == userId ? replies.get(parentId) : null;
        for (Reply r : replies.values()) {
            if (r.parentId == parentId && r.userId == userId && !r.deleted) {
                found = r;
            }
        }
        return found;
    }

    public List<Reply> commentsOf(int itemId) {
        return replies.values().stream().filter(r -> !r.deleted && r.itemId == itemId && r.parentId == 0).collect(Collectors.toList());
    }

    public List<Reply> repliesOf(int commentId) {
        return replies.values().stream().filter(r -> !r.deleted && r.parentId == commentId).collect(Collectors.toList());
    }

    public int replyCount(int itemId) {
        return (int) replies.values().stream().filter(r -> !r.deleted && r.itemId == itemId).count();
    }

    /** A notice for toUserId; none for one's own actions. */
    public synchronized Notice notice(int toUserId, int fromUserId, int kind, int itemId, String content) {
        Notice n = new Notice();
        n.mid = newId();
        n.toUserId = toUserId;
        n.fromUserId = fromUserId;
        n.kind = kind;
        n.itemId = itemId;
        n.content = content;
        n.addTime = now();
        if (toUserId != fromUserId) {
            notices.add(n);
        }
        return n;
    }

    public List<Notice> noticesOf(int userId, int kind) {
        List<Notice> list = notices.stream().filter(n -> n.toUserId == userId && n.kind == kind).collect(Collectors.toList());
        java.util.Collections.reverse(list);
        return list;
    }

    public int unread(int userId, int kind) {
        return (int) notices.stream().filter(n -> n.toUserId == userId && n.kind == kind && !n.read).count();
    }

    // ---- files ----

    /** Stores uploaded bytes and returns the served file name. */
    public synchronized String putFile(String originalName, byte[] bytes) {
        String ext = originalName != null && originalName.contains(".") ? originalName.substring(originalName.lastIndexOf('.')) : ".png";
        String name = "upload_" + newId() + ext;
        files.put(name, bytes);
        return name;
    }

    /** A stored name (seed image or upload) as the URL the app loads. */
    public String url(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        return name.startsWith("http") ? name : baseUrl + "files/" + name;
    }

    /** The file name behind one of this server's URLs (or the name itself). */
    public String nameOf(String url) {
        String prefix = baseUrl + "files/";
        return url.startsWith(prefix) ? url.substring(prefix.length()) : url;
    }

    /** The bytes of a stored name (upload or seed image), or null. */
    byte[] bytes(String name) throws IOException {
        byte[] bytes = files.get(name);
        if (bytes == null && !name.contains("/") && !name.contains("..")) {
            InputStream in = Store.class.getClassLoader().getResourceAsStream("stub-server/images/" + name);
            if (in != null) {
                try (InputStream i = in) {
                    bytes = StubServer.readAll(i);
                }
            }
        }
        return bytes;
    }

    StubServer.Res file(String name) throws IOException {
        byte[] bytes = bytes(name);
        if (bytes == null) {
            StubServer.Res res = StubServer.fail(404, "文件不存在");
            res.status = 404;
            return res;
        }
        StubServer.Res res = StubServer.ok(null);
        res.raw = bytes;
        res.rawType = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        return res;
    }
}
