/*
 * Tests the barcode sale flow against the sample database. Each test reopens the main window on an
 * empty sale and feeds codes to Principal.vender on the event thread. It then checks the
 * vendaproduto and venda rows and the labels of PrincipalView. When a sale opens a message box,
 * the test answers it with TelaTeste.responde and calls aguarda again before querying, because the
 * sale only goes on once the box closes.
 */
package br.com.solravo.veloprevenda.geral;

import br.com.solravo.veloprevenda.visual.Grade;
import br.com.solravo.veloprevenda.visual.ListaKitOpcoes;
import br.com.solravo.veloprevenda.visual.PesquisaProduto;
import br.com.solravo.veloprevenda.visual.PrincipalView;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static br.com.solravo.veloprevenda.BancoTeste.consultar;
import static br.com.solravo.veloprevenda.geral.ClienteVendedorTest.digita;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Selling through Principal.vender as the barcode field calls it; the helpers serve ItemAcoesTest too. */
class VendaTest {

    /**
     * abrir reloads the sample data before every test, so each test starts from the same rows and
     * its own item numbering.
     */
    @BeforeEach
    void abre() throws Exception {
        TelaTeste.abrir();
    }

    /**
     * vender is queued with invokeLater so a modal dialog it opens does not block this thread;
     * checked exceptions are wrapped because a Runnable cannot throw them.
     */
    static void vende(String codigo) throws Exception {
        TelaTeste.acao(() -> {
            try {
                Principal.vender(codigo, true);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        // If vender opened a modal dialog, aguarda returns once that dialog's event loop is
        // running, not when the sale has ended.
        TelaTeste.aguarda();
    }

    static String item(int numItem, String colunas) throws Exception {
        // CONCAT_WS joins the listed columns with '|' so one string compares a whole row; lines
        // are numbered from 1 within the sale.
        return consultar("SELECT CONCAT_WS('|', " + colunas + ") FROM vendaproduto WHERE numItem = " + numItem);
    }

    /**
     * The click runs on the event thread and waits for its handler, so it must not be used on a
     * button that opens another modal dialog.
     */
    static void clica(JDialog dialogo, String botao) throws Exception {
        SwingUtilities.invokeAndWait(() -> TelaTeste.botao(dialogo, botao).doClick());
    }

    @Test
    void produtoLidoDuasVezes() throws Exception {
        vende("7891000100103");
        vende("7891000100103");
        // Reading the same code twice gives two lines of 1 each, so item 2 exists, instead of one
        // line of 2; the sale total is 2 x 25.90 = 51.80.
        assertEquals("1|1.000|25.90", item(2, "produtoId, quantidade, valorTotal"));
        assertEquals("40|2|51.80", consultar("SELECT CONCAT_WS('|', isSituacao, numeroItens, valorTotalVenda) FROM venda"));
        // The header shows the id of the sale that the first read opened.
        assertEquals(consultar("SELECT vendaId FROM venda"), PrincipalView.lblNumPedido.getText());
        assertEquals("2", PrincipalView.lblTotalItens.getText());
        // Checked with contains, since the field shows the total with a decimal comma and may hold
        // more than the number.
        assertTrue(PrincipalView.txtTotalCupom.getText().contains("51,80"));
        assertEquals("ARROZ 5KG", PrincipalView.lblDescricao.getText());
    }

    @Test
    void codigoDesconhecido() throws Exception {
        vende("999");
        assertEquals("Produto não localizado", TelaTeste.responde(null));
        TelaTeste.aguarda();
        // An unknown code opens no sale: no venda row exists and the header still reads Livre.
        assertNull(consultar("SELECT vendaId FROM venda"));
        assertEquals("Livre", PrincipalView.lblNumPedido.getText());
    }

    @Test
    void produtoEmPromocao() throws Exception {
        vende("7891000400104");
        // The unit price is stored with four decimals and the line total with two.
        assertEquals("15.9000|3|15.90", item(1, "valorUnitario, isTipoPrecoOriginal, valorTotal"));
    }

    @Test
    void codigoComMultiplicador() throws Exception {
        // This 14-digit code sells 12 units in one line; 119.88 / 12 = 9.99 per unit.
        vende("17891000500014");
        assertEquals("12.000|119.88", item(1, "quantidade, valorTotal"));
    }

    @Test
    void gradeEscolhidaEGradePeloProprioCodigo() throws Exception {
        vende("7891000600108");
        // A product with grades stops at the Grade dialog, which must be answered before the sale
        // goes on.
        Grade grade = TelaTeste.espera(Grade.class);
        SwingUtilities.invokeAndWait(() -> {
            grade.lstGrade.setSelectedIndex(2);
            // setSelectedIndex alone does not confirm; the synthetic MOUSE_CLICKED with a click
            // count of 2 picks the third entry as a double-click would.
            grade.lstGrade.dispatchEvent(new MouseEvent(grade.lstGrade, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
        });
        TelaTeste.aguarda();
        assertEquals("3|34.9000|CAMISETA BASICA (P - BRANCA)", item(1, "produtoGradeId, valorUnitario, produto"));
        // The barcode of a grade itself sells that grade directly with no dialog, so no espera
        // follows.
        vende("7891000600146");
        assertEquals("4|7891000600146", item(2, "produtoGradeId, codBarras"));
    }

    @Test
    void kitComOpcoes() throws Exception {
        vende("7891000800102");
        // Confirming at once keeps the options the kit dialog offers by default.
        clica(TelaTeste.espera(ListaKitOpcoes.class), "Confirmar (F5)");
        TelaTeste.aguarda();
        assertEquals("8|49.90", item(1, "produtoId, valorTotal"));
        // the fixed coffee and the drink offered first (cola, no extra charge)
        assertEquals("4,5", consultar("SELECT GROUP_CONCAT(produtoId ORDER BY produtoId) FROM vendaprodutokit WHERE numItem = 1"));
    }

    @Test
    void etiquetaDeBalanca() throws Exception {
        vende("2123400012500"); // 2 + product 1234 + price 12,50 + check digit; 12,50 / 49,90 = 0,251 kg
        assertEquals("1234|0.251|12.50", item(1, "produtoId, quantidade, valorTotal"));
    }

    @Test
    void semEstoqueComVendaSemEstoqueDesligada() throws Exception {
        // The flag is a static global shared with every later test, hence the finally that turns
        // it back on.
        Global.permiteVendaSemEstoque = false;
        try {
            vende("7891001000105");
            assertTrue(TelaTeste.responde(null).startsWith("Estoque insuficiente"));
            TelaTeste.aguarda();
            // A refused sale leaves vendaproduto without any line.
            assertNull(consultar("SELECT produtoId FROM vendaproduto"));
        } finally {
            Global.permiteVendaSemEstoque = true;
        }
    }

    @Test
    void pesquisaF3EVende() throws Exception {
        // F3 reaches teclasAtalho as if pressed in the barcode field; it goes through acao because
        // it opens the modal PesquisaProduto.
        TelaTeste.acao(() -> Principal.teclasAtalho(new KeyEvent(PrincipalView.txtCodBarras, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F3, KeyEvent.CHAR_UNDEFINED)));
        PesquisaProduto pesquisa = TelaTeste.espera(PesquisaProduto.class);
        digita(pesquisa, 0, "FEIJAO");
        // The button is found by its full HTML text, because botao compares the whole getText
        // value and ignores only case.
        clica(pesquisa, "<html><center>Vender<br/><small><i>(ENTER)</small></i></center></html>");
        TelaTeste.aguarda();
        assertEquals("2|1.000|8.49", item(1, "produtoId, quantidade, valorTotal"));
    }

    @Test
    void quantidadeEPrecoPedidosNaTela() throws Exception {
        // With isPassarQtdBarras on, the sale stops at the quantity field; setting the text and
        // calling sairQuantidade does what leaving the field does, giving 3 x 25.90 = 77.70.
        Global.isPassarQtdBarras = true;
        try {
            vende("7891000100103");
            assertTrue(PrincipalView.txtQuantidade.isEditable());
            SwingUtilities.invokeAndWait(() -> {
                PrincipalView.txtQuantidade.setText("3");
                Principal.sairQuantidade();
            });
            assertEquals("3.000|77.70", item(1, "quantidade, valorTotal"));
        } finally {
            Global.isPassarQtdBarras = false;
        }
        vende("7891001100102"); // open price asks even with the parameters off
        assertTrue(PrincipalView.txtPrecoUnitario.isEditable());
        SwingUtilities.invokeAndWait(() -> {
            PrincipalView.txtPrecoUnitario.setText("5,50");
            // The price is typed with a decimal comma and stored as 5.5000; once it is accepted
            // the field is no longer editable.
            Principal.sairPrecoUnitario();
        });
        assertEquals("11|5.5000|5.50", item(2, "produtoId, valorUnitario, valorTotal"));
        assertFalse(PrincipalView.txtPrecoUnitario.isEditable());
    }
}
