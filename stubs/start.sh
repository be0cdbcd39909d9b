#!/usr/bin/env bash
# Starts the OCI API stand-in (stubs/oci_stub.py) on 127.0.0.1:443 unless that port is taken, after
# making what it and the program need in stubs/run (git-ignored): the stand-in's certificate, an
# OCI config with an API key, a hosts file and a trust store. stubs/run/jvm.args holds the JVM
# settings that point the real OCI SDK at the stand-in: java @stubs/run/jvm.args -jar ...
set -e
here=$(cd "$(dirname "$0")" && pwd)
run=$here/run
hosts="iaas.us-ashburn-1.oraclecloud.com identity.us-ashburn-1.oci.oraclecloud.com"
mkdir -p "$run/home/.oci"
if [ ! -f "$run/truststore.p12" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=OCI stand-in" \
    -addext "subjectAltName=DNS:${hosts// /,DNS:}" -keyout "$run/stub.key" -out "$run/stub.crt" 2>/dev/null
  keytool -importcert -noprompt -alias oci-stand-in -file "$run/stub.crt" -storetype PKCS12 \
    -keystore "$run/truststore.p12" -storepass changeit >/dev/null 2>&1
fi
if [ ! -f "$run/home/.oci/config" ]; then
  openssl genrsa -out "$run/home/.oci/oci_api_key.pem" 2048 2>/dev/null
  fingerprint=$(openssl rsa -in "$run/home/.oci/oci_api_key.pem" -pubout -outform DER 2>/dev/null | openssl md5 -c | sed 's/.*= //')
  cat > "$run/home/.oci/config" <<CONFIG
[DEFAULT]
user=ocid1.user.oc1..standin
fingerprint=$fingerprint
tenancy=ocid1.tenancy.oc1..standin
region=us-ashburn-1
key_file=$run/home/.oci/oci_api_key.pem
CONFIG
fi
echo "127.0.0.1 localhost $hosts" > "$run/hosts"
cat > "$run/jvm.args" <<ARGS
-Duser.home=$run/home
-Djdk.net.hosts.file=$run/hosts
-Djavax.net.ssl.trustStore=$run/truststore.p12
-Djavax.net.ssl.trustStorePassword=changeit
ARGS
if ! (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; then
  setsid nohup python3 "$here/oci_stub.py" "$run/stub.crt" "$run/stub.key" > "$run/stub.log" 2>&1 < /dev/null &
  for i in $(seq 50); do
    (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
    sleep 0.2
  done
fi
echo "OCI stand-in on https://127.0.0.1:443 (log: $run/stub.log)"
