/*
 * Reads and writes the venda header and its vendaproduto item rows through JDBC, each database
 * method taking its own connection from ConexaoManager.getConnexaoLocal. Many methods read
 * Global.venda or the user, company, seller and client kept in Global, so iniciarVenda must run
 * first to give Global.venda its ids. Item discount, markup and cancellation then call
 * atualizaVenda, which re-sums active items into Global.venda and writes the totals back to venda.
 * A venda-wide discount or markup is spread over the items by a chain of calls that puts leftover
 * cents on the largest item. Most SQL failures are printed and answered with false, 0, null or
 * nothing.
 */
package br.com.solravo.veloprevenda.dao;

import br.com.solravo.veloprevenda.conf.ConexaoManager;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.log.VeloLog;
import br.com.solravo.veloprevenda.model.Endereco;
import br.com.solravo.veloprevenda.model.Estado;
import br.com.solravo.veloprevenda.model.Item;
import br.com.solravo.veloprevenda.model.Municipio;
import br.com.solravo.veloprevenda.model.Pessoa;
import br.com.solravo.veloprevenda.model.Produto;
import br.com.solravo.veloprevenda.model.ProdutoKit;
import br.com.solravo.veloprevenda.model.Venda;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Holds no state of its own; every method is static and shares data only through the database and
 * the static fields of Global.
 */
public class VendaDAO {

    /**
     * Does nothing, and no instance is needed to call the static methods below.
     */
    public VendaDAO() throws Exception {
    }

    /**
     * Inserts a venda row for the company and user in Global, with start and end date and time
     * both set to the current database date and time, finNfe 0, isSituacao 40 and isLocalOrigem 5.
     * It then replaces the temporary vendaUnicoId through gravarVendaUnicoId. Global.venda must
     * already exist, since that call writes the new ids into it. dataFim and horaFim stay equal to
     * the start until finalizaVenda stamps them again, and 40 is also the value
     * alteraSituacaoPreVendaAberta restores.
     */
    public static void iniciarVenda() {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String strSql = " INSERT INTO venda("
                + "     elevaEmpresaId,"
                + "	     dataInicio,"
                + "      horaInicio,"
                + "      dataFim,"
                + "      horaFim,"
                + "      elevaUsuarioId,"
                + "     finNfe,"
                + "     natOp,"
                + "     isSituacao,"
                + "     isLocalOrigem,"
                + "     vendaUnicoId) "
                + "VALUES("
                + "     ?, "
                + "     CURDATE(), "
                + "     CURTIME(), "
                + "     CURDATE(), "
                + "     CURTIME(), "
                + "     ?, "
                + "     0, "
                + "     'Nota Fiscal de Venda', "
                + "     40, "
                + "     5,"
                + "     ?);";

        try {

            // The same pattern repeats in each method below: the connection is taken inside try
            // and passed, with the statement and result set, to ConexaoManager.fechar in finally,
            // so it is handed back on both success and error.
            con = ConexaoManager.getConnexaoLocal();

            ps = con.prepareStatement(strSql, Statement.RETURN_GENERATED_KEYS);

            ps.setInt(1, Global.elevaEmpresa.getElevaEmpresaId());
            ps.setInt(2, Global.usuarioConectado.getUsuarioId());
            // vendaUnicoId provisório aleatório; logo depois é substituído pelo vendaId gerado
            ps.setInt(3, new Random().nextInt());

            ps.executeUpdate();

            rs = ps.getGeneratedKeys();

            // The generated vendaId becomes the row's vendaUnicoId and Global.venda's ids. When no
            // key comes back, the random placeholder stays in the row and Global.venda keeps its
            // earlier values, but Global.cupomAberto is still set to true after this block.
            if (rs.next()) {
                gravarVendaUnicoId(rs.getInt(1));

            }

            //setando pra mostrar como cupom aberto
            Global.cupomAberto = true;

        } catch (SQLException e) {
            // On SQLException the method returns normally: Global.cupomAberto is not set and
            // Global.venda keeps whatever it held.
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }

    }

    /**
     * Returns the next item number for a venda: one more than the highest numItem already stored.
     * Cancelled rows are counted too, so a number is not handed out twice. Example: items 1, 2 and
     * 3 exist and item 3 is cancelled; the next call still returns 4.
     */
    public static int gerarIndiceVendaProduto(String vendaUnicoId) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String strSql = " SELECT MAX(numItem) as numItem FROM vendaProduto WHERE  vendaUnicoId = ?";

        try {
            con = ConexaoManager.getConnexaoLocal();

            ps = con.prepareStatement(strSql);

            ps.setString(1, vendaUnicoId);

            rs = ps.executeQuery();

            // MAX without GROUP BY yields one row even for a venda with no items; its value is
            // then NULL, which getInt reads as 0, so the first item gets 0 + 1 = 1.
            if (rs.next()) {
                return rs.getInt("numItem") + 1;
            } else {
                return 1;
            }

        } catch (SQLException e) {
            // On a database error 1 is returned, the same answer as for an empty venda.
            e.printStackTrace();
            return 1;
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }
    }

    /**
     * Sets the venda row's vendaUnicoId to the text of its own vendaId (vendaId 57 gives
     * vendaUnicoId "57") and mirrors both into Global.venda. Most methods that act on the current
     * venda key their SQL on Global.venda's vendaUnicoId, so this must have run before items are
     * written.
     */
    public static void gravarVendaUnicoId(int vendaId) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String strSql = " UPDATE venda SET vendaUnicoId = ? WHERE vendaId = ?;";

        try {
            con = ConexaoManager.getConnexaoLocal();

            ps = con.prepareStatement(strSql);

            ps.setInt(1, vendaId);
            ps.setInt(2, vendaId);

            ps.executeUpdate();

            // Reached only when the UPDATE did not throw; on SQLException Global.venda keeps its
            // previous ids while the row keeps the random placeholder from iniciarVenda.
            Global.venda.setVendaId(vendaId);
            Global.venda.setVendaUnicoId(Integer.toString(vendaId));

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }
    }

    /**
     * Inserts one vendaproduto row for the item under Global.venda's vendaUnicoId and returns the
     * numItem it assigned. That number is the key descontoProdutoVenda, acrescimoProdutoVenda and
     * cancelarProdutoVenda match on, and the numItem gravarVendaProdutoKit ties kit components to.
     * Seller, company, user and stock location come from Global, everything else from the item.
     * Returns 0 only after a SQLException.
     */
    public static int gravarVendaProduto(Item item) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String strSql = "INSERT INTO vendaproduto("
                + " 						quantidade,"
                + " 						valorUnitario,"
                + " 						valorTotal, "
                + " 						vendaUnicoId,"
                + " 						produto,"
                + " 						produtoId,"
                + " 						produtoGradeId,"
                + " 						produtoEstoqueId,"
                + " 						valorUnitarioOriginal,"
                + " 						valorDescontoTotal,"
                + " 						precoCusto,"
                + " 						precoVenda,"
                + " 						precoPromocao,"
                + " 						isTipoPrecoOriginal,"
                + " 						produtoTabelaPrecoId,"
                + " 						produtoTabelaPrecoEspecialId,"
                + " 						percentualpreco,"
                + " 						isTipoTabelaPreco, "
                + " 						elevaUsuarioVendedorId,"
                + " 						codBarras,"
                + " 						unidade,"
                + " 						vendedor,"
                + " 						elevaEmpresaId,"
                + " 						elevaUsuarioId,"
                + " 						valorImpostoFederal,"
                + " 						valorImpostoEstadual,"
                + " 						valorImpostoMunicipal,"
                + " 						valorImpostoImportado,"
                + " 						impostoFederal,"
                + " 						impostoEstadual,"
                + " 						impostoMunicipal,"
                + " 						impostoImportado,"
                + " 						isControleEstoque,"
                + " 						descontoMaximo,"
                + " 						cfop,"
                + " 						ncm,"
                + " 						cest,"
                + " 						cstCsosn,"
                + " 						cstOrigem,"
                + " 						vTotTrib,"
                + " 						numItem)"
                + " 					VALUES("
                + " 						?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                + " 						?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                + " 						?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                + " 						?, ?, ?, ?, ?, ?, ?, ?, ?, ?,                                              ?)";

        try {

            //gera o número do item
            int numItem = gerarIndiceVendaProduto(Global.venda.getVendaUnicoId());
            // The parameters follow the 41 listed columns in order. The fourteenth column is
            // isTipoPrecoOriginal, so the item's isTipoPreco is stored there. produtoEstoqueId
            // comes from Global.produtoEstoqueId, not from the item. Without a selected seller,
            // elevaUsuarioVendedorId is 0 and vendedor is empty. unidade is cut to its first three
            // characters, so "UNIDADE" is stored as "UNI". vTotTrib starts at 0, and
            // getTotaisVenda sums that column into valorTotalTributos.
            con = ConexaoManager.getConnexaoLocal();
            //seta a coneção
            ps = con.prepareStatement(strSql);
            //antes da primeira ? --> passa a quantidade
            ps.setBigDecimal(1, item.getQuantidade());
            //antes da segunda ? --> passa o valor unitário
            ps.setBigDecimal(2, item.getValorUnitario());
            //antes da terceira ? --> passa o valor total
            ps.setBigDecimal(3, item.getValorTotal());
            //antes da quarta ? --> passa o vendaUnicoId
            ps.setString(4, Global.venda.getVendaUnicoId());
            //antes da quinata ? --> passa o produto
            ps.setString(5, item.getProduto());
            //antes da sexta ? --> passa o produtoId
            ps.setInt(6, item.getProdutoId());
            //antes da setima ? --> passa o produtoGradeId
            ps.setInt(7, item.getProdutoGradeId());
            //antes da oitava ? --> passa o produtoEstoqueId
            ps.setInt(8, Global.produtoEstoqueId);
            //antes da nona ? --> passa o valorUnitarioOriginal
            ps.setBigDecimal(9, item.getValorUnitarioOriginal());
            //antes da decima ? --> passa o valorDescontoTotal
            ps.setBigDecimal(10, item.getValorDescontoTotal());
            //antes da decima primeira ? --> passa o preçoCusto
            ps.setBigDecimal(11, item.getPrecoCusto());
            //antes da decima segunda ? --> passa o preçoVenda
            ps.setBigDecimal(12, item.getPrecoVenda());
            //antes da decima terceira ? --> passa o preçoPromoção
            ps.setBigDecimal(13, item.getPrecoPromocao());
            //antes da decima quarta ? --> passa o isTipoPreco
            ps.setInt(14, item.getIsTipoPreco());
            //antes da decima quinta ? --> passa o produtoTabelaPrecoId
            ps.setInt(15, item.getProdutoTabelaPrecoId());
            //antes da decima sexta ? --> passa o produtoTabelaPrecoEspecialId
            ps.setInt(16, item.getProdutoTabelaPrecoEspecialId());
            // passa o percentual de preço
            ps.setBigDecimal(17, item.getPercentualPreco());
            // passa o isTipoTabelaPreco
            ps.setInt(18, item.getIsTipoTabelaPreco());
            // passa o elevaUsuarioVendedorId
            ps.setInt(19, Global.vendedorSelecionado != null ? Global.vendedorSelecionado.getPessoaId() : 0);
            // passa o codBarras
            ps.setString(20, item.getCodBarras());
            // passa a unidade
            ps.setString(21, item.getUnidade().length() > 3 ? item.getUnidade().substring(0, 3) : item.getUnidade());
            //passa o nome do vendedor
            ps.setString(22, Global.vendedorSelecionado != null ? Global.vendedorSelecionado.getNomeRazaoSocial() : "");
            // passa o elevaEmpresaId
            ps.setInt(23, Global.elevaEmpresa.getElevaEmpresaId());
            // passa o elevaUsuarioId
            ps.setInt(24, Global.usuarioConectado.getUsuarioId());
            // passa o valorImpostoFederal
            ps.setBigDecimal(25, item.getValorImpostoFederal());
            // passa o valorImpostoEstadual
            ps.setBigDecimal(26, item.getValorImpostoEstadual());
            // passa o valorImpostoMunicipal
            ps.setBigDecimal(27, item.getValorImpostoMunicipal());
            // passa o valorImpostoImportado
            ps.setBigDecimal(28, item.getValorImpostoImportado());
            // passa o % de impostoFederal
            ps.setBigDecimal(29, item.getImpostoFederal());
            // passa o % de impostoEstadual
            ps.setBigDecimal(30, item.getImpostoEstadual());
            // passa o % de impostoMunicipal
            ps.setBigDecimal(31, item.getImpostoMunicipal());
            // passa o % de impostoImportado
            ps.setBigDecimal(32, item.getImpostoImportado());
            // passa o valor de isControleEstoque
            ps.setInt(33, item.getIsControleEstoque());
            // passa o desconto máximo
            ps.setBigDecimal(34, item.getDescontoMaximo());
            // passa o valor de CFOP
            ps.setString(35, item.getCfop());
            // passa o valor de NCM
            ps.setString(36, item.getNcm());
            // passa o valor de CEST
            ps.setString(37, item.getCest());
            // passa o valor do CST/CSOSN
            ps.setInt(38, item.getCstCsosn());
            // passa o valor da origem do CST
            ps.setInt(39, item.getCstOrigem());
            // Grava o valor total de tributos
            ps.setBigDecimal(40, BigDecimal.ZERO);
            // Grava o número do item
            ps.setInt(41, numItem);

            // Logs the prepared statement before it runs, so the attempt is recorded even when
            // executeUpdate then fails.
            VeloLog.logSql(ps);
            ps.executeUpdate();

            return numItem;

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }

        // Reached only when a SQLException was caught, because the try block returns the item
        // number on success.
        return 0;
    }

    /**
     * Reprices every item of pedidoVenda's venda for the chosen price table in one UPDATE,
     * clearing item discounts and markups. It then applies product-specific rules through
     * carregaProdutoTabelaEspecial. With isCalculou true the valorUnitario clause is left out, so
     * current unit prices are kept and only the table fields, valorUnitarioOriginal and valorTotal
     * are reset from them. Returns false on SQLException, in which case the special-table step
     * does not run.
     */
    public static boolean alterarTabelaPreco(Venda pedidoVenda, boolean isCalculou) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String strSql = " UPDATE "
                + "              vendaproduto "
                + "         SET "
                + "              valorDescontoTotal = ?, "
                + "            valorAcrescimoTotal = ?, "
                + "             isTipoTabelaPreco = ?, "
                + "             produtoTabelaPrecoId = ?, "
                + "             tabelaPreco = ?, ";

        try {

            con = ConexaoManager.getConnexaoLocal();

            // The percentage is written into the SQL text rather than bound. BigDecimal division
            // by 100 always terminates, so 12.5 becomes 0.125 exactly. Example for case 1 with
            // percentage 10 and precoVenda 25.00: 25.00 + ROUND(0.1 × 25.00, 2) = 27.50. Case 2
            // gives 25.00 − 2.50 = 22.50, and case 3 does the same addition on precoCusto.
            if (!isCalculou) {
                switch (pedidoVenda.getIsTipoPreco()) {
                    case 0: { //PREÇO VENDA

                        // Case 0 takes the promotion price when it is above zero, otherwise
                        // precoVenda, and applies no percentage.
                        strSql += " valorUnitario = IF(precoPromocao > 0, precoPromocao, precoVenda), ";

                        break;
                    }
                    case 1: { //PREÇO VENDA PERCENTUAL ACRESCIMO

                        strSql += " valorUnitario = precoVenda + ROUND((" + pedidoVenda.getPercentualPreco().divide(new BigDecimal(100)) + " * precoVenda),2) , ";

                        break;
                    }
                    case 2: { //PREÇO VENDA PERCENTUAL DESCONTO

                        strSql += " valorUnitario = precoVenda - ROUND((" + pedidoVenda.getPercentualPreco().divide(new BigDecimal(100)) + " * precoVenda),2) , ";

                        break;
                    }
                    case 3: { //PREÇO CUSTO PERCENTUAL ACRESCIMO

                        strSql += " valorUnitario = precoCusto + ROUND((" + pedidoVenda.getPercentualPreco().divide(new BigDecimal(100)) + " * precoCusto),2) , ";

                        break;
                    }
                    case 4: { //PREÇO CUSTO FOR PERCENTUAL E CALCULADO

                        // Treats the percentage as a margin on the resulting price. With
                        // percentage 20 and precoCusto 80.00 the unit price is ROUND(8000 / 80, 2)
                        // = 100.00, of which 20.00, that is 20 %, lies above cost.
                        strSql += " valorUnitario = ROUND((precoCusto*100) / (100-" + pedidoVenda.getPercentualPreco() + "),2), ";

                        break;
                    }
                }
            }

            // An isTipoPreco outside 0 to 4 adds no price clause and behaves like isCalculou.
            // MySQL applies single-table UPDATE assignments left to right, so
            // valorUnitarioOriginal and valorTotal see the new valorUnitario: 27.50 × quantidade 3
            // gives valorTotal 82.50. percentualPreco is also inlined here as text.
            strSql
                    += "                 percentualPreco = " + pedidoVenda.getPercentualPreco() + ", "
                    + "         valorUnitarioOriginal = valorUnitario, "
                    + "         valorTotal = ROUND((valorUnitario * quantidade),2)     "
                    + " WHERE "
                    + "         vendaUnicoId = ? ";

            // For isTipoPreco 0, only rows already linked to a price table (produtoTabelaPrecoId
            // not 0) are touched, so items priced without a table keep their values. The WHERE
            // sees each row as it was before the SET.
            if (pedidoVenda.getIsTipoPreco() == 0) {
                strSql += "    AND "
                        + "         produtoTabelaPrecoId <> 0;";
            }

            // The inlined values add no placeholders, so the positions stay fixed and vendaUnicoId
            // is always the sixth.
            ps = con.prepareStatement(strSql);

            // zera valores de desconto e acrescimo dos produtos
            ps.setBigDecimal(1, BigDecimal.ZERO);
            ps.setBigDecimal(2, BigDecimal.ZERO);
            ps.setInt(3, pedidoVenda.getIsTipoTabelaPreco());
            ps.setInt(4, pedidoVenda.getProdutoTabelaPrecoId());
            ps.setString(5, pedidoVenda.getTabelaPreco());
            ps.setString(6, pedidoVenda.getVendaUnicoId());

            VeloLog.logInfo(ps);
            ps.executeUpdate();

        } catch (SQLException e) {
            VeloLog.logErro("Erro ao alterar tabela de preco");
            e.printStackTrace();
            return false;
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }

        // Runs only after the UPDATE succeeded, because the catch returns first. It re-prices
        // products that have their own rule in the chosen table, overriding the general price just
        // written.
        carregaProdutoTabelaEspecial(pedidoVenda.getVendaUnicoId(), pedidoVenda.getProdutoTabelaPrecoId(), pedidoVenda.getTabelaPreco(), isCalculou);

        return true;

    }

    /**
     * Collects, for the items of this venda, the produtotabelaprecoespecial rules of the given
     * price table that have percentualPreco above zero, and passes them to
     * alterarTabelaPrecoEspecial. Each Item carries the rule's type, ids and percentage plus the
     * target vendaProdutoId and numItem. A product with several matching rules yields several
     * Items for the same vendaProdutoId; they are applied in result order, so the last one decides
     * the stored price. A SQLException is printed, while a RuntimeException from the update step
     * propagates.
     */
    public static void carregaProdutoTabelaEspecial(String vendaUnicoId, int produtoTabelaPrecoId, String tabelaPreco, boolean isCalculou) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        ArrayList<Item> lista = new ArrayList<>();

        String strSql = "SELECT "
                + "         ptbe.isTipoTabelaPreco,"
                + "         ptbe.produtoTabelaPrecoEspecialId,"
                + "         ptbe.produtoTabelaPrecoId,"
                + "         ptbe.percentualPreco,"
                + "         vp.vendaProdutoId,"
                + "         vp.numItem "
                + "	FROM "
                + "         vendaproduto vp"
                + "     INNER JOIN "
                + "         produtotabelaprecoespecial ptbe ON ptbe.produtoId = vp.produtoId"
                + "     WHERE "
                + "         ptbe.produtoTabelaPrecoId = ?"
                + "     AND "
                + "         ptbe.percentualPreco > 0"
                + "     AND "
                + "         vp.vendaUnicoId = ? ";

        try {

            con = ConexaoManager.getConnexaoLocal();

            ps = con.prepareStatement(strSql);

            ps.setInt(1, produtoTabelaPrecoId);
            ps.setString(2, vendaUnicoId);

            rs = ps.executeQuery();

            // Each join row becomes one Item that serves only as a carrier for the rule and the
            // target row, not as a full item.
            while (rs.next()) {

                Item item = new Item();

                item.setIsTipoTabelaPreco(rs.getInt("isTipoTabelaPreco"));
                item.setProdutoTabelaPrecoEspecialId(rs.getInt("produtoTabelaPrecoEspecialId"));
                item.setPercentualPreco(rs.getBigDecimal("percentualPreco"));
                item.setVendaProdutoId(rs.getInt("vendaProdutoId"));
                item.setNumItem(rs.getInt("numItem"));
                item.setProdutoTabelaPrecoId(rs.getInt("produtoTabelaPrecoId"));

                lista.add(item);

            }

            // The updates run while this result set and connection are still open; each update
            // takes a further connection of its own.
            alterarTabelaPrecoEspecial(lista, tabelaPreco, isCalculou);

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }

    }

    /**
     * Updates each listed vendaproduto row by vendaProdutoId, using one statement and one
     * connection per item. Each update clears discount and markup and recomputes the price from
     * that item's own rule. Unlike alterarTabelaPreco, the prices here are not rounded to two
     * decimals, and type 5 sets a fixed unit price. An empty list changes nothing. A SQLException
     * is rethrown and stops the loop at that item.
     */
    public static void alterarTabelaPrecoEspecial(ArrayList<Item> produtos, String tabelaPreco, boolean isCalculou) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        BigDecimal percentual = BigDecimal.ZERO;
        String strSql = "";

        // The SQL is rebuilt for every item because the rule type, and with it both the price
        // clause and the WHERE, can differ from item to item.
        for (Item vp : produtos) {

            strSql = " UPDATE "
                    + "              vendaproduto "
                    + "         SET "
                    + "              valorDescontoTotal = ?, "
                    + "            valorAcrescimoTotal = ?, "
                    + "             isTipoTabelaPreco = ?, "
                    + "             produtoTabelaPrecoId = ?, "
                    + "             tabelaPreco = ?, "
                    + "             produtoTabelaPrecoEspecialId = ?, ";

            try {

                con = ConexaoManager.getConnexaoLocal();

                if (!isCalculou) {
                    switch (vp.getIsTipoTabelaPreco()) {
                        case 0: { //PREÇO VENDA

                            strSql += " valorUnitario = IF(precoPromocao > 0, precoPromocao, precoVenda), ";

                            break;
                        }
                        case 1: { //PREÇO VENDA PERCENTUAL ACRESCIMO

                            // With percentage 15 and precoVenda 40.00: 0.15 × 40.00 + 40.00 =
                            // 46.00. Case 2 gives 40.00 − 6.00 = 34.00.
                            strSql += " valorUnitario = (" + vp.getPercentualPreco().divide(new BigDecimal(100)) + " * precoVenda) + precoVenda, ";

                            break;
                        }
                        case 2: { //PREÇO VENDA PERCENTUAL DESCONTO

                            strSql += " valorUnitario = precoVenda - (" + vp.getPercentualPreco().divide(new BigDecimal(100)) + " * precoVenda), ";

                            break;
                        }
                        case 3: { //PREÇO CUSTO PERCENTUAL ACRESCIMO

                            strSql += " valorUnitario = (" + vp.getPercentualPreco().divide(new BigDecimal(100)) + " * precoCusto) + precoCusto , ";

                            break;
                        }
                        case 4: { //PREÇO CUSTO FOR PERCENTUAL E CALCULADO

                            // With percentage 25 and precoCusto 60.00 the price is 6000 / 75 =
                            // 80.00, kept with whatever decimals the database division produces.
                            strSql += " valorUnitario = (precoCusto*100) / (100-" + vp.getPercentualPreco() + "), ";

                            break;
                        }
                        case 5: { //PREÇO FIXO DA TABELA

                            // Type 5 uses percentualPreco as the price itself: a value of 9.90
                            // makes valorUnitario 9.90.
                            strSql += " valorUnitario = " + vp.getPercentualPreco() + ", ";

                            break;
                        }
                    }
                }

                strSql
                        += "                 percentualPreco = ?, "
                        + "         valorUnitarioOriginal = valorUnitario, "
                        + "         valorTotal = (valorUnitario * quantidade)     "
                        + " WHERE "
                        + "         vendaProdutoId = ? ";

                // As in alterarTabelaPreco, type 0 touches the row only when it is currently
                // linked to a price table.
                if (vp.getIsTipoTabelaPreco() == 0) {
                    strSql += "    AND "
                            + "         produtoTabelaPrecoId <> 0;";
                }

                // Placeholders 1 to 6 are the table fields, 7 is percentualPreco and 8 is
                // vendaProdutoId; the inlined price clause adds none.
                ps = con.prepareStatement(strSql);

                // zera valores de desconto e acrescimo dos produtos
                ps.setBigDecimal(1, BigDecimal.ZERO);
                ps.setBigDecimal(2, BigDecimal.ZERO);
                ps.setInt(3, vp.getIsTipoTabelaPreco());
                // For type 0 the table link is removed: table id, special-rule id and percentage
                // become 0 and tabelaPreco becomes empty, so the item no longer counts as being on
                // a table. Every other type stores the rule's own ids and percentage.
                ps.setInt(4, vp.getIsTipoTabelaPreco() == 0 ? 0 : vp.getProdutoTabelaPrecoId());
                ps.setString(5, vp.getIsTipoTabelaPreco() == 0 ? "" : tabelaPreco);
                ps.setInt(6, vp.getIsTipoTabelaPreco() == 0 ? 0 : vp.getProdutoTabelaPrecoEspecialId());
                ps.setBigDecimal(7, vp.getIsTipoTabelaPreco() == 0 ? BigDecimal.ZERO : vp.getPercentualPreco());
                ps.setInt(8, vp.getVendaProdutoId());

                ps.executeUpdate();

            } catch (SQLException e) {
                // Wrapping the exception ends the loop here, so items after this one are not
                // updated.
                throw new RuntimeException(e);
            } finally {
                ConexaoManager.fechar(ps, rs, con);
            }

        }

    }

    /**
     * Assigns one seller to every item row of the venda, cancelled rows included. Returns true on
     * success; a SQLException is rethrown as RuntimeException, so false is never returned.
     */
    public static boolean alterarVendedor(String vendaUnicoId, int vendedorId, String vendedor) {

        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String strSql = " UPDATE vendaproduto SET elevaUsuarioVendedorId = ?, vendedor = ? WHERE vendaUnicoId = ?;";

        try {

            con = ConexaoManager.getConnexaoLocal();

            ps = con.prepareStatement(strSql);

            ps.setInt(1, vendedorId);
            ps.setString(2, vendedor);
            ps.setString(3, vendaUnicoId);

            ps.executeUpdate();

            return true;

        } catch (SQLException e) {
            throw new RuntimeException(e);

        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }
    }

    //Retorna a venda pesquisada por ID dentro do Servidor da Loja
    public static Venda getByVendaId(int id) {
        // Returns null when no venda has this id. The IFNULL defaults ('' for text, '0' for the
        // IBGE codes, 0 for discount and freight) keep null out of those setters and match the
        // defaults atualizaVenda writes when no client is selected. Any exception, SQL or not, is
        // rethrown as RuntimeException.
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        String strSql = " SELECT "
                + "     v.vendaId, "
                + "     v.nomeRazaoSocial, "
                + "     v.pessoaId,"
                + "     v.isSituacao,"
                + "	v.vendaUnicoId,"
                + "	v.valorTotalVenda,"
                + "     IFNULL(v.descontoTotalVenda,0) as descontoTotalVenda,"
                + "     IFNULL(v.cpfCnpj,'') as cpfCnpj,"
                + "     IFNULL(v.cep,'') as cep,"
                + "     IFNULL(v.logradouro,'') as logradouro,"
                + "     IFNULL(v.numero,'') as numero,"
                + "     IFNULL(v.bairro,'') as bairro,"
                + "     IFNULL(v.complemento,'') as complemento,"
                + "     IFNULL(v.referencia,'') as referencia,"
                + "     IFNULL(v.cidade,'') as cidade,"
                + "    IFNULL(v.codigoIbge,'0') as codigoIbge,"
                + "    IFNULL(v.estado,'') as estado,"
                + "     IFNULL(v.pais,'') as pais,"
                + "     IFNULL(v.codigoIbgePais,'0') as codigoIbgePais,"
                + "     IFNULL(v.observacao,'') as observacao,"
                + "     IFNULL(v.nomeRazaoSocialTransportadora,'') as nomeRazaoSocialTransportadora,"
                + "     v.pessoaTransportadoraId,"
                + "    IFNULL(v.cpfCnpjTransportadora,'') as cpfCnpjTransportadora,"
                + "     IFNULL(v.logradouroTransportadora,'') as logradouroTransportadora,"
                + "     IFNULL(v.cidadeTransportadora,'') as cidadeTransportadora,"
                + "    IFNULL(v.estadoTransportadora,'') as estadoTransportadora,"
                + "     (SELECT cnhIe FROM pessoa WHERE pessoaId = v.pessoaTransportadoraId) as cnhIeTransportadora,"
                + "     IFNULL(v.vFrete,0) as vFrete "
                + " FROM "
                + "	venda v "
                + " WHERE "
                + "	v.vendaId = ? ";

        Venda venda = null;

        try {
            //seta a coneção
            con = ConexaoManager.getConnexaoLocal();
            ps = con.prepareStatement(strSql);
            //substitui primeira ?
            ps.setInt(1, id);
            //mostra o prepareStatement
            System.out.println(ps);

            rs = ps.executeQuery();

            //se a venda existir, monta o objeto
            if (rs.next()) {

                venda = new Venda(rs.getString("vendaUnicoId"),
                        rs.getString("nomeRazaoSocial"),
                        rs.getInt("pessoaId"),
                        rs.getInt("isSituacao"));

                venda.setVendaId(rs.getInt("vendaId"));
                venda.setValorTotalVenda(rs.getBigDecimal("valorTotalVenda"));
                venda.setLogradouro(rs.getString("logradouro"));
                venda.setNumero(rs.getString("numero"));
                venda.setBairro(rs.getString("bairro"));
                venda.setComplemento(rs.getString("complemento"));
                venda.setReferencia(rs.getString("referencia"));
                venda.setCidade(rs.getString("cidade"));
                venda.setCodigoIbge(rs.getString("codigoIbge"));
                venda.setEstado(rs.getString("estado"));
                venda.setPais(rs.getString("pais"));
                venda.setCodigoIbgePais(rs.getString("codigoIbgePais"));
                venda.setCep(rs.getString("cep"));
                venda.setCpfCnpj(rs.getString("cpfCnpj"));
                venda.setDescontoTotalVenda(rs.getBigDecimal("descontoTotalVenda"));

                String observacao = rs.getString("observacao");

                // Keeps only the text typed before the footer that finalizaVenda appends:
                // "Entregar cedo\nOperador: OP" gives "Entregar cedo". When observação was empty
                // at finalization, the footer starts at position 0 without a leading newline,
                // indexOf returns −1 and the result is empty. Text that has no footer at all is
                // returned empty as well.
                if (observacao.indexOf("\nOperador:") > 0) {
                    observacao = observacao.substring(0, observacao.indexOf("\nOperador:"));
                } else {
                    observacao = "";
                }

                venda.setObservacao(observacao);

                // Grava transportador
                if (rs.getInt("pessoaTransportadoraId") > 0) {
                    Pessoa transportador = new Pessoa();
                    transportador.setPessoaId(rs.getInt("pessoaTransportadoraId"));
                    transportador.setNomeRazaoSocial(rs.getString("nomeRazaoSocialTransportadora"));
                    transportador.setCpfCnpj(rs.getString("cpfCnpjTransportadora"));

                    Endereco endTransportador = new Endereco();
                    endTransportador.setMunicipio(new Municipio(rs.getString("cidadeTransportadora")));
                    endTransportador.setEstado(new Estado(rs.getString("estadoTransportadora")));
                    endTransportador.setLogradouro(rs.getString("logradouroTransportadora"));

                    transportador.setEndereco(endTransportador);

                    venda.setTransportador(transportador);
                }

                // Grava o valor do Frete
                venda.setValorFrete(rs.getBigDecimal("vFrete"));
            }

            return venda;

        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }
    }

    //Retorna a todos os produto da venda pesquisada
    public static List<Item> getProdutoByVendaId(String vendaUnicoId) {

        // Loads every item row of the venda, cancelled ones included, joined with product data and
        // with the product's produtoEmpresa row for Global.idEmpresa. Items lacking such a row are
        // dropped by the inner join. The list comes back newest item first. After any exception it
        // returns null, so a null result means failure while an empty list means no items.
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        String strSql = " SELECT "
                + "            vp.vendaProdutoId, "
                + "		vp.produtoId, "
                + "		vp.produtoGradeId, "
                + "		vp.quantidade, "
                + "		vp.valorUnitario, "
                + "		vp.valorUnitarioOriginal, "
                //pegando o produtoEstoqueId do banco de dados e não mais do Global
                + "             vp.produtoEstoqueId, "
                + "		vp.valorTotal, "
                + "		vp.valorDescontoTotal, "
                + "             IFNULL(pe.precoMinimo, 0) as precoMinimo, "
                + "             vp.valorAcrescimoTotal, "
                + "		pe.descontoMaximo, "
                + "		p.casaDecimal, "
                + "		p.produto, "
                + "		p.unidade, "
                + "		vp.isTipoPrecoOriginal, "
                + "		vp.isCancelado, "
                + "            vp.elevaUsuarioVendedorId, "
                + "            IFNULL(eu.nomeUsuario,'') as nomeUsuario, "
                + "            IFNULL(vp.vendedor,'') as vendedor, "
                + "            vp.elevaUsuarioVendedorId, "
                + "            vp.numItem, "
                + "            vp.produtoTabelaPrecoId, "
                + "             vp.tabelaPreco "
                + " FROM "
                + "		vendaproduto vp "
                + " INNER JOIN "
                + "		produto p ON p.produtoId = vp.produtoId "
                + " INNER JOIN "
                + "		produtoEmpresa pe ON pe.produtoId = p.produtoId AND pe.elevaEmpresaId = ? "
                + " LEFT JOIN "
                + "     elevaUsuario eu ON eu.elevaUsuarioId = vp.elevaUsuarioVendedorId "
                + " WHERE "
                + "		vp.vendaUnicoId = ? "
                + " ORDER BY "
                + "     vp.vendaProdutoId ASC";

        List<Item> lista = new ArrayList<>();

        try {

            con = ConexaoManager.getConnexaoLocal();

            ps = con.prepareStatement(strSql);

            // Grava o idEmpresa
            ps.setInt(1, Global.idEmpresa);

            ps.setString(2, vendaUnicoId);

            System.out.println(ps);

            rs = ps.executeQuery();

            int numItem = 1;

            while (rs.next()) {
                Item item = new Item(vendaUnicoId,
                        rs.getInt("produtoId"),
                        rs.getInt("elevaUsuarioVendedorId"),
                        rs.getBigDecimal("valorUnitario"),
                        rs.getBigDecimal("valorTotal"),
                        rs.getBigDecimal("quantidade"),
                        rs.getInt("isCancelado"),
                        rs.getInt("produtoGradeId"),
                        rs.getBigDecimal("valorUnitarioOriginal"),
                        rs.getInt("produtoEstoqueId"),
                        rs.getInt("vendaProdutoId"),
                        BigDecimal.ZERO,
                        rs.getString("produto"),
                        rs.getString("unidade"),
                        rs.getBigDecimal("descontoMaximo"),
                        rs.getInt("casaDecimal"),
                        rs.getInt("isTipoPrecoOriginal"));

                // casaDecimal is used as an index into Global.formataQtd to format the quantity,
                // so it must lie within that array. The unit price uses Global.formataDinheiro,
                // and the parts are joined as quantity, unidade, "x", price.
                item.setQuantidadeFormatada(Global.formataQtd[rs.getInt("casaDecimal")].format(rs.getBigDecimal("quantidade")) + " "
                        + rs.getString("unidade")
                        + " x "
                        + Global.formataDinheiro.format(item.getValorUnitario()));

                item.setElevaUsuarioVendedorId(rs.getInt("elevaUsuarioVendedorId"));

                item.setVendedor(rs.getString("vendedor"));

                item.setNumItem(rs.getInt("numItem"));
                item.setProdutoTabelaPrecoId(rs.getInt("produtoTabelaPrecoId"));

                item.setProdutoTabelaPreco(rs.getString("tabelaPreco"));

                item.setValorDescontoTotal(rs.getBigDecimal("valorDescontoTotal"));

                item.setPrecoMinimo(rs.getBigDecimal("precoMinimo"));
                item.setValorAcrescimoTotal(rs.getBigDecimal("valorAcrescimoTotal"));

                numItem++;

                // Runs one further product lookup per row, using the price table stored on the
                // item, while this result set is still open; a venda with many items costs one
                // extra query per item.
                Produto produto = ProdutoDAO.pesquisaProduto("", rs.getInt("produtoId"), rs.getInt("produtoGradeId"), rs.getInt("produtoTabelaPrecoId"));
                item.setProdutoOrigem(produto);

                lista.add(item);

            }
            // The query sorts by vendaProdutoId ascending, so reversing puts the most recently
            // inserted item first.
            Collections.reverse(lista);

            return lista;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }
        // Reached only after a caught exception, since the try block returns the list on success.
        return null;

    }

    /**
     * Stores a discount already computed on the item. Its valorDescontoTotal, valorUnitario and
     * valorTotal overwrite the row matched by Global.venda's vendaUnicoId and the item's numItem,
     * and Global.usuarioConectado is recorded as the user who granted it. The header totals are
     * then refreshed by atualizaVenda. Returns true even when no row matched, and false only on
     * SQLException, in which case atualizaVenda is not called.
     */
    public static boolean descontoProdutoVenda(Item item) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String strSql = ""
                + "	     UPDATE "
                + "		vendaproduto"
                + "			SET"
                + "		valorDescontoTotal = ?, "
                + "		elevaUsuarioDescontoId = ?, "
                + "		valorUnitario = ?, "
                + "		valorTotal = ? "
                + "	WHERE"
                + "		vendaUnicoId = ? "
                + "	AND "
                + "		numItem = ?; ";

        try {

            con = ConexaoManager.getConnexaoLocal();

            ps = con.prepareStatement(strSql);
            ps.setBigDecimal(1, item.getValorDescontoTotal());
            ps.setInt(2, Global.usuarioConectado.getUsuarioId());
            ps.setBigDecimal(3, item.getValorUnitario());
            ps.setBigDecimal(4, item.getValorTotal());
            ps.setString(5, Global.venda.getVendaUnicoId());
            ps.setInt(6, item.getNumItem());

            VeloLog.logSql(ps);

            ps.executeUpdate();

            // Atualiza os totais da venda
            atualizaVenda(Global.venda.getVendaUnicoId());

            return true;

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }
        return false;

    }

    /**
     * Cancels the venda header and all its items, recording motivo, the connected user and the
     * current date and time. The item update runs first, on its own connection, before the header
     * UPDATE executes, so items end up cancelled even when the header update then fails or matches
     * no row. Returns true only when at least one venda row was updated.
     */
    public static boolean cancelarVenda(Venda venda, String motivo) {
        Connection con = null;
        PreparedStatement ps = null;

        String strSql = ""
                + "   UPDATE "
                + "		venda"
                + "         SET"
                + "		isCancelado = 1,"
                + "		motivoCancelamento = ?,"
                + "		elevaUsuarioCancelamentoId = ?,"
                + "		dataCancelamento = CURDATE(),"
                + "		horaCancelamento = CURTIME()"
                + "         WHERE"
                + "		vendaUnicoId = ?;";

        try {

            con = ConexaoManager.getConnexaoLocal();

            ps = con.prepareStatement(strSql);
            //cancelando venda
            ps.setString(1, motivo);
            ps.setInt(2, Global.usuarioConectado.getUsuarioId());
            ps.setString(3, venda.getVendaUnicoId());

            // cancelando vendaProdutoVenda
            cancelaVendaProdutoVenda(venda);
            return ps.executeUpdate() > 0;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, con);
        }
        return false;

    }

    /**
     * Marks every item row of the venda cancelled by the connected user at the current date and
     * time. Items cancelled earlier get their user, date and time overwritten. Errors are only
     * printed, so cancelarVenda carries on either way.
     */
    public static void cancelaVendaProdutoVenda(Venda venda) {
        Connection con = null;
        PreparedStatement ps = null;

        String strSql = ""
                + "      UPDATE "
                + "		vendaproduto"
                + "	SET"
                + "		isCancelado = 1,"
                + "		elevaUsuarioCancelamentoId = ?,"
                + "		dataCancelamento = CURDATE(),"
                + "		horaCancelamento = CURTIME()"
                + "	WHERE"
                + "		vendaUnicoId = ?;";

        try {

            con = ConexaoManager.getConnexaoLocal();

            ps = con.prepareStatement(strSql);
            //cancelando vendaProdutoVenda
            ps.setInt(1, Global.usuarioConectado.getUsuarioId());
            ps.setString(2, venda.getVendaUnicoId());

            ps.executeUpdate();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, con);
        }
    }

    /**
     * Cancels one item, found by Global.venda's vendaUnicoId and the item's numItem, and then
     * refreshes the header. Since getTotaisVenda sums only rows with isCancelado 0, the item drops
     * out of the totals: with items of 10.00, 20.00 and 30.00, cancelling the second leaves
     * numeroItens 2 and valorTotalVenda 40.00. The row stays in vendaproduto, so
     * gerarIndiceVendaProduto does not reuse its number.
     */
    public static boolean cancelarProdutoVenda(Item item) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String strSql = " 	UPDATE "
                + "                   vendaproduto"
                + "               SET"
                + "                   isCancelado = ?,"
                + "                   dataCancelamento = CURDATE(),"
                + "                  horaCancelamento = CURTIME(),"
                + "                  elevaUsuarioCancelamentoId = ?"
                + "               WHERE "
                + "		    vendaUnicoId = ?"
                + "               AND "
                + "		    numItem = ?;";

        try {

            con = ConexaoManager.getConnexaoLocal();

            ps = con.prepareStatement(strSql);

            // Binding 1 here is what later excludes the row from getTotaisVenda and from
            // pegarIndiceVendaProdutoMaiorValor.
            ps.setInt(1, 1);
            ps.setInt(2, Global.usuarioConectado.getUsuarioId());
            ps.setString(3, Global.venda.getVendaUnicoId());
            ps.setInt(4, item.getNumItem());

            ps.executeUpdate();

            // Atualiza os totais da venda
            atualizaVenda(Global.venda.getVendaUnicoId());

            return true;

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }
        return false;

    }

    /**
     * Sums the active items of the given venda into Global.venda, whichever venda the argument
     * names, so the argument must be Global.venda's vendaUnicoId. valorProdutos is the gross value
     * before discounts and markups, rounded to two places: 3 × 10.00 plus 2 × 5.555 gives 41.11,
     * while valorTotalVenda sums what is actually charged. With no active items, COUNT gives 0 and
     * every SUM is NULL, which getBigDecimal passes on as null. On error Global.venda is left as
     * it was.
     */
    public static void getTotaisVenda(String vendaUnicoId) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String sql
                = "SELECT "
                + "     COUNT(vendaProdutoId) as numItens, "
                + "     SUM(valorTotal) as valorTotalSoma,"
                + "     SUM(valorDescontoTotal) as valorDescontoTotalSoma,"
                + "     SUM(valorAcrescimoTotal) as valorAcrescimoTotalSoma,"
                + "     ROUND(SUM(valorUnitarioOriginal * quantidade),2) as valorTotalProdutosSoma,"
                + "     SUM(vTotTrib) as valorTotalTributosSoma,"
                + "     SUM(valorImpostoFederal) as valorImpostoFederal,"
                + "     SUM(valorImpostoEstadual) as valorImpostoEstadual,"
                + "     SUM(valorImpostoMunicipal) as valorImpostoMunicipal,"
                + "     SUM(valorImpostoImportado) as valorImpostoImportado "
                + " FROM "
                + "     vendaproduto "
                + " WHERE "
                + "     vendaUnicoId = ? "
                + " AND "
                + "     isCancelado = 0;";

        try {

            con = ConexaoManager.getConnexaoLocal();

            ps = con.prepareStatement(sql);
            ps.setString(1, vendaUnicoId);

            VeloLog.logSql(ps);

            rs = ps.executeQuery();

            if (rs.next()) {
                Global.venda.setNumeroItens(rs.getInt("numItens"));
                Global.venda.setValorTotalVenda(rs.getBigDecimal("valorTotalSoma"));
                Global.venda.setDescontoTotalVenda(rs.getBigDecimal("valorDescontoTotalSoma"));
                Global.venda.setAcrescimoTotalVenda(rs.getBigDecimal("valorAcrescimoTotalSoma"));
                Global.venda.setValorProdutos(rs.getBigDecimal("valorTotalProdutosSoma"));
                Global.venda.setValorTotalTributos(rs.getBigDecimal("valorTotalTributosSoma"));

                Global.venda.setValorImpostoFederal(rs.getBigDecimal("valorImpostoFederal"));
                Global.venda.setValorImpostoEstadual(rs.getBigDecimal("valorImpostoEstadual"));
                Global.venda.setValorImpostoMunicipal(rs.getBigDecimal("valorImpostoMunicipal"));
                Global.venda.setValorImpostoImportado(rs.getBigDecimal("valorImpostoImportado"));

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }

    }

    //faz a atualização da venda, passando (vendaUnicoId) como parâmetro, e atualiza
    //também com dados do cliente
    public static boolean atualizaVenda(String vendaUnicoId) {
        // Refreshes the venda header. It first re-reads the totals into Global.venda, then writes
        // them together with the selected client's data, observação, freight and transportador.
        // Without a selected client the client columns get the same defaults ('' for text, '0' for
        // IBGE codes, 0 for ids) that getByVendaId reads back. Returns false on SQLException. A
        // failure inside getTotaisVenda is only printed there, and the UPDATE then writes whatever
        // Global.venda held before.
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        //primeiramente pegando os totais da venda e gravando em Global.venda
        getTotaisVenda(vendaUnicoId);

        String strSql = " UPDATE "
                + "		venda "
                + "	SET  "
                + "		numeroItens = ?, "
                + "		valorTotalVenda = ?, "
                + "		descontoTotalVenda = ?, "
                + "		pessoaId = ?, "
                + "		nomeRazaoSocial = ?, "
                + "		observacao = ?,	 "
                + "		logradouro = ?, "
                + "		numero = ?, "
                + "		bairro = ?, "
                + "		complemento = ?, "
                + "		cidade = ?, "
                + "		codigoIbge = ?, "
                + "		estado = ?, "
                + "		pais = ?, "
                + "		codigoIbgePais = ?, "
                + "		cep = ?, "
                + "		referencia = ?, "
                + "		pessoaEnderecoId = ?, "
                + "		valorProdutos = ?, "
                + "		vTotTrib = ?,"
                + "            valorImpostoFederal = ?,"
                + "            valorImpostoEstadual = ?,"
                + "            valorImpostoMunicipal = ?,"
                + "            valorImpostoImportado = ?,"
                + "		acrescimoTotalVenda = ?,"
                + "		cpfCnpj = ?, "
                + "		cnhIe = ?, "
                + "             telefone = ?, "
                + "             vFrete = ?, "
                + "             pessoaTransportadoraId = ?, "
                + "             nomeRazaoSocialTransportadora = ?, "
                + "             cpfCnpjTransportadora = ?, "
                + "             cidadeTransportadora = ?, "
                + "             estadoTransportadora = ?, "
                + "             logradouroTransportadora = ? "
                + "	WHERE "
                + "		vendaUnicoId = ?;";

        try {

            con = ConexaoManager.getConnexaoLocal();

            // getTotaisVenda has already run, so parameters 1 to 3 and 19 to 25 carry the freshly
            // summed values.
            ps = con.prepareStatement(strSql);
            ps.setInt(1, Global.venda.getNumeroItens());
            ps.setBigDecimal(2, Global.venda.getValorTotalVenda());
            ps.setBigDecimal(3, Global.venda.getDescontoTotalVenda());
            ps.setInt(4, Global.clienteSelecionado != null ? Global.clienteSelecionado.getPessoaId() : 0);
            ps.setString(5, Global.clienteSelecionado != null ? Global.clienteSelecionado.getNomeRazaoSocial() : "");
            ps.setString(6, Global.venda.getObservacao());
            ps.setString(7, Global.clienteSelecionado != null ? Global.clienteSelecionado.getLogradouro() : "");
            ps.setString(8, Global.clienteSelecionado != null ? Global.clienteSelecionado.getNumero() : "");
            ps.setString(9, Global.clienteSelecionado != null ? Global.clienteSelecionado.getBairro() : "");
            ps.setString(10, Global.clienteSelecionado != null ? Global.clienteSelecionado.getComplemento() : "");
            ps.setString(11, Global.clienteSelecionado != null ? Global.clienteSelecionado.getMunicipio() : "");
            ps.setString(12, Global.clienteSelecionado != null ? Global.clienteSelecionado.getMunicipioCod() : "0");
            ps.setString(13, Global.clienteSelecionado != null ? Global.clienteSelecionado.getEstado() : "");
            ps.setString(14, Global.clienteSelecionado != null ? Global.clienteSelecionado.getPais() : "");
            ps.setString(15, Global.clienteSelecionado != null ? Global.clienteSelecionado.getCodIbgePais() : "0");
            ps.setString(16, Global.clienteSelecionado != null ? Global.clienteSelecionado.getCep() : "");
            ps.setString(17, Global.clienteSelecionado != null ? Global.clienteSelecionado.getReferencia() : "");
            ps.setInt(18, Global.clienteSelecionado != null ? Global.clienteSelecionado.getPessoaEnderecoId() : 0);
            ps.setBigDecimal(19, Global.venda.getValorProdutos());
            ps.setBigDecimal(20, Global.venda.getValorTotalTributos());

            ps.setBigDecimal(21, Global.venda.getValorImpostoFederal());
            ps.setBigDecimal(22, Global.venda.getValorImpostoEstadual());
            ps.setBigDecimal(23, Global.venda.getValorImpostoMunicipal());
            ps.setBigDecimal(24, Global.venda.getValorImpostoImportado());

            ps.setBigDecimal(25, Global.venda.getAcrescimoTotalVenda());
            ps.setString(26, Global.clienteSelecionado != null ? Global.clienteSelecionado.getCpfCnpj() : "");
            ps.setString(27, Global.clienteSelecionado != null ? Global.clienteSelecionado.getCnhIe() : "");
            ps.setString(28, Global.clienteSelecionado != null ? Global.clienteSelecionado.getTelefone() : "");
            // A missing freight value is written as 0 rather than left empty.
            ps.setBigDecimal(29, Global.venda.getValorFrete() != null ? Global.venda.getValorFrete() : BigDecimal.ZERO);

            // Grava o transportador
            if (Global.venda.getTransportador() != null) {
                // These chained getters need the transportador's Endereco and its Municipio and
                // Estado objects to exist; only the final string values are checked for null.
                // getByVendaId always creates all three.
                ps.setInt(30, Global.venda.getTransportador().getPessoaId());
                ps.setString(31, Global.venda.getTransportador().getNomeRazaoSocial() != null ? Global.venda.getTransportador().getNomeRazaoSocial() : "");
                ps.setString(32, Global.venda.getTransportador().getCpfCnpj() != null ? Global.venda.getTransportador().getCpfCnpj() : "");
                ps.setString(33, Global.venda.getTransportador().getEndereco().getMunicipio().getMunicipio() != null ? Global.venda.getTransportador().getEndereco().getMunicipio().getMunicipio() : "");
                ps.setString(34, Global.venda.getTransportador().getEndereco().getEstado().getEstado() != null ? Global.venda.getTransportador().getEndereco().getEstado().getEstado() : "");
                ps.setString(35, Global.venda.getTransportador().getEndereco().getLogradouro() != null ? Global.venda.getTransportador().getEndereco().getLogradouro() : "");
            } else {
                // Without a transportador the six transportador columns are cleared, so dropping
                // it from Global.venda and calling this method erases it from the row.
                ps.setInt(30, 0);
                ps.setString(31, "");
                ps.setString(32, "");
                ps.setString(33, "");
                ps.setString(34, "");
                ps.setString(35, "");
            }

            ps.setString(36, vendaUnicoId);

            VeloLog.logSql(ps);

            ps.executeUpdate();

            return true;

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }

        return false;

    }

    //passa como parâmetro situação (5 = orçamento, 4 = pré-venda) e vendaUnicoId e
    //faz a atualização da venda
    public static boolean finalizaVenda(Venda pedidoVenda, int situacao) {
        // Closes the venda with the given situação and stamps dataFim and horaFim with the current
        // date and time. It appends the operator footer to observação and sets isOrcamento on its
        // items to 1 for situação 5 and 0 otherwise. Both UPDATEs travel in one prepared
        // statement, so the connection must accept several statements in one execute. The
        // placeholders are numbered across both: 1 to 3 for venda, 4 and 5 for vendaproduto.
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String strSql = " UPDATE "
                + "		venda "
                + "	SET  "
                + "		isSituacao = ?, "
                + "		dataFim = CURDATE(), "
                + "		horaFim = CURTIME(), "
                + "             observacao = CONCAT(observacao, IF(observacao <> '','\n',''), ?)" // essa interrogação é o rodapé com operador e vendedor
                + "	WHERE  "
                + "		vendaUnicoId = ?;"
                + "       UPDATE "
                + "		vendaproduto "
                + "	SET  "
                + "		isOrcamento = ? "
                + "	WHERE  "
                + "		vendaUnicoId = ?;";

        try {

            con = ConexaoManager.getConnexaoLocal();

            ps = con.prepareStatement(strSql);

            // With operator OP and seller VD the footer is "Operador: OP\nVendedor: VD". Without a
            // selected seller, or when the seller's name is empty, only the first line is written.
            String rodapeCupom = "Operador: " + Global.usuarioConectado.getNomeUsuario();
            if (Global.vendedorSelecionado != null && !Global.vendedorSelecionado.getNomeRazaoSocial().equalsIgnoreCase("")) {
                rodapeCupom += "\nVendedor: " + Global.vendedorSelecionado.getNomeRazaoSocial();
            }

            ps.setInt(1, situacao);
            // In SQL the footer is preceded by a newline only when observação is not empty: "Levar
            // troco" becomes "Levar troco\nOperador: OP", while an empty one becomes just
            // "Operador: OP". getByVendaId cuts at the "\nOperador:" marker to recover the typed
            // text.
            ps.setString(2, rodapeCupom);
            ps.setString(3, pedidoVenda.getVendaUnicoId());
            ps.setInt(4, (situacao == 5) ? 1 : 0);
            ps.setString(5, pedidoVenda.getVendaUnicoId());

            VeloLog.logSql(ps);

            ps.executeUpdate();

            return true;

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }

        return false;

    }

    /**
     * Lists the company's vendas in situação 4 or 5 whose dataFim lies in the given range and
     * whose vendaId equals the text or whose name contains its words in order, newest first.
     * Cancelled ones are included only when mostrarCancelados is true. The venda currently in
     * Global.venda is left out when it has an id above zero. strTexto must not be null, and the
     * date strings are bound as text for the database to compare with dataFim.
     */
    public static List<Venda> listar(String strTexto, String dataInicial, String dataFinal, boolean mostrarCancelados) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        // The LEFT JOIN can bring several vendanfce rows per venda; GROUP BY vendaUnicoId keeps
        // one line per venda, and status and codStatus then come from one of those rows. Because
        // the WHERE admits only situação 4 and 5, isFinalizado is 1 for every returned row, and
        // situacao is either "Pré venda" or "Orçamento".
        String strSql = "   SELECT "
                + "      v.vendaId,"
                + "      v.vendaUnicoId,"
                + "      DATE_FORMAT(v.dataInicio,'%d/%m/%Y') as dataInicio,"
                + "      v.horaInicio,"
                + "      v.horaInicio,"
                + "      IFNULL(v.valorTotalVenda,0) as valorTotalVenda,"
                + "      IFNULL(v.descontoTotalVenda,0) as descontoTotalVenda,"
                + "      v.numeroItens,"
                + "      v.nomeRazaoSocial,"
                + "      vns.codStatus,"
                + "      v.isCancelado,"
                + "      v.pessoaId, "
                + "	v.isSituacao,"
                + "      eu.nomeUsuario,"
                + "	v.elevaEmpresaId,"
                + "      CASE "
                + "          WHEN isSituacao = 4 THEN 'Pré venda' "
                + "          WHEN isSituacao = 5 THEN 'Orçamento' "
                + "      END AS situacao,"
                + "     IF(v.isSituacao > 0, 1, 0) as isFinalizado,"
                + "     IF(v.isCancelado = 1, 'Cancelado', "
                + "        IFNULL(CONCAT(vns.codStatus,'-',vns.motivoStatus), '')) as status"
                + "  FROM "
                + "      venda v "
                + "  INNER JOIN "
                + "      elevausuario eu ON eu.elevaUsuarioId = v.elevaUsuarioId "
                + "  LEFT JOIN "
                + "      vendanfce vns ON vns.vendaUnicoId = v.vendaUnicoId "
                + "  WHERE "
                + "      v.elevaEmpresaId = ? "
                + "  AND "
                + "      v.isSituacao IN (4,5) "
                + "  AND "
                + "      (v.vendaId = ? OR IFNULL(v.nomeRazaoSocial,'') LIKE ? ) AND \n"
                + "	v.dataFim "
                + " BETWEEN ? AND ? "
                + (mostrarCancelados ? " " : " AND v.isCancelado = 0 ")
                + ((Global.venda != null && Global.venda.getVendaId() > 0) ? " AND v.vendaId <> " + Global.venda.getVendaId() : " ")
                + " GROUP BY "
                + "      v.vendaUnicoId "
                + "  ORDER BY 	"
                + " v.dataInicio DESC, "
                + " v.horaInicio DESC";

        List<Venda> lista = new ArrayList<>();

        try {

            con = ConexaoManager.getConnexaoLocal();

            ps = con.prepareStatement(strSql);

            // Grava o idEmpresa
            ps.setInt(1, Global.elevaEmpresa.getElevaEmpresaId());
            // Grava a busca (VendaId ou nomeRazaoSocial)
            ps.setString(2, strTexto);
            // Spaces become wildcards, so "casa azul" matches any name containing "casa" followed
            // later by "azul". An empty text turns into "%%", which matches every name, NULL names
            // included through IFNULL.
            ps.setString(3, "%" + strTexto.replaceAll(" ", "%") + "%");
            // Grava o período
            ps.setString(4, dataInicial);
            ps.setString(5, dataFinal);

            System.out.println(ps);

            rs = ps.executeQuery();

            while (rs.next()) {

                Venda venda = new Venda(rs.getString("vendaUnicoId"), rs.getString("nomeRazaoSocial"), rs.getInt("pessoaId"), rs.getInt("isSituacao"));

                venda.setVendaId(rs.getInt("vendaId"));
                venda.setDataInicio(rs.getString("dataInicio"));
                venda.setHoraInicio(rs.getString("horaInicio"));
                venda.setValorTotalVenda(rs.getBigDecimal("valorTotalVenda"));

                venda.setSituacao(rs.getString("situacao"));

                venda.setFinalizado(rs.getInt("isFinalizado") == 1);
                venda.setElevaEmpresaId(rs.getInt("elevaEmpresaId"));

                venda.setStatus(rs.getString("status"));
                // codStatus is NULL when no vendanfce row exists, and getInt turns that into 0.
                venda.setCodStatus(rs.getInt("codStatus"));
                venda.setIsCancelado(rs.getInt("isCancelado"));

                lista.add(venda);

            }
            return lista;

        } catch (SQLException e) {
            throw new RuntimeException(e);

        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }

    }

    /**
     * Loads every item of the venda, cancelled ones included, with the product's fiscal data for
     * Global.elevaEmpresa, and returns them newest first, or null after any exception. Compared
     * with getProdutoByVendaId, it fills the tax, price-table, cancellation and tributável fields
     * and builds an HTML label in produtoDesc, but does not look each product up again.
     */
    public static List<Item> getVendaProdutoByVendaId(String vendaUnicoId) {

        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        // codBarras is the fixed text 'SEM GTIN' for every row, whatever the product has. An empty
        // or NULL cest becomes '0000000'. A NULL unidadeTributavel falls back to unidade, and a
        // NULL or zero quantidadeTributavel falls back to quantidade. Tax values and percentages
        // default to 0.
        String strSql = " SELECT "
                + "            vp.vendaProdutoId, "
                + "		vp.produtoId, "
                + "		vp.produtoGradeId, "
                + "		vp.quantidade, "
                + "		vp.valorUnitario, "
                + "		vp.valorUnitarioOriginal, "
                //pegando o produtoEstoqueId do banco de dados e não mais do Global
                + "             vp.produtoEstoqueId, "
                + "		vp.valorTotal, "
                + "		vp.valorDescontoTotal, "
                + "		pe.descontoMaximo, "
                + "		p.casaDecimal, "
                + "		p.produto, "
                + "		p.unidade, "
                + "		vp.isTipoPrecoOriginal, "
                + "		vp.isCancelado, "
                + "            vp.elevaUsuarioVendedorId, "
                + "            vp.elevaEmpresaId, "
                + "             vp.elevaUsuarioId, "
                + "             IFNULL(eu.nomeUsuario,'') as nomeUsuario, "
                + "            IFNULL(vp.vendedor,'') as vendedor, "
                + "            vp.numItem, "
                + "            vp.dataCancelamento, "
                + "            vp.elevaUsuarioCancelamentoId, "
                + "            vp.elevaUsuarioDescontoId, "
                + "            vp.horaCancelamento, "
                + "            vp.isTipoTabelaPreco, "
                + "            vp.percentualPreco, "
                + "            vp.precoCusto, "
                + "            vp.precoVenda, "
                + "            vp.produtoTabelaPrecoEspecialId, "
                + "            vp.produtoTabelaPrecoId, "
                + "            vp.valorAcrescimoTotal, "
                + "            'SEM GTIN' AS codBarras, "
                + "            IF(p.cest IS NULL OR p.cest = '', '0000000', p.cest) as cest, "
                + "             p.ncm, "
                + "            pe.cstCsosnNfce, "
                + "            pe.aliquotaIcmsNfce, "
                + "            pe.aliquotaFcpNfce, "
                + "            pe.aliquotaFcpStNfce, "
                + "            pe.cfopNfce, "
                + "            IFNULL(vp.impostoEstadual,0) as impostoEstadual, "
                + "            IFNULL(vp.impostoFederal,0) as impostoFederal, "
                + "            IFNULL(vp.impostoMunicipal,0) as impostoMunicipal, "
                + "            IFNULL(vp.impostoImportado,0) as impostoImportado, "
                + "            IFNULL(vp.valorImpostoEstadual,0) as valorImpostoEstadual, "
                + "            IFNULL(vp.valorImpostoFederal,0) as valorImpostoFederal, "
                + "            IFNULL(vp.valorImpostoMunicipal,0) as valorImpostoMunicipal, "
                + "            IFNULL(vp.valorImpostoImportado,0) as valorImpostoImportado, "
                + "            IFNULL(vp.unidadeTributavel, vp.unidade) as unidadeTributavel, "
                + "            IF(vp.quantidadeTributavel IS NULL OR vp.quantidadeTributavel = 0, vp.quantidade, vp.quantidadeTributavel) as quantidadeTributavel, "
                + "            IFNULL(vp.valorPartida, 0) as valorPartida, "
                + "            IFNULL(p.cProdANP,'0') as cProdANP "
                + " FROM "
                + "		vendaproduto vp "
                + " INNER JOIN "
                + "		produto p ON p.produtoId = vp.produtoId "
                + " INNER JOIN "
                + "		produtoEmpresa pe ON pe.produtoId = p.produtoId "
                + " LEFT JOIN "
                + "             elevaUsuario eu ON eu.elevaUsuarioId = vp.elevaUsuarioVendedorId "
                + " WHERE "
                + "		vp.vendaUnicoId = ? "
                + " AND "
                + "             pe.elevaEmpresaId = ? "
                + "ORDER BY "
                + "             vp.vendaProdutoId ASC";

        List<Item> lista = new ArrayList<>();

        try {

            con = ConexaoManager.getConnexaoLocal();

            ps = con.prepareStatement(strSql);

            ps.setString(1, vendaUnicoId);
            // Here the company filter sits in the WHERE and uses Global.elevaEmpresa, whereas
            // getProdutoByVendaId filters in the join on Global.idEmpresa.
            ps.setInt(2, Global.elevaEmpresa.getElevaEmpresaId());

            System.out.println("ps " + ps);

            VeloLog.logSql(ps);

            rs = ps.executeQuery();

            while (rs.next()) {
                Item item = new Item(vendaUnicoId,
                        rs.getInt("produtoId"),
                        rs.getInt("elevaUsuarioVendedorId"),
                        rs.getBigDecimal("valorUnitario"),
                        rs.getBigDecimal("valorTotal"),
                        rs.getBigDecimal("quantidade"),
                        rs.getInt("isCancelado"),
                        rs.getInt("produtoGradeId"),
                        rs.getBigDecimal("valorUnitarioOriginal"),
                        rs.getInt("produtoEstoqueId"),
                        rs.getInt("vendaProdutoId"),
                        BigDecimal.ZERO,
                        rs.getString("produto"),
                        rs.getString("unidade"),
                        rs.getBigDecimal("descontoMaximo"),
                        rs.getInt("casaDecimal"),
                        rs.getInt("isTipoPrecoOriginal"));

                item.setAliquota(rs.getString("aliquotaIcmsNfce"));
                item.setCfop(rs.getString("cfopNfce"));
                item.setDataCancelamento(rs.getString("dataCancelamento"));
                item.setElevaUsuarioCancelamentoId(rs.getInt("elevaUsuarioCancelamentoId"));
                item.setElevaUsuarioDescontoId(rs.getInt("elevaUsuarioDescontoId"));
                item.setHoraCancelamento(rs.getString("horaCancelamento"));

                item.setValorImpostoEstadual(rs.getBigDecimal("valorImpostoEstadual"));
                item.setValorImpostoFederal(rs.getBigDecimal("valorImpostoFederal"));
                item.setValorImpostoMunicipal(rs.getBigDecimal("valorImpostoMunicipal"));
                item.setValorImpostoImportado(rs.getBigDecimal("valorImpostoImportado"));

                item.setImpostoEstadual(rs.getBigDecimal("impostoEstadual"));
                item.setImpostoFederal(rs.getBigDecimal("impostoFederal"));
                item.setImpostoMunicipal(rs.getBigDecimal("impostoMunicipal"));
                item.setImpostoImportado(rs.getBigDecimal("impostoImportado"));

                item.setIsCancelado(rs.getInt("isCancelado"));
                item.setIsTipoPrecoOriginal(rs.getInt("isTipoPrecoOriginal"));
                item.setIsTipoTabelaPreco(rs.getInt("isTipoTabelaPreco"));
                item.setNumItem(rs.getInt("numItem"));
                item.setPercentualPreco(rs.getBigDecimal("percentualPreco"));
                item.setPrecoCusto(rs.getBigDecimal("precoCusto"));
                item.setPrecoVenda(rs.getBigDecimal("precoVenda"));
                item.setProdutoEstoqueId(rs.getInt("produtoEstoqueId"));
                item.setProdutoGradeId(rs.getInt("produtoGradeId"));
                item.setProdutoId(rs.getInt("produtoId"));
                item.setProdutoTabelaPrecoEspecialId(rs.getInt("produtoTabelaPrecoEspecialId"));
                item.setProdutoTabelaPrecoId(rs.getInt("produtoTabelaPrecoId"));
                item.setQuantidade(rs.getBigDecimal("quantidade"));
                item.setStCsosn(rs.getString("cstCsosnNfce"));
                item.setUnidade(rs.getString("unidade"));
                item.setValorDescontoTotal(rs.getBigDecimal("valorDescontoTotal"));
                item.setValorTotal(rs.getBigDecimal("valorTotal"));
                item.setValorUnitario(rs.getBigDecimal("valorUnitario"));
                item.setValorUnitarioOriginal(rs.getBigDecimal("valorUnitarioOriginal"));
                item.setVendaUnicoId(vendaUnicoId);
                item.setVendaProdutoId(rs.getInt("vendaProdutoId"));
                item.setCest(rs.getString("cest"));
                item.setNcm(rs.getString("ncm"));
                item.setCodBarras(rs.getString("codBarras"));
                item.setProduto(rs.getString("produto"));
                item.setcProdANP(rs.getString("cProdANP"));
                item.setQuantidadeTributavel(rs.getBigDecimal("quantidadeTributavel"));
                item.setUnidadeTributavel(rs.getString("unidadeTributavel"));
                item.setValorPartida(rs.getBigDecimal("valorPartida"));
                item.setElevaUsuarioVendedorId(rs.getInt("elevaUsuarioVendedorId"));
                item.setVendedor(rs.getString("vendedor"));
                item.setElevaEmpresaId(rs.getInt("elevaEmpresaId"));
                item.setElevaUsuarioId(rs.getInt("elevaUsuarioId"));
                item.setNumItem(rs.getInt("numItem"));

                // Grava para exibir no Table
                item.setProdutoDesc(item.getProduto());
                // BigDecimal.compareTo returns only −1, 0 or 1, so == 1 means a discount above
                // zero. A discounted item gets a line break and a green "Desc. R$" span with the
                // amount formatted by Global.formataValor after its name.
                if (item.getValorDescontoTotal().compareTo(BigDecimal.ZERO) == 1) {
                    item.setProdutoDesc(item.getProdutoDesc()
                            + "<br>"
                            + "<span style=\"font-family:Arial;font-size:8px;color:green\">"
                            + "<em>Desc. R$ " + Global.formataValor.format(item.getValorDescontoTotal()) + "</em>"
                            + "</span>");
                }
                // vendedor is never null here because the SQL maps NULL to ''. The seller span
                // adds its own line break only when no discount line was added, so both spans
                // share the second line when both are present.
                if (!item.getVendedor().equalsIgnoreCase("")) {
                    item.setProdutoDesc(item.getProdutoDesc()
                            + (item.getValorDescontoTotal().compareTo(BigDecimal.ZERO) < 1 ? "<br>" : "")
                            + "<span style=\"font-family:Arial;font-size:8px;\">"
                            + "<em>(Vend.: " + item.getVendedor() + ")</em>"
                            + "</span>");
                }
                // The html wrapper is added once, after both optional parts, so the label is
                // wrapped exactly once.
                item.setProdutoDesc("<html>" + item.getProdutoDesc() + "</html>");

                lista.add(item);

            }

            // As in getProdutoByVendaId, the ascending query order is reversed so the newest item
            // comes first.
            Collections.reverse(lista);

            return lista;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, rs, con);

        }
        return null;

    }

    /**
     * Grava na tabela vendaProdutoKit os itens do kit vendido.
     *
     * @return boolean
     */
    public static boolean gravarVendaProdutoKit(List<ProdutoKit> listaProdutoKit, int numItem, BigDecimal quantidade) {
        // Each component row is tied to the parent item by Global.venda's vendaUnicoId and the
        // parent's numItem, the same key gravarVendaProduto returns. Component quantity is kits
        // sold × the product's multiplicador × quantidadeKit: 2 kits with multiplicador 1 and 3
        // units per kit give 6. isOrcamento and isCancelado start at 0. All rows go in one batch
        // on one connection; the method returns false on SQLException.
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String strSql = "INSERT INTO vendaprodutokit("
                + " 						vendaUnicoId,"
                + " 						numItem,"
                + " 						produtoId,"
                + " 						produtoGradeId,"
                + " 						quantidade,"
                + " 						valorUnitario,"
                + " 						valorTotal,"
                + " 						isControleEstoque,"
                + " 						isOrcamento,"
                + " 						produtoEstoqueId,"
                + " 						elevaEmpresaId,"
                + " 						elevaUsuarioId,"
                + " 						isCancelado,"
                + " 						precoCusto,"
                + " 						precoVenda)"
                + " 					VALUES("
                + " 						?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                + " 						?, ?, ?, ?, ?)";

        try {

            con = ConexaoManager.getConnexaoLocal();

            //seta a conexão
            ps = con.prepareStatement(strSql);

            //percorre todas as listas de itens, pegando cada um e mandando para banco de dados
            for (ProdutoKit itemKit : listaProdutoKit) {
                //antes da primeira ? --> passa a vendaUnicoId
                ps.setString(1, Global.venda.getVendaUnicoId());
                //antes da segundo ? --> passa o numItem
                ps.setInt(2, numItem);
                //antes da terceira ? --> passa o produtoId
                ps.setInt(3, itemKit.getProdutoId());
                //antes da quarta ? --> passa o produtoGrade
                ps.setInt(4, itemKit.getProdutoGradeId());
                //antes da quinta ? --> passa o quantidade
                ps.setBigDecimal(5, quantidade.multiply(itemKit.getProduto().getMultiplicador()).multiply(itemKit.getQuantidadeKit()));
                //antes da sexta ? --> passa o valorUnitario
                ps.setBigDecimal(6, itemKit.getValorUnitario());
                //antes da setima ? --> passa o valorTotal
                ps.setBigDecimal(7, itemKit.getValorTotal());
                //antes da oitava ? --> passa o isControleEstoque
                ps.setInt(8, itemKit.getProduto().getIsControleEstoque());
                //antes da nodena ? --> passa o isOrcamento (sempre zero)
                ps.setInt(9, 0);
                //antes da decima ? --> passa o produtoEstoqueId
                ps.setInt(10, itemKit.getProdutoEstoqueId());
                //antes da decima primeira ? --> passa o elevaEmpresaId
                ps.setInt(11, Global.elevaEmpresa.getElevaEmpresaId());
                //antes da decima segunda ? --> passa o elevaUsuarioId
                ps.setInt(12, Global.usuarioConectado.getUsuarioId());
                //antes da decima terceira ? --> passa o isCancelado
                ps.setInt(13, 0);
                //antes da decima quarta ? --> passa o precoCusto
                ps.setBigDecimal(14, itemKit.getProduto().getPrecoCusto());
                //antes da decima quinta ? --> passa o precoVenda
                ps.setBigDecimal(15, itemKit.getProduto().getPrecoVenda());

                // The same statement is reused for every component, and its parameters carry over
                // to the next pass, so all 15 must be set on each pass.
                ps.addBatch();
            }

            VeloLog.logSql(ps);

            // Sends all component inserts at once. valorUnitario and valorTotal are stored as the
            // ProdutoKit holds them and are not recomputed from the quantity.
            ps.executeBatch();

            return true;

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }

        return false;

    }

    /**
     * Turns absolute venda-wide discount and markup amounts into fractions of the current total of
     * active items, then starts the spreading chain. Both amounts are written into the SQL as
     * text. Example: active items totalling 200.00 and a discount of 10.00 give (10.00 × 100) /
     * 200.00 / 100 = 0.05, so each item later loses 5 % of its valorTotal. The discount and markup
     * sums already on the items are read here so that the final check can compare before and
     * after.
     */
    public static void carregaPercentualAcrescimoDescontoProdutos(BigDecimal totalDesconto, BigDecimal totalAcrescimo) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        BigDecimal percentualDesconto = BigDecimal.ZERO;
        BigDecimal percentualAcrescimo = BigDecimal.ZERO;
        String strSql = "   SELECT "
                + "      IFNULL(SUM(vp.valorTotal),0) as valorProdutos, "
                + "    (" + totalAcrescimo + " * 100)/IFNULL(SUM(vp.valorTotal),0)/100 as percentualAcrescimo, "
                + "     (" + totalDesconto + " * 100)/IFNULL(SUM(vp.valorTotal),0)/100 as percentualDesconto, "
                + "     IFNULL(SUM(vp.valorAcrescimoTotal),0) as valorAcrescimoTotal, "
                + "     IFNULL(SUM(vp.valorDescontoTotal),0) as valorDescontoTotal "
                + " FROM "
                + "     venda v "
                + " INNER JOIN "
                + "     vendaproduto vp ON vp.vendaUnicoId = v.vendaUnicoId "
                + " WHERE "
                + "     v.vendaUnicoId = ? "
                + " AND "
                + "     v.isCancelado = 0 "
                + " AND "
                + "     vp.isCancelado = 0 ";

        try {
            con = ConexaoManager.getConnexaoLocal();

            ps = con.prepareStatement(strSql);
            ps.setString(1, Global.venda.getVendaUnicoId());

            VeloLog.logSql(ps);

            rs = ps.executeQuery();

            if (rs.next()) {
                percentualDesconto = rs.getBigDecimal("percentualDesconto");
                percentualAcrescimo = rs.getBigDecimal("percentualAcrescimo");

                // Arguments in order: the two fractions, the discount and markup sums already on
                // the items, then the requested discount and markup amounts.
                descontoAcrescimoVenda(percentualDesconto,
                        percentualAcrescimo,
                        rs.getBigDecimal("valorDescontoTotal"),
                        rs.getBigDecimal("valorAcrescimoTotal"),
                        totalDesconto,
                        totalAcrescimo);

            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }

    }

    /**
     * Puts the rounding remainder of a spread discount and markup on the item chosen by
     * pegarIndiceVendaProdutoMaiorValor. Its discount grows by (requested + previous sum) − sum
     * after spreading, and the markup likewise. valorTotal and valorUnitario are then recomputed
     * from the new values, left to right. Example: 10.00 requested, no previous discount and
     * shares summing to 9.99 add 0.01 to that item. The header is refreshed afterwards through
     * atualizaVenda.
     */
    public static void corrigeCentavosAcrescimoDescontoProdutos(BigDecimal valorDesconto, BigDecimal totalDesconto, BigDecimal descontoFinal, BigDecimal valorAcrescimo, BigDecimal totalAcrescimo, BigDecimal acrescimoFinal) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String strSql = "      UPDATE "
                + "		vendaproduto "
                + "	SET"
                + "		valorDescontoTotal = (valorDescontoTotal + ((? + ?) - ?)), "
                + "		valorAcrescimoTotal = (valorAcrescimoTotal + ((? + ?) - ?)), "
                + "		valorTotal = ((valorUnitarioOriginal * quantidade) + valorAcrescimoTotal - valorDescontoTotal), "
                + "		valorUnitario = (valorTotal / quantidade) "
                + "	WHERE"
                + "		vendaUnicoId = ? "
                + "     AND "
                + "		numItem = ?";

        try {
            con = ConexaoManager.getConnexaoLocal();

            ps = con.prepareStatement(strSql);
            ps.setBigDecimal(1, valorDesconto);
            ps.setBigDecimal(2, totalDesconto);
            ps.setBigDecimal(3, descontoFinal);

            ps.setBigDecimal(4, valorAcrescimo);
            ps.setBigDecimal(5, totalAcrescimo);
            ps.setBigDecimal(6, acrescimoFinal);
            ps.setString(7, Global.venda.getVendaUnicoId());
            // The target numItem is looked up on a separate connection while the parameters are
            // being bound, before the UPDATE runs.
            ps.setInt(8, pegarIndiceVendaProdutoMaiorValor(Global.venda.getVendaUnicoId()));

            VeloLog.logSql(ps);

            ps.executeUpdate();
            // atualiza valores da venda
            atualizaVenda(Global.venda.getVendaUnicoId());

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }

    }

    /**
     * Spreads the fractions over the items of Global.venda. Here totalDesconto and totalAcrescimo
     * are the sums already on the items before this call, and valorDesconto and valorAcrescimo are
     * the requested amounts; all four only pass through to verificaAcrescimoDescontoProdutos. The
     * WHERE matches every row of the venda, cancelled ones too, while the sums read before and
     * after count only active rows.
     */
    public static void descontoAcrescimoVenda(BigDecimal percDesconto, BigDecimal percAcrescimo, BigDecimal totalDesconto, BigDecimal totalAcrescimo, BigDecimal valorDesconto, BigDecimal valorAcrescimo) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        // MySQL applies these assignments left to right, so both increments use the old valorTotal
        // and the recomputation uses the new amounts. Example: fraction 0.05 on valorTotal 150.00
        // adds 7.50 to the discount; with valorUnitarioOriginal 50.00, quantidade 3 and no markup,
        // the item ends at valorTotal 142.50 and valorUnitario 47.50.
        String strSql = "      UPDATE "
                + "		vendaproduto "
                + "	SET"
                + "		valorDescontoTotal = ((valorTotal * ?) + valorDescontoTotal), "
                + "		valorAcrescimoTotal = ((valorTotal * ?) + valorAcrescimoTotal), "
                + "		valorTotal = ((valorUnitarioOriginal * quantidade) + valorAcrescimoTotal - valorDescontoTotal), "
                + "		valorUnitario = (valorTotal / quantidade) "
                + "	WHERE"
                + "		vendaUnicoId = ? ";

        try {
            con = ConexaoManager.getConnexaoLocal();

            ps = con.prepareStatement(strSql);
            ps.setBigDecimal(1, percDesconto);
            ps.setBigDecimal(2, percAcrescimo);
            ps.setString(3, Global.venda.getVendaUnicoId());

            VeloLog.logSql(ps);

            ps.executeUpdate();

            // Runs only when the UPDATE succeeded, since an exception jumps past it.
            verificaAcrescimoDescontoProdutos(totalDesconto, totalAcrescimo, valorDesconto, valorAcrescimo);

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }

    }

    /**
     * Re-sums discount and markup over the active items and compares each with what it should be:
     * the previous sum plus the requested amount. compareTo ignores scale, so 10.0 and 10.00 count
     * as equal. When both match, only the header is refreshed. When either differs, the
     * six-argument corrigeCentavosAcrescimoDescontoProdutos moves the difference to the largest
     * item. Example: previous 0.00 plus requested 10.00 against 9.99 found sends 0.01 there.
     */
    public static void verificaAcrescimoDescontoProdutos(BigDecimal totalDesconto, BigDecimal totalAcrescimo, BigDecimal valorDesconto, BigDecimal valorAcrescimo) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String strSql = "   SELECT "
                + "      IFNULL(SUM(vp.valorAcrescimoTotal),0) as valorAcrescimoTotal, "
                + "     IFNULL(SUM(vp.valorDescontoTotal),0) as valorDescontoTotal "
                + " FROM "
                + "     venda v "
                + " INNER JOIN "
                + "     vendaproduto vp ON vp.vendaUnicoId = v.vendaUnicoId "
                + " WHERE "
                + "     v.vendaUnicoId = ? "
                + " AND "
                + "     v.isCancelado = 0 "
                + " AND "
                + "     vp.isCancelado = 0 ";

        try {
            con = ConexaoManager.getConnexaoLocal();

            ps = con.prepareStatement(strSql);
            ps.setString(1, Global.venda.getVendaUnicoId());

            rs = ps.executeQuery();

            if (rs.next()) {
                if (!(totalDesconto.add(valorDesconto).compareTo(rs.getBigDecimal("valorDescontoTotal")) == 0 && totalAcrescimo.add(valorAcrescimo).compareTo(rs.getBigDecimal("valorAcrescimoTotal")) == 0)) {
                    corrigeCentavosAcrescimoDescontoProdutos(valorDesconto, totalDesconto, rs.getBigDecimal("valorDescontoTotal"),
                            valorAcrescimo, totalAcrescimo, rs.getBigDecimal("valorAcrescimoTotal"));
                } else {
                    atualizaVenda(Global.venda.getVendaUnicoId());
                }

            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }

    }

    /**
     * Picks the item that takes the cent correction: the one with the highest valorTotal, where
     * the adjustment is smallest relative to its value. Cancelled items are left out. Ties
     * fall to whichever row the database returns first. When nothing is found, or the query fails,
     * item 1 is used.
     */
    public static int pegarIndiceVendaProdutoMaiorValor(String vendaUnicoId) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String strSql = " SELECT numItem FROM vendaProduto WHERE  vendaUnicoId = ? AND isCancelado = 0 ORDER BY valorTotal DESC LIMIT 1";

        try {
            con = ConexaoManager.getConnexaoLocal();

            ps = con.prepareStatement(strSql);

            ps.setString(1, vendaUnicoId);

            rs = ps.executeQuery();

            if (rs.next()) {
                return rs.getInt("numItem");
            } else {
                return 1;
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return 1;
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }
    }

    /**
     * Discount-only form of the cent correction: adds (valorDesconto + totalDesconto) −
     * descontoFinal to the largest active item, then refreshes the header. Its valorTotal is
     * recomputed as valorUnitarioOriginal × quantidade − valorDescontoTotal, without
     * valorAcrescimoTotal, so it gives the same result as the six-argument form only for items
     * that carry no markup.
     */
    public static void corrigeCentavosAcrescimoDescontoProdutos(BigDecimal valorDesconto, BigDecimal totalDesconto, BigDecimal descontoFinal) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String strSql = "      UPDATE "
                + "		vendaproduto "
                + "	SET"
                + "		valorDescontoTotal = (valorDescontoTotal + ((? + ?) - ?)), "
                + "		valorTotal = ((valorUnitarioOriginal * quantidade) - valorDescontoTotal), "
                + "		valorUnitario = (valorTotal / quantidade) "
                + "	WHERE"
                + "		vendaUnicoId = ? "
                + "     AND "
                + "		numItem = ?";

        try {
            con = ConexaoManager.getConnexaoLocal();

            ps = con.prepareStatement(strSql);
            ps.setBigDecimal(1, valorDesconto);
            ps.setBigDecimal(2, totalDesconto);
            ps.setBigDecimal(3, descontoFinal);

            ps.setString(4, Global.venda.getVendaUnicoId());
            ps.setInt(5, pegarIndiceVendaProdutoMaiorValor(Global.venda.getVendaUnicoId()));

            VeloLog.logSql(ps);

            ps.executeUpdate();
            // atualiza valores da venda
            atualizaVenda(Global.venda.getVendaUnicoId());

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }

    }

    /**
     * Stores a markup already computed on the item, mirroring descontoProdutoVenda.
     * valorAcrescimoTotal, valorUnitario and valorTotal overwrite the row matched by
     * Global.venda's vendaUnicoId and numItem. The user id written to elevaUsuarioDescontoId comes
     * from the item, not from Global.usuarioConectado. Returns true even when no row matched;
     * returns false on SQLException without refreshing the header.
     */
    public static boolean acrescimoProdutoVenda(Item item) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String strSql = "	     UPDATE "
                + "		vendaproduto"
                + "			SET"
                + "		valorAcrescimoTotal = ?, "
                + "		elevaUsuarioDescontoId = ?, "
                + "		valorUnitario = ?, "
                + "		valorTotal = ? "
                + "	WHERE"
                + "		vendaUnicoId = ? "
                + "	AND "
                + "		numItem = ? ;";

        try {

            con = ConexaoManager.getConnexaoLocal();

            ps = con.prepareStatement(strSql);
            ps.setBigDecimal(1, item.getValorAcrescimoTotal());
            ps.setInt(2, item.getElevaUsuarioId());
            ps.setBigDecimal(3, item.getValorUnitario());
            ps.setBigDecimal(4, item.getValorTotal());
            ps.setString(5, Global.venda.getVendaUnicoId());
            ps.setInt(6, item.getNumItem());

            ps.executeUpdate();

            //atualiza os totais da venda
            atualizaVenda(Global.venda.getVendaUnicoId());

            return true;

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }
        return false;

    }

    /**
     * Puts the venda back into situação 40, the value iniciarVenda gives a new venda. That also
     * takes it out of listar, which lists only 4 and 5. dataFim, observação and the items are left
     * unchanged, and errors are only printed.
     */
    public static void alteraSituacaoPreVendaAberta(String vendaUnicoId) {

        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String strSql = "	     UPDATE "
                + "		venda"
                + "			SET"
                + "		isSituacao = 40 "
                + "	WHERE"
                + "		vendaUnicoId = ? ";

        try {

            con = ConexaoManager.getConnexaoLocal();

            ps = con.prepareStatement(strSql);
            ps.setString(1, vendaUnicoId);

            ps.executeUpdate();

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }

    }

    //listando os desconto por produtoPrecoQtd para gravar no produto
    public static List<Item> getDescontoPrecoQtdPedidoId(String vendaUnicoId) {
        // Computes, per product of the venda, the discount earned from quantity pricing in
        // produtoprecoqtd. Only active items with neither discount nor markup count, and only
        // products whose total of such items reaches the product's smallest tier. Rows are grouped
        // by produtoId, so numItem, valorUnitario and valorTotal come from one of the grouped
        // rows. The tier used is the largest pp.quantidade not above the product's total active
        // quantity.
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        // When that tier's tipoVenda is 0, every unit gets the tier price: 12 units totalling
        // 60.00 with valorFinal 4.50 give quantidade 12 and discount 60.00 − 12 × 4.50 = 6.00.
        // Otherwise only whole multiples of the tier are repriced: tier 6, valorFinal 4.50, unit
        // price 5.00 and 14 units give TRUNCATE(14 / 6) × 6 = 12 units and discount 12 × 5.00 − 12
        // × 4.50 = 6.00. In that branch quantidade is based on the product's largest tier.
        String strSql = "SELECT "
                + "	vpp.vendaProdutoId,"
                + "	vpp.produto,"
                + "	vpp.produtoId, "
                + "    vpp.numItem, "
                + "    vpp.valorUnitario, "
                + "    vpp.valorTotal, "
                + "    IF((SELECT pp.tipoVenda "
                + "         FROM produtoprecoqtd pp "
                + "         WHERE pp.produtoId = vpp.produtoId "
                + "         AND IFNULL((SELECT SUM(quantidade) FROM vendaproduto WHERE vendaUnicoId = ? AND isCancelado = 0 AND produtoId = vpp.produtoId),0) >= pp.quantidade ORDER BY pp.quantidade DESC LIMIT 1) = 0, "
                + "         SUM(vpp.quantidade), (SELECT (TRUNCATE(((SELECT SUM(quantidade) FROM vendaproduto WHERE vendaUnicoId = ? AND isCancelado = 0 AND produtoId = vpp.produtoId) / pp.quantidade),0) * pp.quantidade) FROM produtoprecoqtd pp WHERE pp.produtoId = vpp.produtoId ORDER BY pp.quantidade  DESC LIMIT 1)"
                + "	) AS quantidade,"
                + "		IF((SELECT "
                + "				pp.tipoVenda "
                + "			FROM "
                + "				produtoprecoqtd pp "
                + "			WHERE "
                + "				pp.produtoId = vpp.produtoId "
                + "			AND "
                + "				IFNULL((SELECT SUM(quantidade) FROM vendaproduto WHERE vendaUnicoId = ? AND isCancelado = 0 AND produtoId = vpp.produtoId),0) "
                + "					>= pp.quantidade ORDER BY pp.quantidade DESC LIMIT 1) = 0, "
                + "					(SUM(vpp.valorTotal) - (SUM(vpp.quantidade) * "
                + "				IFNULL((SELECT "
                + "				pp.valorFinal "
                + "			FROM "
                + "				produtoprecoqtd pp "
                + "			WHERE "
                + "				pp.produtoId = vpp.produtoId "
                + "			AND "
                + "				IFNULL((SELECT SUM(quantidade) FROM vendaproduto WHERE vendaUnicoId = ? AND isCancelado = 0 AND produtoId = vpp.produtoId),vpp.valorTotal) "
                + "					>= pp.quantidade ORDER BY pp.quantidade DESC LIMIT 1),vpp.valorUnitario))),"
                + "			(IFNULL((SELECT "
                + "				((TRUNCATE(((SELECT SUM(quantidade) FROM vendaproduto WHERE vendaUnicoId = ? AND isCancelado = 0 AND produtoId = vpp.produtoId) / pp.quantidade),0) * pp.quantidade) * vpp.valorUnitario) - ((TRUNCATE(((SELECT SUM(quantidade) FROM vendaproduto WHERE vendaUnicoId = ? AND isCancelado = 0 AND produtoId = vpp.produtoId) / pp.quantidade),0) * pp.quantidade) * pp.valorFinal) "
                + "			FROM "
                + "				produtoprecoqtd pp "
                + "			WHERE "
                + "				pp.produtoId = vpp.produtoId "
                + "			AND "
                + "				IFNULL((SELECT SUM(quantidade) FROM vendaproduto WHERE vendaUnicoId = ? AND isCancelado = 0 AND produtoId = vpp.produtoId),vpp.valorTotal) "
                + "					>= pp.quantidade ORDER BY pp.quantidade DESC LIMIT 1),0))) AS desconto "
                + " FROM 	"
                + "	vendaproduto vpp  "
                + "           WHERE 	"
                + "	vpp.vendaUnicoId = ? "
                + " AND 	"
                + "	vpp.isCancelado = 0 "
                + " AND 	"
                + "	vpp.valorDescontoTotal = 0	"
                + " AND "
                + "	vpp.valorAcrescimoTotal = 0	"
                + " AND "
                + "		(	"
                + "		SELECT "
                + "			SUM(quantidade)	"
                + "		FROM "
                + "			vendaproduto "
                + "		WHERE "
                + "			vendaUnicoId = ? "
                + "             AND 	"
                + "                     produtoId = vpp.produtoId "
                + "		AND "
                + "			isCancelado = 0	"
                + "		AND "
                + "			valorDescontoTotal = 0	"
                + "			AND "
                + "			valorAcrescimoTotal = 0) >= (SELECT pp.quantidade FROM produtoprecoqtd pp WHERE pp.produtoId = vpp.produtoId ORDER BY pp.quantidade ASC LIMIT 1)"
                + " GROUP BY "
                + "	vpp.produtoId;";
        List<Item> lista = new ArrayList<>();

        try {
            con = ConexaoManager.getConnexaoLocal();

            ps = con.prepareStatement(strSql);
            // todos os parâmetros recebem o vendaUnicoId
            ps.setString(1, vendaUnicoId);
            ps.setString(2, vendaUnicoId);
            ps.setString(3, vendaUnicoId);
            ps.setString(4, vendaUnicoId);
            ps.setString(5, vendaUnicoId);
            ps.setString(6, vendaUnicoId);
            ps.setString(7, vendaUnicoId);
            ps.setString(8, vendaUnicoId);
            ps.setString(9, vendaUnicoId);

            VeloLog.logSql(ps);
            rs = ps.executeQuery();

            while (rs.next()) {
                Item item = new Item();
                item.setProduto(rs.getString("produto"));
                item.setProdutoId(rs.getInt("produtoId"));
                item.setNumItem(rs.getInt("numItem"));
                // A negative result, where the tier price exceeds what was charged, is clamped to
                // zero.
                item.setValorDescontoTotal(rs.getBigDecimal("desconto").compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : rs.getBigDecimal("desconto"));
                item.setQuantidade(rs.getBigDecimal("quantidade"));
                // Six decimals with HALF_UP: 6.00 / 12 gives 0.500000. A zero quantidade makes
                // divide throw ArithmeticException, which the catch turns into a null result for
                // the whole call.
                item.setValorDescontoUnitario(item.getValorDescontoTotal().divide(item.getQuantidade(), 6, RoundingMode.HALF_UP));
                item.setValorUnitario(rs.getBigDecimal("valorUnitario"));
                item.setValorTotal(rs.getBigDecimal("valorTotal"));

                lista.add(item);
            }
            return lista;

        } catch (Exception e) {
            // Any exception is logged and printed, and the method returns null rather than a
            // partial list.
            VeloLog.logErro(e);
            e.printStackTrace();
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }
        return null;

    }

}
