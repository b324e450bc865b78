#!/usr/bin/env python3
"""Recomputes the OUT list of pom.xml: the Java and Kotlin files that do not compile yet.

Compiles the Kotlin files (against all Java sources, as the Maven build does) and then every Java file of src/ and
stubs/ with the library class path and the Kotlin classes, drops the files with errors and compiles the rest again
until what is left compiles; writes the dropped ones between the OUT markers of pom.xml and the Kotlin files that
are in between the KOTLIN-IN markers. Files that were in before and drop out now are named on stderr (the list only
shrinks).
"""
import glob, os, re, subprocess, sys, tempfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
jdk = next((p for p in sorted(glob.glob("/usr/lib/jvm/temurin-25-jdk*"))), os.environ.get("JAVA_HOME", "/usr"))
tmp = tempfile.gettempdir()


def classpath(pom_dir, name):
    f = os.path.join(tmp, name)
    subprocess.run(["mvn", "-q", "-B", "-f", pom_dir, "dependency:build-classpath", "-Dmdep.outputFile=" + f], check=True,
                   stdout=subprocess.DEVNULL)
    return ":".join(p for p in open(f).read().strip().split(":") if p.endswith(".jar"))


cp = classpath("pom.xml", "out-list-cp.txt")
pom = open("pom.xml").read()
kotlin_version = re.search(r"<kotlin.version>(.*?)</kotlin.version>", pom).group(1)
kdir = os.path.join(tmp, "out-list-kotlinc")
os.makedirs(kdir, exist_ok=True)
open(kdir + "/pom.xml", "w").write(
    '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>x</groupId>'
    '<artifactId>k</artifactId><version>1</version><dependencies><dependency><groupId>org.jetbrains.kotlin</groupId>'
    f'<artifactId>kotlin-compiler-embeddable</artifactId><version>{kotlin_version}</version></dependency>'
    '</dependencies></project>')
kotlinc_cp = classpath(kdir + "/pom.xml", "out-list-kotlinc-cp.txt")
files = sorted(glob.glob("**/src/main/java/**/*.java", recursive=True))
kotlin = sorted(glob.glob("**/src/main/java/**/*.kt", recursive=True))
old_out = set(re.findall(r"<exclude>(.*?)</exclude>", pom.split("<!-- OUT-BEGIN -->")[1].split("<!-- OUT-END -->")[0]))
rel = lambda f: ("/" + f).split("/src/main/java/", 1)[1]

def kotlin_pass(kcur, cur, kout):
    """Drops the Kotlin files with errors until the rest compiles against the Java files in cur."""
    while kcur:
        subprocess.run(["rm", "-rf", kout + "/classes"])
        open(kout + "/args", "w").write("\n".join(kcur + cur))
        r = subprocess.run([jdk + "/bin/java", "--enable-native-access=ALL-UNNAMED", "-cp", kotlinc_cp,
                            "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "-nowarn", "-jvm-target", "21", "-no-reflect",
                            "-cp", cp, "-d", kout + "/classes", "@" + kout + "/args"], capture_output=True, text=True)
        if r.returncode == 0:
            break
        bad = set(re.findall(r"^(\S+\.kt):\d+:\d+: error:", r.stdout + r.stderr, re.M))
        if not bad:
            sys.exit(r.stdout + r.stderr)
        kcur = [f for f in kcur if f not in bad]
    return kcur


def java_pass(cur, kout):
    """Drops the Java files with errors until the rest compiles."""
    while True:
        with tempfile.TemporaryDirectory() as out:
            open(out + "/files", "w").write("\n".join(cur))
            r = subprocess.run([jdk + "/bin/javac", "-d", out, "-Xmaxerrs", "1000000", "-proc:none", "-implicit:none",
                                "-encoding", "UTF-8", "-nowarn", "--release", "21", "-cp", cp + ":" + kout + "/classes",
                                "@" + out + "/files"], capture_output=True, text=True)
        if r.returncode == 0:
            return cur
        bad = set(re.findall(r"^(\S+\.java):\d+: error:", r.stdout + r.stderr, re.M))
        if not bad:
            sys.exit(r.stdout + r.stderr)
        cur = [f for f in cur if f not in bad]


with tempfile.TemporaryDirectory() as kout:
    # Java first (the files that need Kotlin classes drop out), then Kotlin against what is in, then Java again with
    # the Kotlin classes, until a Kotlin pass brings in the same Kotlin files as the one before.
    cur, kcur = java_pass(list(files), kout), []
    while True:
        k = kotlin_pass(list(kotlin), files, kout)
        if k == kcur:
            break
        kcur, cur = k, java_pass(list(files), kout)
out_list = sorted(rel(f) for f in files + kotlin if f not in cur and f not in kcur)
for f in sorted(set(out_list) - old_out):
    print("now out again: " + f, file=sys.stderr)
body = "".join(f"            <exclude>{f}</exclude>\n" for f in out_list)
pom = re.sub(r"(<!-- OUT-BEGIN -->\n).*?(<!-- OUT-END -->)", lambda m: m.group(1) + body + m.group(2), pom, flags=re.S)
body = "".join(f"                <sourceDir>{f}</sourceDir>\n" for f in (kcur or ["src/main/kotlin"]))
pom = re.sub(r"(<!-- KOTLIN-IN-BEGIN -->\n).*?(<!-- KOTLIN-IN-END -->)", lambda m: m.group(1) + body + m.group(2), pom, flags=re.S)
open("pom.xml", "w").write(pom)
print(f"in: {len(cur) + len(kcur)} out: {len(out_list)}")
