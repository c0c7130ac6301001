#!/usr/bin/env bash
# Starts the stand-in server for the app's web API on 127.0.0.1:443 (root may bind it), making its
# key first. Usage: stubs/start.sh DIR  (DIR holds the key, standin.p12, which is also the
# app's trust store; the password is "standin").
set -euo pipefail
dir=$1
here=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$dir"
if [ ! -f "$dir/standin.p12" ]; then
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -keystore "$dir/standin.p12" -storepass standin -dname "CN=lottery-api.example" \
    -ext "SAN=dns:lottery-api.example,dns:scratch-api.example,dns:lottery-app.example,dns:lottery-host.example,dns:localhost,ip:127.0.0.1"
fi
exec java "$here/StandInServer.java" "$dir/standin.p12" "$here/users.csv"
