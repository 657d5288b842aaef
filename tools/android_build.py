#!/usr/bin/env python3
"""Android steps that Maven lacks, run at generate-sources.

1. Unpacks the classes of each AAR that dependency:build-classpath listed (target/aars-*.txt):
   runtime ones into target/classes, test-only ones into target/test-classes.
2. Makes R for the app and for every AAR with one aapt run, and the binary resources
   (target/resources.ap_) that Robolectric loads through test_config.properties.
Usage: android_build.py <project dir> <framework-res.apk>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

root, framework = sys.argv[1], sys.argv[2]
target = os.path.join(root, "target")


def listed(name):
    path = os.path.join(target, name)
    if not os.path.exists(path):
        return []
    with open(path) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p]


def unpack_jar(data, into):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.namelist():
            if entry.endswith(".class") or (not entry.endswith("/") and not entry.startswith("META-INF/")):
                jar.extract(entry, into)


runtime = listed("aars-runtime.txt")
test_only = [a for a in listed("aars-test.txt") if a not in runtime]
res_dirs, packages = [], []
for aar in runtime + test_only:
    into = os.path.join(target, "classes" if aar in runtime else "test-classes")
    name = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                unpack_jar(z.read(entry), into)
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        res = os.path.join(target, "aar-res", name)
        shutil.rmtree(res, ignore_errors=True)
        for entry in z.namelist():
            if entry.startswith("res/") and not entry.endswith("/"):
                z.extract(entry, res)
    if package not in packages and package != "com.lucid_dreaming.awoken":
        packages.append(package)
    res = os.path.join(res, "res")
    if os.path.isdir(res):
        # aapt 1 and the API-29 framework read neither <id name=".."/> nor android:lStar.
        for folder, _, files in os.walk(res):
            for f in files:
                if os.path.basename(folder).startswith("values") and f.endswith(".xml"):
                    path = os.path.join(folder, f)
                    with open(path, encoding="utf-8") as fh:
                        text = fh.read()
                    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
                    text = text.replace('<attr name="android:lStar"/>',
                                        '<attr name="android_lStar" format="float"/>')
                    with open(path, "w", encoding="utf-8") as fh:
                        fh.write(text)
        res_dirs.append(res)

generated = os.path.join(target, "generated-sources", "r")
os.makedirs(generated, exist_ok=True)
manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
apk = os.path.join(target, "resources.ap_")
command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
           "-S", os.path.join(root, "src", "main", "res")]
for res in res_dirs:
    command += ["-S", res]
command += ["-I", framework, "-J", generated, "-F", apk]
if packages:
    command += ["--extra-packages", ":".join(packages)]
subprocess.run(command, check=True)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\n"
            "android_custom_package=com.lucid_dreaming.awoken\n" % (manifest, apk))
