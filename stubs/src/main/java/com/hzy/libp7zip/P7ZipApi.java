// Stand-in for AndroidP7zip's P7ZipApi: runs, with java.util.zip, the two 7z command lines the app
// uses:
//   7z a -tzip '<archive>' '<path>'...   writes a new zip (an existing one is replaced) holding each
//                                        path; a file or folder goes in under its own name, and a
//                                        wildcard in the last name ('<dir>/*') adds the matching
//                                        children of <dir> at the top level;
//   7z x '<archive>' '-o<dir>' [-aoa|-y] extracts with full paths into <dir> (default "/"),
//                                        overwriting.
// Arguments are split on spaces, single or double quotes group one argument; relative paths resolve
// against "/", the working directory of the Android process. Returns 7z's exit codes: 0 done,
// 1 some path to add was missing, 2 failure, 7 a command line it does not understand.
package com.hzy.libp7zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystems;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class P7ZipApi {

    public static int executeCommand(String command) {
        List<String> args = split(command);
        if (args.size() < 3 || !args.get(0).equals("7z")) {
            return 7;
        }
        String type = "zip";
        String outputDir = "/";
        List<String> names = new ArrayList<>();
        for (String arg : args.subList(2, args.size())) {
            if (arg.startsWith("-t")) {
                type = arg.substring(2);
            } else if (arg.startsWith("-o")) {
                outputDir = arg.substring(2);
            } else if (arg.equals("-aoa") || arg.equals("-y")) {
                // Extraction always overwrites.
            } else if (arg.startsWith("-")) {
                return 7;
            } else {
                names.add(arg);
            }
        }
        try {
            if (args.get(1).equals("a") && type.equals("zip") && names.size() >= 2) {
                return add(resolve(names.get(0)), names.subList(1, names.size()));
            }
            if (args.get(1).equals("x") && names.size() == 1) {
                extract(resolve(names.get(0)), resolve(outputDir));
                return 0;
            }
            return 7;
        } catch (IOException e) {
            return 2;
        }
    }

    private static int add(File archive, List<String> paths) throws IOException {
        int code = 0;
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            for (String path : paths) {
                File file = resolve(path);
                String name = file.getName();
                if (name.contains("*") || name.contains("?")) {
                    PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + name);
                    File[] children = file.getParentFile().listFiles();
                    if (children == null) {
                        code = 1;
                        continue;
                    }
                    for (File child : children) {
                        if (matcher.matches(Paths.get(child.getName()))) {
                            addEntry(zip, child, child.getName());
                        }
                    }
                } else if (file.exists()) {
                    addEntry(zip, file, name);
                } else {
                    code = 1;
                }
            }
        }
        return code;
    }

    private static void addEntry(ZipOutputStream zip, File file, String name) throws IOException {
        if (file.isDirectory()) {
            zip.putNextEntry(new ZipEntry(name + "/"));
            zip.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addEntry(zip, child, name + "/" + child.getName());
                }
            }
        } else {
            // The entry gets the time the zip is written, not the file's modification time as 7z
            // stores it.
            zip.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(file)) {
                copy(in, zip);
            }
            zip.closeEntry();
        }
    }

    private static void extract(File archive, File outputDir) throws IOException {
        // Only zip archives open, so a .7z or other format fails with a ZipException and gives 2,
        // where 7z would extract it.
        try (ZipFile zip = new ZipFile(archive)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(outputDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                // Modification times are not restored, unlike 7z, so extracted files carry the
                // time of extraction.
                try (InputStream in = zip.getInputStream(entry);
                     OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private static File resolve(String path) {
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File("/", path);
        }
        return file.toPath().normalize().toFile();
    }

    // Splits a command line on spaces; single or double quotes group a path that holds spaces
    // (the ffmpeg stand-in reads its command lines the same way).
    public static List<String> split(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder current = null;
        char quote = 0;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    current.append(c);
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
                if (current == null) {
                    current = new StringBuilder();
                }
            } else if (c == ' ') {
                if (current != null) {
                    args.add(current.toString());
                    current = null;
                }
            } else {
                if (current == null) {
                    current = new StringBuilder();
                }
                current.append(c);
            }
        }
        if (current != null) {
            args.add(current.toString());
        }
        return args;
    }
}
