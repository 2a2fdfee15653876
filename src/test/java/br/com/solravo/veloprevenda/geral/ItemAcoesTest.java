/*
 * Every test opens a fresh screen and sells rice, beans and oil through VendaTest.vende. It then
 * works on a line through the dialogs that Principal and DetalhesItem open: cancelling, quantity,
 * seller, discounts and surcharges, with the supervisor release when an amount passes the
 * operator's limit. Each dialog is opened with abre, filled on the Swing thread, and confirmed
 * through TelaTeste.acao or clica before TelaTeste.aguarda. Results are read from the database
 * with item and consultar, and from PrincipalView.
 */
package br.com.solravo.veloprevenda.geral;

import br.com.solravo.veloprevenda.dao.VendaDAO;
import br.com.solravo.veloprevenda.model.Item;
import br.com.solravo.veloprevenda.visual.AcrescimoItem;
import br.com.solravo.veloprevenda.visual.AlterarQuantidade;
import br.com.solravo.veloprevenda.visual.CancelarItem;
import br.com.solravo.veloprevenda.visual.DescontoItem;
import br.com.solravo.veloprevenda.visual.DetalhesItem;
import br.com.solravo.veloprevenda.visual.PesquisaVendedor;
import br.com.solravo.veloprevenda.visual.PrincipalView;
import br.com.solravo.veloprevenda.visual.SenhaLiberacao;

import java.math.BigDecimal;

import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static br.com.solravo.veloprevenda.BancoTeste.consultar;
import static br.com.solravo.veloprevenda.geral.ClienteVendedorTest.digita;
import static br.com.solravo.veloprevenda.geral.VendaTest.clica;
import static br.com.solravo.veloprevenda.geral.VendaTest.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Item actions on a sale of rice (item 1, 25.90), beans (2, 8.49) and oil (3, 7.99). */
class ItemAcoesTest {

    @BeforeEach
    void vendeTresItens() throws Exception {
        TelaTeste.abrir();
        for (String codigo : new String[]{"7891000100103", "7891000200100", "7891000300107"}) {
            VendaTest.vende(codigo);
        }
    }

    /** Opens a dialog through a Principal member (or a button) and returns it once showing. */
    private static <T extends JDialog> T abre(Runnable acao, Class<T> tipo) throws Exception {
        TelaTeste.acao(acao);
        return TelaTeste.espera(tipo);
    }

    private static void cancela(String texto) throws Exception {
        // The field takes either an item number or a barcode, as the test below sends both.
        CancelarItem dialogo = abre(() -> Principal.removeItem(0), CancelarItem.class);
        SwingUtilities.invokeAndWait(() -> TelaTeste.procura(dialogo, JTextField.class, 0).setText(texto));
        TelaTeste.acao(() -> TelaTeste.botao(dialogo, "Cancelar Item").doClick());
        TelaTeste.aguarda();
    }

    @Test
    void cancelaPorNumeroPorCodigoENumeroInexistente() throws Exception {
        cancela("2");
        cancela("7891000300107");
        // 9 matches no line, so a message appears instead and nothing changes.
        cancela("9");
        assertEquals("Item não localizado", TelaTeste.responde(null));
        TelaTeste.aguarda();
        // The query reads every line in the table, so it relies on only this sale's lines being
        // there.
        assertEquals("0,1,1", consultar("SELECT GROUP_CONCAT(isCancelado ORDER BY numItem) FROM vendaproduto"));
        // Only active lines count: 1 item, and only the rice's 25.90.
        assertEquals("1|25.90", consultar("SELECT CONCAT_WS('|', numeroItens, valorTotalVenda) FROM venda"));
        assertEquals("2", PrincipalView.lblTotalItensCancelados.getText());
        assertTrue(PrincipalView.txtTotalCupom.getText().contains("25,90"));
    }

    private static void alteraQuantidade(DetalhesItem detalhes, String quantidade) throws Exception {
        AlterarQuantidade alterar = abre(() -> TelaTeste.botao(detalhes, "Alterar Quantidade").doClick(), AlterarQuantidade.class);
        SwingUtilities.invokeAndWait(() -> TelaTeste.procura(alterar, JTextField.class, 0).setText(quantidade));
        TelaTeste.acao(() -> TelaTeste.botao(alterar, "Alterar (F5)").doClick());
        TelaTeste.aguarda();
    }

    @Test
    void detalhesQuantidadeEstoqueVendedorECancelamento() throws Exception {
        Item arroz = PrincipalView.dtm.getItemCupomByNumItem(1);
        DetalhesItem detalhes = abre(() -> Principal.abreDetalhesItem(arroz), DetalhesItem.class);
        // 3 x 25,90 = 77.70 for the rice line.
        alteraQuantidade(detalhes, "3");
        // Stock checking is switched on just for this call and restored in finally, so a failed
        // check here cannot leave the flag false for other tests.
        Global.permiteVendaSemEstoque = false;
        try {
            alteraQuantidade(detalhes, "200"); // stock 100
            assertTrue(TelaTeste.responde(null).startsWith("Estoque insuficiente"));
        } finally {
            Global.permiteVendaSemEstoque = true;
        }
        PesquisaVendedor pesquisa = abre(() -> TelaTeste.botao(detalhes, "Alterar/Remover Vendedor").doClick(), PesquisaVendedor.class);
        digita(pesquisa, 0, "MARIA");
        SwingUtilities.invokeAndWait(() -> TelaTeste.procura(pesquisa, JTable.class, 0).setRowSelectionInterval(1, 1)); // under "(SEM VENDEDOR)"
        clica(pesquisa, "<html><center>Selecionar<br/><small><i>(ENTER)</small></i></center></html>");
        TelaTeste.aguarda();
        assertEquals("3.000|77.70|4|MARIA VENDEDORA|0", item(1, "quantidade, valorTotal, elevaUsuarioVendedorId, vendedor, isCancelado"));
        // 77.70 + 8.49 + 7.99 = 94.18.
        assertEquals("94.18", consultar("SELECT valorTotalVenda FROM venda"));
        CancelarItem cancelar = abre(() -> TelaTeste.botao(detalhes, "Cancelar Item").doClick(), CancelarItem.class);
        // Opened from the details, the cancel dialog comes filled with this line's number.
        assertEquals("1", TelaTeste.procura(cancelar, JTextField.class, 0).getText());
        clica(cancelar, "Cancelar Item");
        TelaTeste.aguarda();
        // Cancelling the line also closes its details dialog.
        assertFalse(detalhes.isShowing());
        assertEquals("1", item(1, "isCancelado"));
        // Beans and oil remain: 8.49 + 7.99 = 16.48.
        assertEquals("2|16.48", consultar("SELECT CONCAT_WS('|', numeroItens, valorTotalVenda) FROM venda"));
        assertTrue(PrincipalView.txtTotalCupom.getText().contains("16,48"));
    }

    private static DescontoItem desconto(String valor) throws Exception {
        DescontoItem dialogo = abre(() -> Principal.abrirDescontoItemLancado(PrincipalView.dtm.getItemCupomByNumItem(1)), DescontoItem.class);
        digita(dialogo, 1, valor);
        return dialogo;
    }

    @Test
    void descontoDentroAcimaDoLimiteEAbaixoDoMinimo() throws Exception {
        // 2,00 off the unit price: 25.90 - 2.00 = 23.90, kept with four decimals in valorUnitario.
        clica(desconto("2,00"), "Lançar desconto");
        TelaTeste.aguarda();
        assertEquals("23.9000|2.00|23.90", item(1, "valorUnitario, valorDescontoTotal, valorTotal"));
        // Reloaded as F4 loads it, the line carries only its discount total.
        SwingUtilities.invokeAndWait(() -> PrincipalView.dtm.setLinhas(VendaDAO.getProdutoByVendaId(Global.venda.getVendaUnicoId())));
        // The line now has 1,00 instead of 2,00, which gives the 24.90 checked further down.
        clica(desconto("1,00"), "Lançar desconto"); // replaces the first
        TelaTeste.aguarda();
        DescontoItem acima = desconto("3,00"); // operator limit 10% = 2,59
        // Above the limit the confirm button is disabled, so the dialog can only be left with
        // Sair.
        assertFalse(TelaTeste.botao(acima, "Lançar desconto").isEnabled());
        clica(acima, "Sair");
        TelaTeste.aguarda();
        // With a minimum of 24.00, 25.90 - 2.00 = 23.90 falls below it, and the button is disabled
        // again.
        PrincipalView.dtm.getItemCupomByNumItem(1).setPrecoMinimo(new BigDecimal("24.00")); // the sample has none
        DescontoItem abaixo = desconto("2,00");
        assertFalse(TelaTeste.botao(abaixo, "Lançar desconto").isEnabled());
        clica(abaixo, "Sair");
        TelaTeste.aguarda();
        assertEquals("24.9000|1.00|24.90", item(1, "valorUnitario, valorDescontoTotal, valorTotal"));
        // The sale's discount total is the 1.00 of its only discounted line.
        assertEquals("1.00", consultar("SELECT descontoTotalVenda FROM venda"));
    }

    private static AcrescimoItem acrescimo(String valor) throws Exception {
        AcrescimoItem dialogo = abre(() -> Principal.abrirAcrescimoItemLancado(PrincipalView.dtm.getItemCupomByNumItem(1)), AcrescimoItem.class);
        digita(dialogo, 1, valor);
        TelaTeste.acao(() -> TelaTeste.botao(dialogo, "Lançar acréscimo").doClick());
        return dialogo;
    }

    private static SenhaLiberacao libera(String senha) throws Exception {
        // Answers the limit question with "Senha para liberação", fills in the supervisor's user
        // and the given password, and clicks Liberar. The returned dialog stays showing when the
        // password is refused.
        TelaTeste.responde("Senha para liberação");
        SenhaLiberacao dialogo = TelaTeste.espera(SenhaLiberacao.class);
        SwingUtilities.invokeAndWait(() -> {
            TelaTeste.procura(dialogo, JTextField.class, 0).setText("gerente");
            TelaTeste.procura(dialogo, JPasswordField.class, 0).setText(senha);
        });
        clica(dialogo, "<html><center>Liberar<br/><small><i>(ENTER)</small></i></center></html>");
        return dialogo;
    }

    @Test
    void noTotalDaLinhaOLimiteEDoTotal() throws Exception {
        VendaTest.vende("17891000500014"); // item 4: 12 x 9,99 = 119,88
        Item caixa = PrincipalView.dtm.getItemCupomByNumItem(4);
        DescontoItem desconto = abre(() -> Principal.abrirDescontoItemLancado(caixa), DescontoItem.class);
        // Desconto no total switches the dialog so the amount applies to the line total instead of
        // the unit price.
        clica(desconto, "Desconto no total");
        digita(desconto, 1, "10,00"); // 8,3 % of the line, within the operator's 10 %
        assertTrue(TelaTeste.botao(desconto, "Lançar desconto").isEnabled());
        // The discount is not applied; only the enabled button is checked before leaving.
        clica(desconto, "Sair");
        TelaTeste.aguarda();
        AcrescimoItem acrescimo = abre(() -> Principal.abrirAcrescimoItemLancado(caixa), AcrescimoItem.class);
        clica(acrescimo, "Acréscimo no total");
        digita(acrescimo, 1, "5,00"); // 4,2 % of the line, within the operator's 5 %
        TelaTeste.acao(() -> TelaTeste.botao(acrescimo, "Lançar acréscimo").doClick());
        TelaTeste.aguarda();
        // 119.88 + 5.00 = 124.88.
        assertEquals("5.00|124.88", item(4, "valorAcrescimoTotal, valorTotal"));
    }

    @Test
    void acrescimoDentroDoLimiteELiberadoPeloSupervisor() throws Exception {
        acrescimo("1,00");
        TelaTeste.aguarda();
        // 25.90 + 1.00 = 26.90 unit price.
        assertEquals("26.9000|1.00|26.90", item(1, "valorUnitario, valorAcrescimoTotal, valorTotal"));
        AcrescimoItem acima = acrescimo("2,00"); // operator limit 5% = 1,295
        // A wrong password keeps the release dialog open and sets no supervisor.
        SenhaLiberacao errada = libera("0000");
        assertTrue(errada.isShowing());
        assertNull(errada.usuarioSupervisor);
        clica(errada, "<html><center>Sair<br/><small><i>(ESC)</small></i></center></html>");
        clica(acima, "Sair");
        TelaTeste.aguarda();
        // Leaving both dialogs keeps the earlier 1,00.
        assertEquals("26.9000|1.00", item(1, "valorUnitario, valorAcrescimoTotal"));
        acrescimo("2,00");
        libera("9999");
        TelaTeste.aguarda();
        // The second 2,00 replaces the 1,00: 25.90 + 2.00 = 27.90.
        assertEquals("27.9000|2.00|27.90", item(1, "valorUnitario, valorAcrescimoTotal, valorTotal"));
        // 27.90 + 8.49 + 7.99 = 44.38.
        assertEquals("44.38", consultar("SELECT valorTotalVenda FROM venda"));
    }
}
