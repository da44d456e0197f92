// Stand-in for the WordPlay REST backend, for local runs and tests; not the real server.
// In-memory state: accounts, classes, lessons, fiszki, media, avatars, per-user game/journey data,
// plus the access rules the handlers share.
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.BiPredicate;
import javax.imageio.ImageIO;

final class Store {

    static final String STANDARD = "STANDARD", PARENT = "PARENT", CHILD = "CHILD";
    static final String COMPUTER_AVATAR = "Computer available";
    static final String USER_AVATAR = "User available";
    static final String UPLOADED_AVATAR = "User uploaded";

    record Media(byte[] bytes, String contentType) {
    }

    static final class User {
        long id;
        String username, password, email, fullName, dateOfBirth;
        String accountType = STANDARD;
        List<String> roles = new ArrayList<>();
        Long parentId;                                  // set for children created by a parent
        Long avatarAiId, avatarUserId;                  // game settings
        Integer level;
        String characterModel, nickname;                // journey character
        final Map<Long, Journey> journeys = new HashMap<>(); // per class
        final Map<String, Set<Long>> testsDone = new HashMap<>(); // "asr-pl" -> fiszka ids

        boolean has(String role) {
            return roles.contains(role);
        }
    }

    static final class Clazz {
        long id, ownerId;
        String name, description;
        final Set<Long> members = new LinkedHashSet<>();
    }

    static final class Lesson {
        long id, classId;
        String name, description;
        final List<Long> fiszkaIds = new ArrayList<>();
    }

    static final class Fiszka {
        long id;
        Long ownerId;
        String nazwaPl, nazwaEn, opisPl, opisEn;
        Media audioPl, audioEn, picture;
    }

    static final class Avatar {
        long id;
        String name, mode;
        Long ownerId;                                   // null for the built-in avatars
        Media image;
    }

    static final class Journey {
        final Map<Integer, Integer> bestScores = new TreeMap<>(); // completed stage -> best score
        int hints = 2;                                  // the app grants 2 hints on a fresh start
    }

    /** A registration waiting for its code. */
    static final class PendingRegistration {
        String email, username, fullName, role, accountType, code;
    }

    final SecureRandom random = new SecureRandom();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Clazz> classes = new LinkedHashMap<>();
    final Map<Long, Lesson> lessons = new LinkedHashMap<>();
    final Map<Long, Fiszka> fiszki = new LinkedHashMap<>();
    final Map<Long, Avatar> avatars = new LinkedHashMap<>();
    final Map<String, PendingRegistration> registrations = new HashMap<>(); // by lower-case email
    final Map<String, Long> resetCodes = new HashMap<>();                   // code -> user id
    final Map<String, String> lastCodes = new HashMap<>();                  // lower-case name/email -> code
    private final Map<String, Long> counters = new HashMap<>(); // id sequence per kind of record

    Store() {
        addUser("admin", "admin", "ROLE_ADMIN", null);
        for (String name : List.of("Robot", "Owl", "Dragon")) addAvatar(name, COMPUTER_AVATAR, null, null);
        for (String name : List.of("Fox", "Bear", "Cat")) addAvatar(name, USER_AVATAR, null, null);
    }

    /** Next id for a kind of record ("user", "class", "lesson", "fiszka", "avatar"), from 1. */
    long newId(String kind) {
        return counters.merge(kind, 1L, Long::sum);
    }

    // ---------- accounts ----------

    User addUser(String username, String password, String role, String accountType) {
        if (username == null || username.isBlank()) throw new HttpError(400, "username required");
        if (userByName(username) != null) throw new HttpError(409, "username already taken: " + username);
        User u = new User();
        u.id = newId("user");
        u.username = username.trim();
        u.password = password;
        if (accountType == null) {
            accountType = "ROLE_PARENT".equals(role) ? PARENT : "ROLE_CHILD".equals(role) ? CHILD : STANDARD;
        }
        if (role == null) role = PARENT.equals(accountType) ? "ROLE_PARENT" : CHILD.equals(accountType) ? "ROLE_CHILD" : "ROLE_USER";
        u.accountType = accountType.toUpperCase(Locale.ROOT);
        u.roles.add(role);
        users.put(u.id, u);
        return u;
    }

    User userByName(String username) {
        if (username == null) return null;
        for (User u : users.values()) if (u.username.equalsIgnoreCase(username.trim())) return u;
        return null;
    }

    /** Finds a user by username or e-mail. */
    User userByContact(String key) {
        if (key == null || key.isBlank()) return null;
        String k = key.trim();
        for (User u : users.values()) {
            if (u.username.equalsIgnoreCase(k) || k.equalsIgnoreCase(u.email)) return u;
        }
        return null;
    }

    void deleteUser(User u) {
        users.remove(u.id);
        for (Clazz c : classes.values()) c.members.remove(u.id);
        resetCodes.values().removeIf(id -> id == u.id);
    }

    List<User> childrenOf(User parent) {
        List<User> out = new ArrayList<>();
        for (User u : users.values()) if (isParentOf(parent, u)) out.add(u);
        return out;
    }

    String newCode() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    /** Remembers a code under each given key (username, e-mail) for lastCode() and logs it. */
    void rememberCode(String code, String... keys) {
        for (String k : keys) {
            if (k != null && !k.isBlank()) lastCodes.put(k.trim().toLowerCase(Locale.ROOT), code);
        }
        System.out.println("[backend] code for " + keys[0] + ": " + code);
    }

    String randomPassword() {
        String alphabet = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }

    // ---------- roles and access ----------

    static boolean isAdmin(User u) {
        return u.has("ROLE_ADMIN");
    }

    static boolean isTeacher(User u) {
        return u.has("ROLE_TEACHER");
    }

    static boolean isParent(User u) {
        return PARENT.equals(u.accountType) || u.has("ROLE_PARENT");
    }

    static boolean isChild(User u) {
        return CHILD.equals(u.accountType);
    }

    /** Whether child is an account that parent created (api/parent/children). */
    static boolean isParentOf(User parent, User child) {
        return child.parentId != null && child.parentId == parent.id;
    }

    /** Admins, teachers and parents manage classes (own them, fill them with lessons and pupils). */
    static boolean canOwnClasses(User u) {
        return isAdmin(u) || isTeacher(u) || isParent(u);
    }

    boolean canManage(User u, Clazz c) {
        return isAdmin(u) || c.ownerId == u.id;
    }

    /** Owner, admin, assigned member, or the parent of an assigned child. */
    boolean canSee(User u, Clazz c) {
        if (canManage(u, c) || c.members.contains(u.id)) return true;
        for (User child : childrenOf(u)) if (c.members.contains(child.id)) return true;
        return false;
    }

    List<Lesson> lessonsContaining(Fiszka f) {
        List<Lesson> out = new ArrayList<>();
        for (Lesson l : lessons.values()) if (l.fiszkaIds.contains(f.id)) out.add(l);
        return out;
    }

    boolean canSee(User u, Fiszka f) {
        return reaches(u, f, this::canSee);
    }

    boolean canEdit(User u, Fiszka f) {
        return reaches(u, f, this::canManage);
    }

    /** Admin, the fiszka's owner, or one who passes classCheck for a class with a lesson holding it. */
    private boolean reaches(User u, Fiszka f, BiPredicate<User, Clazz> classCheck) {
        if (isAdmin(u) || (f.ownerId != null && f.ownerId == u.id)) return true;
        for (Lesson l : lessonsContaining(f)) if (classCheck.test(u, classes.get(l.classId))) return true;
        return false;
    }

    /** Classes a user works with: all for an admin, otherwise owned plus assigned ones. */
    List<Clazz> classesOf(User u) {
        List<Clazz> out = new ArrayList<>();
        for (Clazz c : classes.values()) if (canManage(u, c) || c.members.contains(u.id)) out.add(c);
        return out;
    }

    List<Lesson> lessonsOf(Clazz c) {
        List<Lesson> out = new ArrayList<>();
        for (Lesson l : lessons.values()) if (l.classId == c.id) out.add(l);
        return out;
    }

    void deleteLesson(Lesson l) {
        lessons.remove(l.id);
    }

    void deleteClass(Clazz c) {
        for (Lesson l : lessonsOf(c)) deleteLesson(l);
        classes.remove(c.id);
    }

    void deleteFiszka(Fiszka f) {
        fiszki.remove(f.id);
        for (Lesson l : lessons.values()) l.fiszkaIds.remove(f.id);
    }

    /** Fiszki of a class (all its lessons), each once, in lesson order. */
    List<Fiszka> fiszkiOf(Clazz c) {
        Set<Long> ids = new TreeSet<>();
        List<Fiszka> out = new ArrayList<>();
        for (Lesson l : lessonsOf(c)) {
            for (long id : l.fiszkaIds) if (ids.add(id) && fiszki.containsKey(id)) out.add(fiszki.get(id));
        }
        return out;
    }

    // ---------- avatars and generated pictures ----------

    Avatar addAvatar(String name, String mode, Long ownerId, Media image) {
        Avatar a = new Avatar();
        a.id = newId("avatar");
        a.name = name;
        a.mode = mode;
        a.ownerId = ownerId;
        a.image = image != null ? image : generatedPicture(name);
        avatars.put(a.id, a);
        return a;
    }

    boolean canUse(User u, Avatar a) {
        return a.ownerId == null || a.ownerId == u.id;
    }

    private final Map<String, Media> pictureCache = new HashMap<>();

    /** A small PNG (coloured tile with a disc) derived from a name, for built-in avatars and game icons. */
    Media generatedPicture(String name) {
        return pictureCache.computeIfAbsent(name, n -> {
            BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Color.getHSBColor((n.hashCode() & 0xffff) / 65535f, 0.55f, 0.85f));
            g.fillRect(0, 0, 96, 96);
            g.setColor(Color.WHITE);
            g.fillOval(24, 24, 48, 48);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return new Media(out.toByteArray(), "image/png");
        });
    }
}
