/*
 * Turns a stored sale into a filled JasperReports printout, then either previews it or prints it.
 * imprimir calls gerarRelatorio, which runs one query over the sale, its active items and its
 * company. It then fills the template that getRelatorio returns for the chosen size. Compiled
 * templates are kept in a static map shared by every caller, so each size is loaded, adjusted and
 * compiled only once. The logo parameters come from Global, and their stream is closed after every
 * fill.
 */
package br.com.solravo.veloprevenda.print;

import br.com.solravo.veloprevenda.conf.ConexaoManager;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.log.VeloLog;

import java.awt.Frame;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JDialog;

import net.sf.jasperreports.engine.JRBand;
import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignElement;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.swing.JRViewer;

/**
 * Prints a saved sale: receipt (80 mm / 58 mm) or A4 order, to the preview or to the printer.
 */
public class ImprimirVenda {

    /**
     * Passed to the fill as REPORT_LOCALE and also to the JRViewer, so the filled report and the
     * preview use the same locale.
     */
    private static final Locale LOCALE = new Locale("pt", "BR");
    // compiled templates, one per size
    private static final Map<TamanhoImpressao, JasperReport> relatorios = new EnumMap<>(TamanhoImpressao.class);

    /**
     * Fills the report of the sale and shows it in Global.jdviewer (preview) or sends it
     * Global.numVias times to the selected printer, then opens the drawer when there is one.
     */
    public static void imprimir(String vendaUnicoId, TamanhoImpressao tamanho) {
        try {
            // Any failure here, whether from the query, the template or the printer, ends in the
            // catch below and is only logged; the caller gets no signal.
            JasperPrint jasperPrint = gerarRelatorio(vendaUnicoId, tamanho);

            if (Global.mostrarPreview) {
                // One dialog is kept in Global and reused; only its content is swapped on each
                // call.
                if (Global.jdviewer == null) {
                    Global.jdviewer = new JDialog((Frame) null, "Visualizar impressão", true);
                    Global.jdviewer.setSize(900, 700);
                    // Centred from the fixed 900 x 700 size: a 1920 x 1080 screen puts it at (510,
                    // 190).
                    Global.jdviewer.setLocation((Global.screenSize.width - 900) / 2, (Global.screenSize.height - 700) / 2);
                }
                // The previous viewer is removed first; otherwise each preview would add another
                // viewer to the same pane.
                Global.jdviewer.getContentPane().removeAll();
                Global.jdviewer.getContentPane().add(new JRViewer(jasperPrint, LOCALE));
                // The dialog is modal, so this call blocks until the operator closes the preview.
                Global.jdviewer.setVisible(true);
            } else {
                // A numVias of zero or below still prints one copy; 3 prints the same JasperPrint
                // three times.
                for (int i = 0; i < Math.max(1, Global.numVias); i++) {
                    PrinterUtils.imprimirDireto(jasperPrint, false);
                }
                // The drawer is opened once, after all copies, and never in preview mode.
                if (Global.isGaveta) {
                    PrinterUtils.abrirGaveta();
                }
            }
        } catch (Exception ex) {
            VeloLog.logErro(ex);
        }
    }

    /**
     * The filled report of the sale at the given size.
     */
    static JasperPrint gerarRelatorio(String vendaUnicoId, TamanhoImpressao tamanho) throws Exception {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        // One row per active item; the sale and company columns repeat on every row.
        String strSql = "SELECT v.vendaId, v.isSituacao,"
                + " DATE_FORMAT(v.dataFim, '%d/%m/%Y') AS data, TIME_FORMAT(v.horaFim, '%H:%i') AS hora,"
                + " IFNULL(NULLIF(e.nomeFantasia, ''), IFNULL(e.razaoSocial, '')) AS empresa, IFNULL(e.cnpj, '') AS cnpjEmpresa,"
                + " IFNULL(v.nomeRazaoSocial, '') AS cliente, IFNULL(v.cpfCnpj, '') AS cpfCnpj, IFNULL(v.telefone, '') AS telefone,"
                + " CONCAT_WS(', ', NULLIF(v.logradouro, ''), NULLIF(v.numero, ''), NULLIF(v.bairro, ''),"
                + "     NULLIF(CONCAT_WS('/', NULLIF(v.cidade, ''), NULLIF(v.estado, '')), '')) AS endereco,"
                + " IFNULL(vp.vendedor, '') AS vendedor, IFNULL(v.observacao, '') AS observacao,"
                + " IFNULL(v.valorProdutos, 0) AS valorProdutos, IFNULL(v.descontoTotalVenda, 0) AS descontoTotalVenda,"
                + " IFNULL(v.acrescimoTotalVenda, 0) AS acrescimoTotalVenda, IFNULL(v.vFrete, 0) AS vFrete,"
                + " IFNULL(v.valorTotalVenda, 0) + IFNULL(v.vFrete, 0) AS totalGeral,"
                + " vp.numItem, vp.produto, vp.codBarras, vp.unidade, vp.quantidade, vp.valorUnitario,"
                + " vp.valorUnitarioOriginal, vp.valorTotal, IFNULL(vp.valorDescontoTotal, 0) AS valorDescontoTotal"
                + " FROM venda v"
                + " INNER JOIN vendaproduto vp ON vp.vendaUnicoId = v.vendaUnicoId AND vp.isCancelado = 0"
                + " LEFT JOIN elevaempresa e ON e.elevaEmpresaId = v.elevaEmpresaId"
                + " WHERE v.vendaUnicoId = ?"
                + " ORDER BY vp.numItem";

        // Copied into a new map so the entries added below do not change the map Global returns.
        Map<String, Object> parametros = new HashMap<>(Global.getLogosImpressao(tamanho));
        // Item discounts are turned on in the report only when the flag is exactly 1.
        parametros.put("imprimirDesconto", Global.isImprimirDescontoItensPedido == 1);
        parametros.put(JRParameter.REPORT_LOCALE, LOCALE);

        try {
            con = ConexaoManager.getConnexaoLocal();
            ps = con.prepareStatement(strSql);
            ps.setString(1, vendaUnicoId);
            rs = ps.executeQuery();

            // The data source reads rs while the report is being filled, so the connection must
            // stay open until fillReport returns; the finally block closes it only afterwards.
            return JasperFillManager.fillReport(getRelatorio(tamanho), parametros, new JRResultSetDataSource(rs));
        } finally {
            // Runs whether the fill succeeded or threw.
            ConexaoManager.fechar(ps, rs, con);
            // the logo stream is opened by Global.getLogosImpressao and closed here
            if (parametros.get("Logo") instanceof InputStream) {
                ((InputStream) parametros.get("Logo")).close();
            }
        }
    }

    /**
     * Compiles the template of the size once. The 58 mm receipt is the 80 mm one with its
     * elements narrowed to the smaller page.
     */
    private static synchronized JasperReport getRelatorio(TamanhoImpressao tamanho) throws JRException {
        // Cached per size; synchronized so two threads cannot compile the same template twice or
        // write to the EnumMap at the same time.
        JasperReport relatorio = relatorios.get(tamanho);
        if (relatorio == null) {
            // Both receipt sizes start from the same template; IMP_80MM uses it unchanged.
            String arquivo = tamanho == TamanhoImpressao.IMP_A4 ? "/relatorios/PedidoA4.jrxml" : "/relatorios/Cupom.jrxml";
            // A fresh design is loaded because estreitar changes it in place before it is
            // compiled.
            JasperDesign design = JRXmlLoader.load(ImprimirVenda.class.getResourceAsStream(arquivo));
            if (tamanho == TamanhoImpressao.IMP_58MM) {
                // 164 becomes the new page width.
                estreitar(design, 164);
            }
            relatorio = JasperCompileManager.compileReport(design);
            relatorios.put(tamanho, relatorio);
        }
        return relatorio;
    }

    // Sets the page width and scales the x and width of every element to the new column width.
    private static void estreitar(JasperDesign design, int largura) {
        // Worked example with margins of 5 and a column of 216: coluna = 154 and fator = 154 / 216
        // ≈ 0.713.
        int coluna = largura - design.getLeftMargin() - design.getRightMargin();
        double fator = (double) coluna / design.getColumnWidth();
        design.setPageWidth(largura);
        design.setColumnWidth(coluna);
        // Only these four bands are scaled, and only the first detail band; elements in any other
        // band keep their old positions.
        JRBand[] bandas = {design.getTitle(), design.getColumnHeader(), design.getDetailSection().getBands()[0], design.getSummary()};
        for (JRBand banda : bandas) {
            for (JRElement elemento : banda.getElements()) {
                JRDesignElement e = (JRDesignElement) elemento;
                // The left and right edges are scaled and the width is taken as their difference,
                // so elements that touched before still touch after rounding. For example, x = 100
                // and width 50 at 0.713 give x = 71, a right edge of 107 and a width of 36.
                int x = (int) Math.round(e.getX() * fator);
                e.setWidth((int) Math.round((e.getX() + e.getWidth()) * fator) - x);
                e.setX(x);
            }
        }
    }
}
