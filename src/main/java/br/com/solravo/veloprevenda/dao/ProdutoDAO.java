/*
 * Reads products, product grades, kit components and price tables from the local database and maps
 * the rows into Produto, ProdutoGrade, ProdutoKit and ProdutoTabelaPreco objects. Every method is
 * static and works the same way: it builds SQL text, opens a connection with
 * ConexaoManager.getConnexaoLocal, binds the placeholders in order, maps the rows, and closes
 * everything through ConexaoManager.fechar in a finally block. Shared state comes from Global: the
 * current company, the separate-stock flag and stock id, the barcode-with-letters flag and the
 * active price table. The kit loaders call pesquisaProduto or getProdutoKitComOpcaoByIdItens once
 * per row, so each kit item costs one extra query.
 */
package br.com.solravo.veloprevenda.dao;

import br.com.solravo.veloprevenda.conf.ConexaoManager;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.log.VeloLog;
import br.com.solravo.veloprevenda.model.Produto;
import br.com.solravo.veloprevenda.model.ProdutoGrade;
import br.com.solravo.veloprevenda.model.ProdutoKit;
import br.com.solravo.veloprevenda.model.ProdutoTabelaPreco;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * The class holds no fields. Global is read on every call, so a change to the company, the stock
 * settings or the price table affects the next query without any reset.
 */
public class ProdutoDAO {

    /**
     * Método que pesquisa no banco o produto pelo código de barras ou pelo id
     * do produto (e da grade).
     */
    public static Produto pesquisaProduto(String codBarras, int produtoId, int produtoGradeId, int produtoTabelaPrecoId) {
        // Returns one Produto, or null. Null comes back both when no active row matches and when
        // any exception is thrown, so callers cannot tell those two cases apart.
        ResultSet rs = null;
        PreparedStatement pst = null;
        Connection con = null;
        Produto ret = null;
        try {
            String strSqlTabelaPrecoInner = "";
            // The precoVenda expression picks the price in this order. For tipoProduto 2 with a
            // grade price above zero, it uses the promotion price when a promotion is active and
            // cheaper than the grade price, and the grade price otherwise. For other products, it
            // uses the promotion price when that price is above zero, below precoVenda and a
            // promotion is active. Otherwise it uses precoVenda. A promotion is active when
            // isPromocao is 1, when today falls within the date range, or when isPromocaoSemana
            // contains MySQL's WEEKDAY digit (0 is Monday). Example: precoVenda 10, precoPromocao
            // 8 and isPromocao 1 give price 8 and isTipoPreco 3.
            String strSql = ""
                    + "   SELECT             "
                    + "     p.produtoId,             "
                    + "     COUNT(pg.produtoGradeId) AS temGrade,             "
                    + "     p.produto,             "
                    + "     IF(p.isGrade > 0, IF(p.isGrade = 1,CONCAT('(',pg.coluna,')'),CONCAT('(',pg.coluna,' - ',pg.linha,')')),'') AS nomeGrade,             "
                    + "     p.produtoGrupoId,             "
                    + "     p.grupo,             "
                    + "     p.produtoMarcaId,             "
                    + "     p.marca,             "
                    + "     p.unidade,             "
                    + "     pb.codBarras,             "
                    + "     pb.multiplicador,             "
                    + "     p.ncm,             "
                    + "     p.cest,             "
                    + "     p.casaDecimal, "
                    + "     p.isGrade,             "
                    + "     p.isControleEstoque,             "
                    + "     p.isBalanca,             "
                    + "     p.isBalancaCheckout,             "
                    + "     p.urlImagem,             "
                    + "     IF(p.tipoProduto = 2 AND pge.precoCusto > 0, pge.precoCusto ,pe.precoCusto) AS precoCusto,             "
                    + "     IF(p.tipoProduto = 2 AND pge.precoVenda > 0,  "
                    + "         IF(\t(pe.isPromocao = 1 OR CURDATE() BETWEEN pe.dataPromocaoInicial AND pe.dataPromocaoFinal OR pe.isPromocaoSemana LIKE CONCAT('%',WEEKDAY(CURDATE()),'%')) AND pe.precoPromocao < pge.precoVenda, pe.precoPromocao, pge.precoVenda),  "
                    + "                         IF( pe.precoPromocao > 0 AND pe.precoPromocao < pe.precoVenda AND  "
                    + "                            (pe.isPromocao = 1 OR CURDATE() BETWEEN pe.dataPromocaoInicial AND pe.dataPromocaoFinal OR pe.isPromocaoSemana LIKE CONCAT('%',WEEKDAY(CURDATE()),'%')), pe.precoPromocao,         "
                    + "     pe.precoVenda)) AS precoVenda,             "
                    + "     IF(p.tipoProduto = 2 AND pge.precoVenda > 0, 4 ,IF(pe.isPromocao = 1 OR CURDATE() BETWEEN pe.dataPromocaoInicial AND pe.dataPromocaoFinal OR pe.isPromocaoSemana LIKE CONCAT('%',WEEKDAY(CURDATE()),'%'),IF(pe.precoPromocao > 0, 3,2),2)) AS isTipoPreco, ";
            // With separate stock, the quantity comes from the peq row joined below for this grade
            // and stock id. Otherwise it comes from the grade's company row when the product has
            // grades, and from the product's company row when it does not. A missing value becomes
            // 0.
            if (Global.isParametroEstoqueSeparado) {
                strSql += "     \t    IFNULL(peq.quantidade, 0) as quantidade, ";
            } else {
                strSql += "     \t    IFNULL(IF(p.isGrade > 0, pge.quantidade, pe.quantidade),0) as quantidade, ";
            }

            // IFNULL makes precoMinimo 0 and cfop the literal 5102 when the company row leaves
            // them null.
            strSql += "     \t    pe.impostoFederal, "
                    + "     \t    pe.impostoEstadual, "
                    + "     \t    pe.impostoMunicipal, "
                    + "     \t    pe.impostoImportado, "
                    + "\t\t    pe.isPrecoAberto, "
                    + "\t\t    pe.produtoGrupoTributarioId,             "
                    + "     pe.cstCsosnNfce,             "
                    + "     pe.cstOrigem,            "
                    + "    IFNULL(pe.precoMinimo,0) AS precoMinimo,             "
                    + "     IFNULL(pe.cfopNfce, '5102') as cfop,             "
                    + "     pe.descontoMaximo,             "
                    + "     IF(p.isGrade > 0, pg.produtoGradeId, 0) AS produtoGradeId,             "
                    + "     IFNULL(pg.codBarras,'') AS codBarrasGrade,             "
                    + "     pg.coluna,             "
                    + "     pg.linha,             "
                    + "     p.tipoProduto,             "
                    + "     p.isKitDesmembrado,             "
                    + "     p.isKitOpcao ";

            // A non-zero table id adds a LEFT JOIN to that table's special entry for the product.
            // A product with no entry still returns a row, with percentualPreco 0 and the other
            // ptpe columns null.
            if (produtoTabelaPrecoId != 0) {
                strSql += "     ,ptpe.isTipoTabelaPreco "
                        + "     ,IFNULL(ptpe.percentualPreco,0) AS percentualPreco "
                        + "     ,ptpe.produtoTabelaPrecoEspecialId "
                        + "     ,ptpe.produtoTabelaPrecoId ";
                strSqlTabelaPrecoInner = ""
                        + "  LEFT JOIN "
                        + "     produtoTabelaPrecoEspecial ptpe ON ptpe.produtoId = p.produtoId AND ptpe.produtoTabelaPrecoId = " + produtoTabelaPrecoId;
            } else {
                // Constant '0' columns keep the column names the same as in the joined case, so
                // the mapping below reads identical labels either way.
                strSql += "     ,'0' AS isTipoTabelaPreco "
                        + "     ,'0' AS percentualPreco "
                        + "     ,'0' AS produtoTabelaPrecoEspecialId "
                        + "     ,'0' AS produtoTabelaPrecoId ";
            }

            // The first placeholder is the company id on produtoempresa. Because produtoBarras is
            // an INNER JOIN, a product with no barcode row is never found, even when it is
            // searched by id.
            strSql += "        FROM    "
                    + "          produto p     "
                    + "     INNER JOIN "
                    + "          produtoempresa pe ON p.produtoId = pe.produtoId AND pe.elevaEmpresaId = ?  "
                    + "\tINNER JOIN     \t    "
                    + "produtoBarras pb ON pb.produtoId = p.produtoId ";
            // This INNER JOIN keeps a product only when it has a stock row for the given grade id
            // (0 for a product without grades) and for Global.produtoEstoqueId. Without such a
            // row, the method returns null.
            if (Global.isParametroEstoqueSeparado) {
                strSql += "    "
                        + "    INNER JOIN     \t    "
                        + "          produtoEstoqueQtd peq ON p.produtoId = peq.produtoId AND peq.produtoGradeId = " + produtoGradeId + " AND peq.produtoEstoqueId = " + Global.produtoEstoqueId;
            }
            // The second placeholder is the company id on produtogradeempresa. The WHERE clause
            // uses the barcode when codBarras is non-empty, even if produtoId is also given.
            // Otherwise it uses produtoId, plus the grade id when that id is positive. Callers
            // must pass either a non-empty barcode or a positive produtoId.
            strSql += "     "
                    + "    LEFT JOIN     \t\n     "
                    + "\t\t     produtograde pg ON pg.isAtivo = 1 AND pg.produtoId = p.produtoId   \n"
                    + "    LEFT JOIN\n"
                    + "\t\t    produtogradeempresa pge ON p.isGrade <> 0 AND pge.produtoGradeId = pg.produtoGradeId AND pge.elevaEmpresaId = ? "
                    + strSqlTabelaPrecoInner
                    + "        WHERE " + ((codBarras != null && !codBarras.equalsIgnoreCase("")) ? " (pb.codBarras = ?  OR  pg.codBarras = ?) " : (produtoId > 0) ? " p.produtoId = ? " + ((produtoGradeId > 0) ? " AND pg.produtoGradeId = ? " : "") : "")
                    + "        AND             "
                    + " pe.isAtivo = 1 "
                    + " GROUP BY p.produtoId ";

            con = ConexaoManager.getConnexaoLocal();
            pst = con.prepareStatement(strSql);
            // Both company placeholders come before the WHERE placeholders in the SQL text, so
            // indexes 1 and 2 are always the company id and the search values start at 3.
            pst.setInt(1, Global.elevaEmpresa.getElevaEmpresaId());
            pst.setInt(2, Global.elevaEmpresa.getElevaEmpresaId());

            // These branches must test the same conditions in the same order as the WHERE text
            // above. Otherwise the placeholder count and the bound values no longer line up.
            if (codBarras != null && !codBarras.equalsIgnoreCase("")) {
                pst.setString(3, codBarras);
                pst.setString(4, codBarras);
            } else if (produtoId > 0) {
                pst.setInt(3, produtoId);
                if (produtoGradeId > 0) {
                    pst.setInt(4, produtoGradeId);
                }
            }
            // The statement is logged with its bound values before it runs.
            VeloLog.logSql(pst);
            rs = pst.executeQuery();
            // GROUP BY gives one row per product. If a barcode belongs to more than one product,
            // only the first row returned is mapped.
            if (rs.next()) {
                ret = new Produto();
                ret.setProdutoId(rs.getInt("produtoId"));
                ret.setProduto(rs.getString("produto"));
                ret.setProdutoGrupoId(rs.getInt("produtoGrupoId"));
                ret.setGrupo(rs.getString("grupo"));
                ret.setProdutoMarcaId(rs.getInt("produtoMarcaId"));
                ret.setMarca(rs.getString("marca"));
                ret.setUnidade(rs.getString("unidade"));
                ret.setCodBarras(rs.getString("codBarras"));
                ret.setMultiplicador(rs.getBigDecimal("multiplicador"));
                ret.setNcm(rs.getString("ncm"));
                ret.setCest(rs.getString("cest"));
                ret.setCasaDecimal(rs.getInt("casaDecimal"));
                ret.setBalanca(rs.getBoolean("isBalanca"));
                ret.setBalancaCheckout(rs.getBoolean("isBalancaCheckout"));
                ret.setPrecoVenda(rs.getBigDecimal("precoVenda"));
                ret.setPrecoMinimo(rs.getBigDecimal("precoMinimo"));
                ret.setPrecoCusto(rs.getBigDecimal("precoCusto"));
                // The same column is stored twice: once as a boolean that is true only for the
                // value 1, and once as the raw integer.
                ret.setControleEstoque(rs.getInt("isControleEstoque") == 1);
                ret.setQuantidadeEstoque(rs.getBigDecimal("quantidade"));
                ret.setGrade(rs.getInt("isGrade") > 0);
                ret.setCfopNfce(rs.getString("cfop"));
                ret.setCstCsosnNfce(rs.getInt("cstCsosnNfce"));
                ret.setCstOrigem(rs.getInt("cstOrigem"));
                ret.setDescontoMaximo(rs.getBigDecimal("descontoMaximo"));
                ret.setIsControleEstoque(rs.getInt("isControleEstoque"));
                ret.setImpostoFederal(rs.getBigDecimal("impostoFederal"));
                ret.setImpostoEstadual(rs.getBigDecimal("impostoEstadual"));
                ret.setImpostoMunicipal(rs.getBigDecimal("impostoMunicipal"));
                ret.setImpostoImportado(rs.getBigDecimal("impostoImportado"));
                ret.setPrecoAberto(rs.getInt("isPrecoAberto") == 1);
                ret.setIsTipoPreco(rs.getInt("isTipoPreco"));
                ret.setUrlImagem(rs.getString("urlImagem"));
                ret.setTipoProduto(rs.getInt("tipoProduto"));
                ret.setIsKitDesmembrado(rs.getInt("isKitDesmembrado"));
                ret.setIsKitOpcao(rs.getInt("isKitOpcao"));
                // COUNT(pg.produtoGradeId) with GROUP BY gives one row per product, none when
                // nothing matches, and temGrade counts the joined rows that carry a grade: one per
                // produtoBarras row and matching active grade. For a product with one barcode and three active grades, scanning the
                // product barcode gives 3 and leaves the grade unset. Scanning one grade's barcode
                // gives 1 and attaches that grade.
                if (ret.isGrade() && (rs.getInt("produtoGradeId") > 0 && rs.getInt("temGrade") == 1)) {
                    ret.setProdutoGrade(new ProdutoGrade(rs.getInt("produtoGradeId"), rs.getString("coluna"), rs.getString("linha"), rs.getString("codBarrasGrade")));
                }
                // Without a price table these read the constant '0' columns. With a table but no
                // special entry, the null columns read as 0 through getInt, and percentualPreco is
                // already 0 through IFNULL.
                ret.setIsTipoTabelaPreco(rs.getInt("isTipoTabelaPreco"));
                ret.setPercentualPreco(rs.getBigDecimal("percentualPreco"));
                ret.setProdutoTabelaPrecoId(rs.getInt("produtoTabelaPrecoId"));
                ret.setProdutoTabelaPrecoEspecialId(rs.getInt("produtoTabelaPrecoEspecialId"));
            }
        } catch (Exception ex) {
            // The stack trace is printed and ret stays null, or keeps whatever was set before the
            // failure, as the return value.
            ex.printStackTrace();
        } finally {
            ConexaoManager.fechar(pst, rs, con);
        }

        return ret;
    }

    /**
     * Searches active products of the given company by name, barcode, id or reference and returns
     * at most 50 of them. Unlike pesquisaProduto, it takes the company id as a parameter and never
     * uses grade prices or produtoBarras.
     */
    public static List<Produto> pesquisaProdutos(String strTexto, int elevaEmpresaId, int produtoTabelaPrecoId, int ordenacao, int tipoOrdenacao) {
        ResultSet rs = null;
        PreparedStatement pst = null;
        Connection con = null;
        List<Produto> ret = new ArrayList<Produto>();
        try {
            String strSqlTabelaPrecoInner = "";
            // Here the promotion price is used whenever a promotion is active and precoPromocao is
            // above zero. It is not compared with precoVenda. Cost defaults to 0 when null.
            String strSql = ""
                    + "   SELECT             "
                    + "     p.produtoId,             "
                    + "     p.produto,             "
                    + "     p.produtoGrupoId,             "
                    + "     p.grupo,             "
                    + "     p.produtoMarcaId,             "
                    + "     p.marca,             "
                    + "     p.unidade,             "
                    + "     p.codBarras,             "
                    + "     p.ncm,             "
                    + "     p.cest,             "
                    + "     p.casaDecimal,             "
                    + "     p.isBalanca,             "
                    + "     p.isBalancaCheckout,            "
                    + "     IF(pe.isPromocao = 1 OR CURDATE() BETWEEN pe.dataPromocaoInicial AND pe.dataPromocaoFinal OR pe.isPromocaoSemana LIKE CONCAT('%',WEEKDAY(CURDATE()),'%'),IF(pe.precoPromocao > 0, pe.precoPromocao,pe.precoVenda),pe.precoVenda) AS precoVenda,              "
                    + "     p.referencia,            "
                    + "    IFNULL(pe.precoCusto,0) as precoCusto,";
            if (Global.isParametroEstoqueSeparado) {
                // With separate stock, a product with grades shows the company quantity and a
                // product without grades shows the peq quantity. FORMAT with the pt_BR locale uses
                // casaDecimal places, so 1234.5 with two places becomes 1.234,50.
                strSql += "     \t    IF(p.isGrade <> 0, pe.quantidade, (IFNULL(peq.quantidade, 0))) as qtdEstoque, \t\t    FORMAT(IF(p.isGrade <> 0, pe.quantidade, (IFNULL(peq.quantidade, 0))), p.casaDecimal,'pt_BR') as qtdEstoqueFormatado,";
            } else {
                // Without separate stock, the company quantity is used for every product,
                // formatted the same way.
                strSql += "     \t    IFNULL(pe.quantidade,0) as qtdEstoque, \t\t    FORMAT(IFNULL(pe.quantidade,0), p.casaDecimal,'pt_BR') as qtdEstoqueFormatado,";
            }

            // The note is wrapped in html tags, the form that Swing text components treat as HTML.
            strSql += "            IFNULL(pe.localizacao,'') as localizacao, "
                    + "             CONCAT('<html>',IFNULL(p.observacao,''),'</html>') as observacao ";

            // Same price-table handling as in pesquisaProduto: a LEFT JOIN when a table id is
            // given, and constant '0' columns otherwise.
            if (produtoTabelaPrecoId != 0) {
                strSql += "     ,ptpe.isTipoTabelaPreco "
                        + "     ,IFNULL(ptpe.percentualPreco,0) AS percentualPreco "
                        + "     ,ptpe.produtoTabelaPrecoEspecialId "
                        + "     ,ptpe.produtoTabelaPrecoId ";
                strSqlTabelaPrecoInner = ""
                        + "  LEFT JOIN "
                        + "     produtoTabelaPrecoEspecial ptpe ON ptpe.produtoId = p.produtoId AND ptpe.produtoTabelaPrecoId = " + produtoTabelaPrecoId;
            } else {
                strSql += "     ,'0' AS isTipoTabelaPreco "
                        + "     ,'0' AS percentualPreco "
                        + "     ,'0' AS produtoTabelaPrecoEspecialId "
                        + "     ,'0' AS produtoTabelaPrecoId ";
            }

            // Placeholder 1 is the company id, bound from the elevaEmpresaId parameter rather than
            // from Global.
            strSql += "        FROM    "
                    + "          produto p     INNER JOIN    "
                    + "          produtoempresa pe ON p.produtoId = pe.produtoId AND pe.elevaEmpresaId = ? "
                    + strSqlTabelaPrecoInner;
            // Only the stock row for grade 0 of the configured stock is joined. Because of the
            // INNER JOIN, products without that row are left out of the results.
            if (Global.isParametroEstoqueSeparado) {
                strSql += "    INNER JOIN     \t    "
                        + "          produtoEstoqueQtd peq ON p.produtoId = peq.produtoId AND peq.produtoEstoqueId = " + Global.produtoEstoqueId + " AND peq.produtoGradeId = 0";
            }
            // The four search placeholders are 2 to 5: name, barcode, id and reference.
            strSql += "        WHERE "
                    + "             (p.produto LIKE ? OR p.codBarras LIKE ? OR p.produtoId = ? OR p.referencia LIKE ? ) "
                    + "         AND             "
                    + "             pe.isAtivo = 1 "
                    + "         ORDER BY ";

            // ordenacao chooses the sort column: 0 is id, 1 is name, 2 is brand, and any other
            // value uses the computed precoVenda alias.
            switch (ordenacao) {
                case 0:
                    strSql += "p.produtoId";
                    break;
                case 1:
                    strSql += "p.produto";
                    break;
                case 2:
                    strSql += "p.marca";
                    break;
                default:
                    strSql += "precoVenda";
            }

            // tipoOrdenacao 0 sorts ascending. Any other value sorts descending.
            if (tipoOrdenacao == 0) {
                strSql += " ASC ";
            } else {
                strSql += " DESC ";
            }

            // LIMIT applies after sorting, so a descending price sort returns the 50 highest
            // prices among the matches.
            strSql += "         LIMIT 50";

            con = ConexaoManager.getConnexaoLocal();
            pst = con.prepareStatement(strSql);
            pst.setInt(1, elevaEmpresaId);
            // Spaces become wildcards, so the words must appear in the same order but need not be
            // adjacent. For example, "cafe po" becomes %cafe%po% and matches "cafe em po". A null
            // strTexto throws here, and the catch returns the empty list.
            pst.setString(2, "%" + strTexto.replaceAll(" ", "%") + "%");
            pst.setString(3, "%" + strTexto.replaceAll(" ", "%") + "%");
            // The id is compared with the raw text, without wildcards, so typing a number also
            // finds the product with exactly that id.
            pst.setString(4, strTexto);
            pst.setString(5, "%" + strTexto.replaceAll(" ", "%") + "%");

            VeloLog.logSql(pst);
            rs = pst.executeQuery();
            Produto tmpProd = null;
            // Every row becomes its own Produto, in query order.
            while (rs.next()) {
                tmpProd = new Produto();
                tmpProd.setProdutoId(rs.getInt("produtoId"));
                tmpProd.setProduto(rs.getString("produto"));
                tmpProd.setProdutoGrupoId(rs.getInt("produtoGrupoId"));
                tmpProd.setGrupo(rs.getString("grupo"));
                tmpProd.setProdutoMarcaId(rs.getInt("produtoMarcaId"));
                tmpProd.setMarca(rs.getString("marca"));
                tmpProd.setUnidade(rs.getString("unidade"));
                tmpProd.setCodBarras(rs.getString("codBarras"));
                tmpProd.setNcm(rs.getString("ncm"));
                tmpProd.setCest(rs.getString("cest"));
                tmpProd.setCasaDecimal(rs.getInt("casaDecimal"));
                tmpProd.setBalanca(rs.getBoolean("isBalanca"));
                tmpProd.setBalancaCheckout(rs.getBoolean("isBalancaCheckout"));
                tmpProd.setPrecoVenda(rs.getBigDecimal("precoVenda"));
                tmpProd.setPrecoCusto(rs.getBigDecimal("precoCusto"));
                tmpProd.setReferencia(rs.getString("referencia"));
                tmpProd.setQuantidadeEstoque(rs.getBigDecimal("qtdEstoque"));
                tmpProd.setEstoqueFormatado(rs.getString("qtdEstoqueFormatado"));
                tmpProd.setLocalizacao(rs.getString("localizacao"));
                tmpProd.setObservacao(rs.getString("observacao"));
                tmpProd.setIsTipoTabelaPreco(rs.getInt("isTipoTabelaPreco"));
                tmpProd.setPercentualPreco(rs.getBigDecimal("percentualPreco"));
                tmpProd.setProdutoTabelaPrecoId(rs.getInt("produtoTabelaPrecoId"));
                tmpProd.setProdutoTabelaPrecoEspecialId(rs.getInt("produtoTabelaPrecoEspecialId"));
                ret.add(tmpProd);
            }
        } catch (Exception ex) {
            // On failure the list is returned with any products mapped before the error, possibly
            // none.
            ex.printStackTrace();
        } finally {
            ConexaoManager.fechar(pst, rs, con);
        }

        return ret;
    }

    /**
     * Returns true when at least one active product has a barcode row equal to codBarras. Any
     * exception gives false.
     */
    public static boolean existeProdutoNormal(String codBarras) {
        ResultSet rs = null;
        PreparedStatement pst = null;
        Connection con = null;
        try {
            // When letters are not allowed, ABS turns the stored barcode into a number before
            // comparing it, so leading zeros are ignored: a stored 0789 matches the input 789.
            // With letters allowed, the comparison is exact. The product's company and
            // produtoempresa are not checked.
            String strSql = " SELECT "
                    + "     p.produtoid "
                    + " FROM "
                    + "     produto p "
                    + " INNER JOIN "
                    + "     produtoBarras pb ON p.produtoId = pb.produtoId "
                    + " WHERE "
                    + (Global.permiteCodBarrasComLetra ? "     (pb.codBarras = ?)" : "     (ABS(pb.codBarras) = ?)")
                    + " AND "
                    + "     p.isAtivo = 1 ";

            con = ConexaoManager.getConnexaoLocal();
            pst = con.prepareStatement(strSql);
            pst.setString(1, codBarras);
            rs = pst.executeQuery();
            // Only the presence of a first row matters. Its content is never read.
            return rs.next();

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            ConexaoManager.fechar(pst, rs, con);
        }
    }

    /**
     * Lists active price tables whose name contains the words of strTexto in order.
     */
    public static List<ProdutoTabelaPreco> listarTabelasDePrecos(String strTexto, int elevaEmpresaId) {

        PreparedStatement ps = null;
        ResultSet rs = null;
        Connection con = null;

        String strSql = " SELECT * FROM produtoTabelaPreco "
                + " WHERE tabelaPreco LIKE ? AND isAtivo = 1 ";

        List<ProdutoTabelaPreco> ret = new ArrayList<>();

        try {
            con = ConexaoManager.getConnexaoLocal();
            ps = con.prepareStatement(strSql);
            // Spaces become wildcards as in pesquisaProdutos. Empty text gives %%, which matches
            // every active table.
            ps.setString(1, "%" + strTexto.replaceAll(" ", "%") + "%");

            rs = ps.executeQuery();

            ProdutoTabelaPreco tmptab = null;
            while (rs.next()) {

                tmptab = new ProdutoTabelaPreco(rs.getInt("produtoTabelaPrecoId"),
                        rs.getString("tabelaPreco"),
                        rs.getInt("isAtivo"),
                        rs.getInt("isTipoTabelaPreco"),
                        rs.getBigDecimal("percentualPreco"));

                ret.add(tmptab);
            }

        } catch (Exception e) {
            // Unlike the other readers, this method rethrows any failure as a RuntimeException
            // instead of returning an empty result.
            throw new RuntimeException(e);
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }

        return ret;
    }

    /**
     * Returns the active price table with the given id, or null when none exists, when it is
     * inactive, or on any exception.
     */
    public static ProdutoTabelaPreco tabelasDePrecoById(int produtoTabelaPrecoId, int elevaEmpresaId) {

        PreparedStatement ps = null;
        ResultSet rs = null;
        Connection con = null;

        String strSql = " SELECT * FROM produtoTabelaPreco "
                + " WHERE produtoTabelaPrecoId = ? AND isAtivo = 1 ";

        try {
            con = ConexaoManager.getConnexaoLocal();
            ps = con.prepareStatement(strSql);
            ps.setInt(1, produtoTabelaPrecoId);

            VeloLog.logSql(ps);
            rs = ps.executeQuery();

            ProdutoTabelaPreco tmptab = null;
            // The id is the primary filter, so at most the first row is mapped.
            if (rs.next()) {
                tmptab = new ProdutoTabelaPreco(rs.getInt("produtoTabelaPrecoId"),
                        rs.getString("tabelaPreco"),
                        rs.getInt("isAtivo"),
                        rs.getInt("isTipoTabelaPreco"),
                        rs.getBigDecimal("percentualPreco"));
            }

            return tmptab;
        } catch (Exception e) {
            // A failure and a missing table both lead to null.
            e.printStackTrace();
            return null;
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }
    }

    /**
     * Loads the fixed components of a kit, meaning the rows with produtoKitOpcaoId 0, for the
     * given parent product. Each component's product is fetched with the price table from Global.
     */
    public static List<ProdutoKit> carregaKitProduto(int produtoId) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<ProdutoKit> lista = new ArrayList<>();
        try {
            String strSql = ""
                    + "  SELECT "
                    + "     produtoKitId, "
                    + "     produtoId, "
                    + "     produtoGradeId, "
                    + "     quantidade, "
                    + "     valorAdicional"
                    + " FROM"
                    + "     produtoKit pk "
                    + " WHERE "
                    + "     pk.produtoPaiId = ? "
                    + " AND "
                    + "     pk.produtoKitOpcaoId = 0";

            con = ConexaoManager.getConnexaoLocal();
            ps = con.prepareStatement(strSql);
            ps.setInt(1, produtoId);
            VeloLog.logSql(ps);
            rs = ps.executeQuery();
            while (rs.next()) {
                ProdutoKit produtoKit = new ProdutoKit();
                produtoKit.setProdutoKitId(rs.getInt("produtoKitId"));
                produtoKit.setProdutoId(rs.getInt("produtoId"));
                produtoKit.setProdutoGradeId(rs.getInt("produtoGradeId"));
                produtoKit.setQuantidadeKit(rs.getBigDecimal("quantidade"));
                produtoKit.setValorAdicionaKit(rs.getBigDecimal("valorAdicional"));
                // Each item triggers a pesquisaProduto call with its own connection while this
                // result set is still open. Without a Global price table, the table id passed is
                // 0.
                produtoKit.setProduto(pesquisaProduto("", rs.getInt("produtoId"), rs.getInt("produtoGradeId"), (Global.tabelaPreco != null) ? Global.tabelaPreco.getProdutoTabelaPrecoId() : 0));
                // The item is added even when pesquisaProduto returned null, so callers must check
                // getProduto before using it. The two-argument overload drops such items instead.
                lista.add(produtoKit);
            }
        } catch (Exception e) {
            // A warning dialog is shown before the partial list is returned, so this method must
            // run where a Swing dialog can be displayed.
            JOptionPane.showMessageDialog(null, "Erro ao pesquisar o produto", "Atenção", JOptionPane.WARNING_MESSAGE);
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, rs, con);
            // Sempre devolve a lista, mesmo se qualquer erro ocorrer
            return lista;
        }
    }

    /**
     * Loads the optional groups of a kit. Each group is a distinct option id with its name,
     * holding that group's items.
     */
    public static List<ProdutoKit> carregaKitComOpcao(int produtoId) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<ProdutoKit> lista = new ArrayList<>();

        try {
            // DISTINCT applies to the whole id-and-name pair. The INNER JOIN keeps only items
            // whose option id exists in produtoKitOpcao, and the groups are sorted by option name.
            String strSql = ""
                    + "  SELECT "
                    + "     DISTINCT(pk.produtoKitOpcaoId) , "
                    + "     pko.opcao"
                    + " FROM"
                    + "     produtoKit pk INNER JOIN produtoKitOpcao pko ON pko.produtoKitOpcaoId = pk.produtoKitOpcaoId "
                    + " WHERE "
                    + "     pk.produtoPaiId = ? "
                    + " ORDER BY "
                    + "     pko.opcao ";

            con = ConexaoManager.getConnexaoLocal();
            ps = con.prepareStatement(strSql);
            ps.setInt(1, produtoId);
            VeloLog.logSql(ps);
            rs = ps.executeQuery();
            while (rs.next()) {
                // The item list comes from a separate query per group. It is null when that query
                // failed.
                ProdutoKit produtoKit = new ProdutoKit(
                        rs.getInt("produtoKitOpcaoId"),
                        rs.getString("opcao"),
                        getProdutoKitComOpcaoByIdItens(rs.getInt("produtoKitOpcaoId"), produtoId));
                lista.add(produtoKit);
            }
        } catch (Exception e) {
            // As in carregaKitProduto, a failure shows a dialog and the groups loaded so far are
            // still returned.
            JOptionPane.showMessageDialog(null, "Erro ao pesquisar o produto", "Atenção", JOptionPane.WARNING_MESSAGE);
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, rs, con);
            // Sempre devolve a lista, mesmo se qualquer erro ocorrer
            return lista;
        }
    }

    /**
     * Returns the items of one option group of a parent product, sorted by product name, or null
     * on any exception.
     */
    private static List<ProdutoKit> getProdutoKitComOpcaoByIdItens(int produtoKitOpcaoId, int produtoPaiId) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        // nomeGrade is a suffix: column only when isGrade is 1, and column and line otherwise. For
        // example, coluna M and linha Azul with isGrade 2 give " (M - Azul)". A product without
        // grades gets an empty suffix.
        String strSql = ""
                + "  SELECT "
                + "     pk.*, "
                + "     p.produto, "
                + "     IF(p.isGrade > 0, IF(p.isGrade = 1,CONCAT(' (',pg.coluna,')'),CONCAT(' (',pg.coluna,' - ',pg.linha,')')),'') AS nomeGrade "
                + " FROM"
                + "     produtoKit pk INNER JOIN produto p ON p.produtoId = pk.produtoId "
                + " LEFT JOIN"
                + "     produtograde pg ON pg.produtoGradeId = pk.produtoGradeId "
                + " WHERE "
                + "     pk.produtoPaiId = ? AND "
                + "     pk.produtoKitOpcaoId = ? "
                + " ORDER BY"
                + "     p.produto ";

        List<ProdutoKit> lista = new ArrayList<>();

        try {
            con = ConexaoManager.getConnexaoLocal();
            ps = con.prepareStatement(strSql);
            // The parent id is bound first, matching the WHERE order, even though the method
            // receives the option id as its first argument.
            ps.setInt(1, produtoPaiId);
            ps.setInt(2, produtoKitOpcaoId);
            VeloLog.logSql(ps);
            rs = ps.executeQuery();
            ProdutoKit produtoKit;
            while (rs.next()) {
                // The displayed name is the product name with the grade suffix appended, such as
                // "Camiseta (M - Azul)".
                produtoKit = new ProdutoKit(
                        rs.getInt("produtoGradeId"),
                        rs.getInt("produtoPaiId"),
                        rs.getInt("produtoId"),
                        rs.getString("produto") + rs.getString("nomeGrade"),
                        rs.getInt("produtoKitOpcaoId"),
                        rs.getBigDecimal("valorAdicional"));
                produtoKit.setQuantidadeKit(rs.getBigDecimal("quantidade"));
                lista.add(produtoKit);
            }
            return lista;
        } catch (Exception e) {
            e.printStackTrace();
            // Callers receive null rather than an empty list when the query fails.
            return null;
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }
    }

    /**
     * Lists the active grades of a product for the current company, sorted by line order and then
     * column order. The result is null on any exception.
     */
    public static List<ProdutoGrade> listarGrade(int produtoId) {

        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            List<ProdutoGrade> lista = new ArrayList<>();

            // A grade with sale price 0 falls back to the product's company price, and
            // precoVendaOriginal always keeps that company price. The subqueries count distinct
            // active columns and lines: grades P, M and G in Azul and Preto give numColuna 3 and
            // numLinha 2. Because of the INNER JOIN, a grade without a company row is left out.
            String strSql = ""
                    + "  SELECT "
                    + "     pg.*, "
                    + "     pge.precoCusto, "
                    + "     IF(pge.precoVenda <> 0, pge.precoVenda , pem.precoVenda ) precoVenda, "
                    + "     pge.margemVenda, "
                    + "     pge.markupVenda, "
                    + "     CONCAT(pg.coluna,IF(pg.linha <> '',' - ',''),pg.linha) AS colunaLinha, "
                    + "     pem.precoVenda AS precoVendaOriginal, "
                    + "     pge.quantidade, "
                    + "     (SELECT COUNT(DISTINCT coluna) FROM produtograde WHERE isAtivo = 1 AND produtoId = \"" + produtoId + "\") AS numColuna, "
                    + "     (SELECT COUNT(DISTINCT linha) FROM produtograde WHERE isAtivo = 1 AND produtoId = \"" + produtoId + "\") AS numLinha, "
                    + "     p.unidade "
                    + " FROM "
                    + "     produtograde pg "
                    + " INNER JOIN "
                    + "     produtogradeempresa pge ON pge.produtoGradeId = pg.produtoGradeId AND pge.elevaEmpresaId = ? "
                    + " INNER JOIN "
                    + "     produtoempresa pem ON pem.produtoId = pg.produtoId AND pem.elevaEmpresaId = ?"
                    + " INNER JOIN "
                    + "\tproduto p ON pg.produtoId = p.produtoId "
                    + " WHERE "
                    + "     pg.produtoId = ? "
                    + " AND "
                    + "     pg.isAtivo = 1  "
                    + " ORDER BY "
                    + "     pg.ordemLinha, "
                    + "     pg.ordemColuna ";
            // This holds the last grade id added. A row is skipped when it repeats the grade id of
            // the row right before it, so only adjacent duplicates collapse.
            int produtoGradeId = 0;

            con = ConexaoManager.getConnexaoLocal();
            ps = con.prepareStatement(strSql);
            // Both company placeholders come first, for produtogradeempresa and then
            // produtoempresa, and the product id is third.
            ps.setInt(1, Global.elevaEmpresa.getElevaEmpresaId());
            ps.setInt(2, Global.elevaEmpresa.getElevaEmpresaId());
            ps.setInt(3, produtoId);
            rs = ps.executeQuery();

            while (rs.next()) {
                if (produtoGradeId != rs.getInt("produtoGradeId")) {
                    produtoGradeId = rs.getInt("produtoGradeId");
                    // The resolved sale price and the cost are each passed twice, along with the
                    // constant 2, so both members of each pair start with the same value.
                    ProdutoGrade produtoGrade = new ProdutoGrade(
                            rs.getInt("produtoGradeId"),
                            rs.getString("coluna"),
                            rs.getString("linha"),
                            rs.getString("colunaLinha"),
                            rs.getString("codBarras"),
                            rs.getBigDecimal("precoVenda"),
                            rs.getBigDecimal("precoVenda"),
                            rs.getBigDecimal("precoCusto"),
                            rs.getBigDecimal("precoCusto"),
                            rs.getBigDecimal("margemVenda"),
                            rs.getBigDecimal("markupVenda"),
                            rs.getInt("isAtivo"), 2,
                            rs.getInt("ordemColuna"),
                            rs.getInt("ordemLinha"),
                            rs.getBigDecimal("precoVendaOriginal"));
                    produtoGrade.setNumColuna(rs.getInt("numColuna"));
                    produtoGrade.setNumLinha(rs.getInt("numLinha"));
                    produtoGrade.setEstoqueAtual(rs.getBigDecimal("quantidade"));
                    produtoGrade.setUnidade(rs.getString("unidade"));
                    lista.add(produtoGrade);
                }
            }

            return lista;
        } catch (Exception e) {
            e.printStackTrace();
            // Callers receive null rather than an empty list when the query fails.
            return null;
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }
    }

    /**
     * Returns barcodes as strings: the product's produtoBarras codes for a product without grades,
     * and the grade codes for a product with grades. The result is empty on failure.
     */
    public static ArrayList listarCodBarrasCancelamento(int produtoId, int produtoGradeId) {

        ResultSet rs = null;
        PreparedStatement ps = null;
        Connection con = null;

        // The grade join has no isAtivo filter, so inactive grades are included. For a product
        // with grades, each grade's barcode appears once per produtoBarras row of the product.
        String strSql = ""
                + "   SELECT "
                + "             IF(p.isGrade = 0, pb.codBarras, pg.codBarras) as codBarras "
                + "         FROM  "
                + "             produtoBarras pb "
                + "         INNER JOIN"
                + "             produto p ON p.produtoId = pb.produtoId "
                + "         LEFT JOIN"
                + "             produtoGrade pg ON pg.produtoId = pb.produtoId "
                + "         WHERE"
                + "             pb.produtoId = ? ";
        // A positive grade id keeps only that grade's rows. Since the filter is on pg, a product
        // with no matching grade then returns nothing.
        if (produtoGradeId > 0) {
            strSql += "         AND             "
                    + "             pg.produtoGradeId = ? ";
        }

        ArrayList<String> lista = new ArrayList<>();
        try {
            con = ConexaoManager.getConnexaoLocal();
            ps = con.prepareStatement(strSql);
            ps.setInt(1, produtoId);
            if (produtoGradeId > 0) {
                // This is bound only when the grade filter was added, so the placeholder count
                // matches the SQL text.
                ps.setInt(2, produtoGradeId);
            }
            VeloLog.logSql(ps);
            rs = ps.executeQuery();

            // Duplicates are kept, and each row adds one entry.
            while (rs.next()) {
                lista.add(rs.getString("codBarras"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }

        return lista;
    }

    /**
     * Counts the fixed components of a kit, meaning the rows with produtoKitOpcaoId 0.
     */
    public static int getProdutoKitNaoOpcionais(int produtoId) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        int qtd = 0;

        String strSql = "  SELECT count(produtoKitId) as qtd FROM produtoKit WHERE produtoPaiId = ? AND produtoKitOpcaoId = 0 ";
        try {
            con = ConexaoManager.getConnexaoLocal();
            ps = con.prepareStatement(strSql);
            ps.setInt(1, produtoId);
            VeloLog.logSql(ps);
            rs = ps.executeQuery();
            // COUNT always yields exactly one row, so this loop runs once and gives 0 when there
            // are no components.
            while (rs.next()) {
                qtd = rs.getInt("qtd");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the method returns 1, so a failure is treated the same as a kit
            // with one fixed component.
            return 1;
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }

        return qtd;
    }

    /**
     * Same query as the single-argument carregaKitProduto, but the price table id comes from the
     * caller rather than from Global.tabelaPreco.
     */
    public static List<ProdutoKit> carregaKitProduto(int produtoId, int produtoTabelaPrecoId) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<ProdutoKit> lista = new ArrayList<>();
        try {
            String strSql = ""
                    + "  SELECT "
                    + "     produtoKitId, "
                    + "     produtoId, "
                    + "     produtoGradeId, "
                    + "     quantidade, "
                    + "     valorAdicional"
                    + " FROM"
                    + "     produtoKit pk"
                    + " WHERE "
                    + "     pk.produtoPaiId = ? "
                    + " AND "
                    + "     pk.produtoKitOpcaoId = 0";

            con = ConexaoManager.getConnexaoLocal();
            ps = con.prepareStatement(strSql);
            ps.setInt(1, produtoId);
            VeloLog.logSql(ps);
            rs = ps.executeQuery();
            while (rs.next()) {
                ProdutoKit produtoKit = new ProdutoKit();
                produtoKit.setProdutoKitId(rs.getInt("produtoKitId"));
                produtoKit.setProdutoId(rs.getInt("produtoId"));
                produtoKit.setProdutoGradeId(rs.getInt("produtoGradeId"));
                produtoKit.setQuantidadeKit(rs.getBigDecimal("quantidade"));
                produtoKit.setValorAdicionaKit(rs.getBigDecimal("valorAdicional"));
                // Each component's product is looked up with the caller's price table, one extra
                // query per item.
                produtoKit.setProduto(pesquisaProduto("", rs.getInt("produtoId"), rs.getInt("produtoGradeId"), produtoTabelaPrecoId));

                // Items whose product lookup returned null, whether missing, inactive or failed,
                // are dropped. The list can therefore be shorter than the number of kit rows.
                if (produtoKit.getProduto() != null) {
                    lista.add(produtoKit);
                }
            }
        } catch (Exception e) {
            // A warning dialog is shown before the partial list is returned.
            JOptionPane.showMessageDialog(null, "Erro ao pesquisar o produto", "Atenção", JOptionPane.WARNING_MESSAGE);
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, rs, con);
            // Sempre devolve a lista, mesmo se qualquer erro ocorrer
            return lista;
        }
    }

}
