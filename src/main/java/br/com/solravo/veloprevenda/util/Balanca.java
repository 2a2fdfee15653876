/*
 * Reads one weight from a serial scale. It opens the port named in Global, sends a single enquiry
 * byte, collects the digits framed by STX and ETX, and converts them to kilograms. Each call opens
 * and closes the port itself, so no state is kept between calls.
 */
package br.com.solravo.veloprevenda.util;

import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.log.VeloLog;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * Checkout scale on Global.portaBalanca at Global.velocidadePortaBalanca, 8N1. All the models in
 * the settings list (Filizola, Toledo, UPX, Urano) are read the same way: ENQ is sent and the
 * scale answers STX, the weight digits, ETX.
 */
public class Balanca {

    private static final int ENQ = 0x05;
    private static final int STX = 0x02;
    private static final int ETX = 0x03;
    /**
     * Milliseconds; used for the wait to open the port, for the receive timeout and for the
     * overall deadline of the reply.
     */
    private static final int TIMEOUT = 2000;

    /**
     * The digits are grams, so "01250" is 1,250 kg (returned with 3 decimals). No answer within
     * two seconds, a reply with non-digits (unstable or overloaded scale) or a port that cannot
     * be opened returns null.
     */
    public static BigDecimal lerPeso() {
        SerialPort porta = null;
        try {
            porta = (SerialPort) CommPortIdentifier.getPortIdentifier(Global.portaBalanca).open("VeloPrevenda", TIMEOUT);
            porta.setSerialPortParams(Global.velocidadePortaBalanca, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
            porta.enableReceiveTimeout(TIMEOUT);
            InputStream in = porta.getInputStream();
            OutputStream out = porta.getOutputStream();
            out.write(ENQ);
            out.flush();

            long limite = System.currentTimeMillis() + TIMEOUT;
            StringBuilder digitos = null;
            int b;
            // Bytes before the first STX are ignored, and a new STX discards any digits gathered
            // so far.
            while (System.currentTimeMillis() < limite && (b = in.read()) != -1) {
                if (b == STX) {
                    digitos = new StringBuilder();
                } else if (b == ETX && digitos != null) {
                    // "01250" becomes 1.250; STX followed directly by ETX fails the digit test and
                    // gives null.
                    return digitos.toString().matches("\\d+") ? new BigDecimal(digitos.toString()).movePointLeft(3) : null;
                } else if (digitos != null) {
                    digitos.append((char) b);
                }
            }
            return null;
        } catch (Exception | LinkageError ex) {
            VeloLog.logErro("Balanca: " + ex);
            return null;
        } finally {
            // Runs on every exit, including the return from inside the loop, so the port is
            // released for the next reading.
            if (porta != null) {
                porta.close();
            }
        }
    }
}
