/*
 * A Robolectric shadow that replaces getFileNameByPackageName. It lists the classes of one package
 * from the class path instead of from dex files. Every class-path root holding the package
 * directory is visited: in jars the entries are scanned, and in directories the files are listed.
 * Only classes directly in the package are kept, and the HashSet merges names found under more
 * than one root.
 */
package com.tortenex.host;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The host's part of ARouter's route discovery: on a device ARouter scans the app's dex files for
 * the generated route classes; under Robolectric they are listed from the class path instead.
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils")
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> classNames = new HashSet<>();
        String path = packageName.replace('.', '/');
        // Returns one URL for each jar or directory on the class path that contains the package
        // path, so a package spread over several roots is fully covered.
        Enumeration<URL> roots = ShadowClassUtils.class.getClassLoader().getResources(path);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("jar".equals(root.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile()) {
                    for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                        String name = entries.nextElement().getName();
                        // Keeps only direct members of the package. For path com/a, com/a/B.class
                        // passes, but com/a/b/C.class has a '/' after the prefix and is skipped.
                        // The 6 that is cut off is the length of ".class".
                        if (name.startsWith(path + "/") && name.endsWith(".class") && name.indexOf('/', path.length() + 1) < 0) {
                            classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
                        }
                    }
                }
            } else {
                // list() returns only direct entries, so subpackage directories fall out because
                // they do not end in .class. It returns null when the path is not a directory,
                // which is why the loop falls back to an empty array.
                String[] files = new File(root.getPath()).list();
                for (String file : files == null ? new String[0] : files) {
                    if (file.endsWith(".class")) {
                        classNames.add(packageName + "." + file.substring(0, file.length() - 6));
                    }
                }
            }
        }
        return classNames;
    }
}
