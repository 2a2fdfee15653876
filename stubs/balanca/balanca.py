#!/usr/bin/env python3
# Stand-in for the checkout's serial scale (Filizola/Toledo/Urano style, the one protocol
# util/Balanca speaks): on ENQ (0x05) it answers STX (0x02), the weight in grams as 5 digits,
# ETX (0x03). It sits on one end of a socat pty pair; the program opens the other end.
# The weight is re-read from a file at every request, in kg ("1,250" or "1.250");
# an empty or absent file means a silent scale (no answer).
# Usage: balanca.py <pty of the scale> <weight file>
import os
import sys
import tty

porta, arquivo = sys.argv[1], sys.argv[2]


def peso():
    try:
        with open(arquivo) as f:
            texto = f.read().strip().replace(",", ".")
    except FileNotFoundError:
        return None
    if not texto:
        return None
    return "%05d" % round(float(texto) * 1000)


fd = os.open(porta, os.O_RDWR | os.O_NOCTTY)
tty.setraw(fd)
print("pronto", flush=True)
while True:
    dados = os.read(fd, 64)
    if b"\x05" in dados:
        gramas = peso()
        if gramas is not None:
            os.write(fd, b"\x02" + gramas.encode() + b"\x03")
