"""Unpacks each AAR of target/aars into target/aar/<name>; its classes (classes.jar and
libs/*.jar) go into target/classes. Writes target/aar/packages.txt, the packages of the
AARs whose R.txt is not empty, for aapt's --extra-packages."""
import io, os, re, sys, zipfile

target = sys.argv[1]
classes = os.path.join(target, "classes")
packages = []
for name in sorted(os.listdir(os.path.join(target, "aars"))):
    dest = os.path.join(target, "aar", name[:-4])
    with zipfile.ZipFile(os.path.join(target, "aars", name)) as aar:
        aar.extractall(dest)
        for entry in aar.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                with zipfile.ZipFile(io.BytesIO(aar.read(entry))) as jar:
                    jar.extractall(classes)
    res = os.path.join(dest, "res")
    for folder, _, files in os.walk(res):
        for f in files:
            if folder.split(os.sep)[-1].startswith("values") and f.endswith(".xml"):
                path = os.path.join(folder, f)
                text = open(path, encoding="utf-8").read()
                fixed = re.sub(r"<id name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
                if fixed != text:
                    open(path, "w", encoding="utf-8").write(fixed)
    rtxt = os.path.join(dest, "R.txt")
    if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
        manifest = open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8").read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
with open(os.path.join(target, "aar", "packages.txt"), "w") as out:
    out.write(":".join(sorted(set(packages))))
