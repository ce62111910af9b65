#!/bin/bash
# Assembles the desktop runtime in <target>/eclipse from the jars Maven copied to <target>/dependencias:
# wraps the plain jars the e4 CSS and model bundles need as OSGi bundles (batik css, sac, jxpath),
# writes configuration/config.ini and the launch script abt.sh (through org.eclipse.equinox.launcher).
# Called by the runtime module's pom.xml (phase package): bash ensamblar.sh <target dir>
set -euo pipefail
T=$(cd "$1" && pwd)
RT=$T/eclipse
P=$RT/plugins
rm -rf "$RT"; mkdir -p "$P" "$RT/configuration"
cp "$T"/dependencias/*.jar "$P/"
mv "$P"/org.eclipse.equinox.launcher-*.jar "$RT/"   # the launcher stays out of osgi.bundles
W=$(mktemp -d)
trap 'rm -rf "$W"' EXIT

# Rewrites a manifest with lines of at most 72 bytes (continuation lines start with a space).
plegar() {
  python3 - "$1" <<'PY'
import sys
f = sys.argv[1]
out = []
for l in open(f).read().splitlines():
    while len(l) > 70:
        out.append(l[:70]); l = ' ' + l[70:]
    out.append(l)
open(f, 'w').write('\n'.join(out) + '\n')
PY
}

# 1) org.w3c.css.sac 1.3.0 from xml-apis-ext
mkdir -p "$W/sac" && (cd "$W/sac" && jar xf "$P"/xml-apis-ext-1.3.04.jar && rm -rf META-INF)
cat > "$W/sac.mf" <<'MF'
Bundle-ManifestVersion: 2
Bundle-SymbolicName: org.w3c.css.sac
Bundle-Version: 1.3.0
Bundle-Name: W3C CSS SAC + SVG/SMIL DOM (wrapped xml-apis-ext 1.3.04)
Export-Package: org.w3c.css.sac;version="1.3.0",org.w3c.css.sac.helpers;version="1.3.0",org.w3c.dom.smil;version="1.0.0",org.w3c.dom.svg;version="1.1.0"
Import-Package: org.w3c.dom,org.w3c.dom.css,org.w3c.dom.events,org.w3c.dom.views
MF
plegar "$W/sac.mf"
jar --create --file "$P"/org.w3c.css.sac_1.3.0.jar --manifest "$W/sac.mf" -C "$W/sac" .

# 2) org.apache.batik.css 1.17.0 = batik-css + util + constants + i18n + shared-resources + xmlgraphics-commons
mkdir -p "$W/batik"
for j in "$P"/batik-css-1.17.jar "$P"/batik-util-1.17.jar "$P"/batik-constants-1.17.jar "$P"/batik-i18n-1.17.jar \
         "$P"/batik-shared-resources-1.17.jar "$P"/xmlgraphics-commons-2.9.jar; do
  (cd "$W/batik" && jar xf "$j" && rm -f META-INF/MANIFEST.MF)
done
pk=$(cd "$W/batik" && find org -name '*.class' -printf '%h\n' | sort -u | tr / . | sed 's/$/;version="1.17.0"/' | paste -sd, -)
{ echo "Bundle-ManifestVersion: 2"; echo "Bundle-SymbolicName: org.apache.batik.css"; echo "Bundle-Version: 1.17.0"
  echo "Bundle-Name: Apache Batik CSS (wrapped batik 1.17 jars)"
  echo "Export-Package: $pk"
  echo 'Import-Package: org.w3c.css.sac;version="1.3.0",org.w3c.css.sac.helpers;version="1.3.0",org.w3c.dom.svg,org.w3c.dom.smil;resolution:=optional'
  echo "DynamicImport-Package: *"; } > "$W/batik.mf"
plegar "$W/batik.mf"
jar --create --file "$P"/org.apache.batik.css_1.17.0.jar --manifest "$W/batik.mf" -C "$W/batik" .

# 3) commons-jxpath 1.3: its manifest imports servlet/jdom/beanutils; make those imports optional
mkdir -p "$W/jx" && (cd "$W/jx" && jar xf "$P"/commons-jxpath-1.3.jar)
python3 - "$W/jx/META-INF/MANIFEST.MF" <<'PY'
import sys, re
f = sys.argv[1]
t = re.sub(r'\n ', '', open(f).read().replace('\r', ''))
out = []
for l in t.splitlines():
    if l.startswith('Import-Package:'):
        items = re.split(r',(?=(?:[^"]*"[^"]*")*[^"]*$)', l[len('Import-Package: '):])
        items = [i + ';resolution:=optional' if re.match(r'(javax\.servlet|org\.jdom|org\.apache\.commons\.beanutils)', i) else i for i in items]
        l = 'Import-Package: ' + ','.join(items)
    out.append(l)
open(f, 'w').write('\n'.join(out) + '\n')
PY
plegar "$W/jx/META-INF/MANIFEST.MF"
jar --create --file "$P"/commons-jxpath-1.3-osgi.jar --manifest "$W/jx/META-INF/MANIFEST.MF" -C "$W/jx" org
rm -f "$P"/commons-jxpath-1.3.jar "$P"/animal-sniffer-annotations-*.jar "$P"/batik-*.jar "$P"/xml-apis-ext-*.jar \
      "$P"/xmlgraphics-commons-*.jar "$P"/commons-logging-*.jar "$P"/osgi.annotation-*.jar

# 4) configuration/config.ini: every bundle, the core ones started; the host stand-in is the application
FW=$(cd "$P" && ls org.eclipse.osgi-3*.jar)
LAUNCHER=$(cd "$RT" && ls org.eclipse.equinox.launcher-*.jar)
entradas=()
for f in $(cd "$P" && ls *.jar | sort); do
  [ "$f" = "$FW" ] && continue
  case "$f" in
    org.eclipse.equinox.common-*|org.apache.felix.scr-*|org.eclipse.equinox.event-*) entradas+=("reference:file:$f@2:start");;
    org.eclipse.core.runtime-*) entradas+=("reference:file:$f@4:start");;
    *) entradas+=("reference:file:$f");;
  esac
done
{
  echo "osgi.bundles=$(IFS=,; echo "${entradas[*]}")" | sed 's/,/,\\\n  /g'
  echo "osgi.bundles.defaultStartLevel=4"
  echo "eclipse.application=ec.gob.sri.dimm.host.application"
  echo "eclipse.product=ec.gob.sri.dimm.host.product"
} > "$RT/configuration/config.ini"

# 5) abt.sh: the launch; the JVM ends with the application's exit status
cat > "$RT/abt.sh" <<SH
#!/bin/bash
# Starts the assembled workbench (host stand-in + project bundles) through org.eclipse.equinox.launcher.
# Workspace: <this folder>/workspace. Needs a display (DISPLAY set, or run under xvfb-run -a).
D=\$(cd "\$(dirname "\$0")" && pwd)
exec java -Dosgi.framework=file:\$D/plugins/$FW -jar "\$D/$LAUNCHER" \\
  -nosplash -configuration "\$D/configuration" -data "\$D/workspace" -consoleLog -clearPersistedState "\$@"
SH
chmod +x "$RT/abt.sh"
echo "runtime: $RT ($(ls "$P" | wc -l) bundles)"
