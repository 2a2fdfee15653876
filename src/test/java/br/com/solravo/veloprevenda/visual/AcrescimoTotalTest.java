/*
 * Exercises the surcharge dialog over a R$ 200,00 total with the operator logged in. Each step
 * types a percentage, calls the field's key listeners by hand and clicks Aplicar, answering any
 * confirmation box from the test thread. A percentage above the operator's limit is either refused
 * or released by a supervisor through the shared Principal.senhaLiberacao dialog. Results are read
 * from the dialog's isLancouAcrescimo and from the static Global values.
 */
package br.com.solravo.veloprevenda.visual;

import br.com.solravo.veloprevenda.BancoTeste;
import br.com.solravo.veloprevenda.dao.UsuarioDAO;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.geral.Principal;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * The operator "caixa" may add 5%, the supervisor "gerente" 50%.
 */
class AcrescimoTotalTest {

    /**
     * Created on first use in a test; JUnit makes a new test instance per test method, so each
     * test starts with a fresh dialog.
     */
    private AcrescimoTotal tela;

    @BeforeAll
    static void banco() throws Exception {
        BancoTeste.preparar();
        Global.usuarioConectado = UsuarioDAO.validaUsuario("caixa", "1234", 1);
        // The supervisor dialog is built on the event thread and kept in Principal, where the
        // surcharge release reaches it.
        SwingUtilities.invokeAndWait(() -> Principal.senhaLiberacao = new SenhaLiberacao(null, true));
    }

    @Test
    void acimaDoLimiteRecusadoDentroLancado() throws Exception {
        digitaPercentual("10");
        // Above the limit Aplicar shows a message box, so the click is queued with invokeLater and
        // responde answers it from this thread.
        SwingUtilities.invokeLater(() -> tela.btnAplicar.doClick());
        responde("Ok");
        // Lets the click handler finish after the box closes before the flag is read.
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(tela.isLancouAcrescimo);

        digitaPercentual("5");
        // 5% is within the limit and opens no box, so invokeAndWait is enough; 5% of 200.00 is
        // 10.00, and the final value is 210.00.
        SwingUtilities.invokeAndWait(() -> tela.btnAplicar.doClick());
        assertTrue(tela.isLancouAcrescimo);
        assertEquals(new BigDecimal("10.00"), Global.valorAcrescimo);
        assertEquals(new BigDecimal("210.00"), Global.valorFinalAcrescimo);
    }

    @Test
    void acimaDoLimiteLiberadoPeloSupervisor() throws Exception {
        digitaPercentual("10");
        SwingUtilities.invokeLater(() -> tela.btnAplicar.doClick());
        responde("Senha para liberação");
        // Polls for the supervisor dialog for up to 250 x 20 ms = 5 s.
        for (int i = 0; i < 250 && !Principal.senhaLiberacao.isShowing(); i++) {
            Thread.sleep(20);
        }
        SwingUtilities.invokeAndWait(() -> {
            Principal.senhaLiberacao.txtUsuario.setText("gerente");
            Principal.senhaLiberacao.txtSenha.setText("9999");
            Principal.senhaLiberacao.btnConfirmar.doClick();
        });
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(tela.isLancouAcrescimo);
        // 10% of 200.00 = 20.00, applied once the supervisor is accepted.
        assertEquals(new BigDecimal("20.00"), Global.valorAcrescimo);
    }

    /** A new dialog over R$ 200,00 with the percentage typed (the key release recalculates). */
    private void digitaPercentual(String texto) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            if (tela == null) {
                tela = new AcrescimoTotal(null, new BigDecimal("200.00"), false);
            }
            JTextField campo = tela.txtAcrescimoPercentual;
            campo.setText(texto);
            // setText fires no key events, so each KeyListener gets a synthetic release to run the
            // recalculation.
            for (KeyListener ouvinte : campo.getKeyListeners()) {
                ouvinte.keyReleased(new KeyEvent(campo, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
            }
        });
    }

    /** Answers the message box the dialog is showing, as a click on the given option. */
    private void responde(String opcao) throws Exception {
        for (int i = 0; i < 250; i++) {
            JOptionPane[] mensagem = new JOptionPane[1];
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    // A JOptionPane dialog holds the pane as the first child of its content pane;
                    // the search runs on the event thread, where Swing state is meant to be read.
                    if (w.isShowing() && w instanceof JDialog d && d.getContentPane().getComponentCount() > 0 && d.getContentPane().getComponent(0) instanceof JOptionPane p) {
                        mensagem[0] = p;
                    }
                }
            });
            if (mensagem[0] != null) {
                // Setting the value to the button's text counts as a click on that option, and
                // that value is what the code that showed the box receives.
                SwingUtilities.invokeAndWait(() -> mensagem[0].setValue(opcao));
                return;
            }
            Thread.sleep(20);
        }
        fail("nenhuma mensagem apareceu");
    }
}
