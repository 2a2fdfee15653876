/*
 * Asks the database server through information_schema whether a schema of the given name exists.
 * The connection, statement and result are closed in finally, even after the early returns.
 */
package br.com.solravo.veloprevenda.dao;

import br.com.solravo.veloprevenda.conf.ConexaoManager;
import br.com.solravo.veloprevenda.log.VeloLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class UtilsDAO {

    /**
     * Whether the server behind the pool answers and has a database named nomeBase. False when
     * no connection is available or the query fails.
     */
    public static boolean verificaBase(String nomeBase) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = ConexaoManager.getConnexaoLocal();
            if (con == null) {
                return false;
            }
            ps = con.prepareStatement("SELECT SCHEMA_NAME FROM information_schema.SCHEMATA WHERE SCHEMA_NAME = ?");
            ps.setString(1, nomeBase);
            rs = ps.executeQuery();
            // Any row means the schema exists. The finally block still closes everything after
            // this return.
            return rs.next();
        } catch (Exception ex) {
            VeloLog.logErro(ex);
            return false;
        } finally {
            ConexaoManager.fechar(ps, rs, con);
        }
    }
}
