import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Build-time resource pipeline for an Android app built with Maven and aapt (v1).
 *
 * <ol>
 *   <li>Unpacks every AAR (copied by maven-dependency-plugin) into WORK/aar/NAME, copies its
 *       classes.jar (and libs/*.jar) into the class output directory, and rewrites the few
 *       constructs of AAR res/ that aapt v1 rejects.
 *   <li>Runs aapt once with -P to learn every (type, name) of the merged table.
 *   <li>Reads the committed R classes (R.java with nested classes, or R$type.java) and writes
 *       WORK/public-res/values/public.xml pinning every resource present to its committed id.
 *   <li>Runs aapt again: WORK/resources.ap_, R.java for each library package (-J, non-constant),
 *       R.txt; then checks that every pin landed on its committed id.
 *   <li>Writes com/android/tools/test_config.properties for Robolectric.
 * </ol>
 *
 * Usage: java tools/ResPipeline.java key=value... (see main for the keys).
 */
public class ResPipeline {
  static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
  static final String AAPT_NS = "http://schemas.android.com/aapt";

  public static void main(String[] argv) throws Exception {
    Map<String, String> a = new HashMap<>();
    for (String s : argv) {
      int i = s.indexOf('=');
      a.put(s.substring(0, i), s.substring(i + 1));
    }
    long t0 = System.nanoTime();
    String aapt = a.getOrDefault("aapt", "aapt");
    Path framework = Path.of(a.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk"));
    Path manifest = Path.of(a.get("manifest")).toAbsolutePath();
    Path appRes = Path.of(a.get("res"));
    List<Path> rSources = new ArrayList<>();
    for (String s : a.get("rSources").split(File.pathSeparator)) rSources.add(Path.of(s));
    Path work = Path.of(a.get("work")).toAbsolutePath();
    Path gen = Path.of(a.get("gen"));
    String pkg = a.get("package");
    Path classes = Path.of(a.get("classes"));
    Path testClasses = Path.of(a.get("testClasses"));

    Files.createDirectories(work);
    // 1. AARs
    List<Lib> libs = unpackAars(Path.of(a.get("aars")), classes, work.resolve("aar"));
    if (a.containsKey("testAars")) unpackAars(Path.of(a.get("testAars")), testClasses, work.resolve("aar-test"));
    List<String> resArgs = new ArrayList<>();
    if (Files.isDirectory(appRes)) { resArgs.add("-S"); resArgs.add(appRes.toString()); }
    List<String> libResArgs = new ArrayList<>();
    List<String> libPackages = new ArrayList<>();
    for (Lib l : libs) {
      if (l.hasRes) { libResArgs.add("-S"); libResArgs.add(l.dir.resolve("res").toString()); }
      if (l.hasSymbols && !l.pkg.equals(pkg) && !libPackages.contains(l.pkg)) libPackages.add(l.pkg);
    }
    List<String> common = new ArrayList<>(List.of(aapt, "package", "-f", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", framework.toString()));
    Path assets = a.containsKey("assets") ? Path.of(a.get("assets")).toAbsolutePath() : null;
    if (assets != null && Files.isDirectory(assets)) { common.add("-A"); common.add(assets.toString()); }

    // 2. pass 1: what does the merged table hold?
    Path pass1 = work.resolve("pass1-public.xml");
    List<String> c1 = new ArrayList<>(common);
    c1.addAll(resArgs);
    c1.addAll(libResArgs);
    c1.add("-P");
    c1.add(pass1.toString());
    run(c1);
    List<String[]> present = new ArrayList<>();
    Matcher pm = Pattern.compile("<public type=\"([^\"]+)\" name=\"([^\"]+)\" id=\"0x([0-9a-f]+)\"")
        .matcher(Files.readString(pass1));
    while (pm.find()) present.add(new String[] {pm.group(1), pm.group(2)});

    // 3. pins from the committed R classes
    Pins pins = new Pins();
    for (Map.Entry<String, String> e : a.entrySet()) {
      if (e.getKey().startsWith("typeId.")) pins.forced.put(e.getKey().substring(7), Integer.decode(e.getValue()));
    }
    for (Path root : rSources) pins.scan(root);
    pins.deriveAttrsFromStyleables();
    Map<String, Integer> typeIds = pins.chooseTypeIds();
    // Names declared only with an outlier type byte (color 0x05 in two R classes) take the chosen
    // type byte with the same entry index: one table holds one type id per type.
    for (Map.Entry<String, Map<String, Integer>> t : pins.byType.entrySet()) {
      int want = typeIds.get(t.getKey());
      t.getValue().replaceAll((n, v) -> ((v >> 16) & 0xff) == want ? v : (v & 0xff00ffff) | (want << 16));
    }
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
        + "<!-- Generated by tools/ResPipeline.java from the committed R classes. Do not edit. -->\n<resources>\n");
    Map<String, Integer> expected = new TreeMap<>(); // "type/sanitizedName" -> id
    Map<Integer, String> usedIds = new HashMap<>();
    Map<String, int[]> stats = new TreeMap<>(); // type -> {present, pinned}
    Set<String> seen = new TreeSet<>();
    List<String> warnings = new ArrayList<>(pins.warnings);
    for (String[] e : present) {
      String type = e[0], name = e[1], key = type + "/" + sanitize(name);
      stats.computeIfAbsent(type, k -> new int[3])[0]++;
      Integer id = pins.byType.getOrDefault(type, Map.of()).get(sanitize(name));
      if (id == null || !seen.add(key)) continue;
      if (((id >> 16) & 0xff) != typeIds.get(type)) continue; // outlier, warned already
      String prev = usedIds.putIfAbsent(id, key);
      if (prev != null) { warnings.add("id 0x" + Integer.toHexString(id) + " of " + key + " already pinned to " + prev); continue; }
      if (type.equals("id")) {
        // aapt v1 orders public entries before it compiles layouts: an id made only by @+id in a
        // layout is "not defined" then, so every pinned id is also defined here.
        xml.append(String.format("  <item type=\"id\" name=\"%s\" />%n", name));
      }
      xml.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />%n", type, name, id));
      expected.put(key, id);
      stats.get(type)[1]++;
    }
    // Every committed id is defined (<item type="id">) and pinned, used by res/ or not.
    int extraIds = 0;
    for (Map.Entry<String, Integer> e : pins.byType.getOrDefault("id", Map.of()).entrySet()) {
      String key = "id/" + e.getKey();
      if (seen.contains(key) || ((e.getValue() >> 16) & 0xff) != typeIds.get("id")) continue;
      if (usedIds.putIfAbsent(e.getValue(), key) != null) continue;
      xml.append(String.format("  <item type=\"id\" name=\"%s\" />%n", e.getKey()));
      xml.append(String.format("  <public type=\"id\" name=\"%s\" id=\"0x%08x\" />%n", e.getKey(), e.getValue()));
      expected.put(key, e.getValue());
      extraIds++;
    }
    // aapt v1 aborts ("First type is not attr!") if type id 0x01 holds anything but attr. The
    // committed ids put attr at 0x04, so 0x01 must stay empty: every type of the table gets a
    // fixed type id, the ones without committed entries by one anchor entry each, in free slots
    // from 0x02 up.
    Set<String> presentTypes = new TreeSet<>();
    for (String[] e : present) presentTypes.add(e[0]);
    Set<Integer> taken = new TreeSet<>(typeIds.values());
    // also keep out the outlier type bytes (color 0x05 in two R classes): a lookup through such a
    // field must fail as "not found" rather than hit another type's entry
    for (Map<Integer, Set<String>> m : pins.declaredBy.values()) taken.addAll(m.keySet());
    int slot = 0x02;
    Map<String, Integer> anchored = new TreeMap<>();
    Set<String> pinnedTypes = new TreeSet<>();
    for (String k : expected.keySet()) pinnedTypes.add(k.substring(0, k.indexOf('/')));
    for (String type : presentTypes) {
      if (pinnedTypes.contains(type)) continue;
      int typeId, entry = 0;
      if (typeIds.containsKey(type)) { // committed type, but none of its committed names is in res/
        typeId = typeIds.get(type);
        Set<Integer> used = new TreeSet<>();
        for (int v : pins.byType.get(type).values()) used.add(v & 0xffff);
        while (used.contains(entry)) entry++;
      } else {
        while (taken.contains(slot)) slot++;
        taken.add(slot);
        typeId = slot;
      }
      String first = present.stream().filter(e -> e[0].equals(type)).map(e -> e[1]).sorted().findFirst().get();
      int id = 0x7f000000 | (typeId << 16) | entry;
      xml.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />%n", type, first, id));
      anchored.put(type, typeId);
    }
    if (!typeIds.containsValue(0x01) && presentTypes.contains("attr") && !typeIds.containsKey("attr")) {
      throw new IllegalStateException("attr has no pinned type id");
    }
    xml.append("</resources>\n");
    Path publicXml = work.resolve("public-res/values/public.xml");
    Files.createDirectories(publicXml.getParent());
    writeIfChanged(publicXml, xml.toString());

    // 4. pass 2: the real table, with the pins
    Path apk = work.resolve("resources.ap_");
    Path genTmp = work.resolve("r-java");
    deleteTree(genTmp);
    Files.createDirectories(genTmp);
    List<String> c2 = new ArrayList<>(common);
    c2.addAll(resArgs);
    c2.addAll(List.of("-S", work.resolve("public-res").toString()));
    c2.addAll(libResArgs);
    c2.addAll(List.of("-F", apk.toString(), "--output-text-symbols", work.toString()));
    // R for the app package (the manifest's), for every other package whose R the code names
    // (rPackages=a,b,...) and for every library package, all with the same non-constant ids
    List<String> extra = new ArrayList<>();
    for (String p : a.getOrDefault("rPackages", "").split(",")) {
      if (!p.isBlank() && !p.trim().equals(pkg) && !extra.contains(p.trim())) extra.add(p.trim());
    }
    for (String p : libPackages) if (!extra.contains(p)) extra.add(p);
    c2.addAll(List.of("-m", "-J", genTmp.toString(), "--non-constant-id"));
    if (!extra.isEmpty()) {
      c2.add("--extra-packages");
      c2.add(String.join(":", extra));
    }
    run(c2);
    // copy only changed R.java files, so that an unchanged table does not make javac rebuild
    syncTree(genTmp, gen);

    // 5. check every pin against the built table
    Map<String, Integer> built = new HashMap<>();
    Matcher rm = Pattern.compile("(?m)^int (\\w+) (\\w+) 0x([0-9a-f]+)$").matcher(Files.readString(work.resolve("R.txt")));
    while (rm.find()) built.put(rm.group(1) + "/" + rm.group(2), Integer.parseUnsignedInt(rm.group(3), 16));
    int bad = 0;
    for (Map.Entry<String, Integer> e : expected.entrySet()) {
      Integer got = built.get(e.getKey());
      if (!e.getValue().equals(got)) {
        if (bad++ < 20) System.err.printf("PIN MISMATCH %s: committed 0x%08x, table %s%n", e.getKey(), e.getValue(),
            got == null ? "absent" : String.format("0x%08x", got));
      }
    }
    if (bad > 0) throw new IllegalStateException(bad + " pinned ids did not land");

    // 6. Robolectric wiring
    Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    writeIfChanged(cfg, "android_merged_manifest=" + manifest + "\n"
        + "android_resource_apk=" + apk + "\n"
        + (assets != null && Files.isDirectory(assets) ? "android_merged_assets=" + assets + "\n" : "")
        + "android_custom_package=" + pkg + "\n");

    StringBuilder rep = new StringBuilder();
    rep.append(String.format("type ids: %s%n", hexMap(typeIds)));
    rep.append(String.format("type ids of types without committed entries (anchored): %s%n", hexMap(anchored)));
    for (Map.Entry<String, int[]> e : stats.entrySet()) {
      int committed = pins.byType.getOrDefault(e.getKey(), Map.of()).size();
      rep.append(String.format("  %-12s in table %5d, pinned %5d (committed names %d)%n", e.getKey(), e.getValue()[0], e.getValue()[1], committed));
    }
    rep.append(String.format("  id: %d more committed ids pinned without a definition in res/%n", extraIds));
    for (String w : warnings) rep.append("WARNING ").append(w).append('\n');
    Files.writeString(work.resolve("pins-report.txt"), rep.toString());
    System.out.printf("[res] type ids %s; anchored %s%n", hexMap(typeIds), hexMap(anchored));
    if (!warnings.isEmpty()) {
      System.out.printf("[res] %d warnings, see %s; e.g. %s%n", warnings.size(), work.resolve("pins-report.txt"),
          warnings.get(warnings.size() - 1));
    }
    System.out.printf("[res] %d AARs (%d with res, %d R packages), %d pins verified, %s, %.1fs%n",
        libs.size(), libResArgs.size() / 2, libPackages.size(), expected.size(), apk,
        (System.nanoTime() - t0) / 1e9);
  }

  static String hexMap(Map<String, Integer> m) {
    StringBuilder b = new StringBuilder();
    for (Map.Entry<String, Integer> e : m.entrySet()) b.append(e.getKey()).append("=0x").append(Integer.toHexString(e.getValue())).append(' ');
    return b.toString().trim();
  }

  static String sanitize(String name) {
    return name.replace('.', '_').replace('-', '_').replace(':', '_');
  }

  // ---------------------------------------------------------------- AARs

  static final class Lib {
    Path dir;
    String pkg;
    boolean hasRes;
    boolean hasSymbols;
  }

  static List<Lib> unpackAars(Path aarDir, Path classes, Path into) throws Exception {
    List<Lib> out = new ArrayList<>();
    if (!Files.isDirectory(aarDir)) return out;
    List<Path> aars;
    try (Stream<Path> s = Files.list(aarDir)) {
      aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
    }
    Files.createDirectories(classes);
    for (Path aar : aars) {
      String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
      Path dir = into.resolve(name);
      Path stamp = dir.resolve(".unpacked");
      boolean fresh = Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0
          && Files.exists(classes.resolve(".aar-" + name));
      if (!fresh) {
        deleteTree(dir);
        unzip(Files.newInputStream(aar), dir, n -> true);
        normalizeRes(dir.resolve("res"));
        Files.writeString(stamp, "");
      }
      if (!Files.exists(classes.resolve(".aar-" + name))) {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
          try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
            s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
          }
        }
        for (Path jar : jars) {
          unzip(Files.newInputStream(jar), classes, n -> !n.equals("META-INF/MANIFEST.MF")
              && !n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)") && !n.endsWith("module-info.class"));
        }
        Files.writeString(classes.resolve(".aar-" + name), "");
      }
      Lib l = new Lib();
      l.dir = dir;
      Path m = dir.resolve("AndroidManifest.xml");
      Matcher mm = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.exists(m) ? Files.readString(m) : "");
      l.pkg = mm.find() ? mm.group(1) : null;
      try (Stream<Path> s = Files.isDirectory(dir.resolve("res")) ? Files.walk(dir.resolve("res")) : Stream.empty()) {
        l.hasRes = s.anyMatch(Files::isRegularFile);
      }
      Path rtxt = dir.resolve("R.txt");
      l.hasSymbols = l.pkg != null && Files.exists(rtxt) && Files.size(rtxt) > 0;
      out.add(l);
    }
    return out;
  }

  interface NameFilter { boolean accept(String name); }

  static void unzip(InputStream in, Path dest, NameFilter f) throws IOException {
    try (ZipInputStream z = new ZipInputStream(in)) {
      for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
        if (e.isDirectory() || !f.accept(e.getName())) continue;
        Path p = dest.resolve(e.getName()).normalize();
        if (!p.startsWith(dest)) throw new IOException("bad entry " + e.getName());
        Files.createDirectories(p.getParent());
        try (OutputStream o = Files.newOutputStream(p)) { z.transferTo(o); }
      }
    }
  }

  /** Rewrites what aapt v1 does not accept in AAR res/ (written for aapt2). */
  static void normalizeRes(Path res) throws Exception {
    if (!Files.isDirectory(res)) return;
    List<Path> files;
    try (Stream<Path> s = Files.walk(res)) {
      files = s.filter(p -> p.toString().endsWith(".xml")).sorted().toList();
    }
    for (Path p : files) {
      String dirName = p.getParent().getFileName().toString();
      String text = Files.readString(p, StandardCharsets.UTF_8);
      String fixed;
      if (dirName.equals("values") || dirName.startsWith("values-")) {
        // <id name="x"/> (aapt2 shorthand) -> <item type="id" name="x"/>
        fixed = text.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
            .replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
        // <attr name="android:x" format="..."> re-declares a framework attr: aapt v1 refuses the format
        fixed = fixed.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"")
            .replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"");
      } else {
        // aapt v1 resolves @id/x only if x was already created: a forward reference fails.
        fixed = text.replace("\"@id/", "\"@+id/");
        if (fixed.contains(AAPT_NS)) {
          fixed = extractInlineAaptAttrs(p, fixed);
        }
      }
      if (!fixed.equals(text)) Files.writeString(p, fixed, StandardCharsets.UTF_8);
    }
  }

  /**
   * aapt2's inline {@code <aapt:attr name="android:drawable"><vector .../></aapt:attr>} becomes a
   * separate file res/TYPE/NAME__N.xml and the attribute {@code android:drawable="@TYPE/NAME__N"}.
   */
  static String extractInlineAaptAttrs(Path file, String text) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    Document doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    String base = file.getFileName().toString().replaceFirst("\\.xml$", "");
    String resType = file.getParent().getFileName().toString().split("-")[0];
    int[] counter = {0};
    extract(doc, doc.getDocumentElement(), file.getParent(), resType, base, counter);
    Element root = doc.getDocumentElement();
    root.removeAttributeNS("http://www.w3.org/2000/xmlns/", "aapt");
    return serialize(doc);
  }

  static void extract(Document doc, Element el, Path dir, String resType, String base, int[] counter) throws Exception {
    NodeList kids = el.getChildNodes();
    for (int i = kids.getLength() - 1; i >= 0; i--) {
      Node n = kids.item(i);
      if (!(n instanceof Element)) continue;
      Element c = (Element) n;
      if (AAPT_NS.equals(c.getNamespaceURI()) && "attr".equals(c.getLocalName())) {
        Element content = null;
        for (Node k = c.getFirstChild(); k != null; k = k.getNextSibling()) if (k instanceof Element) content = (Element) k;
        if (content == null) throw new IllegalStateException("empty aapt:attr in " + dir + "/" + base);
        String newName = base + "__" + (counter[0]++);
        Document nd = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        nd.setXmlStandalone(true);
        Element copy = (Element) nd.importNode(content, true);
        nd.appendChild(copy);
        copy.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:android", ANDROID_NS);
        extract(nd, copy, dir, resType, newName, new int[] {0});
        Files.writeString(dir.resolve(newName + ".xml"), serialize(nd), StandardCharsets.UTF_8);
        String attr = c.getAttribute("name");
        String ref = "@" + resType + "/" + newName;
        if (attr.startsWith("android:")) el.setAttributeNS(ANDROID_NS, attr, ref);
        else el.setAttribute(attr, ref);
        el.removeChild(c);
      } else {
        extract(doc, c, dir, resType, base, counter);
      }
    }
  }

  static String serialize(Document doc) throws Exception {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
    ByteArrayOutputStream o = new ByteArrayOutputStream();
    t.transform(new DOMSource(doc), new StreamResult(o));
    return o.toString(StandardCharsets.UTF_8);
  }

  // ---------------------------------------------------------------- committed R classes

  static final class Pins {
    final Map<String, Map<String, Integer>> byType = new TreeMap<>();
    final List<String> warnings = new ArrayList<>();
    /** package -> styleable array name -> elements (Integer, or String reference "attr/x" / "android"). */
    final Map<String, Map<String, List<Object>>> arrays = new HashMap<>();
    final Map<String, Map<String, Integer>> indices = new HashMap<>();
    final Map<String, Map<String, Integer>> attrsByPackage = new HashMap<>();
    /** typeId.TYPE=0xNN arguments: a type id chosen by hand. */
    final Map<String, Integer> forced = new HashMap<>();

    static final Pattern FILE = Pattern.compile("R(\\$\\w+)?\\.java");
    static final Pattern TOKEN = Pattern.compile(
        "(?<field>(?:(?:public|private|protected|static|final)\\s+)*\\bint\\s*(?<arr>\\[\\])?\\s*(?<name>\\w+)\\s*(?<arr2>\\[\\])?\\s*=\\s*(?<init>[^;]*);)"
        + "|(?<cls>\\bclass\\s+(?<cname>[\\w$]+)[^{]*\\{)|(?<open>\\{)|(?<close>\\})");

    void scan(Path root) throws IOException {
      List<Path> files;
      try (Stream<Path> s = Files.walk(root)) {
        files = s.filter(p -> FILE.matcher(p.getFileName().toString()).matches()).sorted().toList();
      }
      for (Path p : files) scanFile(p);
    }

    void scanFile(Path p) throws IOException {
      String src = stripComments(Files.readString(p, StandardCharsets.UTF_8));
      Matcher pk = Pattern.compile("\\bpackage\\s+([\\w.]+)\\s*;").matcher(src);
      String pkg = pk.find() ? pk.group(1) : "";
      List<String> stack = new ArrayList<>(); // class names, null for other blocks
      Matcher m = TOKEN.matcher(src);
      while (m.find()) {
        if (m.group("cls") != null) { stack.add(m.group("cname")); continue; }
        if (m.group("open") != null) { stack.add(null); continue; }
        if (m.group("close") != null) { if (!stack.isEmpty()) stack.remove(stack.size() - 1); continue; }
        String cls = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (cls == null) continue;
        String type = cls.startsWith("R$") ? cls.substring(2) : (stack.size() >= 2 && "R".equals(stack.get(stack.size() - 2)) ? cls : null);
        if (type == null) continue;
        String name = m.group("name");
        String init = m.group("init").trim();
        boolean array = m.group("arr") != null || m.group("arr2") != null;
        if (array) {
          List<Object> els = new ArrayList<>();
          String body = init.replaceFirst("^new\\s+int\\s*\\[\\s*\\]\\s*", "").replaceAll("[{}]", "").trim();
          if (!body.isEmpty()) for (String x : body.split(",")) els.add(parseValue(x.trim()));
          arrays.computeIfAbsent(pkg, k -> new HashMap<>()).put(name, els);
        } else if (type.equals("styleable")) {
          indices.computeIfAbsent(pkg, k -> new TreeMap<>()).put(name, ((Integer) parseValue(init)));
        } else {
          Object v = parseValue(init);
          if (!(v instanceof Integer)) { warnings.add("unresolved value " + init + " for " + type + "/" + name + " in " + p); continue; }
          put(type, name, (Integer) v, p.toString());
          if (type.equals("attr")) attrsByPackage.computeIfAbsent(pkg, k -> new HashMap<>()).put(name, (Integer) v);
        }
      }
    }

    /** type -> type byte -> R classes (files) that declare it: the type id is chosen by these. */
    final Map<String, Map<Integer, Set<String>>> declaredBy = new TreeMap<>();

    void put(String type, String name, int v, String where) {
      declaredBy.computeIfAbsent(type, k -> new TreeMap<>()).computeIfAbsent((v >> 16) & 0xff, k -> new TreeSet<>()).add(where);
      Integer old = byType.computeIfAbsent(type, k -> new TreeMap<>()).putIfAbsent(name, v);
      if (old != null && old != v) {
        warnings.add(String.format("%s/%s is 0x%08x in one R class and 0x%08x in %s", type, name, old, v, where));
      }
    }

    static Object parseValue(String s) {
      s = s.trim();
      if (s.matches("-?(0[xX][0-9a-fA-F]+|\\d+)")) {
        return s.startsWith("0x") || s.startsWith("0X") ? Integer.parseUnsignedInt(s.substring(2), 16) : Integer.parseInt(s);
      }
      if (s.startsWith("android.R.")) return "android";
      Matcher m = Pattern.compile("(?:[\\w.]*\\bR[.$])?attr\\.(\\w+)").matcher(s);
      if (m.matches()) return "attr/" + m.group(1);
      return s;
    }

    void deriveAttrsFromStyleables() {
      for (Map.Entry<String, Map<String, Integer>> pe : indices.entrySet()) {
        Map<String, List<Object>> arr = arrays.getOrDefault(pe.getKey(), Map.of());
        for (Map.Entry<String, Integer> ie : pe.getValue().entrySet()) {
          String field = ie.getKey();
          String best = null;
          for (String an : arr.keySet()) {
            if (field.startsWith(an + "_") && (best == null || an.length() > best.length())) best = an;
          }
          if (best == null) { warnings.add("styleable index without array: " + pe.getKey() + ".R.styleable." + field); continue; }
          List<Object> els = arr.get(best);
          int idx = ie.getValue();
          if (idx < 0 || idx >= els.size()) { warnings.add("styleable index out of range: " + field); continue; }
          String attr = field.substring(best.length() + 1);
          Object v = els.get(idx);
          if (v instanceof String ref) {
            if (ref.equals("android")) continue;
            if (ref.startsWith("attr/")) {
              Integer r = attrsByPackage.getOrDefault(pe.getKey(), Map.of()).get(ref.substring(5));
              if (r == null) r = byType.getOrDefault("attr", Map.of()).get(ref.substring(5));
              if (r == null) { warnings.add("unresolved " + ref + " in styleable " + best); continue; }
              v = r;
            } else { warnings.add("unresolved element " + ref + " in styleable " + best); continue; }
          }
          int id = (Integer) v;
          if ((id >>> 24) != 0x7f) continue; // framework attr (android_xxx)
          put("attr", attr, id, pe.getKey() + ".R.styleable." + best);
        }
      }
    }

    /** One type id per type: the most common one; entries with another type byte are reported. */
    Map<String, Integer> chooseTypeIds() {
      Map<String, Integer> out = new TreeMap<>();
      Map<Integer, String> owner = new HashMap<>();
      for (Map.Entry<String, Map<String, Integer>> e : byType.entrySet()) {
        // The type byte declared by most R classes wins (not by most names: two R classes with
        // many names must not outvote the rest); ties go to the byte with more names.
        Map<Integer, Integer> count = new HashMap<>();
        for (int v : e.getValue().values()) count.merge((v >> 16) & 0xff, 1, Integer::sum);
        Map<Integer, Set<String>> by = declaredBy.get(e.getKey());
        int best = count.keySet().stream().max(Comparator.<Integer>comparingInt(b -> by.getOrDefault(b, Set.of()).size())
            .thenComparingInt(count::get)).get();
        if (forced.containsKey(e.getKey())) best = forced.get(e.getKey());
        out.put(e.getKey(), best);
        String prev = owner.putIfAbsent(best, e.getKey());
        if (prev != null) throw new IllegalStateException("types " + prev + " and " + e.getKey() + " both use type id 0x" + Integer.toHexString(best));
        if (count.size() > 1) {
          List<String> odd = new ArrayList<>();
          for (Map.Entry<String, Integer> v : e.getValue().entrySet()) if (((v.getValue() >> 16) & 0xff) != best) odd.add(v.getKey());
          Set<String> oddFiles = new TreeSet<>();
          for (Map.Entry<Integer, Set<String>> b : by.entrySet()) if (b.getKey() != best) oddFiles.addAll(b.getValue());
          warnings.add(String.format("type %s: type byte 0x%02x chosen (%d R classes); %d names use another byte and take byte 0x%02x with the same entry (e.g. %s), declared in %s",
              e.getKey(), best, by.getOrDefault(best, Set.of()).size(), odd.size(), best, odd.subList(0, Math.min(5, odd.size())), oddFiles));
        }
      }
      return out;
    }
  }

  static String stripComments(String s) {
    return s.replaceAll("(?s)/\\*.*?\\*/", " ").replaceAll("//[^\\n]*", " ").replaceAll("\"(?:\\\\.|[^\"\\\\])*\"", "\"\"");
  }

  // ---------------------------------------------------------------- helpers

  static void run(List<String> cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    if (rc != 0 || out.contains("error")) {
      System.err.println(String.join(" ", cmd));
      System.err.println(out);
      if (rc != 0) throw new IllegalStateException("aapt failed with exit code " + rc);
    }
  }

  static void writeIfChanged(Path p, String content) throws IOException {
    if (Files.exists(p) && Files.readString(p).equals(content)) return;
    Files.writeString(p, content);
  }

  static void syncTree(Path from, Path to) throws IOException {
    Set<Path> keep = new TreeSet<>();
    try (Stream<Path> s = Files.walk(from)) {
      for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
        Path rel = from.relativize(f);
        keep.add(rel);
        Path dst = to.resolve(rel);
        // aapt's R.java is ~90% Javadoc; without it javac and kotlinc parse ~5x less
        String text = Files.readString(f).replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("\n\\s*\n", "\n");
        if (Files.exists(dst) && Files.readString(dst).equals(text)) continue;
        Files.createDirectories(dst.getParent());
        Files.writeString(dst, text);
      }
    }
    if (Files.exists(to)) {
      try (Stream<Path> s = Files.walk(to)) {
        for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
          if (!keep.contains(to.relativize(f))) Files.delete(f);
        }
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path x : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(x);
    }
  }
}
