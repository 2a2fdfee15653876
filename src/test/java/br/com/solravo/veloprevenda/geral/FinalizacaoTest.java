/*
 * Builds sales with ClienteVendedorTest's helpers and ends them in each way the screen offers.
 * These are F7/F8 through finalizarPrevenda, and the Recebimento dialog opened by irFinalizacao
 * with its discount, surcharge, freight and carrier. They also include cancelling with F6, and a
 * sale saved on close and loaded again with F4. Each test then reads the newest venda row and its
 * lines; isSituacao is 40 while the sale is open, 4 for a pre-sale and 5 for a quote. A finished
 * or cancelled sale must leave the empty screen that telaLimpa checks.
 */
package br.com.solravo.veloprevenda.geral;

import br.com.solravo.veloprevenda.BancoTeste;
import br.com.solravo.veloprevenda.dao.VendaDAO;
import br.com.solravo.veloprevenda.visual.AcrescimoTotal;
import br.com.solravo.veloprevenda.visual.DescontoItem;
import br.com.solravo.veloprevenda.visual.DescontoTotal;
import br.com.solravo.veloprevenda.visual.PesquisaCliente;
import br.com.solravo.veloprevenda.visual.PesquisaVenda;
import br.com.solravo.veloprevenda.visual.PrincipalView;
import br.com.solravo.veloprevenda.visual.Recebimento;
import br.com.solravo.veloprevenda.visual.SenhaLiberacao;
import br.com.solravo.veloprevenda.visual.ValorFrete;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static br.com.solravo.veloprevenda.geral.ClienteVendedorTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Finishing (pre-sale, quote, F5), cancelling, recent sales and the sale parked on close.
 */
class FinalizacaoTest {

    @BeforeEach
    void abre() throws Exception {
        TelaTeste.abrir();
    }

    /** The screen is back to an empty sale. */
    private static void telaLimpa() {
        assertFalse(Global.cupomAberto);
        assertEquals("Livre", PrincipalView.lblNumPedido.getText());
        assertEquals(0, PrincipalView.dtm.getRowCount());
    }

    private static Recebimento f5() throws Exception {
        TelaTeste.acao(Principal::irFinalizacao);
        // Returns the dialog once it is showing; the caller drives it and finishes with its F5 or
        // F8 button.
        return TelaTeste.espera(Recebimento.class);
    }

    @Test
    void preVenda() throws Exception {
        TelaTeste.acao(() -> Principal.finalizarPrevenda(4));
        // With no item the pre-sale is refused with a message that must be answered.
        assertEquals("Nenhum item lançado", TelaTeste.responde(null));

        vende();
        vende();
        finaliza(4);
        // Two rice lines: 2 x 25,90 = 51.80, situation 4, not cancelled.
        assertEquals("4/2/51.80/0", venda("CONCAT_WS('/', isSituacao, numeroItens, valorTotalVenda, isCancelado)"));
        // isOrcamento is 0 on every line of a pre-sale and 1 on a quote's lines.
        assertEquals("0,0", itens("isOrcamento"));
        telaLimpa();
    }

    @Test
    void orcamento() throws Exception {
        vende();
        finaliza(5);
        assertEquals("5/25.90", venda("CONCAT_WS('/', isSituacao, valorTotalVenda)"));
        assertEquals("1", itens("isOrcamento"));
        telaLimpa();
    }

    @Test
    void f5ComDescontoAcrescimoEFreteComTransportador() throws Exception {
        vende();
        vende();
        Recebimento recebimento = f5();
        lanca(recebimento, "Desconto (-)", DescontoTotal.class, "5", "Lançar desconto"); // 2,59, within the operator's 10 %
        lanca(recebimento, "Acréscimo (+)", AcrescimoTotal.class, "2", "Lançar acréscimo"); // 0,98 of 49,21
        lanca(recebimento, "Frete", ValorFrete.class, "10", "Confirmar");
        clica(recebimento, "Adicionar");
        // The person search opened by Adicionar sets the carrier: row 0 of the search for
        // "rapido".
        escolhe(PesquisaCliente.class, "rapido", 0);
        clica(recebimento, "Pré-venda (F5)");
        novoPedido();

        // 51,80 less 2,59 is 49,21, and adding 0,98 gives 50.19. The freight of 10 is stored apart
        // and not added to valorTotalVenda.
        assertEquals("4/2.59/0.98/50.19/10.00/4/TRANSPORTES RAPIDO LTDA",
                venda("CONCAT_WS('/', isSituacao, descontoTotalVenda, acrescimoTotalVenda, valorTotalVenda, vFrete, pessoaTransportadoraId, nomeRazaoSocialTransportadora)"));
        // The totals are split over the lines: 1.29 + 1.30 = 2.59, with the odd cent on the second
        // line, and 0.49 each for the surcharge. So 25.90 - 1.29 + 0.49 = 25.10 and 25.90 - 1.30 +
        // 0.49 = 25.09.
        assertEquals("1.29/0.49/25.10,1.30/0.49/25.09", itens("CONCAT_WS('/', valorDescontoTotal, valorAcrescimoTotal, valorTotal)"));
        telaLimpa();
    }

    /** The freight stored is the row that stands: none after Delete, the row's after Sair. */
    @Test
    void f5GravaOFreteDaLinhaQueFica() throws Exception {
        vende();
        Recebimento recebimento = f5();
        lanca(recebimento, "Frete", ValorFrete.class, "5", "Confirmar");
        JTable linhas = TelaTeste.procura(recebimento, JTable.class, 0);
        // The first row of the dialog's first table is selected and Delete is sent to its key
        // listeners, which leaves no freight.
        SwingUtilities.invokeAndWait(() -> {
            linhas.setRowSelectionInterval(0, 0);
            for (KeyListener l : linhas.getKeyListeners()) {
                l.keyPressed(new KeyEvent(linhas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
            }
        });
        clica(recebimento, "Pré-venda (F5)");
        novoPedido();
        assertEquals("4/25.90/0.00", venda("CONCAT_WS('/', isSituacao, valorTotalVenda, vFrete)"));

        vende();
        recebimento = f5();
        lanca(recebimento, "Frete", ValorFrete.class, "12", "Confirmar");
        clica(recebimento, "Frete");
        // Reopening the freight dialog and leaving with Sair keeps the 12 already entered.
        clica(TelaTeste.espera(ValorFrete.class), "Sair");
        clica(recebimento, "Pré-venda (F5)");
        novoPedido();
        assertEquals("4/25.90/12.00", venda("CONCAT_WS('/', isSituacao, valorTotalVenda, vFrete)"));
    }

    @Test
    void f5DescontoAcimaDoLimiteLiberadoPeloSupervisorEOrcamento() throws Exception {
        vende();
        vende();
        TelaTeste.acao(() -> Principal.abrirDescontoItemLancado(PrincipalView.dtm.getItemCupomByNumItem(1)));
        DescontoItem item = TelaTeste.espera(DescontoItem.class);
        digita(item, 1, "1,50");
        clica(item, "Lançar desconto");
        Recebimento recebimento = f5();
        clica(recebimento, "Desconto (-)");
        JDialog desconto = TelaTeste.espera(DescontoTotal.class);
        // supervisor's 50 % of 51,80 less the 1,50 already given: 24,40
        digita(desconto, 1, "24,20");
        clica(desconto, "Lançar desconto");
        // The first try only warns with the operator's limit; the second try offers the supervisor
        // release.
        assertEquals("Desconto maior que o permitido: 10,00%", TelaTeste.responde("Ok"));
        clica(desconto, "Lançar desconto");
        TelaTeste.responde("Senha para liberação");
        SenhaLiberacao senha = TelaTeste.espera(SenhaLiberacao.class);
        SwingUtilities.invokeAndWait(() -> {
            TelaTeste.procura(senha, JTextField.class, 0).setText("gerente");
            TelaTeste.procura(senha, JPasswordField.class, 0).setText("9999");
        });
        // After the release the discount is applied, and the sale is saved as a quote from the
        // same dialog.
        clica(senha, "Liberar");
        clica(recebimento, "Orçamento (F8)");
        novoPedido();
        // Discounts 1,50 + 24,20 = 25.70, and 51.80 - 25.70 = 26.10.
        assertEquals("5/25.70/26.10", venda("CONCAT_WS('/', isSituacao, descontoTotalVenda, valorTotalVenda)"));
    }

    @Test
    void f5EVoltarDeixaAVendaAberta() throws Exception {
        vende();
        Recebimento recebimento = f5();
        lanca(recebimento, "Frete", ValorFrete.class, "10", "Confirmar");
        clica(recebimento, "Voltar (ESC)");
        assertTrue(Global.cupomAberto);
        assertEquals(1, PrincipalView.dtm.getRowCount());
        // Going back saves nothing new: the sale stays open (40) and the freight typed is not
        // stored.
        assertEquals("40/25.90/0.00", venda("CONCAT_WS('/', isSituacao, valorTotalVenda, vFrete)"));
    }

    @Test
    void f6NaVendaAberta() throws Exception {
        vende();
        vende();
        TelaTeste.acao(Principal::cancelarVenda);
        // Cancelling the open sale asks first; "Sim" cancels the sale and every line with the
        // fixed reason.
        TelaTeste.responde("Sim");
        TelaTeste.aguarda();
        assertEquals("1/Cancelamento de pré venda", venda("CONCAT_WS('/', isCancelado, motivoCancelamento)"));
        assertEquals("1,1", itens("isCancelado"));
        telaLimpa();
    }

    @Test
    void f6NumaPreVendaSalva() throws Exception {
        vende();
        finaliza(4);
        TelaTeste.acao(Principal::cancelarVenda);
        // With no open sale, F6 lists the saved pre-sales instead of asking.
        PesquisaVenda pesquisa = TelaTeste.espera(PesquisaVenda.class);
        clica(pesquisa, "Cancelar pré venda");
        // The confirmation is answered with "Cancelar", and then the success message follows.
        TelaTeste.responde("Cancelar");
        assertEquals("Pré venda cancelada com sucesso", TelaTeste.responde(null));
        clica(pesquisa, "Sair");
        // The situation stays 4; only the cancel flag changes.
        assertEquals("4/1", venda("CONCAT_WS('/', isSituacao, isCancelado)"));
        assertEquals("1", itens("isCancelado"));
    }

    /** The window-close handler parks the open sale; after a restart F4 brings it back whole. */
    @Test
    void vendaGuardadaAoFecharVoltaPeloF4EFinalizaDeNovo() throws Exception {
        vende();
        cliente("silva");
        vendedor("joao");
        escolheTabela("A PRAZO (+10%)");
        observacao("Portão azul");
        // These three steps repeat what the close handler does, without closing the window. The
        // open sale is saved as 4, the table is cleared as after a restart, and a new empty sale
        // is begun, all on the Swing thread.
        SwingUtilities.invokeAndWait(() -> {
            VendaDAO.finalizaVenda(Global.venda, 4); // PrincipalView.formWindowClosing
            Global.tabelaPreco = null; // what a new start leaves
            Principal.novaVenda();
        });
        assertEquals("4", venda("isSituacao"));

        TelaTeste.acao(Principal::carregarVenda);
        // F4 lists the saved pre-sales, and this loads the sale back with its client, seller,
        // table and observation.
        clica(TelaTeste.espera(PesquisaVenda.class), "Carregar pré venda");
        assertEquals("ANA SILVA", PrincipalView.lblCliente.getText());
        assertEquals("JOAO VENDEDOR", PrincipalView.lblVendedor.getText());
        assertEquals("A PRAZO (+10%)", PrincipalView.lblTabelaPreco.getText());
        assertEquals("Portão azul", Global.observacaoVenda);
        assertEquals(1, PrincipalView.dtm.getRowCount());
        // Loading reopens the same row: its situation returns to 40.
        assertEquals("40", venda("isSituacao"));

        vende();
        finaliza(4);
        // There is still one venda row, because finishing again updates the loaded sale rather
        // than adding one.
        assertEquals("1", BancoTeste.consultar("SELECT COUNT(*) FROM venda"));
        // 2 x 28,49 = 56.98, and the observation now gains the operator and seller lines.
        assertEquals("4/2/56.98/1/Portão azul\nOperador: OPERADOR CAIXA\nVendedor: JOAO VENDEDOR",
                venda("CONCAT_WS('/', isSituacao, numeroItens, valorTotalVenda, pessoaId, observacao)"));
        // The new line also gets the table price and seller 3 restored from the saved sale.
        assertEquals("28.49 3,28.49 3", itens("CONCAT_WS(' ', ROUND(valorUnitario, 2), elevaUsuarioVendedorId)"));
    }
}
