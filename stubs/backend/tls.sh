#!/usr/bin/env bash
# TLS material for the stand-in for the towing service's web service (not the real service's
# certificate). Makes, if missing or older than stubs/hosts:
#   target/stub-tls/server.p12      the server's key and self-signed certificate (PKCS12, password
#                                   changeit), with SANs for every host in stubs/hosts, localhost
#                                   and IP 127.0.0.1
#   target/stub-tls/truststore.jks  a trust store (password changeit) holding that certificate, for
#                                   -Djavax.net.ssl.trustStore in the test JVM and the start
set -euo pipefail
cd "$(dirname "$0")/../.."

dir=target/stub-tls
keystore=$dir/server.p12
truststore=$dir/truststore.jks
pass=changeit

if [ -f "$keystore" ] && [ -f "$truststore" ] && [ "$keystore" -nt stubs/hosts ]; then
    exit 0
fi

mkdir -p "$dir"
rm -f "$keystore" "$truststore" "$dir/server.crt"

san=$({ awk '!/^[[:space:]]*(#|$)/ { for (i = 2; i <= NF; i++) { if ($i ~ /^#/) break; print "dns:" $i } }' stubs/hosts
        echo dns:localhost; } | sort -u | paste -sd, -)
san="$san,ip:127.0.0.1"

keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=service.example, O=Stand-in web service" -ext "SAN=$san" \
    -keystore "$keystore" -storetype PKCS12 -storepass "$pass" -keypass "$pass"
keytool -exportcert -rfc -alias stub -keystore "$keystore" -storetype PKCS12 -storepass "$pass" \
    -file "$dir/server.crt"
keytool -importcert -noprompt -alias stub -file "$dir/server.crt" \
    -keystore "$truststore" -storetype JKS -storepass "$pass"
echo "tls.sh: made $keystore and $truststore"
