#!/bin/bash
# Private MariaDB of the project on 127.0.0.1:33306, data in .banco/ (git-ignored).
#   bin/banco.sh          start it (first time: create it, database pdv, users, schema)
#   bin/banco.sh dados    same, then load stubs/retaguarda.sql when there are no products yet
#   bin/banco.sh parar    stop it
set -e
RAIZ="$(cd "$(dirname "$0")/.." && pwd)"
D="$RAIZ/.banco"
CLI="mariadb --no-defaults --default-character-set=utf8mb4 -h127.0.0.1 -P33306 -uUSUARIO_BANCO -pSENHA_BANCO pdv"
vivo() { mariadb-admin --no-defaults -h127.0.0.1 -P33306 ping >/dev/null 2>&1; }

if [ "$1" = parar ]; then
    [ -f "$D/mariadb.pid" ] || exit 0
    kill "$(cat "$D/mariadb.pid")" 2>/dev/null || true
    for i in $(seq 60); do vivo || exit 0; sleep 0.5; done
    echo "banco: não parou" >&2; exit 1
fi

if ! vivo; then
    novo=0
    if [ ! -d "$D/dados/mysql" ]; then
        mkdir -p "$D"
        mariadb-install-db --no-defaults --datadir="$D/dados" --user="$(id -un)" --lower-case-table-names=1 --skip-test-db >"$D/install.log" 2>&1
        novo=1
    fi
    # The program asks for TLS, so the server gets a self-signed certificate.
    [ -f "$D/servidor.key" ] || openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=pdv \
        -keyout "$D/servidor.key" -out "$D/servidor.crt" >/dev/null 2>&1
    /usr/sbin/mariadbd --no-defaults --datadir="$D/dados" --user="$(id -un)" --port=33306 --bind-address=127.0.0.1 \
        --socket="$D/mariadb.sock" --pid-file="$D/mariadb.pid" --log-error="$D/erro.log" --lower-case-table-names=1 \
        --character-set-server=utf8mb4 --collation-server=utf8mb4_general_ci \
        --ssl-cert="$D/servidor.crt" --ssl-key="$D/servidor.key" >/dev/null 2>&1 &
    for i in $(seq 60); do vivo && break; sleep 0.5; done
    vivo || { echo "banco: não iniciou, veja $D/erro.log" >&2; exit 1; }
    if [ $novo = 1 ]; then
        mariadb --no-defaults -u"$(id -un)" --socket="$D/mariadb.sock" <<'SQL'
CREATE DATABASE pdv CHARACTER SET utf8mb4;
CREATE USER 'USUARIO_BANCO'@'%' IDENTIFIED BY 'SENHA_BANCO';
CREATE USER 'pdv_usuario'@'%' IDENTIFIED BY '<DB_PASSWORD>';
GRANT ALL ON pdv.* TO 'USUARIO_BANCO'@'%';
GRANT SELECT ON pdv.* TO 'pdv_usuario'@'%';
SQL
        $CLI < "$RAIZ/src/main/resources/sql/pdv.sql"
    fi
fi

if [ "$1" = dados ] && [ "$($CLI -N -e 'SELECT COUNT(*) FROM produto')" = 0 ]; then
    $CLI < "$RAIZ/stubs/retaguarda.sql"
fi
exit 0
