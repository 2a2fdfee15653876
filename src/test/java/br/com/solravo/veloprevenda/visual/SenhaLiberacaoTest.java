/*
 * Checks that SenhaLiberacao sets usuarioSupervisor only when the supervisor's user and password
 * are right, and shows a message otherwise. Every step runs in one invokeAndWait on a dialog that
 * is never made visible. The results are copied into an array and asserted afterwards on the test
 * thread.
 */
package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.BancoTeste;
import br.com.solravo.veloprevenda.model.ElevaUsuario;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class SenhaLiberacaoTest {

    @BeforeAll
    static void banco() throws Exception {
        BancoTeste.preparar();
    }

    @Test
    void liberaSoComUsuarioESenhaCertos() throws Exception {
        // One slot per observed state: after the wrong password, its message, after the right
        // password, and after reopening.
        Object[] r = new Object[4];
        SwingUtilities.invokeAndWait(() -> {
            SenhaLiberacao tela = new SenhaLiberacao(null, true);
            tela.abreSenhaLiberacao();
            tela.txtUsuario.setText("gerente");
            tela.txtSenha.setText("0000");
            tela.btnConfirmar.doClick();
            r[0] = tela.usuarioSupervisor;
            r[1] = tela.lblValidacao.getText();
            // Only the password changes; the user field still holds gerente from the first
            // attempt.
            tela.txtSenha.setText("9999");
            tela.btnConfirmar.doClick();
            r[2] = tela.usuarioSupervisor;
            tela.abreSenhaLiberacao(); // reopening forgets the last release
            r[3] = tela.usuarioSupervisor;
        });
        assertNull(r[0]);
        assertEquals("Usuário ou senha inválidos", r[1]);
        assertEquals("GERENTE LOJA", ((ElevaUsuario) r[2]).getNomeUsuario());
        assertNull(r[3]);
    }
}
