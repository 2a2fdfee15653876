package br.com.solravo.veloprevenda.util;

import br.com.solravo.veloprevenda.geral.Global;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/** Reads the scale stand-in of stubs/balanca, started here on a pty pair in run/balanca. */
class BalancaTest {

    static final Path DIR = Path.of("run/balanca");

    @BeforeAll
    static void iniciarBalanca() throws Exception {
        // iniciar.sh prints -Dgnu.io.rxtx.SerialPorts=<port>; set before gnu.io first loads.
        Process p = new ProcessBuilder("bash", "stubs/balanca/iniciar.sh").redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String opcao = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        String porta = opcao.substring(opcao.indexOf('=') + 1);
        System.setProperty("gnu.io.rxtx.SerialPorts", porta);
        Global.portaBalanca = porta;
        Global.velocidadePortaBalanca = 9600;
    }

    @AfterAll
    static void pararBalanca() throws Exception {
        for (String pid : new String[]{"scale.pid", "socat.pid"}) {
            ProcessHandle.of(Long.parseLong(Files.readString(DIR.resolve(pid)).trim())).ifPresent(ProcessHandle::destroy);
        }
    }

    @Test
    void lePeso() throws Exception {
        Files.writeString(DIR.resolve("peso"), "1,250");
        assertEquals(new BigDecimal("1.250"), Balanca.lerPeso());
    }

    @Test
    void balancaMudaDevolveNull() throws Exception {
        Files.writeString(DIR.resolve("peso"), "");
        assertNull(Balanca.lerPeso());
    }
}
