#!/usr/bin/env python3
"""Android's part of the Maven build (run by exec-maven-plugin before compile).

1. Unpacks the classes.jar of every AAR that copy-dependencies put in target/aars into target/classes
   (Maven puts no AAR on a class path).
2. Packages src/main/AndroidManifest.xml and src/main/res with aapt into target/lemeeting.apk, the apk that
   Robolectric loads. R.java is not generated: every resource res/ defines is pinned to the id that
   src/main/java/com/dalvitia/lemeeting/R.java gives it (values/public.xml, values/ids.xml written into a copy of
   res/ under target/).
"""
import io, os, re, shutil, subprocess, sys, zipfile

base, target = sys.argv[1], sys.argv[2]


def unpack_aars():
    classes = os.path.join(target, "classes")
    aars = os.path.join(target, "aars")
    for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        with zipfile.ZipFile(os.path.join(aars, name)) as aar:
            if "classes.jar" not in aar.namelist():
                continue
            with zipfile.ZipFile(io.BytesIO(aar.read("classes.jar"))) as jar:
                for entry in jar.namelist():
                    if not entry.startswith("META-INF/") and not entry.endswith("/"):
                        jar.extract(entry, classes)


def r_ids():
    ids, kind = {}, None
    with open(os.path.join(base, "src/main/java/com/dalvitia/lemeeting/R.java"), encoding="utf-8") as f:
        for line in f:
            m = re.search(r"static final class (\w+)", line)
            if m:
                kind = m.group(1)
                continue
            m = re.search(r"static final int (\w+) = (\d+);", line)
            if m and kind != "styleable":
                ids[(kind, m.group(1))] = int(m.group(2))
    return ids


VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "bool": "bool",
               "integer": "integer", "array": "array", "string-array": "array", "integer-array": "array",
               "attr": "attr"}


def defined(res):
    found = set()
    for folder in os.listdir(res):
        kind = folder.split("-")[0]
        for name in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, name)
            if kind != "values":
                found.add((kind, name.split(".")[0]))
                continue
            text = open(path, encoding="utf-8").read()
            for tag, attrs in re.findall(r"<([\w-]+)\s([^>]*?)/?>", text):
                m = re.search(r'\bname="([^"]+)"', attrs)
                if not m:
                    continue
                if tag == "item":
                    t = re.search(r'\btype="(\w+)"', attrs)
                    if t:
                        found.add((t.group(1), m.group(1)))
                elif tag in VALUE_TYPES:
                    found.add((VALUE_TYPES[tag], m.group(1)))
    return found


def package():
    res = os.path.join(target, "res")
    shutil.rmtree(res, ignore_errors=True)
    shutil.copytree(os.path.join(base, "src/main/res"), res)
    ids = r_ids()
    have = defined(res)
    unknown = sorted(k for k in have if k not in ids)
    if unknown:
        sys.exit("resources that R.java does not name: %s" % ", ".join("%s/%s" % k for k in unknown))
    view_ids = sorted(n for (k, n) in ids if k == "id")
    with open(os.path.join(res, "values/ids.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n%s</resources>\n" % "".join('  <item type="id" name="%s"/>\n' % n for n in view_ids))
    pins = sorted(have | {("id", n) for n in view_ids})
    with open(os.path.join(res, "values/public.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n%s</resources>\n" % "".join(
            '  <public type="%s" name="%s" id="0x%08x"/>\n' % (k, n, ids[(k, n)]) for k, n in pins))
    cmd = ["aapt", "package", "-f", "-M", os.path.join(base, "src/main/AndroidManifest.xml"), "-S", res,
           "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", os.path.join(target, "lemeeting.apk")]
    run = subprocess.run(cmd, capture_output=True, text=True)
    if run.returncode != 0:
        sys.exit("aapt failed:\n" + run.stdout + run.stderr)


unpack_aars()
package()
