#!/usr/bin/env bash
# Android side of the Maven build (run by exec-maven-plugin at generate-sources):
# unpacks the AARs Maven copied to target/aar, puts their classes on javac's and surefire's
# class paths, compiles the resources with Debian's aapt, writes R for the app and for every
# library package, and writes Robolectric's test_config.properties.
set -euo pipefail

BASE="${1:-$(cd "$(dirname "$0")/.." && pwd)}"
T="${2:-$BASE/target}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN="$T/generated-sources/r"
X="$T/aar/x"

rm -rf "$X" "$GEN" "$T/merged-assets" "$T/r-txt"
mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes" "$T/merged-assets" "$T/r-txt"

# aapt v1 reads resources written for aapt2 after three textual fixes.
FIX_VALUES=$(cat <<'PY'
import re, sys
for path in sys.argv[1:]:
    text = open(path, encoding='utf-8').read()
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    def styleable(m):
        return re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"', r'<attr name="\1"',
                      re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', m.group(0)))
    new = re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, new, flags=re.S)
    new = new.replace('"@id/', '"@+id/')
    if new != text:
        open(path, 'w', encoding='utf-8').write(new)
PY
)
fix_values() {
    [ -d "$1/res" ] || return 0
    find "$1/res" -name '*.xml' -print0 | xargs -0 -r python3 -c "$FIX_VALUES"
}

unpack() {
    local kind="$1" classes="$2"
    [ -d "$T/aar/$kind" ] || return 0
    for aar in "$T/aar/$kind"/*.aar; do
        [ -e "$aar" ] || continue
        local name dir
        name="$(basename "$aar" .aar)"
        dir="$X/$kind/$name"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
        done
        fix_values "$dir"
    done
}

unpack main "$T/classes"
unpack test "$T/test-classes"

# The app's res first (the first -S wins), then every library's.
RES_ARGS=(-S "$BASE/src/main/res")
for dir in "$X"/main/*/; do
    [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$T/merged-assets/"
done
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$T/merged-assets/"

aapt package -f -m --auto-add-overlay \
    -M "$BASE/src/main/AndroidManifest.xml" \
    -I "$FRAMEWORK" \
    "${RES_ARGS[@]}" \
    -A "$T/merged-assets" \
    -J "$GEN" --output-text-symbols "$T/r-txt" \
    -F "$T/resources.ap_"

# One R class per library package, with the names of its R.txt and the values of the app's.
python3 - "$X/main" "$T/r-txt/R.txt" "$GEN" <<'PY'
import os, re, sys
libs, app_txt, gen = sys.argv[1:]
app = {}
for line in open(app_txt):
    parts = line.rstrip('\n').split(' ', 3)
    app[(parts[1], parts[2])] = (parts[0], parts[3])
for name in sorted(os.listdir(libs)):
    d = os.path.join(libs, name)
    rtxt, manifest = os.path.join(d, 'R.txt'), os.path.join(d, 'AndroidManifest.xml')
    if not (os.path.isfile(rtxt) and os.path.isfile(manifest)):
        continue
    pkg = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    if pkg == 'com.alrilor.android':
        continue
    types = {}
    for line in open(rtxt):
        parts = line.split()
        if len(parts) >= 3 and (parts[1], parts[2]) in app:
            types.setdefault(parts[1], {})[parts[2]] = app[(parts[1], parts[2])]
    if not types:
        continue
    out = ['package %s;' % pkg, '', 'public final class R {']
    for t in sorted(types):
        out.append('  public static final class %s {' % t)
        for n, (jt, v) in sorted(types[t].items()):
            out.append('    public static final %s %s = %s;' % (jt, n, v))
        out.append('  }')
    out.append('}')
    path = os.path.join(gen, *pkg.split('.'))
    os.makedirs(path, exist_ok=True)
    with open(os.path.join(path, 'R.java'), 'w') as f:
        f.write('\n'.join(out) + '\n')
PY

CONFIG="$T/test-classes/com/android/tools"
mkdir -p "$CONFIG"
cat > "$CONFIG/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$T/merged-assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.alrilor.android
EOF
