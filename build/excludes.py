#!/usr/bin/env python3
"""Finds the source files of src/main/java that do not compile yet (with all that rests on them) and
writes them into pom.xml's compiler <excludes>. Run after `mvn generate-sources`."""
import os, re, subprocess, sys, tempfile
base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(base)
subprocess.run(["mvn", "-q", "-B", "dependency:build-classpath", "-Dmdep.outputFile=target/cp.txt"], check=True)
cp = open("target/cp.txt").read().strip() + ":target/aar-classes"
def sources(d):
    return [os.path.join(r, f) for r, _, fs in os.walk(d) for f in fs if f.endswith(".java")] if os.path.isdir(d) else []
main = sorted(sources("src/main/java"))
fixed = sources("stubs") + sources("target/generated-sources/r")
out = set(p for p in main if re.search(r"[$.]\d+\.java$|\$", os.path.basename(p)) or os.path.basename(p).count(".") > 1)
while True:
    with tempfile.TemporaryDirectory() as d:
        args = [p for p in main if p not in out] + fixed
        with open(d + "/files", "w") as f:
            f.write("\n".join(args))
        r = subprocess.run(["javac", "-proc:none", "-nowarn", "-Xmaxerrs", "1000000", "-encoding", "UTF-8",
                            "-d", d + "/out", "-cp", cp, "@" + d + "/files"], capture_output=True, text=True)
    bad = set(m for m in re.findall(r"^(\S+\.java):\d+: error", r.stderr, re.M))
    wrong = [b for b in bad if not b.startswith("src/main/java")]
    if wrong:
        print(r.stderr[:5000]); sys.exit("files outside src/main/java fail: " + " ".join(sorted(wrong)))
    print(len(bad), "more files fail;", len(out | bad), "out of", len(main))
    if not bad:
        break
    out |= bad
pom = open("pom.xml").read()
lines = "".join("            <exclude>%s</exclude>\n" % p[len("src/main/java/"):] for p in sorted(out))
pom = re.sub(r"(<excludes>\n).*?(          </excludes>)", lambda m: m.group(1) + lines + m.group(2), pom, flags=re.S)
open("pom.xml", "w").write(pom)
