// Stand-in for the WordPlay REST backend, for local runs and tests; not the real server.
// Every route of the app's WordPlayApi (plus the media URLs the app builds itself), written from
// the app's callers. JSON field names follow the app's Kotlin DTOs (@SerializedName where present).
// The ASR/OCR routes use the text stand-in in Evaluation.java: no speech or handwriting recognition.
package backend;

import backend.Store.Clazz;
import backend.Store.Fiszka;
import backend.Store.Lesson;
import backend.Store.Media;
import backend.Store.User;
import backend.WordPlayBackend.Reply;
import backend.WordPlayBackend.Req;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Handlers {

    // ---------- response shapes (the app's DTOs) ----------

    record LoginOut(String username, boolean guest, List<String> roles, String accountType) {}
    record ClassOut(Long id, String nazwa, String opis, Long ownerId) {}
    record LessonOut(Long id, Long id_klasa, String nazwa, String opis) {}
    record FiszkaOut(Long id, String nazwaPl, String nazwaEn, String opisPl, String opisEn,
                     String picturePath, String audioPathPl, String audioPathEn, Long ownerId) {}
    record UserShortOut(Long id, String fullName, String email, String username, String accountType) {}
    record ChildOut(long childUserId, String displayName, String username) {}
    record ChildCreateOut(long childUserId, String displayName, String username, String tempPassword) {}
    record GameOut(long id, String title, String description, String imageUrl) {}
    record AvatarOut(long id, String name, String imageUrl, String mode) {}
    record UserAvatarOut(AvatarOut avatarAI, AvatarOut avatarUser, Integer level) {}
    record JourneyOut(long classId, List<Integer> completedLessons, int hintsAvailable, int totalScore) {}
    record CharacterOut(String characterModel, String nickname) {}
    record StatusOut(String status) {}
    record TestItemOut(FiszkaOut fiszka, long lekcjaId, boolean donePl, boolean doneEn) {}
    record AsrScoreOut(double score) {}
    record StatsOut(int poprawne, int niepoprawne, double score) {}
    record StatsSummaryOut(long fiszkaId, long lekcjaId, int poprawne, int niepoprawne, Double score) {}

    /** The game catalogue; ids 2..11 as the app's game screens expect. */
    private static final List<GameOut> GAMES = List.of(
            game(2, "TicTacToe", "Answer a word question to place your mark; three in a row wins."),
            game(3, "Wheel of fortune", "Spin the wheel and guess the word behind the picture."),
            game(4, "Hangman", "Guess the word letter by letter before the drawing is finished."),
            game(5, "Memory", "Turn over cards and match each word with its translation."),
            game(6, "Bingo", "Mark the words you hear or see and fill a line first."),
            game(7, "Crossword", "Fill the grid with the translations of the clues."),
            game(8, "Snake", "Steer the snake to eat the letters of the word in order."),
            game(9, "Auction", "Bid points on the words you are sure you know."),
            game(10, "Word tetris", "Clear falling blocks by spelling the words right."),
            game(11, "Word builder", "Build the word from scattered letters."));

    private static GameOut game(long id, String title, String description) {
        return new GameOut(id, title, description, "api/games/" + id + "/icon");
    }

    private final WordPlayBackend b;
    private final Store s;

    Handlers(WordPlayBackend backend) {
        this.b = backend;
        this.s = backend.store;
    }

    void register() {
        // auth (public except logout)
        b.open("POST", "api/login", this::login);
        b.route("POST", "api/logout", this::logout);
        b.open("POST", "api/register/request", this::registerRequest);
        b.open("POST", "api/register/confirm", this::registerConfirm);
        b.open("POST", "api/password/reset/request", this::resetRequest);
        b.open("POST", "api/password/reset/confirm", this::resetConfirm);

        // classes and users
        b.route("GET", "api/classes", r -> b.json(s.classesOf(r.user).stream().map(this::out).toList()));
        b.route("GET", "api/classes/admin", this::ownedClasses);
        b.route("POST", "api/classes/admin", this::createClass);
        b.route("PUT", "api/classes/admin/{id}", this::updateClass);
        b.route("DELETE", "api/classes/admin/{id}", this::deleteClass);
        b.route("GET", "api/admin/users", this::allUsers);
        b.route("GET", "api/admin/users/children", this::childUsers);
        b.route("GET", "api/admin/users/{userId}", this::classesOfUser);
        b.route("POST", "api/classes/{classId}/users/{userId}", r -> membership(r, true));
        b.route("DELETE", "api/classes/{classId}/users/{userId}", r -> membership(r, false));

        // lessons
        b.route("GET", "api/classes/{classId}/lessons", this::lessons);
        b.route("POST", "api/classes/{classId}/lessons", this::createLesson);
        b.route("PUT", "api/classes/{classId}/lessons/{lessonId}", this::updateLesson);
        b.route("DELETE", "api/classes/{classId}/lessons/{lessonId}", this::deleteLesson);
        b.route("POST", "api/classes/{classId}/lessons/{lessonId}/copy/{targetClassId}", this::copyLesson);

        // fiszki and their media
        b.route("GET", "api/fiszki/lesson/{lessonId}", this::fiszkiOfLesson);
        b.route("POST", "api/fiszki/lesson/{lessonId}", this::createFiszkaInLesson);
        b.route("GET", "api/fiszki", this::allFiszki);
        b.route("POST", "api/fiszki", this::createFiszka);
        b.route("GET", "api/fiszki/{id}", r -> b.json(out(visibleFiszka(r.user, r.id("id")))));
        b.route("PUT", "api/fiszki/{id}", this::updateFiszka);
        b.route("DELETE", "api/fiszki/{id}", this::deleteFiszka);
        b.route("POST", "api/fiszki/{fiszkaId}/assign-to-lesson/{lessonId}", this::assignFiszka);
        b.route("POST", "api/fiszki/{fiszkaId}/{lekcjaId}/{what}", this::uploadFiszkaMedia);
        b.route("GET", "api/fiszki/learning/{id}/{what}", this::fiszkaMedia);
        // Pictures are loaded by the app's image loader, which sends no session cookie.
        b.open("GET", "api/fiszki/image/{id}", r -> Reply.media(fiszka(r.id("id")).picture));

        // stand-in ASR/OCR and stats
        b.route("POST", "api/child/{kind}/{lessonId}/{fiszkaId}/{engine}/{lang}", this::evaluateChild);
        b.route("POST", "api/tests/{kind}", this::runTest);
        b.route("GET", "api/tests/{kind}/pending", this::pendingTests);
        b.route("POST", "api/stats/asr", this::updateStats);
        b.route("GET", "api/stats/{kind}/lesson/{lessonId}", this::lessonStats);

        // parent: children accounts
        b.route("GET", "api/parent/children", r -> b.json(s.childrenOf(parent(r)).stream().map(this::childOut).toList()));
        b.route("POST", "api/parent/children", this::createChild);
        b.route("PUT", "api/parent/children/{id}", this::updateChild);
        b.route("DELETE", "api/parent/children/{id}", this::deleteChild);
        b.route("POST", "api/parent/children/{id}/reset-password", this::resetChildPassword);

        // games and avatars (literal routes before the {classId} ones)
        b.route("GET", "api/games", r -> b.json(GAMES));
        b.route("GET", "api/games/avatars", this::chosenAvatars);
        b.route("PUT", "api/games/avatars", this::chooseAvatars);
        b.route("GET", "api/games/avatars/available", this::availableAvatars);
        b.route("POST", "api/games/avatars/image/upload", this::uploadAvatar);
        b.open("GET", "api/games/avatars/image/{id}", this::avatarImage);
        b.route("GET", "api/games/{classId}", this::gameFiszki);
        b.open("GET", "api/games/{id}/icon", this::gameIcon);

        // journey
        b.route("POST", "api/journey-progress/complete-stage", this::completeStage);
        b.route("GET", "api/journey-progress/{classId}", r -> b.json(journeyOut(r.user, visibleClass(r.user, r.id("classId")))));
        b.route("POST", "api/journey-progress/{classId}/use-hint", this::useHint);
        b.route("GET", "api/journey/character", r -> b.json(new CharacterOut(r.user.characterModel, r.user.nickname)));
        b.route("POST", "api/journey/character", this::saveCharacter);
    }

    // ---------- JSON input helpers (accept the app's alternative field names) ----------

    private static String str(JsonObject o, String... names) {
        for (String n : names) {
            JsonElement e = o.get(n);
            if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return null;
    }

    private static String required(JsonObject o, String... names) {
        String v = str(o, names);
        if (v == null || v.isBlank()) throw new HttpError(400, "missing field " + names[0]);
        return v.trim();
    }

    private static Long lng(JsonObject o, String... names) {
        String v = str(o, names);
        return v == null ? null : (long) Double.parseDouble(v);
    }

    private static Double dbl(JsonObject o, String... names) {
        String v = str(o, names);
        return v == null ? null : Double.parseDouble(v);
    }

    private static String blankToNull(String v) {
        return v == null || v.isBlank() ? null : v.trim();
    }

    // ---------- converters ----------

    private ClassOut out(Clazz c) {
        return new ClassOut(c.id, c.name, c.description, c.ownerId);
    }

    private LessonOut out(Lesson l) {
        return new LessonOut(l.id, l.classId, l.name, l.description);
    }

    private FiszkaOut out(Fiszka f) {
        String base = "api/fiszki/learning/" + f.id;
        return new FiszkaOut(f.id, f.nazwaPl, f.nazwaEn, f.opisPl, f.opisEn,
                f.picture == null ? null : "api/fiszki/image/" + f.id,
                f.audioPl == null ? null : base + "/audio-pl",
                f.audioEn == null ? null : base + "/audio-en",
                f.ownerId);
    }

    private UserShortOut shortOut(User u) {
        return new UserShortOut(u.id, u.fullName, u.email, u.username, u.accountType);
    }

    private ChildOut childOut(User u) {
        return new ChildOut(u.id, u.fullName, u.username);
    }

    private static AvatarOut out(Store.Avatar a) {
        return a == null ? null : new AvatarOut(a.id, a.name, "api/games/avatars/image/" + a.id, a.mode);
    }

    // ---------- lookups with access checks ----------

    private Clazz clazz(long id) {
        Clazz c = s.classes.get(id);
        if (c == null) throw new HttpError(404, "no class " + id);
        return c;
    }

    private Clazz visibleClass(User u, long id) {
        Clazz c = clazz(id);
        if (!s.canSee(u, c)) throw new HttpError(403, "class " + id + " is not yours");
        return c;
    }

    private Clazz managedClass(User u, long id) {
        Clazz c = clazz(id);
        if (!s.canManage(u, c)) throw new HttpError(403, "only the class owner or an admin may change class " + id);
        return c;
    }

    private Lesson lesson(long id) {
        Lesson l = s.lessons.get(id);
        if (l == null) throw new HttpError(404, "no lesson " + id);
        return l;
    }

    private Lesson visibleLesson(User u, long id) {
        Lesson l = lesson(id);
        visibleClass(u, l.classId);
        return l;
    }

    private Lesson managedLesson(User u, long id) {
        Lesson l = lesson(id);
        managedClass(u, l.classId);
        return l;
    }

    private Lesson lessonInClass(long classId, long lessonId) {
        Lesson l = lesson(lessonId);
        if (l.classId != classId) throw new HttpError(404, "lesson " + lessonId + " is not in class " + classId);
        return l;
    }

    private Fiszka fiszka(long id) {
        Fiszka f = s.fiszki.get(id);
        if (f == null) throw new HttpError(404, "no fiszka " + id);
        return f;
    }

    private Fiszka visibleFiszka(User u, long id) {
        Fiszka f = fiszka(id);
        if (!s.canSee(u, f)) throw new HttpError(403, "fiszka " + id + " is not visible to you");
        return f;
    }

    private Fiszka editableFiszka(User u, long id) {
        Fiszka f = fiszka(id);
        if (!s.canEdit(u, f)) throw new HttpError(403, "you may not change fiszka " + id);
        return f;
    }

    private User user(long id) {
        User u = s.users.get(id);
        if (u == null) throw new HttpError(404, "no such user");
        return u;
    }

    private User parent(Req r) {
        if (!Store.isParent(r.user)) throw new HttpError(403, "parents only");
        return r.user;
    }

    private User ownChild(Req r) {
        User parent = parent(r);
        User child = s.users.get(r.id("id"));
        if (child == null) throw new HttpError(404, "no such child");
        if (!Store.isParentOf(parent, child)) throw new HttpError(403, "not your child");
        return child;
    }

    // ---------- auth ----------

    private Reply login(Req r) {
        JsonObject o = r.json();
        User u = s.userByName(str(o, "username"));
        if (u == null || !u.password.equals(str(o, "password"))) throw new HttpError(401, "wrong username or password");
        if (r.sessionId != null) b.endSession(r.sessionId);
        Reply reply = b.json(new LoginOut(u.username, false, u.roles, u.accountType));
        reply.cookies().add(WordPlayBackend.SESSION_COOKIE + "=" + b.newSession(u) + "; Path=/; HttpOnly");
        return reply;
    }

    private Reply logout(Req r) {
        b.endSession(r.sessionId);
        Reply reply = Reply.empty();
        reply.cookies().add(WordPlayBackend.SESSION_COOKIE + "=; Path=/; Max-Age=0");
        return reply;
    }

    /** Body: email, username, fullName (or full_name); optional role / accountType (TEACHER, PARENT). */
    private Reply registerRequest(Req r) {
        JsonObject o = r.json();
        Store.PendingRegistration p = new Store.PendingRegistration();
        p.email = required(o, "email");
        p.username = required(o, "username");
        p.fullName = str(o, "fullName", "full_name");
        String role = str(o, "role");
        String type = str(o, "accountType");
        String wanted = (role != null ? role : type != null ? type : "USER").toUpperCase(Locale.ROOT).replace("ROLE_", "");
        switch (wanted) {
            case "USER", "STANDARD" -> { p.role = "ROLE_USER"; p.accountType = Store.STANDARD; }
            case "TEACHER" -> { p.role = "ROLE_TEACHER"; p.accountType = Store.STANDARD; }
            case "PARENT" -> { p.role = "ROLE_PARENT"; p.accountType = Store.PARENT; }
            default -> throw new HttpError(400, "cannot register as " + wanted);
        }
        if (s.userByName(p.username) != null || s.userByContact(p.email) != null) {
            throw new HttpError(409, "username or e-mail already registered");
        }
        p.code = s.newCode();
        s.registrations.put(p.email.toLowerCase(Locale.ROOT), p);
        s.rememberCode(p.code, p.username, p.email);
        return Reply.empty();
    }

    /** Body: email, token (or code), password, optional username / fullName. */
    private Reply registerConfirm(Req r) {
        JsonObject o = r.json();
        String email = str(o, "email");
        Store.PendingRegistration p = email == null ? null : s.registrations.get(email.trim().toLowerCase(Locale.ROOT));
        if (p == null) throw new HttpError(400, "no pending registration for this e-mail");
        String code = str(o, "token", "code");
        if (code == null || !code.trim().equals(p.code)) throw new HttpError(400, "wrong code");
        String password = str(o, "password");
        if (password == null || password.isBlank()) throw new HttpError(400, "password required");
        User u = s.addUser(p.username, password, p.role, p.accountType);
        u.email = p.email;
        String fullName = str(o, "fullName", "full_name");
        u.fullName = fullName != null ? fullName : p.fullName;
        s.registrations.remove(p.email.toLowerCase(Locale.ROOT));
        return Reply.empty();
    }

    /** Body: channel plus recipient / email / mobile / username: whichever names the account. */
    private Reply resetRequest(Req r) {
        JsonObject o = r.json();
        User u = null;
        for (String field : List.of("recipient", "email", "mobile", "username")) {
            if (u == null) u = s.userByContact(str(o, field));
        }
        if (u == null) throw new HttpError(404, "no account for this address");
        issueResetCode(u, u.username, u.email);
        return Reply.empty();
    }

    private void issueResetCode(User u, String... keys) {
        s.resetCodes.values().removeIf(id -> id == u.id);
        String code;
        do code = s.newCode(); while (s.resetCodes.containsKey(code));
        s.resetCodes.put(code, u.id);
        s.rememberCode(code, keys);
    }

    /** Body: token (or code), newPassword. The code alone names the account. */
    private Reply resetConfirm(Req r) {
        JsonObject o = r.json();
        String code = str(o, "token", "code");
        Long userId = code == null ? null : s.resetCodes.get(code.trim());
        if (userId == null || !s.users.containsKey(userId)) throw new HttpError(400, "wrong code");
        String password = str(o, "newPassword", "password");
        if (password == null || password.isBlank()) throw new HttpError(400, "newPassword required");
        s.users.get(userId).password = password;
        s.resetCodes.remove(code.trim());
        return Reply.empty();
    }

    // ---------- classes and users ----------

    /** Classes the caller manages: all for an admin, owned ones for teachers and parents. */
    private Reply ownedClasses(Req r) {
        if (!Store.canOwnClasses(r.user)) throw new HttpError(403, "admins, teachers and parents only");
        List<ClassOut> out = new ArrayList<>();
        for (Clazz c : s.classes.values()) if (s.canManage(r.user, c)) out.add(out(c));
        return b.json(out);
    }

    private Reply createClass(Req r) {
        if (!Store.canOwnClasses(r.user)) throw new HttpError(403, "admins, teachers and parents only");
        JsonObject o = r.json();
        Clazz c = new Clazz();
        c.id = s.newId("class");
        c.name = required(o, "nazwa", "name");
        c.description = blankToNull(str(o, "opis", "description"));
        c.ownerId = r.user.id;
        s.classes.put(c.id, c);
        return b.json(out(c));
    }

    private Reply updateClass(Req r) {
        Clazz c = managedClass(r.user, r.id("id"));
        JsonObject o = r.json();
        c.name = required(o, "nazwa", "name");
        c.description = blankToNull(str(o, "opis", "description"));
        return b.json(out(c));
    }

    private Reply deleteClass(Req r) {
        s.deleteClass(managedClass(r.user, r.id("id")));
        return Reply.empty();
    }

    private Reply allUsers(Req r) {
        if (!Store.isAdmin(r.user)) throw new HttpError(403, "admins only");
        return b.json(s.users.values().stream().map(this::shortOut).toList());
    }

    /** Admins and teachers get every child account; a parent gets their own children. */
    private Reply childUsers(Req r) {
        List<User> out;
        if (Store.isAdmin(r.user) || Store.isTeacher(r.user)) {
            out = s.users.values().stream().filter(Store::isChild).toList();
        } else if (Store.isParent(r.user)) {
            out = s.childrenOf(r.user);
        } else {
            throw new HttpError(403, "admins, teachers and parents only");
        }
        return b.json(out.stream().map(this::shortOut).toList());
    }

    /** The classes a user is assigned to (despite the admin path, parents may ask about their children). */
    private Reply classesOfUser(Req r) {
        User target = user(r.id("userId"));
        boolean allowed = Store.isAdmin(r.user) || Store.isTeacher(r.user) || target.id == r.user.id
                || Store.isParentOf(r.user, target);
        if (!allowed) throw new HttpError(403, "not allowed to see this user");
        List<ClassOut> out = new ArrayList<>();
        for (Clazz c : s.classes.values()) if (c.members.contains(target.id)) out.add(out(c));
        return b.json(out);
    }

    private Reply membership(Req r, boolean add) {
        Clazz c = managedClass(r.user, r.id("classId"));
        User target = user(r.id("userId"));
        boolean parentOnly = !Store.isAdmin(r.user) && !Store.isTeacher(r.user);
        if (parentOnly && !Store.isParentOf(r.user, target)) {
            throw new HttpError(403, "parents may assign only their own children");
        }
        if (add) c.members.add(target.id); else c.members.remove(target.id);
        return Reply.empty();
    }

    // ---------- lessons ----------

    private Reply lessons(Req r) {
        return b.json(s.lessonsOf(visibleClass(r.user, r.id("classId"))).stream().map(this::out).toList());
    }

    private Reply createLesson(Req r) {
        Clazz c = managedClass(r.user, r.id("classId"));
        JsonObject o = r.json();
        Lesson l = new Lesson();
        l.id = s.newId("lesson");
        l.classId = c.id;
        l.name = required(o, "nazwa", "name");
        l.description = blankToNull(str(o, "opis", "description"));
        s.lessons.put(l.id, l);
        return b.json(out(l));
    }

    private Reply updateLesson(Req r) {
        managedClass(r.user, r.id("classId"));
        Lesson l = lessonInClass(r.id("classId"), r.id("lessonId"));
        JsonObject o = r.json();
        l.name = required(o, "nazwa", "name");
        l.description = blankToNull(str(o, "opis", "description"));
        return b.json(out(l));
    }

    private Reply deleteLesson(Req r) {
        managedClass(r.user, r.id("classId"));
        s.deleteLesson(lessonInClass(r.id("classId"), r.id("lessonId")));
        return Reply.empty();
    }

    /** Copies the lesson with copies of its fiszki (media included) into the target class. */
    private Reply copyLesson(Req r) {
        visibleClass(r.user, r.id("classId"));
        Lesson src = lessonInClass(r.id("classId"), r.id("lessonId"));
        Clazz target = managedClass(r.user, r.id("targetClassId"));
        Lesson copy = new Lesson();
        copy.id = s.newId("lesson");
        copy.classId = target.id;
        copy.name = src.name;
        copy.description = src.description;
        for (long fid : src.fiszkaIds) {
            Fiszka f = s.fiszki.get(fid);
            if (f == null) continue;
            Fiszka c = new Fiszka();
            c.id = s.newId("fiszka");
            c.ownerId = r.user.id;
            c.nazwaPl = f.nazwaPl;
            c.nazwaEn = f.nazwaEn;
            c.opisPl = f.opisPl;
            c.opisEn = f.opisEn;
            c.audioPl = f.audioPl;
            c.audioEn = f.audioEn;
            c.picture = f.picture;
            s.fiszki.put(c.id, c);
            copy.fiszkaIds.add(c.id);
        }
        s.lessons.put(copy.id, copy);
        return b.json(out(copy));
    }

    // ---------- fiszki ----------

    private Reply fiszkiOfLesson(Req r) {
        Lesson l = visibleLesson(r.user, r.id("lessonId"));
        List<FiszkaOut> out = new ArrayList<>();
        for (long id : l.fiszkaIds) if (s.fiszki.containsKey(id)) out.add(out(s.fiszki.get(id)));
        return b.json(out);
    }

    private Fiszka newFiszka(User owner, JsonObject o) {
        Fiszka f = new Fiszka();
        f.id = s.newId("fiszka");
        f.ownerId = owner.id;
        fill(f, o);
        s.fiszki.put(f.id, f);
        return f;
    }

    /** Text fields only; media arrive through the upload routes. */
    private static void fill(Fiszka f, JsonObject o) {
        f.nazwaPl = blankToNull(str(o, "nazwaPl"));
        f.nazwaEn = blankToNull(str(o, "nazwaEn"));
        f.opisPl = blankToNull(str(o, "opisPl"));
        f.opisEn = blankToNull(str(o, "opisEn"));
        if (f.nazwaPl == null && f.nazwaEn == null) throw new HttpError(400, "nazwaPl or nazwaEn required");
    }

    private Reply createFiszkaInLesson(Req r) {
        Lesson l = managedLesson(r.user, r.id("lessonId"));
        Fiszka f = newFiszka(r.user, r.json());
        l.fiszkaIds.add(f.id);
        return b.json(out(f));
    }

    private Reply createFiszka(Req r) {
        if (Store.isChild(r.user)) throw new HttpError(403, "children cannot create fiszki");
        return b.json(out(newFiszka(r.user, r.json())));
    }

    private Reply allFiszki(Req r) {
        return b.json(s.fiszki.values().stream().filter(f -> s.canSee(r.user, f)).map(this::out).toList());
    }

    private Reply updateFiszka(Req r) {
        Fiszka f = editableFiszka(r.user, r.id("id"));
        fill(f, r.json());
        return b.json(out(f));
    }

    private Reply deleteFiszka(Req r) {
        s.deleteFiszka(editableFiszka(r.user, r.id("id")));
        return Reply.empty();
    }

    private Reply assignFiszka(Req r) {
        Fiszka f = visibleFiszka(r.user, r.id("fiszkaId"));
        Lesson l = managedLesson(r.user, r.id("lessonId"));
        if (!l.fiszkaIds.contains(f.id)) l.fiszkaIds.add(f.id);
        return b.json(out(f));
    }

    /** POST api/fiszki/{fiszkaId}/{lekcjaId}/audio-pl | audio-en | picture, one multipart file part. */
    private Reply uploadFiszkaMedia(Req r) {
        String what = r.var("what");
        if (!List.of("audio-pl", "audio-en", "picture").contains(what)) throw new HttpError(404, "unknown upload " + what);
        Fiszka f = editableFiszka(r.user, r.id("fiszkaId"));
        lesson(r.id("lekcjaId"));
        Media m = media(r.file(), what.equals("picture") ? "image/jpeg" : "audio/mpeg");
        switch (what) {
            case "audio-pl" -> f.audioPl = m;
            case "audio-en" -> f.audioEn = m;
            default -> f.picture = m;
        }
        return b.json(out(f));
    }

    /** An uploaded file part as stored media; fallbackType when the part names no (or a wildcard) type. */
    private static Media media(Multipart.Part p, String fallbackType) {
        if (p.data().length == 0) throw new HttpError(400, "empty upload");
        return new Media(p.data(), p.contentType() != null && !p.contentType().contains("*") ? p.contentType() : fallbackType);
    }

    /** GET api/fiszki/learning/{id}/audio-pl | audio-en | image. */
    private Reply fiszkaMedia(Req r) {
        Fiszka f = visibleFiszka(r.user, r.id("id"));
        return switch (r.var("what")) {
            case "audio-pl" -> Reply.media(f.audioPl);
            case "audio-en" -> Reply.media(f.audioEn);
            case "image" -> Reply.media(f.picture);
            default -> throw new HttpError(404, "unknown media " + r.var("what"));
        };
    }

    // ---------- stand-in ASR / OCR (see Evaluation.java) ----------

    private static String kindOf(Req r) {
        String kind = r.var("kind").toUpperCase(Locale.ROOT);
        if (!kind.equals("ASR") && !kind.equals("OCR")) throw new HttpError(404, "unknown kind " + r.var("kind"));
        return kind;
    }

    /** "pl": the answer is the Polish word (mode *_PL_FOR_EN); "en": the English word. */
    private static String expected(Fiszka f, String lang) {
        return switch (lang == null ? "" : lang.toLowerCase(Locale.ROOT)) {
            case "pl" -> f.nazwaPl;
            case "en" -> f.nazwaEn;
            default -> throw new HttpError(400, "language must be pl or en");
        };
    }

    /** POST api/child/{asr|ocr}/{lessonId}/{fiszkaId}/{engine}/{pl|en}; engine is ignored here. */
    private Reply evaluateChild(Req r) {
        String kind = kindOf(r);
        Lesson l = visibleLesson(r.user, r.id("lessonId"));
        Fiszka f = fiszka(r.id("fiszkaId"));
        if (!l.fiszkaIds.contains(f.id)) throw new HttpError(404, "fiszka " + f.id + " is not in lesson " + l.id);
        String lang = r.var("lang");
        double score = Evaluation.score(r.file().text(), expected(f, lang));
        String direction = lang.equalsIgnoreCase("pl") ? "PL_EN" : "EN_PL";
        Evaluation.Entry e = b.evaluation.evaluated(new Evaluation.Key(r.user.id, f.id, l.id, kind, direction), score);
        // ASR answers AsrScoreResponse; OCR answers StatsResponse whose score is this attempt's.
        return kind.equals("ASR") ? b.json(new AsrScoreOut(score)) : b.json(new StatsOut(e.correct, e.incorrect, score));
    }

    /**
     * POST api/tests/{asr|ocr}?fiszkaId&language&task: an engine test sample. It has no lesson, so
     * it is not counted in the learning stats; it only marks that side of the fiszka as done.
     */
    private Reply runTest(Req r) {
        String kind = kindOf(r);
        String id = r.query("fiszkaId");
        if (id == null) throw new HttpError(400, "fiszkaId required");
        Fiszka f = visibleFiszka(r.user, Long.parseLong(id));
        String lang = r.query("language") == null ? "" : r.query("language").toLowerCase(Locale.ROOT);
        double score = Evaluation.score(r.file().text(), expected(f, lang));
        r.user.testsDone.computeIfAbsent(kind + "-" + lang, k -> new HashSet<>()).add(f.id);
        System.out.println("[backend] " + kind + " test by " + r.user.username + " fiszka " + f.id + " " + lang + ": " + score);
        return b.json(new StatusOut("OK"));
    }

    /** Fiszki of the caller's classes whose test is not yet done in both languages. */
    private Reply pendingTests(Req r) {
        String kind = kindOf(r);
        Set<Long> donePl = r.user.testsDone.getOrDefault(kind + "-pl", Set.of());
        Set<Long> doneEn = r.user.testsDone.getOrDefault(kind + "-en", Set.of());
        Set<Long> seen = new HashSet<>();
        List<TestItemOut> out = new ArrayList<>();
        for (Clazz c : s.classesOf(r.user)) {
            for (Lesson l : s.lessonsOf(c)) {
                for (long id : l.fiszkaIds) {
                    Fiszka f = s.fiszki.get(id);
                    if (f == null || !seen.add(id)) continue;
                    boolean pl = donePl.contains(id), en = doneEn.contains(id);
                    if (!(pl && en)) out.add(new TestItemOut(out(f), l.id, pl, en));
                }
            }
        }
        return b.json(out);
    }

    /** Body: fiszkaId, lekcjaId (or lessonId), score 0..100, mode (or testType), threshold. */
    private Reply updateStats(Req r) {
        JsonObject o = r.json();
        Long fid = lng(o, "fiszkaId"), lid = lng(o, "lekcjaId", "lessonId");
        Double score = dbl(o, "score");
        if (fid == null || lid == null || score == null) throw new HttpError(400, "fiszkaId, lekcjaId and score required");
        String mode = str(o, "mode", "testType");
        String direction = Evaluation.direction(mode);
        if (direction == null) throw new HttpError(400, "mode required");
        Fiszka f = visibleFiszka(r.user, fid);
        Lesson l = visibleLesson(r.user, lid);
        Double threshold = dbl(o, "threshold");
        Evaluation.Entry e = b.evaluation.reported(new Evaluation.Key(r.user.id, f.id, l.id, Evaluation.kind(mode), direction),
                score, threshold == null ? Evaluation.DEFAULT_THRESHOLD : threshold);
        return b.json(new StatsOut(e.correct, e.incorrect, e.average()));
    }

    /**
     * GET api/stats/{asr|ocr}/lesson/{lessonId}?mode=...[&userId=...]: per-fiszka counts and
     * average score. Without userId a parent sees their own plus their children's answers summed
     * (the app's parent view does not send a child id); everyone else sees their own.
     */
    private Reply lessonStats(Req r) {
        String kind = kindOf(r);
        Lesson l = visibleLesson(r.user, r.id("lessonId"));
        Set<Long> userIds = new LinkedHashSet<>();
        String target = r.query("userId");
        if (target != null) {
            User t = user(Long.parseLong(target));
            boolean allowed = t.id == r.user.id || s.canManage(r.user, clazz(l.classId)) || Store.isParentOf(r.user, t);
            if (!allowed) throw new HttpError(403, "not allowed to see this user's stats");
            userIds.add(t.id);
        } else {
            userIds.add(r.user.id);
            for (User child : s.childrenOf(r.user)) userIds.add(child.id);
        }
        String mode = r.query("mode") != null ? r.query("mode") : r.query("testType");
        Map<Long, Evaluation.Totals> sums = b.evaluation.lessonSummary(userIds, l.id, kind, Evaluation.direction(mode));
        List<StatsSummaryOut> out = new ArrayList<>();
        for (long fid : l.fiszkaIds) {
            Evaluation.Totals t = sums.get(fid);
            if (t != null) out.add(new StatsSummaryOut(fid, l.id, t.correct(), t.incorrect(), t.average()));
        }
        return b.json(out);
    }

    // ---------- parent: children ----------

    private Reply createChild(Req r) {
        User parent = parent(r);
        JsonObject o = r.json();
        String displayName = required(o, "displayName");
        String username = blankToNull(str(o, "username"));
        if (username == null) {
            String base = displayName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
            if (base.isEmpty()) base = "child";
            username = base;
            for (int n = 2; s.userByName(username) != null; n++) username = base + n;
        }
        String password = s.randomPassword();
        User child = s.addUser(username, password, "ROLE_CHILD", Store.CHILD);
        child.fullName = displayName;
        child.dateOfBirth = blankToNull(str(o, "dateOfBirth"));
        child.parentId = parent.id;
        return b.json(new ChildCreateOut(child.id, child.fullName, child.username, password));
    }

    private Reply updateChild(Req r) {
        User child = ownChild(r);
        JsonObject o = r.json();
        child.fullName = required(o, "displayName");
        String username = blankToNull(str(o, "username"));
        if (username != null && !username.equalsIgnoreCase(child.username)) {
            if (s.userByName(username) != null) throw new HttpError(409, "username already taken");
            child.username = username;
        }
        String dob = blankToNull(str(o, "dateOfBirth"));
        if (dob != null) child.dateOfBirth = dob;
        return b.json(childOut(child));
    }

    private Reply deleteChild(Req r) {
        User child = ownChild(r);
        s.deleteUser(child);
        b.endSessionsOf(child.id);
        b.evaluation.forgetUser(child.id);
        return Reply.empty();
    }

    /** Issues a reset code for the child; the parent confirms it via api/password/reset/confirm. */
    private Reply resetChildPassword(Req r) {
        User child = ownChild(r);
        issueResetCode(child, child.username, r.user.username, r.user.email);
        return Reply.empty();
    }

    // ---------- games ----------

    /**
     * GET api/games/{classId}?score=X: the caller's fiszki of that class for a game.
     * Reading of the threshold: the app sends its "review threshold" (UserSettings.review_threshold,
     * percent, default 0), the same one its stats screen uses for "words for urgent review
     * (score < threshold)". So X > 0 returns the fiszki whose caller's average score (0..100, over
     * all ASR/OCR answers) is below X, never-answered ones counting as 0; X <= 0 (the default)
     * turns the filter off and returns every fiszka of the class.
     */
    private Reply gameFiszki(Req r) {
        Clazz c = visibleClass(r.user, r.id("classId"));
        String raw = r.query("score");
        double threshold = raw == null || raw.isBlank() ? 0 : Double.parseDouble(raw);
        Map<Long, Double> scores = b.evaluation.userScores(r.user.id);
        List<FiszkaOut> out = new ArrayList<>();
        for (Fiszka f : s.fiszkiOf(c)) {
            if (threshold <= 0 || scores.getOrDefault(f.id, 0.0) < threshold) out.add(out(f));
        }
        return b.json(out);
    }

    private Reply gameIcon(Req r) {
        long id = r.id("id");
        GameOut g = GAMES.stream().filter(x -> x.id() == id).findFirst()
                .orElseThrow(() -> new HttpError(404, "no game " + id));
        return Reply.media(s.generatedPicture(g.title()));
    }

    private Reply chosenAvatars(Req r) {
        return b.json(new UserAvatarOut(out(avatarOrNull(r.user.avatarAiId)), out(avatarOrNull(r.user.avatarUserId)), r.user.level));
    }

    private Store.Avatar avatarOrNull(Long id) {
        return id == null ? null : s.avatars.get(id);
    }

    /** PUT api/games/avatars?avatarAIId&avatarUserId&level (no body). */
    private Reply chooseAvatars(Req r) {
        Store.Avatar ai = avatarParam(r, "avatarAIId"), mine = avatarParam(r, "avatarUserId");
        if (!Store.COMPUTER_AVATAR.equals(ai.mode)) throw new HttpError(400, "avatarAIId must be a computer avatar");
        if (Store.COMPUTER_AVATAR.equals(mine.mode)) throw new HttpError(400, "avatarUserId must be a player avatar");
        String level = r.query("level");
        if (level == null || Integer.parseInt(level) < 0) throw new HttpError(400, "level required (>= 0)");
        r.user.avatarAiId = ai.id;
        r.user.avatarUserId = mine.id;
        r.user.level = Integer.parseInt(level);
        return Reply.empty();
    }

    private Store.Avatar avatarParam(Req r, String name) {
        String v = r.query(name);
        if (v == null) throw new HttpError(400, name + " required");
        Store.Avatar a = s.avatars.get(Long.parseLong(v));
        if (a == null) throw new HttpError(404, "no avatar " + v);
        return a;
    }

    /** Built-in computer and player avatars plus the caller's uploaded ones. */
    private Reply availableAvatars(Req r) {
        return b.json(s.avatars.values().stream().filter(a -> s.canUse(r.user, a)).map(Handlers::out).toList());
    }

    private Reply uploadAvatar(Req r) {
        Multipart.Part p = r.file();
        Media image = media(p, "image/jpeg");
        String name = p.filename() != null ? p.filename() : "avatar";
        Store.Avatar a = s.addAvatar(name, Store.UPLOADED_AVATAR, r.user.id, image);
        return b.json(out(a));
    }

    private Reply avatarImage(Req r) {
        Store.Avatar a = s.avatars.get(r.id("id"));
        if (a == null) throw new HttpError(404, "no avatar " + r.var("id"));
        return Reply.media(a.image);
    }

    // ---------- journey ----------

    private JourneyOut journeyOut(User u, Clazz c) {
        Store.Journey j = u.journeys.computeIfAbsent(c.id, k -> new Store.Journey());
        int total = j.bestScores.values().stream().mapToInt(Integer::intValue).sum();
        return new JourneyOut(c.id, new ArrayList<>(j.bestScores.keySet()), j.hints, total);
    }

    /**
     * Body: classId, lessonIndex (0-based stage), score. A stage counts once: totalScore sums the
     * best score per stage, and each newly completed stage earns one hint.
     */
    private Reply completeStage(Req r) {
        JsonObject o = r.json();
        Long classId = lng(o, "classId");
        Long index = lng(o, "lessonIndex");
        Long score = lng(o, "score");
        if (classId == null || index == null || index < 0) throw new HttpError(400, "classId and lessonIndex >= 0 required");
        Clazz c = visibleClass(r.user, classId);
        Store.Journey j = r.user.journeys.computeIfAbsent(c.id, k -> new Store.Journey());
        int points = score == null ? 0 : (int) Math.max(0, score);
        Integer before = j.bestScores.get(index.intValue());
        if (before == null) j.hints++;
        j.bestScores.put(index.intValue(), before == null ? points : Math.max(before, points));
        return b.json(journeyOut(r.user, c));
    }

    private Reply useHint(Req r) {
        Clazz c = visibleClass(r.user, r.id("classId"));
        Store.Journey j = r.user.journeys.computeIfAbsent(c.id, k -> new Store.Journey());
        if (j.hints <= 0) throw new HttpError(409, "no hints left");
        j.hints--;
        return b.json(journeyOut(r.user, c));
    }

    private Reply saveCharacter(Req r) {
        JsonObject o = r.json();
        r.user.characterModel = blankToNull(str(o, "characterModel"));
        r.user.nickname = blankToNull(str(o, "nickname"));
        return b.json(new CharacterOut(r.user.characterModel, r.user.nickname));
    }
}
