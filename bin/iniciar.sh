#!/bin/bash
# Starts the pre-sale as a user runs it: the database with the sample data, the stand-ins of stubs/,
# the PDF printer, and geral.MainPrevenda in run/ (where it keeps its VELO.INI).
set -e
RAIZ="$(cd "$(dirname "$0")/.." && pwd)"
cd "$RAIZ"
bash bin/banco.sh dados
bash bin/impressora.sh >/dev/null
OPCOES="$(bash stubs/cep/iniciar.sh) $(bash stubs/balanca/iniciar.sh "${PESO-1,250}")"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
mkdir -p run
cd run
exec java -Duser.language=pt -Duser.country=BR $OPCOES -cp "$RAIZ/target/classes:$(cat "$RAIZ/target/classpath.txt")" br.com.solravo.veloprevenda.geral.MainPrevenda
