/*
 * Updates the line items of the sale currently held in Global.venda in the local database. One
 * method rewrites a line's quantity and money totals and then has VendaDAO.atualizaVenda refresh
 * the sale. The other reassigns the seller of a line. Both find the row by the current sale's
 * vendaUnicoId plus the item's numItem, so Global.venda must be set before either is called. Each
 * opens its own connection, logs the statement, reports a SQLException by printing it and
 * returning false, and closes its resources in finally.
 */
package br.com.solravo.veloprevenda.dao;

import br.com.solravo.veloprevenda.conf.ConexaoManager;
import br.com.solravo.veloprevenda.geral.Global;
import br.com.solravo.veloprevenda.log.VeloLog;
import br.com.solravo.veloprevenda.model.Item;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ItemDAO {

    /**
     * Writes the Item's quantity, discount total, surcharge total and line total exactly as they
     * are; nothing is computed here, so the caller must recalculate them first. The parameter
     * indexes 1 to 6 follow the placeholder order in strSql, so reordering the SET or WHERE
     * clauses means renumbering the setters.
     */
    public static boolean alteraQuantidadeProdutoVenda(Item item) {
        Connection con = null;
        PreparedStatement ps = null;
        String strSql = "\t     UPDATE " +
                "\t\t" +
                "vendaproduto" +
                "\t\t\t" +
                "SET     " +
                "        quantidade = ?, " +
                "\t\t" +
                "valorDescontoTotal = ?, " +
                "\t\t" +
                "valorAcrescimoTotal = ?, " +
                "\t\t" +
                "valorTotal = ? " +
                "\t" +
                "WHERE" +
                "\t\t" +
                "vendaUnicoId = ? " +
                "\t" +
                "AND " +
                "\t\t" +
                "numItem = ?; ";

        try {
            con = ConexaoManager.getConnexaoLocal();
            ps = con.prepareStatement(strSql);

            ps.setBigDecimal(1, item.getQuantidade());
            ps.setBigDecimal(2, item.getValorDescontoTotal());
            ps.setBigDecimal(3, item.getValorAcrescimoTotal());
            ps.setBigDecimal(4, item.getValorTotal());
            ps.setString(5, Global.venda.getVendaUnicoId());
            ps.setInt(6, item.getNumItem());

            VeloLog.logInfo(ps);

            // The affected row count is not checked, so a numItem that matches no row still goes
            // on to the sale refresh and returns true.
            ps.executeUpdate();

            // Atualizar aqui a VENDA!
            VendaDAO.atualizaVenda(Global.venda.getVendaUnicoId());

            // Reached only when the line update and the sale refresh both finish without a
            // SQLException; a SQLException from either one goes to the catch and returns false.
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            ConexaoManager.fechar(ps, null, con);
        }
    }

    /**
     * Only the seller id and name columns change, so unlike the quantity update, this method does
     * not refresh the sale's totals afterwards.
     */
    public static boolean alterarVendedorProduto(Item item, int vendedorId, String vendedor) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        String strSql = " " +
                "UPDATE " +
                "\t\t" +
                " vendaproduto " +
                "       SET " +
                "\t\t" +
                " elevaUsuarioVendedorId = ?," +
                "\t\t" +
                " vendedor = ?" +
                "\t  WHERE " +
                "\t\t" +
                "vendaUnicoId = ? " +
                "\t" +
                "AND " +
                "\t\t" +
                "numItem = ?; ";
        try {
            con = ConexaoManager.getConnexaoLocal();
            ps = con.prepareStatement(strSql);

            ps.setInt(1, vendedorId);
            ps.setString(2, vendedor);
            ps.setString(3, Global.venda.getVendaUnicoId());
            ps.setInt(4, item.getNumItem());

            VeloLog.logInfo(ps);

            ps.executeUpdate();

            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }
    }
}
