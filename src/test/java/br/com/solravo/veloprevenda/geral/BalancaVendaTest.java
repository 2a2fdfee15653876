/*
 * Starts the scale process once for the class with stubs/balanca/iniciar.sh and, before each test,
 * points the program's scale settings at the port that script prints. Each test then sells barcode
 * 7891000900109 using the weight written to run/balanca/peso. After the last test the scale
 * setting goes back to 0 and the processes named in the two pid files are destroyed.
 */
package br.com.solravo.veloprevenda.geral;

import br.com.solravo.veloprevenda.BancoTeste;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Sells the checkout-scale product with the scale stand-in of stubs/balanca on the configured port. */
class BalancaVendaTest {

    /**
     * The tests write peso here and read scale.pid and socat.pid from here, so the script must use
     * this same directory.
     */
    static final Path DIR = Path.of("run/balanca");
    static String porta;

    @BeforeAll
    static void iniciarBalanca() throws Exception {
        Process p = new ProcessBuilder("bash", "stubs/balanca/iniciar.sh").redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // readAllBytes returns only when the script's output is closed, so the port is known only
        // once the script has finished writing.
        String opcao = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        // Keeps what follows the first '=': output "x=abc" gives "abc". With no '=', indexOf is
        // -1, so the whole trimmed output is used.
        porta = opcao.substring(opcao.indexOf('=') + 1);
    }

    @AfterAll
    static void pararBalanca() throws Exception {
        Global.tipoBalanca = 0;
        for (String pid : new String[]{"scale.pid", "socat.pid"}) {
            // ProcessHandle.of is empty for a pid that is no longer running, so a process that
            // already exited is skipped.
            ProcessHandle.of(Long.parseLong(Files.readString(DIR.resolve(pid)).trim())).ifPresent(ProcessHandle::destroy);
        }
    }

    @BeforeEach
    void abre() throws Exception {
        TelaTeste.abrir();
        Global.tipoBalanca = 1;
        Global.portaBalanca = porta;
        Global.velocidadePortaBalanca = 9600;
    }

    @Test
    void vendeOPesoDaBalanca() throws Exception {
        Files.writeString(DIR.resolve("peso"), "1,251");
        TelaTeste.acao(BalancaVendaTest::venderBanana);
        TelaTeste.aguarda();
        assertEquals("1.251", BancoTeste.consultar("SELECT quantidade FROM vendaproduto WHERE produtoId = 9"));
        // 1.251 kg at 6.99 is 8.74449, rounded once to 8.74
        assertEquals("8.74", BancoTeste.consultar("SELECT valorTotal FROM vendaproduto WHERE produtoId = 9"));
    }

    @Test
    void balancaMudaNaoVende() throws Exception {
        Files.writeString(DIR.resolve("peso"), "");
        TelaTeste.acao(BalancaVendaTest::venderBanana);
        assertEquals("Não foi possível ler o peso da balança", TelaTeste.responde(null));
        TelaTeste.aguarda();
        assertEquals("0", BancoTeste.consultar("SELECT COUNT(*) FROM vendaproduto"));
    }

    static void venderBanana() {
        try {
            Principal.vender("7891000900109", true);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
