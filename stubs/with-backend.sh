#!/usr/bin/env bash
# Runs the given command while the SDK backend's stand-in listens on 127.0.0.1:443 (the app's
# host api.gamesdk.example maps there through stubs/backend/hosts), and stops the stand-in after.
set -euo pipefail
cd "$(dirname "$0")/.."
dir=target/backend
mkdir -p "$dir"
if [ ! -f "$dir/truststore.jks" ]; then
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -dname "CN=api.gamesdk.example" -ext "SAN=dns:api.gamesdk.example,dns:localhost" \
    -keystore "$dir/keystore.p12" -storepass changeit -keypass changeit
  keytool -exportcert -rfc -alias backend -keystore "$dir/keystore.p12" -storepass changeit -file "$dir/backend.crt"
  keytool -importcert -noprompt -alias backend -file "$dir/backend.crt" -keystore "$dir/truststore.jks" -storepass changeit
fi
java stubs/backend/BackendServer.java "$dir/keystore.p12" stubs/backend/config.properties &
pid=$!
trap 'kill $pid 2>/dev/null || true' EXIT
for _ in $(seq 1 150); do
  (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
  kill -0 $pid 2>/dev/null || { echo "the backend stand-in did not start" >&2; exit 1; }
  sleep 0.2
done
"$@"
