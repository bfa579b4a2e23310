#!/usr/bin/env bash
# Build helper run by exec-maven-plugin (adapted from ../shared/toolchain).  $1 = resources | tls.  Env: TARGET (=target dir), FRAMEWORK_RES.
set -euo pipefail
cd "$(dirname "$0")"
BASE=$PWD
T=${TARGET:-$BASE/target}

# one fast extractor (jar xf costs a JVM start per archive)
unz() { if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else python3 -m zipfile -e "$1" "$2"; fi; }

resources() {
  local fw=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
  command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
  [ -f "$fw" ] || { echo "$fw missing: apt-get install -y android-framework-res" >&2; exit 1; }
  local ex=$T/aar-ex gen=$T/generated-sources/r cls=$T/classes assets=$T/merged-assets
  rm -rf "$ex" "$gen" "$assets"; mkdir -p "$ex" "$gen" "$cls" "$assets"
  [ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$assets/"
  # the chart pages' scripts (OldDashboardFragment) come from the npm registry, not from git
  local npm=$T/npm
  [ -f "$npm/node_modules/highcharts/highcharts-more.js" ] ||
    npm install --silent --no-save --no-package-lock --no-audit --no-fund --prefix "$npm" jquery@3.7.1 highcharts@11.4.8 >&2
  mkdir -p "$assets/scripts"
  cp "$npm/node_modules/jquery/dist/jquery.min.js" "$npm/node_modules/highcharts/highcharts.js" \
    "$npm/node_modules/highcharts/highcharts-more.js" "$assets/scripts/"
  local -a res=() pkgs=()
  for aar in "$T"/aars/*.aar; do
    local n d; n=$(basename "$aar" .aar); d=$ex/$n; mkdir -p "$d"
    unz "$aar" "$d"
    # library classes -> target/classes (already on compile + test class path)
    [ -f "$d/classes.jar" ] && unz "$d/classes.jar" "$cls"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$cls"; done
    # library assets (e.g. materialdatetimepicker's fonts/) merged under the app's (app wins)
    [ -d "$d/assets" ] && cp -rn "$d/assets/." "$assets/"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      case "$n" in
        # old support-library AARs (needed only by materialdatetimepicker 3.x classes): their
        # attrs clash with androidx's ("already defined with incompatible format"), so their res
        # is left out; their R classes are still generated from the merged androidx table
        com.android.support.*|android.arch.*) ;;
        *)
          # aapt v1 does not know the <id name=".."/> shorthand of newer AARs
          find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
          res+=(-S "$d/res") ;;
      esac
    fi
    # an R class is needed for every library that has resources (R.txt non-empty)
    if [ -s "$d/R.txt" ]; then
      pkgs+=("$(tr '\n' ' ' < "$d/AndroidManifest.xml" | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)")
    fi
  done
  rm -rf "$cls/META-INF/MANIFEST.MF"
  set -x
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$BASE/src/main/AndroidManifest.xml" \
    -S "$BASE/src/main/res" "${res[@]}" \
    -A "$assets" \
    -I "$fw" \
    -J "$gen" \
    -F "$T/app.ap_"
  set +x
  local pkg; pkg=$(tr '\n' ' ' < "$BASE/src/main/AndroidManifest.xml" | grep -o 'package="[^"]*"' | head -1 | cut -d'"' -f2)
  # Library classes need <libpkg>.R$<type> classes. Instead of aapt --extra-packages (a full 1.3 MB
  # copy of R.java per library), make the app's nested R classes non-final and give each library
  # package a stub R whose nested classes extend them: JVM field resolution finds the inherited
  # static fields (library bytecode reads R fields with getstatic; app code still sees constants).
  local appR=$gen/${pkg//.//}/R.java
  sed -i 's/public static final class /public static class /' "$appR"
  local types; types=$(grep -o 'public static class [a-z]*' "$appR" | awk '{print $4}')
  for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
    [ "$p" = "$pkg" ] && continue
    mkdir -p "$gen/${p//.//}"
    { echo "package $p;"; echo "public final class R {"; echo "  private R() {}"
      for t in $types; do echo "  public static class $t extends $pkg.R.$t {}"; done
      echo "}"; } > "$gen/${p//.//}/R.java"
  done
  # Robolectric 4.18.1 (binary resources mode) reads this classpath resource; its
  # DefaultManifestFactory looks only at these three keys (res/assets come from the .ap_)
  local cfg=$T/generated-test-resources/robolectric/com/android/tools
  mkdir -p "$cfg"
  cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=$pkg
PROPS
}

tls() {
  local d=$T/tls pw=changeit
  mkdir -p "$d"
  # host names the app hard-codes -> 127.0.0.1 (the file replaces DNS for the test JVM)
  cat > "$d/hosts" <<HOSTS
127.0.0.1 localhost
127.0.0.1 fleet-service.example
127.0.0.1 backend.example
127.0.0.1 api.fleet.example
127.0.0.1 fleet-portal.example
127.0.0.1 trips.example
127.0.0.1 tracking.example
127.0.0.1 fleet.example
127.0.0.1 maps.example
127.0.0.1 portal.example
127.0.0.1 dashboard.example
127.0.0.1 portal.fleet.example
127.0.0.1 maps-portal.example
HOSTS
  [ -f "$d/server.p12" ] && return 0
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=standin.example" \
    -ext "SAN=dns:*.example,dns:*.fleet.example,dns:localhost,ip:127.0.0.1" \
    -keystore "$d/server.p12" -storetype PKCS12 -storepass $pw -keypass $pw 2>/dev/null
  keytool -exportcert -rfc -alias standin -keystore "$d/server.p12" -storepass $pw -file "$d/standin.pem" 2>/dev/null
  # JDK CAs + the stand-in cert (so anything else that uses TLS keeps working)
  keytool -importkeystore -srckeystore "$(dirname "$(readlink -f "$(command -v java)")")/../lib/security/cacerts" \
    -srcstorepass changeit -destkeystore "$d/truststore.p12" -deststoretype PKCS12 -deststorepass $pw -noprompt >/dev/null 2>&1
  keytool -importcert -noprompt -trustcacerts -alias standin -file "$d/standin.pem" \
    -keystore "$d/truststore.p12" -storetype PKCS12 -storepass $pw 2>/dev/null
}

"$@"
