#!/usr/bin/env python3
"""Build step run by Maven before compiling: unpacks each AAR that Maven copied, puts its classes
on the compile and test classpath, makes its resources readable by Debian's aapt (v1), runs aapt
to write the R classes and the resources file, and writes the file through which Robolectric finds
them.

Usage: android_prepare.py <project dir> <build dir>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# R classes the code reads besides the app's own.
OTHER_R_PACKAGES = ["com.ironsource.sdk.mediation", "butterknife", "com.velsalin.fireworklibrary"]
# Library classes the project holds its own copy of, kept out of the unpacked classes.
PROJECT_CLASSES = ("com/google/android/material/tabs/TabLayoutMediator",)
# AARs needed only by the tests.
TEST_AARS = ("monitor-", "espresso-idling-resource-")

project, build = sys.argv[1], sys.argv[2]
aars = os.path.join(build, "aar")


def fix_values(text):
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*(?:/>|>\s*</id>)", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"(<attr\s+)format=\"[^\"]*\"\s+(name=\"android:[^\"]+\")", r"\1\2", text)
    text = re.sub(r"(<attr\s+name=\"android:[^\"]+\")\s+format=\"[^\"]*\"", r"\1", text)

    def dedupe(match):
        seen = set()
        def keep(attr):
            name = re.search(r"name=\"([^\"]+)\"", attr.group(0)).group(1)
            if name in seen:
                return ""
            seen.add(name)
            return attr.group(0)
        body = re.sub(r"<attr\s[^>]*?/>|<attr\s[^>]*?>.*?</attr>", keep, match.group(2), flags=re.S)
        return match.group(1) + body + match.group(3)
    return re.sub(r"(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", dedupe, text, flags=re.S)


res_args, packages = [], []
unpacked = os.path.join(build, "aar-unpacked")
shutil.rmtree(unpacked, ignore_errors=True)
for file in sorted(f for f in os.listdir(aars) if f.endswith(".aar")):
    name = file[:-len(".aar")]
    aar = os.path.join(unpacked, name)
    with zipfile.ZipFile(os.path.join(aars, file)) as archive:
        archive.extractall(aar)
    classes = os.path.join(aar, "classes.jar")
    if os.path.isfile(classes):
        target = "test-classes" if name.startswith(TEST_AARS) else "classes"
        with zipfile.ZipFile(classes) as jar:
            jar.extractall(os.path.join(build, target), [n for n in jar.namelist() if not n.startswith(PROJECT_CLASSES)])
    manifest = os.path.join(aar, "AndroidManifest.xml")
    if name.startswith(TEST_AARS) or not os.path.isfile(manifest):
        continue
    package = re.search(r"package=\"([^\"]+)\"", open(manifest, encoding="utf-8").read()).group(1)
    packages.append(package)
    res = os.path.join(aar, "res")
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    for folder in os.listdir(res):
        for file in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, file)
            if not file.endswith(".xml"):
                continue
            text = open(path, encoding="utf-8").read()
            if folder.startswith("values"):
                text = fix_values(text)
            elif folder.startswith("layout"):
                text = text.replace("\"@id/", "\"@+id/")
            open(path, "w", encoding="utf-8").write(text)
    res_args += ["-S", res]

generated = os.path.join(build, "generated-sources", "r")
os.makedirs(generated, exist_ok=True)
manifest = os.path.join(project, "src", "main", "AndroidManifest.xml")
app_res = os.path.join(project, "src", "main", "res")
ap = os.path.join(build, "resources.ap_")
assets = os.path.join(project, "src", "main", "assets")
subprocess.run(["aapt", "package", "-f", "-m", "-M", manifest, "-S", app_res] + res_args + ["-A", assets]
               + ["--auto-add-overlay", "-I", FRAMEWORK, "-J", generated, "-F", ap,
                  "--extra-packages", ":".join(packages + OTHER_R_PACKAGES)], check=True)

config = os.path.join(build, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as out:
    out.write("android_merged_manifest=%s\n" % manifest)
    out.write("android_merged_resources=%s\n" % app_res)
    out.write("android_merged_assets=%s\n" % os.path.join(project, "src", "main", "assets"))
    out.write("android_resource_apk=%s\n" % ap)
    out.write("android_custom_package=com.superfast.video.downloader\n")
