// Stand-in for Minecraft's Language: the en_us table read from every assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.network.chat.Component;

public final class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();
    private final java.util.Set<String> loadedNamespaces = new java.util.HashSet<>();

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    /**
     * Only 28 vanilla strings are put in the table here: ten enchantment levels, three item
     * strings, nine modifier headings and six attribute names. Minecraft's table holds the whole
     * vanilla en_us set, so any other vanilla key falls back to the key itself in this stub.
     */
    private Language() {
        // The few vanilla strings the stand-in's own tooltips use.
        String[] roman = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
        for (int i = 0; i < roman.length; i++) table.put("enchantment.level." + (i + 1), roman[i]);
        table.put("item.unbreakable", "Unbreakable");
        table.put("item.durability", "Durability: %s / %s");
        table.put("container.repair", "Repair & Name");
        String[][] groups = {{"any", "When equipped:"}, {"mainhand", "When in Main Hand:"}, {"offhand", "When in Off Hand:"},
                {"hand", "When in Hand:"}, {"feet", "When on Feet:"}, {"legs", "When on Legs:"}, {"chest", "When on Body:"},
                {"head", "When on Head:"}, {"armor", "When worn:"}};
        for (String[] g : groups) table.put("item.modifiers." + g[0], g[1]);
        for (String a : new String[] {"attack_damage", "attack_speed", "armor", "armor_toughness", "max_health", "movement_speed"})
            table.put("attribute.name.generic." + a, englishName(a));
    }

    public synchronized boolean has(String key) { return lookup(key) != null; }
    public synchronized String getOrDefault(String key) { String v = lookup(key); return v != null ? v : key; }
    public synchronized String getOrDefault(String key, String fallback) { String v = lookup(key); return v != null ? v : fallback; }
    /** Host: add an entry (used for the stand-in's own vanilla names). */
    public synchronized void put(String key, String value) { table.putIfAbsent(key, value); }

    /**
     * Minecraft fills its table once from resource packs, but here en_us.json files are read from
     * the classpath on demand. The first lookup reads every asset folder on the file system; then,
     * for a missing key, each dot-separated part is tried as a namespace, so item.mymod.ring tries
     * item, mymod and ring.
     */
    private String lookup(String key) {
        loadAll();
        String v = table.get(key);
        if (v != null) return v;
        // Lang files inside jars are not listed by loadAll: try the namespaces the key names (kind.namespace.rest).
        boolean loadedSomething = false;
        for (String ns : key.split("\\.")) loadedSomething |= load(ns);
        return loadedSomething ? table.get(key) : null;
    }

    private boolean allLoaded;

    private boolean loadAll() {
        if (allLoaded) return false;
        allLoaded = true;
        boolean any = false;
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (!"file".equals(root.getProtocol())) continue;
                java.io.File[] dirs = new java.io.File(root.toURI()).listFiles(java.io.File::isDirectory);
                if (dirs != null) for (java.io.File d : dirs) any |= load(d.getName());
            }
        } catch (Exception ignored) {
        }
        return any;
    }

    private boolean load(String namespace) {
        if (!loadedNamespaces.add(namespace)) return false;
        boolean any = false;
        try {
            Enumeration<URL> files = Language.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json");
            while (files.hasMoreElements()) {
                try (InputStreamReader r = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) table.put(e.getKey(), e.getValue().getAsString());
                    any = true;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad lang file for " + namespace, e);
        }
        return any;
    }

    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");

    /** Fills %s, %d, %1$s and %% with the arguments (components by their text). */
    public static String format(String template, Object[] args) {
        Matcher m = ARG.matcher(template);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String rep;
            if ("%".equals(m.group(2))) rep = "%";
            else {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object a = i >= 0 && i < args.length ? args[i] : "";
                rep = a instanceof Component c ? c.getString() : String.valueOf(a);
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** The stand-in's English name for a vanilla id: its words capitalised ("diamond_sword" -> "Diamond Sword"). */
    public static String englishName(String path) {
        if (path.equals("quartz")) return "Nether Quartz";
        StringBuilder sb = new StringBuilder();
        for (String w : path.split("_")) {
            if (!sb.isEmpty()) sb.append(' ');
            sb.append(w.equals("of") ? w : w.substring(0, 1).toUpperCase(java.util.Locale.ROOT) + w.substring(1));
        }
        return sb.toString();
    }
}
