#!/usr/bin/env python3
"""Stand-in for viacep.com.br and servicodados.ibge.gov.br (no network here).

One HTTPS server on 127.0.0.1:443 answering the two GETs of dao/EnderecoDAO:
  GET /ws/{cep}/json/                                   ViaCEP address of a CEP
  GET /api/v1/localidades/estados/{uf}/municipios[?orderBy=nome]   IBGE municipalities
Replies are computed from ceps.csv and municipios.csv (';' separated, UTF-8) next to this file:
  - CEP not exactly 8 digits -> 400; in ceps.csv -> 200 address; otherwise 200 {"erro":"true"}
  - municipalities whose 7-digit id starts with {uf}, as [{"id","nome"}], file order, or sorted by
    name (accents ignored) when orderBy=nome is given.
Started by iniciar.sh: servidor.py CERT_PEM KEY_PEM
"""
import csv
import json
import os
import re
import ssl
import sys
import unicodedata
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

AQUI = os.path.dirname(os.path.abspath(__file__))


def ler(nome):
    with open(os.path.join(AQUI, nome), encoding="utf-8", newline="") as f:
        return list(csv.DictReader(f, delimiter=";"))


def sem_acento(texto):
    return "".join(c for c in unicodedata.normalize("NFD", texto) if not unicodedata.combining(c)).casefold()


class Atende(BaseHTTPRequestHandler):

    def responder(self, status, corpo):
        dados = json.dumps(corpo, ensure_ascii=False, indent=2).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(dados)))
        self.end_headers()
        self.wfile.write(dados)

    def do_GET(self):
        url = urlsplit(self.path)
        host = (self.headers.get("Host") or "").split(":")[0]
        m = re.fullmatch(r"/ws/([^/]*)/json/?", url.path)
        if host != "servicodados.ibge.gov.br" and m:
            cep = m.group(1)
            if not re.fullmatch(r"\d{8}", cep):
                return self.responder(400, {"erro": "CEP inválido"})
            for linha in ler("ceps.csv"):  # read on every request, so tests may edit the file
                if linha["cep"] == cep:
                    end = dict(linha)
                    end["cep"] = cep[:5] + "-" + cep[5:]
                    end.update(unidade="", gia="", siafi="")
                    return self.responder(200, end)
            return self.responder(200, {"erro": "true"})
        m = re.fullmatch(r"/api/v1/localidades/estados/([^/]+)/municipios/?", url.path)
        if host != "viacep.com.br" and m:
            uf = m.group(1)
            lista = [{"id": int(l["id"]), "nome": l["nome"]} for l in ler("municipios.csv") if l["id"].startswith(uf)]
            if parse_qs(url.query).get("orderBy") == ["nome"]:
                lista.sort(key=lambda x: sem_acento(x["nome"]))
            return self.responder(200, lista)
        self.responder(404, {"erro": "rota desconhecida"})


if __name__ == "__main__":
    contexto = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    contexto.load_cert_chain(sys.argv[1], sys.argv[2])
    servidor = ThreadingHTTPServer(("127.0.0.1", 443), Atende)
    servidor.socket = contexto.wrap_socket(servidor.socket, server_side=True)
    print("stand-in ViaCEP/IBGE em https://127.0.0.1:443", flush=True)
    servidor.serve_forever()
