/*
 * Drives the main window through Principal's static members and the dialogs they open, then checks
 * PrincipalView's labels and the newest venda and vendaproduto rows through BancoTeste.consultar.
 * The helpers follow the same order every time: start an action, wait for its dialog with
 * TelaTeste.espera, fill fields on the Swing thread with invokeAndWait, then click and wait with
 * TelaTeste.aguarda. This way each step has finished before the next one reads state. The tests
 * cover choosing a client, a blocked client, the seller, price tables, a typed price and the
 * observation.
 */
package br.com.solravo.veloprevenda.geral;

import br.com.solravo.veloprevenda.BancoTeste;
import br.com.solravo.veloprevenda.visual.PesquisaCliente;
import br.com.solravo.veloprevenda.visual.PesquisaVendedor;
import br.com.solravo.veloprevenda.visual.PrincipalView;
import br.com.solravo.veloprevenda.visual.TransmissaoPedido;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The sale's client, seller, price table and observation, through the window's members.
 * The helpers are shared with FinalizacaoTest.
 */
class ClienteVendedorTest {

    @BeforeEach
    void abre() throws Exception {
        TelaTeste.abrir();
    }

    /** ARROZ 25,90 read by the barcode field. */
    static void vende() throws Exception {
        VendaTest.vende("7891000100103");
    }

    /** A column expression of the newest sale. */
    static String venda(String expr) throws Exception {
        // The newest sale is the one with the highest vendaId. expr is pasted into the SQL as it
        // is, so it must be a valid column expression.
        return BancoTeste.consultar("SELECT " + expr + " FROM venda ORDER BY vendaId DESC LIMIT 1");
    }

    /** An expression over the lines of the newest sale, joined by commas in item order. */
    static String itens(String expr) throws Exception {
        // There is no filter on isCancelado, so cancelled lines are listed too; two lines at 28.49
        // come back as "28.49,28.49".
        return BancoTeste.consultar("SELECT GROUP_CONCAT(" + expr + " ORDER BY numItem) FROM vendaproduto"
                + " WHERE vendaUnicoId = (SELECT vendaUnicoId FROM venda ORDER BY vendaId DESC LIMIT 1)");
    }

    /** Types into the n-th text field of a dialog (the key release is what recalculates or searches). */
    static void digita(Container tela, int n, String texto) throws Exception {
        // setText fires no key event, so each registered listener's keyReleased is called directly
        // with a synthetic release. Both steps run on the Swing thread, and the call waits for
        // them.
        SwingUtilities.invokeAndWait(() -> {
            JTextField campo = TelaTeste.procura(tela, JTextField.class, n);
            campo.setText(texto);
            for (KeyListener l : campo.getKeyListeners()) {
                l.keyReleased(new KeyEvent(campo, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
            }
        });
    }

    /** Clicks the button whose text contains the given words and waits for what it does. */
    static void clica(Container tela, String texto) throws Exception {
        AbstractButton botao = TelaTeste.procura(tela, AbstractButton.class, 0);
        // Walks the buttons by index until one's text contains the words, so the first match in
        // the dialog wins. String.valueOf turns a null text into "null" instead of failing.
        for (int i = 0; !String.valueOf(botao.getText()).contains(texto); i++) {
            botao = TelaTeste.procura(tela, AbstractButton.class, i + 1);
        }
        // The click goes through TelaTeste.acao, like the other actions here that open dialogs,
        // and aguarda waits for its effects before the caller reads them.
        TelaTeste.acao(botao::doClick);
        TelaTeste.aguarda();
    }

    /** Searches a person dialog, picks the given row and returns its table (the rows stay). */
    static JTable escolhe(Class<? extends PesquisaVendedor> tipo, String texto, int linha) throws Exception {
        JDialog pesquisa = TelaTeste.espera(tipo);
        digita(pesquisa, 0, texto);
        JTable tabela = TelaTeste.procura(pesquisa, JTable.class, 0);
        // Row 0 is the first row of the table after the search; the selection must be set before
        // Selecionar reads it.
        SwingUtilities.invokeAndWait(() -> tabela.setRowSelectionInterval(linha, linha));
        clica(pesquisa, "Selecionar");
        // The table keeps its rows after the dialog closes, which lets vendedor read row 0
        // afterwards.
        return tabela;
    }

    static void cliente(String texto) throws Exception {
        TelaTeste.acao(() -> Principal.pesquisarCliente(false));
        escolhe(PesquisaCliente.class, texto, 0);
    }

    static void vendedor(String texto) throws Exception {
        TelaTeste.acao(() -> Principal.pesquisarVendedor(true));
        // The seller list always opens on "(SEM VENDEDOR)", whatever the text.
        assertEquals("(SEM VENDEDOR)", escolhe(PesquisaVendedor.class, texto, 1).getValueAt(0, 1));
    }

    /** Clicks the button that opens a value dialog, types the value and confirms it. */
    static JDialog lanca(Container tela, String botao, Class<? extends JDialog> tipo, String valor, String confirma) throws Exception {
        clica(tela, botao);
        JDialog dialogo = TelaTeste.espera(tipo);
        // The value goes into the dialog's first text field; the returned dialog may already have
        // been closed by the confirmation.
        digita(dialogo, 0, valor);
        clica(dialogo, confirma);
        return dialogo;
    }

    /** Ctrl+F3: picks the table by name (null keeps the one the list opens on) and clicks OK. */
    static void escolheTabela(String nome) throws Exception {
        TelaTeste.acao(Principal::pesquisarTabelaPreco);
        JDialog dialogo = TelaTeste.espera(JDialog.class);
        JComboBox<?> lista = TelaTeste.procura(dialogo, JComboBox.class, 0);
        // When nome is null or not in the list, no index is set, so the preselected table stays.
        // With repeated names, the last one is chosen.
        for (int i = 0; i < lista.getItemCount(); i++) {
            if (String.valueOf(lista.getItemAt(i)).equals(nome)) {
                lista.setSelectedIndex(i);
            }
        }
        clica(dialogo, "OK");
    }

    /** F12 with the text typed and OK. */
    static void observacao(String texto) throws Exception {
        TelaTeste.acao(Principal::abrirObservacao);
        JDialog dialogo = TelaTeste.espera(JDialog.class);
        SwingUtilities.invokeAndWait(() -> TelaTeste.procura(dialogo, JTextArea.class, 0).setText(texto));
        // The text must be set before this answer, since answering closes the dialog.
        TelaTeste.responde(JOptionPane.OK_OPTION);
        TelaTeste.aguarda();
    }

    /** F7 / F8, answered with "Iniciar nova pré-venda". */
    static void finaliza(int situacao) throws Exception {
        // situacao 4 is saved as a pre-sale and 5 as a quote, as the isSituacao checks in
        // FinalizacaoTest show.
        TelaTeste.acao(() -> Principal.finalizarPrevenda(situacao));
        novoPedido();
    }

    static void novoPedido() throws Exception {
        // Finishing shows TransmissaoPedido; the next sale starts only after its "Iniciar nova"
        // button is clicked.
        clica(TelaTeste.espera(TransmissaoPedido.class), "Iniciar nova");
    }

    @Test
    void clientePeloNomeVaiParaATelaEParaAVenda() throws Exception {
        vende();
        cliente("silva");
        assertTrue(PrincipalView.pnCliente.isVisible());
        assertEquals("ANA SILVA", PrincipalView.lblCliente.getText());
        assertEquals("RUA DAS FLORES, CENTRO, SAO PAULO/SP", PrincipalView.lblClienteEndereco.getText());
        // The chosen client's id, name, document and city are copied into the open venda row.
        assertEquals("1/ANA SILVA/52998224725/SAO PAULO", venda("CONCAT_WS('/', pessoaId, nomeRazaoSocial, cpfCnpj, cidade)"));
    }

    @Test
    void clientePeloCodigoAntesDosItens() throws Exception {
        // Chosen by code before any item exists, the client still ends up on the sale that the
        // first item creates.
        cliente("2");
        vende();
        assertEquals("MERCADO BOM PRECO LTDA", PrincipalView.lblCliente.getText());
        assertEquals("2/11222333000181", venda("CONCAT_WS('/', pessoaId, cpfCnpj)"));
    }

    @Test
    void clienteComParcelaAtrasadaRecusado() throws Exception {
        vende();
        cliente("carlos");
        assertEquals("Cliente bloqueado por parcelas em atraso", TelaTeste.responde(null));
        assertNull(Global.clienteSelecionado);
        assertFalse(PrincipalView.pnCliente.isVisible());
        // The refusal leaves no client anywhere: pessoaId on the sale stays 0.
        assertEquals("0", venda("pessoaId"));
    }

    @Test
    void vendedorAntesEDepoisDosItens() throws Exception {
        vendedor("joao");
        vende();
        assertEquals("JOAO VENDEDOR", PrincipalView.lblVendedor.getText());
        assertEquals("3", itens("elevaUsuarioVendedorId"));

        vendedor("maria");
        vende();
        assertEquals("MARIA VENDEDORA", PrincipalView.lblVendedor.getText());
        // Choosing a second seller also moves the first line to id 4, so both lines carry MARIA
        // VENDEDORA.
        assertEquals("4 MARIA VENDEDORA,4 MARIA VENDEDORA", itens("CONCAT_WS(' ', elevaUsuarioVendedorId, vendedor)"));
    }

    @Test
    void tabelasDePrecoReprecificamOsItens() throws Exception {
        vende();
        escolheTabela("A PRAZO (+10%)");
        vende();
        assertEquals("A PRAZO (+10%)", PrincipalView.lblTabelaPreco.getText());
        // 25,90 plus 10 % is 28.49 on both lines, including the one sold before the table was
        // chosen.
        assertEquals("28.49,28.49", itens("ROUND(valorUnitario, 2)"));
        escolheTabela(null); // the list opens on the table in force
        assertEquals("A PRAZO (+10%)", PrincipalView.lblTabelaPreco.getText());

        escolheTabela("ATACADO (-5%)"); // the rice has a fixed price in this table
        assertEquals("23.50,23.50", itens("ROUND(valorUnitario, 2)"));
        // Two fixed-price lines of 23,50 give 47, shown in the money format.
        assertEquals(Global.formataDinheiro.format(47), PrincipalView.txtTotalCupom.getText());

        escolheTabela("Sem tabela");
        assertEquals("Sem tabela definida (Ctrl + F3)", PrincipalView.lblTabelaPreco.getText());
        assertEquals("25.90,25.90", itens("ROUND(valorUnitario, 2)"));
        // Without a table the list price comes back: 2 x 25.90 = 51.80.
        assertEquals("51.80", venda("valorTotalVenda"));
    }

    /** An open-price line is priced by the tables from the price typed for it. */
    @Test
    void precoDigitadoSegueATabela() throws Exception {
        VendaTest.vende("7891001100102"); // DIVERSOS, open price
        // sairPrecoUnitario applies the typed price as leaving the field would, running on the
        // Swing thread right after setText.
        SwingUtilities.invokeAndWait(() -> {
            PrincipalView.txtPrecoUnitario.setText("3,50");
            Principal.sairPrecoUnitario();
        });
        VendaTest.vende("7891000300107"); // OLEO 7,99
        escolheTabela("ATACADO (-5%)");
        // The 5 % is taken from the typed 3,50, not from a catalog price, and from 7,99 for the
        // oil.
        assertEquals("3.32,7.59", itens("ROUND(valorUnitario, 2)"));
        escolheTabela("Sem tabela");
        assertEquals("3.50,7.99", itens("ROUND(valorUnitario, 2)"));
    }

    @Test
    void observacaoGravadaNaVendaFinalizada() throws Exception {
        vende();
        observacao("Entregar à tarde");
        assertEquals("Entregar à tarde", venda("observacao"));

        finaliza(4);
        // Finishing appends a line with the operator's name to the observation.
        assertEquals("Entregar à tarde\nOperador: OPERADOR CAIXA", venda("observacao"));
    }
}
