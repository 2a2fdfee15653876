/*
 * Checks what TelaTeste.abrir leaves behind: a logged-in user, a company and the default labels.
 * It then covers shortcut keys sent straight to Principal.teclasAtalho, and the two settings
 * dialogs that write VELO.INI and are read back by carregaConfiguracoes. It also covers the F1
 * help list and the close confirmation.
 */
package br.com.solravo.veloprevenda.geral;

import br.com.solravo.veloprevenda.BancoTeste;
import br.com.solravo.veloprevenda.print.TamanhoImpressao;
import br.com.solravo.veloprevenda.util.IniFiles;
import br.com.solravo.veloprevenda.visual.Configuracao;
import br.com.solravo.veloprevenda.visual.ConfiguracaoGeral;
import br.com.solravo.veloprevenda.visual.ListaAjuda;
import br.com.solravo.veloprevenda.visual.PrincipalView;

import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class InicioTest {

    @BeforeEach
    void abre() throws Exception {
        TelaTeste.abrir();
    }

    static void tecla(int codigo, int modificadores) {
        // Builds a key press as if it were typed in the barcode field and hands it to the shortcut
        // handler; modificadores takes the InputEvent masks, 0 for a plain key.
        TelaTeste.acao(() -> Principal.teclasAtalho(new KeyEvent(PrincipalView.txtCodBarras, KeyEvent.KEY_PRESSED, 0, modificadores, codigo, KeyEvent.CHAR_UNDEFINED)));
    }

    @Test
    void abreComLoginEParametros() throws Exception {
        // the pooled session to the database is encrypted
        assertNotEquals("", BancoTeste.consultar("SELECT VARIABLE_VALUE FROM information_schema.SESSION_STATUS WHERE VARIABLE_NAME = 'SSL_CIPHER'"));
        assertNotNull(Global.usuarioConectado);
        assertNotNull(Global.elevaEmpresa);
        assertEquals("Livre", PrincipalView.lblNumPedido.getText());
        assertEquals("Sem vendedor (Ctrl + F2)", PrincipalView.lblVendedor.getText());
        assertEquals("Sem tabela definida (Ctrl + F3)", PrincipalView.lblTabelaPreco.getText());
    }

    @Test
    void homeAbreConfiguracaoEOsValoresSalvosVoltamNoInicio() throws Exception {
        tecla(KeyEvent.VK_HOME, 0);
        ConfiguracaoGeral configuracao = TelaTeste.espera(ConfiguracaoGeral.class);
        // an empty scale speed is not saved: the error shows and the dialog stays open
        JTextField velocidade = TelaTeste.procura(configuracao, JTextField.class, 1);
        SwingUtilities.invokeAndWait(() -> velocidade.setText(""));
        // Clicked through acao because the error dialog it opens must be answered by the test.
        TelaTeste.acao(() -> TelaTeste.botao(configuracao, "SALVAR").doClick());
        assertTrue(TelaTeste.responde(null).startsWith("Não foi possível salvar a configuração"));
        // After the error the dialog is still showing, so it can be filled again and saved.
        assertTrue(configuracao.isShowing());
        // The corrections and the save run in one Swing-thread call; setSelected changes the
        // controls, and SALVAR reads them.
        SwingUtilities.invokeAndWait(() -> {
            velocidade.setText("9600");
            TelaTeste.botao(configuracao, "Preview").setSelected(true);
            TelaTeste.botao(configuracao, "58mm").setSelected(true);
            TelaTeste.botao(configuracao, "SALVAR").doClick();
        });
        // The globals are set to the other values first, so the checks below prove they came back
        // from VELO.INI.
        Global.mostrarPreview = false;
        Global.tamanhoImpressao = TamanhoImpressao.IMP_80MM;
        Principal.carregaConfiguracoes(new IniFiles("VELO.INI"));
        assertTrue(Global.mostrarPreview);
        assertEquals(TamanhoImpressao.IMP_58MM, Global.tamanhoImpressao);
        // Saving the general settings leaves the database host in VELO.INI as it was.
        assertEquals("127.0.0.1", new IniFiles("VELO.INI").getString("BANCO", "HOST"));
        SwingUtilities.invokeAndWait(() -> {
            ((JCheckBox) TelaTeste.botao(configuracao, "Preview")).setSelected(false);
            ((JRadioButton) TelaTeste.botao(configuracao, "80mm")).setSelected(true);
        });
    }

    @Test
    void servidorDigitadoNoPrimeiroInicioFicaNoIni() throws Exception {
        // An empty host is what a first start finds.
        new IniFiles("VELO.INI").setString("BANCO", "HOST", "");
        // Opened through acao so the test keeps running while the dialog shows.
        TelaTeste.acao(() -> new Configuracao(PrincipalView.getPrincipal(), true).setVisible(true));
        Configuracao configuracao = TelaTeste.espera(Configuracao.class);
        SwingUtilities.invokeAndWait(() -> {
            TelaTeste.procura(configuracao, JTextField.class, 0).setText("127.0.0.1");
            TelaTeste.botao(configuracao, "SALVAR").doClick();
        });
        assertEquals("127.0.0.1", new IniFiles("VELO.INI").getString("BANCO", "HOST"));
    }

    @Test
    void f1MostraAjudaEEnterExecutaOItem() throws Exception {
        tecla(KeyEvent.VK_F1, 0);
        ListaAjuda ajuda = TelaTeste.espera(ListaAjuda.class);
        JTable lista = TelaTeste.procura(ajuda, JTable.class, 0);
        // Row 9 of the help list is the observation entry, as the dialog title checked below
        // shows. Enter goes straight to the table's key listeners.
        SwingUtilities.invokeAndWait(() -> {
            lista.setRowSelectionInterval(9, 9);
            for (java.awt.event.KeyListener l : lista.getKeyListeners()) {
                l.keyPressed(new KeyEvent(lista, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
        assertEquals("Observação", TelaTeste.espera(javax.swing.JDialog.class).getTitle());
        TelaTeste.responde(javax.swing.JOptionPane.CANCEL_OPTION);
    }

    @Test
    void fecharAJanelaPerguntaAntesDeSair() throws Exception {
        TelaTeste.acao(() -> PrincipalView.getPrincipal().dispatchEvent(new WindowEvent(PrincipalView.getPrincipal(), WindowEvent.WINDOW_CLOSING)));
        // Answering "Não" keeps the program running, and aguarda lets the handler finish before
        // the window is checked.
        assertEquals("Deseja realmente sair do sistema?", TelaTeste.responde("Não"));
        TelaTeste.aguarda();
        assertTrue(PrincipalView.getPrincipal().isShowing());
    }
}
