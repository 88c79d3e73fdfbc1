#!/usr/bin/env bash
# Starts the stand-in for the towing service's web service (not the real service) in the
# foreground: HTTPS on 127.0.0.1:443, or on the port given as the first argument.
# Usage, from anywhere: bash stubs/backend/run.sh [port]
# Extra JVM options (for example -Dstub.port=8443) can be given in STUB_JAVA_OPTS.
set -euo pipefail
cd "$(dirname "$0")/../.."

bash stubs/backend/tls.sh

rm -rf target/backend-classes
mkdir -p target/backend-classes
javac -encoding UTF-8 -d target/backend-classes $(find stubs/backend/src -name '*.java')

exec java -Djava.awt.headless=true \
    -Dstub.data=stubs/backend/data \
    -Dstub.keystore=target/stub-tls/server.p12 \
    ${STUB_JAVA_OPTS:-} \
    -cp target/backend-classes stubs.backend.Server "$@"
