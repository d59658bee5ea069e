#!/bin/sh
# Stands in for the real servers' certificates: run by Maven (generate-test-resources) before the tests.
# Writes into $1 (target/stubs): tls/stub.p12 (key and self-signed certificate of the stand-in server, whose
# subjectAltName lists every name of stubs/hosts), tls/truststore.p12 (that certificate only, trusted by the
# test JVM) and hosts (a copy of stubs/hosts). Skips the work when they are newer than stubs/hosts and this script.
set -e
keytool=${KEYTOOL:-keytool}
here=$(cd "$(dirname "$0")" && pwd)
out=$1
tls=$out/tls
if [ -f "$tls/truststore.p12" ] && [ "$tls/truststore.p12" -nt "$here/hosts" ] && [ "$tls/truststore.p12" -nt "$0" ] \
   && [ -f "$out/hosts" ]; then exit 0; fi
names=$(sed -e 's/#.*//' "$here/hosts" | awk '{ for (i = 2; i <= NF; i++) print $i }' | sort -u)
san=$(for n in $names; do printf 'dns:%s,' "$n"; done)ip:127.0.0.1
mkdir -p "$tls"
rm -f "$tls/stub.p12" "$tls/stub.crt" "$tls/truststore.p12"
"$keytool" -genkeypair -noprompt -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=stand-in" -ext "SAN=$san" \
  -keystore "$tls/stub.p12" -storetype PKCS12 -storepass changeit
"$keytool" -exportcert -rfc -alias stub -keystore "$tls/stub.p12" -storepass changeit -file "$tls/stub.crt"
"$keytool" -importcert -noprompt -alias stub -file "$tls/stub.crt" \
  -keystore "$tls/truststore.p12" -storetype PKCS12 -storepass changeit
cp "$here/hosts" "$out/hosts"
