#!/bin/bash
# Local printer for the pre-sale: CUPS with the cups-pdf driver (queue "PDF").
# Idempotent: starts cupsd when it is not running and adds the queue when it is missing.
# PDFs land in the "Out" folder of /etc/cups/cups-pdf.conf (${HOME}/PDF of the job's user: /root/PDF for root).
set -e
# Java hands its jobs to the lpr command (cups-bsd).
if ! command -v cupsd >/dev/null || ! command -v lpr >/dev/null || [ ! -f /usr/share/ppd/cups-pdf/CUPS-PDF_opt.ppd ]; then
    apt-get update -qq && apt-get install -y -qq cups cups-bsd printer-driver-cups-pdf >/dev/null
fi
if ! lpstat -r 2>/dev/null | grep -q 'scheduler is running'; then
    mkdir -p /run/cups
    cupsd
    for i in $(seq 1 20); do lpstat -r 2>/dev/null | grep -q 'scheduler is running' && break; sleep 0.5; done
fi
if ! lpstat -p PDF >/dev/null 2>&1; then
    lpadmin -p PDF -E -v cups-pdf:/ -m lsb/usr/cups-pdf/CUPS-PDF_opt.ppd
    lpadmin -d PDF
fi
lpstat -p PDF
