#!/bin/bash
# Starts the stand-in for the checkout's serial scale: a socat pty pair in run/balanca/
# (ttyBAL0 for the program, ttyBAL1 for the scale) and stubs/balanca/balanca.py on ttyBAL1.
# Usage: iniciar.sh [weight in kg, default 1,250; "" = silent scale]
# The weight is kept in run/balanca/peso and re-read at every request, so it can be changed
# while running (echo 0,750 > run/balanca/peso; : > run/balanca/peso for a silent scale).
# Prints on stdout the JVM option that makes gnu.io list and open ttyBAL0.
set -e
RAIZ=$(cd "$(dirname "$0")/../.." && pwd)
DIR=$RAIZ/run/balanca
mkdir -p "$DIR"

# stop a previous run (only the processes this script started)
for p in "$DIR"/scale.pid "$DIR"/socat.pid; do
    [ -f "$p" ] && kill "$(cat "$p")" 2>/dev/null || true
    rm -f "$p"
done
rm -f "$DIR"/ttyBAL0 "$DIR"/ttyBAL1

printf '%s\n' "${1-1,250}" > "$DIR"/peso

setsid socat pty,raw,echo=0,link="$DIR"/ttyBAL0 pty,raw,echo=0,link="$DIR"/ttyBAL1 \
    > "$DIR"/socat.log 2>&1 < /dev/null &
echo $! > "$DIR"/socat.pid
for i in $(seq 50); do
    [ -e "$DIR"/ttyBAL0 ] && [ -e "$DIR"/ttyBAL1 ] && break
    sleep 0.1
done

setsid python3 "$RAIZ"/stubs/balanca/balanca.py "$DIR"/ttyBAL1 "$DIR"/peso \
    > "$DIR"/scale.log 2>&1 < /dev/null &
echo $! > "$DIR"/scale.pid
for i in $(seq 50); do
    grep -q pronto "$DIR"/scale.log && break
    sleep 0.1
done

echo "-Dgnu.io.rxtx.SerialPorts=$DIR/ttyBAL0"
