#!/usr/bin/env python3
"""Recomputes the OUT list of pom.xml: the Java files that do not compile yet.

Compiles every Java file of the part folders and stubs/ with the library class path, drops the files with
errors and compiles the rest again until what is left compiles; writes the dropped ones between the OUT
markers of pom.xml. Files that were in before and drop out now are named on stderr (the list only shrinks).
"""
import glob, os, re, subprocess, sys, tempfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
javac = next((p + "/bin/javac" for p in sorted(glob.glob("/usr/lib/jvm/temurin-25-jdk*"))), "javac")
cpfile = os.path.join(tempfile.gettempdir(), "out-list-cp.txt")
subprocess.run(["mvn", "-q", "-B", "dependency:build-classpath", "-Dmdep.outputFile=" + cpfile], check=True,
               stdout=subprocess.DEVNULL)
cp = open(cpfile).read().strip()
files = sorted(glob.glob("*/src/main/java/**/*.java", recursive=True))
pom = open("pom.xml").read()
old_out = set(re.findall(r"<exclude>(.*?)</exclude>", pom.split("<!-- OUT-BEGIN -->")[1].split("<!-- OUT-END -->")[0]))
rel = lambda f: f.split("/src/main/java/", 1)[1]
cur = list(files)
while True:
    with tempfile.TemporaryDirectory() as out:
        open(out + "/files", "w").write("\n".join(cur))
        r = subprocess.run([javac, "-d", out, "-Xmaxerrs", "1000000", "-proc:none", "-implicit:none", "-encoding", "UTF-8",
                            "-nowarn", "--release", "21", "-cp", cp, "@" + out + "/files"], capture_output=True, text=True)
    bad = set(re.findall(r"^(\S+\.java):\d+: error:", r.stdout + r.stderr, re.M))
    if r.returncode == 0 or not bad:
        if r.returncode != 0:
            sys.exit(r.stdout + r.stderr)
        break
    cur = [f for f in cur if f not in bad]
kotlin = sorted(glob.glob("*/src/main/java/**/*.kt", recursive=True))
# Kotlin files are tried by hand (mvn compile); the ones not OUT are compiled by kotlin-maven-plugin.
out_list = sorted([rel(f) for f in files if f not in cur] + [rel(f) for f in kotlin if rel(f) in old_out])
for f in sorted(set(out_list) - old_out):
    print("now out again: " + f, file=sys.stderr)
body = "".join(f"            <exclude>{f}</exclude>\n" for f in out_list)
pom = re.sub(r"(<!-- OUT-BEGIN -->\n).*?(<!-- OUT-END -->)", lambda m: m.group(1) + body + m.group(2), pom, flags=re.S)
kin = [f for f in kotlin if rel(f) not in out_list]
roots = sorted({f.split("/src/main/java/")[0] + "/src/main/java" for f in files}) if kin else []
body = "".join(f"                <sourceDir>{f}</sourceDir>\n" for f in (kin + roots or ["src/main/kotlin"]))
pom = re.sub(r"(<!-- KOTLIN-IN-BEGIN -->\n).*?(<!-- KOTLIN-IN-END -->)", lambda m: m.group(1) + body + m.group(2), pom, flags=re.S)
open("pom.xml", "w").write(pom)
print(f"in: {len(cur)} out: {len(out_list)}")
