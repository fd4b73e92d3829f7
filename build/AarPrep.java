// Build step run by Maven in generate-sources (JDK only, single-file launch):
// unpacks the AAR dependencies onto the class path and links the resources with Debian's aapt,
// which writes R for the app and for every library package, and target/resources.ap_.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AarPrep {
    public static void main(String[] args) throws Exception {
        // args[0] is the project folder, whose target folder holds the dependency lists and
        // receives every output. args[1] is handed to aapt as the -I base package that the
        // resources link against.
        Path base = Paths.get(args[0]), target = base.resolve("target");
        List<Path> runtime = list(target.resolve("aars-runtime.txt"));
        List<Path> test = list(target.resolve("aars-test.txt"));
        // An AAR on both lists is handled only as runtime: its classes already land in
        // target/classes, which the test class path includes.
        test.removeAll(runtime);
        List<String> resDirs = new ArrayList<>();
        // Insertion-ordered and free of duplicates, so each library package appears once in
        // --extra-packages, in dependency order.
        Set<String> packages = new LinkedHashSet<>();
        for (Path aar : runtime) {
            Path dir = unpack(aar, target.resolve("aars"));
            copyClasses(dir, target.resolve("classes"));
            Path res = dir.resolve("res");
            // Libraries whose path has an androidx folder segment still contribute their classes,
            // but their res folders are left out of the aapt overlays.
            boolean androidx = aar.toString().contains(File.separator + "androidx" + File.separator);
            if (Files.isDirectory(res) && !androidx) resDirs.add(res.toString());
            Path rtxt = dir.resolve("R.txt");
            // Only a library with a non-empty R.txt has its package added, so aapt writes an R
            // class under that package too. The package is the first package attribute found in
            // the library's AndroidManifest.xml; the app's own package is skipped because aapt
            // already writes R for it.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find() && !m.group(1).equals("com.alnoria.grapgo")) packages.add(m.group(1));
            }
        }
        for (Path aar : test) copyClasses(unpack(aar, target.resolve("aars")), target.resolve("test-classes"));

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // With -f aapt overwrites earlier outputs, and with -m it writes R.java into package
        // folders under the -J folder. The app's res goes first, so it wins any clash with the
        // library folders added next, and --auto-add-overlay lets those folders add resources the
        // app lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[1],
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString(), "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString(), "--extra-packages", String.join(":", packages)));
        // The full command is also written to target/aapt.cmd, one argument per line, so a failing
        // link can be inspected.
        Files.write(target.resolve("aapt.cmd"), cmd);
        // aapt's output goes to this process's console, and a non-zero exit aborts the build step
        // with an exception.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    /**
     * Reads one dependency list: paths joined by the platform path separator, possibly with
     * whitespace around them. A missing file or blank entries yield nothing, so an absent list
     * means no AARs.
     */
    static List<Path> list(Path file) throws IOException {
        List<Path> out = new ArrayList<>();
        if (!Files.exists(file)) return out;
        for (String s : Files.readString(file).trim().split(File.pathSeparator))
            if (!s.isBlank()) out.add(Paths.get(s.trim()));
        return out;
    }

    static Path unpack(Path aar, Path into) throws IOException {
        // The folder is named from the AAR's great-grandparent folder plus its file name without
        // .aar, e.g. repo/org/foo/bar/1.0/bar-1.0.aar unpacks to aars/foo_bar-1.0.
        Path dir = into.resolve(aar.getParent().getParent().getParent().getFileName() + "_"
                + aar.getFileName().toString().replaceAll("\\.aar$", ""));
        // The .done marker is created only after unzip returns, so a run interrupted mid-unpack
        // redoes that AAR, while finished ones are skipped on later builds.
        if (Files.exists(dir.resolve(".done"))) return dir;
        unzip(aar, dir);
        Files.createFile(dir.resolve(".done"));
        return dir;
    }

    /**
     * classes.jar comes first, then every jar in libs, all merged into one class folder; an entry
     * found in two jars ends up as the copy made last.
     */
    static void copyClasses(Path dir, Path classes) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) try (DirectoryStream<Path> s = Files.newDirectoryStream(libs, "*.jar")) { s.forEach(jars::add); }
        for (Path jar : jars) unzip(jar, classes);
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path falls outside the target folder, such as ../x, are
                // skipped, as is everything under META-INF/, so jar manifests and signature files
                // never reach the class folders.
                if (!out.startsWith(dir) || e.getName().startsWith("META-INF/")) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                // Parent folders are made for each file, since a zip may list files without their
                // folder entries.
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
