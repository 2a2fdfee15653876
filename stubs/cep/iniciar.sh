#!/bin/sh
# Starts the local stand-in for viacep.com.br and servicodados.ibge.gov.br (servidor.py, HTTPS on
# 127.0.0.1:443, needs root) and prints the JVM options that point the program at it.
# Once, into run/cep/ (git-ignored): a self-signed certificate for both host names, a trust store
# (the JDK's cacerts plus that certificate) and a hosts file for -Djdk.net.hosts.file.
set -e
AQUI=$(cd "$(dirname "$0")" && pwd)
DIR=$(cd "$AQUI/../.." && pwd)/run/cep
SENHA=changeit
mkdir -p "$DIR"

if [ ! -f "$DIR/trust.p12" ]; then
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=viacep.com.br" \
        -addext "subjectAltName=DNS:viacep.com.br,DNS:servicodados.ibge.gov.br" \
        -keyout "$DIR/servidor.key" -out "$DIR/servidor.crt" 2>/dev/null
    CACERTS=$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")/lib/security/cacerts
    keytool -importkeystore -noprompt -srckeystore "$CACERTS" -srcstorepass changeit \
        -destkeystore "$DIR/trust.tmp" -deststoretype PKCS12 -deststorepass $SENHA >/dev/null 2>&1
    keytool -importcert -noprompt -alias cep-stand-in -file "$DIR/servidor.crt" \
        -keystore "$DIR/trust.tmp" -storepass $SENHA >/dev/null 2>&1
    mv "$DIR/trust.tmp" "$DIR/trust.p12"
fi

# The JVM resolves every name through this file, so localhost and this machine stay in it.
printf '127.0.0.1 viacep.com.br\n127.0.0.1 servicodados.ibge.gov.br\n127.0.0.1 localhost\n127.0.0.1 %s\n' \
    "$(hostname)" > "$DIR/hosts"

PID=$(cat "$DIR/servidor.pid" 2>/dev/null || true)
if [ -z "$PID" ] || ! grep -q servidor.py "/proc/$PID/cmdline" 2>/dev/null; then
    nohup python3 "$AQUI/servidor.py" "$DIR/servidor.crt" "$DIR/servidor.key" >"$DIR/servidor.log" 2>&1 &
    echo $! > "$DIR/servidor.pid"
    for i in 1 2 3 4 5 6 7 8 9 10; do
        grep -q "stand-in" "$DIR/servidor.log" && break
        sleep 0.5
    done
    grep -q "stand-in" "$DIR/servidor.log" || { cat "$DIR/servidor.log" >&2; exit 1; }
fi

echo "-Djdk.net.hosts.file=$DIR/hosts -Djavax.net.ssl.trustStore=$DIR/trust.p12 -Djavax.net.ssl.trustStorePassword=$SENHA"
