#!/bin/bash
# Host setup for tests and runs here: starts, on this machine, the hosts the app talks to, and prints the
# JVM flags that point the app at them (nothing is edited into the code; outside names stay unresolved).
#   - the backend replacement (stubs/server/Backend.java): app-server.example, pictures.example,
#     consent.vendor.example, the links service dynalinks.app, Firebase's Installations and Remote Config
#     hosts (values from stubs/remote-config.properties) and Facebook's login dialog (m.facebook.com, a
#     sign-in stand-in) on HTTPS port 443 (BACKEND_PORT);
#   - Debian's mosquitto: the MQTT broker, TLS on port 38883 (Remote Config mqtt_port);
#   - Debian's prosody: the XMPP server chat.example, port 32225, MUC at conference.chat.example.
# Broker and chat server log a user in with its user id and the ID token it last published to the backend
# (the app's own scheme); the backend hands each published token on to them.
# A test CA and one server certificate for those names, a hosts file and a trust store are made in the
# build folder (HOSTS_DIR, default target/hosts). Needs openssl, keytool, mosquitto, mosquitto-clients
# and prosody (apt-get install mosquitto mosquitto-clients prosody).
# Usage: start-hosts.sh [start|stop]   (start prints the JVM flags on stdout, the rest goes to stderr)
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
ROOT=$(cd "$HERE/../.." && pwd)
DIR=${HOSTS_DIR:-$ROOT/target/hosts}
BACKEND_PORT=${BACKEND_PORT:-443}
MQTT_PORT=${MQTT_PORT:-38883}
XMPP_PORT=32225
NAMES="app-server.example pictures.example consent.vendor.example chat.example conference.chat.example dynalinks.app
    firebaseinstallations.googleapis.com firebaseremoteconfig.googleapis.com m.facebook.com"
PASS=changeit
GSON_JAR=${GSON_JAR:-$HOME/.m2/repository/com/google/code/gson/gson/2.11.0/gson-2.11.0.jar}

stop() {
    for name in backend prosody mosquitto; do
        if [ -f "$DIR/$name.pid" ]; then
            kill "$(cat "$DIR/$name.pid")" 2> /dev/null || true
            rm -f "$DIR/$name.pid"
        fi
    done
}

wait_port() {
    for _ in $(seq 60); do
        (exec 3<> "/dev/tcp/127.0.0.1/$1") 2> /dev/null && return 0
        sleep 0.5
    done
    echo "start-hosts: nothing listens on port $1 ($2); see $DIR/$2.log" >&2
    return 1
}

case "${1:-start}" in
    stop) stop; exit 0 ;;
    start) stop ;;
    *) echo "usage: $0 [start|stop]" >&2; exit 2 ;;
esac
mkdir -p "$DIR"
cd "$DIR"
rm -rf xmpp-tokens prosody-data

# The certificate is made again when the names change.
if [ ! -f truststore.p12 ] || [ "$(cat cert-names 2> /dev/null)" != "$(echo $NAMES)" ]; then
    rm -f ca.* server.* truststore.p12
    echo $NAMES > cert-names
    SAN=$(printf 'DNS:%s,' $NAMES)"DNS:localhost,IP:127.0.0.1"
    openssl req -x509 -newkey rsa:2048 -nodes -keyout ca.key -out ca.pem -days 3650 -subj "/CN=Test hosts CA" \
        -addext "basicConstraints=critical,CA:TRUE" -addext "keyUsage=critical,keyCertSign,cRLSign" 2> /dev/null
    openssl req -newkey rsa:2048 -nodes -keyout server.key -out server.csr -subj "/CN=app-server.example" 2> /dev/null
    printf 'subjectAltName=%s\nextendedKeyUsage=serverAuth\nbasicConstraints=CA:FALSE\n' "$SAN" > server.ext
    openssl x509 -req -in server.csr -CA ca.pem -CAkey ca.key -CAcreateserial -out server.pem -days 825 \
        -extfile server.ext 2> /dev/null
    openssl pkcs12 -export -in server.pem -inkey server.key -certfile ca.pem -name server -out server.p12 \
        -passout "pass:$PASS"
    keytool -importcert -noprompt -alias hosts-ca -file ca.pem -keystore truststore.p12 -storetype PKCS12 \
        -storepass "$PASS" > /dev/null
fi
printf '127.0.0.1 localhost %s %s\n' "$(hostname)" "$(echo $NAMES)" > hosts

# The broker's logins: the backend's own, and each user's published ID token (added by the backend).
BROKER_PASS=$(openssl rand -hex 16)
rm -f mosquitto.passwd
mosquitto_passwd -c -b mosquitto.passwd backend "$BROKER_PASS"
cat > mosquitto.conf << EOF
# Made by start-hosts.sh: the app's MQTT broker on this machine (see $HERE/mosquitto.acl).
user root
persistence false
log_dest file $DIR/mosquitto.log
allow_anonymous false
password_file $DIR/mosquitto.passwd
acl_file $HERE/mosquitto.acl
listener $MQTT_PORT 127.0.0.1
cafile $DIR/ca.pem
certfile $DIR/server.pem
keyfile $DIR/server.key
EOF
mosquitto -c mosquitto.conf > mosquitto.out 2>&1 &
echo $! > mosquitto.pid

HOSTS_DIR=$DIR HOSTS_CONF=$HERE prosody --config "$HERE/prosody.cfg.lua" > prosody.out 2>&1 &
echo $! > prosody.pid

if [ ! -f "$GSON_JAR" ]; then
    mvn -q dependency:copy -Dartifact=com.google.code.gson:gson:2.11.0 -DoutputDirectory="$DIR" >&2
    GSON_JAR=$DIR/gson-2.11.0.jar
fi
wait_port "$MQTT_PORT" mosquitto
java -cp "$GSON_JAR" -Dmqtt.passwords="$DIR/mosquitto.passwd" -Dmqtt.pid="$(cat mosquitto.pid)" \
    -Dxmpp.tokens="$DIR/xmpp-tokens" -Dremote.config="$ROOT/stubs/remote-config.properties" "$ROOT/stubs/server/Backend.java" server.p12 "$PASS" "$BACKEND_PORT" \
    -h localhost -p "$MQTT_PORT" --cafile ca.pem -u backend -P "$BROKER_PASS" > backend.log 2>&1 &
echo $! > backend.pid

wait_port "$XMPP_PORT" prosody
wait_port "$BACKEND_PORT" backend
echo "start-hosts: backend :$BACKEND_PORT, mosquitto :$MQTT_PORT, prosody :$XMPP_PORT; logs in $DIR" >&2
echo "-Djdk.net.hosts.file=$DIR/hosts -Djavax.net.ssl.trustStore=$DIR/truststore.p12" \
    "-Djavax.net.ssl.trustStorePassword=$PASS -Djavax.net.ssl.trustStoreType=PKCS12" | tee jvm-flags
