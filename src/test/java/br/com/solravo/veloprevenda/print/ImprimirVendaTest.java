/*
 * Stores one finished sale directly through VendaDAO and then fills the JasperReports documents
 * for the 80 mm receipt and the A4 order from it. The checks read every text element on the pages.
 * A third test prints two copies to a print queue named PDF and counts the jobs with the CUPS
 * lpstat command; it is skipped when no such print service exists. All tests read the same sale
 * through vendaUnicoId and differ only in the globals each one sets first.
 */
package br.com.solravo.veloprevenda.print;

import br.com.solravo.veloprevenda.BancoTeste;
import br.com.solravo.veloprevenda.dao.PessoaDAO;
import br.com.solravo.veloprevenda.dao.VendaDAO;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.model.ElevaEmpresa;
import br.com.solravo.veloprevenda.model.ElevaUsuario;
import br.com.solravo.veloprevenda.model.Item;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.print.PrintServiceLookup;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

/**
 * A sale finished through VendaDAO, then filled as receipt and as A4 order.
 */
class ImprimirVendaTest {

    /**
     * Id of the sale built once in venda and read by every test.
     */
    static String vendaUnicoId;

    @BeforeAll
    static void venda() throws Exception {
        BancoTeste.preparar();
        // Global is filled as a logged-in session would hold it, and limpaVenda runs before the
        // customer and seller are chosen and iniciarVenda opens the sale.
        Global.elevaEmpresa = new ElevaEmpresa();
        Global.elevaEmpresa.setElevaEmpresaId(1);
        Global.usuarioConectado = new ElevaUsuario();
        Global.usuarioConectado.setUsuarioId(1);
        Global.usuarioConectado.setNomeUsuario("OPERADOR CAIXA");
        Global.limpaVenda();
        Global.clienteSelecionado = PessoaDAO.carregaClienteVenda(1);
        Global.vendedorSelecionado = PessoaDAO.selecionaUsuarioAsVendedor(3);

        VendaDAO.iniciarVenda();
        vendaUnicoId = Global.venda.getVendaUnicoId();
        // 2 x 25,90 with 1,80 off the line: 50,00
        Item item = new Item(1, 0, new BigDecimal("25.90"), BigDecimal.ZERO, new BigDecimal("2"), "ARROZ 5KG");
        item.setValorUnitarioOriginal(new BigDecimal("25.90"));
        item.setValorDescontoTotal(new BigDecimal("1.80"));
        item.setUnidade("UN");
        item.setCodBarras("7891000100103");
        item.setImpostoFederal(BigDecimal.ZERO);
        item.setImpostoEstadual(BigDecimal.ZERO);
        item.setImpostoMunicipal(BigDecimal.ZERO);
        item.setImpostoImportado(BigDecimal.ZERO);
        // The total is recomputed only after every price, discount and tax field above has been
        // set.
        item.atualizaValorTotal();
        // The line is stored first, then atualizaVenda refreshes the sale and finalizaVenda closes
        // it, so the reports read a finished sale.
        VendaDAO.gravarVendaProduto(item);
        VendaDAO.atualizaVenda(vendaUnicoId);
        VendaDAO.finalizaVenda(Global.venda, 4);
    }

    @Test
    void cupom80mmTrazNumeroProdutoETotal() throws Exception {
        // With the flag at 0 the receipt must not print the per-item discount line.
        Global.isImprimirDescontoItensPedido = 0;
        JasperPrint cupom = ImprimirVenda.gerarRelatorio(vendaUnicoId, TamanhoImpressao.IMP_80MM);
        // 80 mm is about 226 points (80 / 25.4 x 72 = 226.8); the A4 layout is 595 points wide.
        assertEquals(226, cupom.getPageWidth());
        // Texts are joined into one string, so contains can match a fragment inside a single
        // field, such as an item line that starts with its number.
        String texto = String.join("|", textos(cupom));
        assertTrue(texto.contains("PRÉ-VENDA Nº " + vendaUnicoId), texto);
        assertTrue(texto.contains("1 ARROZ 5KG"), texto);
        assertTrue(texto.contains("50,00"), texto);
        assertTrue(texto.contains("Cliente: ANA SILVA"), texto);
        assertTrue(texto.contains("Vendedor: JOAO VENDEDOR"), texto);
        assertFalse(texto.contains("Desconto item"), texto);
    }

    @Test
    void pedidoA4TrazNumeroProdutoTotalEDescontoDoItem() throws Exception {
        Global.isImprimirDescontoItensPedido = 1;
        JasperPrint pedido = ImprimirVenda.gerarRelatorio(vendaUnicoId, TamanhoImpressao.IMP_A4);
        assertEquals(595, pedido.getPageWidth());
        // Kept as a list here, so each contains needs one whole field to equal the value exactly.
        List<String> texto = textos(pedido);
        assertTrue(texto.contains("PEDIDO Nº " + vendaUnicoId), texto.toString());
        assertTrue(texto.contains("ARROZ 5KG"), texto.toString());
        // With the flag at 1 the order shows the 1,80 item discount, the 51,80 gross and the 50,00
        // net as separate fields.
        assertTrue(texto.contains("1,80"), texto.toString());
        assertTrue(texto.contains("51,80"), texto.toString());
        assertTrue(texto.contains("50,00"), texto.toString());
    }

    @Test
    void duasViasViramDoisTrabalhosNaImpressoraPdf() throws Exception {
        // needs the CUPS queue of bin/impressora.sh
        assumeTrue(Arrays.stream(PrintServiceLookup.lookupPrintServices(null, null)).anyMatch(s -> s.getName().equals("PDF")));
        // Preview and gaveta are switched off so imprimir sends the copies straight to the queue
        // chosen below.
        Global.mostrarPreview = false;
        Global.isGaveta = false;
        Global.impressoraSelecionada = "PDF";
        Global.numVias = 2;
        // Jobs are counted before and after, so jobs already in the queue do not matter; two
        // copies must add exactly two.
        int antes = trabalhos();
        ImprimirVenda.imprimir(vendaUnicoId, TamanhoImpressao.IMP_80MM);
        assertEquals(antes + 2, trabalhos());
    }

    // jobs the PDF queue has seen, finished or not
    static int trabalhos() throws Exception {
        // -W all also lists completed jobs, so a copy that has already finished printing is still
        // counted.
        Process p = new ProcessBuilder("lpstat", "-W", "all", "-o", "PDF").start();
        // The output is read to the end before waitFor, so lpstat cannot stall on a full pipe.
        String saida = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        // Only job lines, which start with the queue name and a dash, are counted.
        return (int) saida.lines().filter(l -> l.startsWith("PDF-")).count();
    }

    // every text printed on the pages, frames included
    static List<String> textos(JasperPrint print) {
        List<String> textos = new ArrayList<>();
        for (JRPrintPage pagina : print.getPages()) {
            juntar(pagina.getElements(), textos);
        }
        return textos;
    }

    /**
     * Recurses into frames because their texts are not among the page's own elements; other
     * element types are skipped.
     */
    static void juntar(List<JRPrintElement> elementos, List<String> textos) {
        for (JRPrintElement e : elementos) {
            if (e instanceof JRPrintText) {
                textos.add(((JRPrintText) e).getFullText());
            } else if (e instanceof JRPrintFrame) {
                juntar(((JRPrintFrame) e).getElements(), textos);
            }
        }
    }
}
